/*
 * Keeps sessions in a concurrent map keyed by id: createSession makes UUID ids, createSubSession
 * derives unused suffixed ids from a parent id, and getSession throws SessionNotFoundException for
 * absent ids.
 */
package com.zallador.rules.runtime.session;

import com.zallador.rules.runtime.exception.SessionNotFoundException;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SessionStoreImpl implements ISessionStore {

	private final Map<String, Session> sessionStore = new ConcurrentHashMap<String, Session>();
		
	@Override
	public String createSession(boolean createSessionObject) {
		String sessionId = SessionIdGenerator.generateSessionId();
		if (createSessionObject) {
			// Without the flag only an id comes back; getSession on it throws.
			sessionStore.put(sessionId, new Session(sessionId));
		}
        return sessionId;
    }

	@Override
	public synchronized String createSubSession(String sessionId)
	{
		String subSessionId = getSubSessionId(sessionId);
		sessionStore.put(subSessionId, new Session(subSessionId));
        return subSessionId;
	}

	private String getSubSessionId(String sessionId) {
		//append sequential to get a unique sub session id
		long i = 1;
		String subSessionId;
		do
		{
			// Parent "abc" gives "abc_1", or "abc_2" when "abc_1" is taken; the parent need not
			// exist.
			subSessionId = sessionId + "_" + i;
			i++;
		}
		while (sessionStore.containsKey(subSessionId));
		
		return subSessionId;
	}
	
	@Override
	public void closeSession(String sessionId) {
        sessionStore.remove(sessionId);
    }

	@Override
	public Session getSession(String sessionId) {
		Session session = sessionStore.get(sessionId);
		if (session != null) {
			return session;
		} else {
			throw new SessionNotFoundException(sessionId);
		}
	}

	@Override
	public Collection<Session> getAllSessions() {
		// A live view of the map, so later puts and removes show through.
		return sessionStore.values();
	}

}
