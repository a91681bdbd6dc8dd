/*
 * Base for Ant tasks that work on rule projects. It decides whether a directory holds a rule
 * project by looking for a nature marker in its .project file. It also writes an exception's stack
 * trace to the Ant project log at error level.
 */
package com.zallador.rules.ant;

import com.zallador.rules.ant.l10n.Messages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public abstract class AbstractRulesCustomTask extends Task {
	private static final String RULES_NATURE_STRING = "<nature>com.zallador.rules.project.rulesNature</nature>";
	

	/**
	 * Returns false when the directory has no .project file. Otherwise the whole file is read as
	 * UTF-8 and a plain substring match on RULES_NATURE_STRING decides, so the tag must appear
	 * exactly as written, with no extra whitespace inside it.
	 */
	protected static boolean isRuleProject(String projectBaseDir) throws IOException {
		boolean result = false;
		
		String projectFilePath = FilenameUtils.concat(projectBaseDir, ".project");
		File projectFile = new File(projectFilePath);
		if(projectFile.exists()){
			String projectFileContent = FileUtils.readFileToString(projectFile, StandardCharsets.UTF_8);
			result = projectFileContent.contains(RULES_NATURE_STRING);
		}
		return result;
	}

	protected void reportException(final Exception e) {
		this.getProject().log(this, Messages.getString("Rules.FileError"), Project.MSG_ERR);
		// The stack trace is printed into memory so it reaches the Ant log as one error message
		// instead of going to standard error.
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(baos);) {
			e.printStackTrace(ps);

			this.getProject().log(baos.toString(StandardCharsets.UTF_8.name()), Project.MSG_ERR);
		} catch (Exception excp) {
			this.getProject().log("Unable to print original stack trace: " + excp.getLocalizedMessage());
		}
	}
}
