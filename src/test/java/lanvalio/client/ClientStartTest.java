/*
 * Starts the client GUI with empty folders and no server. It checks the main window, its tabs, its
 * clock and the About dialog, and that sending mail or changing the password asks the user to log
 * in first.
 */
package lanvalio.client;

import static lanvalio.Harness.click;
import static lanvalio.Harness.dialog;
import static lanvalio.Harness.field;
import static lanvalio.Harness.text;
import static lanvalio.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;

import lanvalio.Harness;

import org.junit.BeforeClass;
import org.junit.Test;

/** The client program before any login. */
public class ClientStartTest
{
	private static ClientPanel panel;

	@BeforeClass
	public static void start() throws Exception
	{
		Harness.freshFolders();
		Startup.main( new String[ 0 ] );
		panel = Startup.getClientPanelInstance();
	}

	@Test
	public void startShowsMainWindowWithClockAndAbout() throws Exception
	{
		JFrame frame = (JFrame) field( Startup.class, "startup" );
		assertTrue( frame.isVisible() );
		assertEquals( "LanvaLio Client", frame.getTitle() );
		String tabs = "";
		for( int i = 0; i < panel.getTabCount(); i++ )
		{
			tabs += panel.getTitleAt( i ) + " ";
		}
		assertEquals( "Login Inbox Compose Options ", tabs );
		// The clock fills in asynchronously, so the test waits for text shaped like
		// hours:minutes:seconds.
		Harness.await( "the clock", () -> text( frame, "dateTime" ).matches( "\\d+:\\d+:\\d+" ) );
		click( frame, "about" );
		dialog( "About LanvaLio Client..." );
	}

	@Test
	public void actionsBeforeLoginAskForLogin() throws Exception
	{
		type( panel, "composeTab.to", "amy" );
		click( panel, "composeTab.send" );
		// Without a login there is no mail client, so the send is refused before any network use.
		dialog( "You must login before sending any mail." );
		Object tab = field( panel, "optionsTab.pswSettingPanel" );
		type( tab, "newPassword", "new-password" );
		type( tab, "retype", "new-password" );
		click( tab, "commandPanel.ok" );
		dialog( "You must login to the server before making any changes." );
	}

	@Test
	public void dateTimeChecksTheDate() throws Exception
	{
		Object tab = field( panel, "optionsTab.dateTimeSettingPanel" );
		type( tab, "newDate", "someday" );
		click( tab, "commandPanel.ok" );
		// A text that is no date is rejected with a dialog; the test does not check the system
		// date.
		dialog( "Invalid date" );
	}
}
