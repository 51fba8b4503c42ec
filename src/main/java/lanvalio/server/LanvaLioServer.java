/*
 * Runs the mail server: the constructor loads or creates a serialized port setting and binds a
 * listening socket, and run() accepts connections in a loop while serverRequired stays true. Each
 * connection gets a ClientThread that reads filtered ClientRequest objects, acts on them through
 * the shared UserManager um and writes back one ServerReply per request read, except for
 * DISCONNECT. A session begins with a CONNECT request that passes validation, and later requests
 * act for that stored account. The static connected-user count is changed only while holding the
 * LanvaLioServer class lock.
 */
package lanvalio.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

import lanvalio.client.ClientRequest;
import lanvalio.exception.AlreadyConnectedException;
import lanvalio.exception.InvalidAddressException;
import lanvalio.exception.InvalidPasswordException;
import lanvalio.exception.InvalidSessionException;
import lanvalio.exception.InvalidUserIDException;

public class LanvaLioServer extends Thread
{

	/**
	 * Serves one client socket: the constructor opens the object streams and starts the thread,
	 * and run() loops over requests until the server stops, the client logs out or a stream fails.
	 */
	static class ClientThread extends Thread
	{

		private final LanvaLioServer owner;
		private Socket connection;
		private InputStream is;
		private OutputStream os;
		private ObjectInputStream ois;
		private ObjectOutputStream oos;
		/**
		 * The request being handled and the reply built for it; both are replaced on each pass of
		 * run().
		 */
		ClientRequest cr;
		ServerReply sr;
		/**
		 * Copied from owner.serverRequired at construction and refreshed at the top of each pass,
		 * so a stop takes effect only after the pending read returns and that request is handled.
		 */
		private boolean serverIsRunning;
		/**
		 * Set once finalize has released the connection, so a second call, including one from the
		 * garbage collector, does nothing.
		 */
		private boolean userRemoved;
		/**
		 * True once this connection has added one to noOfUserConnected, so finalize subtracts only
		 * for counted connections.
		 */
		private boolean userCounted;
		/**
		 * Account the current request acts for; realUser is the account stored on a successful
		 * login, and it is used for every request other than CONNECT.
		 */
		private User user;
		
		private User realUser;
		
		public ClientThread(LanvaLioServer owner, Socket connection)
		{
			this.owner = owner;
			serverIsRunning = this.owner.serverRequired;
			userRemoved = false;
			user= new User();
			realUser= new User();
			
			try
			{
			synchronized(this)
			{	
				
				is = connection.getInputStream();
				os = connection.getOutputStream();
				// The ObjectInputStream constructor reads the stream header, so this blocks until
				// the client sends it; the filter then admits only the listed classes and rejects
				// all others through !*.
				ois = new ObjectInputStream(is);
				ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("lanvalio.client.ClientRequest;lanvalio.server.User;lanvalio.server.Mail;java.util.Vector;java.util.Date;java.lang.Object;!*"));
				oos = new ObjectOutputStream(os);
				this.connection = connection;
				this.setPriority(Thread.MIN_PRIORITY);
				// Started inside the lock on this, and run() takes the same lock for each request,
				// so reading begins only after this block ends.
				this.start();
			}
			}
			catch(SocketException e)
			{
            	// On failure the socket is closed and no thread is started.
            	System.err.println(e);
            	try { connection.close(); } catch(IOException ce) {}
			}
			
			catch(IOException e)
			{
            	System.err.println(e);
            	try { connection.close(); } catch(IOException ce) {}
			}
		}	
			
        /**
         * Releases the connection: closes the streams and socket, removes this connection's share
         * of the user count and removes realUser from the logged-in users. run() calls it directly
         * on logout and on errors.
         */
        protected void finalize()
        {
        	if(!userRemoved)
        	{
            try
            {
            synchronized(this)
            {
             oos.close();
             ois.close();
        	 os.close();
        	 is.close();
        	 if(userCounted)
        	 synchronized(LanvaLioServer.class) { LanvaLioServer.noOfUserConnected = LanvaLioServer.noOfUserConnected - 1; }
        	 owner.um.removeLoggedUser(realUser);
        	 connection.close();
        	 userRemoved = true;
            }
            }
 
            catch(IOException e)
            {
				System.err.println(e);
            };
        	}
        }
        
