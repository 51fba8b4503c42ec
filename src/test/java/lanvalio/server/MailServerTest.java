/*
 * Talks to a running LanvaLioServer over loopback with serialized ClientRequest objects and reads
 * back ServerReply objects, in the same form the client uses. Setup writes seven accounts, each
 * with the password <id>-password, and starts the server once. Each test logs in its own users, so
 * one test's login state cannot refuse another test's login. Session wraps one connection, and
 * login opens one and asserts that CONNECT was granted.
 */
package lanvalio.server;

import static lanvalio.Harness.await;
import static lanvalio.Harness.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.HashSet;

import lanvalio.Harness;
import lanvalio.client.ClientRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/** LanvaLioServer over loopback, spoken to with ClientRequest / ServerReply objects as the client does. */
public class MailServerTest
{
	private static int port;
	private static UserManager um;

	@BeforeClass
	public static void startServer() throws Exception
	{
		Harness.freshFolders();
		port = Harness.freePort();
		Harness.serverCfg( port );
		for( String id : new String[] { "ann", "ben", "cid", "dan", "eve", "fay", "gus" } )
		{
			Harness.account( id );
		}
		LanvaLioServer server = new LanvaLioServer();
		server.start();
		// The user manager may not exist yet right after start, so the test polls for it before
		// keeping a reference.
		await( "the user manager", () -> server.getUserManagerInstance() != null );
		um = server.getUserManagerInstance();
	}

	/** One connection to the server. */
	static class Session
	{
		final Socket socket;
		final ObjectOutputStream out;
		final ObjectInputStream in;

		Session() throws Exception
		{
			socket = new Socket( "localhost", port );
			// A request that gets no reply fails after 30 seconds instead of hanging the test.
			socket.setSoTimeout( 30000 );
			out = new ObjectOutputStream( socket.getOutputStream() );
			// The output header is flushed before the input stream opens, because
			// ObjectInputStream's constructor blocks until it reads the peer's header; if both
			// sides opened input first, they would wait on each other.
			out.flush();
			in = new ObjectInputStream( socket.getInputStream() );
		}

		void send( int request, String id, Mail mail, User newProfile ) throws Exception
		{
			// The password always follows the <id>-password rule from setup, so a wrong password
			// has to be written by hand.
			ClientRequest cr = new ClientRequest( request, new User( id, id + "-password" ) );
			cr.setMail( mail );
			cr.setNewProfile( newProfile );
			out.writeObject( cr );
			out.flush();
		}

		ServerReply ask( int request, String id, Mail mail, User newProfile ) throws Exception
		{
			send( request, id, mail, newProfile );
			// Assumes that the server answers every request with exactly one ServerReply, read in
			// order.
			return (ServerReply) in.readObject();
		}

		ServerReply ask( int request, String id ) throws Exception
		{
			return ask( request, id, null, null );
		}
	}

	private static Session login( String id ) throws Exception
	{
		Session session = new Session();
		assertEquals( ServerReply.GRANTED, session.ask( ClientRequest.CONNECT, id ).getStatus() );
		return session;
	}

	@Test
	public void loginGrantsOrSaysWhyNot() throws Exception
	{
		Socket silent = new Socket( "localhost", port );	// connected, sends nothing: must not hold up the others
		Session session = new Session();
		assertEquals( ServerReply.INVALID_USER_ID, session.ask( ClientRequest.CONNECT, "nobody" ).getStatus() );
		// An empty id is treated like any unregistered id.
		assertEquals( ServerReply.INVALID_USER_ID, session.ask( ClientRequest.CONNECT, "" ).getStatus() );
		// Session.send cannot carry a wrong password, so this request is built and written
		// directly.
		ClientRequest wrong = new ClientRequest( ClientRequest.CONNECT, new User( "ann", "not-the-password" ) );
		session.out.writeObject( wrong );
		assertEquals( ServerReply.INVALID_PASSWORD, ( (ServerReply) session.in.readObject() ).getStatus() );
		assertEquals( ServerReply.GRANTED, session.ask( ClientRequest.CONNECT, "ann" ).getStatus() );
		assertTrue( um.isLoggedIn( new User( "ann", null ) ) );
		// A second connection for ann, opened while the first one holds her login, is refused.
		assertEquals( ServerReply.ALREADY_ONLINE, new Session().ask( ClientRequest.CONNECT, "ann" ).getStatus() );
		// An unknown request code such as 99 still gets a reply, with status 0.
		assertEquals( 0, session.ask( 99, "ann" ).getStatus() );
		silent.close();
	}

