/*
 * Keeps the list of deployed archives in a plain text file with one unique jar name per line.
 * saveDeployedProjectsToFile rewrites the whole file from a set of ProjectInformation, first
 * creating a deployedProjects folder and the store file when the file is missing.
 * loadDeployedProjectsFromFile reads the names back into a set. Both locate the file as basePath
 * plus RuleProjectArchiveFacade.DEPLOYED_PROJECTS_PERSISTENT_FILE, and every IOException surfaces
 * as an unchecked RESCoreException.
 */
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

import org.apache.commons.lang.StringUtils;

class RESStatePersistenceHandler {
	// Saves and loads the unique jar names of deployed archives.
	
	protected static void saveDeployedProjectsToFile(final String sessionId, final String basePath, final Set<ProjectInformation> uniqueJarNames) {
		CoreLoggingHandler.getInstance().debug("2100", sessionId, basePath, uniqueJarNames); //$NON-NLS-1$
		try (final BufferedWriter persistentStoreWriter = createPersistentStoreFileWriter(basePath)) {
			// The names are joined into one buffer and written in a single call, in the iteration
			// order of the given set; for two projects with jar names a and b the file holds
			// "a\nb\n".
			final StringBuffer tempBuffer = new StringBuffer();
			for (ProjectInformation projectInformation : uniqueJarNames) {
				tempBuffer.append(projectInformation.getUniqueJarName());
				tempBuffer.append('\n');
			}
			persistentStoreWriter.write(tempBuffer.toString());
		} catch (final IOException e) {
			throw new RESCoreException("Cannot write to archive persistence store file.", e); //$NON-NLS-1$
		}
		CoreLoggingHandler.getInstance().debug("2101", sessionId); //$NON-NLS-1$
	}

	@NoLogTesting
	private static BufferedWriter createPersistentStoreFileWriter(final String basePath) {
		// No separator is inserted between basePath and the constant; the two strings are simply
		// concatenated.
		final File persistentStore = new File (basePath + RuleProjectArchiveFacade.DEPLOYED_PROJECTS_PERSISTENT_FILE);
		try {
			// Reached only when the store file is missing. mkdir returns false if the folder
			// already exists or cannot be made; only the latter ends in RESCoreException.
			if (!persistentStore.exists()) {
				final String folderName = basePath.concat("/deployedProjects");
				final File folder = new File(folderName);
				boolean success = folder.mkdir();
				if (!success && !folder.isDirectory()) {
					throw new RESCoreException(String.format("Cannot create archive folder [%s].", folderName)); //$NON-NLS-1$
				}
				success = persistentStore.createNewFile();
				if (!success) {
					throw new RESCoreException(String.format("Cannot create archive persistence store file [%s].", persistentStore.toString())); //$NON-NLS-1$
				}
			}
		} catch (final IOException e) {
			throw new RESCoreException(String.format("Cannot create archive persistence store file [%s].", persistentStore.toString()), e ); //$NON-NLS-1$
		}
		BufferedWriter result = null;
		if (persistentStore.exists()) {
			try {
				// FileWriter is opened without append, so the file is truncated and each save
				// replaces the previous list instead of adding to it.
				result = new BufferedWriter(new FileWriter(persistentStore));
			} catch (final IOException e) {
				throw new RESCoreException(String.format("Cannot create FileWriter to archive persistence store file [%s].", persistentStore.toString()), e); //$NON-NLS-1$
			}
		}
		return result;
	}

	protected static Set<String> loadDeployedProjectsFromFile(final String sessionId, final String basePath) {
		CoreLoggingHandler.getInstance().debug("0430", sessionId, basePath); //$NON-NLS-1$
		String uniqueJarName;
		// A HashSet drops repeated lines, so a name written twice comes back once, and a missing
		// file yields an empty set.
		final Set<String> result = new HashSet<String>();
		try (final BufferedReader persistentStoreReader = createPersistentStoreFileReader (basePath)) {
			// Do not attempt read if storeReader is null 
			// (the file may not exist yet if the persistence has never been used before).
			if (persistentStoreReader != null) {
				while ((uniqueJarName = persistentStoreReader.readLine()) != null) {
					// Blank or whitespace-only lines, such as a trailing empty line, are skipped
					// rather than returned as names.
					if (StringUtils.isNotBlank(uniqueJarName)) {
						result.add(uniqueJarName);
					}
				}
			}
		} catch (final IOException e) {
			throw new RESCoreException("Cannot read from archive persistence store file.", e); //$NON-NLS-1$
		}
		CoreLoggingHandler.getInstance().debug("0431", sessionId, result); //$NON-NLS-1$
		return result;
	}

	@NoLogTesting
	private static BufferedReader createPersistentStoreFileReader (final String basePath) {
		// Unlike the writer factory, this one never creates the folder or the file; it only opens
		// what is already there.
		final File persistentStore = new File (basePath + RuleProjectArchiveFacade.DEPLOYED_PROJECTS_PERSISTENT_FILE);
		BufferedReader result = null;
		if (persistentStore.exists()) {
			try {
				result = new BufferedReader(new FileReader(persistentStore));
			} catch (final IOException e) {
				throw new RESCoreException(String.format("Cannot create FileWriter to archive persistence store file [%s].", persistentStore.toString()), e); //$NON-NLS-1$
			}
		}
		return result;
	}


}
