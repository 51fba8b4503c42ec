/*
 * Drives the server GUI after the first login of its administrator. That login, typed with the
 * password "administrator" into an empty users folder, creates the administrator account and
 * starts listening. All tests share this one program and folder tree. Each test creates its own
 * account through the harness, so users and mail files from other tests do not change what it
 * checks.
 */
package lanvalio.server;

import static lanvalio.Harness.account;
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
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JList;

import lanvalio.Harness;
import lanvalio.client.LanvaLioClient;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server program after the administrator's first login. */
public class ServerAdministrationTest
{
	private static ServerPanel panel;
	private static int port;

	@BeforeClass
	public static void startAndLogin() throws Exception
	{
		Harness.freshFolders();
		port = Harness.freePort();
		Harness.serverCfg( port );
		Startup.main( new String[ 0 ] );
		panel = Startup.getServerPanelInstance();
		Thread.sleep( 3000 );	// a user takes a moment to type the password: the list threads are running by then
		// With no administrator account yet, the typed password becomes the new administrator
		// password, as the first test checks.
		type( panel, "loginTab.password", "administrator" );
		click( panel, "loginTab.start" );
	}

	@Test
	public void firstLoginCreatesAdministratorAndStartsServer() throws Exception
	{
		User admin = (User) read( "lanvalio/server/users/administrator/user.reg" );
		assertEquals( "administrator", admin.getPassword() );
		// Start stays disabled once the server is running.
		assertFalse( ( (JButton) field( panel, "loginTab.start" ) ).isEnabled() );
		// A connection is accepted, showing that the server listens on the configured port; it is
		// closed at once.
		new Socket( "localhost", port ).close();
	}

	@Test
	public void newAccountChecksTheFormAndWritesTheUser() throws Exception
	{
		Object form = field( panel, "adminTab.newAccountPanel" );
		type( form, "userID", "carol" );
		// "short" has five characters, below the eight-character minimum.
		type( form, "password", "short" );
		type( form, "typeAgain", "short" );
		type( form, "email", "carol@example.org" );
		click( form, "create" );
		dialog( "Passwords must be at least 8 characters long." );
		type( form, "password", "carol-password" );
		// The password is now long enough, but typeAgain still holds "short".
		click( form, "create" );
		dialog( "You have not confirmed your password correctly" );
		type( form, "typeAgain", "carol-password" );
		type( form, "email", "" );
		click( form, "create" );
		dialog( "Fill in the form completly." );
		// None of the refused forms created a user folder.
		assertFalse( new File( "lanvalio/server/users/carol" ).exists() );
		type( form, "email", "carol@example.org" );
		click( form, "create" );
		dialog( "User created : carol" );
		User carol = (User) read( "lanvalio/server/users/carol/user.reg" );
		assertEquals( "carol-password", carol.getPassword() );
		assertEquals( "carol@example.org", carol.getEmail() );
	}

	@Test
	public void deleteAccountListsUsersButAdministratorAndDeletes() throws Exception
	{
		// The account is written to disk behind the GUI's back; the delete list shows it only
		// after a refresh, which select waits for.
		account( "dave" );
		select( panel, "adminTab.deleteAccountPanel.userList", "dave" );
		JList users = (JList) field( panel, "adminTab.deleteAccountPanel.userList" );
		// The administrator account is never offered for deletion.
		assertFalse( entries( users ).contains( "administrator" ) );
		Thread.sleep( 9000 );	// the list is checked every 8 s: unchanged, it keeps the selection
		assertEquals( "dave", String.valueOf( users.getSelectedValue() ) );
		click( panel, "adminTab.deleteAccountPanel.delete" );
		dialog( "The account of dave has been deleted." );
		assertFalse( new File( "lanvalio/server/users/dave" ).exists() );
	}

	@Test
	public void registeredUsersListShowsInfo() throws Exception
	{
		account( "erin" );
		select( panel, "adminTab.listRegUsersPanel.userList", "erin" );
		click( panel, "adminTab.listRegUsersPanel.info" );
		// dialog returns the recorded title and text, so the info's contents can be checked.
		String info = dialog( "User : erin" );
		assertTrue( info, info.contains( "Date of creation" ) && info.contains( "Email : erin@example.org" ) );
	}

