/*
 * Starts the server's Swing window: main shows a splash screen, asks the JVM's compiler to
 * precompile a set of classes, then builds the frame, whose constructor advances the splash
 * progress bar after nearly every step. The frame holds a ServerPanel in the centre and, along the
 * bottom, About and Shutdown buttons, a clock field and a connected-user count field. Two
 * low-priority threads poll the system time and LanvaLioServer.getNoOfUserConnected(), and rewrite
 * those fields only when the value changes. The static splash screen must exist before the
 * constructor runs, and main creates it first.
 */
package lanvalio.server;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Startup extends JFrame{
	/**
	 * Static so getServerPanelInstance() can hand it out without a frame reference; it is assigned
	 * once, in the constructor.
	 */
	private static ServerPanel srvPanel;
	private JPanel generalPanel;
	private JButton about,exit;
	private JTextField dateTime,noOfUserConnected;
	/**
	 * Set by main; CommandProcessor uses it as the About dialog's owner and as the frame to
	 * dispose on exit.
	 */
	private static Startup startup;
	private DateTimeUpdate dateTimeUpdate;
	private UsersConnectedUpdate usersConnectedUpdate;

	/**
	 * Shared progress counter: main advances it through the precompile steps and then jumps it to
	 * 50, so the constructor's increments continue from 51.
	 */
	private static int value=0;
	private static SplashScreen ss;
	/**
	 * Stays false until the constructor has returned, so isServer() reports whether the frame
	 * finished building.
	 */
	private static  boolean isSrv=false;

	/**
	 * Only read here, in finalize(), to tell the mail server it is no longer required; nothing in
	 * this file assigns it.
	 */
	public static volatile LanvaLioServer mailServer;


	public Startup() {
		super("LanvaLio Server");

		getContentPane().setLayout(new BorderLayout());

		// Precondition: main has already created ss, because every construction step reports its
		// progress through it.
		ss.setProgressValue(value++);
		srvPanel=new ServerPanel();
		ss.setProgressValue(value++);
		generalPanel=new JPanel();
		ss.setProgressValue(value++);

		// Icon paths are relative and use the platform separator, so the images are looked up from
		// the working directory, e.g. lanvalio/server/images/help.gif on Unix.
		about=new JButton(
			"About...",
			new ImageIcon(
				new StringBuffer("lanvalio").
					append(File.separatorChar).
					append("server").
					append(File.separatorChar).
					append("images").
					append(File.separatorChar).
					append("help.gif").
						toString()));
		ss.setProgressValue(value++);
		about.setMnemonic('A');
		about.setToolTipText("Know about me...");
		exit=new JButton(
			"Shutdown & Exit",
			new ImageIcon(
				new StringBuffer("lanvalio").
					append(File.separatorChar).
					append("server").
					append(File.separatorChar).
					append("images").
					append(File.separatorChar).
					append("exit.gif").
						toString()));
		ss.setProgressValue(value++);

		exit.setMnemonic('x');
		exit.setToolTipText(
			"Exit this application. Releases all client connections");
		dateTime=new JTextField(10);
		ss.setProgressValue(value++);
		// Starts at "0" because UsersConnectedUpdate parses this text as an int on every pass to
		// detect changes.
		noOfUserConnected=new JTextField("0",5);
		ss.setProgressValue(value++);

		dateTime.setFont(new Font("SansSerif", Font.PLAIN, 18));
		ss.setProgressValue(value++);
		noOfUserConnected.setFont(new Font("SansSerif", Font.PLAIN,18));
		ss.setProgressValue(value++);
		noOfUserConnected.setToolTipText(
			"Zero users are at present connected to LanvaLio server");
		ss.setProgressValue(value++);
		// Disabled, so both fields act as read-only displays written only by the two polling
		// threads.
		dateTime.setEnabled(false);
		noOfUserConnected.setEnabled(false);
		ss.setProgressValue(value++);
		ss.setProgressValue(value++);
		Container aboutButtonPanel=new JPanel();

		ss.setProgressValue(value++);
		Container exitPanel=new JPanel();

		ss.setProgressValue(value++);
		Container dateTimePanel=new JPanel();

		ss.setProgressValue(value++);
		Container usersPanel=new JPanel();

		ss.setProgressValue(value++);
		aboutButtonPanel.add(about);
		ss.setProgressValue(value++);
		exitPanel.add(exit);
		ss.setProgressValue(value++);
		dateTimePanel.add(dateTime);
		ss.setProgressValue(value++);
		usersPanel.add(noOfUserConnected);
		ss.setProgressValue(value++);
		// One row of four equal cells holding About, Shutdown, clock and user count, in the order
		// they are added below.
		generalPanel.setLayout(new GridLayout(1,4));
		ss.setProgressValue(value++);
		generalPanel.add	(aboutButtonPanel);
		ss.setProgressValue(value++);
		generalPanel.add(exitPanel);
		ss.setProgressValue(value++);
		generalPanel.add(dateTimePanel);
		ss.setProgressValue(value++);
		generalPanel.add(usersPanel);
		ss.setProgressValue(value++);
		ss.setProgressValue(value++);
		getContentPane().add(srvPanel,BorderLayout.CENTER);
		ss.setProgressValue(value++);
		getContentPane().add(generalPanel,BorderLayout.SOUTH);
		ss.setProgressValue(value++);
		// The updaters start only after the text fields exist and are laid out, since their run
		// loops write to dateTime and noOfUserConnected straight away.
		dateTimeUpdate=new DateTimeUpdate(this);
		ss.setProgressValue(value++);
		// Minimum priority because both threads loop continuously, yielding between polls instead
		// of sleeping.
		dateTimeUpdate.setPriority(Thread.MIN_PRIORITY);
		ss.setProgressValue(value++);
		dateTimeUpdate.start();
		ss.setProgressValue(value++);
		usersConnectedUpdate=new UsersConnectedUpdate(this);
		ss.setProgressValue(value++);
		usersConnectedUpdate.setPriority(Thread.MIN_PRIORITY);
		ss.setProgressValue(value++);
		usersConnectedUpdate.start();
		ss.setProgressValue(value++);
		// One listener serves both buttons and tells them apart by event source.
		CommandProcessor processor=new CommandProcessor();
		ss.setProgressValue(value++);
		about.addActionListener(processor);
		exit.addActionListener(processor);
		ss.setProgressValue(value++);
		setSize(new Dimension(700,500));
		setVisible(true);
		// Forces the bar full once the frame is visible, whatever value the counter had reached.
		ss.setProgressValue(100);
	}

	/**
	 * Clears the flags that end both polling loops and tells mailServer it is no longer required.
	 */
	protected void  finalize()
	{
		dateTimeUpdate.setUpdate(false);
		usersConnectedUpdate.setUpdate(false);
		mailServer.setServerRequired(false);
	}

	/**
	 * Static accessor; it returns null until a Startup has been constructed.
	 */
	public static ServerPanel getServerPanelInstance(){
		return srvPanel;
	}

	public static boolean isServer(){
		return isSrv;
	}

	public static void main(String args[]) {

		ss=new SplashScreen();
		ss.setProgressValue(value);
		// The Compiler calls are only hints that a JVM may ignore; each one is followed by a
		// splash step.
		Compiler.enable();
		ss.setProgressValue(value++);
		Compiler.compileClasses("java.awt.peer.*");
		ss.setProgressValue(value++);
		Compiler.compileClasses("java.io.*");
		ss.setProgressValue(value++);
		Compiler.compileClasses("java.net.*");
		ss.setProgressValue(value++);
		Compiler.compileClasses("java.awt.Image");
		ss.setProgressValue(value++);
		Compiler.compileClasses("javax.swing.text.JTextComponent");
		ss.setProgressValue(value++);
		Compiler.compileClasses("javax.swing.JTextArea");
		ss.setProgressValue(value++);
		Compiler.compileClasses("javax.swing.JTextField");
		ss.setProgressValue(value++);
		Compiler.compileClasses("javax.swing.JScrollPane");
		ss.setProgressValue(value++);
		Compiler.compileClasses("lanvalio.server.*");
		ss.setProgressValue(value++);
		// Jumps the bar to 50 so that building the frame fills the second half.
		value=50;

		ss.setProgressValue(value++);
		startup=new Startup();
		// Set only after the constructor returns, which is after the frame has been made visible.
		isSrv=true;
	}

	/**
	 * Closing the window ends the whole JVM, the same as the Shutdown button; other window events
	 * are not passed on to super, so they are not dispatched here.
	 */
	public void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
			System.exit(0);
		}
	}

	/**
	 * Inner (non-static) class so it can compare event sources with the frame's about and exit
	 * buttons.
	 */
	class CommandProcessor implements ActionListener{
		public CommandProcessor(){
		}

		public void actionPerformed(ActionEvent ae){

			// Builds a fresh modal About dialog on each click; setVisible(true) at the end blocks
			// this handler until Ok disposes the dialog.
			if (ae.getSource() == about) {
				final JDialog dialog =
					new JDialog(
						startup,
					"About LanvaLio Server...",
						true);

						Container iconPanel=new JPanel();
						Container titlePanel=new JPanel();
						Container logoPanel=new JPanel();
						Container copyrightPanel=new JPanel();
						Container centerPanel=new JPanel();
						Container okPanel=new JPanel();
						Container imagePanel=new JPanel();
						Container contentPanel=new JPanel();
					iconPanel.add(
						new JLabel(
							new ImageIcon(
								new StringBuffer("lanvalio").
									append(File.separatorChar).
									append("server").
									append(File.separatorChar).
									append("images").
									append(File.separatorChar).
									append("miltimail.gif").
									toString()),
							SwingConstants.RIGHT));
					JComponent softLabel=new JLabel("Soft",SwingConstants.LEFT);
					softLabel.setFont(new Font("SansSerif",Font.BOLD|Font.ITALIC,20));
				titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				titlePanel.add(softLabel);
					logoPanel.setLayout(new GridLayout(1,2));
					logoPanel.add(iconPanel);
					logoPanel.add(titlePanel);
				JLabel titleLabel=new JLabel("LanvaLio Server 1.0",SwingConstants.LEFT);
					copyrightPanel.add(
						new JLabel(
								new StringBuffer(
									titleLabel.getText()).
									append(" ").
									append("\u00A9").
									append("  R.Sample. ").
									append("All Rights Reserved. 1999 - 2000").
									toString(),
						SwingConstants.LEFT));
					centerPanel.setLayout(new BorderLayout());
					centerPanel.add(logoPanel,BorderLayout.CENTER);
					centerPanel.add(copyrightPanel,BorderLayout.SOUTH);
					AbstractButton
						okButton=
						new JButton(
							"Ok",
							new ImageIcon(new StringBuffer(
							"lanvalio").
								append(File.separatorChar).
								append("server").
								append(File.separatorChar).
								append("images").
								append(File.separatorChar).
								append("ok.gif").
									toString()));

					// Ok hides and disposes the dialog, which lets the blocked setVisible call in
					// the handler return.
					okButton.addActionListener(
						new ActionListener(){
							public void actionPerformed(ActionEvent ae){
								dialog.setVisible(false);
								dialog.dispose();
							}
						}
					);

					okPanel.add(okButton);
					contentPanel.setLayout(new BorderLayout());
					contentPanel.add(centerPanel,BorderLayout.CENTER);
					contentPanel.add(okPanel,BorderLayout.SOUTH);
					imagePanel.setLayout(new BorderLayout());
					imagePanel.add(
						new JButton(
							new ImageIcon(
								new StringBuffer("lanvalio").
									append(File.separatorChar).
									append("server").
									append(File.separatorChar).
									append("images").
									append(File.separatorChar).
									append("birdybox.gif").
										toString())),
										BorderLayout.CENTER);
					dialog.getContentPane().setLayout(new BorderLayout());
					dialog.getContentPane().add(imagePanel,BorderLayout.WEST);
					dialog.getContentPane().add(contentPanel,BorderLayout.CENTER);
					dialog.setSize(new Dimension(500,300));
					dialog.setVisible(true);
				}
			else
				if(ae.getSource() == exit){
					// Shutdown disposes the frame and ends the JVM without first clearing the
					// updaters' flags.
					startup.setVisible(false);
					startup.dispose();					
					System.exit(0);
				}
			}
	}

	/**
	 * Static nested thread given an explicit frame reference; it polls the system time and
	 * refreshes the clock field and its date tooltip.
	 */
	static class DateTimeUpdate extends Thread{
		private final Startup outer;
		private Date today;
		private Date temp;
		private java.util.Calendar now;
		/**
		 * Volatile so a setUpdate(false) from another thread is seen by the run loop, which then
		 * ends.
		 */
		private volatile boolean update;
		public DateTimeUpdate(Startup outer){
			this.outer=outer;
			update=true;
			// today starts at construction time, so the first redraw happens once the clock has
			// moved past that instant.
			today=new Date();
			now=java.util.Calendar.getInstance();
			now.setTime(today);
		}

		public void run(){
			while(update){
				temp=new Date();
				Thread.yield();
				// Date equality is to the millisecond, so the text is rewritten whenever the time
				// changes at all, not just once per second.
				if(!temp.equals(today)){
					today=temp;
					now.setTime(today);
					// Parts are not zero-padded: 9 h 5 min 3 s shows as 9:5:3.
					outer.dateTime.setText(new StringBuffer().
						append(now.get(java.util.Calendar.HOUR_OF_DAY)).
						append(":").
						append(now.get(java.util.Calendar.MINUTE)).
						append(":").
						append(now.get(java.util.Calendar.SECOND)).
						toString());	
					// Calendar months are zero-based
					outer.dateTime.setToolTipText(
								  new StringBuffer().
										append(now.get(java.util.Calendar.DATE)).
										append("/").
										append(now.get(java.util.Calendar.MONTH)+1).
										append("/").
										append(now.get(java.util.Calendar.YEAR)).
										toString());
				}
			}
		}

		public void setUpdate(boolean update){
			this.update=update;
		}
	}

	/**
	 * Polls the server's connected-user count and refreshes the count field and its tooltip when
	 * the count changes.
	 */
	static class UsersConnectedUpdate extends Thread{
		private final Startup outer;
		private volatile boolean update;
		public UsersConnectedUpdate(Startup outer){
			this.outer=outer;
			update=true;
		}

		public void run(){
			int temp;
			while(update){
				temp=LanvaLioServer.getNoOfUserConnected();
				Thread.yield();
				// Compares against the field's own text, so that text must always be a plain
				// integer; e.g. text "2" with temp 3 rewrites it to "3" and the tooltip to "3
				// users are at present connected to LanvaLio server".
				if(Integer.parseInt(outer.noOfUserConnected.getText())!=temp){
					outer.noOfUserConnected.setText(String.valueOf(temp));
					outer.noOfUserConnected.setToolTipText(
						new StringBuffer(String.valueOf(temp)).
							append(" users").
							append(" are at present ").
							append("connected to ").
							append("LanvaLio server").
								toString());
				}
			}
		}

		public void setUpdate(boolean update){
			this.update=update;
		}

	}
}
