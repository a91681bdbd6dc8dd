/*
 * Builds the files of a rule archive from a project content handler and records the archive's
 * properties alongside them. `initializeContent` must run first, because it replaces the shared
 * `RuleProjectProperties` object and sets the project name and version. `getRuleSets` and
 * `getVirtualRuleSets` then turn each rule set, and each decision table or tree on its own, into
 * jessML archive entries, adding one `RuleSetProperties` per set to that shared object as they go.
 * `getPropertiesFile` encodes whatever has been collected by the time it is called. The action,
 * data model and data model class getters pass the handler's lists through unchanged and turn
 * retrieval failures into `RuleProjectArchiveNotCreatedException`.
 */
package com.zallador.rules.export.res;

import com.zallador.rules.actions.ActionXMLHelper;
import com.zallador.rules.common.CommonRuleAssetConstants;
import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.datamodel.DataModelMarshallingUtil;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.export.TimestampVersionGenerator;
import com.zallador.rules.export.res.properties.RuleArchivePropertiesCoder;
import com.zallador.rules.export.res.properties.RuleParameterProperties;
import com.zallador.rules.export.res.properties.RuleProjectProperties;
import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.metaphor.ProcessingModeType;
import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.metaphor.UnknownMetaphorTypeException;
import com.zallador.rules.ruleset.RuleSetHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.io.FilenameUtils;

/**
 * This class is responsible for retrieving files required for the RES archive
 * done by a {@link IRuleProjectContentProvider}. This class takes the data
 * delivered by a provider and enhances them with properties information.
 * Thereby it acts as decorator.
 */
public class RuleArchiveContentProvider implements IArchiveContentProvider {

	/**
	 * Shared accumulator that every rule set and virtual rule set writes into; the constructors
	 * create one, but `initProperties` replaces it, so anything added before `initializeContent`
	 * is discarded.
	 */
	private RuleProjectProperties ruleProjectProperties;
	protected IRuleProjectContentHandler ruleProjectContentHandler;
	/**
	 * When null, a timestamp version is generated from `exportSource`; only the second constructor
	 * sets it.
	 */
	private String projectVersion;
	/**
	 * Read only when `projectVersion` is null; the second constructor leaves it null.
	 */
	private TimestampVersionGenerator.ExportSource exportSource;

	/**
	 * Constructor for the {@link RuleArchiveContentProvider}
	 * 
	 * @param ruleProjectContentProvider
	 *            Provider for the actual files, not overidden.
	 * @param exportSource
	 *            If the deployment was started from Rule Studio, or from the
	 *            command line. This influences how the verion number of the
	 *            archive gets generated.
	 */
	public RuleArchiveContentProvider(IRuleProjectContentHandler ruleProjectContentProvider,
			TimestampVersionGenerator.ExportSource exportSource) {
		this.ruleProjectContentHandler = ruleProjectContentProvider;
		this.ruleProjectProperties = new RuleProjectProperties();
		this.exportSource = exportSource;
	}

	/**
	 * Constructor for the {@link RuleArchiveContentProvider}
	 * 
	 * @param ruleProjectContentProvider
	 *            Provider for the actual files, not overidden.
	 * @param projectVersion
	 *            Version of the project, overriding the default project
	 *            versioning mechanism in ILF.
	 */
	public RuleArchiveContentProvider(IRuleProjectContentHandler ruleProjectContentProvider, String projectVersion) {
		this.ruleProjectContentHandler = ruleProjectContentProvider;
		this.projectVersion = projectVersion;
		this.ruleProjectProperties = new RuleProjectProperties();
	}

	/**
	 * Must be called before the rule set getters, since replacing the properties object afterwards
	 * would drop the rule set properties they added.
	 */
	@Override
	public void initializeContent() throws RuleProjectArchiveNotCreatedException {
		try {
			initProperties(ruleProjectContentHandler.getProjectName());
		} catch (RuleProjectContentRetrievalException e) {
			throw new RuleProjectArchiveNotCreatedException(e);
		}
	}

