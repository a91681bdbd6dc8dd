package com.zallador.rules.datamodel.utils;

import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.functions.ParameterHelper;

/**
 * A slot info for nested slots (slot of slot).
 * <p>
 * A slot info consists of a <code>slotName</code>, a <code>dataType</code> and a <code>parentSlotInfo</code>. In
 * contrast to the fully qualified slot name this allows mapping to the
 * {@link com.zallador.rules.datamodel.DataTypeModel} which might be needed to properly render the content in
 * the respective editor, for example to be able to escape parameters if relevant.
 * </p>
 * 
 */
public class FlattenedSlotInfo {

  /** The separator between the slot names while creating a fully qualified slot name. */
  private static final String SLOT_SEP = ".";

  /** The parent slot info that represents the direct parent object in the hierarchy. */
  private FlattenedSlotInfo parentSlotInfo;

  /** The slot name of this slot info. */
  private String slotName;

  /** The data type of this slot info, represents a datatype or another data model. */
  private int dataType;
  
  /** Transient property used to show some hints to manage the flattened slot in the UI (e.g. icon, tooltip) */
  private Object image;  

  /**
   * Constructor for top-level (or global) slots which have no parents by declaring <code>null</code> as the parent slot
   * information.
   * 
   * @param slotName
   *          the top-level slot name
   */
  public FlattenedSlotInfo(String slotName) {
    this(null, slotName);
  }

  /**
   * Constructor with undefined data type.
   * 
   * @param parentSlotInfo
   *          the parent slot info
   * @param slotName
   *          the slot name of the this slot info
   */
  public FlattenedSlotInfo(FlattenedSlotInfo parentSlotInfo, String slotName) {
    // The data type -1 never equals 999, so this slot's own name is always part of its qualified
    // name.
    this(parentSlotInfo, slotName, -1, null);
  }

  /**
   * Constructor with specific datatype.
   * 
   * @param parentSlotInfo
   *          the parent slot info
   * @param slotName
   *          the slot name of the this slot info
   * @param dataType
   *          the dataType of the this slot info
   * @param image
   *          the UI hint for this slot info
   */
  public FlattenedSlotInfo(FlattenedSlotInfo parentSlotInfo, String slotName, int dataType, Object image) {
    super();
    this.parentSlotInfo = parentSlotInfo;
    this.slotName = slotName;
    this.dataType = dataType;
    this.image = image;
  }

  /**
   * Parent slot info.
   * 
   * @return the parent slot information
   */
  public FlattenedSlotInfo geParentSlotInfo() {
    return parentSlotInfo;
  }

  /**
   * Slot name.
   * 
   * @return the slot name of this slot info
   */
  public String getSlotName() {
    return slotName;
  }

  /**
   * Data type.
   * 
   * @return the data type of this slot info
   */
  public int getDataType() {
    return dataType;
  }

  /**
   * Return a dynamically defined image.
   * 
   * @return a dynamically defined image.
   */
  public Object getImage() {
    return image;
  }
  
  /**
   * Fully qualified slot name.
   * 
   * @return the fully qualified slot name of this slot info. Returns <code>null</code> when no parent slot information
   *         is available, i.e. no fully qualified name can be computed
   */
  public String getFullyQualifiedSlotName() {
    return getFullyQualifiedSlotName(false);
  }

  /**
   * Fully qualified slot name.
   * 
   * @param escapeParameter
   *          whether the slot names are escaped as parameter keywords
   * @return the fully qualified slot name of this slot info. Returns <code>null</code> when no parent slot information
   *         is available, i.e. no fully qualified name can be computed
   */
  public String getFullyQualifiedSlotName(boolean escapeParameter) {
    // Top-level slots with no parent return null even though they have a slot name.
    if (parentSlotInfo != null) {
      String qualName = ""; //$NON-NLS-1$
      // A slot of type 999 adds no name of its own. For example, parent "order" with child "item"
      // gives "order.item" for type 5, but "order" for type 999.
      if (dataType != IDataModelConstants.DEFTEMPLATE_TYPE) {
        qualName = slotName;
      }

      if (escapeParameter) {
        qualName = ParameterHelper.escapeParameterKeyword(qualName);
      }

      FlattenedSlotInfo parSlotInfo = parentSlotInfo;
      // The loop walks up to the root, prepending each ancestor's name, and ancestors' data types
      // are not checked. Three levels a, b, c give "a.b.c".
      do {
        String slotInfoSlotName = parSlotInfo.getSlotName();
        if (escapeParameter) {
          slotInfoSlotName = ParameterHelper.escapeParameterKeyword(slotInfoSlotName);
        }
        // The separator is skipped while nothing has been collected, so a 999 or blank child
        // leaves no trailing dot.
        if (qualName.trim().length() > 0) {
          qualName = slotInfoSlotName + SLOT_SEP + qualName;
        } else {
          qualName = slotInfoSlotName;
        }
        parSlotInfo = parSlotInfo.geParentSlotInfo();
        // This is the only exit from the loop; the while condition never ends it.
        if (parSlotInfo == null) {
          return qualName;
        }

      } while (parSlotInfo != null);
    }

    return null;
  }

}
