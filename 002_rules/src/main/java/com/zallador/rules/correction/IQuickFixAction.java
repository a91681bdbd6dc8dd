package com.zallador.rules.correction;

/**
 * common interface for correction actions.
 *
 */
public interface IQuickFixAction {
	
	public void setQuickFixText(String quickFixText);
	
	public void setTooltip(String tooltip);
	
	/**
	 * Takes the same int problem id used by CorrectiveAction and CorrectionHelper.
	 */
	public void setProblemId(int problemId);

}