	/**
	 * The project name set here is what `getPropertiesFile` later uses to name the file; the
	 * product version is the handler's schema version as a string.
	 */
	private void initProperties(String projectName) throws RuleProjectContentRetrievalException {
		this.ruleProjectProperties = new RuleProjectProperties();
		this.ruleProjectProperties.setProjectName(projectName);
		if (projectVersion != null) {
			this.ruleProjectProperties.setProjectVersion(projectVersion);
		} else {
			this.ruleProjectProperties.setProjectVersion(new TimestampVersionGenerator().generateVersion(exportSource));
		}
		this.ruleProjectProperties.setProductVersion(ruleProjectContentHandler.getSchemaVersion().toString());
	}

	@Override
	public List<RuleProjectContent> getActions() throws RuleProjectArchiveNotCreatedException {
		try {
			return this.ruleProjectContentHandler.getActions();
		} catch (RuleProjectContentRetrievalException e) {
			throw new RuleProjectArchiveNotCreatedException(e);
		}
	}

	/**
	 * Passes false to the handler's class file lookup; what that flag selects is decided by the
	 * handler.
	 */
	@Override
	public List<RuleProjectContent> getDataModelClasses() throws RuleProjectArchiveNotCreatedException {
		try {
			return this.ruleProjectContentHandler.getJavaClassFiles(false);
		} catch (RuleProjectContentRetrievalException e) {
			throw new RuleProjectArchiveNotCreatedException(e);
		}
	}

	@Override
	public List<RuleProjectContent> getDataModels() throws RuleProjectArchiveNotCreatedException {
		try {
			return this.ruleProjectContentHandler.getDataModels();
		} catch (RuleProjectContentRetrievalException e) {
			throw new RuleProjectArchiveNotCreatedException(e);
		}
	}

	/**
	 * Any exception from building the virtual rule sets, checked or not, is wrapped; each call
	 * adds its rule set properties to the shared properties again.
	 */
	@Override
	public List<RuleProjectContent> getVirtualRuleSets() throws RuleProjectArchiveNotCreatedException {
		List<RuleProjectContent> result = new ArrayList<RuleProjectContent>();
		try{
			result = createVirtualRuleSets();
		}catch(Exception e) {
			throw new RuleProjectArchiveNotCreatedException(e);
		}
		return result;
	}

	/**
	 * Like `getVirtualRuleSets`, every call appends another set of `RuleSetProperties` for each
	 * rule set to the shared properties, so calling it twice records each set twice.
	 */
	@Override
	public List<RuleProjectContent> getRuleSets() throws RuleProjectArchiveNotCreatedException {
		List<RuleProjectContent> result = new ArrayList<RuleProjectContent>();
		try{
			result = createRuleSets();
		}catch(Exception e) {
			throw new RuleProjectArchiveNotCreatedException(e);
		}
		return result;
	}

	/**
	 * Creates the {@link RuleProjectContent} for the rule sets. The new returned
	 * {@link RuleProjectContent} will contain the RuleSet itself together with
	 * necessary properties.
	 * 
	 * @return the List of {@link RuleProjectContent} representing contents for
	 *          a RuleSet.
	 * @throws Exception
	 *             if the content could not be retrieved
	 */
	protected List<RuleProjectContent> createRuleSets() throws Exception{
		// Works per rule set file: it looks up that set's decision entities by name, reads its
		// processing mode from the file, maps the name to a jess module and archive name, and
		// builds its entries.
		List<RuleProjectContent> result = new ArrayList<RuleProjectContent>();
		List<RuleProjectContent> ruleSetContentsList = this.ruleProjectContentHandler.getRuleSets();
		
		for (RuleProjectContent ruleSetContents : ruleSetContentsList) {
			String ruleSetName = AbstractRuleProjectContentHandler.getRuleSetName(ruleSetContents);
			List<RuleProjectContent> metaphors = this.ruleProjectContentHandler.getDecisionEntitiesByRuleSet(ruleSetName);
			
	
			boolean isSequential = isSequentialRuleSet(ruleSetContents);
			String jessModuleName = JessModuleNameMapper.getJessModuleNameForRuleSet(ruleSetName);
			String archiveRuleSetName = JessModuleNameMapper.getFullyQualifiedRuleSetName(ruleSetName);
	
			List<RuleProjectContent> resultPerSet = createRuleSetContents(metaphors, archiveRuleSetName, jessModuleName,
					isSequential, ruleSetContents);
			result.addAll(resultPerSet);
		}
		return result;
	}

