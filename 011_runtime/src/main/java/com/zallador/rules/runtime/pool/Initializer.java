/*
 * Holds one process-wide flag for whether the Jess listener is enabled. The single instance is
 * created in a static block, so getInstance never returns null, and the flag stays false until
 * set.
 */
package com.zallador.rules.runtime.pool;

import com.zallador.rules.utils.log.NoLogTesting;

/**
 * Singleton holding whether the Jess listener is enabled.
 */
@NoLogTesting
class Initializer {

    private static Initializer singleton;

    private boolean jessListenerEnabled;

    static {
        singleton = new Initializer();
    }

    static Initializer getInstance() {
        return singleton;
    }

    boolean isJessListenerEnabled() {
        return this.jessListenerEnabled;
    }

    void setJessListenerEnabled(boolean jessListenerEnabled) {
        this.jessListenerEnabled = jessListenerEnabled;
    }

}
