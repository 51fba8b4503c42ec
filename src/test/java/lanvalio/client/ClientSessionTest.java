/*
 * Shares one server and one client GUI, in which amy logs in once during setup, across all the
 * tests. Her inbox is seeded before the server starts by writing mails through UserManager. Each
 * test leaves amy logged in with her original password, because the others rely on that session;
 * the logout test logs back in when it is done.
 */
package lanvalio.client;

import static lanvalio.Harness.await;
import static lanvalio.Harness.click;
import static lanvalio.Harness.dialog;
import static lanvalio.Harness.entries;
import static lanvalio.Harness.field;
import static lanvalio.Harness.read;
import static lanvalio.Harness.select;
import static lanvalio.Harness.text;
import static lanvalio.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JList;

import lanvalio.Harness;
import lanvalio.server.LanvaLioServer;
import lanvalio.server.Mail;
import lanvalio.server.User;
import lanvalio.server.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** The client program logged in to a LanvaLioServer over loopback. */
public class ClientSessionTest
{
	private static ClientPanel panel;
	private static LanvaLioServer server;
	private static JList mails;

	@BeforeClass
	public static void startAndLogin() throws Exception
	{
		Harness.freshFolders();
		int port = Harness.freePort();
		Harness.serverCfg( port );
		Harness.clientCfg( port );
		Harness.account( "amy" );
		Harness.account( "bob" );
		// Mails are written straight into the user folders, so the server finds them when amy's
		// inbox is fetched.
		UserManager um = new UserManager();
		um.sendMail( new Mail( "amy", "bob", "Hi", "Hello Amy", new Date() ) );
		// The sender carl has no account, yet the mail is still stored for amy; it is the one the
		// inbox test deletes.
		um.sendMail( new Mail( "amy", "carl", "Old", "Delete me", new Date() ) );
		server = new LanvaLioServer();
		server.start();
		Startup.main( new String[ 0 ] );
		panel = Startup.getClientPanelInstance();
		mails = (JList) field( panel, "inboxTab.mailList" );
		login();
	}

	private static void login() throws Exception
	{
		type( panel, "loginTab.userID", "amy" );
		type( panel, "loginTab.password", "amy-password" );
		click( panel, "loginTab.start" );
		// The click returns before the inbox arrives, so the list is polled until the "Hi" entry
		// is shown.
		await( "amy's inbox", () -> entries( mails ).contains( "Hi" ) );
	}

	private static boolean amyOnServer()
	{
		return server.getUserManagerInstance().isLoggedIn( new User( "amy", null ) );
	}

	@Test
	public void loginFetchesInboxAndLogoutClearsIt() throws Exception
	{
		JButton start = (JButton) field( panel, "loginTab.start" );
		assertEquals( "Logout", start.getText() );
		assertTrue( amyOnServer() );
		click( panel, "loginTab.start" );
		assertEquals( "Go! connect me", start.getText() );
		// The client empties the list as soon as the user logs out, while the server learns of the
		// logout later.
		assertEquals( 0, mails.getModel().getSize() );
		await( "amy logged out on the server", () -> !amyOnServer() );
		// Restores the login that the other tests expect.
		login();
	}

	@Test
	public void inboxRepliesForwardsAndDeletesOnServer() throws Exception
	{
		select( panel, "inboxTab.mailList", "Hi" );
		click( panel, "inboxTab.reply" );
		assertEquals( "bob Re: Hi", text( panel, "composeTab.to" ) + " " + text( panel, "composeTab.sub" ) );
		// Reply also switches the client panel to its compose tab.
		assertSame( field( panel, "composeTab" ), panel.getSelectedComponent() );
		select( panel, "inboxTab.mailList", "Hi" );
		click( panel, "inboxTab.forward" );
		assertEquals( "Fw: Hi Hello Amy", text( panel, "composeTab.sub" ) + " " + text( panel, "composeTab.body" ) );
		select( panel, "inboxTab.mailList", "Old" );
		// The file path is read before deleting, because the Mail leaves the list with the click.
		File file = new File( ( (Mail) mails.getSelectedValue() ).getMailFile() );
		click( panel, "inboxTab.delete" );
		// The entry is gone at once because the client inbox reports success as soon as the
		// request is queued; the file disappears only after the server handles it.
		assertFalse( entries( mails ).contains( "Old" ) );
		await( "the mail file deleted by the server", () -> !file.exists() );
	}

	@Test
	public void composeSendsThroughServer() throws Exception
	{
		type( panel, "composeTab.to", "bob" );
		type( panel, "composeTab.sub", "Lunch" );
		type( panel, "composeTab.body", "At noon?" );
		click( panel, "composeTab.send" );
		dialog( "Your mail was successfully sent." );
		// Counts bob's files whose names start with the sender id amy, so exactly one means that
		// only this send reached him.
		assertEquals( 1, new File( "lanvalio/server/users/bob" ).list( ( dir, name ) -> name.startsWith( "amy" ) ).length );
		type( panel, "composeTab.to", "nobody" );
		click( panel, "composeTab.send" );
		// The server refuses mail to an unregistered id, and the client reports it with this
		// dialog.
		dialog( "Your mail couldn't be sent to the destination." );
	}

	@Test
	public void passwordsChangeTheUsersPasswordOnServer() throws Exception
	{
		Object tab = field( panel, "optionsTab.pswSettingPanel" );
		type( tab, "oldPassword", "not-the-password" );
		type( tab, "newPassword", "amy-new-password" );
		type( tab, "retype", "amy-new-password" );
		// With a wrong old password, the server rejects the change before anything is written.
		click( tab, "commandPanel.ok" );
		dialog( "Your old password is incorrect" );
		type( tab, "oldPassword", "amy-password" );
		click( tab, "commandPanel.ok" );
		dialog( "Your new account information has been successfully saved." );
		// Reads the account file from the server's user folder, showing that the change was stored
		// there.
		assertEquals( "amy-new-password", ( (User) read( "lanvalio/server/users/amy/user.reg" ) ).getPassword() );
		type( tab, "oldPassword", "amy-new-password" );	// the new one is now the old one
		type( tab, "newPassword", "amy-password" );	// back, for the other tests' logins
		type( tab, "retype", "amy-password" );
		click( tab, "commandPanel.ok" );
		dialog( "Your new account information has been successfully saved." );
	}
}
