/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The engine: the definitions read from loaded files (shared with its peers) and a working memory
 * of its own (the Java objects given to it, each with its shadow fact), a store, modules and focus,
 * listeners and an event mask. No rule is ever matched or fired.
 */
public class Rete {

	/** What a Rete shares with its peers: everything the loaded files define. */
	static final class Definitions {
		final Map<String, Deffunction> functions = new LinkedHashMap<String, Deffunction>();
		final Map<String, Deftemplate> templates = new LinkedHashMap<String, Deftemplate>();
		final Map<String, Object> globalForms = new LinkedHashMap<String, Object>();
		final Map<String, Value> globals = new HashMap<String, Value>();
		final Set<String> modules = new LinkedHashSet<String>();
		final List<String> imports = new ArrayList<String>();
		ClassLoader classLoader;
	}

	private final Definitions definitions;
	private final Map<Object, Fact> objects = new IdentityHashMap<Object, Fact>();
	private final List<Object> order = new ArrayList<Object>();
	private final Map<String, Value> store = new HashMap<String, Value>();
	private final List<JessListener> listeners = new ArrayList<JessListener>();
	private final Context globalContext = new Context(this);
	private int eventMask = JessEvent.FACT | JessEvent.DEFRULE_FIRED | JessEvent.RESET | JessEvent.CLEAR;
	private String currentModule = "MAIN";

	public Rete() {
		this(new Definitions());
		definitions.modules.add("MAIN");
		definitions.classLoader = Thread.currentThread().getContextClassLoader();
		if (definitions.classLoader == null) {
			definitions.classLoader = Rete.class.getClassLoader();
		}
	}

	private Rete(Definitions definitions) {
		this.definitions = definitions;
	}

	/** A new engine with the same definitions and class loader and an empty working memory and store. */
	public Rete createPeer() {
		return new Rete(definitions);
	}

	private Map<String, Value> globals() {
		return definitions.globals;
	}

	public void setClassLoader(ClassLoader loader) {
		definitions.classLoader = loader;
	}

	public ClassLoader getClassLoader() {
		return definitions.classLoader;
	}

	public Context getGlobalContext() {
		return globalContext;
	}

	// ---- working memory

	public Fact add(Object o) throws JessException {
		if (o == null) {
			throw new JessException("Rete.add", "Cannot add", "null");
		}
		Deftemplate template = templateForClass(o.getClass());
		if (template == null) {
			template = defclass(o.getClass().getName(), o.getClass().getName(), null);
		}
		return definstance(template.getName(), o, true);
	}

	public void addAll(Collection<?> objs) throws JessException {
		for (Object o : objs) {
			add(o);
		}
	}

	/** Adds the object under the named template; an object already held keeps its fact. */
	public Fact definstance(String templateName, Object o, boolean dynamic) throws JessException {
		Deftemplate template = findDeftemplate(templateName);
		if (template == null) {
			throw new JessException("Rete.definstance", "No such template", templateName);
		}
		Fact fact;
		synchronized (objects) {
			fact = objects.get(o);
			if (fact != null) {
				return fact;
			}
			fact = new Fact(template, o);
			objects.put(o, fact);
			order.add(o);
		}
		broadcast(JessEvent.FACT, fact);
		return fact;
	}

	public Fact getShadowFactForObject(Object o) throws JessException {
		synchronized (objects) {
			return objects.get(o);
		}
	}

	/** Removes the fact and its object from working memory; a fact not held is ignored. */
	public void retract(Fact fact) throws JessException {
		if (fact == null) {
			return;
		}
		boolean removed;
		synchronized (objects) {
			removed = objects.remove(fact.getObject()) != null;
			if (removed) {
				order.remove(indexOf(fact.getObject()));
			}
		}
		if (removed) {
			broadcast(JessEvent.FACT | JessEvent.REMOVED, fact);
		}
	}

	private int indexOf(Object o) {
		for (int i = 0; i < order.size(); i++) {
			if (order.get(i) == o) {
				return i;
			}
		}
		return -1;
	}

