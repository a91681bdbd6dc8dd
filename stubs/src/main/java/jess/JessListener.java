/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

import java.util.EventListener;

public interface JessListener extends EventListener {

	void eventHappened(JessEvent event) throws JessException;
}
