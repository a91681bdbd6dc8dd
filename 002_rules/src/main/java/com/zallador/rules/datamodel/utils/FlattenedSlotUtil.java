/*
 * Flattens a deftemplate's slots, including the slots of nested deftemplates, into a
 * caller-supplied list of FlattenedSlotInfo entries, keeping only slots whose data type and
 * dimension fit a required type. The public overloads fill in defaults and reach the private
 * getElementsForDataModel, which sorts each slot. String and basic-typed slots go straight to
 * createFromSlotModel; other slots first get a FlattenedSlotModelTreeNode linked under the current
 * node. createFromSlotModel either adds a matching entry or, for an unmatched nested deftemplate,
 * resolves it through createSlotInfoForSlotModel and walks it again. The parent links of the tree
 * nodes record the chain of enclosing slots, so a slot whose type repeats an ancestor's is not
 * walked again.
 */
package com.zallador.rules.datamodel.utils;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.DeftemplateDataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.DoubleDataTypeModel;
import com.zallador.rules.datamodel.IDataElementIconObjectRetriever;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.SlotModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementing IDataModelConstants lets the type and dimension constants below be used
 * unqualified; the class has no instance fields, so one shared instance from getInstance can serve
 * every caller.
 */
public class FlattenedSlotUtil implements IDataModelConstants {

    public FlattenedSlotUtil() {
        super();
    }

    /*
     * Using the based in deftemplate model, create a list of FlattenedSlotInfo
     * objects from slots matching the specified data types.
     */
    public List<FlattenedSlotInfo> getElementsForDataModel(
            List<FlattenedSlotInfo> inSlotInfoList,
            SlotModel slotModel,
            DeftemplateModel deftemplateModel,
            IRuleProjectContentHandler pContentHandler,
            String name,
            IDataElementIconObjectRetriever dataElementIconObjectRetriever,
            DataTypeModel requiredDataTypeModel,
            int requiredDimensions) throws Exception {
        // Same as the ten-argument form with both arrays and tables allowed. The list is filled in
        // place and returned, so the caller must pass a non-null list.
        return getElementsForDataModel(inSlotInfoList,
                                       slotModel,
                                       deftemplateModel,
                                       pContentHandler,
                                       name,
                                       dataElementIconObjectRetriever,
                                       requiredDataTypeModel,
                                       requiredDimensions,
                                       true,
                                       true);
    }

    /*
     * Using the based in deftemplate model, create a list of FlattenedSlotInfo
     * objects from slots matching the specified data types.
     */
    public List<FlattenedSlotInfo> getElementsForDataModel(
            List<FlattenedSlotInfo> inSlotInfoList,
            SlotModel slotModel,
            DeftemplateModel deftemplateModel,
            IRuleProjectContentHandler pContentHandler,
            String name,
            IDataElementIconObjectRetriever dataElementIconObjectRetriever,
            DataTypeModel requiredDataTypeModel,
            int requiredDimensions,
            boolean doIncludeArrays,
            boolean doIncludeTables) throws Exception {
        // Starts a walk from the top, with no parent entry and no parent tree node, so the private
        // overload builds the root entry from name.
        return getElementsForDataModel(inSlotInfoList,
                                       slotModel,
                                       null,
                                       deftemplateModel,
                                       null,
                                       pContentHandler,
                                       name,
                                       dataElementIconObjectRetriever,
                                       requiredDataTypeModel,
                                       requiredDimensions,
                                       doIncludeArrays,
                                       doIncludeTables);
    }

