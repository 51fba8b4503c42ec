/*
 * Checked exception whose toString reports an unknown user-id to the caller.
 */
package lanvalio.exception;

public class InvalidUserIDException extends LanvaLioException
{
	public String toString()
	{
		return "The specified user-id is not known to the system.";
	}
	
}
