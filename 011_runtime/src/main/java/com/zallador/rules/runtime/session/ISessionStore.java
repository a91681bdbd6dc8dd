package com.zallador.rules.runtime.session;

import java.util.Collection;

/**
 * The Interface ISessionStore.
 */
public interface ISessionStore {

    /**
     * Create a new session and returns the session ID.
     * @param doCreateSessionObject if true a Session object must be created and stored in the store.
     * @return the id of the new session
     */
    String createSession(boolean doCreateSessionObject);

    /**
     * Close the session associated with this ID and remove the session from SessionStore.
     * 
     * @param SessionId the id of the session to close
     */
    void closeSession(String SessionId);

    /**
     * Gets the session.
     * 
     * @param SessionId the id of the session to retrieve
     * @return the session associated with the passed session ID
     */
    Session getSession(String SessionId);

    /**
     * Creates a sub session and returns its Id.
     * 
     * @param SessionId the id of the parent session
     * @return the id of the created sub session
     */
    String createSubSession(String SessionId);

    /**
     * Gets all the sessions.
     * 
     * @return all the sessions
     */
    Collection<Session> getAllSessions();

}
