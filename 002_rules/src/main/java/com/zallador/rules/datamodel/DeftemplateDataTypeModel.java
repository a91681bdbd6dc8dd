/*
 * Describes a data type that refers to another data model file (a deftemplate) by its directory
 * path and file name, and derives Java, display and lookup names from those two XML attributes.
 * The naming methods strip the file extension and build a Java class name prefixed with "DM",
 * inside a package computed from the path. The static helpers convert between a plain name and a
 * "Name[Project]" form. The getDeftemplateModel overloads load the referenced DeftemplateModel
 * through a project content handler, a class loader using the full path, or the file system in the
 * deprecated variants. Equality and hashing use only the path and the name.
 */
package com.zallador.rules.datamodel;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.l10n.Messages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deftemplatedatatype")
public class DeftemplateDataTypeModel extends DataTypeModel {
	
	/**
	 * Brackets enclose a project name in qualified names such as "Order[Proj]" or "[Proj]Order";
	 * "/" is the separator expected in stored paths, whatever the platform.
	 */
	private static final String OPEN_BRACE = "["; //$NON-NLS-1$
	private static final String CLOSED_BRACE = "]"; //$NON-NLS-1$
	private static final String PATH_SEP = "/"; //$NON-NLS-1$

	/**
	 * Directory path of the referenced model, stored with "/" separators; getDataModelWithProject
	 * and the package name are both derived from its segments.
	 */
	@XmlAttribute
	private String deftemplatePath;
	
	/**
	 * File name including its extension, e.g. "Order.datamodel"; several methods cut the extension
	 * off at a dot.
	 */
	@XmlAttribute
	private String deftemplateName;
	
	@XmlAttribute
	private String originalNamespace;

	/**
	 * Registers the deftemplate type code with the base class; path and name stay null until they
	 * are set or unmarshalled.
	 */
	public DeftemplateDataTypeModel() {
		super(IDataModelConstants.DEFTEMPLATE_TYPE);
	}
	
	@Override
	public String getReadableDataType(boolean isList) {
		return getReadableDataType(isList, Locale.getDefault());
	}
	
	@Override
	public String getReadableDataType(boolean isList, Locale locale) {
		// A single value shows the simple Java name, while a list wraps the same name in a
		// localized message.
		if (!isList) {
			return getJavaDataTypeSimple();
		} else {
			return Messages.getString("DeftemplateDataTypeModel_Deftemplate_List", locale, new Object [] { getJavaDataTypeSimple() }); //$NON-NLS-1$
		}
	}
	
	/**
	 * Get the deftemplate name, without the path.
	 * @return
	 */
	public String getDeftemplateName() {
		return deftemplateName;
	}
	
	/**
	 * Set the deftemplate name, without the path.
	 * @param deftemplateName
	 */
	public void setDeftemplateName(String deftemplateName) {
		this.deftemplateName = deftemplateName;
	}
	
	/**
	 * Get the complete path to the deftemplate directory. This includes the .rulesproj file.
	 * @return
	 */
	public String getDeftemplatePath() {
		return deftemplatePath;
	}
	
	/**
	 * Set the complete path to the deftemplate directory. This includes the .rulesproj file.
	 * @param deftemplatePath
	 */
	public void setDeftemplatePath(String deftemplatePath) {
		this.deftemplatePath = deftemplatePath;
	}

	public String getOriginalNamespace() {
		return originalNamespace;
	}

	public void setOriginalNamespace(String originalNamespace) {
		this.originalNamespace = originalNamespace;
	}
	
	/**
	 * For example, path "/Proj/dm" and name "Order.datamodel" give "/Proj/dm/Order.datamodel", the
	 * key used for class loader lookups.
	 */
	public String getDeftemplateFullPath() {
		return deftemplatePath + PATH_SEP + deftemplateName;
	}
	
	public String getDataModelWithProject() {
		// Index 1 is the first real segment when the path starts with "/": "/Proj/dm".split("/")
		// is ["", "Proj", "dm"], so with name "Order.datamodel" the result is "[Proj]Order".
		return OPEN_BRACE + deftemplatePath.split(PATH_SEP)[1] + CLOSED_BRACE + getDefTemplateNameWithoutExtension();
	}
	
