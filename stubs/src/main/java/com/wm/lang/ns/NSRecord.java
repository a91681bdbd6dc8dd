// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

import java.util.ArrayList;
import java.util.List;

import com.wm.data.IData;
import com.wm.util.Values;

/** A document type: a field of type record holding an ordered list of child fields. */
public class NSRecord extends NSField {
	private List<NSField> fields = new ArrayList<>();

	public NSRecord(Namespace ns, String name, int dim) {
		super(ns, name, FIELD_RECORD, dim);
	}

	public NSRecord(Namespace ns) {
		this(ns, null, DIM_SCALAR);
	}

	/**
	 * Builds a record from its IData form: "name", "dim" (optional) and "fields", an IData[] of field entries with
	 * "name", "type" (1 string, 2 record, 3 object), "dim", "javaWrapperType" (optional) and, for records, their
	 * own "fields".
	 */
	public static NSRecord createRecord(Namespace ns, Values data) {
		NSRecord rec = new NSRecord(ns, data.getString("name"), intOf(data.get("dim")));
		addFields(ns, rec, data.get("fields"));
		return rec;
	}

	private static void addFields(Namespace ns, NSRecord rec, Object fields) {
		if (!(fields instanceof IData[])) {
			return;
		}
		for (IData d : (IData[]) fields) {
			Values v = Values.use(d);
			int type = intOf(v.get("type"));
			NSField f;
			if (type == FIELD_RECORD) {
				NSRecord sub = new NSRecord(ns, v.getString("name"), intOf(v.get("dim")));
				addFields(ns, sub, v.get("fields"));
				f = sub;
			} else {
				f = new NSField(ns, v.getString("name"), type == 0 ? FIELD_STRING : type, intOf(v.get("dim")));
				f.setJavaWrapperType(intOf(v.get("javaWrapperType")));
			}
			rec.addField(f);
		}
	}

	private static int intOf(Object o) {
		return o == null ? 0 : Integer.parseInt(o.toString().trim());
	}

	public void addField(NSField field) {
		field.setParent(this);
		fields.add(field);
	}

	public int getFieldCount() {
		return fields.size();
	}

	public NSField getField(int index) {
		return fields.get(index);
	}

	/** The first child with this name, field type and dimensions, or null. */
	public NSField getField(String name, int type, int dim) {
		for (NSField f : fields) {
			if (f.getName() != null && f.getName().equals(name) && f.getType() == type && f.getDimensions() == dim) {
				return f;
			}
		}
		return null;
	}

	public NSField[] getFieldsByName(String name) {
		List<NSField> found = new ArrayList<>();
		for (NSField f : fields) {
			if (f.getName() != null && f.getName().equals(name)) {
				found.add(f);
			}
		}
		return found.toArray(new NSField[0]);
	}

	public NSField[] getFields() {
		return fields.toArray(new NSField[0]);
	}

	/** A copy whose child fields are copies too, each with the copy as parent. */
	@Override
	public Object clone() {
		NSRecord rec = (NSRecord) super.clone();
		rec.fields = new ArrayList<>();
		for (NSField f : fields) {
			rec.addField((NSField) f.clone());
		}
		return rec;
	}
}
