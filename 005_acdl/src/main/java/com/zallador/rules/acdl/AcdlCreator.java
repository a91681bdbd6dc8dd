/*
 * Builds the ACDL descriptor of one rule project and returns it as UTF-8 XML bytes.
 * getAcdlFileContent fills a fresh composite asset with project-level data (name, runtime version,
 * namespace, build data and two boolean properties), then adds one child asset for each rule set,
 * data model, action, decision table and event rule that the content handler supplies. Only action
 * assets get dependencies, which are read from the action XML; all other assets get an empty list.
 * Every asset name comes from one naming strategy built from the project name in the constructor.
 */
package com.zallador.rules.acdl;

import com.zallador.rules.acdl.generators.AcdlException;
import com.zallador.rules.acdl.generators.AcdlIdContainer;
import com.zallador.rules.acdl.generators.ActionDependencyExtractor;
import com.zallador.rules.acdl.generators.AssetNamingStrategy;
import com.zallador.rules.acdl.generators.EmptyDependencyExtractor;
import com.zallador.rules.acdl.generators.IRuleAssetDependencyExtractor;
import com.zallador.rules.acdl.generators.RuleAssetNameGenerator;
import com.zallador.rules.acdl.generators.RuleProjectDependencyExtractor;
import com.zallador.rules.actions.Action;
import com.zallador.rules.actions.ActionUtils;
import com.zallador.rules.actions.ActionXMLHelper;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.version.RulesVersion;
import com.talrero.deployer.common.acdl.AcdlAsset;
import com.talrero.deployer.common.acdl.AcdlAssetDependency;
import com.talrero.deployer.common.acdl.AcdlAssetProperty;
import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.bind.JAXBException;

public class AcdlCreator {
    private static final String HOT_DEPLOY_PROJECT = "Hot Deploy Project";
    private static final String MERGE_PROJECT = "Merge Project";

    /**
     * Computed once when the class loads, keeping only the major and minor parts of the library
     * version.
     */
    private static final String RUNTIME_VERSION = RulesVersion.VERSION.getMajorMinorVersion();

    /**
     * Implementation type strings, one per asset kind, written into each child asset.
     */
    public static final String RULE_RULESET_IMPL = "ruleset";

    public static final String RULE_EVENTRULE_IMPL = "ruleeventrule";

    public static final String RULE_DECISIONTABLE_IMPL = "ruledecisiontable";

    public static final String RULE_DATAMODEL_IMPL = "ruledatamodel";

    public static final String RULE_ACTION_IMPL = "ruleaction";

    /**
     * Keys under which the constructor's build timestamp and build version are stored as build
     * data.
     */
    public static final String BUILD_VERSION = "BuildVersion";

    public static final String BUILD_TIMESTAMP = "BuildTimestamp";

    /**
     * Supplies the project name and every list of asset contents, and each collect step queries it
     * again.
     */
    private final IRuleProjectContentHandler projectContentProvider;

    private final String buildTimestamp;

    private final String buildVersion;

    /**
     * Shared by the name generator and every action extractor, so all generated names embed the
     * same project name.
     */
    private final AssetNamingStrategy namingStrategy;

    private final RuleAssetNameGenerator ruleAssetNameGenerator;

    private final String projectVersion;

    /**
     * The provider must already return the project name here, because the naming strategy is built
     * from it straight away.
     */
    public AcdlCreator(IRuleProjectContentHandler projectContentProvider, String buildTimestamp, String buildVersion, String projectVersion) {
        this.projectContentProvider = projectContentProvider;
        this.buildTimestamp = buildTimestamp;
        this.buildVersion = buildVersion;
        this.projectVersion = projectVersion;
        this.namingStrategy = AssetNamingStrategy.createForProject(projectContentProvider.getProjectName());
        this.ruleAssetNameGenerator = new RuleAssetNameGenerator(namingStrategy);
    }

    /**
     * A new composite is built on each call, so repeated calls do not add assets twice. Any
     * failure, checked or not, is rethrown as the unchecked AcdlException.
     */
    public byte[] getAcdlFileContent() {
        AcdlCompositeAsset acdlCompositeAsset = new AcdlCompositeAsset();
        try {
            collectAssetDependencies(acdlCompositeAsset);
            return getByteArray(acdlCompositeAsset);
        } catch (Exception e) {
            throw new AcdlException(e);
        }
    }

