/*
 * Callbacks for deleting a Mail, forwarding, and replying to a given User.
 */
package lanvalio.server;

public interface InboxImplementor
{
	boolean deleteMail( Mail mail );
	void forward();
	void reply( User from );
}
