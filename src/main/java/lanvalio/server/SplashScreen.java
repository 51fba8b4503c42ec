package lanvalio.server;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * The constructor shows the frame at once. setProgressValue closes it when the value reaches 100.
 */
public class SplashScreen extends JFrame {

	// components
	private JLabel mailLabel,softLabel;
	protected JLabel copyRightLabel;
	private JPanel logoPanel = new JPanel();   	// It shall hold two panels : lp1(mailLabel) and lp2(softLabel)
	private JPanel copyRightPanel;			// It contains the copy right label
	private JPanel progressPanel, infoPanel;	// infoPanel = logoPanel + copyRightPanel; progress panel shall update progress info
	private JPanel lp1 = new JPanel(); 			// lp1, lp2 are the container panels for mail and soft labels
	private JPanel lp2 = new JPanel() ;
	private JProgressBar progressBar;

	public SplashScreen() {

		super("Loading...");

		// Adjust logo Panels
		
		mailLabel = new JLabel(new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"miltimail"+".gif"),SwingConstants.RIGHT);
		lp1.setLayout(new BorderLayout());
		lp1.add(mailLabel,BorderLayout.CENTER);
		softLabel = new JLabel("Soft",SwingConstants.LEFT);
		softLabel.setFont(new Font("SansSerif",Font.BOLD|Font.ITALIC,35));
		lp2.setLayout(new BorderLayout());
		lp2.add(softLabel,BorderLayout.CENTER);
		logoPanel.setLayout(new GridLayout(1,2));
		logoPanel.add(lp1);
		logoPanel.add(lp2);	

		// Adjust copyRightPanel
		copyRightPanel = new JPanel();
		copyRightLabel = new JLabel("LanvaLio Server 1.0"+"   "+"\u00A9"+" J.Doe. All Rights Reserved."+"1999 - 2000");
		copyRightPanel.setLayout(new BorderLayout());
		copyRightPanel.add(copyRightLabel,BorderLayout.CENTER);	

		// infoPanel layout
		infoPanel = new JPanel();
		infoPanel.setLayout(new BorderLayout());
		infoPanel.add(logoPanel,BorderLayout.CENTER);
		infoPanel.add(copyRightPanel,BorderLayout.SOUTH);

		// adjust progressPanel
		progressPanel = new JPanel();
		// The range is 1 to 100, so setting 0 is clamped up to 1.
		progressBar = new JProgressBar(1,100);
		progressBar.setStringPainted(true);
		progressPanel.setLayout(new BorderLayout());
		progressPanel.add(progressBar,BorderLayout.CENTER);

		// Frame Layout
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(infoPanel,BorderLayout.CENTER);
		getContentPane().add(progressPanel,BorderLayout.SOUTH);

		setSize(new Dimension(500,300));
		// Visible from construction, so no separate show call is needed.
		setVisible(true);

	}	// constructor

	/**
	 * Values below 100 update the bar. For example, 99 shows 99%, while 100 or more hides and
	 * disposes the frame instead of showing a full bar.
	 */
	public void setProgressValue(int val) {

		if(progressBar.getValue()<100 && val<100)
			progressBar.setValue(val);
		else{
			setVisible(false);
			dispose();
		}
	}	// setProgressValue

	


}	// SplashScreen class
