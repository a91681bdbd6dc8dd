package com.zallador.rules.eventrule;

import jess.Context;
import jess.Fact;
import jess.JessEvent;
import jess.JessException;
import jess.JessListener;
import jess.Rete;
import jess.Value;

/**
 * This is a fact listener responsible for generating DataChangedFact
 * which holds data about a data model that has changed and needs to be processed.
 *
 * @param <T>
 * 			The IDataModelFact type
 * @param <K>
 * 			The DataChangedFact type
 */
public abstract class AbstractGenericDataChangedListener<T, K> implements JessListener {

	/**
	 * The EVENT mask combines two bits, so that the event is detected
	 * whether it arrives individually or in a group.
	 */
	private static int EVENT_MASK = (1<<30)  | (1<<4)   ;
	
	@Override
	public void eventHappened(JessEvent event) throws JessException {
		// Only events whose type equals EVENT_MASK are handled; all other events are ignored
		// without error.
		if (event.getType() == EVENT_MASK) {
			Context context = event.getContext();
			Rete engine = context.getEngine();
			Object object = event.getObject();
			Fact fact = (Fact)object;
            // The fact must have an OBJECT slot holding a Java object, and it is resolved against
            // the event's context.
            Value v = fact.getSlotValue("OBJECT");
			Object objectValue = v.javaObjectValue(context);
			T concreteFact = null;
			try {
				concreteFact = getConcreteFact(objectValue);
				K dataChangedFact = createConcreteDataChangedFact(concreteFact);
				// The new data-changed fact goes into the same engine that raised the event, so
				// rules matching it fire there.
				engine.add(dataChangedFact);
			}
			catch(java.lang.ClassCastException cce) {
				// Is it legitimate to do nothing?
				return;
			}
		}
	}

	/**
	 * Builds the K fact from the slot value; the result is added to the engine as returned.
	 */
	protected abstract K createConcreteDataChangedFact(T concreteFact);
	
	/**
	 * Casts the slot value to the fact type T.
	 */
	@SuppressWarnings("unchecked")
	private T getConcreteFact(Object objectValue) throws ClassCastException {
		return (T) objectValue;
	}

	/**
	 * data mask of the events this listener is listening for 
	 * @return EVENT_MASK
	 */
	public static int getEventMask() {
		return EVENT_MASK;
	}
}
