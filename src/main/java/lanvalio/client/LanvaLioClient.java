package lanvalio.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import lanvalio.server.LanvaLioServer;
import lanvalio.server.Resource;
import lanvalio.server.ServerReply;
import lanvalio.server.User;

/**
 * This class connects to LanvaLio.
 * It is responsible for setting up the connection to the LanvaLio server.
 *
 *
 */
public class LanvaLioClient extends Thread {

    /**
     * Creates a new LanvaLioClient object.
     *
     * Default port set to 0.
     * Internet address set to null.
     * This thread runs on a priority of 2.
     */
    public LanvaLioClient() {

        port = 0;
        address = null;
		cfg = new ClientCfg();
		cr = new ClientRequest();
        // MIN_PRIORITY + 1 is priority 2; the loop mostly sleeps.
        setPriority(Thread.MIN_PRIORITY + 1);
    }
	
	/**
	 * Reads server address and port from client.cfg, falling back to localhost and
	 * DEFAULT_SERVER_PORT, then opens the socket and object streams. Returns false after showing
	 * an error if the socket can't be opened. The caller must not start the thread in that case.
	 */
	public boolean connect(){

        try {
            FileInputStream fin = new FileInputStream("lanvalio" + File.separatorChar + "client" + File.separatorChar + "settings" + 																											  File.separatorChar + "client.cfg");

            ObjectInputStream oin = new ObjectInputStream(fin);
			try {
				cfg = (ClientCfg) oin.readObject();
				port = cfg.getPort();
				address = cfg.getIPAddress();
				oin.close();
				fin.close();
			} catch (ClassNotFoundException e) {
        		Resource.showWarningMessage("Class 'ClientCfg' not found.", "Class not found");

				// if cant find class 'ClientCfg', falls back to default settings.

				port = LanvaLioServer.DEFAULT_SERVER_PORT;
				try {
					address = InetAddress.getByName("localhost");
				} catch (UnknownHostException u) {
        			Resource.showWarningMessage("Server address not known.", "Warning");
				}
			}
		}catch(IOException ioe){

		// Here if exception occurs then make new settings for CLIENT config and file.
			// if file not found, make a new one.
			try {
				// Reached for a missing, unreadable or incompatible file (InvalidClassException is
				// an IOException). The file is overwritten with DEFAULT_SERVER_PORT and localhost.
				FileOutputStream fout = new FileOutputStream("lanvalio" + File.separatorChar + "client" + File.separatorChar + "settings" + File.separatorChar + "client.cfg");

				ObjectOutputStream oout = new ObjectOutputStream(fout);
				cfg.setPort(LanvaLioServer.DEFAULT_SERVER_PORT);
				port = cfg.getPort();
				try {
					cfg.setIPAddress(InetAddress.getByName("localhost"));
					address = cfg.getIPAddress();
					oout.writeObject(cfg);
				} catch (UnknownHostException u) {
        			// If localhost can't be resolved, no object is written and address keeps its
        			// previous value.
        			Resource.showWarningMessage("Server address not known.", "Warning");
				}
				oout.close();
				fout.close();
			}catch(IOException ioe1){
				// Here can't create the ClientCFG file.
				Resource.showWarningMessage("Can not make configuration file.", "Warning");				
			}
		}
        try {
            client = new Socket(address, port);

            is = client.getInputStream();
            os = client.getOutputStream();

            // The output stream is made first because the ObjectInputStream constructor blocks
            // until the server's stream header arrives.
            oos = new ObjectOutputStream(os);
            ois = new ObjectInputStream(is);

            oos.flush();
			return true;
        }catch (IOException ioe) {
				// Closes a half-opened socket before reporting the failure.
				try { if (client != null) client.close(); } catch (IOException e) {}
				Resource.showErrorMessage("Can not establish connection with the server", "Server not found");
    			return false;
		}
	}


    /**
     * Runs only if the object is collected; logoff does not close these streams.
     */
    protected void finalize() {
        try {
            oos.close();
            ois.close();
            os.close();
            is.close();
            client.close();
        } catch (IOException ioe) {
        }
    }

    public ClientRequest getClientRequest() {

        return (cr);
    }

    public boolean isClientLoggedIn(){
        return clientLogged;
    }

	
	public boolean isRequestAvailable(){
		return requestAvailable;
	}
	
    //Sends the logoff request to the mail server.

    public void logoff(User user) {
        // Does nothing when connect never made a socket.
        if (client == null)
            return;

        cr = new ClientRequest();
        cr.setRequest(ClientRequest.DISCONNECT);

        // Sends DISCONNECT without waiting for a reply; whatever request was in cr is replaced.
        cr.setUser(user);
        try {
            oos.writeObject(cr);
            oos.flush();
        } catch (IOException ioe) {
            Resource.showWarningMessage("An I/O exception occured while logging off the LanvaLio client.", "I/O exception");

            return;
        }
    }

