package com.zallador.rules.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkHelper {
	

	/**
	 * retrieves the host name of the node that runs
	 * this code
	 * @return host name of the host/vm
	 * @throws UnknownHostException
	 */
	public static String retrieveHostName() throws UnknownHostException{
		// On Windows the value of COMPUTERNAME is returned as is, even when it is null.
		if (System.getProperty("os.name").startsWith("Windows")) {
			// Windows:
			return System.getenv("COMPUTERNAME");
		} else {
			// Unix
			String hostname = System.getenv("HOSTNAME");
			if (hostname != null) {
				return hostname;
			} else {
				// Only reached when HOSTNAME is unset; this lookup can throw UnknownHostException.
				return InetAddress.getLocalHost().getHostName();
			}
		}
	}

	/**
	 * retrieves the complete host name, including domain information
	 */
	public static String retrieveHostNameWithDomain() throws UnknownHostException{
		// Does a reverse lookup; if the name cannot be resolved, this gives the address text.
		return InetAddress.getLocalHost().getCanonicalHostName();
	}

	
}
