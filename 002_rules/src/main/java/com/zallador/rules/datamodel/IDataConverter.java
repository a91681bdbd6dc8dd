package com.zallador.rules.datamodel;

import com.zallador.rules.datamodel.utils.NSRecordUtility;
import com.zallador.rules.datamodel.utils.PlausibleInfo;
import com.zallador.rules.map.RuleFlowMap;
import com.zallador.rules.utils.DateFormatter;
import com.zallador.rules.utils.log.CommonLoggingHandler;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.flow.IDataWmPathProcessor;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.coder.IDataXMLCoder;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jess.Rete;

import org.apache.commons.text.StringEscapeUtils;

/**
 * IDataConverter utility class.
 */
public class IDataConverter implements IDataModelConstants {

	/**
	 * Static caches shared by all threads. The clear methods below empty them, and later calls
	 * rebuild the entries on demand.
	 */
	private static Map<String, List<Method>> getterMethodsMap = new ConcurrentHashMap<String, List<Method>>();
	private static Map<String, NSRecord> nsRecordForDataModel = new ConcurrentHashMap<String, NSRecord>();


	public static void clearGetterMethodsMapMap() {
		getterMethodsMap.clear();
	}


	public static void clearNsRecordForDataModelMap() {
		nsRecordForDataModel.clear();
	}


	/**
	 * Merge the source IData into the destination IData, but first check to see if the destination IData is null (if so: just return the source IData). Otherwise, merge them without clearing the destination.
	 */
	public static IData mergeIData(IData source, IData destination) {
		if (destination == null) {
			return source;
		} else {
			merge(source, destination);
			return destination;
		}
	}


	/**
	 * Merge two IData documents without clearing the destination.
	 * 
	 * @param IData src
	 *            the source IData
	 * @param IData dst
	 *            the destination IData
	 */
	static public void merge(IData src, IData dst) {
		// Merging a document into itself would delete from and append to the same data, so it is a
		// no-op.
		if (src == null || dst == null || src == dst) {
			return;
		}
		IDataCursor srcC = src.getCursor();
		if (!srcC.hasMoreData()) {
			srcC.destroy();
			return;
		}
		IDataCursor dstC = dst.getCursor();
		// first() returns false only when dst has no slots, so a plain append is the whole merge.
		if (!dstC.first()) {// this cursor is positioned at the end of the destination if no slots; test for no slots now
			IDataUtil.append(src, dst);
			dstC.destroy();
			srcC.destroy();
			return;
		}
		// Recursive descent the parse tree using each cursor to the end. Do it in such a way as to avoid calling IDataUtil.clear()
		// which empties the cursor.
		IData srcClone = IDataUtil.clone(src);
		// Matched keys are deleted from a clone rather than from src, so the caller's source is
		// left unchanged. Whatever remains in the clone after the loop has no counterpart in dst
		// and is appended at the end.
		srcC.destroy();
		srcC = srcClone.getCursor();
		do {
			String key = dstC.getKey();
			if (srcC.first(key)) {
				if (srcC.getValue() instanceof IData && dstC.getValue() instanceof IData) {
					merge((IData) srcC.getValue(), (IData) dstC.getValue());
				} else if (srcC.getValue() instanceof IData[] && dstC.getValue() instanceof IData[]) {
					IData[] srcIDataArray = (IData[]) srcC.getValue();
					IData[] dstIDataArray = (IData[]) dstC.getValue();
					// The destination array is grown and padded with fresh empty IData so every
					// source element has a target. For example, src of 3 and dst of 1 gives dst of
					// 3, with elements 1 and 2 filled only from src. A shorter source leaves the
					// extra dst elements untouched.
					if (srcIDataArray.length > dstIDataArray.length) { // Allocate a new array and replace dstC
						IData[] newArray = new IData[srcIDataArray.length];
						System.arraycopy(dstIDataArray, 0, newArray, 0, dstIDataArray.length);
						for (int i = dstIDataArray.length; i < srcIDataArray.length; i++) {
							newArray[i] = IDataFactory.create();
						}
						dstC.setValue(newArray);
						dstIDataArray = newArray;
					}
					for (int sIndex = 0; sIndex < srcIDataArray.length; sIndex++) {
						merge(srcIDataArray[sIndex], dstIDataArray[sIndex]);
					}
				} else {
					// Scalars and mismatched types are not merged: the source value replaces the
					// destination value.
					dstC.setValue(srcC.getValue());
				}
				// Removing the matched slot keeps the final append from adding this key a second
				// time. Only the first src slot with this key is matched; later duplicates stay in
				// the clone and are appended.
				srcC.delete();
			}
		} while (dstC.next());
		dstC.destroy();
		srcC.destroy();
		IDataUtil.append(srcClone, dst);
	}


