/*
 * Builds the ACDL descriptor of a rule project and returns it as UTF-8 XML bytes. Each entry
 * method starts a fresh composite asset and fills it through collectAssetDependencies.
 * Project-wide data goes in first, then one asset per rule set, data model, action, decision table
 * and event rule, each carrying the dependencies its extractor reports. Dependencies whose names
 * begin with a namespace tag may then be stripped before the composite is marshalled. The content
 * handler, build data and naming strategy are fixed at construction and shared by every step, and
 * any failure is rethrown as AcdlException.
 */
package com.zallador.rules.ant;

import com.zallador.rules.acdl.AcdlException;
import com.zallador.rules.acdl.AcdlIdContainer;
import com.zallador.rules.acdl.ActionDependencyExtractor;
import com.zallador.rules.acdl.AssetNamingStrategy;
import com.zallador.rules.acdl.DatamodelDependencyExtractor;
import com.zallador.rules.acdl.IRuleAssetDependencyExtractor;
import com.zallador.rules.acdl.MetaphorDependencyExtractor;
import com.zallador.rules.acdl.RuleAssetNameGenerator;
import com.zallador.rules.acdl.RuleProjectDependencyExtractor;
import com.zallador.rules.acdl.RuleSetDependencyExtractor;
import com.zallador.rules.actions.Action;
import com.zallador.rules.actions.ActionUtils;
import com.zallador.rules.actions.ActionXMLHelper;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.datamodel.DataModelMarshallingUtil;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorXMLHelper;
import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.version.RulesVersion;
import com.talrero.deployer.common.acdl.AcdlAsset;
import com.talrero.deployer.common.acdl.AcdlAssetDependency;
import com.talrero.deployer.common.acdl.AcdlAssetProperty;
import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlConstants;
import com.talrero.deployer.common.acdl.BusinessRulesAcdlManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.bind.JAXBException;

public class AcdlCreator {
	/**
	 * Display name of the hot-deploy substitution property that addSubstitutionVariablesToProject
	 * adds.
	 */
	private static final String HOT_DEPLOY_PROJECT = "Hot Deploy Project";

	private static final String MERGE_PROJECT = "Merge Project";

	/**
	 * Computed once per class load from the running rules version and written as the composite's
	 * runtime version.
	 */
	private static final String RUNTIME_VERSION = RulesVersion.VERSION.getMajorMinorVersion();

	/**
	 * Name fragment that, when found in any dependency of a data model, keeps that data model out
	 * of the descriptor.
	 */
	private static final String BLACKLISTED_WM_PRT_PUB_PRT_PROCESS_DATA = "WmPRT.pub.prt.ProcessData";
	
	/**
	 * Implementation types written on each asset. The value is chosen by which add method created
	 * the asset.
	 */
	protected static final String RULE_RULESET_IMPL = "ruleset";
	protected static final String RULE_EVENTRULE_IMPL = "ruleeventrule";
	protected static final String RULE_DECISIONTABLE_IMPL = "ruledecisiontable";
	protected static final String RULE_DATAMODEL_IMPL = "ruledatamodel";
	protected static final String RULE_ACTION_IMPL = "ruleaction";
	protected static final String BUILD_VERSION = "BuildVersion";
	protected static final String BUILD_TIMESTAMP = "BuildTimestamp";


	/**
	 * Sole source of project content: project name, rule sets, data models, actions, decision
	 * tables and event rules.
	 */
	private final IRuleProjectContentHandler projectContentProvider;
	private final String buildTimestamp;
	private final String buildVersion;
	/**
	 * Created from the project name in the constructor and shared by the name generator and by the
	 * action, data model and metaphor extractors.
	 */
	private final AssetNamingStrategy namingStrategy;
	private final RuleAssetNameGenerator ruleAssetNameGenerator;
	private final String projectVersion;

	AcdlCreator(final IRuleProjectContentHandler projectContentProvider, final String buildTimestamp,
			final String buildVersion, final String projectVersion) {
		this.projectContentProvider = projectContentProvider;
		this.buildTimestamp = buildTimestamp;
		this.buildVersion = buildVersion;
		this.projectVersion = projectVersion;
		namingStrategy = AssetNamingStrategy.createForProject(projectContentProvider.getProjectName());
		ruleAssetNameGenerator = new RuleAssetNameGenerator(namingStrategy);
	}

