package com.zallador.rules.datamodel;

import java.io.Serializable;

/**
 * The data type of a function argument, parameter or return value: the slot data-type code
 * (see {@link DataTypeModel}), its dimension (0 scalar, 1 list, 2 table) and, for document
 * types, the readable and the full class name.
 */
public class DataType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;

	private int dimension;

	private String className;

	private String fullClassName;

	public DataType(int type) {
		this(type, 0, null, null);
	}

	public DataType(int type, int dimension) {
		this(type, dimension, null, null);
	}

	/**
	 * A multi slot is a list, a single slot a scalar.
	 */
	public DataType(int type, boolean isMultiSlot) {
		this(type, isMultiSlot ? 1 : 0, null, null);
	}

	public DataType(int type, int dimension, String className, String fullClassName) {
		this.type = type;
		this.dimension = dimension;
		this.className = className;
		this.fullClassName = fullClassName;
	}

	public DataType(DataType dataType) {
		this(dataType.type, dataType.dimension, dataType.className, dataType.fullClassName);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDimension() {
		return dimension;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getFullClassName() {
		return fullClassName;
	}

	public void setFullClassName(String fullClassName) {
		this.fullClassName = fullClassName;
	}
}