	public static IData createMappedIData(IData inputIData, String mapIDataString, String actionInputDataModel, Rete engine) throws Exception {
		IData mapIData = unescapeXMLtoIData(mapIDataString);
		if (inputIData == null) {
			inputIData = IDataFactory.create();
		}
		if (mapIData == null) {
			return inputIData;
		}
		// The map is applied in place on inputIData.
		RuleFlowMap.map(mapIData, inputIData);
		if (actionInputDataModel == null) {
			return inputIData;
		}
		// The engine is needed only here, to reach the class loader for the data model.
		return filterIData(inputIData, actionInputDataModel, engine.getClassLoader());
	}


	private static IData unescapeXMLtoIData(String mapIDataString) {
		return createIData(StringEscapeUtils.unescapeXml(mapIDataString));
	}


	public static IData filterIData(IData idata, String actionInputDataModel, ClassLoader classLoader) throws Exception {
		// A null record means the data model resource was not found, so the input is returned
		// unfiltered.
		NSRecord record = createNSRecordFromDataModel(actionInputDataModel, classLoader);
		if (record == null) {
			return idata;
		}
		return filterIData(idata, record);
	}


	public static IData filterIData(IData inputIData, NSRecord containerRecord) {
		// The output holds only the record's top-level fields that resolve to a non-null value.
		// Each one is keyed by field name, even when its path is nested.
		IData outIData = IDataFactory.create();
		IDataCursor cursor = outIData.getCursor();
		NSField[] fields = containerRecord.getFields();
		for (NSField field : fields) {
			String path = field.getPath();
			Object value = IDataWmPathProcessor.getNode(inputIData, path);
			if (value != null) {
				IDataUtil.put(cursor, field.getName(), value);
			}
		}
		cursor.destroy();
		return outIData;
	}


	public static NSRecord createNSRecordFromDataModel(String dataModelPath, ClassLoader classLoader) throws Exception {
		// The cache key is the path alone, so the record built with the first class loader is
		// returned for later loaders too. A missing resource returns null and is not cached, so it
		// is looked up again on every call.
		NSRecord record = nsRecordForDataModel.get(dataModelPath);
		if (record == null) {
			String relativePath = DataModelHelperUtils.stripProject(dataModelPath);
			try (InputStream is = classLoader.getResourceAsStream(relativePath);) {
				if (is == null) {
					return null;
				}
				DeftemplateModel model = DataModelMarshallingUtil.getInstance().getDeftemplateModelForInputStream(is);

				record = NSRecordConverter.createNSRecordForDataModel(model, classLoader, "action input");
			}
			nsRecordForDataModel.put(dataModelPath, record);
			return record;
		} else {
			return record;
		}
	}


	/**
	 * Never returns null: a null string or any decode failure yields an empty IData.
	 */
	public static IData createIData(String idataString) {
		try {
			if (idataString != null) {
				IDataXMLCoder decoder = new IDataXMLCoder("UTF-8");
				IData idata = decoder.decodeFromBytes(idataString.getBytes("UTF-8"));
				return idata;
			}
		} catch (Exception e) {
			// do nothing
		}
		return IDataFactory.create();
	}


	/**
	 * Add the object as a value to the IData container with key of the value of <code>key</code>.
	 * <p>
	 * If the value is <code>null</code>, we simply return the container and do nothing. If the container is <code>null</code>, we create a new IData to contain the value. Otherwise, put the value into the specified container.
	 * </p>
	 * The container is then returned.
	 */
	public static IData addIData(IData container, Object value, String key) {
		if (value == null) {
			return container;
		}
		if (container == null) {
			container = IDataFactory.create();
		}
		IDataCursor cursor = container.getCursor();
		IDataUtil.put(cursor, key, value);
		cursor.destroy();
		return container;
	}


	/**
	 * Create an instance of the class cls and set its values according to values set in the IData
	 * 
	 * @param Class
	 *            cls the data model class
	 * @param IData
	 *            data the IData from which to construct the object
	 * @return Object the Java object of the same class as cls
	 * @throws Exception
	 */
	public static Object createObjectFromIData(Class<?> cls, IData data) throws Exception {
		return createObjectFromIData(cls, data, null);
	}


