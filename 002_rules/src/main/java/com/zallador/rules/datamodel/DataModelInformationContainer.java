package com.zallador.rules.datamodel;

/**
 * A data model together with the name of the parameter that refers to it.
 */
public class DataModelInformationContainer {

	private final DeftemplateModel defTemplateModel;

	private final String parameterName;

	public DataModelInformationContainer(DeftemplateModel defTemplateModel, String parameterName) {
		this.defTemplateModel = defTemplateModel;
		this.parameterName = parameterName;
	}

	public DeftemplateModel getDefTemplateModel() {
		return defTemplateModel;
	}

	public String getParameterName() {
		return parameterName;
	}
}
