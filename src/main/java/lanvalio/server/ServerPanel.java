/*
 * Builds the main tabbed window of the server, with Login, Administration, Inbox, Compose and
 * Options tabs in that order. Each tab has an icon from a relative images folder. loginTab is
 * created by its field initializer, which Java runs after the super call and before the rest of
 * the constructor, so it exists when the first addTab uses it. setTab switches only to the Compose
 * tab, and only for the exact string "compose"; any other value leaves the selection unchanged.
 */
package lanvalio.server;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public class ServerPanel extends JTabbedPane {

	

	public ServerPanel() {
		
		super(JTabbedPane.TOP);
		addTab("Login",new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"login"+".gif"),loginTab);
		adminTab = new Admin();
		addTab("Administration",new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"admin"+".gif"),adminTab);
		inboxTab = new Inbox();
		addTab("Inbox",new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"inbox"+".gif"),inboxTab);
		composeTab = new Compose();
		addTab("Compose",new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"compose"+".gif"),composeTab);
		optionsTab = new Options();
		addTab("Options",new ImageIcon("lanvalio"+File.separatorChar+"server"+File.separatorChar+"images"+File.separatorChar+"options"+".gif"),optionsTab);

	}

	private  Login loginTab = new Login();
	private  Admin adminTab;
	private  Inbox inboxTab;
	private  Compose composeTab;
	private  Options optionsTab;

	public void setTab(String tab){
		if (tab.equals("compose"))
			setSelectedComponent(composeTab);
	 };


}
