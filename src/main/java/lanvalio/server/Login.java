/*
 * Shows the administrator login panel that starts the mail server. Pressing Start checks that the
 * user ID is administrator, validates the password through UserManager, keeps the credentials in
 * static fields, creates and starts a LanvaLioServer as Startup.mailServer and loads the
 * administrator's mailbox into Inbox. setupAllPanels builds the components that the constructor
 * lays out and registers this panel as the Start button's listener.
 */
package lanvalio.server;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lanvalio.exception.InvalidPasswordException;
import lanvalio.exception.InvalidUserIDException;

public class Login extends JPanel implements PanelSetup
{
	
	private JLabel directionLabel1;
	private JLabel directionLabel2;
	private JLabel startupLabel;
	private JLabel userIDLabel;
	private JLabel passwordLabel;
	
	private JTextField userID;
	private JPasswordField password;
	private JButton start;
	
	private JPanel directionPanel1;
	private JPanel directionPanel2;
	private JPanel idPanel;
	private JPanel pswPanel;
	private JPanel startupPanel;
	private JPanel actualIDPanel;
	private JPanel nullIDPanel;
	private JPanel psw1, psw2;
	
	/**
	 * Static, so the credentials of the last successful login are readable anywhere through the
	 * getters; both stay empty until then.
	 */
	private static String currentUserID = new String("");
	static String currentUserPsw = new String(""); 
	
	/**
	 * setupAllPanels must run first because it creates the five panels added here, one per row of
	 * the 5-by-1 grid.
	 */
	public Login()
	{
		setupAllPanels();
		
		setLayout(new GridLayout(5,1));
		
		add(directionPanel1);
		add(directionPanel2);
		add(idPanel);
		
		add(pswPanel);
		
		add(startupPanel);
	}

	public static String getCurrentUserID()
	{
		return currentUserID;
	}
	
	public static String getCurrentUserPsw()
	{
		return currentUserPsw;
	}
	
	public void itemStateChanged(ItemEvent event)
	{
				
	}
	
	/**
	 * Each failure path resets the cursor it set to WAIT and returns before any state changes.
	 */
	public void actionPerformed(ActionEvent event)
	{
		int i,day,month,year,hours,minutes,seconds;
		
		if(event.getSource() == start)
		{
			Resource.setFrameCursor(this,Resource.WAIT_CURSOR);
			
			// The ID must match administrator exactly, case included, and the check comes before
			// any account lookup.
			if(!userID.getText().equals("administrator"))
			{
				Resource.showErrorMessage("You must login as 'administrator'.","Login Error");
				Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
				return;
			}
			
			try
			{
				// validateAccount reports a bad ID, a bad password or an unreadable user registry
				// by throwing, and each gets its own message below.
				UserManager.validateAccount("administrator",password.getPassword());
			}
			catch(InvalidUserIDException e)
			{
				Resource.showErrorMessage("Invalid user-id specified. Try again","Login Error");
				Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
				return;
			}
			catch(InvalidPasswordException e)
			{
				Resource.showErrorMessage("Invalid password specified. Try again.","Login Error");
				Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
				return;
			}
			catch(IOException e)
			{
				Resource.showErrorMessage("Serious Error: Can't find registry of users. Please contact your vendor.","Serious Error");
				Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
				return;
			}
			currentUserID = userID.getText();		
			char[] ca = password.getPassword();
			// Builds the password string one char at a time onto currentUserPsw, which starts
			// empty.
			for(i = 0; i < ca.length; i++)
				currentUserPsw = currentUserPsw + ca[i];
			
			// The server is built and its accept thread started only after validation succeeds;
			// its constructor may end the process if the port can't be bound.
			Startup.mailServer = new LanvaLioServer();
			Startup.mailServer.start();
			
			Date date = new Date();
	        Calendar currentDate = Calendar.getInstance();
    	    currentDate.setTime(date);
    	    
    	    day = currentDate.get(Calendar.DAY_OF_MONTH);
    		// Calendar.MONTH counts from 0, hence the + 1; fields are not zero-padded, so 9 hours,
    		// 7 minutes and 3 seconds show as 9:7:3.
    		month = currentDate.get(Calendar.MONTH) + 1;
    		year = currentDate.get(Calendar.YEAR);
    		hours = currentDate.get(Calendar.HOUR_OF_DAY);
    		minutes = currentDate.get(Calendar.MINUTE);
    		seconds = currentDate.get(Calendar.SECOND);
    		
        	startupLabel.setText("LanvaLio Server started on  " + day + "/" +month + "/" + year  + " at " + hours + ":" + minutes + ":" + seconds + ".");			
        	
        	// Disabling the inputs and the button keeps a second press from starting another
        	// server.
        	userID.setEnabled(false);
        	password.setEnabled(false);
        	start.setEnabled(false);
        	Inbox.setMailBox(UserManager.getMailBox(new User(currentUserID,currentUserPsw)));
        	Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
        	return;
			
		}

	}
	
	/**
	 * Builds every component; the ID and password rows are 1-by-2 grids, with an empty panel
	 * filling the right cell of the ID row.
	 */
	public void setupAllPanels()
	{
		directionPanel1 = new JPanel();
		directionLabel1 = new JLabel("To start up the LanvaLio server you must first login as 'administrator'",JLabel.LEFT);
		directionLabel1.setFont(Resource.directionFont1);
		directionPanel1.add(directionLabel1);
		
		directionPanel2 = new JPanel();
		directionLabel2 = new JLabel("Passwords are case sensitive.",JLabel.LEFT);
		directionLabel2.setFont(Resource.directionFont2);
		directionPanel2.add(directionLabel2);
		
		idPanel = new JPanel();
		actualIDPanel = new JPanel();
		nullIDPanel = new JPanel();	
		userIDLabel = new JLabel("User-id : ", JLabel.RIGHT);
		userID = new JTextField("administrator",15);
		userID.setToolTipText("Specify your user-id here.");
		
		idPanel.setLayout(new GridLayout(1,2));
		actualIDPanel.add(userIDLabel);
		actualIDPanel.add(userID);
		idPanel.add(actualIDPanel);
		idPanel.add(nullIDPanel);
		
		pswPanel = new JPanel();
		psw1 = new JPanel();
		psw2 = new JPanel();
		passwordLabel = new JLabel("Password : ",JLabel.RIGHT);
		start = new JButton(new ImageIcon("lanvalio" + File.separatorChar + "server" + File.separatorChar + "images" + File.separatorChar + "start.gif"));
		password = new JPasswordField(15);
		
		start.setDefaultCapable(true);
		start.setActionCommand("Start");
		start.setMnemonic('S');
		start.setToolTipText("Click here to start the LanvaLio server.");
		password.setToolTipText("Specify your password here.");
		
		psw1.add(passwordLabel);
		psw1.add(password);
		psw2.add(start);
		
		pswPanel.setLayout(new GridLayout(1,2));
		pswPanel.add(psw1);
		pswPanel.add(psw2);
		
		start.addActionListener(this);
		
		startupPanel = new JPanel();
		startupLabel = new JLabel("LanvaLio Server.");
		startupPanel.add(startupLabel);
		
	}

}