	public DeftemplateModel getDeftemplateModel(IRuleProjectContentHandler contentHandler, ClassLoader classLoader) throws Exception {
		// Without a content handler, the model is resolved through the class loader instead.
		if (contentHandler == null) {
			return getDeftemplateModel(classLoader);
		}
		
		String projectName = contentHandler.getProjectName();
		// Takes what follows the project name in the path and trims one leading separator, so
		// "/Proj/dm" with project "Proj" becomes "dm". After the file name is joined and
		// backslashes are normalized to "/", this gives "dm/Order.datamodel".
		String relativePathToDataModelFolder = StringUtils.substringAfter(deftemplatePath, projectName);
		relativePathToDataModelFolder = StringUtils.removeStart(relativePathToDataModelFolder, PATH_SEP);
		
		// in case the data model path contained windows path separators
		relativePathToDataModelFolder = StringUtils.removeStart(relativePathToDataModelFolder, "\\"); //$NON-NLS-1$
		
		String relativePathToDataModel  = relativePathToDataModelFolder + File.separator + deftemplateName;
		// convert path separators from windows to UNIX style if necessary
		relativePathToDataModel = StringUtils.replace(relativePathToDataModel, "\\", PATH_SEP); //$NON-NLS-1$
		
		// The handler's bytes are unmarshalled directly; this path does not go through
		// DeftemplateModelCache.
		byte[] dataModelContent = contentHandler.getDataModelContentByName(relativePathToDataModel);
		InputStream inputStream = new ByteArrayInputStream(dataModelContent);
		return DataModelMarshallingUtil.getInstance().getDeftemplateModelForInputStream(inputStream);
	}
	
	@Deprecated
	public DeftemplateModel getDeftemplateModel(String parentPath, String physProjDir) throws Exception {
		return getDeftemplateModel(parentPath, physProjDir, null);
	}
	
	public DeftemplateModel getDeftemplateModel(ClassLoader classLoader) throws Exception {
		return DataModelHelperUtils.getDataModel(classLoader, getDeftemplateFullPath());
	}
	
	@Deprecated
	public DeftemplateModel getDeftemplateModel(String parentPath, String physProjDir, ClassLoader classLoader) throws Exception {
		// The class loader lookup is used only when both file-system arguments are null. Otherwise
		// the file path is built from parentPath plus the physical location of the path, converted
		// to platform separators, and null is returned if that file does not exist.
		if (parentPath == null && physProjDir == null && classLoader != null) {
			return DataModelHelperUtils.getDataModel(classLoader, getDeftemplateFullPath());
		}
		String dmPhysLoc = DataModelHelperUtils.getPhysicalDataModelLocation(physProjDir, deftemplatePath);
		String dataModelFileStr = parentPath + dmPhysLoc + File.separator + deftemplateName;
		dataModelFileStr = dataModelFileStr.replace(PATH_SEP, File.separator);
		File dataModelFile = new File(dataModelFileStr);
		if (dataModelFile.exists()) {
			return DataModelMarshallingUtil.getInstance().getDeftemplateModelForFile(dataModelFile);
		} else {
			return null;
		}
	}

	@Override
	public String getReadableDataType() {
		return getDefTemplateNameWithoutExtension();
	}
	
	@Override
	public String getReadableDataType(Locale locale) {
		return getDefTemplateNameWithoutExtension();
	}
	
	public static String getDeftemplateNameForProject(String dataModel, String projectName) {
		// Appends the project in brackets after the name, so ("Order", "Proj") gives
		// "Order[Proj]"; the two static methods below split that form apart again.
		dataModel = dataModel + OPEN_BRACE + projectName + CLOSED_BRACE;
		return dataModel;
	}
	
	public static String getDeftemplateNameWithoutProject(String deftemplateName) {
		String dtName = deftemplateName;
		// Everything before the first "[" is kept and ".datamodel" is always appended, so
		// "Order[Proj]" and "Order" both give "Order.datamodel".
		int opIdx = deftemplateName.indexOf(OPEN_BRACE);
		if (opIdx > -1) {
			dtName = deftemplateName.substring(0, opIdx);
		}
		return dtName + ".datamodel"; //$NON-NLS-1$
	}
	
