/*
 * Checks that Shutdown & Exit on a logged-in client hides the main window, exits with status 0 and
 * logs the user off on the server. A custom security manager turns the exit into a
 * SecurityException, and the click's invokeAndWait reports it as the cause of an
 * InvocationTargetException.
 */
package lanvalio.client;

import static lanvalio.Harness.await;
import static lanvalio.Harness.click;
import static lanvalio.Harness.field;
import static lanvalio.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import javax.swing.JFrame;

import lanvalio.Harness;
import lanvalio.server.LanvaLioServer;
import lanvalio.server.User;

import org.junit.AfterClass;
import org.junit.Test;

/** Shutdown & Exit of a logged-in client; the test JVM's own exit is held back while it runs. */
public class ClientExitTest
{
	@AfterClass
	public static void allowExit()
	{
		// Without this reset, the throwing security manager would stay installed for every later
		// test class.
		System.setSecurityManager( null );
	}

	@Test
	public void shutdownAndExitLogsOff() throws Exception
	{
		Harness.freshFolders();
		int port = Harness.freePort();
		Harness.serverCfg( port );
		Harness.clientCfg( port );
		Harness.account( "amy" );
		LanvaLioServer server = new LanvaLioServer();
		server.start();
		Startup.main( new String[ 0 ] );
		ClientPanel panel = Startup.getClientPanelInstance();
		type( panel, "loginTab.userID", "amy" );
		type( panel, "loginTab.password", "amy-password" );
		click( panel, "loginTab.start" );
		User amy = new User( "amy", null );
		assertTrue( server.getUserManagerInstance().isLoggedIn( amy ) );

		System.setSecurityManager( new SecurityManager()
		{
			// Every permission check except exit is allowed, so the program under test runs
			// normally.
			public void checkPermission( Permission permission )
			{
			}

			public void checkExit( int status )
			{
				throw new SecurityException( "exit " + status );
			}
		} );
		JFrame frame = (JFrame) field( Startup.class, "startup" );
		try
		{
			click( frame, "exit" );
			// Reached only if the click returned without attempting System.exit.
			fail( "Shutdown & Exit did not exit" );
		}
		catch( InvocationTargetException e )
		{
			assertEquals( "exit 0", e.getCause().getMessage() );
		}
		assertFalse( frame.isVisible() );
		// The logoff reaches the server asynchronously, so the test polls for it instead of
		// asserting at once.
		await( "amy logged off", () -> !server.getUserManagerInstance().isLoggedIn( amy ) );
	}
}
