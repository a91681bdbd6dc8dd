/*
 * Plain class implementing both annotation interfaces, so callers can hold an instance of them
 * without reading a real annotation. Every accessor returns a fixed value: null for the names and
 * for annotationType, -1 for Position and false for CameFromFloat.
 */
package com.zallador.rules.datamodel;

import java.lang.annotation.Annotation;

/**
 * <b>Default-valued implementation of <tt>IDataAnnotation</tt> and <tt>IRuleAnnotation</tt></b>
 *
 */
public class IDataAnnotationImpl implements IDataAnnotation, IRuleAnnotation {

	@Override
	public String RuleProjectName() {
		return null;
	}

	@Override
	public String DataModelName() {
		return null;
	}

	@Override
	public String OriginalFieldName() {
		return null;
	}

	@Override
	public String FieldName() {
		return null;
	}

	@Override
	public String SlotKey() {
		return null;
	}

	@Override
	public int Position() {
		return -1;
	}

	@Override
	public boolean CameFromFloat() {
		return false;
	}

	@Override
	public Class<? extends Annotation> annotationType() {
		return null;
	}

	@Override
	public String EventTypeName() {
		return null;
	}

}