	public static String getDeftemplateProjectName(String deftemplateName) {
		String projName = null;
		int opIdx = deftemplateName.indexOf(OPEN_BRACE);
		if (opIdx > -1) {
			// Takes the text between the first "[" and the final character, so "Order[Proj]"
			// yields "Proj"; a name without "[" yields null.
			projName = deftemplateName.substring(opIdx + 1, deftemplateName.length() - 1);
		}
		return projName;
	}
	
	@Override
	public String getJavaDataType() {
		// The Java name drops the ".datamodel" or ".actiondatamodel" suffix, is cleaned, and gets
		// a "DM" prefix so it starts with a letter. For example, "Order.datamodel" under
		// "/Proj/dm" becomes the package derived from ["Proj", "dm"] plus ".DMOrder", provided
		// cleaning leaves "Order" unchanged.
		int idx = deftemplateName.indexOf(".datamodel"); //$NON-NLS-1$
		if (idx < 0) {
			idx = deftemplateName.indexOf(".actiondatamodel"); //$NON-NLS-1$
		}
		String dtName = deftemplateName.substring(0, idx);
    	// name must start with letter
    	dtName = "DM" + DataModelHelperUtils.cleanNameForJava(dtName); //$NON-NLS-1$
		String pkgName = getPackageNameForDefTemplatePath();
		return pkgName + "." + dtName; //$NON-NLS-1$
	}
	
	@Override
	public List<String> getJavaImports() {
		// The only import needed is the fully qualified class name from getJavaDataType.
		return Collections.singletonList(getJavaDataType());
	}
	
	private String getPackageNameForDefTemplatePath() {
		String pkgName = deftemplatePath;
		// One leading slash is removed so that the split does not start with an empty segment.
		if (pkgName.startsWith(PATH_SEP)) {
			pkgName = pkgName.substring(1);
		}
		pkgName = DataModelHelperUtils.getPackageNameForPath(pkgName.split(PATH_SEP));
		return pkgName;
	}
	
	public String getDefTemplateNameWithoutExtension() {
		if (deftemplateName != null) {
			// Cuts at the last dot, so "a.b.datamodel" gives "a.b"; a null name gives null.
			return deftemplateName.substring(0, deftemplateName.lastIndexOf('.'));
		} else {
			return null;
		}
	}

	@Override
	public String getJavaDataTypeSimple() {
		String simpleName = deftemplateName;
		// Removes the extension, turns every "(" into "_" and cuts at the first ")", so
		// "Order(v2).datamodel" becomes "Order_v2" before it is cleaned for Java.
		int idx = deftemplateName.lastIndexOf("."); //$NON-NLS-1$
		if (idx > -1) {
			simpleName = simpleName.substring(0, idx);
		}
		idx = simpleName.indexOf("("); //$NON-NLS-1$
		if (idx > -1) {
			simpleName = simpleName.replace("(", "_"); //$NON-NLS-1$ //$NON-NLS-2$
			idx = simpleName.indexOf(")"); //$NON-NLS-1$
			if (idx > -1) {
				simpleName = simpleName.substring(0, idx);
			}
		}
		simpleName = DataModelHelperUtils.cleanNameForJava(simpleName);
		return simpleName;
	}
	
	@Override
	public boolean isImportStatementRequired(String deftemplatePathToCompare) {		
		// Paths are compared after dropping one leading slash, so "/Proj/dm" and "Proj/dm" count
		// as the same package and need no import.
		String path = StringUtils.removeStart(deftemplatePath, PATH_SEP);
		deftemplatePathToCompare = StringUtils.removeStart(deftemplatePathToCompare, PATH_SEP);
		if (path.equals(deftemplatePathToCompare)) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public boolean equals(Object o) {
		// The other object's path and name must both be non-null and equal to these; hashCode
		// combines the same two fields, so equal instances hash alike.
		if (o instanceof DeftemplateDataTypeModel) {
			String objPath = ((DeftemplateDataTypeModel) o).getDeftemplatePath();
			String objName = ((DeftemplateDataTypeModel) o).getDeftemplateName();
			if (objPath != null && objName != null && objPath.equals(deftemplatePath) && objName.equals(deftemplateName)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((deftemplateName == null) ? 0 : deftemplateName.hashCode());
		result = prime * result + ((deftemplatePath == null) ? 0 : deftemplatePath.hashCode());
		return result;
	}
	
	@Override
	public boolean isComplexType() {
		// Always reports a complex type, since it stands for a whole data model rather than a
		// scalar.
		return true;
	}
	
}
