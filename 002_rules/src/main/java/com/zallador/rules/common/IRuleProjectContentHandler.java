/*
 * Declares the operations a rule project store offers to Java code: building RuleProjectContent
 * entries, reading assets by path or by kind, and adding, deleting and flushing changes. Reads
 * signal failure with RuleProjectContentRetrievalException and writes with RulesException. Most
 * asset kinds come with a get and a retrieve variant that share the same signature. Class path
 * URLs are held through a setter and getter pair.
 */
package com.zallador.rules.common;

import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.export.res.RuleProjectResourceFinder;
import com.zallador.rules.version.RulesVersion;

import java.net.URL;
import java.util.List;

/**
 * Exposes the methods needed for accessing rule project files from java code.
 */
public interface IRuleProjectContentHandler
{
	RuleProjectResourceFinder getResourceFinder();
	
	/**
	 * The two overloads differ only in whether a separate path is supplied alongside the file
	 * name.
	 */
	RuleProjectContent createRuleProjectContent(String fileName, byte[] content, CommonRuleAssetType commonRuleAssetType);
	RuleProjectContent createRuleProjectContent(String fileName, String path, byte[] content, CommonRuleAssetType commonRuleAssetType);
	
	
	RuleProjectContent getRuleAssetByName(String fullPath) throws RuleProjectContentRetrievalException; // Grabs a rule asset

	List<RuleProjectContent> getAllRuleAssetContents() throws RuleProjectContentRetrievalException;
	
	/**
	 * Unlike getRuleAssetByName, this method, getDataModelContentByName and getActionContentByName
	 * return raw bytes, not a RuleProjectContent wrapper.
	 */
	byte[] getDecisionEntityContentByName(String fullPath)  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> getDecisionEntitiesByRuleSet(String ruleSetFullPath) throws RuleProjectContentRetrievalException;
	byte[] getDataModelContentByName(String fullPath)  throws RuleProjectContentRetrievalException;
	byte[] getActionContentByName(String fullPath)  throws RuleProjectContentRetrievalException;

	List<RuleProjectContent> getEventRules()  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> retrieveEventRules()  throws RuleProjectContentRetrievalException;

	List<RuleProjectContent> getDecisionTables()  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> retrieveDecisionTables()  throws RuleProjectContentRetrievalException;
	
	List<RuleProjectContent> getDecisionTrees()  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> retrieveDecisionTrees()  throws RuleProjectContentRetrievalException;
	
	List<RuleProjectContent> getActions()  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> retrieveActions()  throws RuleProjectContentRetrievalException;
	
	List<RuleProjectContent> getDataModels()  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> retrieveDataModels()  throws RuleProjectContentRetrievalException;
	
	List<RuleProjectContent> getRuleSets()  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> retrieveRuleSets()  throws RuleProjectContentRetrievalException;
	
	List<RuleProjectContent> getJavaSourceFiles()  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> retrieveJavaSourceFiles()  throws RuleProjectContentRetrievalException;
	
	List<RuleProjectContent> getJavaClassFiles(boolean permissive)  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> retrieveJavaClassFiles(boolean permissive)  throws RuleProjectContentRetrievalException;

	List<RuleProjectContent> getJessMLFiles()  throws RuleProjectContentRetrievalException;
	List<RuleProjectContent> retrieveJessMLFiles()  throws RuleProjectContentRetrievalException;

	/**
	 * This overload of getJessMLFiles also takes a class name.
	 */
	List<RuleProjectContent> getJessMLFiles(final String className)  throws RuleProjectContentRetrievalException;
	
	/**
	 * Returns a RulesVersion object, while the next method returns the schema version as a
	 * RuleProjectContent entry.
	 */
	RulesVersion getSchemaVersion()  throws RuleProjectContentRetrievalException;
	RuleProjectContent getSchemaVersionContent()  throws RuleProjectContentRetrievalException;

	String getProjectName();

	/**
	 * Adds a resource (along with its contents).
	 * 
	 * @param ruleProjectContent
	 * @throws RulesException
	 */
	void addResource(RuleProjectContent ruleProjectContent)  throws RulesException;
	/**
	 * Unlike addResource, this declares no checked exception, so callers have no RulesException to
	 * handle.
	 */
	void addClassFile(final String fullPath, final byte[] content);

	// Deletes a resource
	void deleteResource(CommonRuleAssetType assetType, String fullPath)  throws RulesException;

	// Push pending changes
	void flush()  throws RulesException;

	void resetCache();

	public String getJavaSrcFolder();
	
	public String getJavaBinFolder();
	
	
	/**
	 * Stores the URLs that getClassPathURLs hands back.
	 */
	void setClassPathURLs(URL[] urls);

	public URL[] getClassPathURLs();

	List<String> getDataModelPaths()  throws RuleProjectContentRetrievalException;
	
	public String getFullPath(final RuleProjectContent ruleProjectContent);

	/**
	 * Takes a base folder and an extension and returns the matching entries. Like the other reads,
	 * it is declared to fail with the retrieval exception.
	 */
	List<RuleProjectContent> findFiles(String baseFolder, String extension)  throws RuleProjectContentRetrievalException;
}
