/*
 * Starts the server program once with fresh folders and a free port, and never completes a login.
 * The tests check the main window, the refusal of actions before login, rejected logins, date
 * checking and the stopping of the connected-users updater thread. They share one panel, and no
 * test logs in successfully, so each pre-login check holds whichever test runs first.
 */
package lanvalio.server;

import static lanvalio.Harness.click;
import static lanvalio.Harness.dialog;
import static lanvalio.Harness.field;
import static lanvalio.Harness.takeDialogs;
import static lanvalio.Harness.text;
import static lanvalio.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;

import lanvalio.Harness;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server program up to the administrator's login: nothing here logs in. */
public class ServerStartTest
{
	private static ServerPanel panel;

	@BeforeClass
	public static void start() throws Exception
	{
		Harness.freshFolders();
		Harness.serverCfg( Harness.freePort() );
		Startup.main( new String[ 0 ] );
		panel = Startup.getServerPanelInstance();
	}

	@Test
	public void startShowsMainWindowWithClockCountAndAbout() throws Exception
	{
		// The frame is read from Startup's "startup" field.
		JFrame frame = (JFrame) field( Startup.class, "startup" );
		assertTrue( frame.isVisible() );
		assertEquals( "LanvaLio Server", frame.getTitle() );
		String tabs = "";
		for( int i = 0; i < panel.getTabCount(); i++ )
		{
			tabs += panel.getTitleAt( i ) + " ";
		}
		assertEquals( "Login Administration Inbox Compose Options ", tabs );
		// The clock text is set while the program runs, so the test waits until it takes the form
		// hours:minutes:seconds rather than reading it once.
		Harness.await( "the clock", () -> text( frame, "dateTime" ).matches( "\\d+:\\d+:\\d+" ) );
		// No client has connected, so the count shows zero.
		assertEquals( "0", text( frame, "noOfUserConnected" ) );
		click( frame, "about" );
		dialog( "About LanvaLio Server..." );
	}

	@Test
	public void actionsBeforeLoginAskForLogin() throws Exception
	{
		type( panel, "adminTab.newAccountPanel.userID", "early" );
		click( panel, "adminTab.newAccountPanel.create" );
		dialog( "You must first log in to the server before you create an account." );
		type( Compose.class, "to", "administrator" );
		click( panel, "composeTab.send" );
		dialog( "You must first login before sending a mail." );
		// A free port and a valid address are given, so the refusal that follows can only come
		// from the missing login.
		type( panel, "optionsTab.serverSettingPanel.port", String.valueOf( Harness.freePort() ) );
		type( panel, "optionsTab.serverSettingPanel.ipAddress", "localhost" );
		click( panel, "optionsTab.serverSettingPanel.commandPanel.ok" );
		dialog( "You must login to the server before making any changes." );
		// The refused create must leave no folder for the user on disk.
		assertFalse( new java.io.File( "lanvalio/server/users/early" ).exists() );
	}

	@Test
	public void loginRefusesOtherUserAndWrongPassword() throws Exception
	{
		type( panel, "loginTab.userID", "root" );
		type( panel, "loginTab.password", "administrator" );
		click( panel, "loginTab.start" );
		dialog( "You must login as 'administrator'." );
		type( panel, "loginTab.userID", "administrator" );
		type( panel, "loginTab.password", "wrong-password" );
		click( panel, "loginTab.start" );	// the first start: the default administrator is written, then checked
		dialog( "Invalid password specified. Try again." );
		click( panel, "loginTab.start" );
		dialog( "Invalid password specified. Try again." );
		// After the refused logins no mail server has been created.
		assertNull( Startup.mailServer );
	}

	@Test
	public void dateTimeChecksTheDate() throws Exception
	{
		Object dateTab = field( panel, "optionsTab.dateTimeSettingPanel" );
		type( dateTab, "newDate", "the day after" );
		click( dateTab, "commandPanel.ok" );
		dialog( "Invalid date" );
		// Today's date is formatted in the default locale's short style, the form the panel is
		// expected to accept.
		type( dateTab, "newDate", DateFormat.getDateInstance( DateFormat.SHORT ).format( new Date() ) );
		click( dateTab, "commandPanel.ok" );
		// A valid date must produce no dialog at all.
		assertEquals( "[]", takeDialogs().toString() );
	}

	@Test
	public void usersConnectedUpdateStopsWhenAsked() throws Exception
	{
		UsersConnectedUpdate update = new UsersConnectedUpdate();
		update.start();
		Thread.sleep( 2000 );	// long enough for the loop to be compiled
		update.setUpdate( false );
		// The timed join keeps the test from hanging if the thread does not stop after the flag is
		// cleared.
		update.join( 5000 );
		assertFalse( update.isAlive() );
	}
}
