/*
 * Administrator console: a four-tab pane for creating accounts, deleting accounts, browsing
 * registered users and browsing logged-in users. Each list tab starts its own minimum-priority
 * thread which, while Startup.mailServer is non-null, re-reads user data every 8 seconds and
 * pushes it into the tab's JList. The Admin constructor starts one more thread that keeps the um
 * field pointing at the mail server's user manager. A null Startup.mailServer is treated as not
 * logged in: account creation is refused and the polling threads skip their refresh. Account
 * changes go through UserManager's static createNewUser and deleteUserAccount, and each thread
 * loops until its setUpdateIsRequired(false) is called, which the finalize methods do.
 */
package lanvalio.server;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tabbed admin panel; its own actionPerformed and itemStateChanged are empty, and each tab
 * registers its own listeners.
 */
public class Admin extends JPanel implements PanelSetup
{
	private JTabbedPane adminPane;
	private NewAccountPanel newAccountPanel;
	private DeleteAccountPanel deleteAccountPanel;
	private ListRegUsersPanel listRegUsersPanel;
	private ListLoggedUsersPanel listLoggedUsersPanel;
	/**
	 * Written by umUpdateThread and read by the logged-users polling thread; null until the server
	 * is up and that thread has run.
	 */
	private UserManager um;
	private UMUpdateThread umUpdateThread;
	
	
	public Admin()
	{
		// Builds adminPane and all four tabs, each list tab starting its thread here, before
		// umUpdateThread exists; um is still null at this point, which the logged-users thread
		// checks for.
		setupAllPanels();
		umUpdateThread = new UMUpdateThread(this);
		umUpdateThread.setPriority( Thread.MIN_PRIORITY );
		umUpdateThread.start();
		
		setLayout( new BorderLayout() );
		add( adminPane, BorderLayout.CENTER );
	}
	
	
	public void actionPerformed(ActionEvent e) 
	{
	}
	
	
	/**
	 * Stops the um polling loop when this panel is garbage-collected; the tab threads are stopped
	 * by their own panels' finalize methods.
	 */
	protected void finalize()
	{
		umUpdateThread.setUpdateIsRequired( false );
	}


	public void itemStateChanged(ItemEvent e)
	{
	}

	
	/**
	 * Creates the four tab panels, each given this Admin, and adds them in tab order; the first
	 * two tabs get icons loaded from lanvalio/server/images relative to the working directory, the
	 * path built with the platform separator.
	 */
	public void setupAllPanels()
	{
		adminPane = new JTabbedPane( JTabbedPane.TOP );
		newAccountPanel = new NewAccountPanel( this );
		deleteAccountPanel = new DeleteAccountPanel( this );
		listRegUsersPanel = new ListRegUsersPanel( this );
		listLoggedUsersPanel = new ListLoggedUsersPanel( this );
		
		adminPane.addTab( "New Account", 
						new ImageIcon( new StringBuffer( "lanvalio" )
							.append( File.separatorChar )
							.append( "server" )
							.append( File.separatorChar )
							.append( "images" )
							.append( File.separatorChar )
							.append( "smiling.gif" )
							.toString()
						),
						newAccountPanel 
						);
		adminPane.addTab( "Delete Account", 
						new ImageIcon( new StringBuffer( "lanvalio" )
							.append( File.separatorChar )
							.append( "server" )
							.append( File.separatorChar )
							.append( "images" )
							.append( File.separatorChar )
							.append( "cancel.gif" )
							.toString()
						),
						deleteAccountPanel 
						);
		adminPane.addTab( "List of registered users",
						listRegUsersPanel
						);
		adminPane.addTab( "List of logged users",
						listLoggedUsersPanel
						);				
		
	}
	
	
	/**
	 * Form tab that collects a user-id, the password twice and an email, and registers the account
	 * through UserManager.createNewUser.
	 */
	static class NewAccountPanel extends JPanel implements ActionListener
	{
		// field declaration
		private final Admin admin;
		private JLabel userIDLabel;
		private JLabel passwordLabel;
		private JLabel typeAgainLabel;
		private JLabel directionLabel;
		private JLabel otherEmailLabel;
		private JTextField userID;
		private JTextField email;
		private JPasswordField password;
		private JPasswordField typeAgain;
		private JButton create;
		private JButton clearAll;
		private JPanel userIDPanel;
		private JPanel passwordPanel;
		private JPanel typeAgainPanel;
		private JPanel directionPanel;
		private JPanel emailPanel;
		private JPanel commandPanel;
		
