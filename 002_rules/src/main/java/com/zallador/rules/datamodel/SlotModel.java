package com.zallador.rules.datamodel;

import java.rmi.server.UID;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Representation of Rules slot. This class stores information as present in the XML file along with some properties that can be derived and created on the fly. <br>
 * For example the data types in the XML file are stored as String e.g. 'string', '_symbol'. This class converts this into readable formats like 'STRING' and java data types like
 * java.lang.String etc.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "slot", propOrder = { "dataType", "allowedValues", "pickList" })
public class SlotModel {

	// Bound through field access. Attributes are absent from propOrder, which orders only the
	// element fields.
	@XmlAttribute
	private String slotName;

	/**
	 * The position of the slot in the list represented by the Template Model.
	 */
	@XmlAttribute
	private int position;


	/**
	 * The position of the slot in the deftemplate. NOTE: this is different from "position"
	 */
	@XmlAttribute
	private int originalFieldPosition = -1;


	/**
	 * The data type of the slot, for non custom slots. Example integer , symbol etc
	 */
	@XmlElement
	private DataTypeModel dataType;

	@XmlElement
	private PickListModel pickList;

	@XmlAttribute
	private boolean isMultiSlot;

	@XmlAttribute
	private boolean isRequired;

	@XmlAttribute
	private boolean isUnspecifiedAllowed;

	@XmlAttribute
	private boolean isPasswordType;

	@XmlAttribute
	private String defaultValue;

	@XmlAttribute
	private String displayType;

	/**
	 * A unique key identifying the slot.
	 */
	@XmlAttribute
	private String key = new UID().toString();
	
	private AllowedValuesModel allowedValues;
	/**
	 * 
	 * @return the name of the slot.
	 */
	public String getSlotName() {
		// Never returns null; a missing name reads as an empty string.
		return (slotName == null ? "" : slotName); //$NON-NLS-1$
	}

	

	// Passes the raw name, which may be null, together with the deftemplate position.
	public String getSlotNameForClass() {
		return DataModelHelperUtils.getSlotNameForClass(slotName, originalFieldPosition);
	}

	/**
	 * @return slot name for use in a method name.
	 */
	public String getSlotNameForMethod() {
		return DataModelHelperUtils.getSlotNameForMethod(slotName);
	}

	/**
	 * 
	 * @param slotName sets the name of the slot.
	 */
	public void setSlotName(String slotName) {
		this.slotName = slotName;
	}

	/**
	 * 
	 * @return the position of the slot in the list represented by the Template Model.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 
	 * @param position Sets the position of the slot in the list represented by the Template Model.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return the original position of the slot in deftemplate.  NOTE: a "-1" means the slot does not exist in the original deftemplate
	 */
	public int getOriginalFieldPosition() {
		return originalFieldPosition;
	}


	/**
	 * Set the original position of the slot in the deftemplate
	 * @param originalPosition
	 */
	public void setOriginalFieldPosition(int originalPosition) {
		this.originalFieldPosition = originalPosition;
	}


	/**
	 * 
	 * @return the data type of the slot.
	 */
	public DataTypeModel getDataType() {
		return dataType;
	}

	/**
	 * Readable string for the data type.
	 * 
	 * @return the readable data type in the default locale
	 */
	public String getReadableDataType() {
		// Uses the stored multi-slot flag and the default locale.
		return getReadableDataType(isMultiSlot, Locale.getDefault());
	}

	// The parameter shadows the isMultiSlot field. Without a data type, plain string text is
	// returned.
	public String getReadableDataType(boolean isMultiSlot, Locale locale) {
		String dataTypeStr;
		if (dataType != null) {
			dataTypeStr = dataType.getReadableDataType(isMultiSlot, locale);
		} else {
			dataTypeStr = DataModelStrings.STRING_TXT(locale);
		}

		return dataTypeStr;
	}

	/**
	 * 
	 * @param dataType sets SlotModel type.
	 */
	public void setDataType(DataTypeModel dataType) {
		this.dataType = dataType;
	}

	/**
	 * @return Returns the pickList.
	 */
	public PickListModel getPickList() {
		return pickList;
	}

	/**
	 * @param pickList The pickList to set.
	 */
	public void setPickList(PickListModel pickList) {
		this.pickList = pickList;
	}

	/**
	 * @return Returns the isMultiSlot.
	 */
	public boolean isMultiSlot() {
		return isMultiSlot;
	}

	/**
	 * @param isMultiSlot The isMultiSlot to set.
	 */
	public void setMultiSlot(boolean isMultiSlot) {
		this.isMultiSlot = isMultiSlot;
	}

	/**
	 * @return Returns the isRequired.
	 */
	public boolean isRequired() {
		return isRequired;
	}

	/**
	 * @param isRequired The isRequired to set.
	 */
	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	/**
	 * @return Returns the isUnspecifiedAllowed.
	 */
	public boolean isUnspecifiedAllowed() {
		return isUnspecifiedAllowed;
	}

	/**
	 * @param isUnspecifiedAllowed The isUnspecifiedAllowed to set.
	 */
	public void setUnspecifiedAllowed(boolean isUnspecifiedAllowed) {
		this.isUnspecifiedAllowed = isUnspecifiedAllowed;
	}

	/**
	 * @return Returns the isPasswordType.
	 */
	public boolean isPasswordType() {
		return isPasswordType;
	}

	/**
	 * @param isPasswordType The isPasswordType to set.
	 */
	public void setPasswordType(boolean isPasswordType) {
		this.isPasswordType = isPasswordType;
	}

	/**
	 * @return Returns the defaultValue.
	 */
	public String getDefaultValue() {
		return (defaultValue == null ? "" : defaultValue); //$NON-NLS-1$
	}

	/**
	 * @param defaultValue The defaultValue to set.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @return Returns the displayType.
	 */
	public String getDisplayType() {
		return displayType;
	}

	/**
	 * @param displayType The displayType to set.
	 */
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	/**
	 * @return Returns the key for this slot
	 */
	public String getKey() {
		// A fresh UID is generated for every new instance unless setKey or unmarshalling replaces
		// it.
		return key;
	}

	/**
	 * @param key The key to set for this slot.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return Returns the allowedValues.
	 */
	public AllowedValuesModel getAllowedValues() {
		return allowedValues;
	}

	/**
	 * @param allowedValues The allowedValues to set.
	 */
	public void setAllowedValues(AllowedValuesModel allowedValues) {
		this.allowedValues = allowedValues;
	}

	/**
	 * @return the allowed values as text, or an empty string if there are none
	 */
	public String getAllowedValuesText() {
		// Relies on the toString of AllowedValuesModel.
		if(this.allowedValues != null) {
			return this.allowedValues.toString();
			}
		else {
			return "";
		}
	}

	// Requires a non-null data type. Type code 1 (StringTableDataTypeModel) always gives 2, even
	// when the slot is not multi-slot. Other types give 1 when multi-slot and 0 otherwise.
	public int getDimForSlot() {
		int dim = IDataModelConstants.DATA_TYPE_DIM_SCALAR;  //single slot
		
		if (getDataType().getDataType() == IDataModelConstants.STRING_TABLE_TYPE) { // string table
			dim = IDataModelConstants.DATA_TYPE_DIM_TABLE;  //multi-slot of a table
		} else if (isMultiSlot) {
			dim = IDataModelConstants.DATA_TYPE_DIM_LIST;  //multi-slot of anything else
		}
		
		return dim;
	}
}