	/**
	 * Create an instance of the class cls and set its values according to values set in the IData
	 * 
	 * @param Class
	 *            cls the data model class
	 * @param IData
	 *            data the IData from which to construct the object
	 * @param String
	 *            parameterName can be null
	 * @return Object the Java object of the same class as cls
	 * @throws Exception
	 */
	public static Object createObjectFromIData(Class<?> cls, IData data, String parameterName) throws Exception {

		// The class must have a public no-argument constructor; otherwise getConstructor throws.
		Constructor<?> constructor = cls.getConstructor();
		Object dmObject = constructor.newInstance();
		if (dmObject instanceof AbstractBaseDataModel) {
			((AbstractBaseDataModel) dmObject).setParameterName(parameterName);
		}
		NSRecord nsRecord = (NSRecord) NSRecordUtility.createFromSample(data);

		IDataCursor cursor = data.getCursor();
		// Records which suffixed fields have been claimed, so repeated keys of the same type map
		// to successive suffixed fields rather than all to the first one.
		Map<String, Integer> usedFields = new HashMap<String, Integer>();

		// An IData with no slots yields a bare object with only the constructor defaults and the
		// parameter name.
		try {
		if (cursor != null && nsRecord != null && nsRecord.getFieldCount() > 0) {
			int i = -1;
			// Field i of the sampled record is paired with the i-th cursor slot by position. This
			// relies on createFromSample listing fields in cursor order.
			while (cursor.next()) {
				i++;
				Object rootRec = cursor.getValue();
				NSField rootField = nsRecord.getField(i);
				String varKey = cursor.getKey();
				String originalKey = varKey;
				Object varVal = cursor.getValue();

				// A nested record with its own data model class becomes a child object. Without
				// one, its child slots are set directly on this object, as if flattened.
				if (rootRec instanceof IData && rootField instanceof NSRecord) {
					Class<?> fieldType = IData.class;
					String fldSuffix = getSuffixForVar(cls, varKey, fieldType, usedFields);
					if (fldSuffix != null) {
						varKey = varKey + fldSuffix;
					}
					String setterMethod = DataModelHelperUtils.getSetterMethodNameForIData(varKey);
					Class<?> varClass = getClassForVar(cls, varKey);
					if (varClass != null) {
						// A nested data model class exists for this record
						Object created = invokeCreateMethod(dmObject, varClass, varVal);
						if (created != null) {
							invokeSetterMethod(setterMethod, dmObject, cls, varClass, created, originalKey);
						}
					} else {
						recurseIData((IData) rootRec, (NSRecord) rootField, dmObject, cls, usedFields);
					}
				} else {
					processField(rootField, varKey, varVal, dmObject, cls, usedFields);
				}
			}
		}
		} finally {
			if (cursor != null) {
				cursor.destroy();
			}
		}
		return dmObject;
	}


	/**
	 * Each child field is looked up by name together with the type and dimension sampled from its
	 * value.
	 */
	private static void recurseIData(IData recData, NSRecord rec, Object dmObject, Class<?> cls, Map<String, Integer> usedFields) throws Exception {
		IDataCursor rootCursor = recData.getCursor();
		if (rootCursor != null) {
			try {
			while (rootCursor.next()) {
				String varKey = rootCursor.getKey();
				Object varVal = rootCursor.getValue();
				int type = NSRecordUtility.typeFromSample(varVal);
				int dim = NSRecordUtility.dimFromSample(varVal);
				NSField fld = rec.getField(varKey, type, dim);

				processField(fld, varKey, varVal, dmObject, cls, usedFields);
			}
			} finally {
				rootCursor.destroy();
			}
		}
	}