    /*
     * Using the based in deftemplate model, create a list of FlattenedSlotInfo
     * objects from slots matching the specified data types.
     */
    private List<FlattenedSlotInfo> getElementsForDataModel(
            List<FlattenedSlotInfo> inSlotInfoList,
            SlotModel slotModel,
            FlattenedSlotInfo parentSlotInfo,
            DeftemplateModel deftemplateModel,
            FlattenedSlotModelTreeNode parentNode,
            IRuleProjectContentHandler pContentHandler,
            String name,
            IDataElementIconObjectRetriever dataElementIconObjectRetriever,
            DataTypeModel requiredDataTypeModel,
            int requiredDimensions,
            boolean doIncludeArrays,
            boolean doIncludeTables) throws Exception {

        // A new node for each walk. It is linked to parentNode only through setParent, not added
        // to its children, because the recursion check reads parent links upward.
        FlattenedSlotModelTreeNode node = new FlattenedSlotModelTreeNode();

        node.setParent(parentNode);

        if (parentSlotInfo == null) {

            // Root entry with the given name, data type -1 and no icon; every entry found below
            // descends from it. In nested walks parentSlotInfo is already set, so name is not used
            // there.
            parentSlotInfo = new FlattenedSlotInfo(null, name, -1, null);
        }

        // Descendants compare their slot types against this slot. At the top level it is whatever
        // slot the caller passed.
        node.setSlotModel(slotModel);

        /*
         * get the slot models for this deftemplate model...
         */
        List<SlotModel> slots = deftemplateModel.getSlots();

        // A null or empty slot list adds nothing, and the list comes back unchanged.
        if (slots != null && slots.size() > 0) {

            SlotModel childSlotModel;

            boolean knownType;

            for (int i = 0; i < slots.size(); ++i) {

                childSlotModel = slots.get(i);

                // Known types are tested for a match right away. DEFTEMPLATE_TYPE is not among the
                // codes isKnownBasicType lists, so nested-template slots take the tree-node
                // branch.
                knownType = isStringType(childSlotModel) ||
                            isKnownBasicType(childSlotModel);

                if (knownType) {

                    inSlotInfoList =
                            createFromSlotModel(inSlotInfoList,
                                                parentSlotInfo,
                                                childSlotModel,
                                                pContentHandler,
                                                dataElementIconObjectRetriever,
                                                requiredDataTypeModel,
                                                requiredDimensions,
                                                doIncludeArrays,
                                                doIncludeTables);
                }
                else {
                    // Other slots, including nested templates, get a tree node under the current
                    // one, so their type can be checked against the chain of enclosing slots.
                    FlattenedSlotModelTreeNode childNode =
                        new FlattenedSlotModelTreeNode(node, childSlotModel);

                    node.addNode(childNode);

                    FlattenedSlotModelTreeNode recursiveNode =
                        childNode.findMatchingSlotModel();

                    // The walk only descends when no ancestor slot has an equal data type; a
                    // skipped slot adds no entry, even if it matches. Example: template Person has
                    // slot spouse of type Person. At the top, spouse's node finds no match, so its
                    // fields appear under spouse. Inside that walk, the new spouse node sees the
                    // enclosing spouse node with the same type, so spouse.spouse is skipped and
                    // the recursion ends.
                    if (recursiveNode == null) {

                        // Entry named after this slot; it becomes the parent of the entry added
                        // for the slot or of entries found inside its template.
                        FlattenedSlotInfo slotInfo = new FlattenedSlotInfo(parentSlotInfo,
                                                                           childSlotModel.getSlotName());

                        inSlotInfoList =
                                createFromSlotModel(inSlotInfoList,
                                                    slotInfo,
                                                    childSlotModel,
                                                    childNode,
                                                    pContentHandler,
                                                    dataElementIconObjectRetriever,
                                                    requiredDataTypeModel,
                                                    requiredDimensions,
                                                    doIncludeArrays,
                                                    doIncludeTables);
                    }
                }
            }
        }

        return inSlotInfoList;
    }

    /**
     * Class-based counterpart of the slot checks. It accepts String and its one- and
     * two-dimensional arrays, the listed wrapper classes, Object, Date, their arrays, and
     * primitive byte[].
     */
    protected static boolean isKnownType(Class<?> fldType) {
        return isStringType(fldType) || isKnownBasicType(fldType);
    }

    protected static boolean isKnownBasicType(Class<?> fldType) {
        return isKnownScalarType(fldType) || isKnownArrayType(fldType);
    }

    /**
     * Data type codes that are matched without building a tree node. STRING_TYPE and
     * STRING_TABLE_TYPE are accepted separately by isStringType.
     */
    protected static boolean isKnownBasicType(SlotModel slot) {
        int dataType = slot.getDataType().getDataType();

        return dataType == BOOLEAN_TYPE ||
               dataType == BYTE_TYPE ||
               dataType == BYTE_ARRAY_TYPE ||
               dataType == CHARACTER_TYPE ||
               dataType == DATE_TYPE ||
               dataType == DOUBLE_TYPE ||
               dataType == FLOAT_TYPE ||
               dataType == INTEGER_TYPE ||
               dataType == LONG_TYPE ||
               dataType == SHORT_TYPE ||
               dataType == OBJECT_TYPE;
    }

