/*
 * A runtime-retained annotation, read by reflection through IDataAnnotationHelper, that carries a
 * field's original and current name, slot key, position and float origin.
 */
package com.zallador.rules.datamodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IDataAnnotation {

	/* Annotation fields */
	static final String ORIGINAL_FIELD_NAME_ANNOT = "OriginalFieldName"; //$NON-NLS-1$
	static final String FIELD_NAME_ANNOT = "FieldName"; //$NON-NLS-1$
	static final String SLOT_KEY_ANNOT = "SlotKey"; //$NON-NLS-1$
	static final String POSITION_ANNOT = "Position"; //$NON-NLS-1$
	static final String CAME_FROM_FLOAT_ANNOT = "CameFromFloat"; //$NON-NLS-1$
	
	String OriginalFieldName();
	String FieldName();
	String SlotKey();
	int Position();
	boolean CameFromFloat();

}