		// method definition
		public NewAccountPanel( Admin admin )
		{
			this.admin = admin;	
			
			userIDPanel = new JPanel();
			userID = new JTextField( 15 );
			userIDLabel = new JLabel( "User-id : ", SwingConstants.RIGHT );
			userID.setToolTipText( "Specify user-id of the new user here." );
			userIDPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			userIDPanel.add( userIDLabel );
			userIDPanel.add( userID );
			passwordPanel = new JPanel();
			Container passwordFieldPanel = new JPanel();
			Container passwordHintPanel = new JPanel();
			passwordLabel = new JLabel( "Password : ", SwingConstants.RIGHT );
			password = new JPasswordField( 15 );
			password.setToolTipText( "Specify the password of the new user" );
			passwordFieldPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			passwordFieldPanel.add( passwordLabel );
			passwordFieldPanel.add( password );
			passwordHintPanel.add( new JLabel( "Type your password here.", SwingConstants.LEFT ) );
			passwordPanel.setLayout( new GridLayout( 1, 2 ) );
			passwordPanel.add( passwordFieldPanel );
			passwordPanel.add( passwordHintPanel );
			typeAgainPanel = new JPanel();
			Container typeAgainFieldPanel = new JPanel();
			Container typeAgainHintPanel = new JPanel();
			typeAgainLabel = new JLabel( "Type again : ", SwingConstants.RIGHT );
			typeAgain = new JPasswordField( 15 );
			typeAgain.setToolTipText( "Retype the password here" );
			typeAgainFieldPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			typeAgainFieldPanel.add( typeAgainLabel );
			typeAgainFieldPanel.add( typeAgain );
			typeAgainHintPanel.add( new JLabel( "Retype the password here.", SwingConstants.LEFT ) );
			typeAgainPanel.setLayout( new GridLayout( 1, 2 ) );
			typeAgainPanel.add( typeAgainFieldPanel );
			typeAgainPanel.add( typeAgainHintPanel );
			directionPanel = new JPanel();
			directionLabel = new JLabel( "( Passwords are case sensitive )", SwingConstants.LEFT );
			directionLabel.setFont( Resource.directionFont2 );
			directionPanel.add( directionLabel );
			emailPanel = new JPanel();
			otherEmailLabel = new JLabel( "Other email-id : ", SwingConstants.RIGHT );
			email = new JTextField( 15 );
			email.setToolTipText( "Type any of your present email-ids here" );
			emailPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			emailPanel.add( otherEmailLabel );
			emailPanel.add( email );
			commandPanel = new JPanel();
			Container createPanel = new JPanel(); 
			Container clearPanel = new JPanel();
			create = new JButton( "Create" );
			create.setMnemonic( 't' );
			create.setToolTipText( "Creates a new user from the information entered in above from" );
			create.addActionListener( this );
			clearAll = new JButton( "Clear All" );
			clearAll.setMnemonic( 'C' );
			clearAll.setToolTipText( "Clears the form" );
			clearAll.addActionListener( this );
			createPanel.add( create );
			clearPanel.add( clearAll );
			commandPanel.setLayout( new GridLayout( 1, 2 ) );
			commandPanel.add( createPanel );
			commandPanel.add( clearPanel );	
			
			// Six equal-height rows, one per sub-panel, added top to bottom.
			setLayout( new GridLayout( 6, 1 ) );
			add( userIDPanel );
			add( passwordPanel );
			add( typeAgainPanel );
			add( directionPanel );
			add( emailPanel );
			add( commandPanel );
							
		}
		
		
		/**
		 * Clear All empties all four fields; Create runs its checks in order and stops at the
		 * first failure with a dialog: server logged in, password at least 8 chars, both entries
		 * equal, then every field non-empty.
		 */
		public void actionPerformed( ActionEvent e ) 
		{
			if ( e.getSource() == clearAll )
			{
				userID.setText( "" );
				typeAgain.setText( "" );
				password.setText( "" );
				email.setText( "" );
			}
			else if ( e.getSource() == create )
			{
				if( Startup.mailServer == null )
				{
					Resource.showWarningMessage( "You must first log in to the server before you create an account.",
					"Please login" );
					return;
				}
				
				String passwordInString = new String();
				String typeAgainInString = new String();
				char passwordInChars[] = password.getPassword();
				char typeAgainInChars[] = typeAgain.getPassword();
				
				// Only the first entry's length is checked: a 7-char password is rejected here
				// before the retyped copy is compared, while an 8-char one passes on.
				if( passwordInChars.length < 8 )
				{
					Resource.showWarningMessage( "Passwords must be at least 8 characters long.",
						"Password too small" );
					return;
				}
				
				// Copies the char arrays into Strings so they can be compared with equals and
				// passed to User.setPassword.
				for( int i = 0; i < passwordInChars.length; i++ )
				{
					passwordInString += passwordInChars[ i ];
				}
				
				for( int i = 0; i < typeAgainInChars.length; i++ )
				{
					typeAgainInString += typeAgainInChars[ i ];
				}
				
				if( !passwordInString.equals( typeAgainInString ) )
				{
					Resource.showWarningMessage( "You have not confirmed your password correctly",
						"Password mismatch" );
					return;
				}
				
				if( !passwordInString.equals( "" ) &&
					!typeAgainInString.equals( "" ) &&
					!userID.getText().equals( "" ) &&
					!email.getText().equals( "" ) )
				{
					// The creation date is the current time; the form fields are left filled after
					// the account is created.
					User newUser = new User();
					newUser.setUserID( userID.getText() );
					newUser.setPassword( passwordInString );
					newUser.setEmail( email.getText() );
					newUser.setCreationDate( new Date() );
					UserManager.createNewUser( newUser );
				}
				else
				{
					Resource.showInfoMessage( "Fill in the form completly.",
						"Form not filled" );
					return;
				}
			}
		}
	}
	
	
	/**
	 * Tab listing registered users except the one whose toString is "administrator", with a Delete
	 * button acting on the current selection.
	 */
	static class DeleteAccountPanel extends JPanel implements PanelSetup, ListSelectionListener
	{
		private final Admin admin;
		private JList userList;
		private JButton delete;
		private JPanel userListPanel;
		private JPanel deletePanel;
		/**
		 * Last selected list entry, set by valueChanged; null while nothing is selected, which
		 * makes Delete do nothing.
		 */
		private User selectedUser;
		private ULUpdateThread ulUpdateThread;
		
		
		public DeleteAccountPanel( Admin admin )
		{
			this.admin = admin;
			setupAllPanels();
			setLayout( new BorderLayout() );
			add( userListPanel, BorderLayout.CENTER );
			add( deletePanel, BorderLayout.SOUTH );
			
			ulUpdateThread = new ULUpdateThread( this );
			ulUpdateThread.setPriority( Thread.MIN_PRIORITY );
			ulUpdateThread.start();
		}
		
		
		public void actionPerformed( ActionEvent e ) 
		{
			if( ( e.getSource() == delete ) && ( selectedUser != null ) )
			{
				// The JList is not touched here; the removal shows once the polling thread sees a
				// changed registered-user list.
				UserManager.deleteUserAccount( selectedUser );
			}
		}
		
		
		protected void finalize()
		{
			ulUpdateThread.setUpdateIsRequired( false );
		}
		
		
		public void itemStateChanged( ItemEvent e )
		{
			if( e.getItem() == userList )
			{
				selectedUser = (User) userList.getSelectedValue();
			}
		}
		