	/**
	 * When the flag is true, this file is meant to sit beside a separate MWS file. The
	 * substitution-variable properties are left out and every dependency starting with "BPM" is
	 * removed. When the flag is false, the properties are added and all dependencies stay. Any
	 * exception, checked or not, comes back as AcdlException.
	 */
	byte[] getAcdlFileContent(boolean createIsAndMwsAcdlFile) {
		AcdlCompositeAsset acdlCompositeAsset = new AcdlCompositeAsset();
		try {
			collectAssetDependencies(acdlCompositeAsset, !createIsAndMwsAcdlFile);
			if (createIsAndMwsAcdlFile) {
				// when creating the IS acdl file, then we need to remove all BPM asset dependencies
				removeAssetDependencyByNamespace(acdlCompositeAsset, "BPM");
			}
			return getByteArray(acdlCompositeAsset);

		} catch (Exception e) {
			throw new AcdlException(e);
		}
	}

	/**
	 * Always adds the substitution variables and removes dependencies beginning with "IS". Because
	 * each call builds a new composite, calling both content methods on one creator yields two
	 * independent documents from the same project content.
	 */
	byte[] getMwsAcdlFileContent() {
		AcdlCompositeAsset acdlCompositeAsset = new AcdlCompositeAsset();
		try {
			collectAssetDependencies(acdlCompositeAsset, true);
			// for MWS we will remove all is asset dependencies from the acdl file
			removeAssetDependencyByNamespace(acdlCompositeAsset, "IS");
			return getByteArray(acdlCompositeAsset);
			
		} catch (Exception e) {
			throw new AcdlException(e);
		}
	}
	
	
	/**
	 * Removal is a prefix test on the dependency string. A tag of "IS" therefore drops "IS:x" and
	 * also any other dependency whose name merely starts with those letters.
	 */
	private void removeAssetDependencyByNamespace(final AcdlCompositeAsset acdlCompositeAsset, final String namespaceTag) {
		acdlCompositeAsset.getAssets().forEach(asset -> { // for every asset
			asset.getDependencies().forEach(dependency -> { // remove dependencies by namespace
				if (dependency.getDependency().startsWith(namespaceTag)) {
					asset.removeDependency(dependency);
				}
			});
		});		
	}
	
	
	private void collectAssetDependencies(final AcdlCompositeAsset acdlCompositeAsset,
			boolean addSubstitutionVariables) throws Exception {
		// General data must come first because it sets the composite's name, build data and
		// optional properties. Assets are then added in this order: rule sets, data models,
		// actions, decision tables, event rules.
		addGeneralData(acdlCompositeAsset, addSubstitutionVariables);
		addRuleSetDependencies(acdlCompositeAsset);
		addDataModelDependencies(acdlCompositeAsset);
		addActionDependencies(acdlCompositeAsset);

		List<RuleProjectContent> decisionTables = projectContentProvider.getDecisionTables();
		addMetaphorDependencies(acdlCompositeAsset, decisionTables, RULE_DECISIONTABLE_IMPL);

		List<RuleProjectContent> eventRules = projectContentProvider.getEventRules();
		addMetaphorDependencies(acdlCompositeAsset, eventRules, RULE_EVENTRULE_IMPL);
	}