	/**
	 * Types 1, 2 and 3 are handled as string, record and object fields. Any other type is ignored.
	 */
	private static void processField(NSField fld, String varKey, Object varVal, Object dmObject, Class<?> cls, Map<String, Integer> usedFields) throws Exception {
		int type = fld.getType();
		String originalKey = varKey;
		String setterMethod = DataModelHelperUtils.getSetterMethodNameForIData(varKey);
		String fldSuffix = null;
		Class<?> fieldType = null;

		switch (type) {
			case NSField.FIELD_STRING: // string field
				if (varVal instanceof String) {
					fieldType = String.class;
					fldSuffix = getSuffixForVar(cls, varKey, fieldType, usedFields);
					if (fldSuffix != null) {
						setterMethod += fldSuffix;
					}
					invokeSetterMethod(setterMethod, dmObject, cls, fieldType, varVal, originalKey);
				} else if (varVal instanceof String[]) {
					fieldType = String[].class;
					fldSuffix = getSuffixForVar(cls, varKey, fieldType, usedFields);
					if (fldSuffix != null) {
						setterMethod += fldSuffix;
					}
					invokeSetterMethod(setterMethod, dmObject, cls, fieldType, varVal, originalKey);
				} else if (varVal instanceof String[][]) {
					fieldType = String[][].class;
					fldSuffix = getSuffixForVar(cls, varKey, fieldType, usedFields);
					if (fldSuffix != null) {
						setterMethod += fldSuffix;
					}
					invokeSetterMethod(setterMethod, dmObject, cls, fieldType, varVal, originalKey);
				}
				break;
			case NSField.FIELD_RECORD: // record field
				if (varVal instanceof IData) {
					fieldType = IData.class;
					fldSuffix = getSuffixForVar(cls, varKey, fieldType, usedFields);
					if (fldSuffix != null) {
						// The record branches also suffix varKey, because getClassForVar looks up
						// the declared field by that name.
						varKey = varKey + fldSuffix;
						setterMethod += fldSuffix;
					}
					Class<?> varClass = getClassForVar(cls, varKey);
					if (varClass != null) {
						Object created = invokeCreateMethod(dmObject, varClass, varVal);

						// Recurse to create nested data model object and call setter methods
						if (created != null) {
							invokeSetterMethod(setterMethod, dmObject, cls, varClass, created, originalKey);
						}
					}

				} else if (varVal instanceof IData[]) {
					fieldType = IData[].class;
					fldSuffix = getSuffixForVar(cls, varKey, fieldType, usedFields);
					if (fldSuffix != null) {
						varKey += fldSuffix;
						setterMethod += fldSuffix;
					}
					Class<?> varClass = getClassForVar(cls, varKey);
					if (varClass != null) {
						// The declared field is an array type. The init method sizes it first,
						// then each element is built from its component type and set by index. A
						// null result leaves that slot unset.
						int len = ((IData[]) varVal).length;
						String initMethod = DataModelHelperUtils.getInitializerMethodIData(varKey);
						invokeArrayInitMethod(initMethod, dmObject, cls, len);
						for (int i = 0; i < len; i++) {
							IData element = ((IData[]) varVal)[i];
							Object created = invokeCreateMethod(dmObject, varClass.getComponentType(), element);

							// Call setter method
							if (created != null) {
								invokeArrayElementSetterMethod(setterMethod, dmObject, cls, created, i);
							}
						}
					} else {
						// A record list with no matching field is kept whole as an unknown field.
						if (dmObject instanceof AbstractBaseDataModel) {
							((AbstractBaseDataModel) dmObject).addUnknownIDataField(originalKey, varVal);
						}
					}
				}
				break;
			case NSField.FIELD_OBJECT: // object field
				// A null value is skipped only on this branch. Otherwise the setter is matched by
				// the value's runtime class.
				if (fld.getJavaWrapperType() == 0) {
					if (varVal == null) {
						// Do nothing
						return;
					}
					fieldType = Object.class;
				} else {
					fieldType = varVal.getClass();
				}
				fldSuffix = getSuffixForVar(cls, varKey, fieldType, usedFields);
				if (fldSuffix != null) {
					setterMethod += fldSuffix;
				}
				invokeSetterMethod(setterMethod, dmObject, cls, fieldType, varVal, originalKey);
				break;
		}
	}


	/**
	 * Determine the class for the variable varName in the case of a nested IData.
	 * 
	 * @param cls
	 * @param varName
	 * @return
	 */
	public static Class<?> getClassForVar(Class<?> cls, String varName) {
		String fldName = DataModelHelperUtils.getSlotNameForClass(varName, -1);
		Field fld = null;
		try {
			fld = cls.getDeclaredField(fldName);
		} catch (Exception e) {
			return null;
		}
		return fld.getType();

	}


	/**
	 * Returns null when a field with the plain name exists, or when the next free candidate name
	 * does not exist as a field. Otherwise it returns the first unused suffix whose field accepts
	 * fieldType. Known types need an exact class match. Other array fields accept only IData[].
	 * Any other field type accepts only IData. At most 1000 suffixes are tried.
	 */
	public static String getSuffixForVar(Class<?> cls, String varName, Class<?> fieldType, Map<String, Integer> usedFields) {
		String fldName = DataModelHelperUtils.getSlotNameForClass(varName, -1);
		Field fld = null;
		String suffix = null;
		try {
			fld = cls.getDeclaredField(fldName);
			return suffix; // No suffix in this case
		} catch (Exception e) {
			for (int i = 0; i < 1000; i++) {
				String fieldSuffix = DataModelHelperUtils.getFieldSuffix(fldName, i);
				String tstFieldName = fldName + fieldSuffix;
				if (!usedFields.containsKey(tstFieldName)) {
					try {
						fld = cls.getDeclaredField(tstFieldName);
						Class<?> fldType = fld.getType();
						if (isKnownType(fldType)) {
							if (fieldType == fldType) {
								usedFields.put(tstFieldName, i);
								return fieldSuffix;
							}
							continue;
						} else if (fldType.isArray()) {
							if (fieldType == IData[].class) {
								usedFields.put(tstFieldName, i);
								return fieldSuffix;
							}
							continue;
						} else if (fieldType == IData.class) {
							usedFields.put(tstFieldName, i);
							return fieldSuffix;
						}
					} catch (Exception e1) {
						// The first candidate name with no field ends the search. It is marked
						// used so later calls do not stop at it again.
						usedFields.put(tstFieldName, i);
						return null;
					}
				}
			}
			return null;
		}
	}