		public void setupAllPanels()
		{
			userListPanel = new JPanel();
			userList = new JList();
			JScrollPane scrollPane = new JScrollPane( userList );
			userList.addListSelectionListener( this );
			userListPanel.setLayout( new BorderLayout() );
			userListPanel.add( scrollPane, BorderLayout.CENTER );
			deletePanel = new JPanel();
			delete = new JButton( "Delete",
						new ImageIcon( new StringBuffer( "lanvalio" )
							.append( File.separatorChar )
							.append( "server" )
							.append( File.separatorChar )
							.append( "images" )
							.append( File.separatorChar )
							.append( "cancel.gif" )
							.toString()
						)
					);
			delete.setMnemonic( 'D' );
			delete.setToolTipText( "Deletes the selected account from the list of registered users" );
			delete.addActionListener( this );
			deletePanel.add( delete );
		}
		
		
		/**
		 * Locks userList, the same monitor the ULUpdateThread constructor holds while swapping in
		 * the filtered list.
		 */
		public void valueChanged( ListSelectionEvent e )
		{
			synchronized( userList )
			{
				selectedUser = (User) userList.getSelectedValue();	
			}
		}
		
		
		/**
		 * Keeps the Delete tab's list in step with UserManager's registered users, leaving out the
		 * administrator entry.
		 */
		static class ULUpdateThread extends Thread
		{
			// field declaration
			private final DeleteAccountPanel panel;
			private volatile boolean updateIsRequired;
			/**
			 * Filtered list currently shown; replaced by a new Vector on each change.
			 */
			private Vector ul;
			
