/*
 * Builds the client's main window as a top-tabbed pane with Login, Inbox, Compose and Options
 * tabs, each with an icon read from a relative path under lanvalio/server/images. The Login tab
 * comes from a field initializer, which runs before the constructor body, while the other three
 * are created just before being added.
 */
package lanvalio.client;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public class ClientPanel extends JTabbedPane {

	/**
	 * Creates a new ClientPanel object.
	 *
	 */
	public ClientPanel() {
		super(JTabbedPane.TOP);

		addTab("Login", new ImageIcon("lanvalio" + File.separatorChar + "server" + 
			File.separatorChar + "images" + File.separatorChar + "login.gif"), loginTab); 

		inboxTab = new Inbox();

		addTab("Inbox", new ImageIcon("lanvalio" + File.separatorChar +
			"server" + File.separatorChar + "images" + File.separatorChar +
			"inbox.gif"), inboxTab); 

		composeTab = new Compose();

		addTab("Compose", new ImageIcon("lanvalio" + File.separatorChar + 
			"server" + File.separatorChar + "images" + File.separatorChar + 
			"compose.gif"), composeTab);

		optionsTab = new Options();

		addTab("Options", new ImageIcon("lanvalio" + File.separatorChar + 
			"server" + File.separatorChar + "images" + File.separatorChar + 
			"options.gif"), optionsTab);
	}


	/**
	 * Only the exact string "compose" switches tabs; any other value leaves the selection
	 * unchanged, and null throws from equals.
	 */
	public void setTab(String comp){
		if( comp.equals("compose")){
			this.setSelectedComponent(composeTab);
		}
	}


//////////////////////////////////////////////////////////////////////////////

	private Options optionsTab ;
	private Compose composeTab;
	private Inbox inboxTab ;
	private Login loginTab = new Login();

}
