/*
 * Holds one host entry's connection settings as public fields and defines its identity for use as
 * a map key: entries with an ID match by ID, and entries without one match by host name. getUri
 * builds an rdp URI that carries the ID as a dbid query parameter when present.
 */
package ca.belrono.remoterlib;

import android.net.Uri;

import java.util.UUID;

public class HostSettings 
{
	public UUID ID;			// unique ID of the host entry
	public String hostName;
	public String ipAddress;
	public String domain;
	public String username;
	public String password;
	public int width, height;
	public int orientation;
	public int colorBits = 16;
	public byte[] certThumbprint;
	public boolean disableZoom;
	public boolean hideMenu;
	public boolean requireTLS;
	
	public static final int CONNECTION_TYPE_RDP = 0;
	public static final int CONNECTION_TYPE_RFB = 1;
	public int type;
	public int tcpPort;
	public String title;
	public HostList Properties = new HostList(this);
	
	@Override
	public boolean equals(Object otherSettings) 
	{		
		if (otherSettings instanceof HostSettings)
		{
			HostSettings other = (HostSettings)otherSettings;
			// An entry without an ID never equals one with an ID, even when both have the same
			// host name.
			return (ID != null && ID.equals(other.ID)) 
				|| (ID== null && other.ID == null && hostName.equals(other.hostName));
		}
		else
			return false;		
	}
	
	public HostSettings()
	{
		
	}
	
	public Uri getUri ()
	{
		return Uri.parse("rdp://" + hostName + (ID == null ? "" : ("/?dbid=" + ID.toString())));
	}
	@Override
	public int hashCode()
	{
		return ID != null ? ID.hashCode() : hostName.hashCode();
	}
}