			// method declaration
			public ULUpdateThread( DeleteAccountPanel panel )
			{
				this.panel = panel;
				updateIsRequired = true;
				
				// Fills the list once at construction when the server is already up, so the tab is
				// populated before the first poll.
				Vector intermediate = new Vector();
								
				ul = new Vector();
				// filtering the administator from the list
				if( Startup.mailServer != null )
				{
					Enumeration e = UserManager.getRegisteredUsers().elements();
					while( e.hasMoreElements() )
					{
						User user = (User) e.nextElement();
						
						// Filtering is by toString, so the match depends on how User renders
						// itself.
						if( ! ( user.toString().equals( "administrator" ) ) )
						{
							intermediate.add( user );
						}
					}
					
					synchronized ( panel.userList )
					{
						ul = intermediate;
						panel.userList.setListData( ul );
					}
				}
			}
			
			
			public void run()
			{
				// Last registered-user list seen; it starts empty, so on the first pass any
				// non-empty registered list forces a refresh, whereas an empty one compares equal
				// and leaves the constructor's contents shown.
				Vector intermediate = new Vector();
				
				while( updateIsRequired )
				{
					if( Startup.mailServer != null )
					{	
						if( ! ( intermediate.equals( UserManager.getRegisteredUsers() ) ) )
						{
							intermediate.removeAllElements();
							ul = new Vector();
							
							intermediate = UserManager.getRegisteredUsers();
							Enumeration e = intermediate.elements();
							
							while( e.hasMoreElements() )
							{
								User user = (User) e.nextElement();
								if( ! ( user.toString().equals( "administrator" ) ) )
								{
									ul.add( user );
								}
							}
							
							// Final reference for the anonymous Runnable, which applies the new
							// data on the event dispatch thread.
							final Vector users = ul;
							SwingUtilities.invokeLater( new Runnable() { public void run() { panel.userList.setListData( users ); } } );
						}
						
						// The 8-second sleep sits inside the server check, so while
						// Startup.mailServer is null the loop re-tests it without pausing; an
						// interrupt is swallowed, and only the flag ends the loop.
						try
						{
							Thread.sleep( 8000 );
						}
						catch( InterruptedException ie )
						{}
					}
				}
			}
			
			
			/**
			 * Setting false ends run after its current pass; the field is volatile, so the polling
			 * thread sees the write.
			 */
			public void setUpdateIsRequired( boolean updateIsRequired )
			{
				this.updateIsRequired = updateIsRequired;
			}
		}
		}
		
		
	/**
	 * Tab listing all registered users, the administrator included, with an Info button for the
	 * selection.
	 */
	static class ListRegUsersPanel extends JPanel implements PanelSetup, ListSelectionListener
	{
		// field declaration
		private final Admin admin;
		private JList userList;
		private JButton info;
		private JPanel userListPanel;
		private JPanel infoPanel;
		private User selectedUser;
		private ULUpdateThread ulUpdateThread;
		
		
		// method declaration
		public ListRegUsersPanel( Admin admin )
		{
			this.admin = admin;
			setupAllPanels();
			setLayout( new BorderLayout() );
			add( userListPanel, BorderLayout.CENTER );
			add( infoPanel, BorderLayout.SOUTH );
			
			ulUpdateThread = new ULUpdateThread( this );
			ulUpdateThread.setPriority( Thread.MIN_PRIORITY );
			ulUpdateThread.start();
		}
		
		
		/**
		 * Shows the user-id, creation date and email of the selected user; nothing happens if no
		 * entry is selected.
		 */
		public void actionPerformed( ActionEvent e ) 
		{
			if( e.getSource() == info )
			{
				if( selectedUser != null )
				{
					Resource.showInfoMessage( new StringBuffer( "User : " )
						.append( selectedUser.getUserID() )
						.append( "\n Date of creation : " )
						.append( selectedUser.getCreationDate().toString() )
						.append( "\n Email : " )
						.append( selectedUser.getEmail() )
						.toString(),
					"User information" );
				}
			}
		}
		
		
		protected void finalize()
		{
			ulUpdateThread.setUpdateIsRequired( false );
		}
		
		
		public void itemStateChanged( ItemEvent e )
		{
			selectedUser = (User) userList.getSelectedValue();
		}
		
		
		public void setupAllPanels()
		{
			userListPanel = new JPanel();
			userList = new JList();
			JScrollPane scrollPane = new JScrollPane( userList );
			userList.addListSelectionListener( this );
			userListPanel.setLayout( new BorderLayout() );
			userListPanel.add( scrollPane, BorderLayout.CENTER );
			infoPanel = new JPanel();
			info = new JButton( "Info..." );
			info.setMnemonic( 'I' );
			info.setToolTipText( "Tells the Information about the registered users" );
			info.addActionListener( this );
			infoPanel.add( info );
		}
		
		
		public void valueChanged( ListSelectionEvent e )
		{
			selectedUser = (User) userList.getSelectedValue();		
		}
		
	
		/**
		 * Refreshes the list whenever UserManager's registered users differ, by Vector.equals,
		 * from those last shown.
		 */
		static class ULUpdateThread extends Thread
		{
			// field declaration
			private final ListRegUsersPanel panel;
			private volatile boolean updateIsRequired;
			private Vector ul;
			
