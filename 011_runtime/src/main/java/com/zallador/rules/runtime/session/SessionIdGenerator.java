package com.zallador.rules.runtime.session;

import java.util.UUID;

/**
 * Responsible for creating random session Ids from a huge range of values.
 * 
*/
class SessionIdGenerator {

	/**
	 * Generate session id.
	 * 
	 * @return the session's Id
	 */
	static String generateSessionId() {
	    // UUID text has no underscore, so appended "_n" sub-session suffixes stay distinct.
	    return UUID.randomUUID().toString();
	}

}
