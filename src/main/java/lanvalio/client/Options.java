package lanvalio.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import lanvalio.server.OptionsImplementor;
import lanvalio.server.Resource;
import lanvalio.server.ServerCfg;
import lanvalio.server.User;

/**
	Represents the client Options functionality
*/

public class Options extends lanvalio.server.Options implements OptionsImplementor
{
	/**
		Constructor
	*/

	public Options()
	{
		// Supplies this object to the base class as its OptionsImplementor, so the client change
		// methods below are the ones it holds.
		setOptionsImplementor(this);			//	set options implementor
	}

	/**
		Perform the password changes
		@param user User instance holding the details
	*/

	public void changePasswordSettings(User user)
	{
		//	check if the client has logged on
		if(Startup.mailClient == null)
		{
			// Options treats a null mailClient as not logged in; without it there is no connection
			// to carry the request.
			Resource.showWarningMessage("You must login to the server before making any changes.","Not logged in");				//	show error message
			return;
		}

		//	check if the current user psw and old fields user psw match

		if(!(user.getOldPassword() .equals(Login.getCurrentUserPsw())))
		{
			// The old password is checked locally against the one kept at login. getOldPassword()
			// must not return null, since equals is called on it.
			Resource.showWarningMessage("Your old password is incorrect or you have not logged in to LanvaLio server.","Incorrect password");				//	show error message
			return;
		}

		// Forces the new profile onto the logged-in account, whatever ID the form held.
		user.setUserID(Login.getCurrentUserID());

		ClientRequest request = new ClientRequest();
		request.setRequest(ClientRequest.CHANGE_PROFILE);					//	request id for changing user profile
		// The request is authorised with the current credentials; the new ones travel only inside
		// the profile.
		request.setUser(new User(Login.getCurrentUserID(),Login.getCurrentUserPsw()));
		request.setNewProfile(user);													//	sets the new profile

		//	hand the request to the client and flag it as available

		Startup.mailClient.prepareClientRequest(request);
		Startup.mailClient.setRequestAvailable(true);					//	set request available flag to true
	}

	/**
		Perform the server settings changes options changes
		@param server instance holding the details
	*/

	public void changeServerSettings(ServerCfg server)
	{
		ClientCfg client = new ClientCfg();
		client.setPort(server.getPort());
		client.setServerName(server.getName());
		client.setIPAddress(server.getIPAddress());

		FileOutputStream file;
		ObjectOutputStream stream;

		try
		{
			// The path is relative to the working directory. An existing file is overwritten, and
			// a missing settings folder raises IOException.
			file = new FileOutputStream(new StringBuffer("lanvalio").append(File.separatorChar) .append("client") .append(File.separatorChar) .append("settings") .append(File.separatorChar) .append("client.cfg") .toString());
			stream = new ObjectOutputStream(file);
			stream.writeObject(client);
			stream.close();
			file.close();

			Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);				//	set the cursor
			Resource.showInfoMessage("Your new settings have been saved. \n You must restart the LanvaLio Client to implement the new settings.","Settings saved");
		}
		catch(IOException IOExc)
		{
			Resource.setFrameCursor(this,Resource.DEFAULT_CURSOR);				//	set the cursor
			Resource.showErrorMessage("Can not save the client settings.","Settings not saved");
		}
	}
}
