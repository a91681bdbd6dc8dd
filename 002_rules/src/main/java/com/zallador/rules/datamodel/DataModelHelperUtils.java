package com.zallador.rules.datamodel;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.utils.IdentifierUtil;
import com.zallador.rules.utils.StringUtil;
import com.wm.data.IData;
import com.wm.lang.flow.IDataWmPathProcessor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import jess.Fact;
import jess.JessException;
import jess.Rete;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers only. The two lookup caches are shared by all callers and threads and are emptied
 * only through the clear methods.
 */
public final class DataModelHelperUtils implements IDataModelConstants {
	
	private DataModelHelperUtils() {
	}
	
	/**
	 * The key is class name plus slot key. The value is the annotated field name.
	 */
	private static Map<String, String> fieldNameForAnnotation =new ConcurrentHashMap<String, String>(); 
	/**
	 * The key is class name plus slot key plus method prefix. The value is the matching accessor.
	 */
	private static Map<String, Method> methodForSlotKey = new ConcurrentHashMap<String, Method>();
	
	public static String encode(String value) {
		return IdentifierUtil.getCorrespondingIdentifier(value);
	}
	
	/**
	 * This method will clear the internal map that stores the base field name
	 * for a particular slot key.  This mapping "maps" a slot key to a field annotation 
	 * that exists in a data model class.  This mapping should be cleared if any updates 
	 * are made to the underlying data models.
	 */
	public static void clearFieldNameForAnnotationMap() {
		fieldNameForAnnotation.clear();
	}

	/**
	 * This method will clear the internal map that stores the getter/setter "methods" for a particular
	 * slot key.  This mapping "maps" a field name to a method annotation that exists in a data model
	 * class.  This mapping should be cleared if any updates are made to the data model classes.
	 */
	public static void clearMethodForSlotKeyMap() {
		methodForSlotKey.clear();
	}
	
	/**
	 * Proxies to @String.codePointAt(int index) 
	 * @param num the string
	 * @param index the index
	 * @return the ASCII value of character at index in str
	 */
	public static int stringCodePointAt(String num, int index) {
		return num.codePointAt(index);
	}
	
	/**
	 * Performs String comparison taking into account null vlaues
	 * @param leftStr String to compare
	 * @param rightStr String to compare
	 * @return true iff leftStr equals rightStr
	 */
	public static boolean stringEQ(String leftStr, String rightStr) {
		if(leftStr != null){			
			return leftStr.equals(rightStr);
		}
		else {			
			return false;
		}
	}
	
	/**
	 * Performs String comparison taking into account null vlaues
	 * @param leftStr String to compare
	 * @param rightStr String to compare
	 * @return true iff leftStr is not null and does not equal rightStr
	 */
	public static boolean stringNEQ(String leftStr, String rightStr) {	
        // A null left side gives false here too, so stringEQ and stringNEQ can both be false.
        if(leftStr != null){
            return !leftStr.equals(rightStr);
        }
        else {
            return false;
        }
    }
	
	/**
	 * Performs String comparison taking into account null values
	 * @param leftStr String to compare
	 * @param rightStr String to compare
	 * @return true iff leftStr < rightStr
	 */
	public static boolean stringLT(String leftStr, String rightStr) {
        if(leftStr != null && rightStr != null){
            return leftStr.compareTo(rightStr) < 0;
        }
        else {
            return false;
        }
    }

	/**
	 * Performs String comparison taking into account null values
	 * @param leftStr String to compare
	 * @param rightStr String to compare
	 * @return true iff leftStr <= rightStr
	 */
	public static boolean stringLTEQ(String leftStr, String rightStr) {
        if(leftStr != null && rightStr != null){
            return leftStr.compareTo(rightStr) <= 0;
        }
        else {
            return false;
        }
    }
	
	/**
	 * Performs String comparison taking into account null values
	 * @param leftStr String to compare
	 * @param rightStr String to compare
	 * @return true iff leftStr > rightStr
	 */
    public static boolean stringGT(String leftStr, String rightStr) {
        if(leftStr != null && rightStr != null){
            return leftStr.compareTo(rightStr) > 0;
        }
        else {
            return false;
        }
    }
    
    /**
	 * Performs String comparison taking into account null values
	 * @param leftStr String to compare
	 * @param rightStr String to compare
	 * @return true iff leftStr >= rightStr
	 */
    public static boolean stringGTEQ(String leftStr, String rightStr) {
        if(leftStr != null && rightStr != null){
            return leftStr.compareTo(rightStr) >= 0;
        }
        else {
            return false;
        }
    }
    
    /* (non-Jsdoc)
     * Retracts the shadow facts of the data model and all data model objects nested in it from the Rete.
     */
    public static void retract(AbstractBaseDataModel dm, Rete rete) throws Exception {
        List<AbstractBaseDataModel> all = dm.getAllDataModelObjects();
        for (AbstractBaseDataModel model : all) {
            Fact fact = rete.getShadowFactForObject(model);
            rete.retract(fact);
        }
    }
    
	/* (non-Jsdoc)
     * Adds the data model and all data model objects nested in it to the Rete as non-dynamic
     * instances, defining the class first where needed.
     */
    public static void addDynamicFalse(AbstractBaseDataModel dm, Rete rete) throws Exception {
        List<AbstractBaseDataModel> all = dm.getAllDataModelObjects();
        for (AbstractBaseDataModel model : all) {
            String name = model.getClass().getName();
            // A class is defined only once per class name. Later instances of the same class reuse
            // that template.
            if (rete.findDeftemplate(name) == null) {
                rete.defclass(name, name, null);
            }
            // The instance is added as non-dynamic, so later changes to the object are not picked
            // up by the engine on their own.
            rete.definstance(name, model, false);
        }
    }
    
    /* (non-Jsdoc)
     * Adds the data model and all data model objects nested in it to the Rete.
     */
    public static void addAllNestedModels(AbstractBaseDataModel dm, Rete rete) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, JessException {
        List<AbstractBaseDataModel> all = dm.getAllDataModelObjects();
        rete.addAll(all);
    }
    
