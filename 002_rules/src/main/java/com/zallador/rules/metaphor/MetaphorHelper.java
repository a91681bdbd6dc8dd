/*
 * Reads and edits the in-memory model of a rule asset (decision table or tree): its parameters,
 * fields, actions and action columns, and its condition and result cells. Lookups walk the lists
 * the Metaphor holds, and most return the first match, null or an empty collection. Data types
 * come from resolving a field's inner model and slot key against data model bytes, supplied by an
 * IRuleProjectContentHandler or passed in directly, and enriched with class names from the shared
 * DeftemplateModelCache. Qualified names are dot-separated paths: the first segment names a
 * parameter and later segments walk nested deftemplate slots, with "\." keeping a dot inside one
 * segment. Several getters rewrite parameter names in place, and the add methods append to the
 * metaphor's own lists.
 */
package com.zallador.rules.metaphor;

import com.zallador.rules.actions.Implementation;
import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.DeftemplateDataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.DeftemplateModelCache;
import com.zallador.rules.datamodel.DoubleDataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.export.res.MetaphorType;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.functions.FunctionsHelper;
import com.zallador.rules.functions.ParameterHelper;
import com.zallador.rules.ruleset.RuleSetEntry;
import com.zallador.rules.ruleset.RuleSetHelper;
import com.zallador.rules.utils.IdentifierUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stateless static helpers. Implementing IDataModelConstants brings type codes such as FLOAT_TYPE
 * and DEFTEMPLATE_TYPE into scope without qualification.
 */
public class MetaphorHelper implements IDataModelConstants {
	public static final String OPEN_BRKT = "["; //$NON-NLS-N$
	public static final String CLOSED_BRKT = "]"; //$NON-NLS-N$
	public static final String FIELD_SEPARATOR = ".";
	/**
	 * Wraps the separator in a character class so String.split treats "." as a literal dot rather
	 * than "any character".
	 */
	private static final String FIELD_SEPARATOR_REGEX = "[" + FIELD_SEPARATOR+"]";
	/**
	 * Passed by the map builders so that a field whose slot cannot be found still yields a
	 * deftemplate-typed placeholder instead of dropping out of the map.
	 */
	private static final boolean CREATE_MISSING_SLOT = true;
	
	/**
	 * Value written into the string attributes of action fields, which have no data model, slot or
	 * parameter behind them.
	 */
	private static final String ACTION_FIELD_REQUIRED_EMPTY_FIELD = "";

	/**
	 * Returns the text after the last dot, e.g. "order.customer.name" gives "name". A string with
	 * no dot, or whose only dot is at index 0 such as ".a", is returned unchanged.
	 */
	public static String getLastPart(String dotSeparatedString) {
		int last = dotSeparatedString.lastIndexOf(FIELD_SEPARATOR);
		if (last <= 0) {
			return dotSeparatedString;
		}
		return dotSeparatedString.substring(last + 1);
	}

	public static List<Parameter> getInputParameters(Metaphor metaphor) {
		return getParameters(metaphor, ParameterType.INPUT);
	}

	public static List<Parameter> getOutputParameters(Metaphor metaphor) {
		return getParameters(metaphor, ParameterType.OUTPUT);
	}

	/**
	 * Unlike getOutputParameters, this keeps only parameters typed OUTPUT and leaves out BOTH.
	 * Each kept parameter's name is replaced in place by IdentifierUtil's identifier, so the
	 * metaphor itself is changed.
	 */
	public static List<Parameter> getOutputOnlyParameters(Metaphor metaphor) {
		List<Parameter> parametersToReturn = new ArrayList<Parameter>();
		Parameters params = metaphor.getParameters();
		if(params!=null) {
			List<Parameter> parameters = params.getParameter();
			if (parameters != null) {
				for (Parameter parameter : parameters) {
					if (parameter.getParameterType().equals(ParameterType.OUTPUT)) {
						parametersToReturn.add(parameter);
						String encodedName = IdentifierUtil.getCorrespondingIdentifier(parameter.getName());
						parameter.setName(encodedName);
					}
				}
			}
		}

		return parametersToReturn;
	}

	public static Parameter getInputParameter(Metaphor metaphor, String key) {
		return getParameter(getInputParameters(metaphor), key);
	}

	public static Parameter getOutputParameter(Metaphor metaphor, String key) {
		return getParameter(getOutputParameters(metaphor), key);
	}
	
	/**
	 * Looks up by io key across all parameters regardless of direction, without the renaming done
	 * by the typed getters.
	 */
	public static Parameter getParameter(Metaphor metaphor, String key) {
		if(metaphor.getParameters() == null) {
			return null;
		}
		return getParameter(metaphor.getParameters().getParameter(),key);
	}

	public static Parameter getParameterByName(Metaphor metaphor, String name) {
		if(metaphor.getParameters()==null) {
			return null;
		}
		return getParameterByName(metaphor.getParameters().getParameter(), name);
	}

	public static List<Parameter> getParameters(Metaphor metaphor, ParameterType type) {
		return getParameters(metaphor.getParameters(), type);
	}
	/**
	 * A missing Parameters element gives a new empty list, so callers can iterate without a null
	 * check.
	 */
	public static List<Parameter> getParameters(Parameters parameters, ParameterType type) {
		if (parameters == null) {
			return new ArrayList<Parameter>();
		}
		return getParameters(parameters.getParameter(), type);
	}
	
	/**
	 * Selects parameters of the given type plus those typed BOTH, so asking for INPUT also returns
	 * in-out parameters. Every selected parameter is renamed in place to its IdentifierUtil
	 * identifier as a side effect on the caller's objects.
	 */
	public static List<Parameter> getParameters(List<Parameter> parameters, ParameterType type) {
		List<Parameter> parametersToReturn = new ArrayList<Parameter>();

		if (parameters != null) {
			for (Parameter parameter : parameters) {
				if (parameter.getParameterType().equals(type)
						|| parameter.getParameterType().equals(ParameterType.BOTH)) {
					parametersToReturn.add(parameter);
					String encodedName = IdentifierUtil.getCorrespondingIdentifier(parameter.getName());
					parameter.setName(encodedName);
				}
			}
		}

		return parametersToReturn;
	}
	
	/**
	 * Returns the first parameter in list order whose type matches or is BOTH, or null if none
	 * does.
	 */
	public static Parameter getFirstParamForType(Metaphor metaphor,
			ParameterType type) {

		for (Parameter param : metaphor.getParameters().getParameter()) {
			if (param.getParameterType().equals(type)
					|| param.getParameterType().equals(ParameterType.BOTH)) {
				return param;
			}
		}
		return null;
	}
	
	public static Parameter getFirstOutParam(Metaphor metaphor) {
		return getFirstParamForType(metaphor, ParameterType.OUTPUT);
	}
	
