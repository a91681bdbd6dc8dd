package com.zallador.rules.v2.builder;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.datamodel.DataModelXMLHelper;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.export.res.AbstractRuleProjectContentHandlerFactory;
import com.zallador.rules.export.res.IArchiveContentProvider;
import com.zallador.rules.export.res.RuleArchiveContentProvider;
import com.zallador.rules.export.res.RuleArchiveCreator;
import com.zallador.rules.export.res.RuleProjectArchiveNotCreatedException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.export.res.RuleProjectResourceFinder;
import com.zallador.rules.metaphor.MetaphorXMLHelper;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.v2.model.Action;
import com.zallador.rules.v2.model.DecisionTable;
import com.zallador.rules.v2.model.Project;
import com.zallador.rules.version.RulesVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates a binary representation of a rule project according to a project model.
 *
 */
public final class RuleProjectCreator {

    private static final Log log = LogFactory.getLog(RuleProjectCreator.class);

    private RuleProjectCreator() {
        // utility class
    }

    /**
     * Creates a decision table project.
     *
     * @param project The project model.
     * @return The project as a JAR file.
     * @throws RuleProjectTransformationException When the transformation failed.
     * @throws RuleProjectArchiveNotCreatedException When the JAR file could not be created.
     * @throws RuleProjectContentRetrievalException When the content could not be retrieved.
     * @throws IOException When there is an I/O error.
     */
    public static byte[] createRuleProject(Project project) throws RuleProjectTransformationException, RuleProjectArchiveNotCreatedException, RuleProjectContentRetrievalException, IOException {
        // Uses an empty classpath, not null, so the content handler always gets an array.
        return createRuleProject(project, new URL[0]);
    }

    /**
     * Creates a decision table project.
     *
     * @param project The project model.
     * @param classpath The classpath for compiling code.
     * @return The project as a JAR file.
     * @throws RuleProjectArchiveNotCreatedException When the JAR file could not be created.
     * @throws RuleProjectTransformationException When the transformation failed.
     * @throws RuleProjectContentRetrievalException When the content could not be retrieved.
     * @throws IOException When there is an I/O error.
     */
    public static byte[] createRuleProject(Project project, URL[] classpath) throws RuleProjectArchiveNotCreatedException, RuleProjectTransformationException, RuleProjectContentRetrievalException, IOException {
        String projectName = project.getName();

        // This is the content of the master rule set. It holds the processing mode plus one entry
        // per decision table, keyed "0", "1", and so on, in the order of
        // project.getDecisionTables().
        Properties masterRuleSetProperties = new Properties();
        masterRuleSetProperties.setProperty("processingMode", "inferentialProcessing");
        int masterRuleSetPropertyIndex = 0;

        // Transform data models:
        DataModelCreator dataModelCreator = new DataModelCreator(projectName);
        // The data models are built first because every decision table needs them to determine
        // data types.
        Map<String, DeftemplateModel> allDeftemplateModels = dataModelCreator.createDataModels(project);
        // The data model entries follow the iteration order of the map.
        List<RuleProjectContent> dataModels = convertDataModels(allDeftemplateModels);

        List<RuleProjectContent> decisionTables = new ArrayList<>();
        List<RuleProjectContent> actions = new ArrayList<>(); // no transformation of actions yet (and no references added to master rule set)

        // Transform decision tables:
        for (DecisionTable decisionTable : project.getDecisionTables()) {
            // Each table collects its found actions in its own list. The list is not used after
            // the table is created.
            ArrayList<Action> foundActions = new ArrayList<>();
            DecisionTableCreator decisionTableCreator = new DecisionTableCreator(projectName, decisionTable, project.getConstants(), foundActions, allDeftemplateModels);
            com.zallador.rules.metaphor.DecisionTable metaphorDecisionTable = decisionTableCreator.createDecisionTable(decisionTable.getDescription());
            decisionTables.add(getDecisionTableContent(metaphorDecisionTable, decisionTable.getName()));
            // The path must match the one used in getDecisionTableContent, or the master rule set
            // would point at no asset. For example, with tables A and B: "0" = "Decision
            // Tables/A.decisiontable" and "1" = "Decision Tables/B.decisiontable".
            masterRuleSetProperties.setProperty(String.valueOf(masterRuleSetPropertyIndex), "Decision Tables/" + decisionTable.getName() + ".decisiontable");
            // The index only grows per table, so keys never collide. The "processingMode" key is
            // not numeric and cannot clash with them.
            masterRuleSetPropertyIndex++;
        }

        // Create master rule set:
        try (ByteArrayOutputStream propertiesOutPutStream = new ByteArrayOutputStream()) {
            // The properties are written as XML with an empty comment. The bytes are taken only
            // after storeToXML returns.
            masterRuleSetProperties.storeToXML(propertiesOutPutStream, "");
            RuleProjectContent masterRuleSet = new RuleProjectContent("", "Rule Sets/Master Rule Set", "ruleset", //
                    propertiesOutPutStream.toByteArray(), CommonRuleAssetType.RULE_SET);

            // Create archive:
            IRuleProjectContentHandler v2ContentProvider = new V2RuleProjectContentHandler(projectName, getResourceFinder(), decisionTables, dataModels, actions, masterRuleSet, classpath);
            // The classpath string is null here. The URL classpath reaches the compiler only
            // through the content handler.
            return createJarContent(projectName, v2ContentProvider, null);
        }
    }

