/*
 * Makes the shared inbox panel its own InboxImplementor, so Delete queues a DELETE_MAIL request
 * with the current login on the running mail client and returns true once it is queued. The panel
 * therefore drops the mail before the server answers; with no mail client it shows an error and
 * returns false.
 */
package lanvalio.client;

import lanvalio.server.InboxImplementor;
import lanvalio.server.Mail;
import lanvalio.server.Resource;

public class Inbox extends lanvalio.server.Inbox implements InboxImplementor {

	/**
	 * Creates a new Inbox object.
	 *
	 */
	public Inbox() {
		setInboxImplementor(this);
	}


	public boolean deleteMail(Mail mail) {
		ClientRequest cr = new ClientRequest(ClientRequest.DELETE_MAIL,Login.getCurrentUserID(),
		Login.getCurrentUserPsw());

			cr.setMail(mail);
			if (Startup.mailClient != null) {
				Startup.mailClient.prepareClientRequest(cr);
				Startup.mailClient.setRequestAvailable(true);
				return true;
			} else {
				Resource.showErrorMessage("You must login before deleting any mail.", "Not logged in");
				return false;
			}		

	}
}
