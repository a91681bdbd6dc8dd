/*
 * A mutable holder that pairs a problem id with an action id and display text.
 * CorrectionHelper.removeDuplicateCorrections treats two actions as duplicates when their problem
 * ids are equal.
 */
package com.zallador.rules.correction;

public class CorrectiveAction {
	private int problemId = -1;
	
	private String actionId;
	
	private String text;
	
	public CorrectiveAction(int problemId, String actionId, String text) {
		this.problemId = problemId;
		this.actionId  = actionId;
		this.text      = text;
	}

	public int getProblemId() {
		return problemId;
	}

	public void setProblemId(int problemId) {
		this.problemId = problemId;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	

}
