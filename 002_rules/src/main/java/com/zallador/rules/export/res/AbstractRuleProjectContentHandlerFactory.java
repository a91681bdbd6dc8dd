package com.zallador.rules.export.res;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.version.RulesVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is intended for being extended by every factory which provides an
 * initialized Rule Project content handler.
 */
public abstract class AbstractRuleProjectContentHandlerFactory {

    /**
     * Creates a new content handler for the given rule project version.
     * 
     * @param pVersion version of the rule projects
     * @return The newly created content handler
     * @throws RuleProjectContentRetrievalException if an error occurs during
     *             initialization
     */
    public IRuleProjectContentHandler createContentHandler(final RulesVersion pVersion)
            throws RuleProjectContentRetrievalException {

        // Each call builds fresh maps, so the changes below affect this handler's finder only.
        Map<CommonRuleAssetType, String> folderMapping = getFolderMappingForVersion();
        Map<CommonRuleAssetType, String> extensionMapping = getExtensionMappingForVersion();
        RuleProjectResourceFinder finder = new RuleProjectResourceFinder(folderMapping, extensionMapping);
        AbstractRuleProjectContentHandler handler = createNewContentHandler(finder);
        // The java folders are taken from the handler and added to the map only after
        // initializeContent has run, so they are absent from the map during initialization.
        handler.initializeContent();

        // Add java paths to the folder mapping
        folderMapping.put(CommonRuleAssetType.EVENT_RULE_JAVA_SOURCE, handler.getJavaSrcFolder());
        folderMapping.put(CommonRuleAssetType.DATA_MODEL_JAVA_SOURCE, handler.getJavaSrcFolder());
        folderMapping.put(CommonRuleAssetType.ACTION_DATA_MODEL_JAVA_SOURCE, handler.getJavaSrcFolder());
        
        // The java classes are mapped to the Java bin folder.
        folderMapping.put(CommonRuleAssetType.EVENT_RULE_CLASS,  handler.getJavaBinFolder());
        folderMapping.put(CommonRuleAssetType.DATA_MODEL_CLASS,  handler.getJavaBinFolder());
        folderMapping.put(CommonRuleAssetType.ACTION_DATA_MODEL_CLASS, handler.getJavaBinFolder());

        return handler;
    }

    public static Map<CommonRuleAssetType, String> getExtensionMappingForVersion() {
        Map<CommonRuleAssetType, String> map = new HashMap<CommonRuleAssetType, String>();
        // Several asset types share "jessML", "java" and "class", so an extension alone does not
        // identify one type.
        map.put(CommonRuleAssetType.DECISION_TABLE, "decisiontable");
        map.put(CommonRuleAssetType.DECISION_TABLE_JESS_ML, "jessML");
        map.put(CommonRuleAssetType.DECISION_TREE, "decisiontree");
        map.put(CommonRuleAssetType.DECISION_TREE_JESS_ML, "jessML");
        map.put(CommonRuleAssetType.EVENT_RULE, "eventrule");
        map.put(CommonRuleAssetType.EVENT_RULE_JESS_ML, "jessML");
        map.put(CommonRuleAssetType.EVENT_RULE_JAVA_SOURCE, "java");
        map.put(CommonRuleAssetType.EVENT_RULE_CLASS, "class");
        map.put(CommonRuleAssetType.DATA_MODEL, "datamodel");
        map.put(CommonRuleAssetType.DATA_MODEL_JAVA_SOURCE, "java");
        map.put(CommonRuleAssetType.DATA_MODEL_CLASS, "class");
        map.put(CommonRuleAssetType.ACTION_DATA_MODEL, "actiondatamodel");
        map.put(CommonRuleAssetType.ACTION_DATA_MODEL_JAVA_SOURCE, "java");
        map.put(CommonRuleAssetType.ACTION_DATA_MODEL_CLASS, "class");
        map.put(CommonRuleAssetType.ACTION, "action");
        map.put(CommonRuleAssetType.RULE_SET, "ruleset");
        map.put(CommonRuleAssetType.PROJECT_VERSION, "version");

        return map;
    }

    /**
     * The java source and class types are absent here; createContentHandler adds them per handler.
     */
    public static Map<CommonRuleAssetType, String> getFolderMappingForVersion() {
        Map<CommonRuleAssetType, String> map = new HashMap<CommonRuleAssetType, String>();
        map.put(CommonRuleAssetType.DECISION_TABLE, "Decision Tables");
        map.put(CommonRuleAssetType.DECISION_TABLE_JESS_ML, "Decision Tables");
        map.put(CommonRuleAssetType.DECISION_TREE, "Decision Trees");
        map.put(CommonRuleAssetType.DECISION_TREE_JESS_ML, "Decision Trees");
        map.put(CommonRuleAssetType.EVENT_RULE, "Event Rules");
        map.put(CommonRuleAssetType.EVENT_RULE_JESS_ML, "Event Rules");
        map.put(CommonRuleAssetType.DATA_MODEL, "Data Models");
        map.put(CommonRuleAssetType.ACTION_DATA_MODEL, "Data Models");
        map.put(CommonRuleAssetType.ACTION, "Actions");
        map.put(CommonRuleAssetType.RULE_SET, "Rule Sets");
        // An empty folder places the asset at the project root.
        map.put(CommonRuleAssetType.FOLDER, "");
        map.put(CommonRuleAssetType.PROJECT_VERSION, "");

        return map;
    }

    /**
     * Creates a new content handler instance.
     * 
     * @param pFinder Rule Project resource finder for this content handler.
     * @return new content handler instance
     */
    protected abstract AbstractRuleProjectContentHandler createNewContentHandler(
            RuleProjectResourceFinder pFinder);
}