    private static boolean isKnownScalarType(Class<?> fldType) {
        return fldType == Long.class ||
               fldType == Integer.class ||
               fldType == Short.class ||
               fldType == Byte.class ||
               fldType == Character.class ||
               fldType == Float.class ||
               fldType == Double.class ||
               fldType == Boolean.class ||
               fldType == Object.class ||
               fldType == Date.class;
    }

    private static boolean isKnownArrayType(Class<?> fldType) {
        return fldType == Long[].class ||
               fldType == Integer[].class ||
               fldType == Short[].class ||
               fldType == Byte[].class ||
               fldType == Character[].class ||
               fldType == Float[].class ||
               fldType == Double[].class ||
               fldType == Boolean[].class ||
               fldType == Object[].class ||
               fldType == Date[].class ||
               fldType == byte[].class;
    }

    private static boolean isStringType(Class<?> clazz) {
        return clazz == String.class ||
               clazz == String[].class ||
               clazz == String[][].class;
    }

    /**
     * Plain strings and string tables both count as strings, so a multi-slot string table also
     * bypasses the tree-node path.
     */
    private static boolean isStringType(SlotModel slot) {
        return slot.getDataType().getDataType() == STRING_TYPE ||
               isStringTableType(slot);
    }

    private static boolean isStringTableType(SlotModel slot) {
        return slot.getDataType().getDataType() == STRING_TABLE_TYPE;
    }

    /**
     * Overload for known-type slots. It passes a fresh node with no parent and no slot model, so
     * any recursion check from it finds no ancestor.
     */
    private List<FlattenedSlotInfo> createFromSlotModel(
            List<FlattenedSlotInfo> inSlotInfoList,
            FlattenedSlotInfo parentSlotInfo,
            SlotModel slotModel,
            IRuleProjectContentHandler pContentHandler,
            IDataElementIconObjectRetriever dataElementIconObjectRetriever,
            DataTypeModel requiredDataTypeModel,
            int requiredDimensions,
            boolean doIncludeArrays,
            boolean doIncludeTables) throws Exception {
        return createFromSlotModel(inSlotInfoList,
                                   parentSlotInfo,
                                   slotModel,
                                   new FlattenedSlotModelTreeNode(),
                                   pContentHandler,
                                   dataElementIconObjectRetriever,
                                   requiredDataTypeModel,
                                   requiredDimensions,
                                   doIncludeArrays,
                                   doIncludeTables);
    }

