/*
 * Annotation kept at runtime with three string members and no defaults, so every use must set all
 * three. The three constants spell exactly those member names, for lookups by name.
 */
package com.zallador.rules.datamodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime annotation carrying project, data model and event type names
 * 
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface IRuleAnnotation {

	public final static String PROJECT_NAME_ANNOT = "RuleProjectName";
	public final static String DATAMODEL_NAME_ANNOT = "DataModelName";
	public final static String EVENTTYPE_NAME_ANNOT = "EventTypeName";

	String RuleProjectName();

	String DataModelName();

	String EventTypeName();

}
