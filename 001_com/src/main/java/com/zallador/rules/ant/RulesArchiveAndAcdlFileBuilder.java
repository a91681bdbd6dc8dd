/*
 * Ant task that turns one rule project directory into a jar archive and one or two ACDL files in
 * the output directory. execute confirms the directory is a rule project, loads its content and
 * rejects a schema newer than the running rules version. It then appends a suffix to the project
 * version and writes the jar, logging validation issues, before writing the ACDL files. Exceptions
 * raised while building are caught and logged, and the outcome is signalled through the Ant
 * properties build.failed and skip.current.rule.project. Ant calls the public setters from task
 * attributes before execute.
 */
package com.zallador.rules.ant;

import com.zallador.rules.ant.l10n.Messages;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.TimestampVersionGenerator;
import com.zallador.rules.export.res.FileSystemContentHandlerFactory;
import com.zallador.rules.export.res.IArchiveContentProvider;
import com.zallador.rules.export.res.RuleArchiveContentProvider;
import com.zallador.rules.export.res.RuleArchiveCreator;
import com.zallador.rules.export.res.RuleProjectArchiveNotCreatedException;
import com.zallador.rules.export.res.UniqueJarNameGenerator;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.validation.issue.ValidationIssue.Severity;
import com.zallador.rules.version.RulesVersion;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class RulesArchiveAndAcdlFileBuilder extends AbstractRulesCustomTask {
	/**
	 * Ant property set to "true" when skipOnWarning is on and any validation issue has WARNING
	 * severity.
	 */
	private static final String PROP_SKIP_CURRENT_RULE_PROJECT = "skip.current.rule.project"; //$NON-NLS-1$

	/**
	 * Ant property set to "true" on an ERROR issue, a too-new schema, or any exception other than
	 * a validation failure.
	 */
	private static final String PROP_BUILD_FAILED = "build.failed"; //$NON-NLS-1$

	private String ruleProjectBaseDir;

	private String outputDir;

	private String projectVersion;

	private String classPath;

	private boolean skipOnWarning = false;

	private String buildVersion;

	private String buildTimestamp;

	/**
	 * Besides adding the MWS file, this flag also changes the main ACDL file: it drops
	 * substitution properties and "BPM" dependencies.
	 */
	private boolean createMwsAcdlFile;

	@Override
	public void execute() throws BuildException {

		boolean isRuleProject = false;
		try {
			// An IOException while reading .project is logged and leaves the flag false. The task
			// then also logs that the directory is not a rule project.
			isRuleProject = isRuleProject(ruleProjectBaseDir);
		} catch (IOException e) {
			reportException(e);
		}
		if (isRuleProject) {
			RuleArchiveCreator ruleArchiveCreator = null;
			try {
				File projectDir = new File(ruleProjectBaseDir);
				// The project name is the last path segment of the base directory, e.g.
				// "/work/MyRules" gives "MyRules".
				String projectName = projectDir.getName();

				FileSystemContentHandlerFactory contentRetriever = new FileSystemContentHandlerFactory(projectName,
						ruleProjectBaseDir);
				IRuleProjectContentHandler contentProvider = contentRetriever.createContentHandler(RulesVersion.VERSION);
				
				// A project saved with a newer schema than this runtime is refused. build.failed
				// is set before the throw because the validation-failure branch below does not set
				// it.
				if (RulesVersion.VERSION.isOlderThan(contentProvider.getSchemaVersion())) {
					String message = Messages.getString("RulesArchive.FutureVersionRuleProject",
							contentProvider.getProjectName(),
							contentProvider.getSchemaVersion(), RulesVersion.VERSION);
					
					this.getProject().log(this, message, Project.MSG_ERR);
					setBuildFailedProperty();		
					throw new RulesValidationFailedException(message);
				}

				// Mutates the field. The suffixed value is what the archive content provider, the
				// jar name and the ACDL "Project Version" datum all see.
				projectVersion += TimestampVersionGenerator.EXT_ABE;

				IArchiveContentProvider archiveContentProvider = new RuleArchiveContentProvider(contentProvider, projectVersion);

				ruleArchiveCreator = new RuleArchiveCreator(projectName, projectVersion, contentProvider, archiveContentProvider);

				// The jar is written before the ACDL files, so if jar creation or writing throws,
				// no ACDL file is produced.
				createJarFileAndWriteToDisk(projectName, ruleArchiveCreator);

				createAcdlFilesAndWriteToDisk(projectName, contentProvider);

				
			} catch (RulesValidationFailedException e) {
				
				// print issues even in the case of error
				logIssues(ruleArchiveCreator);

				// This branch leaves build.failed to whatever raised the failure. The version
				// check sets it itself, and logIssues sets it for ERROR issues. ruleArchiveCreator
				// is still null after a version-check failure, so logIssues then logs nothing.
				reportException(e);

			} catch (Exception e) {
				setBuildFailedProperty();	
				reportException(e);
			}
		} else {
			// A non-rule directory is only logged. No property is set, so the build itself
			// continues.
			this.getProject().log(this, Messages.getString("RulesArchive.NoRuleProject", ruleProjectBaseDir),
					Project.MSG_ERR);
		}
	}

	private void setBuildFailedProperty() {
		this.getProject().setProperty(PROP_BUILD_FAILED,"true");
	}


	private void createAcdlFilesAndWriteToDisk(String projectName, IRuleProjectContentHandler contentProvider) throws IOException {
		// The creator gets the already suffixed projectVersion, which matches the version used for
		// the jar.
		AcdlCreator acdlCreator = new AcdlCreator(contentProvider, buildTimestamp, buildVersion,
				projectVersion);

		this.getProject().log(this, Messages.getString("RulesACDL.ACDLFileCreatedInMemory", projectName), //$NON-NLS-1$
				Project.MSG_INFO);

		// The ACDL base name is generated from the build timestamp, whereas the jar name uses the
		// project version.
		String archiveName = UniqueJarNameGenerator.generateName(projectName, buildTimestamp);

		Path path = Paths.get(outputDir, getAcdlFileName(archiveName, true));
		// The main file, "<name>.acdl", is always written. Its content depends on
		// createMwsAcdlFile, as described in AcdlCreator.getAcdlFileContent.
		FileUtils.writeByteArrayToFile(path.toFile(), acdlCreator.getAcdlFileContent(createMwsAcdlFile));
		this.getProject().log(this, Messages.getString("RulesACDL.ACDLFileWrittenToDisk", path.toString()), //$NON-NLS-1$
				Project.MSG_INFO);
		
		// Create MWS acdl file
		if(createMwsAcdlFile){
			path = Paths.get(outputDir, getAcdlFileName(archiveName, false));
			FileUtils.writeByteArrayToFile(path.toFile(), acdlCreator.getMwsAcdlFileContent());
			this.getProject().log(this, Messages.getString("RulesMwsACDL.ACDLFileWrittenToDisk", path.toString()), //$NON-NLS-1$
					Project.MSG_INFO);
			
		}
				
	}

	/**
	 * For an archive name "X", returns "X.acdl" for the main file and "X_RULESMWS.acdl" for the
	 * MWS file.
	 */
	private static String getAcdlFileName(final String archiveName, final boolean forIs) {
		if(forIs){
			return archiveName + ".acdl"; //$NON-NLS-1$
		}else{
			return archiveName + "_RULESMWS.acdl"; //$NON-NLS-1$			
		}
	}

	private void createJarFileAndWriteToDisk(String projectName, RuleArchiveCreator ruleArchiveCreator)
			throws RuleProjectArchiveNotCreatedException, RuleProjectTransformationException,
			RulesValidationFailedException, RuleProjectContentRetrievalException, IOException {
		// The jar is built fully in memory. Issues are logged right after, before the write, so
		// they appear even if writing to disk fails.
		byte[] jarFileContent = ruleArchiveCreator.createJarFile(true, true, true, classPath);
		logIssues(ruleArchiveCreator);

		this.getProject().log(this, Messages.getString("RulesArchive.ProjectArchiveCreatedInMemory", ruleProjectBaseDir), //$NON-NLS-1$
				Project.MSG_INFO);

		String archiveName = UniqueJarNameGenerator.generateName(projectName, projectVersion);

		// The full path joins the output directory and the archive name plus ".jar".
		// writeByteArrayToFile creates missing parent directories and overwrites an existing file.
		String fullArchivePath = FilenameUtils.concat(outputDir, archiveName + ".jar"); //$NON-NLS-1$
		FileUtils.writeByteArrayToFile(new File(fullArchivePath), jarFileContent);
		this.getProject().log(this, Messages.getString("RulesArchive.ProjectArchiveWrittenToDisk", fullArchivePath), //$NON-NLS-1$
				Project.MSG_INFO);
	}

	/**
	 * Does nothing for a null creator or a null or empty issue list. Each issue is logged at INFO
	 * level as "SEVERITY | message | location". A WARNING with skipOnWarning on sets the skip
	 * property, and an ERROR sets build.failed. Later issues never clear either property.
	 */
	void logIssues(final RuleArchiveCreator ruleArchiveCreator) {
		if (ruleArchiveCreator != null) {
			List<? extends ValidationIssue> validationIssues = ruleArchiveCreator.getValidationIssues();

			if (validationIssues != null && validationIssues.size() > 0) {
				for (ValidationIssue validationIssue : validationIssues) {
					Severity severity = validationIssue.getSeverity();
					String issueLocationString = validationIssue.getLocation();

					String logMessage = String.format("%s | %s | %s", severity.toString(), //$NON-NLS-1$
							validationIssue.getMessage(), issueLocationString);
					this.getProject().log(this, logMessage, Project.MSG_INFO);

					if (skipOnWarning && severity == Severity.WARNING) {
						this.getProject().setProperty(PROP_SKIP_CURRENT_RULE_PROJECT, "true"); //$NON-NLS-1$
					}

					if(severity == Severity.ERROR){
						setBuildFailedProperty();			
					}
				}
			}
		}

	}

	/**
	 * Sets the class path used when creating the rule archive.
	 * 
	 * @param classPath
	 *            the class path
	 */
	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	/**
	 * Sets the value of the ruleProjectBaseDir property.
	 * 
	 * @param ruleProjectBaseDir
	 *            the full path to the ruleProjectBaseDir
	 */
	public void setRuleProjectBaseDir(String ruleProjectBaseDir) {
		this.ruleProjectBaseDir = ruleProjectBaseDir;
	}

	/**
	 * Sets the value of the outputDir property.
	 * 
	 * @param outputDir
	 *            the full path to the output directory
	 */
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	/**
	 * Sets the projectVersion for the rule project.
	 * 
	 * @param projectVersion
	 *            the projectVersion
	 */
	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;

	}

	/**
	 * Sets the skipOnWarning property. If true and issue severity is
	 * WARNING, "skip.current.rule.project" property will be set to true.
	 * 
	 * @param skipOnWarning
	 *            true or false
	 */
	public void setSkipOnWarning(boolean skipOnWarning) {
		this.skipOnWarning = skipOnWarning;
	}

	/**
	 * Sets build timestamp
	 * 
	 * @param currentTimestampText
	 *            date string
	 */
	public void setBuildTimestamp(String currentTimestampText) {
		this.buildTimestamp = currentTimestampText;

	}

	/**
	 * Sets build version
	 * 
	 * @param buildVersion version
	 */
	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}

	/**
	 * @param createMwsAcdlFile the createMwsAcdlFile to set
	 */
	public void setCreateMwsAcdlFile(final boolean createMwsAcdlFile) {
		this.createMwsAcdlFile = createMwsAcdlFile;
	}

}