			// method declaration
			public ULUpdateThread( ListRegUsersPanel panel )
			{
				this.panel = panel;
				updateIsRequired = true;
				
				// Reads the registered users and fills the list right away, without checking
				// Startup.mailServer.
				ul = UserManager.getRegisteredUsers();
				panel.userList.setListData( ul );
			}
			
			
			public void run()
			{
				while( updateIsRequired )
				{
					if( Startup.mailServer != null )
					{	
						// Vector.equals compares elements in order, so a reordering also counts as
						// a change and triggers a refresh.
						if( ! ( ul.equals( UserManager.getRegisteredUsers() ) ) )
						{
							ul = UserManager.getRegisteredUsers();
							final Vector users = ul;
							SwingUtilities.invokeLater( new Runnable() { public void run() { panel.userList.setListData( users ); } } );
						}
						
						try
						{
							Thread.sleep( 8000 );
						}
						catch( InterruptedException ie )
						{}
					}
				}
			}
			
			
			public void setUpdateIsRequired( boolean updateIsRequired )
			{
				this.updateIsRequired = updateIsRequired;
			}
		}
	}


	/**
	 * Tab listing logged-in users taken from admin.um, with an Info button for the selection.
	 */
	static class ListLoggedUsersPanel extends JPanel implements PanelSetup, ListSelectionListener
	{
		// field declaration
		private final Admin admin;
		private JList userList;
		private JButton info;
		private JPanel userListPanel;
		private JPanel infoPanel;
		private User selectedUser;
		private ULUpdateThread ulUpdateThread;
		
		
		// method declaration
		public ListLoggedUsersPanel( Admin admin )
		{
			this.admin = admin;
			setupAllPanels();
			setLayout( new BorderLayout() );
			add( userListPanel, BorderLayout.CENTER );
			add( infoPanel, BorderLayout.SOUTH );
			
			ulUpdateThread = new ULUpdateThread( this );
			ulUpdateThread.setPriority( Thread.MIN_PRIORITY );
			ulUpdateThread.start();
		}
		
		
		/**
		 * Shows the user-id and the user's creation date, labelled as Login Time.
		 */
		public void actionPerformed( ActionEvent e ) 
		{
			if( e.getSource() == info )
			{
				if( selectedUser != null )
				{
					Resource.showInfoMessage( new StringBuffer( "User : " )
						.append( selectedUser.getUserID() )
						.append( "\n Login Time : " )
						.append( selectedUser.getCreationDate().toString() )
						.toString(),
					"User information" );
				}
			}
		}
	
	
		protected void finalize()
		{
			ulUpdateThread.setUpdateIsRequired( false );
		}
	
	
		public void itemStateChanged( ItemEvent e )
		{
			if( e.getItem() == userList )
			{
				selectedUser = (User) userList.getSelectedValue();
			}
		}
	
	
		public void setupAllPanels()
		{
			userListPanel = new JPanel();
			userList = new JList();
			JScrollPane scrollPane = new JScrollPane( userList );
			userList.addListSelectionListener( this );
			userListPanel.setLayout( new BorderLayout() );
			userListPanel.add( scrollPane, BorderLayout.CENTER );
			infoPanel = new JPanel();
			info = new JButton( "Info..." );
			info.setMnemonic( 'I' );
			info.setToolTipText( "Tells the Information about the logged users" );
			info.addActionListener( this );
			infoPanel.add( info );
		}
	
	
		public void valueChanged( ListSelectionEvent e )
		{
			selectedUser = (User) userList.getSelectedValue();
		}
	
	
		/**
		 * Every 8 seconds, once both the server and admin.um are set, replaces the list with
		 * um.getLoggedUsers() without comparing it to what is shown.
		 */
		static class ULUpdateThread extends Thread
		{
			// field declaration
			private final ListLoggedUsersPanel panel;
			private volatile boolean updateIsRequired;
		