	protected static boolean isKnownType(Class<?> fldType) {
		return isStringType(fldType) || isKnownBasicType(fldType);
	}


	protected static boolean isKnownBasicType(Class<?> fldType) {
		return isKnownScalarType(fldType) || isKnownArrayType(fldType);
	}


	protected static boolean isKnownBasicType(SlotModel slot) {

		int dataType = slot.getDataType().getDataType();
		return dataType == BOOLEAN_TYPE || dataType == BYTE_TYPE || dataType == BYTE_ARRAY_TYPE || dataType == CHARACTER_TYPE
				|| dataType == DATE_TYPE || dataType == DOUBLE_TYPE || dataType == FLOAT_TYPE || dataType == INTEGER_TYPE
				|| dataType == LONG_TYPE || dataType == SHORT_TYPE || dataType == OBJECT_TYPE;
	}


	/**
	 * Object counts as a known type, so an Object-typed suffixed field is claimed only when
	 * fieldType is exactly Object.class.
	 */
	private static boolean isKnownScalarType(Class<?> fldType) {
		return fldType == Boolean.class || fldType == Byte.class || fldType == Character.class || fldType == Date.class || fldType == Double.class || fldType == Float.class || fldType == Integer.class
				|| fldType == Long.class || fldType == Short.class || fldType == Object.class;
	}


	protected static boolean isKnownArrayType(Class<?> fldType) {
		return fldType == Boolean[].class || fldType == Byte[].class || fldType == Character[].class || fldType == Date[].class || fldType == Double[].class || fldType == Float[].class
				|| fldType == Integer[].class || fldType == Long[].class || fldType == Short[].class || fldType == Object[].class || fldType == byte[].class;
	}


	protected static boolean isStringType(Class<?> clazz) {
		return (clazz == String.class) || (clazz == String[].class) || (clazz == String[][].class);
	}


	protected static boolean isStringType(SlotModel slot) {
		return (slot.getDataType().getDataType() == STRING_TYPE) || isStringTableType(slot);
	}


	protected static boolean isStringTableType(SlotModel slot) {
		return slot.getDataType().getDataType() == STRING_TABLE_TYPE;
	}


	/**
	 * Invoke a set method by finding a method with the given name and the correct parameter type. Note that no setter may exist. If no matching setter is found, the value
	 * is stored as an unknown IData field on the data model object.
	 * 
	 * @param String
	 *            methodName the name of the set method
	 * @param Object
	 *            dmObject the data model object on which to invoke the set method
	 * @param Class
	 *            cls the data model class
	 * @param Class
	 *            paramType the class of the parameter for overload disambiguation
	 * @param Object
	 *            paramVal the value of the parameter
	 * @param String
	 *            originalKey the key of the value in the IData
	 */
	private static void invokeSetterMethod(String methodName, Object dmObject, Class<?> cls, Class<?> paramType, Object paramVal, String originalKey) throws Exception {

		// Float values are matched against Double setters. checkAndConvertParamVal converts the
		// value once the setter is found.
		if (paramType == Float.class) {
			paramType = Double.class;
		} else if (paramType == Float[].class) {
			paramType = Double[].class;
		}

		// Lookup order: exact parameter type, then an Object overload, then, for strings only, a
		// setter whose parameter type can parse the literal. If all fail, the value is kept as an
		// unknown field, or dropped if the object is not an AbstractBaseDataModel.
		Method meth = null;
		// First get the method using the type given by the paramType parameter
		try {
			meth = cls.getMethod(methodName, paramType);
		} catch (NoSuchMethodException nsme) {
			// do nothing
		}
		// If the method was not found with specific type given, try to get the method with the <Object> type
		if (meth == null && paramType != Object.class) {
			try {
				meth = cls.getMethod(methodName, Object.class);
			} catch (NoSuchMethodException nsme) {
				// do nothing
			}
		}
		// If still no method was found,
		if (meth == null) {
			if (paramType == String.class) {
				// try to get a method having a parameter type which may match with the string value
				PlausibleInfo plausibleInfo = findMostPlausibleSetterMethod(methodName, cls, paramVal);
				if (plausibleInfo != null) {
					meth = plausibleInfo.getMethod();
					paramVal = plausibleInfo.getValue();
				}
			}
			if (meth == null) {
				if (dmObject instanceof AbstractBaseDataModel) {
					// And if still not found, add this element to an unknownIDataField map and stop here.
					((AbstractBaseDataModel) dmObject).addUnknownIDataField(originalKey, paramVal);
				}
				return;
			}
		}

		// Convert values that came from floats to doubles
		Object pVal = checkAndConvertParamVal(meth, paramType, paramVal);

		// At last, invoke the setter method with the paramVal as parameter
		meth.invoke(dmObject, pVal);
	}


