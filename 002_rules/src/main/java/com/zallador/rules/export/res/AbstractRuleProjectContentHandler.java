/*
 * Reads a rule project's assets for subclasses that supply the actual retrieval. Each asset list
 * is fetched once through its retrieve method, cached in a field, and handed out as a fresh
 * ArrayList copy; resetCache clears these caches so the next getter fetches again. Lookups by path
 * match the request against cached entries by suffix. Rule-set lookups parse the rule set file
 * into entries and resolve each one through getRuleAssetByName. New contents get their folder and
 * extension from the resource finder, while added and deleted resources are recorded in concurrent
 * maps.
 */
package com.zallador.rules.export.res;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.ruleset.RuleSetEntry;
import com.zallador.rules.ruleset.RuleSetHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Abstract base class for content handler access to Rule Projects. The default
 * constructor initializes the resource maps for added and deleted resources.
 * The initialization of the full Rule Project content and the retrieval of the
 * single asset lists are delegated to abstract methods.
 */
public abstract class AbstractRuleProjectContentHandler implements IRuleProjectContentHandler {

    /**
     * The name of the rule project
     */
    protected String            projectName;

    /**
     * Per-type caches: null means not loaded yet. Each is filled by its getter and cleared by
     * resetCache.
     */
    private List<RuleProjectContent> dataModels;
    private List<RuleProjectContent> actions;
    private List<RuleProjectContent> decisionTables;
    private List<RuleProjectContent> decisionTrees;
    private List<RuleProjectContent> eventRules;
    private List<RuleProjectContent> ruleSets;
    private List<RuleProjectContent> javaSourceFiles;
    private List<RuleProjectContent> javaClassFiles;
    private List<RuleProjectContent> jessMLFiles;

    /**
     * Cleared by resetCache together with the list caches.
     */
    private RuleProjectContent       versionContent;

    /**
     * Map containing all added resources
     */
    protected Map<String, RuleProjectContent> addedResources;

    /**
     * Map containing all deleted resources
     */
    protected Map<String, CommonRuleAssetType> deletedResources;

    /**
     * The URLs of the class path where to retrieve needed resources
     */
    private URL                 classPathURLs[] = new URL[0];

    /**
     * Engine that determines the resources' paths based on their extension
     */
    protected RuleProjectResourceFinder resourceFinder;

    /**
     * Constructor
     * 
     * @param pProjectName the project name
     */
    protected AbstractRuleProjectContentHandler(
            final String pProjectName) {
        this.projectName = pProjectName;
        // Concurrent maps let addResource and deleteResource run from several threads; they reject
        // null keys and values with a NullPointerException.
        this.addedResources = new ConcurrentHashMap<String, RuleProjectContent>();
        this.deletedResources = new ConcurrentHashMap<String, CommonRuleAssetType>();
    }

