/*
 * Checked exception for operations stopped by asset validation. It can carry the list of
 * ValidationIssue entries behind the failure.
 */
package com.zallador.rules.common;

import com.zallador.rules.validation.issue.ValidationIssue;

import java.util.List;

/**
 * Exception thrown when an operation fails due to asset validation issues.
 */
public class RulesValidationFailedException extends Exception
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set only by the constructor that takes a message and issues, and returned as passed, without
	 * copying. Every other constructor leaves it null, so getIssues can return null.
	 */
	private List<? extends ValidationIssue> issues;

	public RulesValidationFailedException()
	{
		super();
	}

	public RulesValidationFailedException(String msg)
	{
		super(msg);
	}

	public RulesValidationFailedException(Exception e)
	{
		super(e);
	}

	public RulesValidationFailedException(String msg, Throwable t)
	{
		super(msg, t);
	}

	public RulesValidationFailedException(String msg, List<? extends ValidationIssue> issues)
	{
		super(msg);
		this.issues = issues;
	}
	
	public List<? extends ValidationIssue> getIssues()
	{
		return issues;
	}
}
