/*
 * Base checked exception the others extend; toString returns a fixed warning.
 */
package lanvalio.exception;

public class LanvaLioException extends Exception
{
	public String toString()
	{
		return "LanvaLio Exception : this may cause the software to halt !";
	}
}