    /* (non-Jsdoc)
     * Collects the given data model objects together with all data model objects nested in them.
     */
    public static List<AbstractBaseDataModel> getAllDataModelObjects(List<AbstractBaseDataModel> models) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        ArrayList<AbstractBaseDataModel> all = new ArrayList<AbstractBaseDataModel>();
        for (AbstractBaseDataModel model : models) {
            all.addAll(model.getAllDataModelObjects());
        }
        return all;
    }
	
	/**
	 * String.split drops trailing empty tokens. A string with no delimiter comes back as a single
	 * token.
	 */
	public static String[] getTokens(String delimiterSeparatedString) {
		return delimiterSeparatedString.split("\\{\u20ac\u00a9SAG\\$\\}");
	}
	
	/**
	 * Every token is quoted and followed by a space, including the last. For example, tokens a and
	 * b give "a" "b" with a trailing space.
	 */
	public static String escapeAndDoubleQuoteTokens(String delimiterSeparatedString) {
		String[] tokens = getTokens(delimiterSeparatedString);
		StringBuffer output = new StringBuffer();
		for (String token : tokens) {
			output.append("\"" + escape(token) + "\" ");
		}
		
		return output.toString();
	}
	
	public static String getLastPart(String delimiterSeparatedString) {
		String[] tokens = getTokens(delimiterSeparatedString);
		// Split returns no tokens only when the input consists of nothing but delimiters. In that
		// case the input itself is returned.
		if (tokens.length > 0) {
			return tokens[tokens.length - 1];
		}
		return delimiterSeparatedString;
	}
	
	/**
	 * Backslashes must be doubled before quotes are escaped. Otherwise the backslashes added for
	 * the quotes would be doubled too. For example, a"b\ becomes a\"b\\.
	 */
	public static String escape(String string) {
		String escaped = string.replace("\\", "\\\\");
		escaped = escaped.replace("\"", "\\\"");
		return escaped;
	}

	public static String unescape(String string) {
		String unescaped = string.replace("\\\\", "\\");
		unescaped = unescaped.replace("\\\"", "\"");
		return unescaped;
	}


	
	/**
	 * A negative position gives null, meaning no suffix. A position of 0 gives "_0".
	 */
	public static String getFieldSuffix(String fieldName, int fieldPos) {
		String fieldSuffix = null;
		if (fieldPos > -1) {
			fieldSuffix = "_" + fieldPos;
		}
		return fieldSuffix;
	}
	
	public static String getPackageNameForModelFile(File projectFile, File modelFile) {
		String parentPath = modelFile.getParent();
		String projPath = projectFile.getAbsolutePath();
		String projectName = projectFile.getName();
		return DataModelHelperUtils.getPackageNameForModelFile(projectName, parentPath, projPath);
	}
	
	/**
	 * parentPath must start with projPath. The project path is removed and the project name put in
	 * front of the rest. For example, project /ws/Proj and parent /ws/Proj/Data Models give
	 * segments Proj and Data Models.
	 */
	public static String getPackageNameForModelFile(String projectName, String parentPath, String projPath) {
		String modelLoc = parentPath.substring(projPath.length());
		modelLoc = projectName + modelLoc;
		String[] segments = getFileSegments(modelLoc);
		return DataModelHelperUtils.getPackageNameForPath(segments);
	}
	
	/**
	 * Keeps the last path segment and drops the extension after its last dot. For example,
	 * "a/b/Order.datamodel" gives "Order".
	 */
	public static String getDataModelNameForPath(String dataModelPath) {
		String dmName = FilenameUtils.separatorsToSystem(dataModelPath);
		String[] subDirs = dmName.split(Pattern.quote(File.separator));
		if (subDirs != null && subDirs.length > 0) {
			dmName = subDirs[subDirs.length - 1];
			dmName = DataModelHelperUtils.getDataModelNameWithoutExtension(dmName);
		}
		return dmName;
	}
	
	private static String[] getFileSegments(String path) {
		path = FilenameUtils.separatorsToSystem(path);
		String[] subDirs = path.split(Pattern.quote(File.separator));
		return subDirs;		
	}
	
	/**
	 * Builds a package name from the given path segments, prefixing each non-blank
	 * segment and converting it to a valid identifier.
	 * @param segments The path segments.
	 * @return The package name, or an empty string if no segments are given.
	 */
	public static String getPackageNameForPath(String[] segments) {
		if (segments != null && segments.length > 0) {
			StringBuilder buf = new StringBuilder();
			for (String segment : segments) {
				segment = segment.trim();
				if (segment.length() > 0) {					
					buf.append("pkg").append(IdentifierUtil.getCorrespondingIdentifier(segment)).append(".");					
				}
			}
			// Removes the trailing dot. This assumes at least one segment was non-blank. For
			// example, with segments that are already identifiers, {"A", "", "B"} gives
			// "pkgA.pkgB".
			buf.delete(buf.length() - 1, buf.length());
			return buf.toString();
		}
		return "";
	}

	/**
	 * This method will make sure the package name refers to the current rule project.
	 * @param packageName The package name 
	 * @param projectName The project name
	 * @return If necessary, the method will replace the first segment of the package name with
	 * the sanitized first segment of the current RuleProjectName. 
	 */
	public static String assertValidPackageNameForProject(String packageName, String projectName) {
		String validPackageName = packageName;
		String firstSegment = packageName.substring(0, packageName.indexOf("."));
		String packageNameBasedOnRuleProjectName = DataModelHelperUtils.getPackageNameForPath(new String[] {projectName});
		if (!firstSegment.equals(packageNameBasedOnRuleProjectName)) { 
			validPackageName = packageNameBasedOnRuleProjectName.concat(packageName.substring(packageName.indexOf(".")));
		}
		return validPackageName;
	}
	
	public static String getDataModelNameWithoutExtension(String dmName) {
		String dmNameNoExt = dmName;
		int extPos = dmNameNoExt.lastIndexOf(".");
		if (extPos > -1) {
			dmNameNoExt = dmNameNoExt.substring(0, extPos);
		}
		return dmNameNoExt;
	}
	
	/**
	 * Splits on "/" only. A leading "/" produces a blank first segment, which the package builder
	 * skips. A single segment with no "/" gives an empty package, so the result starts with a dot,
	 * as in ".DMOrder".
	 */
	public static String getClassForDataModelPath(String dmPath) {
		String dmClassName = dmPath;
		String[] segments = dmPath.split("/");
		if (segments != null && segments.length > 0) {
			int endIndex = segments.length -1;
			String[] packageNameWithoutClassName = ArrayUtils.subarray(segments, 0, endIndex);
			String packageName = DataModelHelperUtils.getPackageNameForPath(packageNameWithoutClassName);
			String className = segments[endIndex];
			String dmClass = DataModelHelperUtils.getClassNameForDataModelFile(className);
			dmClassName = packageName + "." + dmClass;
		}
		return dmClassName;
	}
	
	/**
	 * The name is cut at the first ".datamodel". ".actiondatamodel" does not contain ".datamodel",
	 * so it needs its own check.
	 */
	public static String getClassNameForDataModelFile(String fileName) {
		String dmClassName = fileName;
		int extIdx = fileName.indexOf(".datamodel");
		if (extIdx > -1) {
			dmClassName = dmClassName.substring(0, extIdx);
		}
		else {
			extIdx = fileName.indexOf(".actiondatamodel");
			if (extIdx > -1) {
				dmClassName = dmClassName.substring(0, extIdx);
			}	
		}
		
		String cleanDmClassName = cleanNameForJava(dmClassName);
		return "DM" + cleanDmClassName;
	}
	
	
	/**
	 * For a slot name that converts to "Age", a fieldPos of 2 gives "slotAge_2", and -1 gives
	 * "slotAge".
	 */
	public static String getSlotNameForClass(String slotName, int fieldPos) {
		String sName = cleanNameForJava(slotName);
		String slotInternalName = getSlotNameForMethod(sName);
		String fieldSuffix = getFieldSuffix(slotInternalName, fieldPos);
		if (fieldSuffix != null) {
			slotInternalName = slotInternalName + fieldSuffix;
		}
		return "slot" + slotInternalName;
	}
	
	public static String cleanNameForJava(String name) {
		return IdentifierUtil.getCorrespondingIdentifier(name);
	}
	
	public static String getSlotNameForMethod(String slotName) {
		return IdentifierUtil.getCorrespondingIdentifier(slotName);
	}

	private static String getSlotMethodName(String slotInternalName) {
		String nameSuffix = slotInternalName;
		if(slotInternalName.startsWith("slot")){
			nameSuffix = slotInternalName.substring("slot".length());
		}
		return nameSuffix;
	}
	
	public static String getGetterMethodName(SlotModel slot, Map<String, MethodCheckWrapper> existingMethods, boolean isOK) {
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(), slot.getOriginalFieldPosition());
		String slotMethodNameSuffix = getSlotMethodName(slotInternalName);
		return checkMethodName("getSlot"+ slotMethodNameSuffix, existingMethods, isOK, slot.getDataType().getDataType());
	}
	
	public static String getSetterMethodName(SlotModel slot, Map<String, MethodCheckWrapper> existingMethods, boolean isOK, int argDataType) {
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(), slot.getOriginalFieldPosition());
		String slotMethodNameSuffix = getSlotMethodName(slotInternalName);
		return checkMethodName("setSlot"+ slotMethodNameSuffix, existingMethods, isOK, argDataType);
	}
	
	public static String getInsertMethodName(SlotModel slot, Map<String, MethodCheckWrapper> existingMethods, boolean isOK, int argDataType) {
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(), slot.getOriginalFieldPosition());
		String slotMethodNameSuffix = getSlotMethodName(slotInternalName);
		return checkMethodName("insertSlot"+ slotMethodNameSuffix, existingMethods, isOK, argDataType);
	}
	
	public static String getAppendMethodName(SlotModel slot, Map<String, MethodCheckWrapper> existingMethods, boolean isOK, int argDataType) {
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(), slot.getOriginalFieldPosition());
		String slotMethodNameSuffix = getSlotMethodName(slotInternalName);
		return checkMethodName("appendSlot"+ slotMethodNameSuffix, existingMethods, isOK, argDataType);
	}
	
	public static String getRemoveMethodName(SlotModel slot, Map<String, MethodCheckWrapper> existingMethods, boolean isOK, int argDataType) {
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(), slot.getOriginalFieldPosition());
		String slotMethodNameSuffix = getSlotMethodName(slotInternalName);
		return checkMethodName("removeSlot"+ slotMethodNameSuffix, existingMethods, isOK, argDataType);
	}
	
	public static String getParamName(String slotInternalName) {
		return "param" +getSlotMethodName(slotInternalName);
	}
	
	/**
	 * Method to get the getter method name for a given data model slot when the data is represented by 
	 * an IData instead of a JAVA string.
	 * @param iDataKey - This is the data model slot name after passing through the function SlotNameForMethod
	 * @return String - The getter method name that can be invoked upon an instance of the class.
	 */
	public static String getGetterMethodNameForIData(String iDataKey) {
		return "get" + getSlotMethodName(iDataKey);
	}
	
	/**
	 * Method to get initializer method name for a given data model slot.
	 * @param slot - the slot model
	 * @param existingMethods - is a collection of already defined methods
	 * @return String - method name that can be invoked upon an instance of the datamodel class.
	 */
	public static String getInitializerMethodName(SlotModel slot, Map<String, MethodCheckWrapper> existingMethods) {
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(), slot.getOriginalFieldPosition());	
		return checkMethodName("initSlot"+ getSlotMethodName(slotInternalName), existingMethods, true, slot.getDataType().getDataType());
	}
	
	/**
	 * Method to get the setter method name for a given data model slot when the data is represented by 
	 * an IData instead of a JAVA string.
	 * @param iDataKey - This is the data model slot name after passing through the function SlotNameForMethod
	 * @return String - The setter method name that can be invoked upon an instance of the class.
	 */
	public static String getSetterMethodNameForIData(String iDataKey) {
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(iDataKey, -1);
		return "set" + getMethodNameForSlotInternalName(slotInternalName);
	}
	
	private static String getMethodNameForSlotInternalName(String slotInternalName) {
		String methName = slotInternalName;
		if (slotInternalName.startsWith("slot")) {
			methName = "Slot" + slotInternalName.substring("slot".length());
		}
		return methName;
	}

	/**
	 * Method to get the initializer method name for a key and IData object.
	 * @param iDataKey
	 * @return name of initializer method
	 */
	public static String getInitializerMethodIData(String iDataKey) {
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(iDataKey, -1);
		return "init" + getMethodNameForSlotInternalName(slotInternalName);
	}	
	
	/**
	 * Helper method to retrieve a data model object.
	 * @param classLoader The classloader that has the resource on the path.
	 * @param dataModelPath The path to the context data model.
	 * @return A DeftemplateModel object that represents the context data model.
	 * @throws Exception
	 */
	public static DeftemplateModel getDataModel(ClassLoader classLoader, String dataModelPath) throws Exception {
		if (classLoader != null) {
			String relativePath = stripProject(dataModelPath);
			try(InputStream is = classLoader.getResourceAsStream(relativePath);) {
                return DataModelMarshallingUtil.getInstance().getDeftemplateModelForInputStream(is);
            } 
		}
		return null;
	}
	
	/**
	 * Helper method to strip the project off the path for a data model.
	 * @param path The project relative path to a data model.
	 * @return A path relative to the common data model location.
	 */
	public static String stripProject(String path) {
		if (path.contains("Data Models")) {
			return stripProject(path, "Data Models");
		}
		return path;

	}
	
	/**
	 * Keeps the path from the folder name onward, so the result starts with the folder name
	 * itself.
	 */
	public static String stripProject(String path, String subFolder) {
		int dataModelFolderIndex = path.indexOf(subFolder);
		if (dataModelFolderIndex >= 0) {
			return path.substring(dataModelFolderIndex);
		} else {
			return path;
		}
	}
	
	public static String getProject(String path) {
		if (path.contains("Data Models")) {
			return getProject(path, "Data Models");
		}
		return path;
	}

	/**
	 * Returns the text before the separator that precedes the folder. For example, "Proj/Data
	 * Models/a" gives "Proj". When the folder is at index 0 or missing, the path is returned
	 * unchanged.
	 */
	public static String getProject(String path, String subFolder) {
		int dataModelFolderIndex = path.indexOf(subFolder);
		if (dataModelFolderIndex > 0) {
			return path.substring(0, dataModelFolderIndex - 1);
		} else {
			return path;
		}
	}
	
	/**
	 * Method to retrieve a data model object from a location in the filesystem.
	 * @param ruleProjectLocation The filesystem path to the rule project.
	 * @param dataModelPath The path to the context data model.
	 * @return A DeftemplateModel object that represents the context data model.
	 * @throws Exception
	 */
	public static DeftemplateModel getDataModel(String ruleProjectLocation, String dataModelPath) throws Exception {
		String projLoc = ruleProjectLocation.replace("/", File.separator);
		return DataModelHelperUtils.getDataModel(new File(projLoc), dataModelPath);
	}

	/**
	 * Method to retrieve a DM file object from a location in the filesystem.
	 * @param ruleProjectLocation File object that represents the Location of the rule project in the file system. 
	 * @param dataModelPath
	 * @return A DeftemplateModel object that datamodel file that represents the context data model.
	 * @throws Exception 
	 */
	public static DeftemplateModel getDataModel(File ruleProjectLocation, String dataModelPath) throws Exception {
		String dmPath = dataModelPath.replace("/", File.separator);
		File dataModelFile = new File(ruleProjectLocation, dmPath);
		return DataModelMarshallingUtil.getInstance().getDeftemplateModelForFile(dataModelFile);		
	}
	
	/**
	 * Method to retrieve a DM file object from a location in the filesystem.
	 * @param dataModelPath  Fully qualified path to the data model file.
	 * @return A DeftemplateModel object that datamodel file that represents the context data model.
	 * @throws Exception 
	 */
	public static DeftemplateModel getDataModel(String dataModelPath) throws Exception {					
		return DataModelMarshallingUtil.getInstance().getDeftemplateModelForFile(new File(dataModelPath));		
	}

	
	/**
	 * Method to retrieve a DM file object by the name of the data model.
	 * @param contentProvider content provider that can resolve the given name and return the 
	 *                        byte representation of the data model.
	 * @param dataModelName name of the data model.
	 * @return A DeftemplateModel object that represents the data model, or null if no content was found.
	 * @throws Exception 
	 */
	public static DeftemplateModel getDataModel(IRuleProjectContentHandler contentProvider, String dataModelName) throws Exception {
		DeftemplateModel deftemplateModel=null;

		byte[] dataModelBytes = contentProvider.getDataModelContentByName(dataModelName);
		if (dataModelBytes != null) {
			DeftemplateModelCache cache = DeftemplateModelCache.getInstance();
			deftemplateModel = cache.getDeftemplateModel(dataModelName, dataModelBytes);
		}

		return deftemplateModel;

	}
	
	/**
	 * Method to get the slot for a data model object.
	 * @param deftemplateModel A valid deftemplate model object.
	 * @param slotKey The unique slot key of the slot to be searched for.
	 * @return A SlotModel object that represents the corresponding slotKey.
	 */
	public static SlotModel getSlotModelForDataModelAndKey(DeftemplateModel deftemplateModel, String slotKey) {
		if (deftemplateModel != null) {
			return deftemplateModel.getSlotForKey(slotKey);
		}
		return null;
	}
	
	
	/**
	 * Method to get the slot for a data model object.
	 * @param ruleProjectLocation A valid File object representing the rule project.
	 * @param dataModelPath A path to a data model object.
	 * @param slotKey The unique slot key of the slot to be searched for.
	 * @return A SlotModel object that represents the corresponding slotKey.
	 * @throws Exception
	 */
	public static SlotModel getSlotModelForDataModelAndKey(File ruleProjectLocation, String dataModelPath, String slotKey) throws Exception {
		DeftemplateModel deftemplateModel = getDataModel(ruleProjectLocation, dataModelPath);
		if (deftemplateModel != null) {
			return deftemplateModel.getSlotForKey(slotKey);
		}
		return null;
	}
	
	/**
	 * Method to get the slot for a data model object.
	 * @param ruleProjectLocation A valid String object representing the rule project.
	 * @param dataModelPath A path to a data model object.
	 * @param slotKey The unique slot key of the slot to be searched for.
	 * @return A SlotModel object that represents the corresponding slotKey.
	 * @throws Exception
	 */
	public static SlotModel getSlotModelForDataModelAndKey(String ruleProjectLocation, String dataModelPath, String slotKey) throws Exception {
		DeftemplateModel deftemplateModel = getDataModel(ruleProjectLocation, dataModelPath);
		if (deftemplateModel != null) {
			return deftemplateModel.getSlotForKey(slotKey);
		}
		return null;
	}
	
	/**
	 * Method to get the slot for a data model object.
	 * @param dataModelContent the contents of the data model as an byte array.
	 * @param slotKey The unique slot key of the slot to be searched for.
	 * @return A SlotModel object that represents the corresponding slotKey.
	 * @throws Exception
	 */
	public static SlotModel getSlotModelForDataModelAndKey(byte[] dataModelContent, String slotKey) throws Exception {
		DeftemplateModel deftemplateModel = DataModelMarshallingUtil.getInstance().getDeftemplateModelForInputStream(new ByteArrayInputStream(dataModelContent));
		if (deftemplateModel != null) {
			return deftemplateModel.getSlotForKey(slotKey);
		}
		return null;
	}
	
	
	/**
	 * Utility method to retrieve the slot model representing the slot from the deftemplate model.
	 * @param dataModelContent
	 * @param descriptionType
	 * @return A SlotModel object that represents the corresponding slotKey. Note if dealing with multi dimensional
	 * slot keys (such as data models contained within lists) only the last part of the slot key will be searched for.
	 */
	public static SlotModel getSlotModelForDataModelAndKey(byte[] dataModelContent, FieldType descriptionType) {
		String slotKey = descriptionType.getSlotKey();
		slotKey = DataModelHelperUtils.getLastPart(slotKey);
		DeftemplateModelCache cache = DeftemplateModelCache.getInstance();
		DeftemplateModel deftemplateModel = cache.getDeftemplateModel(descriptionType.getInnerModel(), dataModelContent);
		if (deftemplateModel != null) {
			return deftemplateModel.getSlotForKey(slotKey);
		}
		return null;
	}

	/**
	 * Looks up the name of the getter method for the Slot Key
	 * Returns the name of the method
	 * .
	 * @param clz
	 * @param slotKey
	 * @return String
	 */
	public static String getGetterMethodNameForSlotKey(Class<?> clz, String slotKey) {
	    return DataModelHelperUtils.getMethodNameForSlotKey(clz, slotKey,"get"); 
	}

	/**
	 * Searches the Class definition for the getter method annotated with the Slot Key. 
	 * Returns null if no such method exists. 
	 * .
	 * @param clz
	 * @param slotKey
	 * @return Method
	 */
	public static Method getGetterMethodForSlotKey(Class<?> clz, String slotKey) {
		return DataModelHelperUtils.getMethodForSlotKey(clz, slotKey,"get"); 
	}

	/**
	 * Looks up the name of the setter method for the Slot Key
	 * Returns the name of the method
	 * .
	 * @param clz
	 * @param slotKey
	 * @return String
	 */
	public static String getSetterMethodNameForSlotKey(Class<?> clz, String slotKey) 
	{
		return DataModelHelperUtils.getMethodNameForSlotKey(clz, slotKey,"set");
	}

	/**
	 * Searches the Class definition for the setter method annotated with the Slot Key. 
	 * Returns null if no such method exists.
	 * .
	 * @param clz
	 * @param slotKey
	 * @return Method
	 */
	public static Method getSetterMethodForSlotKey(Class<?> clz, String slotKey) {
		return DataModelHelperUtils.getMethodForSlotKey(clz, slotKey,"set");
	}

	/**
	 * Search the Clazz definition for the Getter/Setter Method of the
	 * Slot Key, returns the name of the Method.
	 * 
	 * @param clz -
	 *            Class Definition for the Data Model class
	 * @param slotKey -
	 *            Slot Key of the property represented by Setter/Getter Method
	 * @param methodType -
	 *            method name prefix indicating if search is for setter or Getter
	 * @return String - Name of the method
	 */
	public static String getMethodNameForSlotKey(Class<?> clz, String slotKey,
			String methodType) {

		Method method = getMethodForSlotKey(clz, slotKey, methodType);
		if(method!=null)
			return method.getName();
		else
			return null;
	}

	// During runtime this key is used so that the Method does not have to be obtained
	// multiple times.  The annotations are assumed to be quite slow.
	public static Method getMethodForSlotKey(Class<?> clz, String slotKey, String methodType) 
	{
		String key = clz.getName() + slotKey + methodType;
		Method mapMethod = methodForSlotKey.get(key);
		// if it is found in Map return it without looking up the annotations in the class
		if(mapMethod!=null){		
			return mapMethod;
		}
		
		Method[] methods = clz.getMethods();
		if (methods != null && methods.length > 0) {
			for (Method method : methods) {
				String methName = method.getName();				
				// Matches by prefix, so "get" also accepts suffixed names such as getSlotAge_1.
				// The annotation's slot key, not the name, decides the match.
				if (methName.startsWith(methodType)) {	
										
					IDataAnnotation annot = IDataAnnotationHelper.getAnnotationForMethod(clz, method);					
					if (annot != null) {					
						String annotSlotKey = annot.SlotKey();
						if (annotSlotKey != null) {
							if (annotSlotKey.equals(slotKey)) {
								Class<?>[] paramTypes = method.getParameterTypes();								
								int len = 0;
								// Setters must take exactly one parameter. Every other prefix,
								// including "get", must take none.
								if("set".equals(methodType)){
									len = 1;
								}								
								// The first matching method wins. Class.getMethods returns methods
								// in no particular order, so two methods annotated with the same
								// slot key and arity make the result unpredictable.
								if(paramTypes!=null && paramTypes.length == len)
								{
									// Adding to Map which is lookup table for getter and setter methods of a particular datamodel which is part of a rule project
									// So if RuleProject is getting updated this map should be cleared to accurately read the class details from file system
									methodForSlotKey.put(key, method);
									return method;
								}								
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Not cached; every call scans all public methods. Returns the annotation's OriginalFieldName
	 * rather than its FieldName.
	 */
	public static String getDataModelSlotNameForSlotKey(Class<?> clz, String slotKey) {
		Method[] methods = clz.getMethods();
		if (methods != null && methods.length > 0) {
			for (Method method : methods) {

				IDataAnnotation annot = IDataAnnotationHelper.getAnnotationForMethod(clz, method);
				if (annot != null) {					
					String annotSlotKey = annot.SlotKey();
					if (annotSlotKey != null) {
						if (annotSlotKey.equals(slotKey)) {
							return annot.OriginalFieldName();
						}
					}
				}				
			}
		}		
		return null;
	}	
	
	//We store the field name associated with a specific slot key in order to avoid having 
	//to gather all the public methods and look at all the associated annotations each time.
	//So if a field name is mapped to a slot key in this map, then we our search is done.  And, it 
	//is much faster to query this map than interrogate all those methods.
	public static String getFieldNameForSlotKey(Class<?> clz, String slotKey) 
	{
        String key = clz.getName() + slotKey;
        String fieldName = fieldNameForAnnotation.get(key);
        if (fieldName != null) {
            return fieldName;
        }

        Method[] methods = clz.getMethods();
		if (methods != null && methods.length > 0) {
			for (Method method : methods) {

				IDataAnnotation annot = IDataAnnotationHelper.getAnnotationForMethod(clz, method);
				if (annot != null) {					
					String annotSlotKey = annot.SlotKey();
					if (annotSlotKey != null) {
						if (annotSlotKey.equals(slotKey)) {
						    //Store the field name that is associated with a particular slot key.
						    fieldNameForAnnotation.put(key,annot.FieldName());
							return annot.FieldName();
						}
					}
				}				
			}
		}				
		return null;
	}	

	/**
	 * Get the return Class of the getter method for the Slot Key.
	 * 
	 * @param clz -
	 *            Class Definition for the Data Model class
	 * @param slotKey -
	 *            Slot Key of the property represented by the Getter Method
	 * 
	 * @return Class - Return type of the getter method, or null if none was found
	 */
	public static Class<?> getTypeForSlotKey(Class<?> clz, String slotKey) {
		Class<?> returnClass = null;
		Method method = getGetterMethodForSlotKey(clz, slotKey);
		if(method!=null){
			returnClass = (Class<?>)method.getGenericReturnType();
		}

		return returnClass;
	}

	/**
	 * Generates a unique method name for a generated data model class. existingMethods must be
	 * mutable and belong to one class. When it is empty, it is first seeded with the public method
	 * names of Object, so generated names are checked against names such as getClass or hashCode.
	 */
	private static String checkMethodName(String methodName, Map<String, MethodCheckWrapper> existingMethods, boolean isOK, int argDataType) 
	{
		if(existingMethods.size() < 1){
			Method[] clsMethods = Object.class.getMethods();
			Method clsMethod = null;
			String methName = null;			
			for(int i =0; i < clsMethods.length; i++){
				clsMethod = clsMethods[i];
				methName = clsMethod.getName();
				MethodCheckWrapper methodCheckWrapper = new MethodCheckWrapper(methName);		
				existingMethods.put(methName, methodCheckWrapper);
			}
		}
		
		// isOK skips the collision check but still happens after seeding, so the map is never left
		// empty. Names returned this way are not recorded.
		if(isOK){
			return methodName;
		}
		String methName = methodName;
		MethodCheckWrapper methodCheckWrapper = existingMethods.get(methodName);
		int methodIndex = -1;
		// A recorded name gets a numbered suffix. For example, the first "getSlotAge" is stored
		// with index 0 and returned unchanged; the next request for "getSlotAge" sees index 0 and
		// returns "getSlotAge_1".
		if(methodCheckWrapper != null) {
			methodIndex = methodCheckWrapper.getSequenceNumber();
			boolean methodExists = true;
			// Setters may share a name when the argument type differs, which makes them overloads.
			// The name only counts as taken when this argument type was already registered for it.
			// A new type is added to the existing wrapper and the plain name is reused.
			if(methodName.startsWith("set")){
				methodExists = ((methodCheckWrapper.containsArgType(argDataType) && methodIndex > -1));	
				if(!methodExists){
					methodCheckWrapper.addArgumentType(argDataType);					
				}
			}else{ 				
				methodExists = (methodIndex > -1);
			}
						
			if(methodExists){
				methodIndex++;
				while(existingMethods.containsKey(methName+"_"+methodIndex)){
					methodIndex++;
				}
				methName = methName+"_"+methodIndex;
			}
			else if(methodIndex > -1){
				return methName;
			}
		}
		
		if(methodIndex < 0){
			methodIndex = 0;
		}
		// Records the returned name, including any suffix, with its index and argument type. This
		// lets later requests for the suffixed name see it as taken.
		existingMethods.put(methName, new MethodCheckWrapper(methName, methodIndex, argDataType));
		return methName;
	}
	
	
	public static String[] getSlotKeys(String qualifiedKeys) {
		return qualifiedKeys.split("\\{\u20ac\u00a9SAG\\$\\}");
	}
	
	public static String getErrorForUnsupportedDataType(File ruleProjectLocation, String qualifiedSlotKeys, String dataModelLocation) throws Exception {
		return getErrorForUnsupportedDataType(ruleProjectLocation, qualifiedSlotKeys, dataModelLocation, Locale.getDefault());
	}
	
	public static String getErrorForUnsupportedDataType(File ruleProjectLocation, String qualifiedSlotKeys, String dataModelLocation, boolean allowArrays, boolean allowAncestorLists, boolean allowObjects) throws Exception {
		return getErrorForUnsupportedDataType(ruleProjectLocation, qualifiedSlotKeys, dataModelLocation, allowArrays, allowAncestorLists, allowObjects, Locale.getDefault());		
	}
	
	/**
	 * This method will return an error message in the event that the operation attached to the slot key requires a non-list type
	 * or that an unsupported data type was used in a list.
	 * @param ruleProjectLocation The file system path to the rule project.
	 * @param qualifiedSlotKeys A delimited string containing slot keys.
	 * @param dataModelLocation A path to a valid datamodel object.
	 * @param locale The locale to use for localizing the error message
	 * @return If an error occurs in the logic, then an error message localized to the locale will be returned.  Null will 
	 * be returned if no errors occur.
	 * @throws Exception
	 */
	public static String getErrorForUnsupportedDataType(File ruleProjectLocation, String qualifiedSlotKeys, String dataModelLocation, Locale locale) throws Exception {
		return getErrorForUnsupportedDataType(ruleProjectLocation, qualifiedSlotKeys, dataModelLocation, false, false, false, locale);
	}
	
	/**
	 * This method will return an error message in the event that the operation attached to the slot key requires a non-list type
	 * or that an unsupported data type was used in a list.
	 * @param ruleProjectLocation The file system path to the rule project.
	 * @param qualifiedSlotKeys A delimited string containing slot keys.
	 * @param dataModelLocation A path to a valid datamodel object.
	 * @param allowArrays If true, then the hierarchy of slot keys can contain arrays (non nested arrays).
	 * @param allowAncestorLists If true, then ancestors slot keys in the hierarchy can be lists.
	 * @param allowObjects If true, then the slot keys can contain datamodel objects.
	 * @param locale The locale to use for localizing the error message
	 * @return If an error occurs in the logic, then an error message localized to the locale will be returned.  Null will 
	 * be returned if no errors occur.
	 * @throws Exception
	 */
	public static String getErrorForUnsupportedDataType(File ruleProjectLocation, String qualifiedSlotKeys, String dataModelLocation, boolean allowArrays, boolean allowAncestorLists, boolean allowObjects, Locale locale) throws Exception {
		
		String[] slotKeys = getSlotKeys(qualifiedSlotKeys);
		boolean isList = false;
		boolean isAncestorList = false;
		String[] segments = dataModelLocation.split("/");
		// A location starting with "/" splits into a blank first segment. The project directory is
		// then the second segment, so such a location needs at least two segments.
		String physProjDir = segments[0];
		if(physProjDir == null || StringUtils.isBlank(physProjDir)){
			physProjDir = segments[1];
		}
		
		int len = slotKeys.length;
		if(len > 0){
			for (int i = 0; i < len; i++) {
				String slotKey = slotKeys[i]; 
				if (dataModelLocation != null && StringUtils.isNotBlank(dataModelLocation)) {				
					SlotModel sm = getSlotModelForDataModelAndKey(ruleProjectLocation, dataModelLocation, slotKey);
					if (sm != null) {
						//We are checking for two error states.
						//  - we are checking to see if we are operating inside a list at any point in the slot key hierarchy.
						//  - we are checking to see if we are using an unsupported data type.
						if (sm.isMultiSlot()) {
							//keeping track if the last slot key can be in a multislot
							isList = true;
							//keeping track if the last slot key has an ancestor in a list slot.
							if (i < len - 1) {
								// Once a list is seen above the last key, isAncestorList stays
								// true for the rest of the walk.
								isAncestorList = true;	
							}
						}
						
						// A type error for any key is returned at once, before the list rules
						// below are applied.
						String errMsg = getUnsupportedDataTypeErrorMsg(sm, allowArrays, allowObjects, locale);					
						if(errMsg != null){
							return errMsg;
						}
						// nested data model: continue the search in the nested data model file
						if (sm.getDataType().getDataType() == DEFTEMPLATE_TYPE) {
							DataTypeModel dtm = sm.getDataType();
							dataModelLocation = ((DeftemplateDataTypeModel)dtm).getDeftemplateFullPath();
							dataModelLocation = getPhysicalDataModelLocation(physProjDir, dataModelLocation);
						}
					}
				}

			}
		}
		// A list above the last key needs allowAncestorLists. A list only at the last key needs
		// allowArrays. The ancestor error takes precedence over the plain list error.
		boolean isListAllowed = true;
		if (isAncestorList) {
			if (!allowAncestorLists) {
				isListAllowed = false;
			}
		}
		else if (isList) {
			if (!allowArrays) {
				isListAllowed = false;
			}
		}
		
		if (!isListAllowed) {
			if (isAncestorList) {
				return DataModelStrings.LIST_DESCENDENT_ERR(locale);
			}
			else {
				return StringUtil.bind(DataModelStrings.UNSUPPORTED_DATA_TYPE_ERR(locale), DataModelStrings.LIST_TYPE(locale));
			}
		}
		return null;
	}
	
	/* 
	 * Replaces the project segment of the data model location with the physical project directory.
	 */
	public static String getPhysicalDataModelLocation(String physProjDir, String dataModelLoc){
		String dataModelLocation = dataModelLoc;
		dataModelLocation = dataModelLocation.replace(File.separator, "/");
		String[] segments = dataModelLocation.split("/");		
		StringBuilder sb = new StringBuilder("/" + physProjDir);
		
		int start = 1;
		if(segments[0] == null || segments[0].trim().length() < 1){
			start = 2;
		}
								
		for(int i= start; i < segments.length; i++){
			sb.append("/").append(segments[i]);
		}
		
		return sb.toString();
	}
	
	private static String getUnsupportedDataTypeErrorMsg(SlotModel sm, boolean allowArrays, boolean allowObjects) {
	    return getUnsupportedDataTypeErrorMsg(sm, allowArrays, allowObjects, Locale.getDefault());
	}
	
	private static String getUnsupportedDataTypeErrorMsg(SlotModel sm, boolean allowArrays, boolean allowObjects, Locale locale) {
		DataTypeModel dtm = sm.getDataType();
		int dataType = dtm.getDataType();
		boolean isAllowed = true;
		// Codes 11 and 1 are allowed only with allowArrays, and 998 only with allowObjects. Every
		// other code passes.
		if (dataType == BYTE_ARRAY_TYPE || dataType == STRING_TABLE_TYPE) {
			if (!allowArrays) {
				isAllowed = false;
			}
		}		
		else if (dataType == OBJECT_TYPE) {
			if (!allowObjects) {
				isAllowed = false;
			}
		}
		if (!isAllowed) {
			return StringUtil.bind(DataModelStrings.UNSUPPORTED_DATA_TYPE_ERR(locale), dtm.getReadableDataType());	
		}
		return null;
	}

	/**
	 * Unknown codes give null. Codes 3 and 4 take the first character and fail on an empty value.
	 * Numeric parses throw NumberFormatException on bad input. Code 10 expects milliseconds since
	 * the epoch. Boolean.valueOf gives false for anything other than "true" in any case.
	 */
	public static Object createTypedObject(int type, String value) {
		switch (type) {
		case STRING_TYPE:
			return value;
		case BOOLEAN_TYPE:
			return Boolean.valueOf(value);
		case BYTE_TYPE:
			return value.charAt(0);
		case CHARACTER_TYPE: 
			return value.charAt(0);
		case DOUBLE_TYPE:
			return Double.valueOf(value);
		case FLOAT_TYPE:
			return Float.valueOf(value);
		case INTEGER_TYPE:
			return Integer.valueOf(value);
		case LONG_TYPE:
			return Long.valueOf(value);
		case SHORT_TYPE:
			return Short.valueOf(value);
		case DATE_TYPE:
			return new Date(Long.parseLong(value));
		}
		return null;
	}

	/**
	 * Method to create an output object from a document in case no data type is specified or is unknown.
	 * @param dataType - The dataType used to represent this value.
	 * @param outputElementPath - the path in the Document to reference
	 * @param idata the document
	 * @return Object - the value found at the path, with floats converted to doubles
	 * @throws Exception 
	 */
	@Deprecated
	public static Object createOutputObjectFromIData(int dataType, String outputElementPath, IData idata) throws Exception {
		if (outputElementPath == null) {
			return null;
		}
		Object value = null;
		value = IDataWmPathProcessor.getNode(idata, outputElementPath);
		
		value = getDoubleForFloat(value);
		return value;
	}
	
	/**
	 * Creates an output object from the node at the given path; documents and document lists are
	 * converted to data model objects.
	 * @param dataModel
	 * @param outputElementPath
	 * @param idata
	 * @param rete
	 */
	public static Object createOutputObjectFromIData(String dataModel, String outputElementPath, IData idata, Rete rete) throws Exception {
		if (outputElementPath == null) {
			return null;
		}
		Object value = null;
		value = IDataWmPathProcessor.getNode(idata, outputElementPath);
		
		if (value instanceof IData) {
			// Every data model built from an output document gets this fixed parameter name.
			String parameterName = "{€©SAG$}";
			value = createDataModelObjectFromIData(dataModel, parameterName, (IData)value, rete);
			return value;
		}
		else if (value instanceof IData[]) {
			// The result has the same length as docList. Documents that do not convert are skipped
			// without leaving a gap, so any failures show up as trailing nulls.
			int i = 0;
			IData[] docList = (IData[])value;
			String parameterName = "{€©SAG$}";
			Object[] resultDocList = new Object [docList.length];
			for (IData doc: docList) {
				Object dm = createDataModelObjectFromIData(dataModel, parameterName, doc, rete);
				if (dm instanceof AbstractBaseDataModel) {
					resultDocList[i] = dm;
					i++;
				}
			}
			return resultDocList;
		}
		else {
			value = getDoubleForFloat(value);
			return value;
		}
	}
	
	/**
	 * Returns the given array unchanged.
	 * @param array
	 */
	public static Object[] getDocumentList(Object[] array) {
		return array;
	}
	
	/**
	 * @param dataModel
	 * @param name
	 * @param engine
	 * @return
	 */
	public static Object createDataModelObjectFromIData(String dataModel, String name, IData inputDefaults, Rete engine) {
		// A null document gives a default instance from the no-arg constructor. Otherwise the
		// object is filled from the document. Any exception while doing so is swallowed and ends
		// in null.
		Object dmObject = null;
		String clsName = getClassForDataModelPath(dataModel);
		if (inputDefaults == null) {
			dmObject = loadClassAndInstantiate(engine.getClassLoader(), clsName);
		}
		else {
			try {
				Class<?> clazz = loadClass(engine.getClassLoader(), clsName);		
				dmObject = IDataConverter.createObjectFromIData(clazz, inputDefaults);
			}
			catch(Exception e) {
			}
		}
		
		// Only data model objects are returned and named. Anything else, including a failed load,
		// gives null.
		if (dmObject instanceof AbstractBaseDataModel) {
			((AbstractBaseDataModel)dmObject).setParameterName(name);
			return dmObject;
		}
		return null;
	}
	
	private static Object loadClassAndInstantiate(ClassLoader loader, String clsName) {
		try {
			Class<?> modelDotClass = loader.loadClass(clsName);
			if (modelDotClass == null) {
				return null;
			}
			Constructor<?> constructor = modelDotClass.getConstructor();
			Object dmObject = constructor.newInstance();
			return dmObject;
		} catch (Exception e) {
			return null;
		}
	}

	private static Class<?> loadClass(ClassLoader loader, String clsName) {
		try {
			return loader.loadClass(clsName);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Converts through the decimal string, so a float keeps the digits it prints. For example,
	 * 0.1f becomes 0.1 rather than 0.10000000149011612.
	 */
	private static Object getDoubleForFloat(Object object){
		
		if(object instanceof Float){
			return Double.valueOf(((Float)object).toString());
		//also converting float to double in array of floats
		} else if(object instanceof Float[]){
		    return IDataConverter.convertToDouble((Object[])object);
        }

		return object;
	}
	
	public static boolean isByteCharBooleanArray(Class<?> targetClass){
	    return Byte[].class ==  targetClass || Character[].class ==  targetClass
            || Boolean[].class ==  targetClass
        ;
	}
	
	public static boolean isSimpleTypeArray(Class<?> targetClass) {
        return Short[].class ==  targetClass || Integer[].class ==  targetClass
            || Long[].class ==  targetClass || Float[].class ==  targetClass
            || Double[].class ==  targetClass || String[].class ==  targetClass
            || Date[].class ==  targetClass
            ;
    }

	
	/**
	 * True only for arrays whose component type is AbstractBaseDataModel or a subclass of it.
	 */
	public static boolean isDocumentList(Class<?> targetClass) {
		boolean isDocList = false;
		if (targetClass.isArray()) {
			Class<?> componentClass = targetClass.getComponentType();
			isDocList = AbstractBaseDataModel.class.isAssignableFrom(componentClass);
		}
        return isDocList;
	}
	
	/**
	 * Method that assists in the processing of complex arrays which contain arrays of
	 * compatible arrays.
	 * @param targetClass
	 * @param source
	 * @return
	 */
	public static Object getByteCharBooleanArray(Class<?> targetClass, Object[] source) {
        if(source == null){
            return null;
        }
        else if (Boolean[].class ==  targetClass){
            return getBooleanArray(source);
        }
        else if (Character[].class ==  targetClass){
            return getCharArray(source);
        }
        else if (Byte[].class ==  targetClass){
            return getByteArray(source);
        }
        // Other target classes get the source back unchanged.
        return source;
    }
	
	/**
	 * Method which determines if a primitive array is assignable to the provided
	 * target class, and also converts the number to the appropriate Java wrapper
	 * class according to what java.reflection.Field would expect.  If no conversion
	 * occurs, then the array will be returned.
	 * 
	 * @param targetClass The target class of the item found in the array.
	 * @param source The source array.
	 * @return If not null, then an array of compatible simple types of wrapped in 
	 * the Java wrapper class will be returned.
	 */
	public static Object[] getCompatibleArray(Class<?> targetClass, Object[] source) {
        // Null elements stay null in the converted arrays. Elements of unsupported classes also
        // become null.
        if(source == null){
            return null;
        }
        // check for valid array
        else if (source.getClass().isArray()){
            //Date and String target arrays are returned as is
            if (Date[].class ==  targetClass || String[].class ==  targetClass){
                return source;
            }
            Class<?> sourceClass = source.getClass();

            boolean isIntegerTarget = Short[].class ==  targetClass || Integer[].class ==  targetClass
                    || Long[].class ==  targetClass ;
            boolean isIntegerSource = Short[].class ==  sourceClass ||
                    Integer[].class ==  sourceClass || Long[].class ==  sourceClass
                    ;
            // A Short, Integer or Long array is returned unchanged for any integer target, even
            // when the element types differ. For example, an Integer[] is returned as is for a
            // Long[] target. Any other source is converted to Long[], even for Short[] or
            // Integer[] targets.
            if (isIntegerTarget){
                if (isIntegerSource){
                    return source;
                }
                return getLong(source);
            }
            
            boolean isFloatTarget = Double[].class ==  targetClass || Float[].class ==  targetClass;
            boolean isFloatSource = Double[].class ==  sourceClass || Float[].class ==  sourceClass;
            // Double[] and Float[] sources are kept for either floating-point target. Everything
            // else becomes Double[].
            if (isFloatTarget){
                if (isFloatSource){
                    return source;
                }
                return getDouble(source);
            }
        }

        return source;
    }
    
	private static Object[] getDouble(Object[] source){
        Double[] resultList = new Double[source.length];
        int i=0;
        for(Object object : source){
            if(object != null){
                resultList[i] = getDouble(object);
            }
            i++;
        }
        return resultList;
    }
    
    private static Object[] getLong(Object[] source){
        Long[] resultList = new Long[source.length];
        int i=0;
        for(Object object : source){
            if(object != null){
                resultList[i] = getLong(object);
            }
            i++;
        }
        return resultList;
    }
    
    private static Object getByteArray(Object[] source) {
        Byte resultList[] = new Byte[source.length];
        int i=0;
        for(Object object : source){
            if(object != null){
                resultList[i] = getByte(object);
            }
            i++;
        }
        return resultList;
    }
    
    private static Object[] getCharArray(Object[] source) {
        Character resultList[] = new Character[source.length];
        int i=0;
        for(Object object : source){
            if(object != null){
                resultList[i] = getChar(object);
            }
            i++;
        }
        return resultList;
    }

    /**
     * Only "true" in any case gives true. For example, "yes" gives false.
     */
    private static Object getBooleanArray(Object[] source) {
        Boolean resultList[] = new Boolean[source.length];
        int i=0;
        for(Object object : source){
            if(object != null){
                resultList[i] = Boolean.valueOf(object.toString());
            }
            i++;
        }
        return resultList;       
    }
	
	/**
	 * Method which takes a target class defined in a data model field and and object. If the
	 * object is assignable to the target class, then the method will convert the value to the 
	 * appropriate wrapper class and return it.
	 * 
	 * @param targetClass The target class defined according to Java reflection of the field in the
	 * data model.
	 * @param source The wrapper or wrapper of wrapper class of object that we hope to convert.
	 * @return If assignable, the method will return the value converted so that it can be used in 
	 * the setter method of the targetClass.
	 */
	public static Object getCompatibleObject(Class<?> targetClass, Object source) {
		// The isCompatible flag tests the target class, not the source, so it is true for every
		// numeric or String target. Date and Boolean targets are handled by the source checks
		// instead. A source of any other class makes the numeric converters return null.
		if(source == null){
			return null;
		}
		// common denominator
		boolean isCompatible = isNumericOrString(targetClass);
		
		if (Byte.class == targetClass && isCompatible){
            return getByte(source);
        }
        else if (Character.class == targetClass && isCompatible){
            return getChar(source);
        }
        else if (Short.class == targetClass && isCompatible){
            return getShort(source);
        }
        else if (Integer.class == targetClass && isCompatible){
            return getInteger(source);
        }
        else if (Long.class == targetClass && isCompatible){
            return getLong(source);
        }
        else if (Float.class == targetClass && isCompatible){
            return getDouble(source);
        }
        else if (Double.class == targetClass && isCompatible){
            return getDouble(source);
        }
        else if (String.class == targetClass && isCompatible){
            return getString(source);
        }                        
        else if (Date.class == targetClass && source instanceof Date){
            return source;
        }
        else if (Boolean.class == targetClass && source instanceof Boolean){
            return source;
        } else if (Boolean.class == targetClass && source instanceof String){
        	String tf = (String)source;
            return Boolean.valueOf(tf.toLowerCase());
        }

		// A source that matches none of the targets above is returned unchanged.
		return source;
	}
	
	public static boolean isSimpleType(Class<?> clazz){
        return Byte.class == clazz || Character.class == clazz ||
            Short.class == clazz || Integer.class == clazz ||
            Long.class == clazz || Float.class == clazz ||
            Double.class == clazz || String.class == clazz ||
            Date.class == clazz || Boolean.class == clazz
        ;
    }
	
	private static String getString(Object object){
        return object.toString();
	}
	
	/**
	 * A string that is not a number falls back to the code point of its first character. For
	 * example, "abc" becomes 97.0. The other converters below use the same fallback.
	 */
	private static Double getDouble(Object object) {
	    Class<?> clazz = object.getClass();

        if(clazz == Byte.class){
            return ((Byte) object).doubleValue();
        }
        else if(clazz == Character.class){
            return (double)((Character) object);
        }
        else if(clazz == Short.class){
            return ((Short) object).doubleValue();
        }
        else if(clazz == Integer.class){
            return ((Integer) object).doubleValue();
        }
        else if(clazz == Long.class){
            return ((Long) object).doubleValue();
        }
        else if(clazz == Float.class){
            return ((Float) object).doubleValue();
        }
        else if(clazz == Double.class){
            return (Double) object;
        }
        else if(clazz == String.class){
        	try{
                return Double.valueOf((String) object);
        	} catch (NumberFormatException e){
        		if(((String) object).isEmpty()){
        			return null;
        		}
        		// just convert to first char
        		int i =((String) object).codePointAt(0);
        		return (double)i;
        	}
        }
        
        return null;
	}

	/**
	 * Floating-point values are truncated toward zero, so 3.9 becomes 3.
	 */
	private static Long getLong(Object object) {
        Class<?> clazz = object.getClass();

        if(clazz == Byte.class){
            return ((Byte) object).longValue();
        }
        else if(clazz == Character.class){
            return (long) ((Character) object).charValue();
        }
        else if(clazz == Short.class){
            return ((Short) object).longValue();
        }
        else if(clazz == Integer.class){
            return ((Integer) object).longValue();
        }
        else if(clazz == Long.class){
            return (Long) object;
        }
        else if(clazz == Float.class){
            return ((Float) object).longValue();
        }
        else if(clazz == Double.class){
            return ((Double) object).longValue();
        }
        else if(clazz == String.class){
        	try{
                return Long.valueOf((String) object);
        	} catch (NumberFormatException e){
        		if(((String) object).isEmpty()){
        			return null;
        		}
        	    // just convert to first char
        		int i =((String) object).codePointAt(0);
        		return (long)i;
        	}
        }
        
        return null;
    }

    private static Integer getInteger(Object object){
        Class<?> clazz = object.getClass();

        if(clazz == Byte.class){
            return ((Byte) object).intValue();
        }
        else if(clazz == Character.class){
            return (int) ((Character) object).charValue();
        }
        else if(clazz == Short.class){
            return ((Short) object).intValue();
        }
        else if(clazz == Integer.class){
            return (Integer) object;
        }
        else if(clazz == Long.class){
            // Narrowing wraps around. For example, 4294967297L becomes 1.
            return ((Long) object).intValue();
        }
        else if(clazz == Float.class){
            return ((Float) object).intValue();
        }
        else if(clazz == Double.class){
            return ((Double) object).intValue();
        }
        else if(clazz == String.class){
        	try{
                return Integer.valueOf((String) object);
        	} catch (NumberFormatException e){
        		if(((String) object).isEmpty()){
        			return null;
        		}
        	    // just convert to first char
        		int i =((String) object).codePointAt(0);
        		return i;
        	}
        }
        
        return null;
    }

    /**
     * Wider values wrap around. For example, Integer 70000 becomes 4464.
     */
    private static Short getShort(Object object){
        Class<?> clazz = object.getClass();

        if(clazz == Byte.class){
            return ((Byte) object).shortValue();
        }
        else if(clazz == Character.class){
            return (short)((Character) object).charValue();
        }
        else if(clazz == Short.class){
            return (Short)object;
        }
        else if(clazz == Integer.class){
            return ((Integer) object).shortValue();
        }
        else if(clazz == Long.class){
            return ((Long) object).shortValue();
        }
        else if(clazz == Float.class){
            return ((Float) object).shortValue();
        }
        else if(clazz == Double.class){
            return ((Double) object).shortValue();
        }
        else if(clazz == String.class){
        	try{
                return Short.valueOf((String) object);
        	} catch (NumberFormatException e){
        		if(((String) object).isEmpty()){
        			return null;
        		}
        	    // just convert to first char
        		int i =((String) object).codePointAt(0);
        		return (short)i;
        	}
        }
        
        return null;
    }
    
    /**
     * Numbers pass through short first. For example, Integer -1 becomes short -1 and then char
     * 65535, and 70000 becomes 4464.
     */
    private static Character getChar(Object object) {
        Class<?> clazz = object.getClass();

        if(clazz == Byte.class){
            return (char) ((Byte) object).shortValue();
        }
        else if(clazz == Short.class){
            return (char) ((Short) object).shortValue();
        }    
        else if(clazz == Character.class){
            return (Character)object;
        }                        
        else if(clazz == Integer.class){
            return (char) ((Integer) object).shortValue();
        }
        else if(clazz == Long.class){
            return (char) ((Long) object).shortValue();
        }
        else if(clazz == Float.class){
            short c = ((Float) object).shortValue();
            return (char)c;
        }
        else if(clazz == Double.class){
            short c = ((Double) object).shortValue();
            return (char)c;
        }
        else if(clazz == String.class){
            if(((String) object).isEmpty()){
                return null;
            }
            int i =((String) object).codePointAt(0);
            return (char)i;
        }
        
        return null;
    }

	/**
	 * Wider values keep only the low 8 bits. For example, Integer 300 becomes 44.
	 */
	private static Byte getByte(Object object) {
        Class<?> clazz = object.getClass();

        if(clazz == Byte.class){
            return (Byte)object;
        }
        else if(clazz == Short.class){
            return ((Short) object).byteValue();
        }    
        else if(clazz == Character.class){
            return (byte)((Character) object).charValue();
        }                        
        else if(clazz == Integer.class){
            return ((Integer) object).byteValue();
        }
        else if(clazz == Long.class){
            return ((Long) object).byteValue();
        }
        else if(clazz == Float.class){
            return ((Float) object).byteValue();
        }
        else if(clazz == Double.class){
            return ((Double) object).byteValue();
        }
        else if(clazz == String.class){
        	try{
                return Byte.valueOf((String) object);
        	} catch (NumberFormatException e){
        		if(((String) object).isEmpty()){
        			return null;
        		}
        	    // just convert to first char
        		int i =((String) object).codePointAt(0);
        		return (byte)i;
        	}
        }
        
        return null;

    }

    private static boolean isNumeric(Class<?> objectClass){
	    return objectClass == Byte.class || objectClass == Character.class || 
	    	objectClass == Short.class || objectClass == Integer.class || 
	    	    objectClass == Long.class;
	}
	
	private static boolean isDecimalPoint(Class<?> objectClass){
	    return objectClass == Float.class || objectClass == Double.class;
	}

	private static boolean isString(Class<?> objectClass){
	    return objectClass == String.class;	    
	}
	
	private static boolean isNumericOrString(Class<?> objectClass){
	    return isNumeric(objectClass) || isDecimalPoint(objectClass) ||isString(objectClass);
	}
}