    /**
     * Constructor
     * 
     * @param pProjectName the project name
     * @param pResourceFinder the Rule Project resource finder
     */
    protected AbstractRuleProjectContentHandler(
            final String pProjectName,
            final RuleProjectResourceFinder pResourceFinder) {
        this(pProjectName);
        // The one-argument constructor leaves resourceFinder null, and both
        // createRuleProjectContent overloads dereference it, so only handlers built here can
        // create contents.
        this.resourceFinder = pResourceFinder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RuleProjectResourceFinder getResourceFinder() {
        return this.resourceFinder;
    }

    /**
     * Read the rule assets from the source folders of a Rule Project and store
     * their content in the according fields.
     */
    protected abstract void initializeContent() throws RuleProjectContentRetrievalException;

    /**
     * {@inheritDoc}
     */
    @Override
    public RuleProjectContent createRuleProjectContent(
            final String pAssetName, 
            final byte[] pContent,
            final CommonRuleAssetType pAssetType) {
        checkIfAssetNameContainsPath(pAssetName);
        // An empty package adds no subfolder, so the path is just the asset type's folder.
        return createRuleProjectContent(pAssetName, "", pContent, pAssetType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RuleProjectContent createRuleProjectContent(
            final String pAssetName, 
            final String pPathOrPackage, 
            final byte[] pContent, 
            final CommonRuleAssetType pAssetType) {
        checkIfAssetNameContainsPath(pAssetName);
        String folderForAssetType = this.resourceFinder.getPathForAssetType(pAssetType);
        // Example: package "a.b.c" with asset type folder "Data Models" becomes "a\b\c" on
        // Windows, concat gives "Data Models\a\b\c", and the next line turns it into "Data
        // Models/a/b/c".
        String assetSubFolder = StringUtils.replace(pPathOrPackage, ".", File.separator);
        String pathForAsset = FilenameUtils.concat(folderForAssetType, assetSubFolder);
        // Forward slashes keep the stored path the same on every platform, matching the lookups
        // that also normalize with separatorsToUnix.
        pathForAsset = FilenameUtils.separatorsToUnix(pathForAsset);
        String extensionForAssetType = this.resourceFinder.getExtensionForAssetType(pAssetType);
        RuleProjectContent result = new RuleProjectContent(pAssetName, pathForAsset,
                extensionForAssetType, pContent, pAssetType);
        return result;
    }

    private static void checkIfAssetNameContainsPath(final String pAssetName) {
        // Both separator styles are rejected so that any folder part can only come from
        // pPathOrPackage; a null name fails with a NullPointerException.
        if (((pAssetName.indexOf('/') >= 0) || (pAssetName.indexOf('\\') >= 0))) {
            throw new IllegalArgumentException(
                    "Argument assetName must not contain a path: " + pAssetName);
        }
    }

    /**
     * Creates a rule project content object whose path is relative to the
     * given project base path.
     * 
     * @param pProjectBasePath the base path of the project
     * @param pAssetAbsolutePath absolute path to asset
     * @param pContent actual asset content
     * @param pAssetType type of asset
     * @return Rule Project content
     */
    protected static RuleProjectContent createRuleArchiveContent(
            final String pProjectBasePath,
            final String pAssetAbsolutePath, 
            final byte[] pContent,
            final CommonRuleAssetType pAssetType) {
        // Keeps the text after the last occurrence of the base path, e.g. base "/ws/proj" and
        // "/ws/proj/Actions/a.action" give "/Actions/a.action" with its leading slash. If the base
        // path does not occur at all, the result is the empty string.
        String assetProjectRelativePath = StringUtils.substringAfterLast(pAssetAbsolutePath,
                pProjectBasePath);
        assetProjectRelativePath = FilenameUtils.separatorsToUnix(assetProjectRelativePath);
        return new RuleProjectContent(assetProjectRelativePath, pContent, pAssetType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getDecisionEntityContentByName(
            final String pDecisionEntityPath)
            throws RuleProjectContentRetrievalException {
        
        // Searches decision tables, then trees, then event rules, and returns the first entry
        // whose normalized path is a suffix of the request, so an earlier group wins when several
        // would match.
        for (RuleProjectContent decisionEntityContent : getDecisionTables()) {
            if (pDecisionEntityPath.endsWith(FilenameUtils.separatorsToUnix(decisionEntityContent.getPath()))) {
               return decisionEntityContent.getContent();
            }
        }
        for (RuleProjectContent decisionEntityContent : getDecisionTrees()) {
            if (pDecisionEntityPath.endsWith(FilenameUtils.separatorsToUnix(decisionEntityContent.getPath()))) {
               return decisionEntityContent.getContent();
            }
        }
        
        for (RuleProjectContent decisionEntityContent : getEventRules()) {
            if (pDecisionEntityPath.endsWith(FilenameUtils.separatorsToUnix(decisionEntityContent.getPath()))) {
               return decisionEntityContent.getContent();
            }
        }
        // Unlike the data model and action lookups, which return null, a path that matches nothing
        // here throws.
        throw new RuleProjectContentRetrievalException(pDecisionEntityPath);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public List<RuleProjectContent> getDecisionEntitiesByRuleSet(
    		final String pRuleSetName)
    		throws RuleProjectContentRetrievalException {
    	
        // Stays empty when no rule set has the requested name.
        List<RuleProjectContent> result = new ArrayList<RuleProjectContent>();
        
        RuleProjectContent ruleSet = null;

        for (RuleProjectContent ruleSetContents : getRuleSets()) {
            // Compares against the second path segment; the first rule set with that name is used.
            if (pRuleSetName.equals(getRuleSetName(ruleSetContents))) {
            	ruleSet = ruleSetContents;
				break;
			}
        }
        
        // Read the entries of the matching rule set
        if(ruleSet != null){
        	result = getDecisionEntitiesByRuleSet(ruleSet);
        }
        
        return result;
    }

	/**
	 * Determines the rule set name from the path of a rule set content.
	 * 
	 * @param ruleSetContents the rule set content
	 * @return the name of the rule set
	 */
	public static String getRuleSetName(RuleProjectContent ruleSetContents) {
		String ruleSetContentsPath = ruleSetContents.getPath();
		// Example: "Rule Sets/Pricing/Pricing.ruleset" splits into ["Rule Sets", "Pricing",
		// "Pricing.ruleset"], giving "Pricing". A path with no "/" has no index 1 and throws
		// ArrayIndexOutOfBoundsException.
		String [] folders = ruleSetContentsPath.split("/");
		
		// Rule Sets/<RuleSetName>/<RuleSetName>.ruleset
		// ruleSetName is 2nd element
		return folders[1];
	}

	/**
	 * Parses the rule set bytes with RuleSetHelper and resolves each entry path through
	 * getRuleAssetByName in entry order. A failed resolution propagates and discards the partial
	 * list.
	 */
	private List<RuleProjectContent> getDecisionEntitiesByRuleSet(RuleProjectContent ruleSetPropertyFile) throws RuleProjectContentRetrievalException {
	    List<RuleProjectContent> result = new ArrayList<RuleProjectContent>();

		// Construct a new input stream from the byte array.
	    ByteArrayInputStream inputStream = new ByteArrayInputStream(ruleSetPropertyFile.getContent());
    	RuleSetHelper ruleSetHelper = new RuleSetHelper(inputStream);
		RuleSetEntry[] entries = ruleSetHelper.getEntries();
		for (RuleSetEntry entry : entries) {
			result.add(getRuleAssetByName(entry.getPath()));
		}
		
		return result;
	}
    
    /* (non-Javadoc)
     * @see com.zallador.rules.common.IRuleProjectContentHandler#getDataModelContentByName(java.lang.String)
     */
    @Override
    public byte[] getDataModelContentByName(
            final String pDataModelPath)
            throws RuleProjectContentRetrievalException {
        return getModelContent(pDataModelPath);
    }

    private byte[] getModelContent(
            final String pDataModelPath)
            throws RuleProjectContentRetrievalException {
        // Null is returned when no data model path is a suffix of the request; otherwise the first
        // match wins.
        byte[] result = null;
        for (RuleProjectContent dataModelContent : getDataModels()) {
            if (pDataModelPath.endsWith(FilenameUtils.separatorsToUnix(dataModelContent.getPath()))) {
                result = dataModelContent.getContent();
                break;
            }
        }
        return result;
    }

    @Override
    public List<RuleProjectContent> getDataModels()
            throws RuleProjectContentRetrievalException {
        // If retrieveDataModels throws, the field stays null, so the next call tries again. The
        // same holds for every lazy getter below.
        if (this.dataModels == null) {
            this.dataModels = retrieveDataModels();
        }
        // A copy is returned so that callers cannot change the cached list. The same holds for
        // every lazy getter below.
        return new ArrayList<RuleProjectContent>(dataModels);
    }
    
    @Override
    public List<RuleProjectContent> getActions()
            throws RuleProjectContentRetrievalException {
        if (this.actions == null) {
            this.actions = retrieveActions();
        }
        return new ArrayList<RuleProjectContent>(actions);
    }
    
    @Override
    public List<RuleProjectContent> getDecisionTables()
        throws RuleProjectContentRetrievalException {
        if (this.decisionTables == null) {
            this.decisionTables = retrieveDecisionTables();
        }
        return new ArrayList<RuleProjectContent>(decisionTables);
    }

    
    @Override
    public List<RuleProjectContent> getDecisionTrees()
        throws RuleProjectContentRetrievalException {
        if (this.decisionTrees == null) {
            this.decisionTrees = retrieveDecisionTrees();
        }
        return new ArrayList<RuleProjectContent>(decisionTrees);
    }

    @Override
    public List<RuleProjectContent> getEventRules()
            throws RuleProjectContentRetrievalException {
        if (this.eventRules == null) {
            this.eventRules = retrieveEventRules();
        }
        return new ArrayList<RuleProjectContent>(eventRules);
    }
    
    @Override
    public List<RuleProjectContent> getJavaSourceFiles()
            throws RuleProjectContentRetrievalException {
        if (this.javaSourceFiles == null) {
            this.javaSourceFiles = retrieveJavaSourceFiles();
        }
        return new ArrayList<RuleProjectContent>(javaSourceFiles);
    }
    
    @Override
    public List<RuleProjectContent> getJavaClassFiles(boolean isProjectRelative)
            throws RuleProjectContentRetrievalException {
        // The flag only counts on the call that fills the cache; later calls return that list
        // whatever they pass, until resetCache.
        if (this.javaClassFiles == null) {
            this.javaClassFiles = retrieveJavaClassFiles(isProjectRelative);
        }
        return new ArrayList<RuleProjectContent>(javaClassFiles);
    }
    
    @Override
    public List<RuleProjectContent> getJessMLFiles()
            throws RuleProjectContentRetrievalException {
        if (this.jessMLFiles == null) {
            this.jessMLFiles = retrieveJessMLFiles();
        }
        return new ArrayList<RuleProjectContent>(jessMLFiles);
    }
    
    @Override
    public List<RuleProjectContent> getRuleSets()
    		throws RuleProjectContentRetrievalException {
        if (this.ruleSets == null) {
            this.ruleSets = retrieveRuleSets();
        }
        return new ArrayList<RuleProjectContent>(ruleSets);
    }

    /* (non-Javadoc)
     * @see com.zallador.rules.common.IRuleProjectContentHandler#getJessMLFiles(java.lang.String)
     */
    @Override
    public List<RuleProjectContent> getJessMLFiles(String rulesetName) throws RuleProjectContentRetrievalException {
        // Example: "Pricing" gives "Rule Sets/Pricing". Appending "/" in the check keeps files
        // under "Rule Sets/PricingOld" from matching.
        String folderName = FilenameUtils.concat("Rule Sets", rulesetName);
        folderName = FilenameUtils.separatorsToUnix(folderName);
        List<RuleProjectContent> contents = new ArrayList<RuleProjectContent>();
        for (RuleProjectContent content : getJessMLFiles()) {
            if (FilenameUtils.separatorsToUnix(content.getPath()).startsWith(folderName + "/")) {
                contents.add(content);
            }
        }
        return contents;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getActionContentByName(
            String pActionPath)
            throws RuleProjectContentRetrievalException {
        byte[] result = null;
        // getActions already stores the list in the field, so the loop can read it directly. Here
        // the cached path is compared without converting separators.
        if (this.actions == null) {
            this.actions = getActions();
        }
        for (RuleProjectContent actionContent : actions) {
            if (pActionPath.endsWith(actionContent.getPath())) {
                result = actionContent.getContent();
                break;
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addResource(
            final RuleProjectContent pResource) {
        // Keyed by path, so a later resource with the same path replaces the earlier one.
        this.addedResources.put(pResource.getPath(), pResource);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteResource(
            final CommonRuleAssetType pType, 
            final String pResourceName) {
        // Keyed by name, so deleting the same name again only replaces its recorded type.
        this.deletedResources.put(pResourceName, pType);
    }

    /**
     * Determine the according Rule Project asset type based on a given full
     * paths extension.
     * 
     * @param pRuleAssetPath the paths extension to be used for the asset type
     *            determination
     * @return the asset type according to pRuleAssetPath
     */
    protected static CommonRuleAssetType determineAssetType(
            final String pRuleAssetPath) {
        // MISC is the result for a missing or unknown extension. The comparison is case-sensitive,
        // so "x.ACTION" stays MISC and only "jessML" exactly maps to the JessML type.
        CommonRuleAssetType assetType = CommonRuleAssetType.MISC;
        String fileExtension = FilenameUtils.getExtension(pRuleAssetPath);
        if ("action".equals(fileExtension)) {
            assetType = CommonRuleAssetType.ACTION;
        } else if ("datamodel".equals(fileExtension)) {
            assetType = CommonRuleAssetType.DATA_MODEL;
        } else if ("actiondatamodel".equals(fileExtension)) {
            assetType = CommonRuleAssetType.ACTION_DATA_MODEL;
        } else if ("decisiontable".equals(fileExtension)) {
            assetType = CommonRuleAssetType.DECISION_TABLE;
        } else if ("decisiontree".equals(fileExtension)) {
            assetType = CommonRuleAssetType.DECISION_TREE;
        } else if ("eventrule".equals(fileExtension)) {
            assetType = CommonRuleAssetType.EVENT_RULE;
        } else if ("jessML".equals(fileExtension)) {
            assetType = CommonRuleAssetType.DECISION_TABLE_JESS_ML;
        } else if ("ruleset".equals(fileExtension)) {
            assetType = CommonRuleAssetType.RULE_SET;
        } else if ("version".equals(fileExtension)) {
            assetType = CommonRuleAssetType.PROJECT_VERSION;
        } else if ("class".equals(fileExtension)) {
            assetType = CommonRuleAssetType.DATA_MODEL_CLASS;
        } else if ("java".equals(fileExtension)) {
            assetType = CommonRuleAssetType.DATA_MODEL_JAVA_SOURCE;
        }
        return assetType;
    }
    
    /* (non-Javadoc)
     * @see com.zallador.rules.common.IRuleProjectContentHandler#getProjectName()
     */
    @Override
    public String getProjectName() {
        return projectName;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setClassPathURLs(
            final URL[] pURLs) {
        // Stores a copy, so later changes to the caller's array have no effect; a null array
        // throws a NullPointerException.
        this.classPathURLs = pURLs.clone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URL[] getClassPathURLs() {
        // Returns a copy so that callers cannot alter the stored URLs.
        return classPathURLs.clone();
    }
    
    /* (non-Javadoc)
     * @see com.zallador.rules.common.IRuleProjectContentHandler#getAddedResources()
     */
    public final Map<String, RuleProjectContent> getAddedResources() {
        // Returns the live map rather than a copy, so changes made through it affect this handler.
        return addedResources;
    }
    
    /* (non-Javadoc)
     * @see com.zallador.rules.common.IRuleProjectContentHandler#getDeletedResources()
     */
    public final Map<String, CommonRuleAssetType> getDeletedResources() {
        return deletedResources;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only the project name appears in the output.
        return new ToStringBuilder(this).append(this.projectName).toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getDataModelPaths() throws RuleProjectContentRetrievalException {
        List<String> paths = new ArrayList<String>();
        for (RuleProjectContent content : getDataModels()) {
            // Entries of any other asset type in the data model list are skipped.
            if (content.getAssetType().equals(CommonRuleAssetType.DATA_MODEL)) {
                paths.add(getFullPath(content));
            }
        }
        return paths;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getFullPath(RuleProjectContent content) {
        // Example: project "P" and path "Data Models/m.datamodel" give "/P/Data
        // Models/m.datamodel".
        return "/" + getProjectName() + "/" + content.getPath();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<RuleProjectContent> getAllRuleAssetContents()
            throws RuleProjectContentRetrievalException {
        List<RuleProjectContent> allContents = new ArrayList<RuleProjectContent>();
        // The version content comes first when present, followed by the lists in a fixed order.
        RuleProjectContent projectVersionContent = getSchemaVersionContent();
        if (projectVersionContent != null) {
            allContents.add(projectVersionContent);
        }
        
        allContents.addAll(getActions());
        allContents.addAll(getDataModels());
        allContents.addAll(getDecisionTables());
        allContents.addAll(getDecisionTrees());
        allContents.addAll(getEventRules());
        allContents.addAll(getJavaSourceFiles());
        // Asks for project-relative class files, but if the cache was already filled by a call
        // with false, that list is returned instead.
        allContents.addAll(getJavaClassFiles(true));
        allContents.addAll(getJessMLFiles());
        allContents.addAll(getRuleSets());
        return allContents;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RuleProjectContent getSchemaVersionContent() {
        if (versionContent == null) {
            try {
                // The lookup runs on each call and its result is not stored in versionContent; a
                // retrieval failure means there is no version content and null is returned.
                return getRuleAssetByName(".version");
            }
            catch (RuleProjectContentRetrievalException e) {
                // No version content available.
            }
        }
        
        return versionContent;
    }

    @Override
    public void resetCache() {
        // Only the asset caches are cleared; the added and deleted resource maps keep their
        // entries.
        this.dataModels = null;
        this.actions = null;
        this.decisionTables = null;
        this.decisionTrees = null;
        this.eventRules = null;
        this.ruleSets = null;
        this.javaSourceFiles = null;
        this.javaClassFiles = null;
        this.jessMLFiles = null;
        this.versionContent = null;
    }
}