	@Test
	public void loggedUsersListAndCountShowLoggedClient() throws Exception
	{
		account( "frank" );
		Harness.clientCfg( port );
		LanvaLioClient refused = new LanvaLioClient();
		assertTrue( refused.connect() );
		// The logon fails with a wrong password, and the server-side dialog is consumed so later
		// lookups do not see it.
		assertFalse( refused.logon( new User( "frank", "not-the-password" ) ) );
		dialog( "You have specified an invalid password." );
		( (Socket) field( refused, "client" ) ).close();	// a refused client that goes is not counted off
		LanvaLioClient client = new LanvaLioClient();
		assertTrue( client.connect() );
		assertTrue( client.logon( new User( "frank", "frank-password" ) ) );
		// frank appears in the logged-users list only after his successful logon.
		select( panel, "adminTab.listLoggedUsersPanel.userList", "frank" );
		click( panel, "adminTab.listLoggedUsersPanel.info" );
		assertTrue( dialog( "User : frank" ).contains( "Login Time" ) );
		// The count in the main frame updates asynchronously, so the test polls until it reads 1.
		await( "the count of connected users", () -> text( field( Startup.class, "startup" ), "noOfUserConnected" ).equals( "1" ) );
	}

	@Test
	public void composeSendsToRegisteredUserOnly() throws Exception
	{
		account( "gina" );
		// The compose fields are static, so they are typed through the class rather than through
		// the panel.
		type( Compose.class, "to", "gina" );
		type( Compose.class, "sub", "Welcome" );
		type( Compose.class, "body", "Hello Gina" );
		click( panel, "composeTab.send" );
		dialog( "Your mail to : 'gina' was successfully sent." );
		// Stored mails end in ".mail", and gina's folder holds just this one.
		String[] mails = new File( "lanvalio/server/users/gina" ).list( ( dir, name ) -> name.endsWith( ".mail" ) );
		assertEquals( 1, mails.length );
		Mail mail = (Mail) read( "lanvalio/server/users/gina/" + mails[ 0 ] );
		// Mail composed on the server is sent from the administrator.
		assertEquals( "administrator Welcome Hello Gina", mail.getFrom() + " " + mail.getSub() + " " + mail.getBody() );
		type( Compose.class, "to", "nobody" );
		click( panel, "composeTab.send" );
		dialog( "Your mail can't be sent to : 'nobody'." );
		type( Compose.class, "to", "" );
		click( panel, "composeTab.send" );
		// An empty recipient is refused like an unregistered one, and the quotes in the message
		// show it empty.
		dialog( "Your mail can't be sent to : ''." );
	}

	@Test
	public void passwordsChangeTheAdministratorPassword() throws Exception
	{
		Object tab = field( panel, "optionsTab.pswSettingPanel" );
		type( tab, "oldPassword", "administrator" );
		type( tab, "newPassword", "short" );
		click( tab, "commandPanel.ok" );
		// The length check comes first, before the retype field and the old password are compared.
		dialog( "The password should be at least 8 characters long." );
		type( tab, "newPassword", "new-password" );
		type( tab, "retype", "other-password" );
		click( tab, "commandPanel.ok" );
		// new-password and other-password differ, so the change is refused.
		dialog( "Your new password and retyped password is not same." );
		type( tab, "oldPassword", "not-the-password" );
		type( tab, "retype", "new-password" );
		click( tab, "commandPanel.ok" );
		// With a wrong old password the change is refused, although both new fields now match.
		dialog( "Your old password is incorrect" );
		type( tab, "oldPassword", "administrator" );
		click( tab, "commandPanel.ok" );
		dialog( "New settings saved." );
		// The new password is written to the administrator's account file.
		assertEquals( "new-password", ( (User) read( "lanvalio/server/users/administrator/user.reg" ) ).getPassword() );
	}

	@Test
	public void serverSettingsAreCheckedAndSaved() throws Exception
	{
		Object tab = field( panel, "optionsTab.serverSettingPanel" );
		type( tab, "serverName", "Main Server" );
		type( tab, "ipAddress", "localhost" );
		type( tab, "port", "twenty" );
		click( tab, "commandPanel.ok" );
		// A port that is not a pure number is rejected before anything else is checked.
		dialog( "Port number must be a pure number." );
		type( tab, "port", String.valueOf( port ) );
		click( tab, "commandPanel.ok" );
		// The port this server already listens on is refused.
		dialog( "Invalid server port specified." );
		int newPort = Harness.freePort();
		type( tab, "port", String.valueOf( newPort ) );
		click( tab, "commandPanel.ok" );
		dialog( "Your new settings have been saved." );
		ServerCfg cfg = (ServerCfg) read( "lanvalio/server/settings/server.cfg" );
		// A freshly freed port is accepted, and the name and port are written together to
		// server.cfg.
		assertEquals( newPort + " Main Server", cfg.getPort() + " " + cfg.getName() );
	}
}
