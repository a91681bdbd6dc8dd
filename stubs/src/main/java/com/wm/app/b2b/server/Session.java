// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import java.util.UUID;

/** The client session a service runs in. */
public class Session {
	private final String sessionID;

	public Session() {
		this(UUID.randomUUID().toString());
	}

	public Session(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getSessionID() {
		return sessionID;
	}
}
