package lanvalio.client;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import lanvalio.server.Mail;
import lanvalio.server.User;

/**
 * One serialized object per request on the client's object stream, with request set to one of the
 * constants below. The client reads one ServerReply back for each, except DISCONNECT.
 */
public class ClientRequest implements Serializable {
	public static final int CHANGE_PROFILE = 5;

/*
these finals are used for client requests to the mail server.
    * If new client request is to be added, add new final for that.
 */
	public static final int CHECK_MAIL = 4;
	public static final int CONNECT = 1;
	public static final int DELETE_MAIL = 6;
	public static final int DISCONNECT = 2;
	public static final int MAIL_DELETED = 7;
	public static final int SEND_MAIL = 3;


	/**
	 * Creates a new ClientRequest object.
	 *
	 */
	public ClientRequest() {
	}


	/**
	 * Creates a new ClientRequest object.
	 *
	 * @param inRequest Type of request sent from the client to the server.
	 * See constants for this class.
	 * @param inUserID User's mail address.
	 * @param inPassword Password that has to match for the specified user id.
	 */
	public ClientRequest(int inRequest, String inUserID, String inPassword) {
		this();
		setRequest(inRequest);
		setUserID(inUserID);
		setPassword(inPassword);
	}


	/**
	 * Creates a new ClientRequest object.
	 *
	 * @param inRequest Type of request sent from the client to the server.
	 * See constants for this class.
	 * @param inUserID User's mail address.
	 * @param inPassword Password that has to match for the specified user id.
	  */
	public ClientRequest(int inRequest, String inUserID, String inPassword,
			Vector inMailBox ,User inUser) {
		this();
		setRequest(inRequest);
		// A null inMailBox throws NullPointerException here, before user id, password and user are
		// set.
		setMailBox(inMailBox);
		setUserID(inUserID);
		setPassword(inPassword);
		setUser(inUser);
	}


	/**
	 * Creates a new ClientRequest object.
	 *
	 * @param inRequest Type of request sent from the client to the server.
	 * See constants for this class.
	 * @param inUser User's information.
	 */
	public ClientRequest(int inRequest,User inUser) {
		this();
		setRequest(inRequest);
		// inUser must not be null; setUser copies its fields instead of keeping the reference.
		setUser(inUser);
	}


	/**
	 * Returns user's information.
	 *
	 * @return user's information.
	 */
	public User getCurrentProfile() {
		return (user);
	}


	/**
	 * Gets the actual mail that the user has sent.
	 *  returns Mail.
	  */
	public Mail getMail() {
		return mail;
	}


	/**
	 * Gets the vector that contains all the mails for the user.
	 *
	 * @return mailBox
	  */
	public Vector getMailBox() {
		// Returns the internal vector itself, so a caller's changes show up in this request.
		return (mailBox);
	}


	/**
	 * Gets user's new information
	 *
	 * @return newUserProfile
	 */
	public User getNewProfile() {
		return (newUserProfile);
	}


	/**
	 * Gets the attribute indicating user's existing password.
	 *
	 * @return old password
	 */
	public String getOldPassword() {
		return (user.getPassword());
	}


	/**
	 * Gets the password specified by the user.
	 *
	 * @return password
	 */
	public String getPassword() {
		return (password);
	}


	/**
	 * Gets the request attribute of the client.
	 *
	 * @return request
	 */
	public int getRequest() {
		return (request);
	}


	/**
	 * Returns user's information.
	 *
	 * @return user's information.
	 */
	public User getUser() {
		return (user);
	}


	/**
	 * Gets the user id specified by the user.
	 *
	 * @return userID.
	 */
	public String getUserID() {
		return (userID);
	}


	/**
	 * Sets the mail that will be sent to the resipient.
	 *
	 * @param mail actual mail that the user has sent.
	 */
	public void setMail(Mail mail) {
		synchronized (this) {
			this.mail = mail;
		}
	}


	/**
	 * Sets mail box for the user.
	 *
	 * @param mailBox Vector that contains all the mails for the user.
	  */
	public void setMailBox(Vector mailBox) {
		synchronized (this) {
			// Appends to the existing vector instead of replacing it, so two calls keep both sets.
			// Each element must be a Mail or a ClassCastException is thrown.
			for (Enumeration e = mailBox.elements(); e.hasMoreElements();) {
				this.mailBox.add((Mail) e.nextElement());
			}
		}
	}


	/**
	 * Sets user's new information.
	 *
	 * @param inUser user's new information.
	  */
	public void setNewProfile(User inUser) {
		synchronized (this) {
			this.newUserProfile = inUser;
		}
	}


	/**
	 * Sets the password specified by the user.
	 *
	 * @param password Password that has to match for the specified user id.
	 */
	public void setPassword(String password) {
		synchronized (this) {
			this.password = password;
		}
	}


	/**
	 * Sets the request attribute of the client.
	 *
	 * @param request Type of request sent from the client to the server.
	 * See constants for this class.
	 */
	public void setRequest(int request) {
		this.request = request;
	}


	/**
	 * Sets user's information.
	 *
	 * @param inUser user's information
	  */
	public void setUser(User inUser) {
		// Copies four fields into this request's own User instead of keeping inUser; a null inUser
		// throws NullPointerException.
		synchronized (this) {
			//copies the given user's information into the existing user.
			user.setUserID(inUser.getUserID());
			user.setPassword(inUser.getPassword());
			user.setOldPassword(inUser.getOldPassword());
			user.setCreationDate(inUser.getCreationDate());
		}
	}


	/**
	 * Sets the user id specified by the user.
	 *
	 * @param userID User's mail address.
	 */
	public void setUserID(String userID) {
		synchronized (this) {
			this.userID = userID;
		}
	}


	/////////////////////////////////////////////////////////////////////////// 


	// For Login request
	private int request = 0;
	/**
	 * Fields start as empty objects, not null, so getters on a bare request return usable values.
	 */
	private Vector mailBox = new Vector();
	private String userID = new String();
	private String password = new String();
    //This user object is to be added to the corresponding other objects.
    private User user = new User();
    private User newUserProfile = new User();

	// For sending mail request.
	private Mail mail = new Mail();
}
