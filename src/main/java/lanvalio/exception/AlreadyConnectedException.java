/*
 * Checked exception whose toString returns a fixed not-logged-in message.
 */
package lanvalio.exception;

public class AlreadyConnectedException extends LanvaLioException
{
	public String toString()
	{
		return "You are not logged in to this server.";
	}
}
