/*
 * Checked exception whose toString says the caller is not logged in.
 */
package lanvalio.exception;

public class InvalidSessionException extends LanvaLioException
{
	public String toString()
	{
		return "You are not logged in to this server.";
	}
}
