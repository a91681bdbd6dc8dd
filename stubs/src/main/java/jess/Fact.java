/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * A shadow fact: the fact that stands for a Java object in working memory. Its OBJECT slot holds
 * the object; any other slot is read from the object's bean property of that name.
 */
public class Fact {

	private final Deftemplate template;
	private final Object object;

	public Fact(Deftemplate template, Object object) {
		this.template = template;
		this.object = object;
	}

	Object getObject() {
		return object;
	}

	public Value getSlotValue(String slot) throws JessException {
		if ("OBJECT".equals(slot)) {
			return new Value(object, Value.JAVA_OBJECT);
		}
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(object.getClass()).getPropertyDescriptors()) {
				if (pd.getName().equals(slot) && pd.getReadMethod() != null) {
					return Value.of(pd.getReadMethod().invoke(object));
				}
			}
		} catch (Exception e) {
			throw new JessException("Fact.getSlotValue", "Cannot read slot " + slot, e);
		}
		throw new JessException("Fact.getSlotValue", "No such slot " + slot + " in template", template.getName());
	}

	@Override
	public String toString() {
		String name = template.getName();
		return "(" + (name.contains("::") ? name : "MAIN::" + name) + " (OBJECT " + new Value(object, Value.JAVA_OBJECT) + "))";
	}
}