	/**
	 * Parses the rule set file's bytes with `RuleSetHelper` to decide whether its processing mode
	 * is sequential.
	 */
	private static boolean isSequentialRuleSet(RuleProjectContent ruleSetPropertyFile) {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(ruleSetPropertyFile.getContent());
		RuleSetHelper rsHelper = new RuleSetHelper(inputStream);
		boolean isSequential = rsHelper.isProcessingModeSequential();
		return isSequential;
	}

	/**
	 * For one real or virtual rule set, produces the jessML entries of each metaphor plus any
	 * start-engine file, and registers one `RuleSetProperties` with the project properties. With
	 * no metaphors, the set is marked empty and only the start file can be added.
	 */
	protected List<RuleProjectContent> createRuleSetContents(List<RuleProjectContent> metaphors,
			String archiveRuleSetName, String jessModuleName, boolean isSequential, RuleProjectContent ruleContent) throws Exception {
		List<RuleProjectContent> result = new ArrayList<RuleProjectContent>();
		RuleSetProperties ruleSetProperties = createRuleSetProperties(archiveRuleSetName, jessModuleName,
				metaphors.isEmpty());
		ruleSetProperties.setSequentialProcessing(isSequential);

		for (RuleProjectContent metaphor : metaphors) {
			String metaphorName = metaphor.getName();
			MetaphorType metaphorType = MetaphorHelper.extractMetaphorType(metaphor.getPath());

			// The "_sequential~" suffix here matches the one `getRuleProjectContent` appends to
			// the asset path when it looks up the sequential jessML.
			String sequentialJessMLFileName = metaphorName + "_sequential~";

			String jessMLFileNameInArchive = null;
			String sequentialJessMLFileNameInArchive = null;

			CommonRuleAssetType assetType = metaphor.getAssetType();
			// Decision trees get no non-sequential file name, so neither the properties nor the
			// result list get a plain jessML entry for them. Example: archive name "rs", metaphor
			// "dt" of type DECISIONTABLE gives "rs/DECISIONTABLE/dt.jessML", assuming the type's
			// string form is its name.
			if (CommonRuleAssetType.DECISION_TREE != assetType){
				jessMLFileNameInArchive = getJessMLFileNameInArchive(archiveRuleSetName, metaphorName,
						metaphorType.toString());
			}
			
			// Only tables and trees get a sequential archive name, for example
			// "rs/DECISIONTABLE/dt_sequential~.jessML". That name is recorded in the properties
			// even when the sequential file itself is not added further down.
			if (supportsSequentialProcessing(assetType)) {
				sequentialJessMLFileNameInArchive = getJessMLFileNameInArchive(archiveRuleSetName,
						sequentialJessMLFileName, metaphorType.toString());
			}

			// Fails with `UnknownMetaphorTypeException` for any type other than table, tree or
			// event rule, which aborts the whole archive.
			Metaphor jaxBMetaphor = getJaxBMetaphor(metaphorType, metaphor);
			addMetaphorProperties(this.ruleProjectProperties, ruleSetProperties, jaxBMetaphor,
					jessMLFileNameInArchive, sequentialJessMLFileNameInArchive, metaphorName);
			
			if (CommonRuleAssetType.DECISION_TREE != assetType){//does not support non seq phase
				RuleProjectContent ruleProjectContent = getRuleProjectContent(metaphor, jessModuleName,
						jessMLFileNameInArchive, false);
				result.add(ruleProjectContent);
			}
			// The sequential file is only fetched when both the helper says the metaphor needs it
			// and the asset is a table or tree.
			if (MetaphorHelper.metaphorNeedsSequentialJessML(metaphor, this.ruleProjectContentHandler)
					&& supportsSequentialProcessing(assetType)) {
				RuleProjectContent ruleProjectContent = getRuleProjectContent(metaphor, jessModuleName,
						sequentialJessMLFileNameInArchive, true);
				result.add(ruleProjectContent);
			}
		}
		// Registered after the loop so that the file and metaphor names collected above are
		// already in this set's properties.
		this.ruleProjectProperties.addRuleSetProperties(ruleSetProperties);
		//add jessML to call ruleset into the RES file
		if(ruleContent != null){
			List<RuleProjectContent> rulesetInvocation = getStartEngineJessML(ruleContent,jessModuleName,ruleSetProperties);
			result.addAll(rulesetInvocation);
		}
		
		return result;
	}