	private static PlausibleInfo findMostPlausibleSetterMethod(String methodName, Class<?> cls, Object paramVal) {
		PlausibleInfo plausibleInfo = null;
		Method[] methods = cls.getMethods();
		String literal = paramVal.toString();
		// The first one-argument overload whose conversion succeeds wins. getMethods returns
		// methods in no fixed order, so with both Integer and Long setters a literal such as "5"
		// may go to either.
		if (methods != null && methods.length > 0) {
			for (Method method : methods) {
				if (methodName.equals(method.getName())) {
					Object convVal = null;
					Class<?>[] params = method.getParameterTypes();
					if (params != null && params.length == 1) {
						Class<?> param = params[0];
						DataTypeModel dataTypeModel = null;
						if (param == Date.class) {
							dataTypeModel = DataTypeModel.getDataTypeModelForDataType(DATE_TYPE);
							if (dataTypeModel.isLiteralValueCompatible(null, literal)) {
								// A date literal is tried through DateFormatter first, then as
								// epoch milliseconds.
								convVal = DateFormatter.parseForDate(literal);
								if (convVal == null) {
									try {
										convVal = new Date(Long.parseLong(literal));
									} catch (Exception e) {
										// do nothing
									}
								}
							}
						} else if (param == Double.class) {
							dataTypeModel = DataTypeModel.getDataTypeModelForDataType(DOUBLE_TYPE);
							if (dataTypeModel.isLiteralValueCompatible(null, literal)) {
								try {
									convVal = Double.valueOf(literal);
								} catch (Exception e) {
									// do nothing
								}
							}
						} else if (param == Long.class) {
							dataTypeModel = DataTypeModel.getDataTypeModelForDataType(LONG_TYPE);
							if (dataTypeModel.isLiteralValueCompatible(null, literal)) {
								try {
									convVal = Long.valueOf(literal);
								} catch (Exception e) {
									// do nothing
								}
							}
						} else if (param == Integer.class) {
							dataTypeModel = DataTypeModel.getDataTypeModelForDataType(INTEGER_TYPE);
							if (dataTypeModel.isLiteralValueCompatible(null, literal)) {
								try {
									convVal = Integer.valueOf(literal);
								} catch (Exception e) {
									// do nothing
								}
							}
						} else if (param == Short.class) {
							dataTypeModel = DataTypeModel.getDataTypeModelForDataType(SHORT_TYPE);
							if (dataTypeModel.isLiteralValueCompatible(null, literal)) {
								try {
									convVal = Short.valueOf(literal);
								} catch (Exception e) {
									// do nothing
								}
							}
						} else if (param == Byte.class) {
							dataTypeModel = DataTypeModel.getDataTypeModelForDataType(BYTE_TYPE);
							if (dataTypeModel.isLiteralValueCompatible(null, literal)) {
								try {
									convVal = Byte.valueOf(literal);
								} catch (Exception e) {
									// do nothing
								}
							}
						} else if (param == Boolean.class) {
							dataTypeModel = DataTypeModel.getDataTypeModelForDataType(BOOLEAN_TYPE);
							if (dataTypeModel.isLiteralValueCompatible(null, literal)) {
								try {
									// Boolean.valueOf yields false for anything but "true", so the
									// compatibility check above is what rejects other literals.
									convVal = Boolean.valueOf(literal.toLowerCase());
								} catch (Exception e) {
									// do nothing
								}
							}
						}
					}
					if (convVal != null) {
						plausibleInfo = new PlausibleInfo(method, convVal);
						break;
					}
				}
			}
		}
		return plausibleInfo;
	}


