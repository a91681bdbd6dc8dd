/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

import java.util.List;

/** A Jess value: a symbol, a string, a number, a list or a Java object. */
public class Value {

	public static final int SYMBOL = 1;
	public static final int STRING = 2;
	public static final int INTEGER = 4;
	public static final int FLOAT = 32;
	public static final int LIST = 512;
	public static final int JAVA_OBJECT = 2048;

	public static final Value NIL = new Value("nil", SYMBOL);
	public static final Value TRUE = new Value("TRUE", SYMBOL);
	public static final Value FALSE = new Value("FALSE", SYMBOL);

	private final Object value;
	private final int type;

	public Value(Object value, int type) {
		this.value = value;
		this.type = type;
	}

	/** Wraps a Java value: null becomes nil, strings, numbers, booleans and lists keep their Jess type. */
	public static Value of(Object o) {
		if (o == null) {
			return NIL;
		} else if (o instanceof Value) {
			return (Value) o;
		} else if (o instanceof String) {
			return new Value(o, STRING);
		} else if (o instanceof Boolean) {
			return ((Boolean) o) ? TRUE : FALSE;
		} else if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
			return new Value(((Number) o).longValue(), INTEGER);
		} else if (o instanceof Number) {
			return new Value(((Number) o).doubleValue(), FLOAT);
		} else if (o instanceof List) {
			return new Value(o, LIST);
		}
		return new Value(o, JAVA_OBJECT);
	}

	public boolean isNil() {
		return type == SYMBOL && "nil".equals(value);
	}

	public String stringValue(Context context) throws JessException {
		if (type == SYMBOL || type == STRING) {
			return (String) value;
		}
		throw new JessException("Value.stringValue", "Not a string or symbol:", toString());
	}

	public Object javaObjectValue(Context context) throws JessException {
		if (type == JAVA_OBJECT || type == STRING) {
			return value;
		}
		if (isNil()) {
			return null;
		}
		throw new JessException("Value.javaObjectValue", "Not a Java object:", toString());
	}

	@Override
	public String toString() {
		if (type == STRING) {
			return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		} else if (type == JAVA_OBJECT) {
			return "<Java-Object:" + value.getClass().getName() + ">";
		} else if (type == LIST) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (List<?>) value) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(of(o));
			}
			return sb.toString();
		}
		return String.valueOf(value);
	}
}
