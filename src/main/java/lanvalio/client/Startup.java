package lanvalio.client;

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
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lanvalio.server.User;

/**
	This is main class.
*/

public class Startup extends JFrame
{
	/**
	 * Static so other classes reach it through getClientPanelInstance(); it stays null until the
	 * constructor has built it.
	 */
	private static ClientPanel clientPanel;			//	this is the ClientPanel instance. Holds the inbox, compose, options and help tabs. This can be acessed from a static context

	private JPanel generalPanel;					//	this is the container for the buttons and the time display field. Holds the about button,exit button and time field.

	private JButton about,exit;						//	about and exit buttons
	private JTextField dateTime;					//	holds current time

	/**
	 * Owner of the About dialog and target of Exit. main assigns it only after the constructor
	 * returns.
	 */
	private static Startup startup;					//	static Startup instance
	private DateTimeUpdate dateTimeUpdate;			//	updates the dateTime field
	/**
	 * Options and the Exit handler treat null as not logged in and check it before using it.
	 */
	public static LanvaLioClient mailClient = null;					//	MailClient instance

	private static SplashScreen ss = null;
	/**
	 * Shared by main and the constructor so the splash bar keeps rising across both.
	 */
	private static int value = 0;				//	progress counter for the splash screen

	/**
		Constructor
	*/

	public Startup()
	{
		super("LanvaLio Client");			//	set title

		// ss must already exist. Only main creates it, so constructing Startup any other way fails
		// here.
		ss.setProgressValue(value++);

		this.getContentPane().setLayout(new BorderLayout());

		ss.setProgressValue(value++);

		clientPanel = new ClientPanel();			//	create a ClientPanel instance

		// main leaves value at 13, and the two calls above show 13 and 14. The bar now jumps to
		// 50, climbs to 72 over the steps below and is set to 100 at the end.
		value = 50;

		ss.setProgressValue(value++);

		ss.setProgressValue(value++);

		generalPanel = new JPanel();						//	create main subPanel

		ss.setProgressValue(value++);

		about = new JButton("About...",new ImageIcon(new StringBuffer("lanvalio").append(File.separatorChar) .append("server").append(File.separatorChar) .append("images").append(File.separatorChar) .append("help.gif") .toString()));

		ss.setProgressValue(value++);
		about.setMnemonic('A');
		ss.setProgressValue(value++);
		about.setToolTipText("Know about me...");

		ss.setProgressValue(value++);
		exit = new JButton("Shutdown & Exit",new ImageIcon(new StringBuffer("lanvalio").append(File.separatorChar) .append("server").append(File.separatorChar) .append("images").append(File.separatorChar) .append("exit.gif") .toString()));

		ss.setProgressValue(value++);
		exit.setMnemonic('x');
		ss.setProgressValue(value++);
		exit.setToolTipText("Exit this application. Releases connections with the sever.");

		ss.setProgressValue(value++);
		dateTime = new JTextField(10);

		ss.setProgressValue(value++);
		dateTime.setFont(new Font("SansSerif",Font.PLAIN,20));		//	apply a font to dateTime field

		ss.setProgressValue(value++);
		dateTime.setEnabled(false);						//	set the text field to disabled mode

		Container about_Panel = new JPanel();			//	this panel contains the about button
		Container exit_Panel = new JPanel();			//	this panel contains the exit button
		Container dateTime_Panel = new JPanel();			//	this panel contains the dateTime field

		ss.setProgressValue(value++);

		about_Panel.add(about);							//	add about button to the panel
		exit_Panel.add(exit);								//	add exit button to the panel
		dateTime_Panel.add(dateTime);				//	add dateTime field to the panel

		ss.setProgressValue(value++);

		generalPanel.setLayout(new GridLayout(1,3));				//	set to grid layout

		generalPanel.add(about_Panel);			//	add about_Panel
		generalPanel.add(exit_Panel);					//	add exit_Panel
		generalPanel.add(dateTime_Panel);				//	add dateTime_Panel

		ss.setProgressValue(value++);

		ss.setProgressValue(value++);

		//	add clientPanel and generalPanel

		this.getContentPane().add(clientPanel,BorderLayout.CENTER);

		ss.setProgressValue(value++);

		this.getContentPane().add(generalPanel,BorderLayout.SOUTH);

		ss.setProgressValue(value++);


		dateTimeUpdate = new DateTimeUpdate(this);

		ss.setProgressValue(value++);

		// run() loops without pausing while update is true, so the clock gets the lowest priority.
		dateTimeUpdate.setPriority(Thread.MIN_PRIORITY);				//	set low priority

		ss.setProgressValue(value++);

		// The thread is not daemon and stops only when its flag is cleared, which is why both exit
		// paths call System.exit.
		dateTimeUpdate.start();											//	start the thread

		ss.setProgressValue(value++);

		//	create a CommandProcessor instance to handle the command events

		CommandProcessor commandProcessor = new CommandProcessor();

		ss.setProgressValue(value++);

		about.addActionListener(commandProcessor);

		ss.setProgressValue(value++);

		exit.addActionListener(commandProcessor);

		ss.setProgressValue(value++);

		this.setSize(new Dimension(700,500));		//	set the size of the frame
		this.setVisible(true);						//	set the frame to be visible

		ss.setProgressValue(100);
	}

