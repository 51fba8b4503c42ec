/*
 * Sends composed mail through the running client by wrapping it in a SEND_MAIL request carrying
 * the logged-in user's id and password.
 */
package lanvalio.client;

import lanvalio.server.ComposeImplementor;
import lanvalio.server.Mail;
import lanvalio.server.Resource;

public class Compose extends lanvalio.server.Compose implements ComposeImplementor {

	/**
	 * Creates a new Compose object.
	 *
	 */
	public Compose() {
		setComposeImplementor(this);
	}


	public void sendMail(Mail mail) {
		ClientRequest cr = new ClientRequest(ClientRequest.SEND_MAIL,Login.getCurrentUserID(),
		Login.getCurrentUserPsw());
			
			mail.setFrom(Login.getCurrentUserID());

			cr.setMail(mail);
			if (Startup.mailClient != null) {
				Startup.mailClient.prepareClientRequest(cr);
				// The flag is set after the request is stored, so the client's one-second polling
				// loop sends this request on its next pass.
				Startup.mailClient.setRequestAvailable(true);
			} else {
				Resource.showErrorMessage("You must login before sending any mail.", "Not logged in");
			}		

	}
}
