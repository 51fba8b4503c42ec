/*
 * Holds a server's port, name and IP address as a serializable value, which
 * Options.changeServerSettings writes to server.cfg. Fields left unset stay at port 0, an empty
 * name and a null address. The two-argument constructor leaves the address null.
 */
package lanvalio.server;

import java.io.Serializable;
import java.net.InetAddress;

public class ServerCfg implements Serializable {

	// this class describes a server profile

	private int port = 0;
	private String name = new String();
	private InetAddress ipAddress = null;

	public ServerCfg(){
		
	}

	public ServerCfg(int p,String n){
		this();
		port = p;
		name = n;
	}	// constructor

	public ServerCfg(int p,String n,InetAddress ipAdd){
		this();
		port = p;
		name = n;
		ipAddress = ipAdd;
	}	// constructor 2

	public InetAddress getIPAddress(){
		return ipAddress;
	}	// getIP address

	public String getName(){
		return name;
	}	// getName

	public int getPort(){
		return port;
	}	// getPort

	public void setIPAddress(InetAddress newIP){
		synchronized(this){
			ipAddress = newIP;
		}
	}	// setIPAddress
	public void setName(String newName){
		synchronized(this){
			name = newName;
		}
	}	// setName
	public void setPort(int newPort){
		port = newPort;
	}	// setPort


}	// Server Profile