	/**
		Sets the dataTimeUpdate.update flag to false so that the while loop calling the run() method in DateTimeUpdate
		stops executing
	*/

	protected void finalize()
	{
		dateTimeUpdate.setUpdate(false);
	}

	/**
		Returns the main ClientPanel
		@return The main ClientPanel
	*/

	public static ClientPanel getClientPanelInstance()
	{
		return clientPanel;			//	return clientPanel
	}

	/**
		Returns a boolean indicating if this is a Server or Client application
		@return false
	*/

	public static boolean isServer()
	{
		return false;				//	return false
	}

	/**
		Main procedure
		@param args Command line arguments
	*/

	public static void main(String args[])
	{

		ss = new SplashScreen();
		// java.lang.Compiler calls are only hints. With no compiler present they do nothing, and
		// their results are ignored, so startup never depends on them.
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

        Compiler.compileClasses("lanvalio.client.*");

        ss.setProgressValue(value++);

        Compiler.compileClasses("lanvalio.server.Inbox");

        ss.setProgressValue(value++);

        Compiler.compileClasses("lanvalio.server.Compose");

        ss.setProgressValue(value++);
        Compiler.compileClasses("lanvalio.server.Options");

        ss.setProgressValue(value++);

		startup = new Startup();						//	create a Startup instance
	}

	/**
		Handles the event
		@param event Window event generated by this window
	*/

	public void processWindowEvent(WindowEvent event)
	{
		if(event.getID() == WindowEvent.WINDOW_CLOSING)							//	check if window is closing
		{
			this.dispose();																				//	dispose this frame
			// The clock thread would otherwise keep the JVM running after the frame is disposed.
			System.exit(0);
		}
	}

	/**
	 * An inner class so it can compare event sources with this frame's button fields.
	 */
	class CommandProcessor implements ActionListener
	{
		/**
			Constructor
		*/

		public CommandProcessor()
		{
		}

		/**
			Handles the command events for this class
			@param commandEvent Action event generated from this class
		*/