	/**
	 * The method name passed in has the form "init" + Field name. Invoke the method of the form: public void nameOfMethod(int size). Log an error if this method is not found. No return is expected.
	 * 
	 * @param String
	 *            methodName the name of the method to invoke
	 * @param Object
	 *            dmObject the data model object on which to invoke the method
	 * @param Class
	 *            cls the java class on which to get and invoke the method
	 * @param int
	 *            size size of the array
	 * @throws Exception
	 */
	private static void invokeArrayInitMethod(String methodName, Object dmObject, Class<?> cls, int size) throws Exception {
		try {
			Class<?> intType = Integer.TYPE;
			// The initializer must take a primitive int. If it is missing, this is logged and not
			// thrown, and the element setters run against an array that was never sized.
			Method meth = cls.getMethod(methodName, intType);
			meth.invoke(dmObject, size);

		} catch (NoSuchMethodException nsme) {
			CommonLoggingHandler.getInstance().error("0500", nsme, methodName, cls.getName());
		}
	}


	/**
	 * Converts the paramVal to Double values if the method annotation marks it as coming from a float.
	 * 
	 * @param meth
	 *            method whose annotation is checked.
	 * @param cls
	 *            parameter type
	 * @param paramVal
	 *            object which is to be converted
	 * @return the possibly converted value
	 */
	private static Object checkAndConvertParamVal(Method meth, Class<?> cls, Object paramVal) {

		Object pVal = paramVal;

		// cls is the parameter type used for lookup, after any Float to Double mapping. Conversion
		// goes through toString, so 1.1f becomes 1.1 rather than 1.100000023841858, which is what
		// widening would give.
		IDataAnnotation annot = IDataAnnotationHelper.getAnnotationForMethod(cls, meth);

		if (annot != null) {
			boolean cameFromFloat = annot.CameFromFloat();
			if (cameFromFloat) {
				if (cls == Double.class) {
					pVal = Double.valueOf(pVal.toString());
				} else if (cls == Double[].class) {
					pVal = convertToDouble((Object[]) pVal);
				}
			}
		}
		return pVal;
	}


	/**
	 * Invoke a setter method on an array. These are distinguished by an extra int parameter.
	 * 
	 * @param String
	 *            methodName the name of the method to invoke
	 * @param Object
	 *            dmObject the data model object on which to invoke the method
	 * @param Class
	 *            cls the java class on which to get and invoke the method
	 * @param Object
	 *            paramVal the value of the parameter (always of type Object!)
	 * @param int
	 *            idx index into the array
	 * @throws Exception
	 */
	private static void invokeArrayElementSetterMethod(String methodName, Object dmObject, Class<?> cls, Object paramVal, int idx) throws Exception {

		try {
			Class<?> objType = Object.class;
			if (objType == Float.class) {
				objType = Double.class;
			}
			// Element setters are looked up as (Object, int), whatever the element class.
			Method meth = cls.getMethod(methodName, objType, Integer.TYPE);
			Object pVal = checkAndConvertParamVal(meth, objType, paramVal);

			meth.invoke(dmObject, pVal, idx);
		} catch (NoSuchMethodException nsme) {
			CommonLoggingHandler.getInstance().error("0500", nsme, methodName, cls.getName());
		}
	}


	/**
	 * Creates a generated Java data model object from an IData.
	 * 
	 * @param Object
	 *            dmObject the parent data model object
	 * @param Class
	 *            cls data model class
	 * @param Object
	 *            data the IData to convert
	 * @return Object data model object created
	 * @throws Exception
	 */
	private static Object invokeCreateMethod(Object dmObject, Class<?> cls, Object data) throws Exception {
		// Nested objects are built without a parameter name, and dmObject is not used.
		Object cObject = createObjectFromIData(cls, (IData) data);
		return cObject;
	}


	private static List<Method> getGetterMethods(Method[] methods, Class<?> cls) {
		List<Method> getterMethods = new ArrayList<Method>();
		for (Method method : methods) {
			String methName = method.getName();
			// Only getters carrying an IDataAnnotation with an original field name are kept. That
			// name, not the getter name, becomes the IData key.
			if (methName.startsWith("get")) {
				IDataAnnotation annot = IDataAnnotationHelper.getAnnotationForMethod(cls, method);
				if (annot != null) {
					String origFieldName = annot.OriginalFieldName();
					if (origFieldName != null) {
						getterMethods.add(method);
					}
				}
			}
		}
		// getMethods order is unspecified. Sorting by the lowercased signature gives the IData
		// keys a stable order from run to run.
		Comparator<Method> methodComparator = (o1, o2) -> {
			return (o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase()));
		};