    private List<FlattenedSlotInfo> createFromSlotModel(
            List<FlattenedSlotInfo> inSlotInfoList,
            FlattenedSlotInfo parentSlotInfo,
            SlotModel slotModel,
            FlattenedSlotModelTreeNode node,
            IRuleProjectContentHandler pContentHandler,
            IDataElementIconObjectRetriever dataElementIconObjectRetriever,
            DataTypeModel requiredDataTypeModel,
            int requiredDimensions,
            boolean doIncludeArrays,
            boolean doIncludeTables) throws Exception {

        // When ANY_TYPE is required, every non-template slot is accepted at once, and the
        // dimension and include-flag checks below are skipped.
        boolean isMatch = false;

        DataTypeModel slotDataTypeModel = slotModel.getDataType();

        int requiredDataType = requiredDataTypeModel.getDataType();

        isMatch = requiredDataType == ANY_TYPE;

        /*
         * need to now verify the slot is not nested deftemplate that references
         * the current node..
         */
        if (slotDataTypeModel.getDataType() == DEFTEMPLATE_TYPE) {

            isMatch = false;

            if (requiredDataType == DEFTEMPLATE_TYPE) {

                int dim = DATA_TYPE_DIM_SCALAR;

                if (slotModel.isMultiSlot()) {

                    dim = DATA_TYPE_DIM_LIST;
                }

                String name1 = ((DeftemplateDataTypeModel) requiredDataTypeModel).getDeftemplateName();

                String name2 = ((DeftemplateDataTypeModel) slotDataTypeModel).getDeftemplateName();

                if (name1 != null && name2 != null &&
                    name1.equals(name2) && requiredDimensions == dim) {

                    isMatch = true;
                }
            }

            // An unmatched template slot is not added itself; instead its template is walked, and
            // the result is returned directly. A matched template slot is added but not descended.
            if (!isMatch) {
                return createSlotInfoForSlotModel(inSlotInfoList,
                                                  parentSlotInfo,
                                                  slotModel,
                                                  node,
                                                  pContentHandler,
                                                  dataElementIconObjectRetriever,
                                                  requiredDataTypeModel,
                                                  requiredDimensions,
                                                  doIncludeArrays,
                                                  doIncludeTables);
            }
        }


        if (!isMatch) {

            // Tries the exact code first, then any code DataTypeModel allows for the required
            // type.
            boolean typeMatch =
                slotModel.getDataType().getDataType() == requiredDataType;

            if (!typeMatch) {

                int[] allowableTypes =
                    DataTypeModel.getAllowableTypesForArgType(requiredDataType);

                if (allowableTypes != null && allowableTypes.length > 0) {

                    for (int allowableType: allowableTypes) {

                        if (slotModel.getDataType().getDataType() ==
                            allowableType) {

                            typeMatch = true;
                        }
                    }
                }
            }

            /*
             * special case for Doubles with float values - these should match
             * against Float types..
             */
            if (!typeMatch &&
                requiredDataType == FLOAT_TYPE &&
                slotModel.getDataType().getDataType() == DOUBLE_TYPE) {

                // A Double slot can meet a FLOAT_TYPE requirement when its model reports that it
                // came from a float.
                typeMatch = ((DoubleDataTypeModel) slotModel.getDataType()).cameFromFloat();
            }

            if (typeMatch) {

                // The dimension must also agree. String tables need DATA_TYPE_DIM_TABLE and
                // doIncludeTables, other multi-slots need DATA_TYPE_DIM_LIST and doIncludeArrays,
                // and single slots need DATA_TYPE_DIM_SCALAR regardless of the flags. Example: an
                // INTEGER_TYPE multi-slot with INTEGER_TYPE and DATA_TYPE_DIM_SCALAR required
                // fails.
                if (slotModel.isMultiSlot()) {

                    if (slotModel.getDataType().getDataType() == STRING_TABLE_TYPE) {

                        isMatch = requiredDimensions == DATA_TYPE_DIM_TABLE;

                        if (isMatch && !doIncludeTables) {

                            isMatch = false;
                        }
                    }
                    else {
                        isMatch = requiredDimensions == DATA_TYPE_DIM_LIST;

                        if (isMatch && !doIncludeArrays) {

                            isMatch = false;
                        }
                    }
                }
                else {
                    isMatch = requiredDimensions == DATA_TYPE_DIM_SCALAR;
                }
            }
        }

        if (isMatch) {

            // The icon depends on the slot's type and multi-slot flag. The entry stores the slot's
            // own data type code and hangs under parentSlotInfo.
            Object dtImage =
                dataElementIconObjectRetriever.getIconObject(slotModel.getDataType(),
                                                             slotModel.isMultiSlot());

            FlattenedSlotInfo slotInfo =
                new FlattenedSlotInfo(parentSlotInfo,
                                      slotModel.getSlotName(),
                                      slotModel.getDataType().getDataType(),
                                      dtImage);

            inSlotInfoList.add(slotInfo);
        }

        return inSlotInfoList;
    }

