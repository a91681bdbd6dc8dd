// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util;

import java.util.ArrayList;
import java.util.List;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

/**
 * The one IData implementation of the stand-in: an ordered list of key/value entries, keys may repeat.
 */
public class Values implements IData {
	private final List<String> keys = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();

	public Values() {
	}

	/** Gives the IData as Values: the same object when it is one, else a copy of its entries. */
	public static Values use(IData data) {
		if (data == null || data instanceof Values) {
			return (Values) data;
		}
		Values v = new Values();
		IDataCursor c = data.getCursor();
		while (c.next()) {
			v.put(c.getKey(), c.getValue());
		}
		c.destroy();
		return v;
	}

	/** The value of the first entry with the key, or null. */
	public Object get(String key) {
		int i = keys.indexOf(key);
		return i < 0 ? null : values.get(i);
	}

	public String getString(String key) {
		Object o = get(key);
		return o == null ? null : o.toString();
	}

	/** Sets the first entry with the key, or appends one. */
	public void put(String key, Object value) {
		int i = keys.indexOf(key);
		if (i < 0) {
			keys.add(key);
			values.add(value);
		} else {
			values.set(i, value);
		}
	}

	@Override
	public IDataCursor getCursor() {
		return new Cursor();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keys.size(); i++) {
			Object v = values.get(i);
			sb.append(i == 0 ? "" : ", ").append(keys.get(i)).append('=')
					.append(v instanceof Object[] ? java.util.Arrays.deepToString((Object[]) v) : String.valueOf(v));
		}
		return sb.append('}').toString();
	}

	private class Cursor implements IDataCursor {
		/** Index of the current entry; -1 is before the first. */
		private int pos = -1;

		private boolean valid() {
			return pos >= 0 && pos < keys.size();
		}

		@Override
		public boolean first() {
			pos = keys.isEmpty() ? -1 : 0;
			return valid();
		}

		@Override
		public boolean first(String key) {
			int i = keys.indexOf(key);
			if (i < 0) {
				return false;
			}
			pos = i;
			return true;
		}

		@Override
		public boolean next() {
			if (pos < keys.size()) {
				pos++;
			}
			return valid();
		}

		@Override
		public boolean last() {
			pos = keys.size() - 1;
			return valid();
		}

		@Override
		public boolean hasMoreData() {
			return pos + 1 < keys.size();
		}

		@Override
		public String getKey() {
			return valid() ? keys.get(pos) : null;
		}

		@Override
		public Object getValue() {
			return valid() ? values.get(pos) : null;
		}

		@Override
		public void setValue(Object value) {
			if (valid()) {
				values.set(pos, value);
			}
		}

		@Override
		public void insertAfter(String key, Object value) {
			pos = Math.min(pos + 1, keys.size());
			keys.add(pos, key);
			values.add(pos, value);
		}

		@Override
		public void insertBefore(String key, Object value) {
			pos = Math.max(0, Math.min(pos, keys.size()));
			keys.add(pos, key);
			values.add(pos, value);
		}

		/** Removes the current entry; next() then moves onto the entry that followed it. */
		@Override
		public boolean delete() {
			if (!valid()) {
				return false;
			}
			keys.remove(pos);
			values.remove(pos);
			pos--;
			return true;
		}

		@Override
		public void destroy() {
			pos = -1;
		}
	}
}
