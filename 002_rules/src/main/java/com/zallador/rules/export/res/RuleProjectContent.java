package com.zallador.rules.export.res;

import com.zallador.rules.actions.Action;
import com.zallador.rules.actions.ActionXMLHelper;
import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.datamodel.DataModelXMLHelper;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorXMLHelper;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * This class represents resources in a Rules project that are about to be
 * packaged or that are read from the archive. This class can also be used to
 * read rules assets from an archive in a generic way.
 */
public class RuleProjectContent {
	
	/** Plain file name without the path and the extension. */
	private String name;
	
	/** The path relative to the project root folder, but without the file name. */
	private String projectRelativeFolder;
	
	/** The file extension, without the leading dot (.). */
	private String extension;
	
	/** The byte content of the file, suitable as the content for writing the actual file. */
	private byte[] content;
	
	/** The asset type this resource represents. */
	private CommonRuleAssetType assetType;
	
	/** The parsed content of this {@link RuleProjectContent}. */
	private Metaphor parsedContent;
	
	/**
	 * Resources built from a path alone are typed MISC, so getParsedContent throws for them until
	 * setAssetType gives a parseable type.
	 */
	public RuleProjectContent(String path, byte[] content) {
		this(path, content, CommonRuleAssetType.MISC);
	}
	
	/**
	 * FilenameUtils splits the path into name, folder and extension; for example "Rules/a.rule"
	 * gives name "a", folder "Rules/" and extension "rule".
	 */
	public RuleProjectContent(String path, byte[] content, CommonRuleAssetType assetType) {
		this(FilenameUtils.getBaseName(path), FilenameUtils.getPath(path), FilenameUtils.getExtension(path), content, assetType);
	}
	
	public RuleProjectContent(String name, String projectRelativeFolder, String extension, byte[] content, CommonRuleAssetType assetType) {
		this.name = name;
		// A blank folder or extension is stored as an empty string, so getPath never sees null
		// from here. The setters store values as given.
		this.projectRelativeFolder = StringUtils.isBlank(projectRelativeFolder) ? StringUtils.EMPTY : projectRelativeFolder;
		this.extension = StringUtils.isBlank(extension) ? StringUtils.EMPTY : extension;
		this.content = content;
		this.assetType = assetType;
	}
	
	public static RuleProjectContent fromAction(String actionName, Action action){
		return new RuleProjectContent("Actions/" + actionName + ".action", ActionXMLHelper.getInstance().toXmlByteArray(action), CommonRuleAssetType.ACTION);
	}
	
	public static RuleProjectContent fromActionDataModel(String actionDataModelName, DeftemplateModel actionDataModel){
		// No extension is appended here, so a dot in the data model name makes the text after the
		// last dot the extension.
		return new RuleProjectContent("Data Models/" + actionDataModelName, DataModelXMLHelper.getInstance().toXmlByteArray(actionDataModel), CommonRuleAssetType.ACTION_DATA_MODEL);
	}
	
	/**
	 * Supposed to provide the relative path of this resource in the rule
	 * project. "/" is used as the path separator.
	 * 
	 * @return relative file name
	 */
	public String getPath(){
		String fileSuffix="";
		if (StringUtils.isNotBlank(extension)) {
			fileSuffix="."+ extension;
		}
		// The dot is added only for a non-blank extension. For example, folder "Actions/", name
		// "a" and extension "action" give "Actions/a.action". separatorsToUnix keeps "/" as the
		// separator on platforms where concat uses another one.
		return FilenameUtils.separatorsToUnix(FilenameUtils.concat(projectRelativeFolder, name) + fileSuffix);
	}


	public byte[] getContent() {
		return content;
	}


	public void setContent(byte[] content) {
		this.content = content;
	}
	
	public CommonRuleAssetType getAssetType() {
		return assetType;
	}

	public void setAssetType(CommonRuleAssetType assetType) {
		this.assetType = assetType;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getProjectRelativeFolder() {
		return projectRelativeFolder;
	}

	public final void setProjectRelativeFolder(String projectRelativeFolder) {
		this.projectRelativeFolder = projectRelativeFolder;
	}

	public final String getExtension() {
		return extension;
	}

	public final void setExtension(String extension) {
		this.extension = extension;
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append(getPath()).append(assetType).toString();
	}
	
	/**
	 * Parsed on first call and cached. Later calls to setContent or setAssetType do not reset the
	 * cache. Only EVENT_RULE, DECISION_TABLE and DECISION_TREE parse. ACTION throws
	 * NotImplementedException and every other type throws IllegalStateException.
	 */
	public Metaphor getParsedContent(){
		if(parsedContent == null){
			switch (assetType) {
			case EVENT_RULE:
				parsedContent = MetaphorXMLHelper.getInstance().loadEventRuleXML(getContent());
				break;
			case DECISION_TABLE:
				parsedContent = MetaphorXMLHelper.getInstance().loadDecisionTableXML(getContent());
				break;
			case DECISION_TREE:
				parsedContent = MetaphorXMLHelper.getInstance().loadDecisionTreeXML(getContent());
				break;
			case ACTION:
				throw new NotImplementedException("Cannot parse an action for now. Not yet implemented.");
			default:
				throw new IllegalStateException("There's no parsed content allowed for this rule asset type: " + assetType);
			}
		}
		return parsedContent;
	}
}