	public void remove(Object o) throws JessException {
		retract(getShadowFactForObject(o));
	}

	/** The objects in working memory, in the order they were added. */
	public Iterator<Object> listDefinstances() {
		synchronized (objects) {
			return new ArrayList<Object>(order).iterator();
		}
	}

	/** The objects in working memory that the filter accepts. */
	public Iterator<Object> getObjects(Filter filter) {
		List<Object> result = new ArrayList<Object>();
		for (Iterator<Object> it = listDefinstances(); it.hasNext();) {
			Object o = it.next();
			if (filter.accept(o)) {
				result.add(o);
			}
		}
		return result.iterator();
	}

	/** Empties working memory and resets the globals to their defined values. */
	public void reset() throws JessException {
		synchronized (objects) {
			objects.clear();
			order.clear();
		}
		for (Map.Entry<String, Object> e : definitions.globalForms.entrySet()) {
			globals().put(e.getKey(), evaluate(e.getValue()));
		}
		broadcast(JessEvent.RESET, null);
	}

	/** Fires no rules; returns the number fired, 0. */
	public int run() throws JessException {
		return 0;
	}

	/** Nothing runs, so nothing is stopped. */
	public void halt() throws JessException {
	}

	// ---- store

	public Value store(String name, Object value) {
		return store(name, value == null ? null : Value.of(value));
	}

	public Value store(String name, Value value) {
		synchronized (store) {
			return value == null ? store.remove(name) : store.put(name, value);
		}
	}

	public Value fetch(String name) {
		synchronized (store) {
			return store.get(name);
		}
	}

	// ---- modules

	public void setFocus(String module) throws JessException {
		checkModule(module);
	}

	public String setCurrentModule(String module) throws JessException {
		String old = currentModule;
		currentModule = checkModule(module);
		return old;
	}

	private String checkModule(String module) throws JessException {
		if (!definitions.modules.contains(module)) {
			throw new JessException("Rete.setFocus", "No such module", module);
		}
		return module;
	}

	// ---- definitions

	public Iterator<Deffunction> listDeffunctions() {
		synchronized (definitions) {
			return new ArrayList<Deffunction>(definitions.functions.values()).iterator();
		}
	}

	public Deffunction findDeffunction(String name) {
		synchronized (definitions) {
			return definitions.functions.get(name);
		}
	}

	/** The template of this name, looked up also without and with its module name. */
	public Deftemplate findDeftemplate(String name) throws JessException {
		synchronized (definitions) {
			Deftemplate t = definitions.templates.get(name);
			if (t == null && !name.contains("::")) {
				t = definitions.templates.get(currentModule + "::" + name);
				if (t == null) {
					t = definitions.templates.get("MAIN::" + name);
				}
			}
			return t;
		}
	}

