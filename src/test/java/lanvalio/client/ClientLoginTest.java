/*
 * Starts one server and one client GUI for both tests, then drives logins that the server refuses
 * or cannot reach, and checks the dialog each failure shows. No client config exists at startup.
 * The first test writes one that points at the server, while the second saves one through the
 * options tab that points at a port with no listener.
 */
package lanvalio.client;

import static lanvalio.Harness.click;
import static lanvalio.Harness.dialog;
import static lanvalio.Harness.field;
import static lanvalio.Harness.read;
import static lanvalio.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import javax.swing.JButton;

import lanvalio.Harness;
import lanvalio.server.LanvaLioServer;
import lanvalio.server.User;

import org.junit.BeforeClass;
import org.junit.Test;

/** Logins of the client program that do not go through. */
public class ClientLoginTest
{
	private static ClientPanel panel;
	private static int port;

	@BeforeClass
	public static void start() throws Exception
	{
		Harness.freshFolders();
		port = Harness.freePort();
		Harness.serverCfg( port );
		Harness.account( "amy" );
		new LanvaLioServer().start();
		Startup.main( new String[ 0 ] );
		panel = Startup.getClientPanelInstance();
	}

	private static void login( String id, String password ) throws Exception
	{
		type( panel, "loginTab.userID", id );
		type( panel, "loginTab.password", password );
		click( panel, "loginTab.start" );
	}

	@Test
	public void loginRefusesUnknownUserWrongPasswordAndSecondLogin() throws Exception
	{
		// The config is written after the client program has started, so these logins reach the
		// server only if the client reads the config when logging in.
		Harness.clientCfg( port );
		login( "nobody", "amy-password" );
		dialog( "You have specified an invalid user-id." );
		login( "amy", "not-the-password" );
		dialog( "You have specified an invalid password." );
		// A separate client logged in as amy turns the panel's own correct login into a
		// simultaneous one.
		LanvaLioClient elsewhere = new LanvaLioClient();
		assertTrue( elsewhere.connect() );
		assertTrue( elsewhere.logon( new User( "amy", "amy-password" ) ) );
		login( "amy", "amy-password" );
		dialog( "Simultaneous logins not allowed." );
		// After a refused login the button still offers to connect, instead of showing Logout.
		assertEquals( "Go! connect me", ( (JButton) field( panel, "loginTab.start" ) ).getText() );
	}

	@Test
	public void serverSettingsAreSavedAndUsedAtNextLogin() throws Exception
	{
		// This port was just released, so nothing listens on it and the later login cannot
		// connect.
		int other = Harness.freePort();
		Object tab = field( panel, "optionsTab.serverSettingPanel" );
		type( tab, "serverName", "Other Server" );
		type( tab, "port", String.valueOf( other ) );
		type( tab, "ipAddress", "localhost" );
		click( tab, "commandPanel.ok" );
		dialog( "Your new settings have been saved." );
		ClientCfg cfg = (ClientCfg) read( "lanvalio/client/settings/client.cfg" );
		// Port and name are compared as one string, so a mismatch shows both values.
		assertEquals( other + " Other Server", cfg.getPort() + " " + cfg.getServerName() );
		login( "amy", "amy-password" );
		dialog( "Can not establish connection with the server" );
	}
}
