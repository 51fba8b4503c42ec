/*
 * Checked exception whose toString reports an unknown address as text.
 */
package lanvalio.exception;

public class InvalidAddressException extends LanvaLioException
{
	public String toString()
	{
		return "You have specified unknown address.";
	}
}
