package com.zallador.rules.datamodel;

/**
 * Interface for data model objects
 * 
 */
public interface IDataModelObject {

	/**
	 * Return fully qualified (with '.' separators) field name for elements
	 * parent starting from the given field name
	 * 
	 * @param startFieldName
	 *            Name of the field to be started looking the top level parent
	 * @param numberOfParentsToGo
	 *            Maximum number of levels to go up
	 * @return Name with the '.' separator
	 */
	public abstract String getFieldNameForNSField(String startFieldName,
			int numberOfParentsToGo);

}