		Collections.sort(getterMethods, methodComparator);
		return getterMethods;
	}


	/**
	 * Creates an IData document from the Java object. Switches over types of fields for array and user types. For array types, loops over the elements and recursively calls this method to build
	 * the array of IData. For user types, recursively calls on the values.
	 * 
	 * @param Object
	 *            observed object
	 * @return IData data document
	 * @throws Exception
	 */
	public static IData createIDataFromObject(Object obj) throws Exception {
		if (obj == null) {
			return IDataFactory.create();
		}
		Class<?> cls = obj.getClass();

		if (cls.isArray()) {
			cls = cls.getComponentType();
		}

		String getterMethodsKey = cls.getName();
		Method[] methods = cls.getMethods();
		IData data = null;
		if (methods != null && methods.length > 0) {
			// The cache is keyed by class name only. Concurrent misses may build the list twice;
			// the last put wins and the contents are the same.
			List<Method> getterMethods = getterMethodsMap.get(getterMethodsKey);
			if (getterMethods == null) {
				getterMethods = getGetterMethods(methods, cls);
				getterMethodsMap.put(getterMethodsKey, getterMethods);
			}
			
			data = IDataFactory.create();
			IDataCursor cursor = data.getCursor();
			// Positions the cursor on the empty document so each insertAfter appends, keeping the
			// sorted getter order.
			cursor.first();
			
			for (Method meth : getterMethods) {
				
				IDataAnnotation annot = IDataAnnotationHelper.getAnnotationForMethod(cls, meth);
				
				// The annotation is non-null here because the cached list holds only annotated
				// getters.
				String origFieldName = annot.OriginalFieldName();
				
				boolean cameFromFloat = annot.CameFromFloat();
				Object getterObj = meth.invoke(obj);
				
				// Null getter results are omitted, not written as null slots.
				if (getterObj != null) {
					if (isKnownType(getterObj.getClass())) {
						// Values stored as Double for float fields go back to Float through their
						// string form, so 1.1 becomes 1.1f.
						if (cameFromFloat) {
							if (!getterObj.getClass().isArray()) {
								getterObj = Float.valueOf(getterObj.toString());
							} else {
								getterObj = convertToFloat((Object[]) getterObj);
							}
						}
						cursor.insertAfter(origFieldName, getterObj);
						
						continue;
					}
					
					Class<?> getterClass = getterObj.getClass();
					if (getterClass.isArray()) {
						// If the type is an array type, create an array of IData (generic type) and recurse on the elements
						
						int len = ((Object[]) getterObj).length;
						IData[] getterData = new IData[len];
						for (int j = 0; j < len; j++) {
							// A null array element becomes an empty IData, because
							// createIDataFromObject(null) returns one.
							getterData[j] = createIDataFromObject(((Object[]) getterObj)[j]);
						}
						cursor.insertAfter(origFieldName, getterData);
						
					} else {
						IData getterData = createIDataFromObject(getterObj);
						cursor.insertAfter(origFieldName, getterData);
					}
				}
			}
			cursor.destroy();
			
			// Add the unknown IData fields
			if (obj instanceof AbstractBaseDataModel) {
				IData unknownFields = ((AbstractBaseDataModel) obj).getUnknownIDataFields();
				if (unknownFields != null) {
					IDataUtil.append(unknownFields, data);
				}
			}
		}
		return data;
	}


	/**
	 * Convert an array of Doubles to an array of Floats. This is used on return of data from a rule.
	 * 
	 * @param Object
	 *            doubles input double array
	 * @return Object floats output Float array
	 */
	private static Object convertToFloat(Object[] doubles) {
		// The result is always a Float[]. Null elements stay null.
		Object[] floats = new Float[doubles.length];

		for (int i = 0; i < doubles.length; i++) {
			if (doubles[i] != null) {
				floats[i] = Float.valueOf(doubles[i].toString());
			}
		}
		return floats;
	}


	/**
	 * Convert an array of Floats to an array of Doubles. This is used on passing an IData to a rule: the type of the setter parameter will be a Java Double but the IData passed over
	 * may hold Floats.
	 * 
	 * @param Object
	 *            floats input float array
	 * @return Object doubles output Double array
	 */
	static Object convertToDouble(Object[] floats) {
		Object[] doubles = new Double[floats.length];

		for (int i = 0; i < floats.length; i++) {
			if (floats[i] != null) {
				doubles[i] = Double.valueOf(floats[i].toString());
			}
		}
		return doubles;
	}

}