    private static List<RuleProjectContent> convertDataModels(Map<String, DeftemplateModel> allDeftemplateModels) {
        // Creates one asset per map entry at "Data Models/<key>.datamodel", using the map key as
        // the file name.
        return allDeftemplateModels.entrySet().stream()
                .map(entry -> new RuleProjectContent("Data Models/" + entry.getKey() + ".datamodel", //
                DataModelXMLHelper.getInstance().toXmlByteArray(entry.getValue()), CommonRuleAssetType.DATA_MODEL))
                .collect(Collectors.toList());
    }

    private static RuleProjectResourceFinder getResourceFinder() {
        return new RuleProjectResourceFinder(AbstractRuleProjectContentHandlerFactory.getFolderMappingForVersion(), //
                AbstractRuleProjectContentHandlerFactory.getExtensionMappingForVersion());
    }

    private static RuleProjectContent getDecisionTableContent(com.zallador.rules.metaphor.DecisionTable decisionTable, String decisionTableName) {
        byte[] data = MetaphorXMLHelper.getInstance().toXmlByteArray(decisionTable);
        return new RuleProjectContent("Decision Tables/" + decisionTableName + ".decisiontable", data, CommonRuleAssetType.DECISION_TABLE);
    }

    private static byte[] createJarContent(String projectName, IRuleProjectContentHandler v2ContentProvider, String classpath) //
            throws RuleProjectArchiveNotCreatedException, RuleProjectTransformationException, RuleProjectContentRetrievalException {
        // The archive provider is initialized before it is handed to the archive creator.
        IArchiveContentProvider archiveProvider = getAndInitArchiveProvider(v2ContentProvider);
        RuleArchiveCreator ruleArchiveCreator = new RuleArchiveCreator(projectName, RulesVersion.VERSION.toString(), v2ContentProvider, archiveProvider);

        try {
            return ruleArchiveCreator.createJarFile( //
                    false, //
                    true, //
                    true, //
                    classpath);
        } catch (RulesValidationFailedException e) {
            // The validation issues are logged here because the wrapping exception is all that
            // callers receive.
            log.error(e.getIssues());
            // Callers see a validation failure only as RuleProjectArchiveNotCreatedException.
            throw new RuleProjectArchiveNotCreatedException(e);
        }
    }

    private static IArchiveContentProvider getAndInitArchiveProvider(IRuleProjectContentHandler v2ContentProvider) //
            throws RuleProjectArchiveNotCreatedException {
        IArchiveContentProvider archiveProvider = new RuleArchiveContentProvider(v2ContentProvider, RulesVersion.VERSION.toString());
        archiveProvider.initializeContent();
        return archiveProvider;
    }
}
