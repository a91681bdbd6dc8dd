/*
 * Holds the assets of a generated rule project in memory so that the archive builder can read them
 * back. The constructor copies the decision table, data model and action lists and registers each
 * entry, plus the master rule set, with the base class. Resources added later go through the
 * addResource override, which sorts Java sources, class files, Jess ML files and action data model
 * sources into their own lists. Most retrieve methods return fresh copies of these lists.
 */
package com.zallador.rules.v2.builder;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.AbstractRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.export.res.RuleProjectResourceFinder;
import com.zallador.rules.version.RulesVersion;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;

/**
 * Rule project content handler that keeps its elements in memory.
 */
public class V2RuleProjectContentHandler extends AbstractRuleProjectContentHandler {

    /**
     * Copies of the constructor's lists, so later changes by the caller to its own lists do not
     * show here.
     */
    private List<RuleProjectContent> decisionTables;
    private List<RuleProjectContent> dataModels;
    private List<RuleProjectContent> actions;
    private RuleProjectContent masterRuleSet;

    /**
     * Start empty and are filled only by addResource and addClassFile, according to asset type.
     */
    private ArrayList<RuleProjectContent> javaSourceFiles = new ArrayList<>();
    private ArrayList<RuleProjectContent> javaClassFiles = new ArrayList<>();
    private ArrayList<RuleProjectContent> jessMLFiles = new ArrayList<>();
    private ArrayList<RuleProjectContent> actionDataModelJavaSources = new ArrayList<>();

    /**
     * Creates a new instance.
     *
     * @param projectName the name of the project
     * @param finder The resource finder.
     * @param decisionTables The decision table files.
     * @param dataModels The data model files.
     * @param actions The action files.
     * @param ruleSet The rule set file.
     * @param classPaths The class paths.
     */
    public V2RuleProjectContentHandler(String projectName, //
            RuleProjectResourceFinder finder, //
            List<RuleProjectContent> decisionTables, List<RuleProjectContent> dataModels, List<RuleProjectContent> actions, RuleProjectContent ruleSet, URL[] classPaths) {
        super(projectName, finder);
        super.setClassPathURLs(classPaths);
        this.decisionTables = new ArrayList<>(decisionTables);
        this.dataModels = new ArrayList<>(dataModels);
        this.actions = new ArrayList<>(actions);
        this.masterRuleSet = ruleSet;
        // super.addResource is called explicitly so these assets skip the override below, whose
        // switch throws for any asset type other than its four cases.
        decisionTables.forEach(resource -> super.addResource(resource));
        dataModels.forEach(resource -> super.addResource(resource));
        actions.forEach(resource -> super.addResource(resource));
        super.addResource(ruleSet);
    }

    /**
     * Not implemented.
     *
     * @return null
     */
    public RuleProjectContent createRuleProjectContent(String assetName, byte[] content, CommonRuleAssetType assetType) {
        // Returns null for every input; nothing is created or registered.
        return null;
    }

    @Override
    public void addResource(RuleProjectContent resource) {
        // A null resource skips the sorting and is still passed on to the base class.
        if (resource != null) {
            switch (resource.getAssetType()) {
                case DATA_MODEL_JAVA_SOURCE:
                    javaSourceFiles.add(resource);
                    break;
                case DATA_MODEL_CLASS:
                    javaClassFiles.add(resource);
                    break;
                case DECISION_TABLE_JESS_ML:
                    jessMLFiles.add(resource);
                    break;
                case ACTION_DATA_MODEL_JAVA_SOURCE:
                    actionDataModelJavaSources.add(resource);
                    break;
                // Any other type is rejected before super.addResource runs, so such a resource is
                // never registered.
                default:
                    throw new NotImplementedException("needs support for: " + resource.getAssetType());
            }

        }
        super.addResource(resource);
    }

    /**
     * Does nothing, so content comes only from the constructor and the add methods.
     */
    protected void initializeContent() {
        // overriding!
    }

    public RuleProjectContent getRuleAssetByName(final String ruleAssetPath) {
        // Lookup is by exact path key; an unknown path throws instead of returning null.
        if (addedResources.containsKey(ruleAssetPath)) {
            return addedResources.get(ruleAssetPath);
        } else {
            throw new IllegalArgumentException(ruleAssetPath + " not found in addedResources.");
        }
    }

    /**
     * Not implemented.
     *
     * @return Empty list.
     */
    public List<RuleProjectContent> retrieveEventRules() {
        return Collections.<RuleProjectContent>emptyList();
    }

    public List<RuleProjectContent> retrieveDecisionTables() {
        return new ArrayList<>(decisionTables);
    }

    /**
     * Not implemented.
     *
     * @return Empty list.
     */
    public List<RuleProjectContent> retrieveDecisionTrees() {
        return Collections.<RuleProjectContent>emptyList();
    }

    /**
     * Returns the internal list itself rather than a copy, so changes made by the caller change
     * this handler's actions.
     */
    public List<RuleProjectContent> retrieveActions() {
        return actions;
    }

    public List<RuleProjectContent> retrieveDataModels() {
        return new ArrayList<>(dataModels);
    }

    public List<RuleProjectContent> retrieveRuleSets() {
        // Arrays.asList gives a fixed-size list holding just the master rule set.
        return Arrays.asList(masterRuleSet);
    }

    public List<RuleProjectContent> retrieveJavaSourceFiles() {
        return new ArrayList<>(javaSourceFiles);
    }

    public List<RuleProjectContent> retrieveJessMLFiles() {
        return new ArrayList<>(jessMLFiles);
    }

    public RulesVersion getSchemaVersion() {
        return RulesVersion.VERSION;
    }

    public void addClassFile(String className, byte[] classFileContent) {
        // Dots become slashes, so "a.b.C" maps to the path "a/b/C.class".
        String classNameAsPath = StringUtils.replace(className, ".", "/") + ".class";
        RuleProjectContent ruleProjectContent = new RuleProjectContent(classNameAsPath, classFileContent, CommonRuleAssetType.MISC);
        // Written straight into addedResources and javaClassFiles, bypassing addResource, whose
        // switch would throw for the MISC type.
        this.addedResources.put(ruleProjectContent.getPath(), ruleProjectContent);
        this.javaClassFiles.add(ruleProjectContent);
    }

    public void flush() {
    }

    public String getJavaSrcFolder() {
        return "src";
    }

    public String getJavaBinFolder() {
        return "bin";
    }

    /**
     * The flag is ignored; the same copy is returned either way.
     */
    public List<RuleProjectContent> retrieveJavaClassFiles(boolean isProjectRelative) {
        return new ArrayList<>(javaClassFiles);
    }

    /**
     * Returns an empty list whatever folder or extension is given.
     */
    public List<RuleProjectContent> findFiles(String projectFolder, String extension) throws RuleProjectContentRetrievalException {
        // not implemented
        return Collections.emptyList();
    }
}
