package com.zallador.rules.datamodel;

/**
 *  Interface which is used to retrieve icon object for data element type.
 * 
 */
public interface IDataElementIconObjectRetriever {
	/**
	 * Returns the icon object for the supplied type. 
	 * @param type Data type 
	 * @param isList if type is list
	 * @return Icon object
	 */
	public Object getIconObject(int type, boolean isList);
	/**
	 * Returns the icon object for the supplied data type model. 
	 * @param dataTypeModel Data type Model object
	 * @param isList if type is list
	 * @return Icon object
	 */
	public Object getIconObject(DataTypeModel dataTypeModel, boolean isList);
}
