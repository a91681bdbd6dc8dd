package com.zallador.rules.runtime;

import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.exception.RuleSetDoesNotExistException;

import java.net.URLClassLoader;
import java.util.List;
import java.util.Set;

/**
 * The manager for a rule project deployed at runtime.
 * Allows to access projects within the jar.
 */
public interface IRuleProjectManager
{

    /**
     * Retrieve the information of the project running.
     * @return the information of the project running
     */
    ProjectInformation getProjectInformation(String sessionId);

    /**
     * Returns the rules features used inside this project.
     * @return the rules features used inside this project
     */
    Set<RulesLicenseInfo.RulesFeature> getUsedRulesFeatures(String sessionId);

    /**
     * Retrieve the list of RuleSets included in a rule project.
     * @return the list of RuleSets included in a rule project
     */
    List<RuleSetProperties> getRuleSets(String sessionId);

    /**
     * Retrieve a RuleSet object by name.
     * @param ruleSetName name of the RuleSet to get
     * @return the object corresponding to the RuleSet
     * @throws RuleSetDoesNotExistException if there is no RuleSet with this name in the project
     */
    RuleSetProperties getRuleSetByName(String sessionId, String ruleSetName) throws RuleSetDoesNotExistException;
    
    /** Return the classloader for this rule project. */
	URLClassLoader getClassLoader();

    /**
     * Get a list of the JessML files which will be evaluated sequentially for stateless execution.
     *
     * @return list of JessML file names
     */
    List<String> getJessMLFileNames(String sessionId);
    
    /**
     * Closes resources used by this project.
     */
    void close(String sessionId);

    /**
     * @return the uniqueJarName for this Rule Manager.
     */
    String getUniqueJarName();
}