	private static boolean supportsSequentialProcessing(CommonRuleAssetType assetType) {
		return CommonRuleAssetType.DECISION_TABLE == assetType
				|| CommonRuleAssetType.DECISION_TREE == assetType;
	}

	/**
	 * Adds files only when the given content's asset type is RULE_SET. It then adds the handler's
	 * jessML file named "_startSequential" for that set under
	 * "<ruleSetName>/_startSequential.jessML" and lists it as a sequential file.
	 */
	private List<RuleProjectContent> getStartEngineJessML(RuleProjectContent ruleContent, String jessModuleName, RuleSetProperties ruleSetProperties) throws RuleProjectContentRetrievalException {
		List<RuleProjectContent> results = new ArrayList<RuleProjectContent>();
		if (CommonRuleAssetType.RULE_SET.equals(ruleContent.getAssetType())) {
			String ruleSetSequentialFile = "_startSequential";
			String sequentialFile = getJessMLFileNameInArchive(ruleSetProperties.getRuleSetName(), ruleSetSequentialFile , null);

			// The base name drops any path and extension from the archive rule set name, for
			// example "a/b.c" becomes "b", and that is the name the handler's jessML lookup
			// receives.
			String rulesetName =  FilenameUtils.getBaseName(ruleSetProperties.getRuleSetName());
			List<RuleProjectContent> rsJessMLFiles = this.ruleProjectContentHandler.getJessMLFiles(rulesetName);
			for(RuleProjectContent rulecontent : rsJessMLFiles){//sequential jessML
				if(rulecontent.getName().equals(ruleSetSequentialFile)){//its the sequential file
					ruleSetProperties.addSequentialJessMLFileName(sequentialFile);
					RuleProjectContent content = new RuleProjectContent(sequentialFile, rulecontent.getContent());
					RuleProjectContent archiveContent = new ArchiveRuleProjectContent(content, sequentialFile);
					results.add(archiveContent);
				}
			}
		}
		
		return results;
	}

	/**
	 * Derives the jessML asset path from the metaphor path, for example "rules/dt.dtable" becomes
	 * "rules/dt_sequential~.jessML" when sequential or "rules/dt.jessML" otherwise. It replaces
	 * the module placeholder with the real module name and wraps the result under its archive
	 * name.
	 */
	private RuleProjectContent getRuleProjectContent(RuleProjectContent metaphor, String jessModuleName,
			String jessMLFileNameInArchive, boolean isSequential) throws RuleProjectContentRetrievalException, UnsupportedEncodingException {
		String suffix = "";
		if(isSequential){
			suffix = "_sequential~";
		}
		String jessMLAssetPath = FilenameUtils.removeExtension(metaphor.getPath()) + suffix + ".jessML";
		RuleProjectContent jessMLFile = this.ruleProjectContentHandler.getRuleAssetByName(jessMLAssetPath);
		// Both the placeholder and the module name are encoded as UTF-8, so the byte replacement
		// is only correct if the jessML bytes use an encoding where the placeholder has the same
		// bytes.
		byte[] newContent = replaceBytes(jessMLFile.getContent(),"$$MODULENAME$$".getBytes("UTF-8"),jessModuleName.getBytes("UTF-8"));
		RuleProjectContent newRPContent = new RuleProjectContent(jessMLFile.getPath(), newContent);
		return new ArchiveRuleProjectContent(newRPContent, jessMLFileNameInArchive);
	}
	
