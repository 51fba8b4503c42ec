/*
 * Mail compose form with To, subject and body fields plus Send and Clear All buttons. Send builds
 * a Mail from the fields, the current login's user-id and the current time, then hands it to
 * implementor, which is this panel unless setComposeImplementor replaced it. The default sendMail
 * needs Startup.mailServer, checks the recipient with a fresh UserManager and reports the outcome
 * in a dialog. The three text fields are static, so the static setters fill whichever Compose was
 * built last.
 */
package lanvalio.server;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Compose extends JPanel implements PanelSetup, ComposeImplementor
{
	// field declaration
	private JPanel sendPanel;
	private JPanel toPanel;
	private JPanel subPanel;
	private JPanel bodyPanel;
	private JPanel sendPanel1;
	private JPanel sendPanel2;
	private JPanel toPanel1;
	private JPanel toPanel2;
	private JPanel subPanel1;
	private JPanel subPanel2;
	private JButton send;
	private JButton clearAll;
	private JLabel toLabel;
	private JLabel subLabel;
	private JLabel toLabel1;
	private JLabel subLabel1;
	/**
	 * Static and assigned in setupAllPanels, so they are null until a Compose exists and are
	 * shared by every instance, each newer one overwriting them.
	 */
	private static JTextField to;
	private static JTextField sub;
	private static JTextArea body;
	private JScrollPane scrollPane;
	private ComposeImplementor implementor;
	
	// method definition
	public Compose() 
	{
		setupAllPanels();
		// Four equal rows, so the body area gets a quarter of the panel's height.
		setLayout( new GridLayout( 4, 1 ) );
		add( sendPanel );
		add( toPanel );
		add( subPanel );
		add( bodyPanel );
		// By default this panel handles sending itself.
		implementor = this;
	}
	
	
	public void actionPerformed(ActionEvent e) 
	{
		if ( e.getSource() == clearAll )
		{
			to.setText( "" );
			sub.setText( "" );
			body.setText( "" );
		}
		else if( e.getSource() == send )
		{
			Mail mail = new Mail();
			mail.setTo( to.getText() );
			mail.setFrom( Login.getCurrentUserID() );
			mail.setSub( sub.getText() );
			mail.setDate( new Date() );
			mail.setBody( body.getText() );
			// Routed through implementor so that another ComposeImplementor can take over sending.
			implementor.sendMail( mail );
		}
	}
	
	
	public void itemStateChanged(ItemEvent e) 
	{
	}
	
	
	/**
	 * Looks up the recipient by mail.getToUser(); an unknown recipient gets a warning, while a
	 * known one gets a success dialog only when um.sendMail returns true and no dialog when it
	 * returns false.
	 */
	public void sendMail( Mail mail )
	{
		if( Startup.mailServer != null )
		{
			UserManager um = new UserManager();
			
			if( um.isRegisteredUser( mail.getToUser() ) )
			{
				if( um.sendMail( mail ) )
				Resource.showInfoMessage( new StringBuffer( "Your mail to : '" )
					.append( mail.getTo() )
					.append( "' was successfully sent." )
					.toString(),
				"Mail sent" );
				
			}
			else
			{
				Resource.showWarningMessage( new StringBuffer( "Your mail can't be sent to : '" )
						.append( mail.getTo() )
						.append( "'." )
						.toString(),
				"Mail not sent" );
			}
		}
		else
		{
			Resource.showWarningMessage( "You must first login before sending a mail.",
				"Not logged in" );
		}
	}
	
	
	/**
	 * Requires a Compose to have been constructed first, since body is null until setupAllPanels
	 * runs.
	 */
	public static void setBody( String str )
	{
		body.setText( str );
	}
	
	
	public void setComposeImplementor( ComposeImplementor implementor )
	{
		synchronized( this )
		{
			this.implementor = implementor;
		}
	}
	
	
	/**
	 * Same precondition as setBody: to and sub are null before any Compose is built.
	 */
	public static void setToAndSub( String toStr, String subStr )
	{
		to.setText( toStr );
		sub.setText( subStr );
	}
	
	
	public void setupAllPanels()
	{
		sendPanel = new JPanel();
		sendPanel1 = new JPanel();
		sendPanel2 = new JPanel();
		send = new JButton( "Send",
					new ImageIcon( new StringBuffer( "lanvalio" )
						.append( File.separatorChar )
						.append( "server" )
						.append( File.separatorChar )
						.append( "images" )
						.append( File.separatorChar )
						.append( "send.gif" )
						.toString()
					)
				);
		send.setMnemonic( 'S' );
		send.setToolTipText( "After you finish with the letter, click here to send your mail" );
		send.addActionListener( this );
		sendPanel1.add( send );
		clearAll = new JButton( "Clear All", 
					new ImageIcon( new StringBuffer( "lanvalio" )
						.append( File.separatorChar )
						.append( "server" )
						.append( File.separatorChar )
						.append( "images" )
						.append( File.separatorChar )
						.append( "clearall.gif" )
						.toString() 
					)
				);
		clearAll.setMnemonic( 'C' );
		clearAll.setToolTipText( "To clear all that you have typed in, click here" );
		clearAll.addActionListener( this );
		sendPanel2.add( clearAll );
		Dimension d = send.getPreferredSize();
		// Copies Send's preferred size so Clear All is laid out at the same size.
		Dimension d2 = new Dimension( (int) d.getWidth(), (int) d.getHeight() );
		clearAll.setPreferredSize( d2 );
		sendPanel.setLayout( new GridLayout( 1, 2 ) );
		sendPanel.add( sendPanel1 );
		sendPanel.add( sendPanel2 );
		toPanel = new JPanel();
		toPanel1 = new JPanel();
		toPanel2 = new JPanel();
		toLabel = new JLabel( "To : ",
					SwingConstants.RIGHT
				);
		toLabel1 = new JLabel( "Specify the user-id of email of the reciever.",
							SwingConstants.LEFT
				);
		to = new JTextField( 20 );
		to.setToolTipText( "Specify the email of the receiver" );
		toPanel1.add( toLabel );
		toPanel1.add( to );
		toPanel2.add( toLabel1 );
		toPanel.setLayout( new GridLayout( 1, 2 ) );
		toPanel.add( toPanel1 );
		toPanel.add( toPanel2 );
		subPanel = new JPanel();
		subPanel1 = new JPanel();
		subPanel2 = new JPanel();
		subLabel = new JLabel( "Sub : ",
					SwingConstants.RIGHT
				);
		subLabel1 = new JLabel( "Specify the subject of your mail.",
							SwingConstants.LEFT
				);
		sub = new JTextField( 20 );
		subPanel1.add( subLabel );
		subPanel1.add( sub );
		subPanel2.add( subLabel1 );
		subPanel.setLayout( new GridLayout( 1, 2 ) );
		subPanel.add( subPanel1 );
		subPanel.add( subPanel2 );
		bodyPanel = new JPanel();
		// Fifty rows by eighty columns, wrapping at word boundaries inside the scroll pane.
		body = new JTextArea( 50, 80 ); 
		scrollPane = new JScrollPane( body );
		body.setLineWrap( true );
		body.setWrapStyleWord( true );
		bodyPanel.setLayout( new BorderLayout() );
		bodyPanel.add( scrollPane );
	}
}