    /**
     * General data is set first, then assets are appended in this order: rule sets, data models,
     * actions, decision tables, event rules.
     */
    private void collectAssetDependencies(AcdlCompositeAsset acdlCompositeAsset) throws Exception {
        addGeneralData(acdlCompositeAsset);
        addRuleSetDependencies(acdlCompositeAsset);

        addDataModelDependencies(acdlCompositeAsset);
        addActionDependencies(acdlCompositeAsset);
        List<RuleProjectContent> decisionTables = projectContentProvider.getDecisionTables();
        addMetaphorDependencies(acdlCompositeAsset, decisionTables, RULE_DECISIONTABLE_IMPL);
        List<RuleProjectContent> eventRules = projectContentProvider.getEventRules();
        addMetaphorDependencies(acdlCompositeAsset, eventRules, RULE_EVENTRULE_IMPL);
    }

    /**
     * Marshals the composite into an in-memory buffer through a UTF-8 writer and returns the
     * buffer's bytes.
     */
    private static byte[] getByteArray(AcdlCompositeAsset acdlCompositeAsset) throws JAXBException, IOException {
        BusinessRulesAcdlManager businessRulesAcdlManager = new BusinessRulesAcdlManager();
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Writer writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8)) {
            businessRulesAcdlManager.marshal(acdlCompositeAsset, writer);
            return stream.toByteArray();
        }
    }

    /**
     * Each action's XML is parsed into an Action, whose dependsOn entries become the asset's
     * dependencies. Example: path "x/order.action" in project "P" gets the name
     * "RuleAction.P.order" and the display name "P/order".
     */
    private void addActionDependencies(AcdlCompositeAsset acdlCompositeAsset) throws RuleXMLException, RuleProjectContentRetrievalException {
        List<RuleProjectContent> actions = projectContentProvider.getActions();
        ActionDependencyExtractor actionDependencyExtractor;
        String assetName;
        String assetDisplayName;
        for (RuleProjectContent actionContent : actions) {
            ActionXMLHelper actionXMLHelper = ActionXMLHelper.getInstance();
            Action action = actionXMLHelper.loadActionXML(actionContent.getContent());
            actionDependencyExtractor = new ActionDependencyExtractor(namingStrategy, action);
            assetName = ruleAssetNameGenerator.generateName(actionContent.getPath());
            assetDisplayName = AssetNamingStrategy.inferAssetDisplayName(assetName);
            addDependencyAsset(acdlCompositeAsset, AcdlIdContainer.createRulesAssetContainer(assetName, assetDisplayName), RULE_ACTION_IMPL,
                    actionDependencyExtractor);
        }
    }

    /**
     * Action data models are skipped, and every other data model becomes an asset with no
     * dependencies.
     */
    private void addDataModelDependencies(AcdlCompositeAsset acdlCompositeAsset) throws Exception {
        List<RuleProjectContent> dataModels = projectContentProvider.getDataModels();
        String assetName;
        String assetDisplayName;
        for (RuleProjectContent dataModelContent : dataModels) {
            if (shouldHandleThisDatamodel(dataModelContent)) {
                assetName = ruleAssetNameGenerator.generateName(dataModelContent.getPath());
                assetDisplayName = AssetNamingStrategy.inferAssetDisplayName(assetName);
                addDependencyAsset(acdlCompositeAsset, AcdlIdContainer.createRulesAssetContainer(assetName, assetDisplayName), RULE_DATAMODEL_IMPL,
                        new EmptyDependencyExtractor());
            }
        }
    }

    /**
     * Returns false when the path ends with ".actiondatamodel" or when ActionUtils reports an
     * action data model prefix in it; only the other data models are kept.
     */
    private static boolean shouldHandleThisDatamodel(RuleProjectContent dataModelContent) {
        final boolean isActionDataModel = dataModelContent.getPath().endsWith(".actiondatamodel")
                || ActionUtils.containsActionDataModelPrefix(dataModelContent.getPath());
        return !isActionDataModel;
    }

    /**
     * The name generator's generateId leaves the namespace null, but only the name and display
     * name are read from it here.
     */
    private void addMetaphorDependencies(AcdlCompositeAsset acdlCompositeAsset, List<RuleProjectContent> metaphors, String assetType)
            throws RuleXMLException {
        for (RuleProjectContent metaphor : metaphors) {
            AcdlIdContainer assetIdContainer = ruleAssetNameGenerator.generateId(metaphor.getPath());
            addDependencyAsset(acdlCompositeAsset, assetIdContainer, assetType, new EmptyDependencyExtractor());
        }
    }

    /**
     * The dependency's display name is dropped; each dependency keeps only its name and namespace.
     * The asset is appended to the composite after all its dependencies are applied.
     */
    private static void addDependencyAsset(AcdlCompositeAsset acdlCompositeAsset, AcdlIdContainer asset, String assetType,
            IRuleAssetDependencyExtractor ruleAssetDependencyExtractor) {
        List<AcdlIdContainer> dependencies = ruleAssetDependencyExtractor.getDependencies();

        AcdlAsset acdlAsset = new AcdlAsset(asset.getName(), asset.getDisplayName());
        acdlAsset.setImplementation(assetType);
        acdlAsset.setDeployable(null);
        for (AcdlIdContainer dependency : dependencies) {
            acdlAsset.applyDependency(new AcdlAssetDependency(dependency.getName(), dependency.getNamespace()));
        }
        acdlCompositeAsset.addAsset(acdlAsset);
    }

    /**
     * The ids returned by the project extractor are used unchanged as rule set assets, each with
     * no dependencies.
     */
    private void addRuleSetDependencies(AcdlCompositeAsset acdlCompositeAsset) {
        IRuleAssetDependencyExtractor ruleProjectDependencyExtractor = new RuleProjectDependencyExtractor(projectContentProvider);
        List<AcdlIdContainer> ruleSets = ruleProjectDependencyExtractor.getDependencies();
        for (AcdlIdContainer ruleSet : ruleSets) {
            addDependencyAsset(acdlCompositeAsset, ruleSet, RULE_RULESET_IMPL, new EmptyDependencyExtractor());
        }
    }

    /**
     * Stores the project name, the runtime version, the rules namespace, the "ruleproject"
     * implementation and three build data entries, and then adds the substitution properties.
     */
    private void addGeneralData(AcdlCompositeAsset acdlCompositeAsset) {
        acdlCompositeAsset.setName(projectContentProvider.getProjectName());
        acdlCompositeAsset.setRuntimeVersion(RUNTIME_VERSION);
        acdlCompositeAsset.setTargetNamespace(AcdlConstants.SAGApplicationNs.RULES);
        acdlCompositeAsset.setImplementation("ruleproject");

        acdlCompositeAsset.applyBuildDatum(BUILD_TIMESTAMP, buildTimestamp);
        acdlCompositeAsset.applyBuildDatum(BUILD_VERSION, buildVersion);
        acdlCompositeAsset.applyBuildDatum("Project Version", projectVersion);

        addSubstitutionVariablesToProject(acdlCompositeAsset);
    }

    /**
     * Adds the hot-deploy and merge flags, and each one defaults to false.
     */
    private static void addSubstitutionVariablesToProject(AcdlCompositeAsset acdlCompositeAsset) {
        acdlCompositeAsset.applyProperty(createProperty("com.zallador.rules.hotdeploy.project", HOT_DEPLOY_PROJECT));
        acdlCompositeAsset.applyProperty(createProperty("com.zallador.rules.merge.project", MERGE_PROJECT));
    }

    /**
     * The value is the string "false" from Boolean.FALSE, set as the property's only value.
     */
    private static AcdlAssetProperty createProperty(String name, String displayName) {
        AcdlAssetProperty prop = new AcdlAssetProperty();
        prop.setName(name);
        prop.setDisplayName(displayName);
        prop.addValue(Boolean.FALSE.toString());
        return prop;
    }
}
