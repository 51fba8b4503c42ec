package lanvalio.client;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Saved to client.cfg by LanvaLioClient.connect and read back from it. No serialVersionUID is
 * declared, so changing these fields makes old files fail to load. connect treats that failure as
 * an I/O error and rewrites the file with defaults.
 */
public class ClientCfg implements Serializable {

	/**
	 * Creates a new ClientCfg object.
	 *
	 */
	public ClientCfg() {
	}


	/**
	 * Creates a new ClientCfg object.
	 *
	 * @param port portNumber where LanvaLio server will listen for connections.
	 * @param netAddr IP address of the machine where the LanvaLio server is running.
	  */
	public ClientCfg(int port, InetAddress netAddr) {
		this();
		this.port = port;
		this.ipAddress = netAddr;
	}


	/**
	 * Gets the IP address of the LanvaLio server.
	 *
	 * @return IP address of the mail server.
	 */
	public InetAddress getIPAddress() {
		return (this.ipAddress);
	}


	/**
	 * Gets the port number of the LanvaLio server that will be used by all
	 * clients to connect.
	 *
	 * @return portNumber.
	 */
	public int getPort() {
		return (this.port);
	}


	/**
	 * Gets the stored server name.
	 *
	 * @return name of the mail server.
	 */
	public String getServerName() {
		return (this.serverName);
	}


	/**
	 * Sets IP Address.
	 *
	 * @param ipAddress IP address of the machine that runs the LanvaLio server.
	  */
	public void setIPAddress(InetAddress ipAddress) {
		synchronized (this) {
			this.ipAddress = ipAddress;
		}
	}


	/**
	 * Sets port number.
	  *
	 * @param port port number where the LanvaLio server will listen for incoming
	 * connections.
	 */
	public void setPort(int port) {
		this.port = port;
	}


	public void setServerName(String s) {
		synchronized (this) {
			serverName = s;
		}
	}



	///////////////////////////////////////////////////////////////////////////// 


	private int port = 0;
	/**
	 * Defaults are port 0, an empty server name and a null address until they are set or read from
	 * the file.
	 */
	private String serverName = new String();
	private InetAddress ipAddress = null;
}
