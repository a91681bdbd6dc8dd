// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Facts about the running server. */
public class ServerAPI {
	/** The local host name ("localhost" when it cannot be found). */
	public static String getServerName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