    //Sends the login request to the mail server.
    public boolean logon(User user) {
        if (client == null)
            return false;

        cr = new ClientRequest();
        cr.setRequest(ClientRequest.CONNECT);

        cr.setUser(user);

        try {
            ServerReply reply;

            // Called before start(), so this thread reads the single reply to CONNECT without the
            // run loop reading the same stream.
            oos.writeObject(cr);

            try {
                reply = (ServerReply) ois.readObject();
            } catch (ClassNotFoundException cne) {
                Resource.showWarningMessage("Class 'ServerReply' not found.", "Class not found");
                return false;
            }

            // Only GRANTED returns true; an unlisted status returns false without a message.
            switch(reply.getStatus()) {

            case ServerReply.GRANTED:
                oos.flush();
                return true;

            case ServerReply.INVALID_USER_ID:
                Resource.showErrorMessage("You have specified an invalid user-id.", "Invalid user-id");
                oos.flush();
                return false;

            case ServerReply.INVALID_PASSWORD:
                Resource.showErrorMessage("You have specified an invalid password.", "Invalid password");
                oos.flush();
                return false;
            case ServerReply.ALREADY_ONLINE:
                Resource.showErrorMessage("Simultaneous logins not allowed.\nYou are alerady loged in via a different terminal.", "Already logged in");
                oos.flush();
                return false;
            default:
                oos.flush();
                break;
            }
        } catch (IOException ioe) {
            Resource.showWarningMessage("An I/O exception occured while logging to the LanvaLio client.", "I/O exception");

            return false;
        }
        return false;
    }


    // Sets the request that run() sends to the server next.
    public void prepareClientRequest(ClientRequest cr) {
        synchronized (this) {
            this.cr = cr;
        }
    }

    /**
     * Shows a message for the status and returns the mailbox only for INBOX_SENT. Every other
     * status, including unknown ones, gives null.
     */
    public Vector processServerReply(ServerReply sr) {
        switch(sr.getStatus()) {
        case ServerReply.GRANTED:
            Resource.showInfoMessage("You have successfully logged on to the LanvaLio server.", "Logged");
            return (null);

        case ServerReply.MAIL_SENT:
            Resource.showInfoMessage("Your mail was successfully sent.", "Mail sent");
			return (null);

        case ServerReply.MAIL_NOT_SENT:
            Resource.showWarningMessage("Your mail couldn't be sent to the destination.", "Mail not sent");
			return (null);

        case ServerReply.PROFILE_CHANGED:
			// Relies on cr still being the CHANGE_PROFILE request that produced this reply. Later
			// requests use the new password because run() rebuilds the user from Login each round.
			Login.currentUserPsw = cr.getNewProfile().getPassword();
			Resource.showInfoMessage("Your new account information has been successfully saved. \n Please remember your new settings.", "Profile changed");
			return (null);
        case ServerReply.PROFILE_NOT_CHANGED:
			Resource.showErrorMessage("Your new account information couldn't be saved.", "Profile not changed");
			return (null);

		case ServerReply.INBOX_SENT:
			return (sr.getMailBox()); 

        case ServerReply.INVALID_USER_ID:
            Resource.showErrorMessage("You have specified invalid user-id.", "Login Error");
            return (null);

        case ServerReply.INVALID_PASSWORD:
            Resource.showErrorMessage("You have specified invalid password.", "Login Error");
            return (null);

        case ServerReply.INBOX_NOT_SENT:
            Resource.showWarningMessage("Your inbox can't be found by the LanvaLio server.", "Inbox not found.");
            return (null);
		}
		return null;
	}


    public void run() {

        try {
            Vector serverVector = null;

            // Polls once a second. clientLogged is checked only between rounds, so after logout
            // the loop ends after the current exchange or sleep.
            while (clientLogged) {

                if (requestAvailable) {
                    // Cleared before sending, so a request raised during this exchange stays
                    // flagged and goes out next round.
                    this.requestAvailable = false;
					//Resets the userinfo every time a new request is about to be serviced.
                    cr.setUser(new User(Login.getCurrentUserID(),Login.getCurrentUserPsw()));
					                    
                    oos.writeObject(cr);

                    // Gets the server reply.
                    ServerReply sr = null;

                    try {
                        sr = (ServerReply) ois.readObject();
                    } 
                    catch (ClassNotFoundException cnfe) {
                        Resource.showWarningMessage("Class 'ServerReply' not found.", "Class not found");

                        // The reply is dropped and the loop goes on.
                        continue;
                    }// End of exception

                    // If send mail don't do anything.
                    // If check mail sets the inbox.mailBox to the ServerReply.mailBox vector.

                    if ((serverVector = processServerReply(sr))!= null) {
                        // That means the mailBox is returned by the server reply.
                        lanvalio.server.Inbox.setMailBox(serverVector);
                    }
                    oos.flush();
                } else {
                    try{
                        Thread.sleep(1000);
                    }catch(InterruptedException ie){
					}
                }// end of else
            }// end of while
        } catch (IOException ioe) {
            // Any stream error ends this thread for good.
            Resource.showWarningMessage("An I/O exception occured while logging to the LanvaLio client.", "I/O exception");
            return ;
		}
    }



    /**
     * Setting false makes run() return after its current round.
     */
    public void setClientLoggedIn(boolean inStatus) {
        clientLogged = inStatus;
    }

    public void setClientRequest(ClientRequest cr) {
        synchronized (this) {
            this.cr = cr;
        }
    }

	public void setRequestAvailable(boolean flag){
		requestAvailable = flag;
	}

/////////////////////////////////////////////////////////////////////////////


    // Flag that indicates cr has to be processed.
    private volatile boolean requestAvailable = false;

    // Port number of the LanvaLio server
    private int port;

    // Holds the IP address of the LanvaLio server 
    // the actual client will connect to.
    private InetAddress address;

    // Used to maintain the run() thread.
    private volatile boolean clientLogged = true;
    private Socket client;

    private InputStream is;
    private OutputStream os;

    private ObjectOutputStream oos;
    private ObjectInputStream ois;
    
    // Keeps a copy of this ClientRequest, when executing specific client request.
    // @see ClientRequest class.
    private ClientRequest cr = new ClientRequest();

	//Client Config
	private ClientCfg cfg;
}