	/**
	 * Replaces each match of `search` in `orig` with `replacement`, in two passes: the first
	 * collects the start index of each match, and the second copies the gaps and replacements into
	 * an array sized exactly for the result. `search` must be non-empty, or `search[0]` fails on
	 * the first byte.
	 */
	private final static byte[] replaceBytes(final byte[] orig,
            final byte[] search, final byte[] replacement) {

        final List<Integer> results= new ArrayList<Integer>();
        int pointer = 0;
        for (int i = 0; i < orig.length; i++) {
            // The scan tracks how many bytes of `search` have matched in a row. When a match
            // completes, it stores the start index and resets, so matches never overlap. A
            // mismatch only resets the counter and does not test the current byte against the
            // first search byte.
            if (orig[i] == search[pointer]) {
                pointer ++;
                if (pointer == search.length) {
                    results.add(i - pointer + 1);
                    pointer = 0;
                }
            } else {
                if (pointer != 0) {
                    pointer = 0;
                }              
            }
        }
        // Size worked example: "ab$$MODULENAME$$cd" is 18 bytes with one 14-byte match and a
        // 3-byte replacement "MOD", giving 18 - 14 + 3 = 7.
        final byte[] result= new byte[orig.length-results.size()*search.length+results.size()*replacement.length];
        int lastPos= 0;
        int resPos= 0;
        // Tracing the example: the match at 2 copies "ab", moves `lastPos` past the match to 16,
        // writes "MOD" at 2, and leaves `resPos` at 5.
        for (final Integer pos: results) {
            final int foundPos= pos;
            final int length= foundPos-lastPos;
            System.arraycopy(orig, lastPos, result, resPos, length);
            lastPos= foundPos+search.length;
            System.arraycopy(replacement, 0, result, resPos+length, replacement.length);
            resPos+= length+replacement.length;
        }
        // Copies the tail after the last match, which is "cd" in the example, giving "abMODcd";
        // with no matches, this copies all of `orig`.
        if (resPos < result.length) {
            System.arraycopy(orig, lastPos, result, resPos, result.length-resPos);
        }
        return result;
    }

	/**
	 * All three supported types return the same parsed content. Any other type is reported by the
	 * file's extension.
	 */
	private static Metaphor getJaxBMetaphor(MetaphorType metaphorType, RuleProjectContent metaphorFile) throws RuleXMLException {
		switch (metaphorType) {
		case DECISIONTABLE:
			return metaphorFile.getParsedContent();
		case DECISIONTREE:
			return metaphorFile.getParsedContent();
		case EVENTRULE:
			return metaphorFile.getParsedContent();
		default:
			throw new UnknownMetaphorTypeException(FilenameUtils.getExtension(metaphorFile.getPath()));
		}
	}

	/**
	 * This method creates RuleSets for Decision Tables and Decision Trees
	 * 
	 * @throws Exception 
	 */
	private List<RuleProjectContent> createVirtualRuleSets() throws Exception {
		// Tables are processed before trees, so the result lists all table entries first.
		List<RuleProjectContent> decisionTables = this.ruleProjectContentHandler.getDecisionTables();
		List<RuleProjectContent> decisionTrees = this.ruleProjectContentHandler.getDecisionTrees();
		List<RuleProjectContent> result = createVirtualRuleSets(decisionTables);
		result.addAll(createVirtualRuleSets(decisionTrees));
		return result;
	}