        /**
         * Fills sr while holding its lock; the four-argument form below also attaches a mailbox
         * Vector.
         */
        private void prepareServerReply(ServerReply sr, Exception e, int s)
		{
			synchronized(sr)
			{
				sr.setException(e);
				sr.setStatus(s);
			}
    	}
    	
    	private void prepareServerReply(ServerReply sr, Exception e, int s, Vector v)
		{
			synchronized(sr)
			{
				sr.setException(e);
				sr.setStatus(s);
				sr.setMailBox(v);
			}
    	}
        
		/**
		 * Handles one request per pass: picks the acting account, dispatches on the request code
		 * and replies. An IOException, such as the client closing the socket during a read, or any
		 * other exception ends the thread after finalize.
		 */
		public void run()
		{
			while (this.serverIsRunning)
			{
		
				this.serverIsRunning = owner.serverRequired;
				
      			try
      			{
      				synchronized(this)
      				{     
      				this.sr = new ServerReply();
			
	  				try
	  				{		  		
				    this.cr = (ClientRequest)ois.readObject();
	  				}
		  			catch(ClassNotFoundException e)
		  			{
			   		Resource.showWarningMessage("Class 'ClientRequest' not found","Class not found");
			   		// continue starts the next pass without replying or yielding.
			   		continue;
		  			}
								 			
		  			// Only CONNECT uses the account carried in the request; a SEND_MAIL whose
		  			// request names another user still acts for realUser.
		  			this.user = (this.cr.getRequest() == ClientRequest.CONNECT) ? this.cr.getUser() : this.realUser;
		  			
				    switch(this.cr.getRequest())
				    {
				    case ClientRequest.CONNECT: // login

				    	if(this.owner.um.isLoggedIn(this.user))
				    	{
				    		// An account already online is refused, yet this connection is still
				    		// counted, so its finalize will decrement the count as well.
				    		synchronized(LanvaLioServer.class) { LanvaLioServer.noOfUserConnected = LanvaLioServer.noOfUserConnected + 1; }
				    		userCounted = true;
				    		this.prepareServerReply(this.sr,new AlreadyConnectedException(),ServerReply.ALREADY_ONLINE);
				    		this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    	}
				    	else
				    	{
				    		try
				    		{
				    		// validateUser signals a bad ID or password by throwing, so the count,
				    		// the logged-in list and realUser change only when it returns
				    		// normally.
				    		this.owner.um.validateUser(this.user);
				    		synchronized(LanvaLioServer.class) { LanvaLioServer.noOfUserConnected = LanvaLioServer.noOfUserConnected + 1; }
				    		userCounted = true;
				    		this.owner.um.addLoggedUser(this.user);
				    		this.realUser = this.user;
				    		// Success replies carry a bare Exception rather than null, alongside
				    		// the status code.
				    		this.prepareServerReply(this.sr,new Exception(),ServerReply.GRANTED);
				    		this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os); 
				    		}
				    		catch(InvalidUserIDException e)
				    		{
				    			this.prepareServerReply(this.sr,e,ServerReply.INVALID_USER_ID);
				    		    this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    		} 
				    		catch(InvalidPasswordException e)
				    		{
				    			this.prepareServerReply(this.sr,e,ServerReply.INVALID_PASSWORD);
				    		    this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    		}   
				    	}
					
				    	break;
					
				    case ClientRequest.DISCONNECT: // logout
				    	
				    	if(this.owner.um.isLoggedIn(this.user))
				    	{
				    		// Only a logged-in session ends here; otherwise the request is ignored
				    		// and the loop keeps reading.
				    		this.finalize();
							return;
				    	}
				    	// don't send server reply. Just finalize it.
				    	break;
				    	
				    case ClientRequest.SEND_MAIL: // send mail
				    	
				       	if(this.owner.um.isLoggedIn(this.user))
				    	{
				    		Mail m = this.cr.getMail();
				    		// The sender is overwritten with the session's ID, so any From value
				    		// supplied by the client is discarded.
				    		m.setFrom(this.user.getUserID());
				    		
				    		// && short-circuits, so sendMail runs only for a registered recipient;
				    		// an unknown recipient and a false result from sendMail both yield
				    		// MAIL_NOT_SENT.
				    		if(this.owner.um.isRegisteredUser(m.getToUser()) && this.owner.um.sendMail(m))
				    		{
				    		this.prepareServerReply(this.sr,new Exception(),ServerReply.MAIL_SENT);
				    		this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    		}
				    		else
				    		{
				    			this.prepareServerReply(this.sr,new InvalidAddressException(),ServerReply.MAIL_NOT_SENT);
				    			this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    		}
				    	}
				    	else
				    	{
				    		this.prepareServerReply(this.sr,new InvalidSessionException(),ServerReply.MAIL_NOT_SENT);
				    		this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    	}
				    	
				    	break;
				
				    case ClientRequest.CHECK_MAIL: // get mailbox
				    	
				    	if(this.owner.um.isLoggedIn(this.user))
				    	{
				    		Vector v = UserManager.getMailBox(this.user);
				    		this.prepareServerReply(this.sr,new Exception(),ServerReply.INBOX_SENT,v);
				    		this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    	}
				    	else
				    	{
				    		this.prepareServerReply(this.sr,new InvalidSessionException(),ServerReply.INBOX_NOT_SENT);
				    		this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    	}
				    	
				    	break;
				    	
				   	case ClientRequest.CHANGE_PROFILE: // change profile
				   		
				   		if(this.owner.um.isLoggedIn(this.user))
				    	{
				    		try
				    		{
				    			UserManager.setProfile(this.user,this.cr.getNewProfile());
				    			this.prepareServerReply(this.sr,new Exception(),ServerReply.PROFILE_CHANGED);
				    			this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    		}
				    		catch(IOException e)
				    		{
				    			this.prepareServerReply(this.sr,e,ServerReply.PROFILE_NOT_CHANGED);
				    			this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    		}
				    	}
				    	else
				    	{
				    		this.prepareServerReply(this.sr,new InvalidSessionException(),ServerReply.PROFILE_NOT_CHANGED);
				    		this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    	}
				   		
				   		break;
				   		
				   	case ClientRequest.DELETE_MAIL: // delete mail
				   		
				   		if(this.owner.um.isLoggedIn(this.user))
				    	{
				    		try
				    		{
				    			// Only the last name in the client's path is kept and rebuilt
				    			// under the session user's folder; for example a client path
				    			// a/b/m1 for user u becomes lanvalio/server/users/u/m1 with the
				    			// platform separator.
				    			this.cr.getMail().setMailFile("lanvalio" + File.separatorChar + "server" + File.separatorChar + "users" + File.separatorChar + this.user.getUserID() + File.separatorChar + new File(this.cr.getMail().getMailFile()).getName());
				    			UserManager.deleteMail(this.cr.getMail());
				    			this.prepareServerReply(this.sr,new Exception(),ServerReply.MAIL_DELETED);
				    			this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    		}
				    		catch(IOException e)
				    		{
				    			this.prepareServerReply(this.sr,e,ServerReply.MAIL_NOT_DELETED);
				    			this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    		}
				    	}
				    	else
				    	{
				    		this.prepareServerReply(this.sr,new InvalidSessionException(),ServerReply.MAIL_NOT_DELETED);
				    		this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    	}
				   		
				   		break;
				   
				   	default:
				   
					// Exception is not thrown.
					// Server can handle this condition so no need to throw exception.
					// Status 0 indicate this condition.
					
				    	this.prepareServerReply(this.sr,new Exception(),0);
				    	this.sendServerReply(this.sr,this.oos,this.ois,this.is,this.os);
				    	break;
				    }	
      				}	
				 }
				
				catch(IOException e)
				{
				// Covers end of stream as well as read and reply failures; the session is released
				// before the thread returns.
				this.finalize();
				System.err.println(e);
				return;
				}
				catch(Exception e) // run-time exception
				{
					this.finalize();
					System.err.println(e);
					return;
				}
				
				// Lets other threads run between requests; the next readObject then blocks until
				// the client writes again.
				Thread.yield();
			}
			
		}
		
        /**
         * Writes and flushes under the lock on this; a write failure is only printed, so the loop
         * goes on to the next read.
         */
        private void sendServerReply(ServerReply sr, ObjectOutputStream oos, ObjectInputStream ois, InputStream is, OutputStream os)
        {
         		try
         		{
         		synchronized(this)
         		{
         		oos.writeObject(sr);
         		oos.flush();           			
         		}
         		}
         		catch(IOException io)
         		{
         		System.err.println(io);
         		}
         		
         }

	}

	/**
	 * Shared by all client threads and changed under the LanvaLioServer class lock, which the
	 * static synchronized setNoOfUserConnected also holds.
	 */
	private static volatile int noOfUserConnected = 0;
	
	/**
	 * volatile so the accept loop and every ClientThread see a setServerRequired(false) made from
	 * another thread.
	 */
	private volatile boolean serverRequired = true;
	
	private ServerCfg cfg;
	
	private ServerSocket server;
	
	private Socket client; 
	
	private int serverPort;
	
	/**
	 * Created at the start of run(), so it is null before the thread starts; each ClientThread is
	 * made after that and shares this one instance.
	 */
	UserManager um;
	
	public static final int DEFAULT_SERVER_PORT = 2048;
	
	/**
	 * Reads the port from the serialized ServerCfg in the settings folder; if the file can't be
	 * read it writes a default config with port 2048, and if the class is missing it uses the
	 * default without writing. Binding the socket comes last, and a failure there ends the process
	 * with exit status 10.
	 */
	public LanvaLioServer()
	{
		try
		(
	    FileInputStream fis = new FileInputStream("lanvalio" + File.separatorChar + "server" + File.separatorChar + "settings" + File.separatorChar + "server.cfg");
		ObjectInputStream ois = new ObjectInputStream(fis)
		)
		{
		try
		{
		cfg = (ServerCfg)ois.readObject();		
		serverPort = cfg.getPort();
		}
		catch(ClassNotFoundException cnf)
		{
		Resource.showWarningMessage("Class ServerCfg not found!",
					"Class not found");
		serverPort = DEFAULT_SERVER_PORT;
		cfg = new ServerCfg(DEFAULT_SERVER_PORT,"LanvaLio Server 1.0");
				
		}
				
		serverPort = cfg.getPort();

 		}
 		catch(IOException e)
 		{
 		try
 		{
	    FileOutputStream fos = new FileOutputStream("lanvalio" + File.separatorChar + "server" + File.separatorChar + "settings" + File.separatorChar + "server.cfg");
 		ObjectOutputStream oos = new ObjectOutputStream(fos); 
 		cfg = new ServerCfg(DEFAULT_SERVER_PORT,"LanvaLio Server 1.0");
 		serverPort = DEFAULT_SERVER_PORT;
 		cfg.setPort(serverPort);
 		oos.writeObject(cfg);
 		oos.close();
 		fos.close();
 		}
  		catch(IOException io)
  		{
	  		serverPort = DEFAULT_SERVER_PORT;
	  		Resource.showWarningMessage("Configuration file can't be made.","Warning");
  		}
 		
	  		}

		try
		{
		server = new ServerSocket(serverPort);
		}
		catch(IOException io)
		{
			Resource.showErrorMessage("There is SERIOUS PROBLEM.\n The server can't be loaded.\n Please check the server's default port number " + DEFAULT_SERVER_PORT + " is not used by another server.\n Else contact your vendor.","SERIOUS Server ERROR");
			System.exit(0xA);
		}

	}	
	
	protected void finalize()
	{	
		try
		{
		this.server.close();
		}	
		catch(IOException io)
		{
		}
	}
	
	public static int getNoOfUserConnected()
	{
		return noOfUserConnected;
	}
	
	public UserManager getUserManagerInstance()
	{
		return um;
	}
	
	public boolean isServerRequired()
	{
		return this.serverRequired;
	}
	
	/**
	 * Accepts connections until serverRequired is false; each socket goes to a fresh thread that
	 * builds its ClientThread, because that constructor blocks on the client's stream header and
	 * would otherwise hold up the next accept. Accept errors are printed and the loop continues.
	 */
	public void run()
	{	
         this.um = new UserManager();
         		         
		 while(this.serverRequired)
         {	
        	// With no bound socket there is nothing to accept, so the thread ends.
        	if(this.server == null) 
        	{
        		return;
             	}
        	try
        	{   
        	// create a new instance , which will run asynch.
        	final Socket connection = this.server.accept();
        	new Thread() { public void run() { new ClientThread(LanvaLioServer.this, connection); } }.start();
        	}
        	
        	catch(SocketException e)
        	{
        		System.err.println(e);
        	}
            catch(IOException i)
            {
            	System.err.println(i);
                          }
        }

	}
		
	public static synchronized void setNoOfUserConnected(int n)
	{
		LanvaLioServer.noOfUserConnected = n;
	}
	
	/**
	 * Setting false stops the accept loop after its current accept returns and each client loop
	 * after its current request.
	 */
	public void setServerRequired(boolean toggle)
	{
		this.serverRequired = toggle;
	}

}
