/*
 * Logs each Jess engine event as a trace line under code "0400", tagged with the current session
 * id. A switch on the numeric event type picks a prefix for fact, rule-fired, reset and clear
 * events. Every event then gets its event name and object appended.
 */
package com.zallador.rules.runtime.pool;

import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;
import com.zallador.rules.utils.log.NoLogTesting;

import jess.Activation;
import jess.JessEvent;
import jess.JessListener;

public class JessEventHandler implements JessListener {
	
	public static final int EVENT_MASK_NONE = 0x0;
	public static final int EVENT_MASK_FIRE   = 0x0002;
	public static final int EVENT_MASK_DEFAULT = 0x1812;
	public static final int EVENT_MASK_RUN = 0x3816;
	public static final int EVENT_MASK_ALL = 0xC079FFFF;
	
	/**
	 * Stays null until setSessionId is called, and is passed to the trace call as it is.
	 */
	private String sessionId;
	
	@NoLogTesting
	public void eventHappened(JessEvent je) {
		int type = je.getType();
		StringBuilder sb = new StringBuilder();
		switch (type) {
		case 16: // fact event
			sb.append("FACT EVENT: ");
			break;
		case 2: // rule fired
			// Only for type 2 is the event object cast to Activation, so the fired rule's name can
			// be added to the prefix.
			Activation a = (Activation) je.getObject();
			String ruleName = a.getRule().getName();
			sb.append("DEFRULE_FIRED EVENT: " + ruleName + "; ");
			break;
		case 4096: // reset
			sb.append("RESET EVENT: ");
			break;
		case 2048: // clear
			sb.append("CLEAR EVENT: ");
			break;
		default:
			break;
		}
		// Event types that match no case get no prefix but still end up with this name and object
		// part.
		sb.append(String.format("Type=\"%s\", Object=\"%s\"", JessEvent.getEventName(type), je.getObject()));
		CoreLoggingHandler.getInstance().trace("0400", sessionId, sb.toString());
	}
	
	@NoLogTesting
	public String getSessionId() {
		return sessionId;
	}
	
	@NoLogTesting
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	
}