	/**
	 * Marshals through a UTF-8 writer over an in-memory stream and returns that stream's bytes. No
	 * file is touched here.
	 */
	private static byte[] getByteArray(final AcdlCompositeAsset acdlCompositeAsset)
			throws JAXBException, IOException {
		BusinessRulesAcdlManager businessRulesAcdlManager = new BusinessRulesAcdlManager();
		try (ByteArrayOutputStream stream = new ByteArrayOutputStream();
				Writer writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8)) {
			businessRulesAcdlManager.marshal(acdlCompositeAsset, writer);
			return stream.toByteArray();
		}
	}

	private void addActionDependencies(final AcdlCompositeAsset acdlCompositeAsset) throws RuleXMLException, RuleProjectContentRetrievalException {
		List<RuleProjectContent> actions = projectContentProvider.getActions();
		// Each action's XML is parsed, and its asset name is generated from its path. The display
		// name is inferred from that asset name, and the asset is typed RULE_ACTION_IMPL.
		for (RuleProjectContent actionContent : actions) {
			ActionXMLHelper actionXMLHelper = ActionXMLHelper.getInstance();
			Action action = actionXMLHelper.loadActionXML((actionContent.getContent()));
			ActionDependencyExtractor actionDependencyExtractor = new ActionDependencyExtractor(
					namingStrategy, action);

			String assetName = ruleAssetNameGenerator.generateName(actionContent.getPath());
			String assetDisplayName = AssetNamingStrategy.inferAssetDisplayName(assetName);
			
			addDependencyAsset(acdlCompositeAsset, AcdlIdContainer.createRulesAssetContainer(assetName, assetDisplayName), RULE_ACTION_IMPL,
					actionDependencyExtractor);

		}

	}

	private void addDataModelDependencies(final AcdlCompositeAsset acdlCompositeAsset)
			throws Exception {
		List<RuleProjectContent> dataModels = projectContentProvider.getDataModels();

		for (RuleProjectContent dataModelContent : dataModels) {
			// Every data model is parsed before the filters run, so a malformed file fails the
			// whole descriptor even when it would have been skipped.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(dataModelContent.getContent());
			DeftemplateModel dataModel = DataModelMarshallingUtil.getInstance()
					.getDeftemplateModelForInputStream(inputStream);

			if (shouldHandleThisDatamodel(dataModelContent)) {
				IRuleAssetDependencyExtractor datamodelDependencyExtractor = new DatamodelDependencyExtractor(
						namingStrategy, dataModel);
				
				// A data model is added only if it passes the path filter and none of its
				// dependencies hits the blacklist. Otherwise it is silently omitted.
				if(!hasBlackListedDependencies(datamodelDependencyExtractor)) {
					String assetName = ruleAssetNameGenerator.generateName(dataModelContent.getPath());
					String assetDisplayName = AssetNamingStrategy.inferAssetDisplayName(assetName);
					
					addDependencyAsset(acdlCompositeAsset, AcdlIdContainer.createRulesAssetContainer(assetName, assetDisplayName),
							RULE_DATAMODEL_IMPL, datamodelDependencyExtractor);
				}
			}
		}
	}

	/**
	 * Path-based filter. A path ending in ".eventmodel" or ".actiondatamodel", or one that
	 * ActionUtils recognises by either action-data-model prefix, returns false. Any other path
	 * returns true.
	 */
	private static boolean shouldHandleThisDatamodel(RuleProjectContent dataModelContent) {
		boolean isActionDataModel = dataModelContent.getPath().endsWith(".actiondatamodel") || ActionUtils.containsActionDataModelPrefix(dataModelContent.getPath()) || ActionUtils.containsOldActionDataModelPrefix(dataModelContent.getPath());
		boolean isEventModel = dataModelContent.getPath().endsWith(".eventmodel");
		return !isActionDataModel && !isEventModel;
	}
	
	
	
	private static boolean hasBlackListedDependencies(final IRuleAssetDependencyExtractor datamodelDependencyExtractor) {
		// for datamodels we will exclude the BLACKLISTED_WM_PRT_PUB_PRT_PROCESS_DATA

		List<AcdlIdContainer> dependencies = datamodelDependencyExtractor.getDependencies();
		for (AcdlIdContainer dependency : dependencies) {
			// The check uses contains, not equals, so the fragment anywhere in a dependency name
			// excludes the whole data model on the first match.
			if (dependency.getName().contains(BLACKLISTED_WM_PRT_PUB_PRT_PROCESS_DATA)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Shared by decision tables and event rules, with assetType telling them apart. Unlike actions
	 * and data models, the id comes straight from generateId on the path, and the extractor also
	 * receives the content handler.
	 */
	private void addMetaphorDependencies(final AcdlCompositeAsset acdlCompositeAsset, final List<RuleProjectContent> metaphors,
			final String assetType) throws RuleXMLException {
		
		
		for (RuleProjectContent metaphor : metaphors) {
			byte[] content = metaphor.getContent();
			
			// The cast expects loadUntypedXML to return a Metaphor. Any other type raises
			// ClassCastException, which the entry methods wrap in AcdlException.
			Metaphor metaphorXml = (Metaphor) MetaphorXMLHelper.getInstance().loadUntypedXML(content);
			
			IRuleAssetDependencyExtractor metaphorDependencyExtractor = new MetaphorDependencyExtractor(namingStrategy, projectContentProvider, metaphorXml);

			AcdlIdContainer assetIdContainer = ruleAssetNameGenerator.generateId(metaphor.getPath());

			addDependencyAsset(acdlCompositeAsset, assetIdContainer, assetType, metaphorDependencyExtractor);
		}

	}

	/**
	 * Builds one asset from the id's name and display name, sets its type and a null deployable,
	 * and copies each extracted dependency with its name and namespace. An extractor with no
	 * dependencies still produces an asset with none.
	 */
	private static void addDependencyAsset(final AcdlCompositeAsset acdlCompositeAsset, final AcdlIdContainer asset,
			final String assetType, final IRuleAssetDependencyExtractor ruleAssetDependencyExtractor) {
		List<AcdlIdContainer> dependencies = ruleAssetDependencyExtractor.getDependencies();

		AcdlAsset acdlAsset = new AcdlAsset(asset.getName(), asset.getDisplayName());
		acdlAsset.setImplementation(assetType);
		acdlAsset.setDeployable(null);
		for (AcdlIdContainer dependency : dependencies) {
			acdlAsset.applyDependency(new AcdlAssetDependency(dependency.getName(), dependency.getNamespace()));
		}
		acdlCompositeAsset.addAsset(acdlAsset);
	}

	private void addRuleSetDependencies(final AcdlCompositeAsset acdlCompositeAsset) {
		IRuleAssetDependencyExtractor ruleProjectDependencyExtractor = new RuleProjectDependencyExtractor(
				projectContentProvider);

		// The project-level extractor lists the rule sets. Each entry is then used both as the
		// asset id and as the name handed to that rule set's own extractor.
		List<AcdlIdContainer> ruleSets = ruleProjectDependencyExtractor.getDependencies();

		for (AcdlIdContainer ruleSet : ruleSets) {
			IRuleAssetDependencyExtractor ruleSetDependencyExtractor = new RuleSetDependencyExtractor(ruleSet.getName(),
					projectContentProvider);

			addDependencyAsset(acdlCompositeAsset, ruleSet, RULE_RULESET_IMPL, ruleSetDependencyExtractor);
		}

	}

	/**
	 * Sets composite-level fields: project name, runtime version, rules namespace, the
	 * "ruleproject" implementation, and three build data entries (timestamp, build version,
	 * project version).
	 */
	private void addGeneralData(AcdlCompositeAsset acdlCompositeAsset, boolean addSubstitutionVariables) {
		acdlCompositeAsset.setName(projectContentProvider.getProjectName());
		acdlCompositeAsset.setRuntimeVersion(RUNTIME_VERSION);
		acdlCompositeAsset.setTargetNamespace(AcdlConstants.SAGApplicationNs.RULES);
		acdlCompositeAsset.setImplementation("ruleproject");
		acdlCompositeAsset.applyBuildDatum(BUILD_TIMESTAMP, buildTimestamp);
		acdlCompositeAsset.applyBuildDatum(BUILD_VERSION, buildVersion);
		acdlCompositeAsset.applyBuildDatum("Project Version", projectVersion);
		if(addSubstitutionVariables){
			addSubstitutionVariablesToProject(acdlCompositeAsset);
		}
	}

	/**
	 * Adds two boolean properties, hot deploy and merge. Through createProperty, both default to
	 * "false".
	 */
	private static void addSubstitutionVariablesToProject(final AcdlCompositeAsset acdlCompositeAsset) {
		acdlCompositeAsset.applyProperty(createProperty("com.zallador.rules.hotdeploy.project",HOT_DEPLOY_PROJECT));
		acdlCompositeAsset.applyProperty(createProperty("com.zallador.rules.merge.project",MERGE_PROJECT));
	}

	private static AcdlAssetProperty createProperty(final String name, final String displayName) {
		AcdlAssetProperty prop = new AcdlAssetProperty();
		prop.setName(name);
		prop.setDisplayName(displayName);
		prop.addValue(Boolean.FALSE.toString());
		return prop;
	}
}
