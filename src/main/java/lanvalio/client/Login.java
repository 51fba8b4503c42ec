package lanvalio.client;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lanvalio.server.PanelSetup;
import lanvalio.server.Resource;
import lanvalio.server.User;

/**
 * The start button toggles between logging in and out. The current credentials are kept in statics
 * that other client classes read.
 */
public class Login extends JPanel implements PanelSetup {

	/**
	 * Creates a new Login object.
	 *
	  */
	public Login() {

		setupAllPanels();

		// Five rows for the five panels added below, top to bottom.
		setLayout(new GridLayout(5, 1));

		add(directionPanel1);
		add(directionPanel2);
		add(idPanel);
		add(pswPanel);
		add(startupPanel);
	}


	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == start) {
			// Here, assuming that after login we'll get true from the server.
			
			if(!login){ // Causes the user to logout.
				// Logout order is: send DISCONNECT, stop the polling loop, clear the inbox, then
				// reset the form.
				Startup.mailClient.logoff(new User(currentUserID,
					currentUserPsw));
			
				Startup.mailClient.setClientLoggedIn(false);

				// The users mailbox must be set as an empty vector.
				lanvalio.server.Inbox.setMailBox ( new Vector());

				// Modifies the button to the original state.
				start.setText("Go! connect me");
				start.setToolTipText("Click here to login to the LanvaLio server.");
				start.setIcon(new ImageIcon("lanvalio" + File.separatorChar +
					"server" + File.separatorChar + "images" + File.separatorChar
					+ "connect.gif"));

				// Resets the textfields & button to un initializied state.
				startupLabel.setText("LanvaLio Client");
				userID.setText("");
				password.setText("");
				currentUserID = "";
				currentUserPsw = "";

				// Enables the password and user id fields.
				userID.setEnabled(true);
				password.setEnabled(true);
				
				// The next click logs in again.
				login = true;
				return; 
			}// end if

			Resource.setFrameCursor(this,Resource.WAIT_CURSOR);
			
			// A fresh client is made on each login because a Thread can be started only once.
			Startup.mailClient = new LanvaLioClient();
			if (!Startup.mailClient.connect()) {
				Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
				return;
			}

			// This allways ensures the user specified info is latest
			// because the user may have changed the password.
			currentUserID = userID.getText();
			// Builds the password string from the field's chars; it is sent with every later
			// request.
			char p[] = password.getPassword();
			currentUserPsw = "";
			for(int i=0;i<p.length;i++)
					currentUserPsw+=p[i];
			// Starts the login process.
			User inputUser = new User(currentUserID,currentUserPsw);
			inputUser.setCreationDate((new Date()));
			
			// Logs on before start(), so this thread, not the run loop, reads the CONNECT reply.
			if (!Startup.mailClient.logon(inputUser)) {
				Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
				return;
			}

			// The client has successfully logged in.
			Date today = new Date();
			Calendar todayCal = Calendar.getInstance();
			todayCal.setTime(today);
			// Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so 14:05:09
			// shows as 14:5:9.
			startupLabel.setText("LanvaLio Client logged on  " +
				todayCal.get(Calendar.DAY_OF_MONTH) + "/" +
				(todayCal.get(Calendar.MONTH) + 1) + "/" +
				todayCal.get(Calendar.YEAR) + " at " +
				todayCal.get(Calendar.HOUR_OF_DAY) + ":" +
				todayCal.get(Calendar.MINUTE) + ":" +
				todayCal.get(Calendar.SECOND) + ".");

			// Finally, disables the mail id and password fields.
			userID.setEnabled(false);
			password.setEnabled(false);

			Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);

			//sets the connect to logout.

			start.setText("Logout");
			start.setToolTipText("To close your present session click here.");
			start.setIcon(new ImageIcon("lanvalio" + File.separatorChar +
				"server" + File.separatorChar + "images" + File.separatorChar +
				"logout.gif"));

			//runs the lanvalio client.
			Startup.mailClient.start();

			//retrieves the mail for the newly loged in client.
            ClientRequest checkRequest = new ClientRequest();
            // The first request fetches the inbox. It is set before the flag so the loop sends
            // this one.
            checkRequest.setRequest(ClientRequest.CHECK_MAIL);
            Startup.mailClient.setClientRequest(checkRequest);
			Startup.mailClient.setRequestAvailable(true);

			login = false; // Sets logged in status.
		}
	}


	protected void finalize() {
	}


	public static String getCurrentUserID(){
			return currentUserID;
	}

	
	public static String getCurrentUserPsw(){
			return currentUserPsw;
	}

	
	public void itemStateChanged(ItemEvent ie) {
	}


	public void setupAllPanels() {

	
		directionPanel1 = new JPanel();

		directionLabel1 = new JLabel("You must first login as before you" +
		" send any mail.", SwingConstants.LEFT);

		directionLabel1.setFont(Resource.directionFont1);

		directionPanel1.add(directionLabel1);

		directionPanel2 = new JPanel();

		directionLabel2 = new JLabel("If you are a new bee then contact" +
		" your LanvaLio server administrator to create a new account" +
		" for you.   Passwords are case sensitive.", SwingConstants.LEFT);

		directionLabel2.setFont(Resource.directionFont3);

		directionPanel2.add(directionLabel2);

	 
		idPanel = new JPanel();
		actualIDPanel = new JPanel();
		nullIDPanel = new JPanel();

		userIDLabel = new JLabel("User-id : ", SwingConstants.RIGHT);

		userID = new JTextField("", 15);
		userID.setToolTipText("Specify your user-id here.");

		// Two equal columns: label and field on the left, the empty panel on the right.
		idPanel.setLayout(new GridLayout(1, 2));

		actualIDPanel.add(userIDLabel);
		actualIDPanel.add(userID);
		idPanel.add(actualIDPanel);
		idPanel.add(nullIDPanel); // An empty placeholder panel only

	 
		pswPanel = new JPanel();
		psw1 = new JPanel();
		psw2 = new JPanel();

		passwordLabel = new JLabel("Password : ", SwingConstants.RIGHT);

		start = new JButton("Go! connect me",
			new ImageIcon("lanvalio" + File.separatorChar + "server" + 	
			File.separatorChar + "images" + File.separatorChar + 
			"connect.gif"));
		password = new JPasswordField("", 15);

		start.setDefaultCapable(true);
		start.setActionCommand("Start");
		start.setMnemonic('S');
		start.setToolTipText("Click here to login to the LanvaLio server.");

		password.setToolTipText("Specify your password here.");

		psw1.add(passwordLabel);
		psw1.add(password);
		psw2.add(start);

		pswPanel.setLayout(new GridLayout(1, 2));
		pswPanel.add(psw1);
		pswPanel.add(psw2);

		start.addActionListener(this);

	 
		startupPanel = new JPanel();

		startupLabel = new JLabel("LanvaLio Client.");

		startupPanel.add(startupLabel);

	}

	///////////////////////////////////////////////////////////////////////////

	private JLabel directionLabel1;
	private JLabel directionLabel2;
	private JLabel startupLabel;
	private JLabel userIDLabel;
	private JLabel passwordLabel;

	private JTextField userID;
	private JPasswordField password;
	private JButton start;
		
	// Flag that indicates the user is trying to login.
	// When 'true' the user wants to login else he wants to logout.
	private boolean login = true;

	private JPanel directionPanel1;
	private JPanel directionPanel2;
	private JPanel idPanel;
	private JPanel pswPanel;
	private JPanel startupPanel;
	private JPanel actualIDPanel;
	private JPanel nullIDPanel;
	private JPanel psw1;
	private JPanel psw2;

	// Keeps track of the user's current login mail id and psw.
	private static String currentUserID = new String();
	/**
	 * Package-private so LanvaLioClient can store the new password after a profile change. It is
	 * static, so every Login panel shares one login.
	 */
	static String currentUserPsw = new String();

}// end Login class
