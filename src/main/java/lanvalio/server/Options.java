/*
 * Builds the Options tab of the server window: a tabbed pane of password, date/time and
 * server-setting panels, each with an Ok/Cancel row of the same kind. Each panel checks its own
 * fields when Ok is clicked. It then hands the result to the owning Options object's implementor,
 * which is this Options instance unless setOptionsImplementor installs another. The default
 * password handler checks the old password against the logged-in user and saves the admin profile.
 * The default server handler serializes a ServerCfg to a settings file that takes effect on
 * restart. setupAllPanels must run before the constructor adds optionsPane, because it is what
 * creates that pane.
 */
package lanvalio.server;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class Options extends JPanel implements PanelSetup,OptionsImplementor {

	/**
	 * Receives the checked settings from the inner panels, which call owner.implementor when Ok is
	 * clicked; it starts as this object so the handlers below run by default.
	 */
	private OptionsImplementor implementor;
	protected  PasswordSettingPanel pswSettingPanel;
	protected  DateTimeSettingPanel dateTimeSettingPanel;
	protected ServerSettingPanel serverSettingPanel;
	protected JTabbedPane optionsPane;

	/**
	 * Order matters here: optionsPane does not exist until setupAllPanels has run, so adding it
	 * first would have no pane to add.
	 */
	public Options(){
		setupAllPanels();
		setLayout(new BorderLayout());
		add(optionsPane,BorderLayout.CENTER);
		implementor = this;    // set the default implementor as this panel

	}	// constructor

	/**
	 * Needed because PanelSetup extends ActionListener and ItemListener; button clicks are handled
	 * by the inner panels' own actionPerformed methods instead.
	 */
	public void actionPerformed(ActionEvent e) {


	}	// actionPerformed


	/**
	 * Only the old password carried in newSettings is compared here; the new password is used as
	 * given, since PasswordSettingPanel has already checked its length and its retyped copy. The
	 * profile is saved through UserManager.setAdminProfile with a User built from the current user
	 * ID, the new password and the currently stored password. Login.currentUserPsw changes only
	 * when that call returns true, so a failed save leaves later old-password checks against the
	 * previous value.
	 */
	public void changePasswordSettings(User newSettings) {
		// the old password is verified against the logged in user's password before the new settings are applied

		if(!newSettings.getOldPassword().equals(Login.getCurrentUserPsw()))
			Resource.showWarningMessage("Your old password is incorrect or you have not logged in to LanvaLio server.","Incorrect password");
		else if(UserManager.setAdminProfile(new User(Login.getCurrentUserID(),newSettings.getPassword(),Login.getCurrentUserPsw())))
			Login.currentUserPsw = newSettings.getPassword();

	}	// changePasswordSettings

	/**
	 * Writes nothing while Startup.mailServer is null, which the warning treats as not logged in.
	 * Otherwise it serializes newSettings with Java object serialization to
	 * lanvalio/server/settings/server.cfg, resolved against the working directory, replacing any
	 * earlier file. A missing settings folder or any write failure ends in the IOException branch.
	 */
	public void changeServerSettings(ServerCfg newSettings) {

		// these settings are used for changing the name, port and ip address of the Server. The settings are stored in server.cfg file
		// in "lanvalio\\server\\settings" folder and take effect after the server is restarted

		if(Startup.mailServer==null){
			Resource.showWarningMessage("You must login to the server before making any changes.","Not logged in");
			return;
		}

		FileOutputStream fout = null;
		ObjectOutputStream oout = null;

		try{
			// Separators come from File.separatorChar, so the same relative path is built
			// correctly on each platform.
			fout = new FileOutputStream("lanvalio"+File.separatorChar+"server"+File.separatorChar+"settings"+File.separatorChar+"server.cfg");
			oout = new ObjectOutputStream(fout);
			oout.writeObject(newSettings);
			oout.close();
			fout.close();
			// setFrameCursor walks up from this panel to the enclosing JFrame, so the frame shows
			// the default cursor again before the dialog opens.
			Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
			Resource.showInfoMessage("Your new settings have been saved. \n You must restart the LanvaLio Server to implement the new settings.","Settings saved");

		}catch(IOException ie){
			// Closes the file stream only if it was opened, and ignores a failure to close so the
			// error dialog is still shown.
			try{ if(fout!=null) fout.close(); }catch(IOException ce){}
			Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
			Resource.showErrorMessage("Can not save the server settings.","Settings not saved");

		}

	}	// changeServerSettings

	public void itemStateChanged(ItemEvent e) {
	}

	/**
	 * The inner panels read owner.implementor each time Ok is clicked, so a new implementor takes
	 * effect on the next click without rebuilding any panel.
	 */
	public void setOptionsImplementor(OptionsImplementor newImplementor) {

		// allows another implementor to handle the settings made in the tabs

		synchronized(this) {
			implementor = newImplementor;
		}

	}	// setOptionsImplementor

	/**
	 * Each settings panel gets this Options as its owner so its Ok handler can reach implementor.
	 * Tabs appear in the order Passwords, Date / Time, Server Settings, and only the last has no
	 * icon. Icons load from relative paths under lanvalio/server/images; a missing file gives an
	 * empty ImageIcon rather than an exception.
	 */
	public void setupAllPanels() {

        pswSettingPanel = new PasswordSettingPanel(this);
		dateTimeSettingPanel = new DateTimeSettingPanel(this);
		serverSettingPanel = new ServerSettingPanel(this);

		optionsPane = new JTabbedPane(JTabbedPane.TOP);
		optionsPane.addTab("Passwords",new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"lockout.gif"),pswSettingPanel);
		optionsPane.addTab("Date / Time",new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"time"+".gif"),dateTimeSettingPanel);
		optionsPane.addTab("Server Settings",serverSettingPanel);
	}	// setupAllPanels


	// ---------------------------------------------------------------------------------------------
	// ====> Inner classes
	// ---------------------------------------------------------------------------------------------

	static class DateTimeSettingPanel extends JPanel implements ActionListener {

		private final Options owner;

		// components
		private JLabel directionLabel,newDateLabel,newTimeLabel;
		private JTextField newDate,newTime;
		private JPanel directionPanel,newDatePanel,newTimePanel;
		private  CommandPanel commandPanel;
		/**
		 * Hold the most recently parsed date; when parsing fails the handler returns before
		 * assigning, so both keep their earlier values.
		 */
		private Date date;
		private Calendar now;


		/**
		 * Lays out three rows in a 3x1 grid: the date field, the time field, and the Ok/Cancel
		 * row, whose buttons both send their clicks to this panel's actionPerformed.
		 */
		public DateTimeSettingPanel(Options me) {

			owner = me;

			directionPanel = new JPanel();
			directionLabel = new JLabel("Use this tab to set your system's date and time.",JLabel.LEFT);
			directionPanel.add(directionLabel);

			newDatePanel = new JPanel();
			newDateLabel = new JLabel("New Date : ",JLabel.RIGHT);
			newDate = new JTextField(10);
			newDate.setToolTipText("Specify the new date here : dd/mm/yyyy");
			newDatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			newDatePanel.add(newDateLabel);
			newDatePanel.add(newDate);

			newTimePanel = new JPanel();
			newTimeLabel = new JLabel("New Time : ",JLabel.RIGHT);
			newTime = new JTextField(10);
			newTime.setToolTipText("Specify the new time here : hh:mm:ss");
			newTimePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			newTimePanel.add(newTimeLabel);
			newTimePanel.add(newTime);

			commandPanel = new CommandPanel(me,this);

			setLayout(new GridLayout(3,1));
			add(newDatePanel);
			add(newTimePanel);
			add(commandPanel);

		}	// constructor

		
		/**
		 * Tells the buttons apart by comparing the event source by identity with commandPanel's ok
		 * and cancel fields; Cancel only clears the two text fields.
		 */
		public void actionPerformed(ActionEvent e) {

			if(e.getSource()==commandPanel.cancel){
				newDate.setText("");
				newTime.setText("");

			}else if(e.getSource()==commandPanel.ok){

				// The short date style of the default locale decides the accepted pattern, so the
				// order of day, month and year follows that locale. DateFormat is lenient by
				// default, so an out-of-range part such as month 13 rolls over into the next year
				// instead of failing.
				DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
				try{
					date = formatter.parse(newDate.getText());
				}catch(ParseException pe){
					// A ParseException is thrown when no date can be read from the start of the
					// text, including an empty field; the message is shown and nothing is stored.
					Resource.showWarningMessage("Invalid date : "+pe.toString(),"Invalid date");
					return;
				}
				now = Calendar.getInstance();
				now.setTime(date);

			}	// else if //

		}	// actionPerformed

	}	// DateTimeSettingPanel class


	/**
	 * Collects the old, new and retyped passwords and, on Ok, forwards them as a User that carries
	 * only the new and old password.
	 */
	static class PasswordSettingPanel extends JPanel implements ActionListener {

		private final Options owner;

		// components
		private JLabel directionLabel,oldPasswordLabel,newPasswordLabel,retypeLabel;
		private JPasswordField oldPassword,newPassword,retype;
		private JPanel directionPanel,oldPasswordPanel,newPasswordPanel,retypePanel;
		private  CommandPanel commandPanel;


		/**
		 * Five rows in a 5x1 grid: the hint text, the old, new and retyped password fields, then
		 * the Ok/Cancel row.
		 */
		public PasswordSettingPanel(Options me) {

			owner = me;

			directionPanel = new JPanel();
			directionLabel = new JLabel("Passwords are case sensitive.",JLabel.LEFT);
			directionLabel.setFont(Resource.directionFont2);
			directionPanel.add(directionLabel);

			oldPasswordPanel = new JPanel();
			oldPasswordLabel = new JLabel("Old Password : ",JLabel.RIGHT);
			oldPassword = new JPasswordField(15);
			oldPassword.setToolTipText("Specify your current password here");
			oldPasswordPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			oldPasswordPanel.add(oldPasswordLabel);
			oldPasswordPanel.add(oldPassword);

			newPasswordPanel = new JPanel();
			newPasswordLabel = new JLabel("New Password : ",JLabel.RIGHT);
			newPassword = new JPasswordField(15);
			newPassword.setToolTipText("Specify your new password here");
			newPasswordPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			newPasswordPanel.add(newPasswordLabel);
			newPasswordPanel.add(newPassword);

			retypePanel = new JPanel();
			retypeLabel = new JLabel("Type again : ",JLabel.RIGHT);
			retype = new JPasswordField(15);
			retypePanel.setToolTipText("Type your new password again");
			retypePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			retypePanel.add(retypeLabel);
			retypePanel.add(retype);

			commandPanel = new CommandPanel(me,this);

			setLayout(new GridLayout(5,1));
			add(directionPanel);
			add(oldPasswordPanel);
			add(newPasswordPanel);
			add(retypePanel);
			add(commandPanel);

		}	// constructor

		
		/**
		 * Cancel clears all three password fields; Ok runs the checks below in order and stops at
		 * the first one that fails.
		 */
		public void actionPerformed(ActionEvent e) {

			if(e.getSource()==commandPanel.cancel){
				oldPassword.setText("");
				newPassword.setText("");
				retype.setText("");

			}else if(e.getSource()==commandPanel.ok){

				// The char arrays from getPassword are joined into Strings one character at a
				// time, so they can be compared with equals and stored in the User.
				String ps = new String();
				String old = new String();
				String ag = new String();
				char[] nps = newPassword.getPassword();
				char[] ops = oldPassword.getPassword();
				char[] ags = retype.getPassword();
				// The length rule applies only to the new password and runs before the retype
				// comparison. So a 7-character entry is rejected as too short even when the
				// retyped copy differs.
				if (nps.length<8){
					Resource.showWarningMessage("The password should be at least 8 characters long.","Password too small");
					return;
				}
				for (int i =0;i<nps.length;i++){
					ps+=nps[i];
				}
				for (int j = 0; j< ags.length; j++){
					ag+=ags[j];
				}
				for (int k=0; k<ops.length;k++){
					old+=ops[k];
				}
				// A mismatch stops here. The old password is not checked in this panel; it is
				// passed on, and the default implementor compares it with the logged-in user's
				// password.
				if (ps.equals(ag)== false){
					Resource.showWarningMessage("Your new password and retyped password is not same.\n Please correct it.","Passwords incorrect");
					return;

				}else {
					User newUsr = new User();
					newUsr.setPassword(ps);
					newUsr.setOldPassword(old);
					// implementor is read at click time, so whichever OptionsImplementor was set
					// last receives the User.
					owner.implementor.changePasswordSettings(newUsr);
				}

			}	// else if //

		}	// actionPerformed

	}	// PasswordSettingPanel class

	/**
	 * Checks a server name, port and IP address on Ok and passes them on as a ServerCfg.
	 */
	static class ServerSettingPanel extends JPanel implements ActionListener {


		private final Options owner;

		// components
		private JLabel directionLabel,serverNameLabel,portLabel,ipLabel;
		private JTextField serverName,ipAddress,port;
		private JPanel directionPanel,serverNamePanel,ipPanel,portPanel;
		private  CommandPanel commandPanel;


		/**
		 * Five rows in a 5x1 grid: the hint text, name, port, IP address and the Ok/Cancel row.
		 */
		public ServerSettingPanel(Options me) {

			owner = me;

			directionPanel = new JPanel();
			directionLabel = new JLabel("You can specify the LanvaLio  server name and IP address.",JLabel.LEFT);
			directionPanel.add(directionLabel);

			serverNamePanel = new JPanel();
			serverNameLabel = new JLabel("LanvaLio server name : ",JLabel.RIGHT);
			serverName = new JTextField(10);
			serverName.setToolTipText("Enter the new name for this server");
			serverNamePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			serverNamePanel.add(serverNameLabel);
			serverNamePanel.add(serverName);
			
			portPanel = new JPanel();
			portLabel = new JLabel("Server port : ",JLabel.RIGHT);
			port = new JTextField(10);
			port.setToolTipText("Enter the server's port number here");
			portPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			portPanel.add(portLabel);
			portPanel.add(port);

			ipPanel = new JPanel();
			ipLabel = new JLabel("IP address : ",JLabel.RIGHT);
			ipAddress = new JTextField(10);
			ipAddress.setToolTipText("Enter the server's IP address here");
			ipPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			ipPanel.add(ipLabel);
			ipPanel.add(ipAddress);

			commandPanel = new CommandPanel(me,this);

			setLayout(new GridLayout(5,1));
			add(directionPanel);
			add(serverNamePanel);
			add(portPanel);
			add(ipPanel);
			add(commandPanel);

		}	// constructor

		
		public void actionPerformed(ActionEvent e) {

			if(e.getSource()==commandPanel.cancel){
				serverName.setText("");
				port.setText("");
				ipAddress.setText("");
			}else if(e.getSource()==commandPanel.ok){
				InetAddress addr = null;
				// The wait cursor shows on the frame during the host lookup and the socket bind,
				// and each exit path below sets it back to default.
				Resource.setFrameCursor(this,Resource.WAIT_CURSOR);
				try{
					// The host is looked up before the port is parsed, so a bad address is
					// reported before a bad port. getByName accepts a host name or a literal
					// address, and an empty field resolves to the loopback address.
					addr = InetAddress.getByName(ipAddress.getText());
					// binding a socket checks that the port is free
					ServerSocket ss = new ServerSocket(Integer.parseInt(port.getText()));
					Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
					// Closing releases the port again; the check only shows the port was free at
					// this moment.
					ss.close();
				}catch(NumberFormatException nfe){
					Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
					Resource.showErrorMessage("Port number must be a pure number.\nPlease do the corrections.","Invalid port number");
					return;
				}catch(UnknownHostException une){
					Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
					Resource.showErrorMessage("Host with specified  IP address not found.","Invalid IP address");
					return;
				}catch(IOException ie){
					Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);
					Resource.showErrorMessage("Invalid server port specified. Check if the port is an unused one.","Invalid port number.");
					return;
				}

				// The port text is parsed again, but it parsed once above, so this cannot throw
				// here. addr is non-null because getByName returned. The server name is not
				// checked, so an empty name passes.
				ServerCfg cfg = new ServerCfg(Integer.parseInt(port.getText()),serverName.getText(),addr);

				owner.implementor.changeServerSettings(cfg);
			}	// else if //

		}	// actionPerformed

	}	// ServerSettingPanel

		/**
		 * Puts Ok and Cancel in the two cells of a 1x2 grid, both wired to the one listener passed
		 * in. ok and cancel are package-visible so the owning panel can tell by identity which one
		 * was clicked.
		 */
		static class CommandPanel extends JPanel {

			private final Options owner;
			JButton ok,cancel;
			private ActionListener listener;

			public CommandPanel(Options me,ActionListener listener) {

				owner = me;
				this.listener = listener;

				Container okPanel = new JPanel();
				Container cancelPanel = new JPanel();

				ok = new JButton("Ok",new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"ok"+".gif"));
				ok.setMnemonic('O');
				ok.setToolTipText("Click here to accept the setting made in this tab");
				ok.addActionListener(this.listener);
				okPanel.add(ok);
				cancel = new JButton("Cancel",new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"cancel"+".gif"));
				cancel.setMnemonic('C');
				cancel.setToolTipText("Clears all the settings made in this tab");
				cancel.addActionListener(this.listener);
				cancelPanel.add(cancel);
				// Cancel keeps its own width but takes Ok's height; for example, if Ok prefers
				// 70x26 and Cancel 90x24, Cancel becomes 90x26.
				Dimension okSize = ok.getPreferredSize();
				Dimension cancelSize = cancel.getPreferredSize();
				Dimension fixedSize = new Dimension((int)cancelSize.getWidth(),(int)okSize.getHeight());

				cancel.setPreferredSize(fixedSize);

				setLayout(new GridLayout(1,2));
				add(okPanel);
				add(cancelPanel);

			}	// constructor

		}	// CommandPanel


}	// Options class
