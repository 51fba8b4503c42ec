package lanvalio.server;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Cursors, fonts and message dialogs shared as statics, so every panel looks and behaves the same.
 */
public final class Resource {

public static Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
public static Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
public static Font directionFont1 = new Font("SansSerif",Font.BOLD,20);
public static Font directionFont2 = new Font("SansSerif",Font.ITALIC,15);
public static Font directionFont3 = new Font("SansSerif",Font.ITALIC,10);
public static Font mailFont = new Font("SansSerif",Font.BOLD,15);
public static Font softFont = new Font("SansSerif",Font.ITALIC,15);


/**
 * Only a JFrame ancestor is changed. A component with no JFrame above it, such as one inside a
 * JDialog, is left as it is.
 */
public static void setFrameCursor(Component frame,Cursor newCursor){

	// This method takes a component and a cursor and tries to set the cursor of the frame to that. It passes itself
	// to the parent until the frame is reached or until there are no parents to pass this object
	
	Component cur = frame;
	while (cur!=null){
		if (cur instanceof JFrame){
			cur.setCursor(newCursor);
			break;
		}
		cur = cur.getParent();
	}

}	// setFrameCursor
	
/**
 * Selects whichTab in the nearest JTabbedPane ancestor. JTabbedPane throws
 * IllegalArgumentException if whichTab is not one of its tabs.
 */
public static void setTab(Component tabpanel, Component whichTab){

	Component cur = tabpanel;
	while (cur!=null){
		if(cur instanceof JTabbedPane){
			((JTabbedPane)cur).setSelectedComponent(whichTab);
			break;
		}
		cur = cur.getParent();
	}
} // setTab


	/**
	 * With a null parent the modal dialog is centred on the screen and blocks until it is closed.
	 */
	public static void showErrorMessage(String errorMessage,String errorTitle){

	// This is useful to display the error messages from all the places in the same way

		JOptionPane.showMessageDialog(null,errorMessage,errorTitle,JOptionPane.ERROR_MESSAGE);

	}	// showErrorMessage

	public static void showInfoMessage(String infoMessage,String infoTitle){

	// This is useful to display the Information messages from all the places in the same way

		JOptionPane.showMessageDialog(null,infoMessage,infoTitle,JOptionPane.INFORMATION_MESSAGE);

	}	// showInfoMessage

	public static void showWarningMessage(String warningMessage,String warningTitle){

	// This is useful to display the Warning messages from all the places in the same way

		JOptionPane.showMessageDialog(null,warningMessage,warningTitle,
		JOptionPane.WARNING_MESSAGE);

	}	// showWarningMessage

}	// Resource class definition
