// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

import com.wm.lang.schema.ContentType;
import com.wm.util.Values;

/** A field of a document type: name, field type, dimensions, Java wrapper type, parent record. */
public class NSField implements Cloneable {
	public static final int FIELD_STRING = 1;
	public static final int FIELD_RECORD = 2;
	public static final int FIELD_OBJECT = 3;
	public static final int FIELD_RECORDREF = 4;

	public static final int DIM_SCALAR = 0;
	public static final int DIM_ARRAY = 1;
	public static final int DIM_TABLE = 2;

	protected Namespace ns;
	protected String name;
	protected int type;
	protected int dim;
	private int javaWrapperType;
	private NSRecord parent;
	private Values hints;
	private String[] stringOptions;
	private NSName nsName;
	private ContentType contentType;

	public NSField(Namespace ns, String name, int type, int dim) {
		this.ns = ns;
		this.name = name;
		this.type = type;
		this.dim = dim;
	}

	public NSField(Namespace ns, int nodeType, String name, int type, int dim) {
		this(ns, name, type, dim);
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getDimensions() {
		return dim;
	}

	public int getJavaWrapperType() {
		return javaWrapperType;
	}

	public void setJavaWrapperType(int javaWrapperType) {
		this.javaWrapperType = javaWrapperType;
	}

	public NSRecord getParentRecord() {
		return parent;
	}

	public void setParent(NSRecord parent) {
		this.parent = parent;
	}

	/**
	 * The field's path from its top record, one "/name;type[.wrapperType];dim" item per level (the slot-key form
	 * WmPathInfo parses); the top record itself adds no item, nor does the record a reference points to (its fields
	 * are reached through the reference).
	 */
	public String getPath() {
		if (parent == null) {
			return "";
		}
		if (parent instanceof NSRecordRef && ((NSRecordRef) parent).getNSRecord() == this) {
			return parent.getPath();
		}
		return parent.getPath() + "/" + name + ";" + getType() + (javaWrapperType != 0 ? "." + javaWrapperType : "")
				+ ";" + dim;
	}

	public Values getHints() {
		return hints;
	}

	public void setHints(Values hints) {
		this.hints = hints;
	}

	public String[] getStringOptions() {
		return stringOptions;
	}

	public void setStringOptions(String[] stringOptions) {
		this.stringOptions = stringOptions;
	}

	/** Nothing reads the comment back, so none is kept. */
	public void setComment(String comment) {
	}

	public NSName getNSName() {
		return nsName;
	}

	public void setNSName(NSName nsName) {
		this.nsName = nsName;
	}

	/** Fields built by the project have no schema content type: null. */
	public ContentType getContentType() {
		return contentType;
	}

	/** A copy without parent. */
	@Override
	public Object clone() {
		try {
			NSField f = (NSField) super.clone();
			f.parent = null;
			return f;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return name + ";" + getType() + ";" + dim;
	}
}
