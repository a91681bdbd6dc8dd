/*
 * A compilation failure that carries the project name and the compiler's diagnostic messages. Both
 * are passed as substitution arguments for the message key, and getDiagnosticMessages hands out a
 * copy of the list.
 */
package com.zallador.rules.java.builder;

import com.zallador.rules.exception.AbstractCommonRulesException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class RuleProjectCompilationException extends
		AbstractCommonRulesException {

	private static final long serialVersionUID = 4491088651409454515L;

	private List<String> diagnosticMessages = new ArrayList<String>();
	
	protected String projectName;


	public RuleProjectCompilationException(String messageKey,String projectName) {
		super(messageKey);
		this.projectName = projectName;	
	}

	@Override
	protected Object[] getSubstitutionArguments() {
		// The messages go in as one nested array. For example, project "p" with messages m1 and m2
		// gives {"p", [m1, m2]}.
		return new Object[] { this.projectName,diagnosticMessages.toArray() };
	}

	public void addDiagnosticMessage(String message) {
		this.diagnosticMessages.add(message);
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public List<String> getDiagnosticMessages() {
		return new ArrayList<String>(diagnosticMessages);
	}
	
	@Override
	public String toString() {
		// Only the first diagnostic message is shown, or null when there are none, which keeps the
		// string short.
		return new ToStringBuilder(this)
		.append(this.projectName)
		.append(this.messageKey)
		.append(this.diagnosticMessages.isEmpty() ? null : this.diagnosticMessages.get(0))
		.toString();
	}

}
