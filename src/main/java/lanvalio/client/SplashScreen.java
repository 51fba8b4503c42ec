package lanvalio.client;

/**
	This is the Startup Screen. While the files are getting compiled this splash screen will be displayed to the user.
*/

public class SplashScreen extends lanvalio.server.SplashScreen
{
	/**
		Constructor
	*/

	public SplashScreen()
	{
		// Runs after the base constructor has built the label, and replaces its text with the
		// client wording.
		copyRightLabel.setText("LanvaLio Client 1.0  \u00A9 J.Sample. All Rights Reserved. 1999 - 2000.");				//	sets the copyright text
	}
}
