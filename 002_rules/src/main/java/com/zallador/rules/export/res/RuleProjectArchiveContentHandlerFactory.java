/*
 * Creates RuleProjectArchiveContentHandler instances bound to one project name and JAR path, with
 * the inherited createContentHandler calling createNewContentHandler. Two static helpers create a
 * handler for the current RulesVersion, one from a path and one from raw JAR bytes that are first
 * copied to a temporary file.
 */
package com.zallador.rules.export.res;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.version.RulesVersion;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class RuleProjectArchiveContentHandlerFactory
		extends AbstractRuleProjectContentHandlerFactory {
	private final String projectName;
	private final String jarFilePath;

	public RuleProjectArchiveContentHandlerFactory(final String projectName,
			final String jarFilePath) {
		this.projectName = projectName;
		this.jarFilePath = jarFilePath;
	}

	@Override
	protected RuleProjectArchiveContentHandler createNewContentHandler(
			final RuleProjectResourceFinder finder) {
		return new RuleProjectArchiveContentHandler(this.projectName, this.jarFilePath, finder);
	}

	public static RuleProjectArchiveContentHandler fromByteArray(final String projectName,
			final byte[] jarContents)
			throws IOException, RuleProjectContentRetrievalException {
		// File.createTempFile needs a prefix of at least three characters, so an empty project
		// name ("__") throws IllegalArgumentException.
		final File tmpJar = File.createTempFile("__" + projectName, "jar"); //$NON-NLS-1$ //$NON-NLS-2$
		FileUtils.writeByteArrayToFile(tmpJar, jarContents);
		// The file stays on disk until the JVM exits, because the handler reads it by path.
		tmpJar.deleteOnExit();
		return new RuleProjectArchiveContentHandlerFactory(projectName, tmpJar.getAbsolutePath())
				.createContentHandler(RulesVersion.VERSION);
	}

	@Override
	public RuleProjectArchiveContentHandler createContentHandler(
			final RulesVersion targetVersion)
			throws RuleProjectContentRetrievalException {
		// Narrows the inherited return type so that callers get the archive handler without
		// casting.
		return (RuleProjectArchiveContentHandler) super.createContentHandler(targetVersion);
	}

	public static IRuleProjectContentHandler fromNameAndPath(String projectName,
			String jarFilePath)
					throws RuleProjectContentRetrievalException {
		return new RuleProjectArchiveContentHandlerFactory(projectName, jarFilePath)
				.createContentHandler(RulesVersion.VERSION);
	}	
}
