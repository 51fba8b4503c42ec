package lanvalio.server;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

/**
 * Implementers are also action and item listeners. Options calls setupAllPanels from its
 * constructor to build its tabs.
 */
public interface PanelSetup extends ActionListener,ItemListener {

	/* A panel with a setupAllPanels method can do all the routine stuffs like creating, linking, laying out 
	components in itself. Therefore, by defining an interface with "setupAllPanels" method, we make sure that 
	every panel needs to have this method implemented for the internal setting needed		*/

	public void setupAllPanels();

}
