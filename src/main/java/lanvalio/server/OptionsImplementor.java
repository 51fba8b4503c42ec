/*
 * Handles checked password (User) and server (ServerCfg) changes from the Options tabs.
 */
package lanvalio.server;

public interface OptionsImplementor {

	public void changePasswordSettings(User newSettings);
	public void changeServerSettings(ServerCfg newSettings);

}
