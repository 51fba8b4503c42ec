package lanvalio;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import lanvalio.client.ClientCfg;
import lanvalio.server.ServerCfg;
import lanvalio.server.User;
import lanvalio.server.UserManager;

/**
 * Drives the programs as a user does: fills fields, clicks buttons, and closes the modal dialogs
 * that lanvalio.server.Resource opens, keeping their title and text for the assertions.
 */
public final class Harness
{
	/**
	 * Holds each dialog as "title: message" until a dialog() call claims it. It is synchronized
	 * because the AWT listener adds from the event thread while tests read from their own thread.
	 */
	private static final List<String> dialogs = Collections.synchronizedList( new ArrayList<String>() );

	static
	{
		// Sees every window opened in the JVM, so any JDialog is recorded and then closed without
		// user input.
		Toolkit.getDefaultToolkit().addAWTEventListener( e -> {
			if( e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog )
			{
				JDialog dialog = (JDialog) e.getSource();
				String text = dialog.getTitle() + ": ";
				for( Component c : dialog.getContentPane().getComponents() )
				{
					if( c instanceof JOptionPane )
					{
						text += ( (JOptionPane) c ).getMessage();
					}
				}
				dialogs.add( text );
				// closed a little later: a dialog shown off the event thread must first be waiting on itself
				Timer close = new Timer( 250, done -> dialog.dispose() );
				close.setRepeats( false );
				close.start();
			}
		}, AWTEvent.WINDOW_EVENT_MASK );
	}

	/** Starts from empty lanvalio/server/settings, lanvalio/server/users and lanvalio/client/settings. */
	public static void freshFolders() throws Exception
	{
		// Paths are relative to the working directory. Reverse order deletes files before the
		// folders that hold them.
		File root = new File( "lanvalio" );
		if( root.exists() )
		{
			try( Stream<java.nio.file.Path> paths = Files.walk( root.toPath() ) )
			{
				paths.sorted( Comparator.reverseOrder() ).map( java.nio.file.Path::toFile ).forEach( File::delete );
			}
		}
		new File( "lanvalio/server/settings" ).mkdirs();
		new File( "lanvalio/server/users" ).mkdirs();
		new File( "lanvalio/client/settings" ).mkdirs();
	}

	public static int freePort() throws Exception
	{
		// Port 0 lets the system choose a port. The port is released on return, so another process
		// could take it before the server binds it.
		try( ServerSocket socket = new ServerSocket( 0 ) )
		{
			return socket.getLocalPort();
		}
	}

	public static void serverCfg( int port ) throws Exception
	{
		write( "lanvalio/server/settings/server.cfg", new ServerCfg( port, "Test Server" ) );
	}

	public static void clientCfg( int port ) throws Exception
	{
		write( "lanvalio/client/settings/client.cfg", new ClientCfg( port, InetAddress.getByName( "localhost" ) ) );
	}

	/** Creates the account <id> with password <id>-password through UserManager, as New Account does. */
	public static void account( String id ) throws Exception
	{
		UserManager.createNewUser( new User( id, id + "-password", null, id + "@example.org", new java.util.Date() ) );
		// createNewUser reports with a dialog. Claiming it here stops later dialog() calls from
		// matching it.
		dialog( "User created : " + id );
	}

	public static void write( String path, Object object ) throws Exception
	{
		new File( path ).getParentFile().mkdirs();
		try( ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( path ) ) )
		{
			out.writeObject( object );
		}
	}

	public static Object read( String path ) throws Exception
	{
		try( ObjectInputStream in = new ObjectInputStream( new FileInputStream( path ) ) )
		{
			return in.readObject();
		}
	}

	/** Reads a (private) field, or a dotted path of fields; a Class as owner reads a static field. */
	public static Object field( Object owner, String path ) throws Exception
	{
		// Each name is looked up on the current owner, climbing superclasses. For example,
		// "loginTab.userID" reads loginTab from the panel, then userID from that tab.
		for( String name : path.split( "\\." ) )
		{
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = null;
			for( ; field == null; type = type.getSuperclass() )
			{
				try
				{
					field = type.getDeclaredField( name );
				}
				catch( NoSuchFieldException e )
				{
					// Only the topmost class rethrows, so a name found nowhere fails with
					// NoSuchFieldException.
					if( type.getSuperclass() == null )
					{
						throw e;
					}
				}
			}
			field.setAccessible( true );
			// For a static field Field.get ignores the owner, which is how a Class owner works.
			owner = field.get( owner );
		}
		return owner;
	}

	public static String text( Object owner, String path ) throws Exception
	{
		return ( (JTextComponent) field( owner, path ) ).getText();
	}

	public static void type( Object owner, String path, String text ) throws Exception
	{
		JTextComponent component = (JTextComponent) field( owner, path );
		// Waits on the event thread, so the next click sees the new text.
		SwingUtilities.invokeAndWait( () -> component.setText( text ) );
	}

	/** Clicks on the event thread; a dialog the click opens is closed before this returns. */
	public static void click( Object owner, String path ) throws Exception
	{
		AbstractButton button = (AbstractButton) field( owner, path );
		// A modal dialog blocks doClick until the listener's timer disposes it. An exception from
		// the action comes back as InvocationTargetException.
		SwingUtilities.invokeAndWait( button::doClick );
	}

	/** Selects the entry of a list shown as the given text. */
	public static void select( Object owner, String path, String entry ) throws Exception
	{
		JList list = (JList) field( owner, path );
		// The list may be filled later by the server or a background thread, so the entry is
		// awaited first. Entries match by their String.valueOf text.
		await( "'" + entry + "' in " + path, () -> entries( list ).contains( entry ) );
		SwingUtilities.invokeAndWait( () -> list.setSelectedIndex( entries( list ).indexOf( entry ) ) );
	}

	public static List<String> entries( JList list )
	{
		List<String> entries = new ArrayList<String>();
		for( int i = 0; i < list.getModel().getSize(); i++ )
		{
			entries.add( String.valueOf( list.getModel().getElementAt( i ) ) );
		}
		return entries;
	}

	/** Waits for a dialog whose title or text holds the fragment, and takes it off the record. */
	public static String dialog( String fragment ) throws Exception
	{
		// An array, so the lambda can hand back the matched text.
		String[] found = new String[ 1 ];
		try
		{
			await( "a dialog with '" + fragment + "'", () -> {
				synchronized( dialogs )
				{
					for( String d : dialogs )
					{
						if( d.contains( fragment ) )
						{
							found[ 0 ] = d;
							// Removing it means one shown dialog satisfies only one call.
							return dialogs.remove( d );
						}
					}
					return false;
				}
			} );
		}
		catch( AssertionError e )
		{
			// Lists the dialogs recorded, to tell a wrong message apart from no dialog at all.
			throw new AssertionError( e.getMessage() + "; dialogs seen: " + dialogs );
		}
		return found[ 0 ];
	}

	/** The dialogs shown since the last call, taken off the record. */
	public static List<String> takeDialogs()
	{
		synchronized( dialogs )
		{
			List<String> seen = new ArrayList<String>( dialogs );
			dialogs.clear();
			return seen;
		}
	}

	public static void await( String what, Callable<Boolean> condition ) throws Exception
	{
		// Gives up after 30 s, checking every 100 ms.
		long end = System.currentTimeMillis() + 30000;
		while( !condition.call() )
		{
			if( System.currentTimeMillis() > end )
			{
				throw new AssertionError( "Timed out waiting for " + what );
			}
			Thread.sleep( 100 );
		}
	}
}
