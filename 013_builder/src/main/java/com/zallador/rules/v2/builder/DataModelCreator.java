/*
 * Builds deftemplate data models, which are named sets of typed slots, for a project's decision
 * tables and for action inputs and outputs. createDataModels calls
 * createDataModelsForDecisionTable for each table. That method splits every column reference on
 * dots, so each part names a model: middle parts become reference slots that point to the next
 * model, and the last part becomes a typed slot. Models that share a name across tables are merged
 * by slot name. After each table is merged, parameter values in its condition and result cells add
 * slots or reconcile a slot's type with its column's type. Action models are built separately,
 * from an action's input mappings or its result mapping.
 */
package com.zallador.rules.v2.builder;

import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.DeftemplateDataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.v2.model.Action;
import com.zallador.rules.v2.model.Column;
import com.zallador.rules.v2.model.ColumnHelper;
import com.zallador.rules.v2.model.DataTypeHelper;
import com.zallador.rules.v2.model.DecisionTable;
import com.zallador.rules.v2.model.DecisionTableHelper;
import com.zallador.rules.v2.model.Project;
import com.zallador.rules.v2.model.ServiceMapping;
import com.zallador.rules.v2.model.ValueType;
import com.zallador.rules.v2.model.ValueTypeHelper;
import com.zallador.rules.version.RulesVersion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Creates the data model definitions for all data models reference in a decision table or action.
 */
public final class DataModelCreator {

    /**
     * createDataType throws IllegalArgumentException for any type value not in this array.
     */
    static final int[] ALLOWED_DATA_TYPES = {-1, 8, 5, 2, 10, 0};

    /**
     * Used in every generated from-class name and in the data models path of reference slots.
     */
    private final String projectName;

