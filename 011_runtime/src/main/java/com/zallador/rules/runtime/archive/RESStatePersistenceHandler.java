package com.zallador.rules.runtime.archive;

import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;
import com.zallador.rules.utils.log.NoLogTesting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the uniqueJarNames of deployed projects in a plain text file under the base path, one name
 * per line.
 */
class RESStatePersistenceHandler {


	/**
	 * This method permits to persist the project uniqueJarName
	 * information in a text file.
	 *
	 * @param sessionId The current session identifier.
	 * @param basePath The base path in which the archive will be saved.
	 * @param predeployedRuleProjectsInfo
	 *            the projects whose uniqueJarNames are persisted
	 */
	protected static void saveDeployedProjectsToFile(final String sessionId, final String basePath,
			Set<ProjectInformation> predeployedRuleProjectsInfo) {

		CoreLoggingHandler.getInstance().debug("2100", new Object[]{sessionId, basePath, predeployedRuleProjectsInfo});

		// FileWriter truncates the file, so each save replaces the whole store; an empty set
		// leaves an empty file, which loads back as an empty set.
		try (BufferedWriter persistentStoreWriter = createPersistentStoreFileWriter(basePath)) {
			// Names are collected first and written in a single call; their order follows the
			// set's iteration order, which loading does not depend on.
			StringBuffer tempBuffer = new StringBuffer();
			for (ProjectInformation projectInformation : predeployedRuleProjectsInfo) {
				tempBuffer.append(projectInformation.getUniqueJarName());
				tempBuffer.append('\n');
			}
			persistentStoreWriter.write(tempBuffer.toString());
		} catch (IOException e) {
			throw new RESCoreException("Cannot write to archive persistence store file.", e);
		}

		CoreLoggingHandler.getInstance().debug("2101", new Object[]{sessionId});
	}

	/**
	 * Wraps the whole responsibility of creating an archive persistence store file and its
	 * directory.
	 *
	 * @return A BufferedWriter to be able to write all info we need to be persisted.
	 */
	@NoLogTesting
	private static BufferedWriter createPersistentStoreFileWriter(final String basePath) {

		File persistentStore = new File(basePath + RuleProjectArchiveFacade.DEPLOYED_PROJECTS_PERSISTENT_FILE);
		try {
			// The folder and file are created only when the store file is missing; an existing
			// file is reused and overwritten.
			if (!persistentStore.exists()) {

				String folderName = basePath.concat(RuleProjectArchiveFacade.DEPLOYED_PROJECTS_SUBFOLDER);
				File folder = new File(folderName);
				boolean success = folder.isDirectory() || folder.mkdir();
				if (!success) {
					throw new RESCoreException(String.format("Cannot create archive folder [%s].", folderName));
				}

				success = persistentStore.createNewFile();
				if (!success) {
					throw new RESCoreException(String.format("Cannot create archive persistence store file [%s].",
							persistentStore.toString()));
				}
			}
		}

		catch (IOException e) {
			throw new RESCoreException(String.format("Cannot create archive persistence store file [%s].", persistentStore.toString()), e);
		}

		BufferedWriter result = null;
		if (persistentStore.exists()) {
			try {
				result = new BufferedWriter(new FileWriter(persistentStore));
			}
			catch (IOException e) {
				throw new RESCoreException(String.format("Cannot create FileWriter to archive persistence store file [%s].", persistentStore.toString()), e);
			}
		}

		return result;
	}

	/**
	 * Read the list of persisted uniqueJarNames.
	 *
	 * @param sessionId The current session identifier.
	 * @param basePath The base path to the deployed projects
	 * @return the set of persisted uniqueJarNames.
	 */
	protected static Set<String> loadDeployedProjectsFromFile(final String sessionId, final String basePath) {

		CoreLoggingHandler.getInstance().debug("0430", new Object[]{sessionId, basePath});

		Set<String> result = new HashSet<String>();
		// try-with-resources accepts a null resource and skips closing it, so a missing store file
		// yields an empty set rather than an error.
		try (BufferedReader persistentStoreReader = createPersistentStoreFileReader(basePath)) {
			// the reader can be null if the persistent store file does not exist
			if (persistentStoreReader != null) {
				String uniqueJarName;
				while ((uniqueJarName = persistentStoreReader.readLine()) != null) {
					// Blank lines are skipped, and the HashSet keeps a name listed twice only
					// once.
					if (StringUtils.isNotBlank(uniqueJarName)) {
						result.add(uniqueJarName);
					}
				}
			}
		} catch (IOException e) {
			throw new RESCoreException("Cannot read from archive persistence store file.", e);
		}

		CoreLoggingHandler.getInstance().debug("0431", new Object[]{sessionId, result});
		return result;
	}

	/**
	 * Wraps the whole responsibility of reading the persistence store file.
	 *
	 * @param basePath The location of the archive persistence store file.
	 * @return A BufferedReader to be able to read all information that was persisted in the store,
	 *         or null if the store file does not exist.
	 */

	@NoLogTesting
	private static BufferedReader createPersistentStoreFileReader(final String basePath) {

		File persistentStore = new File(basePath + RuleProjectArchiveFacade.DEPLOYED_PROJECTS_PERSISTENT_FILE);
		BufferedReader result = null;
		// Returns null, not an exception, when the file is absent; the loader treats that as an
		// empty store.
		if (persistentStore.exists()) {
			try {
				result = new BufferedReader(new FileReader(persistentStore));
			}
			catch (IOException e) {
				throw new RESCoreException(String.format("Cannot create FileWriter to archive persistence store file [%s].", persistentStore.toString()), e);
			}
		}
		return result;
    }

}
