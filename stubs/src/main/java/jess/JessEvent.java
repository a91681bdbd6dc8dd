/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

import java.util.EventObject;

/**
 * Carries an event's type code, object and context; getEventName masks off the MODIFIED and
 * REMOVED bits, names the base type (else "EVENT_" plus its number), then appends each set flag.
 */
public class JessEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static final int DEFRULE_FIRED = 2;
	public static final int FACT = 16;
	public static final int CLEAR = 2048;
	public static final int RESET = 4096;
	public static final int MODIFIED = 1 << 30;
	public static final int REMOVED = 1 << 31;

	private final int type;
	private final Object object;
	private final transient Context context;

	public JessEvent(Object source, int type, Object object, Context context) {
		super(source);
		this.type = type;
		this.object = object;
		this.context = context;
	}

	public int getType() {
		return type;
	}

	public Object getObject() {
		return object;
	}

	public Context getContext() {
		return context;
	}

	public static String getEventName(int type) {
		StringBuilder sb = new StringBuilder();
		switch (type & ~(MODIFIED | REMOVED)) {
		case DEFRULE_FIRED:
			sb.append("DEFRULE_FIRED");
			break;
		case FACT:
			sb.append("FACT");
			break;
		case CLEAR:
			sb.append("CLEAR");
			break;
		case RESET:
			sb.append("RESET");
			break;
		default:
			sb.append("EVENT_").append(type & ~(MODIFIED | REMOVED));
			break;
		}
		if ((type & MODIFIED) != 0) {
			sb.append(" | MODIFIED");
		}
		if ((type & REMOVED) != 0) {
			sb.append(" | REMOVED");
		}
		return sb.toString();
	}
}
