package com.zallador.rules.runtime;

import com.zallador.rules.export.res.properties.EventTypeProperties;
import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.exception.EventTypeIsNotSupportedException;
import com.zallador.rules.runtime.exception.RuleSetDoesNotExistException;

import java.util.List;
import java.util.Set;

/**
 * Per-project view of one deployed rule archive: its rule sets, event types, JESS files, used
 * rules features and the class loader for the rule JAR. Most lookups are keyed by the
 * ruleArchiveName.
 */
public interface IRuleProjectManager {

    /**
     * Returns information about the deployed ruleArchive.
     *
     * @param ruleArchiveName name of the ruleArchive (project.ruleArchiveName)
     * @return properties containing information
     */
    ProjectInformation getProjectInformation(String ruleArchiveName);

    /**
     * Returns set of rulesFeatures used by ruleArchive.
     *
     * @param ruleArchiveName name of the ruleArchive (project.ruleArchiveName)
     * @return set of rulesFeatures
     */
    Set<RulesLicenseInfo.RulesFeature> getUsedRulesFeatures(String ruleArchiveName);

    /**
     * Return list of ruleSets contained in the project.
     *
     * @param ruleArchiveName name of the ruleArchive (project.ruleArchiveName)
     * @return list of ruleSet properties
     */
    List<RuleSetProperties> getRuleSets(String ruleArchiveName);

    /**
     * Returns ruleSet that has been specified.
     *
     * @param ruleArchiveName name of the ruleArchive (project.ruleArchiveName)
     * @param ruleSetName name of ruleSet to be returned
     * @return Properties of specified ruleSet
     */
    RuleSetProperties getRuleSetByName(String ruleArchiveName, String ruleSetName) throws RuleSetDoesNotExistException;

    /**
     * Creates or returns a ClassLoader for the uploaded rule JAR
     */
    ClassLoader getClassLoader();

    /**
     * Returns a List of all JESS files for this RuleArchive
     *
     * @param ruleArchiveName name of the ruleArchive (project.ruleArchiveName)
     * @return List of all JESS files (.clp)
     */
    List<String> getJessMLFileNames(String ruleArchiveName);

    /**
     * Retuns the unique identifier for the rule project
     *
     * @return unique identifier for the rule project
     */
    public String getUniqueJarName();

    /**
     * Return the properties of a given event type
     *
     * @param ruleArchiveName name of the ruleArchive (project.ruleArchiveName)
     * @param eventType The full java class name of the Java event
     */
    EventTypeProperties getEventPropertiesByName(String ruleArchiveName, String eventType) throws EventTypeIsNotSupportedException;
    
    /**
     * Closes this rule project, when the session has come to an end 
     *
     */
    void close(String sessionId);
    
    
    /**
     * RuleArchiveHandler.loadProject calls this right after construction, before the manager is
     * returned. close(sessionId) ends the session.
     */
    void init(String sessionId);
}