	/**
	 * Wraps each decision table or tree in its own one-member rule set, so each is marked
	 * non-empty. The metaphor itself is passed as the rule set content, which means start-engine
	 * files are added only if its asset type is RULE_SET.
	 */
	private List<RuleProjectContent> createVirtualRuleSets(List<RuleProjectContent> decisionEntities) throws Exception {
		List<RuleProjectContent> result = new ArrayList<RuleProjectContent>();
		for (RuleProjectContent metaphor : decisionEntities) {
			CommonRuleAssetType assetType = metaphor.getAssetType();
			String metaphorName = FilenameUtils.getBaseName(metaphor.getPath());

			String jessModuleName = null;
			String virtualRuleSetName = null;

			// Any asset that is not a decision tree is named as a decision table.
			if (CommonRuleAssetType.DECISION_TREE.equals(assetType)) {
				jessModuleName = JessModuleNameMapper.getJessModuleNameForDecisionTree(metaphorName);
				virtualRuleSetName = JessModuleNameMapper.getFullyQualifiedDecisionTreeName(metaphorName);
			} else {
				jessModuleName = JessModuleNameMapper.getJessModuleNameForDecisionTable(metaphorName);
				virtualRuleSetName = JessModuleNameMapper.getFullyQualifiedDecisionTableName(metaphorName);
			}

			ProcessingModeType mode = getProcessingMode(metaphor);

			// A null mode, returned for other asset types or unreadable content, counts as
			// non-sequential.
			boolean isSequential = ProcessingModeType.SEQUENTIAL_PROCESSING_ALL_FIRED.equals(mode)
					|| ProcessingModeType.SEQUENTIAL_PROCESSING_FIRST_FIRED.equals(mode);
			List<RuleProjectContent> metaphors = new ArrayList<RuleProjectContent>();
			metaphors.add(metaphor);

			List<RuleProjectContent> virtualRuleSetContents = createRuleSetContents(metaphors, virtualRuleSetName,
					jessModuleName, isSequential, metaphor);

			result.addAll(virtualRuleSetContents);
		}
		return result;
	}

	/**
	 * Reads the mode only from decision tables and trees. An `IOException` is swallowed and yields
	 * null, as does any other asset type.
	 */
	private static ProcessingModeType getProcessingMode(RuleProjectContent metaphor) {
		CommonRuleAssetType assetType = metaphor.getAssetType();
		if (CommonRuleAssetType.DECISION_TABLE.equals(assetType)
				|| CommonRuleAssetType.DECISION_TREE.equals(assetType)) {
			byte[] content = metaphor.getContent();
			try (InputStream is = new ByteArrayInputStream(content)) {
				return parseProcessingMode(is);
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Reads events only up to the first start element, the document root, and returns its
	 * "processingMode" attribute converted by `ProcessingModeType.fromValue`. If the attribute is
	 * missing, there is no start element, or the XML is malformed, the result is null.
	 */
	private static ProcessingModeType parseProcessingMode(InputStream stream) {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// no DTDs or external entities from the parsed asset
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLEventReader eventReader = factory.createXMLEventReader(stream);
			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement()) {
					Attribute attribute = event.asStartElement().getAttributeByName(new QName("processingMode")); //$NON-NLS-1$
					return attribute == null ? null : ProcessingModeType.fromValue(attribute.getValue());
				}
			}
		} catch (XMLStreamException e) {
		}
		return null;
	}