	/** Defines a template for the Java class; the class must load through this engine's class loader. */
	public Deftemplate defclass(String templateName, String className, String parent) throws JessException {
		try {
			Class.forName(className, false, getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new JessException("Rete.defclass", "Class not found", e);
		}
		Deftemplate t = new Deftemplate(templateName, className);
		synchronized (definitions) {
			definitions.templates.put(templateName, t);
		}
		return t;
	}

	private Deftemplate templateForClass(Class<?> c) {
		synchronized (definitions) {
			for (Deftemplate t : definitions.templates.values()) {
				if (c.getName().equals(t.getClassName())) {
					return t;
				}
			}
		}
		return null;
	}

	/** Records what one top-level form defines; forms that define nothing are evaluated. */
	Value define(JessReader.TopLevel top) throws JessException {
		Object form = top.form;
		String head = JessReader.head(form);
		List<?> list = form instanceof List ? (List<?>) form : null;
		if (head == null) {
			return evaluate(form);
		}
		switch (head) {
		case "deffunction": {
			String name = JessReader.atom(list.get(1));
			synchronized (definitions) {
				definitions.functions.put(name, new Deffunction(name, top.text));
			}
			return Value.TRUE;
		}
		case "defmodule": {
			String name = JessReader.atom(list.get(1));
			synchronized (definitions) {
				definitions.modules.add(name);
			}
			currentModule = name;
			return Value.TRUE;
		}
		case "import": {
			synchronized (definitions) {
				definitions.imports.add(JessReader.atom(list.get(1)));
			}
			return Value.TRUE;
		}
		case "deftemplate": {
			String name = qualify(JessReader.atom(list.get(1)));
			String className = fromClass(list);
			synchronized (definitions) {
				definitions.templates.put(name, new Deftemplate(name, className));
			}
			return Value.TRUE;
		}
		case "defrule":
		case "defquery":
			return Value.TRUE;
		case "defglobal": {
			for (int i = 1; i + 2 < list.size(); i += 3) {
				String name = JessReader.atom(list.get(i));
				Object init = list.get(i + 2);
				synchronized (definitions) {
					definitions.globalForms.put(name, init);
				}
				globals().put(name, evaluate(init));
			}
			return Value.TRUE;
		}
		default:
			return evaluate(form);
		}
	}

	private String qualify(String name) {
		return name.contains("::") ? name : currentModule + "::" + name;
	}

	/** The Java class named in (declare (from-class C)), resolved through the imports, or null. */
	private String fromClass(List<?> list) {
		for (Object part : list) {
			if ("declare".equals(JessReader.head(part))) {
				for (Object d : (List<?>) part) {
					if ("from-class".equals(JessReader.head(d))) {
						String name = JessReader.atom(((List<?>) d).get(1));
						synchronized (definitions) {
							for (String imp : definitions.imports) {
								if (imp.equals(name) || imp.endsWith("." + name)) {
									return imp;
								}
							}
						}
						return name;
					}
				}
			}
		}
		return null;
	}

	// ---- eval

	/**
	 * Evaluates one expression: a value, a global, a definition, or a call of a function that a
	 * loaded file defined (its arguments are evaluated, its body is not run: the call gives nil).
	 */
	public Value eval(String command) throws JessException {
		List<JessReader.TopLevel> forms = JessReader.readAll(command);
		Value result = Value.NIL;
		for (JessReader.TopLevel top : forms) {
			String head = JessReader.head(top.form);
			if (head != null && head.startsWith("def") || "import".equals(head)) {
				result = define(top);
			} else {
				result = evaluate(top.form);
			}
		}
		return result;
	}

	Value evaluate(Object form) throws JessException {
		if (form instanceof JessReader.Token) {
			JessReader.Token t = (JessReader.Token) form;
			if (t.string) {
				return Value.of(t.text);
			}
			if (t.text.startsWith("?*")) {
				Value v = globals().get(t.text);
				if (v == null) {
					throw new JessException("Rete.eval", "No such variable", t.text);
				}
				return v;
			}
			try {
				return Value.of(Long.valueOf(t.text));
			} catch (NumberFormatException e) {
				// not an integer
			}
			try {
				return Value.of(Double.valueOf(t.text));
			} catch (NumberFormatException e) {
				// not a number
			}
			return new Value(t.text, Value.SYMBOL);
		}
		List<?> list = (List<?>) form;
		String name = JessReader.head(form);
		if (name == null) {
			throw new JessException("Rete.eval", "Not a function call", String.valueOf(form));
		}
		if (findDeffunction(name) == null) {
			throw new JessException("Rete.eval", "Undefined function", name);
		}
		for (int i = 1; i < list.size(); i++) {
			evaluate(list.get(i));
		}
		return Value.NIL;
	}

	// ---- events

	public void addJessListener(JessListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void setEventMask(int mask) {
		eventMask = mask;
	}

	/** Tells the listeners of an event whose type (without the modifier bits) is in the event mask. */
	private void broadcast(int type, Object object) throws JessException {
		if ((eventMask & type & ~(JessEvent.MODIFIED | JessEvent.REMOVED)) == 0) {
			return;
		}
		List<JessListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<JessListener>(listeners);
		}
		JessEvent event = new JessEvent(this, type, object, globalContext);
		for (JessListener l : copy) {
			l.eventHappened(event);
		}
	}
}
