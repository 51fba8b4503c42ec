/*
 * Swing panel that shows a mailbox: a list with Reply, Forward and Delete buttons on top, and a
 * read-only header and body view below. Choosing a list entry sets selectedMail and fills the
 * view. Each button acts on that mail through an InboxImplementor, which is the panel itself
 * unless setInboxImplementor replaces it, so a subclass can supply its own delete. The list, the
 * mailbox vector and the view widgets are static, so setMailBox and the view always work on the
 * panel constructed last. Reply and forward fill the Compose fields and switch the running
 * program's tabbed panel to the compose tab.
 */
package lanvalio.server;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Inbox extends JPanel implements PanelSetup, InboxImplementor, ListSelectionListener
{
	// field declaration
	private JPanel commandPanel;
	private JPanel listPanel;
	private JPanel headerPanel;
	private JPanel mailPanel;
	private JButton reply;
	private JButton forward;
	private JButton delete;
	/**
	 * Static and reassigned by every setupAllPanels call, so setMailBox needs at least one Inbox
	 * to have been constructed first.
	 */
	private static JList mailList;
	private static Vector mailBox = new Vector();
	private static JTextField from;
	private static JTextField date;
	private static JTextField sub;
	private static JTextArea body;
	/**
	 * Null while nothing is selected; actionPerformed then ignores every button.
	 */
	private Mail selectedMail;
	/**
	 * Every button except Delete also dispatches through this field, so a replacement implementor
	 * must supply reply and forward as well.
	 */
	private InboxImplementor implementor;
	
	// method definition
	public Inbox() 
	{
		setupAllPanels();
		setLayout( new GridLayout( 2, 1 ) );
		add( listPanel );
		add( mailPanel );
		implementor = this;
	}
	
	
	public void actionPerformed(ActionEvent e) 
	{
		if( selectedMail == null )
		{
			return;
		}
		
		if ( e.getSource() == reply )
		{
			// Only the sender's id is known from a Mail, so the User is built with a null second
			// argument; reply reads only its user id.
			implementor.reply( new User( selectedMail.getFrom(), null ) );
		}
		else if( e.getSource() == forward )
		{
			implementor.forward();
		}
		else if( e.getSource() == delete && implementor.deleteMail( selectedMail ) )
		{
			// The mail leaves the list only when the implementor reports success; with the client
			// implementor that means the request was queued, not that the server deleted the file.
			mailBox.removeElement( selectedMail );
			mailList.setListData( mailBox );
		}
	}
	
	
	public void itemStateChanged(ItemEvent e) 
	{
	}
	
	
	/**
	 * Deletes the stored mail file directly through UserManager, within the same call. On an
	 * IOException a warning is shown and false keeps the mail in the list.
	 */
	public boolean deleteMail( Mail mail )
	{
		try
		{
			UserManager.deleteMail( mail );
			return true;
		}
		catch( IOException e )
		{
			Resource.showWarningMessage( e.getMessage(), "Mail not deleted" );
			return false;
		}
	}
	
	
	public void forward()
	{
		// To is left empty for the user to fill in; for a mail with subject "Hi" the subject
		// becomes "Fw: Hi" and the body is copied unchanged.
		Compose.setToAndSub( "", "Fw: " + selectedMail.getSub() );
		Compose.setBody( selectedMail.getBody() );
		showCompose();
	}
	
	
	public void reply( User from )
	{
		// For a mail from bob with subject "Hi", To becomes "bob" and the subject becomes "Re:
		// Hi"; the body is not touched.
		Compose.setToAndSub( from.getUserID(), "Re: " + selectedMail.getSub() );
		showCompose();
	}
	
	
	private void showCompose()
	{
		// The panel serves both programs, so this choice decides which program's tabbed panel
		// switches to "compose".
		if( Startup.isServer() )
		{
			Startup.getServerPanelInstance().setTab( "compose" );
		}
		else
		{
			lanvalio.client.Startup.getClientPanelInstance().setTab( "compose" );
		}
	}
	
	
	public void setInboxImplementor( InboxImplementor implementor )
	{
		synchronized( this )
		{
			this.implementor = implementor;
		}
	}
	
	
	public static void setMailBox( Vector mails )
	{
		mailBox = mails;
		// The JList shows each element's toString and is updated from the caller's thread.
		mailList.setListData( mailBox );
	}
	
	
	public void valueChanged( ListSelectionEvent e )
	{
		// Null when the selection is cleared, for example when the list data is replaced; every
		// view field is then blanked instead of being dereferenced.
		selectedMail = (Mail) mailList.getSelectedValue();
		from.setText( selectedMail == null ? "" : selectedMail.getFrom() );
		date.setText( selectedMail == null ? "" : selectedMail.getDate().toString() );
		sub.setText( selectedMail == null ? "" : selectedMail.getSub() );
		body.setText( selectedMail == null ? "" : selectedMail.getBody() );
	}
	
	
	/**
	 * The constructor adds listPanel and mailPanel right after this call, so every panel has to be
	 * built here first.
	 */
	public void setupAllPanels()
	{
		commandPanel = new JPanel();
		reply = new JButton( "Reply" );
		reply.setMnemonic( 'R' );
		reply.setToolTipText( "Replies to the sender of the selected mail" );
		reply.addActionListener( this );
		forward = new JButton( "Forward" );
		forward.setMnemonic( 'F' );
		forward.setToolTipText( "Forwards the selected mail to another user" );
		forward.addActionListener( this );
		delete = new JButton( "Delete" );
		delete.setMnemonic( 'D' );
		delete.setToolTipText( "Deletes the selected mail" );
		delete.addActionListener( this );
		commandPanel.setLayout( new GridLayout( 1, 3 ) );
		commandPanel.add( reply );
		commandPanel.add( forward );
		commandPanel.add( delete );
		listPanel = new JPanel();
		// Assigning the static list here hands setMailBox and valueChanged the newest panel's
		// list.
		mailList = new JList();
		mailList.addListSelectionListener( this );
		listPanel.setLayout( new BorderLayout() );
		listPanel.add( commandPanel, BorderLayout.NORTH );
		listPanel.add( new JScrollPane( mailList ), BorderLayout.CENTER );
		headerPanel = new JPanel();
		from = new JTextField( 20 );
		date = new JTextField( 20 );
		sub = new JTextField( 20 );
		from.setEditable( false );
		date.setEditable( false );
		sub.setEditable( false );
		// Three rows of right-aligned label and read-only field pairs: From, Date and Sub.
		headerPanel.setLayout( new GridLayout( 3, 2 ) );
		headerPanel.add( new JLabel( "From : ", SwingConstants.RIGHT ) );
		headerPanel.add( from );
		headerPanel.add( new JLabel( "Date : ", SwingConstants.RIGHT ) );
		headerPanel.add( date );
		headerPanel.add( new JLabel( "Sub : ", SwingConstants.RIGHT ) );
		headerPanel.add( sub );
		mailPanel = new JPanel();
		body = new JTextArea( 10, 80 );
		body.setEditable( false );
		body.setLineWrap( true );
		body.setWrapStyleWord( true );
		mailPanel.setLayout( new BorderLayout() );
		mailPanel.add( headerPanel, BorderLayout.NORTH );
		mailPanel.add( new JScrollPane( body ), BorderLayout.CENTER );
	}
}