	public static Parameter getFirstInParam(Metaphor metaphor) {
		return getFirstParamForType(metaphor, ParameterType.INPUT);
	}

	/**
	 * Matches on io key, not name. A null, empty or whitespace-only key returns null without
	 * scanning.
	 */
	public static Parameter getParameter(List<Parameter> list, String key) {
		if (StringUtils.isNotBlank(key)) {
			for (Parameter io : list) {
				if (key.equals(io.getIoKey())) {
					return io;
				}
			}
		}
		return null;
	}

	private static Parameter getParameterByName(List<Parameter> list, String name) {
		if (StringUtils.isNotBlank(name)) {
			for (Parameter io : list) {
				if (name.equals(io.getName())) {
					return io;
				}
			}
		}
		return null;
	}

	/**
	 * Goes from a field id to the field, then to the input parameter (INPUT or BOTH) whose io key
	 * equals the field's. Returns null when the id is unknown or the field's parameter is
	 * output-only.
	 */
	public static Parameter getParameter(Metaphor metaphor, UUID fieldId) {
		Parameter parameter = null;
		FieldType fieldType = getFieldType(metaphor,fieldId);
		if (fieldType != null) {
			parameter = getInputParameter(metaphor, fieldType.getIoKey());
		}
		return parameter;
	}
	
	/**
	 * Maps field id to qualified name. A null type takes every field; ACTION fields are always
	 * skipped. A repeated id keeps the last field's name.
	 */
	public static Map<UUID, String> getFieldIdToQualifiedNameMap(Metaphor metaphor, FieldTypeType type) {
		HashMap<UUID, String> map = new HashMap<UUID, String>();
		
		if (metaphor.getFields()!=null) {
			for (FieldType field : metaphor.getFields().getField()) {
				if (excludeFieldType(field)) {
					continue;
				}
				if (type != null && !type.equals(field.fieldType)) {
					continue;
				}
				map.put(field.getId(), field.getQualifiedName());
			}
		}
		
		return map;
	}

	/**
	 * Keys are the field id as a string. Fields whose data model content cannot be fetched are
	 * left out. Because CREATE_MISSING_SLOT is set, a field whose slot is absent from its model
	 * still maps to a deftemplate-typed placeholder.
	 */
	public static Map<String, DataType> getFieldIdToDataTypeMap(Metaphor metaphor, FieldTypeType type,
			IRuleProjectContentHandler contentProvider) throws RuleProjectContentRetrievalException {
		HashMap<String, DataType> map = new HashMap<String, DataType>();

		if (metaphor.getFields() != null) {
			for (FieldType field : metaphor.getFields().getField()) {
				if (excludeFieldType(field)) {
					continue;
				}
				if (type != null && !type.equals(field.fieldType)) {
					continue;
				}
				SlotModel slotModel = getSlotModel(field, contentProvider, CREATE_MISSING_SLOT);
				if (slotModel != null) {
					DataType dataType = getDataType(slotModel, contentProvider);
					map.put(field.getId().toString(), dataType);
				}
			}
		}

		return map;
	}

	/**
	 * Same resolution as getFieldIdToDataTypeMap but keyed by qualified name, so fields sharing a
	 * qualified name collapse to the last one visited.
	 */
	public static Map<String, DataType> getQualifiedNameToDataTypeMap(Metaphor metaphor,
			IRuleProjectContentHandler contentProvider) throws RuleProjectContentRetrievalException {
		HashMap<String, DataType> map = new HashMap<String, DataType>();

		if (metaphor.getFields() != null) {
			for (FieldType field : metaphor.getFields().getField()) {
				if (excludeFieldType(field)) {
					continue;
				}
				SlotModel slotModel = getSlotModel(field, contentProvider, CREATE_MISSING_SLOT);
				if (slotModel != null) {
					DataType dataType = getDataType(slotModel, contentProvider);
					map.put(field.getQualifiedName(), dataType);
				}
			}
		}

		return map;
	}

	/**
	 * ACTION fields are built by createActionField with placeholder strings instead of a data
	 * model, so they have no slot to resolve.
	 */
	private static boolean excludeFieldType(FieldType field) {
		return field.fieldType.equals(FieldTypeType.ACTION);
	}

	/**
	 * Returns null when the field is null, its model content cannot be fetched, or its slot is
	 * missing and createMissingSlot is false.
	 */
	public static DataType getDataType(Metaphor metaphor, FieldType fieldType,
			IRuleProjectContentHandler contentHandler, boolean createMissingSlot) throws RuleProjectContentRetrievalException {
		DataType dataType = null;
		SlotModel slotModel = getSlotModel(fieldType, contentHandler, createMissingSlot);
		if (slotModel != null) {
			dataType = getDataType(slotModel, contentHandler);
		} else {
			return dataType;
		}
		return dataType;
	}

	/**
	 * Starts from the slot's integer type code, then replaces it with FLOAT_TYPE when a double
	 * model records that it came from a float. Class names are added only for deftemplate-typed
	 * slots and only when a content provider is given.
	 */
	private static DataType getDataType(SlotModel slotModel, IRuleProjectContentHandler contentProvider) throws RuleProjectContentRetrievalException {
		int dataType = slotModel.getDataType().getDataType();
		DataTypeModel dataTypeModel = slotModel.getDataType();
		if (dataTypeModel instanceof DoubleDataTypeModel) {
			DoubleDataTypeModel doubledataTypeModel = (DoubleDataTypeModel) dataTypeModel;
			if (doubledataTypeModel.cameFromFloat()) {
				// float data type
				dataType = FLOAT_TYPE;
			}
		}
		// The multislot flag is carried over, so a list-valued slot yields a multi-valued
		// DataType.
		DataType result = new DataType(dataType, slotModel.isMultiSlot());
		if (contentProvider != null) {
			if (dataTypeModel instanceof DeftemplateDataTypeModel) {
				setDataTypeClass(result, (DeftemplateDataTypeModel) dataTypeModel, contentProvider);
			}
		}
		return result;
	}

	private static void setDataTypeClass(DataType dataType,
			DeftemplateDataTypeModel dataTypeModel,
			IRuleProjectContentHandler contentProvider) throws RuleProjectContentRetrievalException {
		if (dataType == null || dataTypeModel == null || contentProvider == null) {
			return;
		}
		// The readable class name is set before the model lookup, so it survives even when the
		// model bytes or the cached model are missing; only the full class name depends on them.
		dataType.setClassName(dataTypeModel.getReadableDataType());
		String templatePath = dataTypeModel.getDeftemplateFullPath();
		byte[] dataModelBytes = contentProvider.getDataModelContentByName(templatePath);
		if(dataModelBytes!=null) {
			DeftemplateModelCache cache = DeftemplateModelCache.getInstance();
			DeftemplateModel deftemplateModel = cache.getDeftemplateModel(templatePath, dataModelBytes);
			if (deftemplateModel != null) {
				dataType.setFullClassName(deftemplateModel.getFromClass());
			}
		}
	}
	