		public void actionPerformed(ActionEvent commandEvent)
		{
			if(commandEvent.getSource() == Startup.this.about)						//	check if the about button is pressed
			{
				//	display the about message

				final JDialog aboutDlg = new JDialog(startup,"About LanvaLio Client...",true);

				Container logoPanel = new JPanel();								//	this component contains the MiltiMail logo
				Container softPanel = new JPanel();							//	this component contains the LanvaLio text

				Container logoGroupPanel = new JPanel();					//	this component contains the logo and text panels

				JLabel titleLabel;

				Container textPanel = new JPanel();						//	this component contains the copyRightLabel

				Container contentPanel = new JPanel();
				Container buttonPanel = new JPanel();						//	this component contains the Ok button

				Container westPanel = new JPanel();							//	this contains the picture label

				Container centerPanel = new JPanel();						//	this contains the contentPanel and the buttonPanel

				logoPanel.add(new JLabel(new ImageIcon(new StringBuffer("lanvalio").append(File.separatorChar) .append("server").append(File.separatorChar) .append("images").append(File.separatorChar) .append("miltimail.gif") .toString()),SwingConstants.RIGHT));

				JLabel label = new JLabel("Soft",SwingConstants.LEFT);
				label.setFont(new Font("SansSerif",Font.BOLD | Font.ITALIC,20));


				softPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				softPanel.add(label);

				logoGroupPanel.setLayout(new GridLayout(1,2));
				logoGroupPanel.add(logoPanel);
				logoGroupPanel.add(softPanel);


				titleLabel = new JLabel("LanvaLio Client 1.0",SwingConstants.LEFT);				//	this text holds the program name and its version

				// titleLabel is never added to a panel; it only supplies the name and version for
				// this line.
				textPanel.add(new JLabel(titleLabel.getText() + " " + "\u00A9" + "  J.Sample. " + "All Rights Reserved. 1999 - 2000",SwingConstants.LEFT));

				contentPanel.setLayout(new BorderLayout());

				contentPanel.add(logoGroupPanel,BorderLayout.CENTER);
				contentPanel.add(textPanel,BorderLayout.SOUTH);

				final JButton ok = new JButton("Ok",new ImageIcon(new StringBuffer("lanvalio").append(File.separatorChar) .append("server").append(File.separatorChar) .append("images").append(File.separatorChar) .append("ok.gif") .toString()));
				ok.addActionListener(new ActionListener()
				{
					/**
						Handles the event
						@param event ActionEvent generated by the Ok button
					*/

					public void actionPerformed(ActionEvent event)
					{
						// Hiding ends the modal wait, and dispose releases the dialog's native
						// resources.
						aboutDlg.setVisible(false);
						aboutDlg.dispose();
					}
				});

				buttonPanel.add(ok);			//	add the button to the panel

				centerPanel.setLayout(new BorderLayout());

				centerPanel.add(contentPanel,BorderLayout.CENTER);			//	add the contentPanel
				centerPanel.add(buttonPanel,BorderLayout.SOUTH);			//	add the buttonPanel

				westPanel.setLayout(new BorderLayout());
				westPanel.add(new JButton(new ImageIcon(new StringBuffer("lanvalio").append(File.separatorChar) .append("server").append(File.separatorChar) .append("images").append(File.separatorChar) .append("birdybox.gif") .toString())),BorderLayout.CENTER);

				aboutDlg.getContentPane().setLayout(new BorderLayout());

				aboutDlg.getContentPane().add(westPanel,BorderLayout.WEST);							//	add the west panel
				aboutDlg.getContentPane().add(centerPanel,BorderLayout.CENTER);

				aboutDlg.setSize(new Dimension(500,300));

				aboutDlg.setVisible(true);
			}
			else if(commandEvent.getSource() == Startup.this.exit)
			{
				// The frame goes away before logoff is called, so the window does not wait on it.
				startup.setVisible(false);
				startup.dispose();

				//	send a request to the server to logoff from the server

				if(Startup.mailClient != null)
					Startup.mailClient.logoff(new User(Login.getCurrentUserID(),Login.getCurrentUserPsw()));

				// This also ends the clock thread, which would otherwise keep the JVM alive.
				System.exit(0);
			}
		}
	}

	/**
		Updates the dateTime field.
	*/

	static class DateTimeUpdate extends Thread
	{
		private final Startup startup;						//	Startup instance
		private Date today,temp;							//	the date
	 	private Calendar now;								//	the calendar instance

	 	/**
	 	 * volatile so that a false written by another thread, as in finalize(), is seen by the
	 	 * loop.
	 	 */
	 	private volatile boolean update;						//	update flag

		/**
			Constructor
			@param startup Startup instance which this clock belongs
		*/

		public DateTimeUpdate(final Startup startup)
		{
			this.startup = startup;

			update = true;

			// Starts at the current time, so the first later Date triggers the first display.
			today = new Date();
			now = Calendar.getInstance();
			now.setTime(today);
		}

		/**
			Runs the clock loop until the update flag is cleared. The thread is not daemon.
		*/

		public void run()
		{
			while(update == true)
			{
				temp = new Date();

				// Date equality is to the millisecond, so the text is rewritten on nearly every
				// millisecond tick even though it shows only seconds.
				if(!temp.equals(today))
				{
					today = temp;

					now.setTime(today);

					// Fields are not zero-padded. For example, 9:05:03 shows as 9:5:3, and 3 July
					// 2000 appears as 3/7/2000 in the tooltip.
					startup.dateTime.setText(new StringBuffer().append(now.get(Calendar.HOUR_OF_DAY)) .append(":") .append(now.get(Calendar.MINUTE)) .append(":") .append(now.get(Calendar.SECOND)) .toString());
					//	Calendar.MONTH is zero based
					startup.dateTime.setToolTipText(new StringBuffer().append(now.get(Calendar.DATE)) .append("/") .append(now.get(Calendar.MONTH) + 1) .append("/") .append(now.get(Calendar.YEAR)) .toString());
				}
			}
		}

		/**
			Sets the update flag to the specified value
			@param update boolean to be set
		*/

		public void setUpdate(boolean update)
		{
			this.update = update;					//	set the specified flag value
		}
	}
}
