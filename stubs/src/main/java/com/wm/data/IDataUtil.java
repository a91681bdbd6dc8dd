// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.data;

/** Helpers that read and write IData entries through a cursor. */
public class IDataUtil {
	/** Sets the first entry with the key, or appends a new entry at the end. */
	public static void put(IDataCursor cursor, String key, Object value) {
		if (cursor.first(key)) {
			cursor.setValue(value);
		} else {
			cursor.last();
			cursor.insertAfter(key, value);
		}
	}

	/** The value of the first entry with the key, or null. */
	public static Object get(IDataCursor cursor, String key) {
		return cursor.first(key) ? cursor.getValue() : null;
	}

	public static String getString(IDataCursor cursor, String key) {
		Object o = get(cursor, key);
		if (o instanceof String) {
			return (String) o;
		}
		return (o instanceof Number || o instanceof Boolean || o instanceof Character) ? o.toString() : null;
	}

	public static IData getIData(IDataCursor cursor, String key) {
		Object o = get(cursor, key);
		return o instanceof IData ? (IData) o : null;
	}

	public static IData[] getIDataArray(IDataCursor cursor, String key) {
		Object o = get(cursor, key);
		return o instanceof IData[] ? (IData[]) o : null;
	}

	/** False when absent; a Boolean gives its value, a String is true when it is "true" (any case). */
	public static boolean getBoolean(IDataCursor cursor, String key) {
		Object o = get(cursor, key);
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		return o instanceof String && Boolean.parseBoolean(((String) o).trim());
	}

	/** Adds every entry of src at the end of dst. */
	public static void append(IData src, IData dst) {
		if (src == null || dst == null) {
			return;
		}
		IDataCursor s = src.getCursor();
		IDataCursor d = dst.getCursor();
		d.last();
		while (s.next()) {
			d.insertAfter(s.getKey(), s.getValue());
		}
		s.destroy();
		d.destroy();
	}

	/** A new IData with the same entries (the values themselves are shared). */
	public static IData clone(IData src) {
		if (src == null) {
			return null;
		}
		IData copy = IDataFactory.create();
		append(src, copy);
		return copy;
	}

	/** Puts every entry of src into dst: keys dst holds get src's value, the others are appended. */
	public static void merge(IData src, IData dst) {
		if (src == null || dst == null) {
			return;
		}
		IDataCursor s = src.getCursor();
		IDataCursor d = dst.getCursor();
		while (s.next()) {
			put(d, s.getKey(), s.getValue());
		}
		s.destroy();
		d.destroy();
	}
}
