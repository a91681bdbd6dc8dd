package com.zallador.rules.runtime.info;

import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.exception.RuleProjectDoesNotExistException;
import com.zallador.rules.runtime.exception.RuleSetDoesNotExistException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the rule projects stored under the base path and of the deployed ones with their
 * project managers. Projects are keyed by ProjectInformation, that is by project name.
 */
public class RESInfoFacade {

	private final Map<ProjectInformation, ProjectInformation> storedProjects = new ConcurrentHashMap<>();

	private final Map<ProjectInformation, IRuleProjectManager> deployedProjects = new ConcurrentHashMap<>();

	/**
	 * Registers a stored project; an entry of the same project is replaced, so the latest details
	 * (version, deployment data) are kept.
	 */
	public void addStoredProject(String sessionId, ProjectInformation projectInformation) {
		storedProjects.remove(projectInformation);
		storedProjects.put(projectInformation, projectInformation);
	}

	public void removeStoredProject(String sessionId, ProjectInformation projectInformation) {
		storedProjects.remove(projectInformation);
	}

	/**
	 * @return a copy of the stored projects
	 */
	public Set<ProjectInformation> getStoredProjects(String sessionId) {
		return new HashSet<>(storedProjects.values());
	}

	public boolean isProjectStored(ProjectInformation projectInformation) {
		return storedProjects.containsKey(projectInformation);
	}

	/**
	 * Registers a deployed project under the project information its archive holds.
	 */
	public void addDeployedProject(String sessionId, IRuleProjectManager ruleProjectManager) {
		ProjectInformation projectInformation = ruleProjectManager.getProjectInformation(sessionId);
		deployedProjects.remove(projectInformation);
		deployedProjects.put(projectInformation, ruleProjectManager);
	}

	public void removeDeployedProject(String sessionId, ProjectInformation projectInformation) {
		deployedProjects.remove(projectInformation);
	}

	/**
	 * @return a copy of the project information of the deployed projects
	 */
	public Set<ProjectInformation> getDeployedProjects(String sessionId) {
		return new HashSet<>(deployedProjects.keySet());
	}

	/**
	 * @throws RuleProjectDoesNotExistException if the project is not deployed
	 */
	public IRuleProjectManager getDeployedProject(ProjectInformation projectInformation)
			throws RuleProjectDoesNotExistException {
		IRuleProjectManager ruleProjectManager = deployedProjects.get(projectInformation);
		if (ruleProjectManager == null) {
			throw new RuleProjectDoesNotExistException(String.valueOf(projectInformation));
		}
		return ruleProjectManager;
	}

	public boolean isProjectDeployed(ProjectInformation projectInformation) {
		return deployedProjects.containsKey(projectInformation);
	}

	/**
	 * @throws RuleProjectDoesNotExistException if the project is not deployed
	 * @throws RuleSetDoesNotExistException if the project has no rule set of that name
	 */
	public RuleSetProperties getRuleSetByProjectAndName(String sessionId, ProjectInformation projectInformation,
			String ruleSetName) throws RuleProjectDoesNotExistException, RuleSetDoesNotExistException {
		return getDeployedProject(projectInformation).getRuleSetByName(sessionId, ruleSetName);
	}
}
