/*
 * Each call returns a fresh SessionStoreImpl, so separate calls share no sessions.
 */
package com.zallador.rules.runtime.session;

public class SessionStoreFactory {
    public static ISessionStore createSessionStore(){
        return new SessionStoreImpl();
    }
}
