/*
 * Checked exception whose toString reports an invalid password as text.
 */
package lanvalio.exception;

public class InvalidPasswordException extends LanvaLioException
{
	public String toString()
	{
		return "You have specified an invalid password.";
	}
}