			// method declaration
			public ULUpdateThread( ListLoggedUsersPanel panel )
			{
				this.panel = panel;
				updateIsRequired = true;
			}
		
		
			public void run()
			{
				while( updateIsRequired )
				{
					if( Startup.mailServer != null )
					{	
						// um is filled in by the Admin's UMUpdateThread, so it can still be null
						// on the first passes.
						if( panel.admin.um != null )
						{
							// Called on this polling thread itself, not through invokeLater as the
							// other two tabs do.
							panel.userList.setListData( panel.admin.um.getLoggedUsers() );
						}
						
						try
						{
							Thread.sleep( 8000 );
						}
						catch( InterruptedException ie )
						{}
					}
				}
			}
		
		
			public void setUpdateIsRequired( boolean updateIsRequired )
			{
				this.updateIsRequired = updateIsRequired;
			}
		}
	}
	
	
	/**
	 * Keeps admin.um pointing at the mail server's current user manager.
	 */
	static class UMUpdateThread extends Thread
	{
		// field declaration
		private final Admin admin;
		private volatile boolean updateIsRequired;
		
		// method declaration
		public UMUpdateThread( Admin admin )
		{
			this.admin = admin;
			updateIsRequired = true;
		}
		
	
		public void run()
		{
			// There is no sleep here: while updateIsRequired holds and the server exists, um is
			// reassigned on every spin of the loop.
			while( updateIsRequired )
			{
				if( Startup.mailServer != null ){
				admin.um = Startup.mailServer.getUserManagerInstance();
				}
			}
		}
		
		
		public void setUpdateIsRequired( boolean updateIsRequired )
		{
			this.updateIsRequired = updateIsRequired;
		}
	}
}
