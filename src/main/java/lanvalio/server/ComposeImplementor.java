/*
 * Strategy that receives each Mail the compose form builds when Send is pressed.
 */
package lanvalio.server;

public interface ComposeImplementor
{
	void sendMail( Mail mail );
}