	@Test
	public void sendMailStoresItForRegisteredUserAndMailboxReturnsIt() throws Exception
	{
		Session ben = login( "ben" );
		Mail mail = new Mail( "cid", "ben", "Minutes", "See below.", new Date() );
		assertEquals( ServerReply.MAIL_SENT, ben.ask( ClientRequest.SEND_MAIL, "ben", mail, null ).getStatus() );
		// The recipient nobody has no account, so the mail is not stored.
		Mail lost = new Mail( "nobody", "ben", "Lost", "", new Date() );
		assertEquals( ServerReply.MAIL_NOT_SENT, ben.ask( ClientRequest.SEND_MAIL, "ben", lost, null ).getStatus() );
		Session cid = login( "cid" );
		// a connection acts only as the user who logged in on it, whatever user its requests name
		Mail early = new Mail( "ben", "cid", "Early", "", new Date() );
		// A fresh connection that never logged in cannot send mail, even though it names cid.
		assertEquals( ServerReply.MAIL_NOT_SENT, new Session().ask( ClientRequest.SEND_MAIL, "cid", early, null ).getStatus() );
		assertEquals( ServerReply.INBOX_NOT_SENT, new Session().ask( ClientRequest.CHECK_MAIL, "cid" ).getStatus() );
		// ben's connection asking for cid's inbox gets ben's own inbox, which is empty because the
		// mail went to cid.
		assertEquals( 0, ben.ask( ClientRequest.CHECK_MAIL, "cid" ).getMailBox().size() );
		ServerReply reply = cid.ask( ClientRequest.CHECK_MAIL, "cid" );
		assertEquals( ServerReply.INBOX_SENT, reply.getStatus() );
		assertEquals( 1, reply.getMailBox().size() );
		Mail stored = (Mail) reply.getMailBox().get( 0 );
		assertEquals( "ben Minutes See below.", stored.getFrom() + " " + stored.getSub() + " " + stored.getBody() );
		// The mail comes back with the path of its stored file, which exists on the server's disk.
		assertTrue( new File( stored.getMailFile() ).exists() );
	}

	@Test
	public void changeProfileWritesNewPasswordAndKeepsEmail() throws Exception
	{
		User profile = new User( "dan", "dan-new-password" );
		// Changing a profile without a login on the connection is refused.
		assertEquals( ServerReply.PROFILE_NOT_CHANGED, new Session().ask( ClientRequest.CHANGE_PROFILE, "dan", null, profile ).getStatus() );
		assertEquals( ServerReply.PROFILE_CHANGED, login( "dan" ).ask( ClientRequest.CHANGE_PROFILE, "dan", null, profile ).getStatus() );
		User stored = (User) read( "lanvalio/server/users/dan/user.reg" );
		// Only the password changes; the email from account creation is kept.
		assertEquals( "dan-new-password dan@example.org", stored.getPassword() + " " + stored.getEmail() );
	}

	@Test
	public void deleteMailRemovesTheFileOnce() throws Exception
	{
		// Stores a mail for eve from ann directly on disk, before eve fetches her inbox.
		new UserManager().sendMail( new Mail( "eve", "ann", "Draft", "", new Date() ) );
		Session eve = login( "eve" );
		Mail mail = (Mail) eve.ask( ClientRequest.CHECK_MAIL, "eve" ).getMailBox().get( 0 );
		assertEquals( ServerReply.MAIL_NOT_DELETED, new Session().ask( ClientRequest.DELETE_MAIL, "nobody", mail, null ).getStatus() );
		// gus is logged in, but the mail is eve's, so his connection cannot delete it and the file
		// stays.
		assertEquals( ServerReply.MAIL_NOT_DELETED, login( "gus" ).ask( ClientRequest.DELETE_MAIL, "eve", mail, null ).getStatus() );
		assertTrue( new File( mail.getMailFile() ).exists() );
		assertEquals( ServerReply.MAIL_DELETED, eve.ask( ClientRequest.DELETE_MAIL, "eve", mail, null ).getStatus() );
		assertFalse( new File( mail.getMailFile() ).exists() );
		// A second delete of the same mail fails because its file is already gone.
		assertEquals( ServerReply.MAIL_NOT_DELETED, eve.ask( ClientRequest.DELETE_MAIL, "eve", mail, null ).getStatus() );
	}

	@Test
	public void logoutOrDroppedConnectionEndsTheSession() throws Exception
	{
		// DISCONNECT is sent without reading a reply, and the logout is then polled on the user
		// manager.
		login( "fay" ).send( ClientRequest.DISCONNECT, "fay", null, null );
		await( "fay logged out", () -> !um.isLoggedIn( new User( "fay", null ) ) );
		// Closing the socket without DISCONNECT must also end the session.
		login( "fay" ).socket.close();
		await( "fay dropped", () -> !um.isLoggedIn( new User( "fay", null ) ) );
		// A third login succeeds only if both earlier sessions were released.
		login( "fay" );
	}

	@Test
	public void usersAreEqualByUserIdOnly() throws Exception
	{
		User ann = new User( "ann", "ann-password" );
		assertFalse( ann.equals( null ) || ann.equals( "ann" ) );
		HashSet<User> users = new HashSet<User>();
		users.add( ann );
		// Set lookup needs hashCode to follow the user id as well, since a lookup with a null
		// password finds ann.
		assertTrue( users.contains( new User( "ann", null ) ) );
	}
}
