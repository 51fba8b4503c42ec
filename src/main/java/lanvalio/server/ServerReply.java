package lanvalio.server;

import java.io.Serializable;
import java.util.Vector;

/**
 * Travels back to clients through Java serialization, so field changes alter what they receive.
 */
public class ServerReply implements Serializable {

	// This object denotes the reply by the server which the Individual entry points request back.
	// similar to protocols of a presentation layer

	private Exception exp = new Exception();
	/**
	 * 0 matches none of the status codes 1 to 12, so a reply whose status was never set can be
	 * told apart.
	 */
	private int status = 0;
	/**
	 * getMailBox returns this same Vector, so changes made by callers show in the reply.
	 */
	private Vector mailBox = new Vector();

	// the following are the status
	public static final int INVALID_USER_ID = 1;
	public static final int INVALID_PASSWORD = 2;
	public static final int MAIL_SENT = 3;
	public static final int MAIL_NOT_SENT = 4;
	public static final int INBOX_SENT = 5;
	public static final int INBOX_NOT_SENT = 6;
	public static final int PROFILE_CHANGED = 7;
	public static final int PROFILE_NOT_CHANGED = 8;
	public static final int GRANTED = 9;
	public static final int ALREADY_ONLINE = 10;
	public static final int MAIL_DELETED = 11;
	public static final int MAIL_NOT_DELETED = 12;

	public Exception getException(){
		return exp;
	}	// getException


	public Vector getMailBox(){
		return mailBox;
	}	// getMailbox

	public int getStatus(){
		return status;
	}	// getStatus

	public void setException(Exception newExp){
		synchronized(this){
			exp = newExp;
		}
	}	// setException

	public void setMailBox(Vector newMailBox){
		synchronized(this){
			mailBox =newMailBox;
		}
	}
	public void setStatus(int newStatus){
		status = newStatus;
	}	// setStatus


}	// class Definition