	/**
	 * Resolves against one byte array that serves both as the slot source and as the deftemplate
	 * source. Unlike setDataTypeClass, both class names are set only when the cache returns a
	 * model.
	 */
	public static DataType getDataType(FieldType fieldType, byte[] ruleXmlContent) throws RuleProjectContentRetrievalException {
		DataType dataType = null;
		
		if(fieldType!=null && ruleXmlContent!=null) {
			SlotModel slotModel = getSlotModel(ruleXmlContent, fieldType);
			if (slotModel != null) {
				// A null provider skips class-name enrichment in the shared overload; it is done
				// below from the same bytes instead.
				dataType = getDataType(slotModel,null);
				
				DataTypeModel dataTypeModel = slotModel.getDataType();
				if (dataTypeModel instanceof DeftemplateDataTypeModel) {
					DeftemplateDataTypeModel templateDataTypeModel = (DeftemplateDataTypeModel)dataTypeModel;
					String templatePath = templateDataTypeModel.getDeftemplateFullPath();
					DeftemplateModelCache cache = DeftemplateModelCache.getInstance();
					DeftemplateModel templateModel = cache.getDeftemplateModel(templatePath, ruleXmlContent);
					if( templateModel!=null ) {
						dataType.setFullClassName(templateModel.getFromClass());
						dataType.setClassName(dataTypeModel.getReadableDataType());
					}
				}
			}
		}
		return dataType;
	}
	
