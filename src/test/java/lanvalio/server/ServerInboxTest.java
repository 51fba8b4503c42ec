/*
 * Starts the server once with fresh folders, a free port, a registered administrator and three
 * mails already addressed to that administrator, then logs in so the inbox list is filled before
 * any test runs. All tests share the one panel and mail list. The delete test removes only
 * "Report" and "Old", and the other tests use only "Lunch", so the tests do not depend on which
 * runs first.
 */
package lanvalio.server;

import static lanvalio.Harness.click;
import static lanvalio.Harness.dialog;
import static lanvalio.Harness.entries;
import static lanvalio.Harness.field;
import static lanvalio.Harness.select;
import static lanvalio.Harness.text;
import static lanvalio.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;

import javax.swing.JList;

import lanvalio.Harness;

import org.junit.BeforeClass;
import org.junit.Test;

/** The administrator's own inbox, filled at login from lanvalio/server/users/administrator. */
public class ServerInboxTest
{
	private static ServerPanel panel;
	private static JList mails;

	@BeforeClass
	public static void startAndLogin() throws Exception
	{
		Harness.freshFolders();
		Harness.serverCfg( Harness.freePort() );
		// The administrator's registration file must exist before startup, because the login below
		// checks the typed password against this account.
		Harness.write( "lanvalio/server/users/administrator/user.reg", new User( "administrator", "administrator", new Date() ) );
		UserManager um = new UserManager();
		// The mails are stored through UserManager before the program starts, so they are already
		// on disk when the login loads the inbox.
		um.sendMail( new Mail( "administrator", "zoe", "Lunch", "At noon?", new Date() ) );
		um.sendMail( new Mail( "administrator", "yann", "Report", "Figures attached.", new Date() ) );
		um.sendMail( new Mail( "administrator", "xavier", "Old", "Already gone.", new Date() ) );
		Startup.main( new String[ 0 ] );
		panel = Startup.getServerPanelInstance();
		// Only the password is typed; the user ID field is left as it is.
		type( panel, "loginTab.password", "administrator" );
		click( panel, "loginTab.start" );
		// The list is fetched only after the login, once the inbox has been filled.
		mails = (JList) field( panel, "inboxTab.mailList" );
	}

	@Test
	public void loginLoadsMailsAndShowsTheSelectedOne() throws Exception
	{
		assertTrue( entries( mails ).contains( "Lunch" ) );
		select( panel, "inboxTab.mailList", "Lunch" );
		assertEquals( "zoe", text( panel, "inboxTab.from" ) );
		assertEquals( "Lunch", text( panel, "inboxTab.sub" ) );
		assertEquals( "At noon?", text( panel, "inboxTab.body" ) );
		// The date depends on the time the mail was created, so only its presence is checked.
		assertFalse( text( panel, "inboxTab.date" ).isEmpty() );
	}

	@Test
	public void replyFillsComposeWithSenderAndSubject() throws Exception
	{
		select( panel, "inboxTab.mailList", "Lunch" );
		click( panel, "inboxTab.reply" );
		assertEquals( "zoe", text( Compose.class, "to" ) );
		assertEquals( "Re: Lunch", text( Compose.class, "sub" ) );
		// Reply also switches the tabbed pane to the compose tab.
		assertSame( field( panel, "composeTab" ), panel.getSelectedComponent() );
	}

	@Test
	public void forwardFillsComposeWithSubjectAndBody() throws Exception
	{
		select( panel, "inboxTab.mailList", "Lunch" );
		click( panel, "inboxTab.forward" );
		// Forward leaves the recipient empty, unlike reply.
		assertEquals( "", text( Compose.class, "to" ) );
		assertEquals( "Fw: Lunch", text( Compose.class, "sub" ) );
		assertEquals( "At noon?", text( Compose.class, "body" ) );
		assertSame( field( panel, "composeTab" ), panel.getSelectedComponent() );
	}

	@Test
	public void deleteRemovesTheMailFileOrWarns() throws Exception
	{
		select( panel, "inboxTab.mailList", "Report" );
		// The path of the mail's file comes from the selected Mail object, so the test can check
		// the same file that delete acts on.
		String file = ( (Mail) mails.getSelectedValue() ).getMailFile();
		assertTrue( new File( file ).exists() );
		click( panel, "inboxTab.delete" );
		assertFalse( new File( file ).exists() );
		assertFalse( entries( mails ).contains( "Report" ) );
		select( panel, "inboxTab.mailList", "Old" );
		// Removing the file before the program does makes its delete fail, which must produce a
		// warning rather than silently drop the entry.
		new File( ( (Mail) mails.getSelectedValue() ).getMailFile() ).delete();
		click( panel, "inboxTab.delete" );
		dialog( "Can't delete mail : Old" );
	}
}