    private List<FlattenedSlotInfo> createSlotInfoForSlotModel(
            List<FlattenedSlotInfo> inSlotInfoList,
            FlattenedSlotInfo parentSlotInfo,
            SlotModel slotModel,
            FlattenedSlotModelTreeNode node,
            IRuleProjectContentHandler pContentHandler,
            IDataElementIconObjectRetriever dataElementIconObjectRetriever,
            DataTypeModel requiredDataTypeModel,
            int requiredDimensions,
            boolean doIncludeArrays,
            boolean doIncludeTables) throws Exception {

        // Reached only for DEFTEMPLATE_TYPE slots, so the cast holds. The template's model is
        // resolved through the content handler.
        DeftemplateDataTypeModel slotDataTypeModel =
            (DeftemplateDataTypeModel) slotModel.getDataType();

        DeftemplateModel deftemplateModel =
            slotDataTypeModel.getDeftemplateModel(pContentHandler, null);

        // The nested walk gets parentSlotInfo as its parent entry and node as its parent node. Its
        // slots are therefore named under this slot, and its recursion check sees this slot and
        // all its ancestors.
        inSlotInfoList =
                getElementsForDataModel(inSlotInfoList,
                                        slotModel,
                                        parentSlotInfo,
                                        deftemplateModel,
                                        node,
                                        pContentHandler,
                                        slotModel.getSlotName(),
                                        dataElementIconObjectRetriever,
                                        requiredDataTypeModel,
                                        requiredDimensions,
                                        doIncludeArrays,
                                        doIncludeTables);
        // Places this slot on node after the walk. The node created inside the walk, whose parent
        // is node, already holds the same slot.
        node.setSlotModel(slotModel);

        return inSlotInfoList;
    }

    private static FlattenedSlotUtil instance;

    /**
     * Creates the shared instance on the first call and returns it afterwards; the public
     * constructor still allows separate instances.
     */
    public static FlattenedSlotUtil getInstance() {
        if (instance == null) {
            instance = new FlattenedSlotUtil();
        }

        return instance;
    }

    /**
     * One link in the chain of slots being walked. The recursion check reads only the parent and
     * slotModel fields.
     */
    static class FlattenedSlotModelTreeNode {

        private FlattenedSlotModelTreeNode parent;
        private SlotModel slotModel;
        private List<FlattenedSlotModelTreeNode> children;

        FlattenedSlotModelTreeNode() {
        }

        FlattenedSlotModelTreeNode(FlattenedSlotModelTreeNode parent,
                                   SlotModel slotModel) {
            super();

            setParent(parent);
            setSlotModel(slotModel);
        }

        /**
         * Creates the children list on the first add and points the child's parent back here; a
         * null argument is ignored.
         */
        void addNode( FlattenedSlotModelTreeNode node) {
            if (node != null) {
                if (children == null) {
                    children = new ArrayList<FlattenedSlotModelTreeNode>();
                }

                children.add(node);

                node.parent = this;
            }
        }

        /**
         * Removes the child from the list but leaves its parent link as it was.
         */
        void removeNode(FlattenedSlotModelTreeNode node) {
            if (node != null) {
                if (children != null) {
                    children.remove(node);
                }
            }
        }

        void setSlotModel(SlotModel slotModel) {
            this.slotModel = slotModel;
        }

        SlotModel getSlotModel() {
            return slotModel;
        }

        void setParent(FlattenedSlotModelTreeNode parent) {
            this.parent = parent;
        }

        FlattenedSlotModelTreeNode getParent() {
            return parent;
        }

        boolean isRecursive() {
            return findMatchingSlotModel() != null;
        }

        /**
         * Walks up from the parent, not from this node, and returns the nearest ancestor whose
         * slot has an equal data type model, or null. A node without a slot model never finds a
         * match.
         */
        FlattenedSlotModelTreeNode findMatchingSlotModel() {
            if (slotModel == null) {
                return null;
            }

            FlattenedSlotModelTreeNode rc = null;

            FlattenedSlotModelTreeNode ancestorNode = parent;

            while (ancestorNode != null) {
                if (isMatchingSlotModel(ancestorNode)) {
                    rc = ancestorNode;

                    break;
                }

                ancestorNode = ancestorNode.getParent();
            }

            return rc;
        }

        /**
         * Equality is decided by DataTypeModel.equals on the two data type models. An ancestor
         * without a slot model, such as a top node started with a null slot, never matches.
         */
        private boolean isMatchingSlotModel(FlattenedSlotModelTreeNode ancestorNode) {
            if (slotModel != null && ancestorNode != null) {
                DataTypeModel slotDataTypeModel = slotModel.getDataType();

                SlotModel ancestorSlotModel = ancestorNode.getSlotModel();

                if (ancestorSlotModel != null) {
                    DataTypeModel ancestorDataType =
                        ancestorSlotModel.getDataType();

                    return slotDataTypeModel.equals(ancestorDataType);
                }
            }

            return false;
        }
    }
}