	/**
	 * Splits the qualified name, takes the first segment as the parameter name and the last as the
	 * field name, and walks the segments in between through nested deftemplates loaded from
	 * projectDir. Returns null when the parameter, a nested model or the final slot cannot be
	 * found.
	 */
	public static ParameterReferenceInfo getParameterReferenceInfoForQualifiedField(Metaphor metaphor, String qualifiedName, String projectDir) throws Exception {
		String[] dmNames = splitEscapedParameters(qualifiedName);
		if (dmNames.length > 0) {
			String paramName = dmNames[0];
			Parameters params = metaphor.getParameters();
			if (params != null) {
				Parameter outerParam = null;
				List<Parameter> paramList = params.getParameter();
				if (paramList != null && !paramList.isEmpty()) {
					for (Parameter param : paramList) {
						String metaphorParamName = param.getName();
						if (paramName.equals(metaphorParamName)) {
							outerParam = param;
							break;
						}
					}
				}
				if (outerParam != null) {
					// For "order.customer.name" the parameter is "order", the target slot is
					// "name", and "customer" is the one intermediate segment.
					String name = dmNames[dmNames.length - 1];
					String dmPath = outerParam.getModel();
					String loc = DataModelHelperUtils.getPhysicalDataModelLocation(projectDir, dmPath);
					DeftemplateModel deftemplateModel = DataModelHelperUtils.getDataModel(loc);

					// A bare parameter name, such as "order", refers to the whole parameter: its
					// name doubles as slot key and the data type is -1.
					if (dmNames.length <= 1) {
						return new ParameterReferenceInfo(name, name, outerParam.getIoKey(), dmPath, -1);
					}
						
					if (deftemplateModel != null) {
						StringBuilder slotKeys = new StringBuilder();
						// Each intermediate segment must name a deftemplate-typed slot of the
						// current model. On a match the walk moves into that slot's model and
						// appends its key followed by a fixed separator token. If no slot matches,
						// the current model is kept and nothing is appended.
						for (int i = 1; i < dmNames.length-1; ++i) {
							List<SlotModel> slotModels = deftemplateModel.getSlots();
							if (slotModels != null && !slotModels.isEmpty()) {
								for (SlotModel slotModel : slotModels) {
									String slotName = slotModel.getSlotName();
									// descend into the nested deftemplate-typed slot
									if (slotName.equals(dmNames[i]) && slotModel.getDataType().getDataType() == DEFTEMPLATE_TYPE) {
										dmPath = ((DeftemplateDataTypeModel) slotModel.getDataType()).getDeftemplateFullPath();
										slotKeys.append(slotModel.getKey()).append("{\u20ac\u00a9SAG$}");
										loc = DataModelHelperUtils.getPhysicalDataModelLocation(projectDir, dmPath);
										deftemplateModel = DataModelHelperUtils.getDataModel(loc);
										if (deftemplateModel == null) {
											return null;
										}
										break;
									}
								}
							}
						}

						// The last segment is looked up in whichever model the walk ended on; its
						// key closes the slot key chain, e.g. key(customer) + token + key(name).
						List<SlotModel> slotModels = deftemplateModel.getSlots();
						if (slotModels != null && !slotModels.isEmpty()) {
							for (SlotModel slotModel : slotModels) {
								String slotName = slotModel.getSlotName();
								if (slotName.equals(name)) {
									slotKeys.append(slotModel.getKey());
									int dataType = slotModel.getDataType().getDataType();
									return new ParameterReferenceInfo(name, slotKeys.toString(), outerParam.getIoKey(), dmPath, dataType);
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	public static FieldType getFieldType(Metaphor metaphor, UUID id) {
		if (metaphor.getFields()!= null) {
			for (FieldType field : metaphor.getFields().getField()) {
				if (field.getId().equals(id)) {
					return field;
				}
			}
		}
		return null;
	}

	public static FieldType[] getFieldType(Metaphor metaphor, Parameter parameter) {
		return getFieldType(metaphor, parameter.getIoKey());
	}

	/**
	 * Several fields can share one io key, so all matches are returned. A blank key or a missing
	 * field list gives an empty array.
	 */
	private static FieldType[] getFieldType(Metaphor metaphor, String key) {
		List<FieldType> selectedFields = new ArrayList<FieldType>();
		if (StringUtils.isNotBlank(key)) {
			if(metaphor.getFields()!= null) {
				for (FieldType field : metaphor.getFields().getField()) {
					if (key.equals(field.getIoKey())) {
						selectedFields.add(field);
					}
				}
			}
		}
		return selectedFields.toArray(new FieldType[0]);
	}

	/**
	 * Collects every field with this exact qualified name. getAssociatedCondition relies on this
	 * to find sibling fields of a column.
	 */
	public static FieldType[] getFieldTypeByQualifiedName(Metaphor metaphor, String qualifiedName) {
		List<FieldType> selectedFields = new ArrayList<FieldType>();
		if (StringUtils.isNotBlank(qualifiedName) && metaphor.getFields()!= null) {
			for (FieldType field : metaphor.getFields().getField()) {
				if (qualifiedName.equals(field.getQualifiedName())) {
					selectedFields.add(field);
				}
			}
		}
		return selectedFields.toArray(new FieldType[0]);
	}

	/**
	 * Resolves the inner model to a physical location under projectDir and keeps only the last dot
	 * segment of the slot key before the lookup.
	 */
	public static SlotModel getSlotModel(FieldType descriptionType, File rootFile, String projectDir) throws Exception {
		if (descriptionType != null) {
			String innerModel = descriptionType.getInnerModel();
			innerModel = DataModelHelperUtils.getPhysicalDataModelLocation(projectDir, innerModel);
			String slotKey = descriptionType.getSlotKey();
			slotKey = DataModelHelperUtils.getLastPart(slotKey);
			return DataModelHelperUtils.getSlotModelForDataModelAndKey(rootFile, innerModel, slotKey);
		}
		return null;
	}

	/**
	 * When the slot is not found and createMissingSlot is true, builds a placeholder slot. Its
	 * deftemplate type is named from the inner model split at the last "/": "models/Customer"
	 * gives path "models" and name "Customer", and a model with no slash gives an empty path. The
	 * placeholder's key is the field's io key.
	 */
	private static SlotModel getSlotModel(byte[] dataModelContent, FieldType descriptionType, boolean createMissingSlot) {
		SlotModel slotModel = null;
		if (descriptionType != null) {
			slotModel = DataModelHelperUtils.getSlotModelForDataModelAndKey(dataModelContent, descriptionType);
			if (slotModel == null && createMissingSlot) {
				slotModel = new SlotModel();
				DeftemplateDataTypeModel dataTypeModel = new DeftemplateDataTypeModel();
				String model = descriptionType.getInnerModel();
				int extPos = -1;
				String path = "";
				if((extPos = model.lastIndexOf("/")) > -1) {
					path = model.substring(0,extPos);
					model = model.substring(extPos+1);
				}
				dataTypeModel.setDeftemplateName(model);				
				dataTypeModel.setDeftemplatePath(path);
				slotModel.setDataType(dataTypeModel);
				slotModel.setKey(descriptionType.getIoKey());
			}
		}
		return slotModel;
	}

	public static SlotModel getSlotModel(byte[] dataModelContent, FieldType descriptionType) {
		return getSlotModel(dataModelContent,descriptionType,false);
	}

	/**
	 * Returns null when the field is null or the provider has no content for its inner model;
	 * placeholder creation only applies once content was found.
	 */
	private static SlotModel getSlotModel(FieldType descriptionType, IRuleProjectContentHandler contentProvider, boolean createMissingSlot) throws RuleProjectContentRetrievalException {
		if (descriptionType != null) {
			String innerModel = descriptionType.getInnerModel();
			byte[] modelContent = contentProvider.getDataModelContentByName(innerModel);
			if(modelContent!=null) {
				return getSlotModel(modelContent, descriptionType, createMissingSlot);
			}
		}
		return null;
	}

	public static SlotModel getSlotModel(FieldType descriptionType, IRuleProjectContentHandler contentProvider) throws Exception {
		return getSlotModel(descriptionType, contentProvider, false);
	}
	
	/**
	 * Deduplicates parameters by (model location, io key) in first-seen order. A pair seen with
	 * different types becomes BOTH, e.g. (m1,k,INPUT), (m1,k,OUTPUT), (m2,k,INPUT) gives
	 * (m1,k,BOTH), (m2,k,INPUT). The results are new Parameter objects carrying only io key, type
	 * and model, so names are not kept.
	 */
	public static List<Parameter> fixParametersForMetaphor(List<Parameter> list) {
		List<DataModelLocationKeyMapperType> mapper = new ArrayList<MetaphorHelper.DataModelLocationKeyMapperType>();
		
		for (Parameter param : list) {
			addMapperIfNotAlreadyContainedWithTypeCheck(mapper, new DataModelLocationKeyMapperType(param.getModel(), param.getIoKey(), param.getParameterType())); 
		}
		
		List<Parameter> newList = new ArrayList<Parameter>();
		
		ObjectFactory factory = new ObjectFactory();
		for (DataModelLocationKeyMapperType item : mapper) {
			Parameter parameter = factory.createParameter();
			parameter.setIoKey(item.getIoKey());
			parameter.setParameterType(item.getType());
			parameter.setModel(item.getDataModelLocation());
			newList.add(parameter);
		}
		
		return newList;
	}
	
	/**
	 * Searches the columns of every action and returns the first column with this id. A null id or
	 * no actions gives null.
	 */
	public static ActionColumn getActionColumnById(Metaphor metaphor, UUID id) {
		Actions actions = metaphor.getActions();
		if (id != null && actions != null) {
			for (Action action : actions.getAction()) {
				for (ActionColumn actionColumn : action.getActionColumn()) {
					if (id.equals(actionColumn.getColumnId())) {
						return actionColumn;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search as getActionColumnById, but returns the action that owns the matching column.
	 */
	public static Action getActionByColumnId(Metaphor metaphor, UUID id) {
		Actions actions = metaphor.getActions();
		if (id != null && actions != null) {
			for (Action action : actions.getAction()) {
				for (ActionColumn actionColum : action.getActionColumn()) {
					if (id.equals(actionColum.getColumnId())) {
						return action;
					}
				}
			}
		}
		return null;
	}

	public static Action getActionById(Metaphor metaphor, BigInteger id) {
		Actions actions = metaphor.getActions();
		if (id != null && actions != null) {
			for (Action action : actions.getAction()) {
				if (id.equals(action.getActionId())) {
					return action;
				}
			}
		}
		return null;
	}
	
	/**
	 * The path is trimmed before comparison, and a blank path returns null.
	 */
	public static Action getActionByPath(Metaphor metaphor, String path) {
		Actions actions = metaphor.getActions();

		if (path == null || path.trim().equals("") || actions == null) {
			return null;
		}

		path = path.trim();
		for (Action action : actions.getAction()) {
			if (path.equals(action.getPath())) {
				return action;
			}
		}
		return null;
	}
	
	public static Action getActionByName(Metaphor metaphor, String name) {
		Actions actions = metaphor.getActions();

		if (name == null || name.trim().equals("") || actions == null) {
			return null;
		}

		name = name.trim();
		for (Action action : actions.getAction()) {
			if (name.equals(action.getName())) {
				return action;
			}
		}
		return null;
	}
	
	public static Action addAction(Metaphor metaphor, String name, String path, com.zallador.rules.actions.Action newAction) {
		Actions actions = metaphor.getActions();
		return addAction(actions,name,path,newAction);
	}

	public static Action addAction(Actions actions, String name, String path, com.zallador.rules.actions.Action newAction) {
		return addAction(actions.getAction(),name,path,newAction);
	}

	/**
	 * Returns the existing action with the same path unchanged, so name and newAction are then
	 * ignored. Otherwise the new id is one more than the highest id seen, e.g. ids 1, 4, 2 give 5
	 * and an empty list gives 1. The call string is copied only when newAction has an
	 * implementation with a non-null call. The action is appended to the list passed in.
	 */
	public static Action addAction(List<Action> actions, String name, String path, com.zallador.rules.actions.Action newAction) {
		BigInteger id = BigInteger.valueOf(0l);
		for (Action action : actions) {
			if (path.equals(action.getPath())) {
				return action;
			} 
			BigInteger actionId = action.getActionId();
			if(actionId.compareTo(id) > 0) {
				id = actionId;
			}			
		}

		Action action = new Action();
		id = id.add(BigInteger.valueOf(1l));
		action.setActionId(id);
		action.setName(name);
		action.setPath(path);

		String actionCall = null;
		if (newAction != null) {
			Implementation implementation = newAction.getImplementation();
			if (implementation != null) {
				actionCall = implementation.getCall();
				if (actionCall != null) {
					action.setCall(actionCall);
				}
			}
		}

		actions.add(action);

		return action;
	}

	/**
	 * An existing column with the same non-null id is returned as is. A null id never matches, so
	 * each such call adds a new column. The column's ActionCall carries only the owning action's
	 * id.
	 */
	public static ActionColumn addActionColumn(Action action, String name, UUID columId) {
		List<ActionColumn> actionColumns = action.getActionColumn();
		for (ActionColumn actionColumn : actionColumns) {
			if (columId != null && columId.equals(actionColumn.getColumnId())) {
				return actionColumn;
			}
		}
		ActionCall actionCall = new ActionCall();
		actionCall.setActionId(action.getActionId());
		ActionColumn actionColumn = new ActionColumn();
		actionColumn.setActionCall(actionCall);
		actionColumn.setName(name);
		actionColumn.setColumnId(columId);
		action.getActionColumn().add(actionColumn);
		return actionColumn;
	}

	/**
	 * Always appends a new column, with no column id and no duplicate check.
	 */
	public static ActionColumn addActionColumn(Action action, String name) {
		ActionCall actionCall = new ActionCall();
		actionCall.setActionId(action.getActionId());
		ActionColumn actionColumn = new ActionColumn();
		actionColumn.setActionCall(actionCall);
		actionColumn.setName(name);
		action.getActionColumn().add(actionColumn);
		return actionColumn;
	}

	/**
	 * A column matches when its ActionCall has the same action id and column id as the given call.
	 * Only the first match across all actions is removed, then the method returns.
	 */
	public static void removeActionColum(List<Action> actions, ActionCall actionCall) {
		if (actions != null && actionCall != null) {
			for (Action action : actions) {
				ActionColumn foundColumn = null;
				for (ActionColumn actionColumn : action.getActionColumn()) {
					ActionCall ac = actionColumn.getActionCall();
					if (ac.getActionId().equals(actionCall.getActionId())
							&& ac.getColumnId().equals(actionCall.getColumnId())) {
						foundColumn = actionColumn;
						break;
					}
				}
				if (foundColumn != null) {
					action.getActionColumn().remove(foundColumn);
					return;
				}
			}
		}
	}

	/**
	 * Reuses the id of an existing ACTION field whose name matches an action with this id, so
	 * recreating the field for that action keeps its id. When none matches, a fresh random UUID is
	 * returned.
	 */
	private static UUID getFieldIdForAction(Metaphor metaphor, BigInteger actionId) {
		FieldsType fieldsType = metaphor.getFields();
		List<FieldType> fields = fieldsType != null ? fieldsType.getField() : null;
		List<Action> actions = metaphor.getActions().getAction();
		if (fields != null && !fields.isEmpty() && actions != null && !actions.isEmpty()) {
			for (FieldType field : fields) {
				if (field.getFieldType() == FieldTypeType.ACTION) {
					String actionName = field.getName();
					for (Action action : actions) {
						if (action.getName().equals(actionName) && actionId.equals(action.getActionId())) {
							return field.getId();
						}
					}
				}
			}
		}
		return UUID.randomUUID();
	}

	/**
	 * The four string attributes are set to ACTION_FIELD_REQUIRED_EMPTY_FIELD rather than left
	 * null. The map builders skip fields of this type.
	 */
	public static FieldType createActionField(Metaphor metaphor, BigInteger actionId, String name) {
		FieldType fdt = new FieldType();

		fdt.setName(name);
		fdt.setFieldType(FieldTypeType.ACTION);
		fdt.setId(getFieldIdForAction(metaphor, actionId));
		fdt.setQualifiedName(ACTION_FIELD_REQUIRED_EMPTY_FIELD);
		fdt.setSlotKey(ACTION_FIELD_REQUIRED_EMPTY_FIELD);
		fdt.setIoKey(ACTION_FIELD_REQUIRED_EMPTY_FIELD);
		fdt.setInnerModel(ACTION_FIELD_REQUIRED_EMPTY_FIELD);

		return fdt;
	}

	/**
	 * Holds the key (model location, io key) used to merge parameters in fixParametersForMetaphor.
	 * Only the type is mutable, so it can be widened to BOTH during merging.
	 */
	private static class DataModelLocationKeyMapperType {
		private final String dataModelLocation;
		private final String ioKey;
		private ParameterType type;

		public DataModelLocationKeyMapperType(String dataModelLocation, String ioKey, ParameterType type) {
			this.dataModelLocation = dataModelLocation;
			this.ioKey = ioKey;
			this.type = type;
		}

		public String getDataModelLocation() {
			return dataModelLocation;
		}

		public String getIoKey() {
			return ioKey;
		}

		public ParameterType getType() {
			return type;
		}
		public void setType(ParameterType type) {
			this.type = type;
		}
	}



	/**
	 * Equality is on location and io key only. A differing type widens the stored entry to BOTH,
	 * and the new entry is then dropped.
	 */
	private static void addMapperIfNotAlreadyContainedWithTypeCheck(List<DataModelLocationKeyMapperType> mapper, DataModelLocationKeyMapperType dataModelLocationKeyMapperType) {
		for(DataModelLocationKeyMapperType data : mapper) {
			if(data.getDataModelLocation().equals(dataModelLocationKeyMapperType.getDataModelLocation()) 
				&& data.getIoKey().equals(dataModelLocationKeyMapperType.getIoKey())) {
				if(!data.getType().equals(dataModelLocationKeyMapperType.getType())) {
					data.setType(ParameterType.BOTH);
				}
				return;
			}
		}
		mapper.add(dataModelLocationKeyMapperType);
	}

	/**
	 * Returns the argument mappings of the column call that matches actionCall, or null when there
	 * is no match or it has no arguments.
	 */
	public static String getDefaultArgumentMapping(ActionCall actionCall, Action action) {
		String mapping = null;
		ActionCall columnActionCall = MetaphorHelper.getActionCall(actionCall, action);
		if (columnActionCall!=null && columnActionCall.getArguments()!=null) {
			mapping = columnActionCall.getArguments().getArgumentMappings();
		}
		return mapping; 
	}

	/**
	 * With a column id, both column id and action id must match. Without one, the first column
	 * whose call has the same action id wins.
	 */
	public static ActionCall getActionCall(ActionCall actionCall, Action action) {
		List<ActionColumn> actionColumns = action.getActionColumn();
		for (ActionColumn actionColumn : actionColumns) {
			ActionCall columnActionCall = actionColumn.getActionCall();
			if (actionCall.getColumnId()!=null) {
				if (actionCall.getColumnId().equals(actionColumn.getColumnId()) && columnActionCall.getActionId().equals(actionCall.getActionId())) {
					return columnActionCall;
				}
			} else if (actionCall.getActionId().equals(columnActionCall.getActionId())) {
				return columnActionCall;
			}
		}
		return null;
	}

	/**
	 * The file extension, upper-cased, is used as an enum constant name. A missing extension, an
	 * unknown one, or any other failure gives NONE instead of an exception.
	 */
	public static MetaphorType extractMetaphorType(String metaphorFileName) {
		MetaphorType result = null;
		String extension = FilenameUtils.getExtension(metaphorFileName);
		try {
			result = Enum.valueOf(MetaphorType.class, extension.toUpperCase());
		} catch (Exception e) {
			result = MetaphorType.NONE;
		}
		return result;
	}
	
	/**
	 * Builds an assignment whose operator and value are both UNDEF, with an empty
	 * suppress-warnings object already attached so callers can set flags on it directly.
	 */
	public static AssignmentExpressionType createUndefAssignment() {
		AssignmentExpressionType assignment = new AssignmentExpressionType();
		assignment.setExpressionProperties(new ExpressionProperties());
		assignment.getExpressionProperties().setSuppressWarnings(new SuppressWarningsInCell());
		assignment.setOperatorType(AssignmentOperatorType.UNDEF);
		ExprValueType undefvalue = new ExprValueType();
		undefvalue.setType(ValueType.UNDEF);
		assignment.setValue(undefvalue);
		return assignment;
	}
	
	/**
	 * Keys are field ids wrapped by ParameterHelper.wrapInDollars, and values are the replacement
	 * parameter for the field's qualified name. Unlike the data type maps, ACTION fields are
	 * included here.
	 */
	public static Map<String, String> getFieldMapForFunctions(Metaphor metaphor) {
		Map<String, String> fieldMap = new HashMap<String, String>();

        FieldsType fieldsType = metaphor.getFields();
        if (fieldsType != null) {
            List<FieldType> fields = fieldsType.getField();
            if (fields != null && !fields.isEmpty()) {

                for (FieldType field : fields) {
                    fieldMap.put(ParameterHelper.wrapInDollars(field.getId().toString()), FunctionsHelper.getReplacementParameter(field.getQualifiedName()));

                }
            }
        }

        return fieldMap;
	}
	
	/**
	 * Returns true as soon as any rule has an effective-date condition with either a single value
	 * or a range.
	 */
	public static boolean containsInEffect(DecisionTable decisionTable) {
		if (decisionTable.getRules()!=null) {
			for (RuleType ruleType : decisionTable.getRules().getRule()) {
				ConditionType conditionExpressionType = ruleType.getEffectiveDate();
				if (conditionExpressionType != null) {
					ExprValueType exprValueType = conditionExpressionType.getValue();
					RangeType rangeType = conditionExpressionType.getRangeValue();
					if (exprValueType != null || rangeType != null) {
						return true;
					}
				}
			}
		}
		return false;		
	}
	
	public static boolean containsInEffect(DecisionTree decisionTree) {
		return false;		
	}
	
	public static FieldType createFieldReference(ParameterReferenceInfo parameterReferenceInfo, String qualifiledName, Metaphor metaphor) {
		return createFieldReference(
				parameterReferenceInfo.getName(), 
				parameterReferenceInfo.getSlotKeys(), 
				parameterReferenceInfo.getIoKey(), 
				parameterReferenceInfo.getInnerModel(), 
				qualifiledName,
				parameterReferenceInfo.isComplex(),
				metaphor);
	}
	
	/**
	 * Each call creates a REFERENCE field with a new random id, so two calls with the same
	 * arguments give two distinct fields.
	 */
	public static FieldType createFieldReference(String name, String slotKeys, String ioKey, String innerModel, String qualifiedName, Boolean isComplex, Metaphor metaphor) {
		FieldType field = new FieldType();
		field.setName(name);
		field.setFieldType(FieldTypeType.REFERENCE);
		field.setSlotKey(slotKeys);
		field.setIoKey(ioKey);
		field.setInnerModel(innerModel);
		field.setQualifiedName(qualifiedName);
		field.setIsComplex(isComplex);
		field.setSuppressWarnings(new SuppressWarningsInColumn());
		field.setId(UUID.randomUUID());
		return field;
	}
	
	/**
	 * Non-REFERENCE fields always give false. Otherwise returns true only when no existing field
	 * has the same id; a RuleXMLException while reading the fields also gives false.
	 */
	public static boolean referencedFieldDoesNotExistYet(FieldType paramRef, Metaphor metaphor) {
		if(!paramRef.getFieldType().equals(FieldTypeType.REFERENCE))
			return false;
		try {
			for (FieldType field : metaphor.getFields().getField()) {
				if(field.getId().equals(paramRef.getId()))
					return false;
			}
		} catch(RuleXMLException e) {
			return false;
		}
		return true;
	}
		
	/**
	 * Finds the parameter named by the first segment of the qualified name, using the same
	 * matching as getParameterReferenceInfoForQualifiedField, without loading any data model.
	 */
	public static Parameter getOuterParameter(Metaphor metaphor, String qualifiedName) {
		Parameter outerParam = null;
		String[] dmNames = splitEscapedParameters(qualifiedName);
		if (dmNames.length > 0) {
			String paramName = dmNames[0];
			Parameters params = metaphor.getParameters();
			if (params != null) {
				List<Parameter> paramList = params.getParameter();
				if (paramList != null && !paramList.isEmpty()) {
					for (Parameter param : paramList) {
						String metaphorParamName = param.getName();
						if (paramName.equals(metaphorParamName)) {
							outerParam = param;
							break;
						}
					}
				}
			}
		}
		return outerParam;
	}
	
	/**
	 * Splits on unescaped dots only. Each "\." is first swapped for a random UUID so split skips
	 * it, then restored as "\." in its segment: "a\.b.c" splits into "a\.b" and "c" before keyword
	 * unescaping. Null gives an empty array. String.split drops trailing empty segments, so "a.b."
	 * gives two segments.
	 */
	public static String[] splitEscapedParameters(String escapedQualifiedName) {
		if (escapedQualifiedName == null) {
			return new String[0];
		}
				
		String replacement = UUID.randomUUID().toString();
		
		// Removing all escaped dots
		String noMoreEscapedDots = escapedQualifiedName.replaceAll("\\\\\\.", replacement);
		
		String[] segments = noMoreEscapedDots.split(FIELD_SEPARATOR_REGEX);
		
		// Put back escaped dots in the segments and unescape parameter keywords
		for (int i = 0; i < segments.length; i++) {
			segments[i] = segments[i].replace(replacement, "\\.");
			segments[i] = ParameterHelper.unescapeParameterKeyword(segments[i]);
		}
		
		return segments;
	}
	
	/**
	 * Returns the last segment, e.g. "name" for "order.customer.name". Null input comes back as
	 * null because it yields no segments.
	 */
	public static String getBaseLabel(String escapedQualifiedName) {
		String baseLabel = escapedQualifiedName;
		String segments[] = splitEscapedParameters(escapedQualifiedName);
		if(segments.length > 0) {
			baseLabel = segments[segments.length - 1];
		}
		return baseLabel;
	}
	
	public static boolean isParameter(ExprValueType expr) {
		return expr != null && ValueType.PARAMETER.equals(expr.getType()); 
	}
	
	public static boolean isFunction(ExprValueType expr) {
		return expr != null && ValueType.FUNCTION_INLINE.equals(expr.getType()); 
	}
	
	public static boolean isAction(ExprValueType expr) {
		return expr != null && ValueType.ACTION.equals(expr.getType()); 
	}
	
	public static boolean isConstant(ExprValueType expr) {
		return expr != null && ValueType.CONSTANT.equals(expr.getType()); 
	}

	public static boolean isLiteral(ExprValueType expr) {
		return expr != null && ValueType.LITERAL.equals(expr.getType()); 
	}
	
	/**
	 * Looks for another field with the same qualified name that is a REFERENCE or CONDITION, and
	 * returns the first such id in field order. When the id is unknown or no sibling qualifies,
	 * the given id comes back unchanged; a null id gives null.
	 */
	public static UUID getAssociatedCondition(UUID fieldId, Metaphor metaphor) {
		if(fieldId==null)
			return null;
		FieldType fieldType = getFieldType(metaphor, fieldId);
		if(fieldType!=null) {
			FieldType[] fieldTypes = getFieldTypeByQualifiedName(metaphor, fieldType.getQualifiedName());
			if(fieldTypes.length > 1) {
				for(FieldType ft : fieldTypes) {
					if(!ft.getId().equals(fieldId)) {
						if(FieldTypeType.REFERENCE.equals(ft.getFieldType()) || FieldTypeType.CONDITION.equals(ft.getFieldType()))
							return ft.getId();
					}
				}
			}
		}
		return fieldId;
	}
	
	/**
	 * Copies the operator, expression properties, value and range into new objects. The
	 * suppress-warnings object is first taken from the original, then replaced below by a new one
	 * holding the same two flags, so the clone does not share it.
	 */
	public static ConditionExpressionType cloneConditionExpressionType(ConditionExpressionType conditionExpressionType) {
		ConditionExpressionType clone = new ConditionExpressionType();
		clone.setOperatorType(conditionExpressionType.getOperatorType());
		ExpressionProperties props = new ExpressionProperties();
		clone.setExpressionProperties(props);
		ExpressionProperties oldProps = conditionExpressionType.getExpressionProperties();
		props.setFieldId(oldProps.getFieldId());
		props.setPrincipalTypes(oldProps.getPrincipalTypes());
		props.setSuppressWarnings(oldProps.getSuppressWarnings());
		ExprValueType exprValueType = conditionExpressionType.getValue();
		if(exprValueType!=null) {
			ExprValueType newExprValueType = cloneExprValueType(exprValueType);
			clone.setValue(newExprValueType);
		}
		RangeType rangeType = conditionExpressionType.getRangeValue();
		if(rangeType!=null) {
			// A range is rebuilt even when both limits are null, so the clone has a range object
			// exactly when the original does.
			RangeType newRangeType = new RangeType(); 
			ExprValueType lowerVal = rangeType.getLowerLimit();
			if(lowerVal!=null) {
				ExprValueType newExprValueType = cloneExprValueType(lowerVal);
				newRangeType.setLowerLimit(newExprValueType);
			}
			ExprValueType upperVal = rangeType.getUpperLimit();
			if(upperVal!=null) {
				ExprValueType newExprValueType = cloneExprValueType(upperVal);
				newRangeType.setUpperLimit(newExprValueType);
			}
			clone.setRangeValue(newRangeType);
		}
		SuppressWarningsInCell suppressWarningsInCell = oldProps.getSuppressWarnings();
		if(suppressWarningsInCell!=null) {
			SuppressWarningsInCell newSuppressWarningsInCell = new SuppressWarningsInCell();
			newSuppressWarningsInCell.setSuppressEmptyCell(suppressWarningsInCell.isSuppressEmptyCell());
			newSuppressWarningsInCell.setSuppressPrecisionLoss(suppressWarningsInCell.isSuppressPrecisionLoss());
			clone.getExpressionProperties().setSuppressWarnings(newSuppressWarningsInCell);
		}
		return clone;
	}

	/**
	 * Same copying as cloneConditionExpressionType, minus the range, which assignments lack.
	 */
	public static AssignmentExpressionType cloneAssignmentExpressionType (AssignmentExpressionType assignmentExpressionType) {
		AssignmentExpressionType clone = new AssignmentExpressionType();
		clone.setOperatorType(assignmentExpressionType.getOperatorType());
		ExpressionProperties props = new ExpressionProperties();
		ExpressionProperties oldProps = assignmentExpressionType.getExpressionProperties();
		props.setFieldId(oldProps.getFieldId());
		props.setPrincipalTypes(oldProps.getPrincipalTypes());
		props.setSuppressWarnings(oldProps.getSuppressWarnings());
		clone.setExpressionProperties(props);
		ExprValueType exprValueType = assignmentExpressionType.getValue();
		if(exprValueType!=null) {
			ExprValueType newExprValueType = cloneExprValueType(exprValueType);
			clone.setValue(newExprValueType);
		}
		SuppressWarningsInCell suppressWarningsInCell = oldProps.getSuppressWarnings();
		if(suppressWarningsInCell!=null) {
			SuppressWarningsInCell newSuppressWarningsInCell = new SuppressWarningsInCell();
			newSuppressWarningsInCell.setSuppressEmptyCell(suppressWarningsInCell.isSuppressEmptyCell());
			newSuppressWarningsInCell.setSuppressPrecisionLoss(suppressWarningsInCell.isSuppressPrecisionLoss());
			clone.getExpressionProperties().setSuppressWarnings(newSuppressWarningsInCell);
		}
		return clone;
	}

	/**
	 * Only the ActionCall and its Arguments are rebuilt as new objects. The constant, inline
	 * function call, literal and parameter are set on the clone from the original's own values.
	 */
	private static ExprValueType cloneExprValueType(ExprValueType exprValueType) {
		ExprValueType newExprValueType = new ExprValueType();
		ActionCall actionCall = exprValueType.getActionCall();
		if(actionCall!=null) {
			ActionCall newActionCall = new ActionCall();
			newActionCall.setActionId(actionCall.getActionId());
			newActionCall.setColumnId(actionCall.getColumnId());
			Arguments args = actionCall.getArguments();
			if(args!=null) {
				Arguments newArgs = new Arguments();
				newArgs.setArgumentMappings(args.getArgumentMappings());
				newArgs.setParameterIoKey(args.getParameterIoKey());
				newActionCall.setArguments(newArgs);
			}
			Boolean enabled = null;
			if( actionCall.isEnabled()!=null ) {
				enabled = actionCall.isEnabled();
			}
			newActionCall.setEnabled(enabled);
			newExprValueType.setActionCall(newActionCall);
		}
		newExprValueType.setConstant(exprValueType.getConstant());
		newExprValueType.setFunctionCallInline(exprValueType.getFunctionCallInline());
		newExprValueType.setLiteral(exprValueType.getLiteral());
		newExprValueType.setParameter(exprValueType.getParameter());
		newExprValueType.setType(exprValueType.getType());
		return newExprValueType;
	}

	/**
	 * Collects each cell's condition in cell order. Null input gives an empty ConditionsType.
	 */
	public static ConditionsType createConditionsType(ConditionCellsType conditionCellsType) {
		ConditionsType conditionType = new ConditionsType();
		if(conditionCellsType!=null) {
			List<ConditionCellType> conditionCells = conditionCellsType.getConditionCell();
			for(ConditionCellType cc : conditionCells) {
				conditionType.getCondition().add(cc.getCondition());
			}
		}
		return conditionType;
	}

	public static ResultsType createResultsType(ResultCellsType resultCellsType) {
		ResultsType resultType = new ResultsType();
		if(resultCellsType!=null) {
			List<ResultCellType> resultCells = resultCellsType.getResultCell();
			for(ResultCellType rc : resultCells) {
				resultType.getResult().add(rc.getResult());
			}
		}
		return resultType;
	}

	public static ConditionCellType createConditionCellType(ConditionExpressionType condition) {
		ConditionCellType conditionCell = new ConditionCellType();
		conditionCell.setCondition(condition);
		return conditionCell;
	}
	
	/**
	 * A null uuid gets a random one, so the cell always has an id. createResultCellType(result,
	 * cellId) instead leaves the id unset.
	 */
	public static ConditionCellType createConditionCellType(ConditionExpressionType condition, UUID uuid) {
		ConditionCellType conditionCell = new ConditionCellType();
		conditionCell.setCondition(condition);
		if (uuid == null) {
			uuid = UUID.randomUUID();
		}
		conditionCell.setId(uuid);
		return conditionCell;
	}

	/**
	 * The empty properties object is attached so createConditionCellType(UUID) can set the field
	 * id without a null check.
	 */
	public static ConditionCellType createConditionCellType() {
		ConditionExpressionType condition = new ConditionExpressionType();
		condition.setExpressionProperties(new ExpressionProperties());
		return createConditionCellType(condition);
	}

	public static ConditionCellType createConditionCellType(UUID fieldId) {
		ConditionCellType conditionCell = MetaphorHelper.createConditionCellType();
		conditionCell.getCondition().getExpressionProperties().setFieldId(fieldId);
		return conditionCell;
	}

	public static ResultCellType createResultCellType() {
		AssignmentExpressionType result = new AssignmentExpressionType();
		result.setExpressionProperties(new ExpressionProperties());
		return createResultCellType(result);
	}

	public static ResultCellType createResultCellType(AssignmentExpressionType result) {
		ResultCellType resultCell = new ResultCellType();
		resultCell.setResult(result);
		return resultCell;
	}

	/**
	 * A null cellId leaves the cell's id unset.
	 */
	public static ResultCellType createResultCellType(AssignmentExpressionType result, UUID cellId) {
		ResultCellType resultCell = new ResultCellType();
		resultCell.setResult(result);
		if (cellId != null) {
			resultCell.setId(cellId);
		}
		return resultCell;
	}
	
	public static ResultCellType createResultCellType(UUID fieldId) {
		ResultCellType resultCell = MetaphorHelper.createResultCellType();
		resultCell.getResult().getExpressionProperties().setFieldId(fieldId);
		return resultCell;
	}
	
	/**
	 * Decision trees always need sequential output and event rules never do. A decision table does
	 * when its processing mode is one of the two sequential modes. Otherwise the asset needs it if
	 * any non-inferential rule set lists an entry with the asset's path. Every rule set's content
	 * is parsed on each call.
	 */
	public static boolean metaphorNeedsSequentialJessML(RuleProjectContent source, IRuleProjectContentHandler contentHandler) throws RuleProjectContentRetrievalException {
		if( source.getAssetType().equals(CommonRuleAssetType.DECISION_TREE)) {
			return true;
		}
		if( source.getAssetType().equals(CommonRuleAssetType.EVENT_RULE)) {
			return false;
		}
		if( source.getAssetType().equals(CommonRuleAssetType.DECISION_TABLE)) {
			// The parsed content of a decision table asset is cast directly to DecisionTable.
			ProcessingModeType dtProcessingMode = 
					((DecisionTable)source.getParsedContent()).getProcessingMode();
			if( dtProcessingMode.equals(ProcessingModeType.SEQUENTIAL_PROCESSING_ALL_FIRED) ||
				dtProcessingMode.equals(ProcessingModeType.SEQUENTIAL_PROCESSING_FIRST_FIRED) ) {
				return true;
			}
		}
		for(RuleProjectContent ruleSetContent : contentHandler.getRuleSets()) {
			RuleSetHelper ruleSetHelper = new RuleSetHelper(new ByteArrayInputStream(ruleSetContent.getContent()));
			if(ruleSetHelper.isProcessingModeInferential())
				continue;
			RuleSetEntry[] entries = ruleSetHelper.getEntries();
			for(RuleSetEntry entry : entries) {
				if( entry.getPath().equals(source.getPath()) )
					return true;
			}
		}
		return false;
	}
	
}