	/**
	 * A null type leaves out the type folder, for example ("rs", "_startSequential", null) gives
	 * "rs/_startSequential.jessML".
	 */
	private static String getJessMLFileNameInArchive(String archiveRuleSetName, String metaphorName,
			String metaphorType) {
		String type = ""; //$NON-NLS-1$
		if (metaphorType != null) {
			type = metaphorType + "/"; //$NON-NLS-1$
		}

		return archiveRuleSetName + "/" + type + metaphorName + ".jessML"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Null file names are skipped, so a tree adds only its sequential name, while the metaphor
	 * name is always added. Parameters and used rule features are then gathered from the parsed
	 * metaphor.
	 */
	private void addMetaphorProperties(RuleProjectProperties projectProperties, RuleSetProperties ruleSetProperties,
			Metaphor xmlMetaphor, String jessMLFileNameInArchive, String sequentialJessMLFileNameInArchive,
			String metaphorName) throws Exception {

		if (jessMLFileNameInArchive != null) {
			ruleSetProperties.addJessMLFileName(jessMLFileNameInArchive);
		}
		if (sequentialJessMLFileNameInArchive != null) {
			ruleSetProperties.addSequentialJessMLFileName(sequentialJessMLFileNameInArchive);
		}
		ruleSetProperties.addMetaphorName(metaphorName);

		analyzeParameter(xmlMetaphor, projectProperties, ruleSetProperties);
		analyzeActions(xmlMetaphor, projectProperties);

	}

	/**
	 * Loads each action the metaphor refers to through the handler and records the license feature
	 * of its type. Types with no matching feature add nothing, and a metaphor without an actions
	 * element is skipped.
	 */
	private void analyzeActions(Metaphor metaphor, RuleProjectProperties projectProperties)
			throws RuleProjectContentRetrievalException {
		ActionXMLHelper actionXMLHelper = ActionXMLHelper.getInstance();

		if (metaphor.getActions() != null) {
			for (Action metaphorXmlAction : metaphor.getActions().getAction()) {
				byte[] actionContent = this.ruleProjectContentHandler.getActionContentByName(metaphorXmlAction.getPath());
				com.zallador.rules.actions.Action action = actionXMLHelper.loadActionXML(actionContent);
				RulesLicenseInfo.RulesFeature rulesFeature = getRulesFeatureByActionTypeName(action.getType());
				if (rulesFeature != null) {
					projectProperties.addUsedRulesFeature(rulesFeature);
				}
			}
		}
	}

	/**
	 * Maps the four known action type names to license features; any other name, including null,
	 * returns null.
	 */
	private static RulesLicenseInfo.RulesFeature getRulesFeatureByActionTypeName(String actionTypeName) {
		if (CommonRuleAssetConstants.ACTION_TYPE_SERVICE_ACTION.equals(actionTypeName)) {
			return RulesLicenseInfo.RulesFeature.ServiceActions;
		} else if (CommonRuleAssetConstants.ACTION_TYPE_PROCESS_ACTION.equals(actionTypeName)) {
			return RulesLicenseInfo.RulesFeature.ProcessActions;
		} else if (CommonRuleAssetConstants.ACTION_TYPE_NEWDATA_ACTION.equals(actionTypeName)) {
			return RulesLicenseInfo.RulesFeature.CreateDataActions;
		} else if (CommonRuleAssetConstants.ACTION_TYPE_PREDICTIVE_ANALYTICS_ACTION.equals(actionTypeName)) {
			return RulesLicenseInfo.RulesFeature.PredictiveAnalyticsActions;
		}
		return null;
	}

	/**
	 * For each parameter, loads the referenced data model and records the parameter name with the
	 * model's source class. A null metaphor adds no parameters, but a non-null one is expected to
	 * have a parameters element.
	 */
	private void analyzeParameter(Metaphor metaphor, RuleProjectProperties projectProperties,
			RuleSetProperties ruleSetProperties) throws JAXBException, RuleProjectContentRetrievalException {
		if (metaphor != null) {
			List<Parameter> parameterList = metaphor.getParameters().getParameter();
			for (Parameter parameter : parameterList) {
				String dataModelPath = parameter.getModel();

				byte[] dataModelContent = this.ruleProjectContentHandler.getDataModelContentByName(dataModelPath);
				DeftemplateModel deftemplateModel = DataModelMarshallingUtil.getInstance()
						.getDeftemplateModelForInputStream(new ByteArrayInputStream(dataModelContent));

				String parameterName = parameter.getName();
				String className = deftemplateModel.getFromClass();

				ruleSetProperties.addParameterProperties(new RuleParameterProperties(parameterName, className));
			}
		}
	}

	/**
	 * The empty flag comes from whether the set had any metaphors at all.
	 */
	private static RuleSetProperties createRuleSetProperties(String ruleSetName, String jessModuleName,
			boolean isEmpty) {
		RuleSetProperties result = new RuleSetProperties();
		result.setRuleSetName(ruleSetName);
		result.setJessModuleName(jessModuleName);
		result.setEmpty(isEmpty);
		return result;
	}
	
	/**
	 * Encodes the properties as they stand when called, so it should follow the rule set getters
	 * to include their rule sets. The file is named after the project, for example "proj" gives
	 * "proj.properties".
	 */
	@Override
	public RuleProjectContent getPropertiesFile() {
		byte[] xmlEncodedProperties = RuleArchivePropertiesCoder.encodeProperties(this.ruleProjectProperties);
		String propertyFilePath =  this.ruleProjectProperties.getProjectName().concat(".properties");
		return new RuleProjectContent(propertyFilePath, xmlEncodedProperties);
	}

	/**
	 * Returns the live shared object rather than a copy, so subclasses see and can change the same
	 * properties that `getPropertiesFile` encodes.
	 */
	protected RuleProjectProperties getRuleProjectProperties() {
		return this.ruleProjectProperties;
	}
}
