package com.zallador.rules.runtime.session;

import com.zallador.rules.runtime.exception.SessionNotFoundException;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores sessions by their session id. A session id can be created with or
 * without a stored session object.
 */
class SessionStoreImpl implements ISessionStore {

	/**
	 * Map of all sessions.
	 */
	private final Map<String, Session> sessionStore = new ConcurrentHashMap<>();

	@Override
	public String createSession(boolean doCreateSessionObject) {
		String retSessionId;
		retSessionId = SessionIdGenerator.generateSessionId();
		// Without a session object the id is only returned. getSession throws for it until a
		// session is stored.
		if (doCreateSessionObject) {
			sessionStore.put(retSessionId, new Session(retSessionId));
		}

		return retSessionId;
	}

	@Override
	public String createSubSession(String sessionId) {
		String retSessionId;
		do {
			retSessionId = this.getSubSessionId(sessionId);
		} while (sessionStore.putIfAbsent(retSessionId, new Session(retSessionId)) != null);
		return retSessionId;

	}

	/**
	 * Generates the session id for the sub session. The session id for the sub session is created out of the main session id and the first
	 * free index.
	 * 
	 * @param sessionId
	 *            id of the main session.
	 * @return the id for the sub session.
	 */
	private String getSubSessionId(String sessionId) {
		String subSessionId = sessionId;

		// The first unused suffix from 1 is taken. For example, with "abc_1" stored, "abc" yields
		// "abc_2". Suffixes freed by closeSession are reused.
		long index = 1;
		do {
			subSessionId = sessionId + "_" + index++;
		} while (sessionStore.containsKey(subSessionId));

		return subSessionId;
	}

	@Override
	public void closeSession(String id) {
		sessionStore.remove(id);
	}

	@Override
	public Session getSession(String sessionId) {
		// An unknown id throws instead of returning null.
		Session session = sessionStore.get(sessionId);
		if (session != null) {
			return session;
		} else {
			throw new SessionNotFoundException(sessionId);
		}
	}

	@Override
	public Collection<Session> getAllSessions() {
		// This is a live view of the map, so later additions and removals show through.
		return sessionStore.values();
	}

}
