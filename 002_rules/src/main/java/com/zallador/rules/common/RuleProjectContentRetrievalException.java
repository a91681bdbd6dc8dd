/*
 * Checked exception for failed reads of rule project content. Its message text is looked up
 * through Messages, and the forms that take a path fill that text in with MessageFormat.
 */
package com.zallador.rules.common;

import com.zallador.rules.export.res.l10n.Messages;

import java.text.MessageFormat;

/**
 * Exception for indicating failure in retrieving RuleProjectContent.
 *
 */
public class RuleProjectContentRetrievalException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RuleProjectContentRetrievalException(Throwable cause)
	{
		super(Messages.getString("RuleProjectContentRetrievalException.msg.general"), cause); //$NON-NLS-1$
	}
	
	public RuleProjectContentRetrievalException(String contentPath)
	{
		super(MessageFormat.format(Messages.getString("RuleProjectContentRetrievalException.msg.specific"), contentPath)); //$NON-NLS-1$
	}
	
	public RuleProjectContentRetrievalException(Throwable cause, String contentPath)
	{
		// The path fills placeholder {0} and the cause's message fills {1}. A null cause throws
		// NullPointerException here, before the exception is built.
		super(MessageFormat.format(Messages.getString("RuleProjectContentRetrievalException.msg.specific.extended"), contentPath, cause.getMessage()), cause); //$NON-NLS-1$
	}
}