    /**
     * Constructor.
     *
     * @param projectName The name of the project being compiled.
     */
    public DataModelCreator(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Returns models keyed by data model name. When a table yields a model whose name is already
     * present, only slots with new names are appended. A same-named slot keeps the type first seen
     * at this stage. The parameter pass runs right after each table's merge, so it can only find
     * models from that table and the tables before it.
     */
    Map<String, DeftemplateModel> createDataModels(Project project) {
        Map<String, DeftemplateModel> allDeftemplateModels = new HashMap<>();

        for (DecisionTable decisionTable : project.getDecisionTables()) {

            // Unlike createDataModelsForDecisionTable, these columns come from getAllColumns
            // without virtual columns. They are only used to resolve a cell's column id to its
            // data type.
            List<Column> columns = DecisionTableHelper.getAllColumns(decisionTable);

            Map<String, DeftemplateModel> deftemplateModels =
                    createDataModelsForDecisionTable(decisionTable);
            for (Map.Entry<String, DeftemplateModel> entry : deftemplateModels.entrySet()) {
                String dataModelName = entry.getKey();
                DeftemplateModel newDeftemplateModel = entry.getValue();
                if (allDeftemplateModels.containsKey(dataModelName)) {
                    DeftemplateModel existingDeftemplateModel = allDeftemplateModels.get(dataModelName);

                    newDeftemplateModel.getSlots().forEach(newSlot -> {
                        if (!existingDeftemplateModel.getSlots().stream().anyMatch(existingSlot
                                -> existingSlot.getSlotName().equals(newSlot.getSlotName()))) {
                            // An appended slot goes at the end: if the existing model has 3 slots,
                            // the new one gets position 3.
                            newSlot.setPosition(existingDeftemplateModel.getSlots().size());
                            existingDeftemplateModel.addSlot(newSlot);
                        }
                    });

                } else {
                    allDeftemplateModels.put(dataModelName, newDeftemplateModel);
                }
            }

            // Make sure same condition is using the same field type for the parameter (Date or Number)
            decisionTable.getRows().forEach(row -> {
                row.getConditions().forEach(condition -> {
                    // Both the lower and the upper value of a condition are checked, so one
                    // condition can touch the same slot twice, and the second call sees the result
                    // of the first.
                    addSlotModelForValueTypeToDataModel(allDeftemplateModels, decisionTable,
                                        columns, condition.getColumnId(), condition.getLowerValue());
                    addSlotModelForValueTypeToDataModel(allDeftemplateModels, decisionTable,
                            columns, condition.getColumnId(), condition.getUpperValue());
                });
                // A result cell has a single value, so it contributes at most one slot or one type
                // change.
                row.getResults().forEach(result ->
                    addSlotModelForValueTypeToDataModel(allDeftemplateModels, decisionTable,
                            columns, result.getColumnId(), result.getValue()));
            });
        }

        return allDeftemplateModels;
    }

    /**
     * Worked example: for "A.B.c", at index 0 the model is "A" and nothing is added. At index 1
     * the model is still "A" and gets a reference slot "B". At index 2 the model is "B" and gets a
     * typed slot "c". A single-part reference "x" puts typed slot "x" into the model named after
     * the decision table. Models are created on first use with fixed defaults.
     */
    Map<String, DeftemplateModel> createDataModelsForDecisionTable(DecisionTable decisionTable) {
        Map<String, DeftemplateModel> deftemplateModels = new HashMap<>();
        List<Column> columns = DecisionTableHelper.getAllColumnsWithVirtualColumns(decisionTable);
        columns.forEach(column -> {
            // The dot is escaped because split takes a regular expression; an unescaped dot would
            // match every character.
            String[] references = column.getReference().split("\\.");
            // Every part of the reference belongs to a data model; the last part is the entry field.
            for (int i = 0; i < references.length; i++) {
                String datamodelName = getBelongingDataModelName(references, i, decisionTable
                        .getName());
                DeftemplateModel deftemplateModel;
                if (!deftemplateModels.containsKey(datamodelName)) {
                    deftemplateModel = new DeftemplateModel();
                    deftemplateModel.setFromISDocType(false);
                    deftemplateModel.setOrdered(false);
                    deftemplateModel.setIncludeVariables(true);
                    deftemplateModel.setFromClass(createFromClassName(datamodelName));
                    deftemplateModel.setBackchainReactive(false);
                    deftemplateModel.setSlotSpecific(false);
                    deftemplateModel.setVersion(RulesVersion.VERSION.toString());
                    deftemplateModels.put(datamodelName, deftemplateModel);
                } else {
                    deftemplateModel = deftemplateModels.get(datamodelName);
                }

                // A slot name already present in the model blocks a second slot, so the data type
                // of the first column with that name wins here. The slot key combines the name
                // with that column's data type.
                if (i == references.length - 1) {
                    String reference = references[i];
                    Optional<SlotModel> optionSlotModel = deftemplateModel.getSlots().stream()
                            .filter(s -> s.getSlotName().equals(reference)).findFirst();
                    if (!optionSlotModel.isPresent()) {
                        deftemplateModel.addSlot(createSlotModelForParameter(
                                ColumnHelper.getSlotKeyForDatamodel(reference,
                                DataTypeHelper.getColumnDataType(column)),
                                deftemplateModel.getSlots().size(),
                                reference,
                                DataTypeHelper.getColumnDataType(column)));
                    }
                } else if (i != 0 || references.length <= 1) {
                    // Only add reference to a different datamodel
                    if (i < references.length - 1) {
                        // Reached only for a middle part, with an index above 0 and below the
                        // last. The slot named after this part sits in the previous part's model
                        // and points at the model of the same name, for example "B" inside "A" for
                        // "A.B.c".
                        String reference = references[i];
                        Optional<SlotModel> optionSlotModel = deftemplateModel.getSlots().stream()
                                .filter(s -> s.getSlotName().equals(reference)).findFirst();
                        if (!optionSlotModel.isPresent()) {
                            // The reference slot's type points at the deftemplate named after the
                            // part plus ".datamodel", under the project's data models path.
                            deftemplateModel.addSlot(createSlotModelForDataModelReference(
                                    ColumnHelper.getSlotKeyForDataModelReference(reference),
                                    deftemplateModel.getSlots().size(), reference));
                        }
                    }
                }
            }
        });

        return deftemplateModels;
    }

    /**
     * Acts only on values that ValueTypeHelper reports as filled parameters. The value is a
     * reference whose last part is the slot name and whose preceding part is the model name. If no
     * model with that name exists yet, nothing changes.
     */
    private static void addSlotModelForValueTypeToDataModel(Map<String, DeftemplateModel>
                                           allDeftemplateModels, DecisionTable decisionTable,
                                   List<Column> columns, UUID columnId, ValueType valueType) {
        if (!ValueTypeHelper.isFilledParameter(valueType)) {
            return;
        }
        String reference = valueType.getValue();
        DeftemplateModel deftemplateModel;
        String dataModelName = decisionTable.getName();
        int lastIndexOfDot = reference.lastIndexOf('.');
        if (lastIndexOfDot > -1) {
            // Example: "X.Y.z" is cut to "X.Y", and the text after its last dot gives model "Y".
            // "Y.z" gives "Y" because lastIndexOf returns -1. A reference without any dot keeps
            // the decision table name.
            String referenceWithOutParameterField = reference.substring(0, lastIndexOfDot);
            dataModelName = referenceWithOutParameterField.substring(
                    referenceWithOutParameterField.lastIndexOf('.') + 1,
                    referenceWithOutParameterField.length());
        }

        // Data Model should exists.
        if (allDeftemplateModels.containsKey(dataModelName)) {
            // Both branches below look up the cell's column by id, to get the type the parameter
            // must carry.
            deftemplateModel = allDeftemplateModels.get(dataModelName);
            String slotName = getSlotName(reference);
            Optional<SlotModel> optionalExistingSlotModel =
                    deftemplateModel.getSlots().stream().filter(slot -> slot.getSlotName().equals
                            (slotName)).findFirst();
            if (optionalExistingSlotModel.isPresent()) {
                // Decide which one to take
                Column column = columns.stream().filter(c -> c.getId().equals(columnId))
                        .findFirst().get();
                int columnDataType = DataTypeHelper.getColumnDataType(column);

                SlotModel existingSlotModel = optionalExistingSlotModel.get();
                int existingSlotModelDataType = existingSlotModel.getDataType().getDataType();

                // Equal types leave the slot untouched. On a mismatch the old slot is removed by
                // key, and the replacement is appended with the old slot's position.
                if (columnDataType != existingSlotModelDataType) {
                    List<SlotModel> existingSlots = deftemplateModel.getSlots();
                    existingSlots.removeIf(slot -> slot.getKey().equals(existingSlotModel
                            .getKey()));
                    deftemplateModel.setSlots(existingSlots);
                    // Numeric combinations become double, anything else becomes string
                    if ((existingSlotModelDataType == IDataModelConstants.DOUBLE_TYPE && columnDataType == IDataModelConstants.LONG_TYPE)
                            || (existingSlotModelDataType == IDataModelConstants.LONG_TYPE && columnDataType == IDataModelConstants.DOUBLE_TYPE)) {
                        // The replacement's key is rebuilt with the new type, and it reuses the
                        // old slot's position so the slot order numbers stay as they were.
                        SlotModel newSlotModel = createSlotModelForParameter(
                                ColumnHelper.getSlotKeyForDatamodel(slotName,
                                        IDataModelConstants.DOUBLE_TYPE),
                                existingSlotModel.getPosition(),
                                slotName,
                                IDataModelConstants.DOUBLE_TYPE);
                        deftemplateModel.addSlot(newSlotModel);
                    } else if ((existingSlotModelDataType == IDataModelConstants.DOUBLE_TYPE && columnDataType == IDataModelConstants.CHARACTER_TYPE)
                            || (existingSlotModelDataType == IDataModelConstants.CHARACTER_TYPE && columnDataType == IDataModelConstants.DOUBLE_TYPE)) {
                        // A double paired with a character type also becomes double rather than
                        // string. This holds in either order, as with the long case above.
                        SlotModel newSlotModel = createSlotModelForParameter(
                                ColumnHelper.getSlotKeyForDatamodel(slotName,
                                        IDataModelConstants.DOUBLE_TYPE),
                                existingSlotModel.getPosition(),
                                slotName,
                                IDataModelConstants.DOUBLE_TYPE);
                        deftemplateModel.addSlot(newSlotModel);

                    } else {
                        // Every other mismatch falls back to string, for example a long slot
                        // meeting a date column.
                        SlotModel newSlotModel = createSlotModelForParameter(
                                ColumnHelper.getSlotKeyForDatamodel(slotName,
                                        IDataModelConstants.STRING_TYPE),
                                existingSlotModel.getPosition(),
                                slotName,
                                IDataModelConstants.STRING_TYPE);
                        deftemplateModel.addSlot(newSlotModel);
                    }
                }
            } else {
                Column column = columns.stream().filter(c -> c.getId().equals(columnId))
                        .findFirst().get();
                int columnDataType = DataTypeHelper.getColumnDataType(column);
                // A parameter with no existing slot is appended after the current slots, typed
                // like the cell's column.
                SlotModel newSlotModel = createSlotModelForParameter(
                        ColumnHelper.getSlotKeyForDatamodel(slotName,
                                columnDataType),
                        deftemplateModel.getSlots().size(),
                        slotName,
                        columnDataType);
                deftemplateModel.addSlot(newSlotModel);
            }
        }
    }

    /**
     * Returns the text after the last dot, or the whole reference when there is no dot: "X.Y.z"
     * gives "z".
     */
    private static String getSlotName(String reference) {
        String slotName = reference;
        int lastIndexOfDot = reference.lastIndexOf('.');
        if (lastIndexOfDot > -1) {
            slotName = reference.substring(lastIndexOfDot + 1, reference.length());
        }
        return slotName;
    }

    private static String getBelongingDataModelName(String[] references, int referencesIndex, String
            decisionTableName) {

        // If there is only one element in the references array it belongs to the decision table.
        if (references.length <= 1) {
            return decisionTableName;
        }

        // The first two parts belong to the first data model.
        if (referencesIndex == 0) {
            return references[0];
        }
        // Any later part belongs to the data model named by the preceding part.
        return references[referencesIndex - 1];
    }

    private String createFromClassName(String dataModelName) {
        // Plain concatenation: model "A" in project P yields "pkg" + P + ".pkgData20Models.DMA".
        return "pkg" + projectName + ".pkgData20Models.DM" + dataModelName;
    }

    /**
     * Each call creates a fresh concurrent set, and the returned predicate is true only the first
     * time a key is seen. This makes it a stateful filter for removing duplicates by key from a
     * stream.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Set<Object> seen = ConcurrentHashMap.newKeySet();
        return t -> seen.add(keyExtractor.apply(t));
    }

    /**
     * Builds one slot for each input mapping, taken from the mapping's output, with the slot
     * position equal to the mapping's index. When the mappings are null, no slot list is set.
     */
    DeftemplateModel createActionInputDataModel(Action action, String dataModelName) {
        DeftemplateModel inputModel = new DeftemplateModel();
        inputModel.setFromISDocType(false);
        inputModel.setOrdered(false);
        inputModel.setIncludeVariables(true);
        inputModel.setFromClass(createFromClassName(dataModelName));
        inputModel.setBackchainReactive(false);
        inputModel.setSlotSpecific(false);
        inputModel.setVersion(RulesVersion.VERSION.toString());

        if (action.getInputMappings() != null) {
            List<SlotModel> slots = IntStream.range(0, action.getInputMappings().size())
                    .mapToObj(i -> createSlotModelForActionDataModel(action.getInputMappings().get
                            (i).getOutput(), i)).collect(Collectors.toList());
            inputModel.setSlots(slots);
        }

        return inputModel;
    }

    /**
     * Holds at most one slot, at position 0, built from the result mapping's input. It is left
     * without slots when either the mapping or its input is null.
     */
    DeftemplateModel createActionOutputDataModel(Action action, String dataModelName) {
        DeftemplateModel inputModel = new DeftemplateModel();
        inputModel.setFromISDocType(false);
        inputModel.setOrdered(false);
        inputModel.setIncludeVariables(true);
        inputModel.setFromClass(createFromClassName(dataModelName));
        inputModel.setBackchainReactive(false);
        inputModel.setSlotSpecific(false);
        inputModel.setVersion(RulesVersion.VERSION.toString());
        if (action.getResultMapping() != null && action.getResultMapping().getInput() != null) {
            inputModel.setSlots(
                    Arrays.asList(createSlotModelForActionDataModel(action
                            .getResultMapping().getInput(), 0)));
        }
        return inputModel;
    }

    /**
     * Takes the key from ColumnHelper.getSlotKey, the position from the column index and the slot
     * name from the whole column reference. The column's data type must pass the
     * ALLOWED_DATA_TYPES check.
     */
    static SlotModel createSlotModel(Column column) {
        SlotModel slotModel = new SlotModel();
        slotModel.setKey(ColumnHelper.getSlotKey(column));
        slotModel.setOriginalFieldPosition(-1);
        slotModel.setPasswordType(false);
        slotModel.setUnspecifiedAllowed(true);
        slotModel.setRequired(false);
        slotModel.setMultiSlot(false);
        slotModel.setPosition(column.getColumnIndex());
        slotModel.setSlotName(column.getReference());
        slotModel.setDataType(createDataType(DataTypeHelper.getColumnDataType(column)));
        return slotModel;
    }

    /**
     * The caller supplies the key, position, name and type; only the type is validated, through
     * createDataType.
     */
    static SlotModel createSlotModelForParameter(String ioKey, int position, String slotName, int
            dataType) {
        SlotModel slotModel = new SlotModel();
        slotModel.setKey(ioKey);
        slotModel.setOriginalFieldPosition(-1);
        slotModel.setPasswordType(false);
        slotModel.setUnspecifiedAllowed(true);
        slotModel.setRequired(false);
        slotModel.setMultiSlot(false);
        slotModel.setPosition(position);
        slotModel.setSlotName(slotName);
        slotModel.setDataType(createDataType(dataType));
        return slotModel;
    }

    /**
     * Not static, because the type's deftemplate path depends on the project name.
     */
    private SlotModel createSlotModelForDataModelReference(String ioKey, int position, String
            slotName) {
        SlotModel slotModel = new SlotModel();
        slotModel.setKey(ioKey);
        slotModel.setOriginalFieldPosition(-1);
        slotModel.setPasswordType(false);
        slotModel.setUnspecifiedAllowed(true);
        slotModel.setRequired(false);
        slotModel.setMultiSlot(false);
        slotModel.setPosition(position);
        slotModel.setSlotName(slotName);
        DeftemplateDataTypeModel dataType = new DeftemplateDataTypeModel();
        dataType.setDataType(IDataModelConstants.DEFTEMPLATE_TYPE);
        dataType.setDeftemplateName(slotName + ".datamodel");
        dataType.setDeftemplatePath(Util.getDataModelsPath(projectName));
        slotModel.setDataType(dataType);
        return slotModel;
    }

    /**
     * The key is "/" plus the field name plus the ending DataTypeHelper gives for the mapping
     * type. The type goes to DataTypeModel.create directly, so the ALLOWED_DATA_TYPES check is not
     * applied here.
     */
    static SlotModel createSlotModelForActionDataModel(ServiceMapping mapping, int position) {
        SlotModel slotModel = new SlotModel();
        slotModel.setKey("/" + mapping.getField() + DataTypeHelper.getDataTypeEndingForZeroDimension(
                mapping.getType()));
        slotModel.setOriginalFieldPosition(-1);
        slotModel.setPasswordType(false);
        slotModel.setUnspecifiedAllowed(true);
        slotModel.setRequired(false);
        slotModel.setMultiSlot(false);
        slotModel.setPosition(position);
        slotModel.setSlotName(mapping.getField());
        slotModel.setDataType(DataTypeModel.create(convertServiceInputDataType(mapping.getType())));
        return slotModel;
    }

    /**
     * Create a data type based on the given data type value.
     *
     * @param dataType A data type value. See
     *                 {@link com.zallador.rules.datamodel.DataTypeModel}.
     * @return A data type instance
     */
    public static DataTypeModel createDataType(int dataType) {
        // Linear scan of the allowed values; for example, a type value missing from the array
        // throws with that value in the message.
        if (Arrays.stream(ALLOWED_DATA_TYPES).noneMatch(allowedType -> allowedType == dataType)) {
            throw new IllegalArgumentException(dataType + " is not supported.");
        }
        return DataTypeModel.create(dataType);
    }

    private static int convertServiceInputDataType(ServiceMapping
            .TypeEnum type) {
        // A null type fails with NullPointerException. Any enum value other than the five listed
        // fails with IllegalArgumentException.
        Objects.requireNonNull(type, "The type of an action service mapping must be set.");
        switch (type) {
            case BOOLEAN:
                return IDataModelConstants.BOOLEAN_TYPE;
            case DATE:
                return IDataModelConstants.DATE_TYPE;
            case DOUBLE:
                return IDataModelConstants.DOUBLE_TYPE;
            case LONG:
                return IDataModelConstants.LONG_TYPE;
            case STRING:
                return IDataModelConstants.STRING_TYPE;
            default:
                throw new IllegalArgumentException("Datatype not supported in actions: " + type);
        }
    }
}
