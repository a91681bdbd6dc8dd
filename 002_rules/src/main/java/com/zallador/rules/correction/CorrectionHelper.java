/*
 * Static helpers for the correction UI. They build localized suppress-warning and proposal labels
 * through Messages with substitution arguments, and they decide from a problem id whether
 * corrections or suppression are offered, using the empty-cell and precision-loss codes from
 * IProblemMarkerInfo. They also drop corrective actions that repeat a problem id, and build a
 * zero-padded position key for sorting. Each overload without a locale passes a null locale
 * through to the locale-taking variant.
 */
package com.zallador.rules.correction;

import com.zallador.rules.l10n.Messages;
import com.zallador.rules.validation.IProblemMarkerInfo;
import com.zallador.rules.validation.issue.ValidationMessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CorrectionHelper implements IProblemMarkerInfo {

	public static String getSuppressWarningText(String warningMsg) {
		return getSuppressWarningText(warningMsg, (Locale) null);
	}
	
	public static String getSuppressWarningText(String warningMsg, Locale locale) {
		Object[] substitutionArguments = {warningMsg};
		return Messages.getString("CorrectionHelper_SuppressWarning", locale, substitutionArguments);		
	}
	
	public static String getSuppressWarningText(String warningMsg, int row, int col) {
		return getSuppressWarningText(warningMsg, row, col, null);
	}
	
	public static String getSuppressWarningText(String warningMsg, int row, int col, Locale locale) {
		// The column comes before the row in the argument array, the reverse of the parameter
		// order, so the message pattern must use the second argument for the column and the third
		// for the row.
		Object[] substitutionArguments = {warningMsg, col, row};
		return Messages.getString("CorrectionHelper_SuppressWarningRowCol", locale, substitutionArguments);		
	}
	
	public static String getCorrectionProposalNameWithShortCut(String name, String shortcutString) {
		return getCorrectionProposalNameWithShortCut(name, shortcutString, null);
	}

	public static String getCorrectionProposalNameWithShortCut(String name, String shortcutString, Locale locale) {
		Object[] substitutionArguments = {name, shortcutString};
		return Messages.getString("CorrectionHelper_CorrectionProposalNameWithShortCut", locale, substitutionArguments);		
	}
	
	/**
	 * This method, hasCorrections and hasSuppressWarningsProposal use the same test and now return
	 * identical results, so adding a problem code to one of them means deciding whether the others
	 * should follow.
	 */
	public static boolean canSuppressWarning (int problemId) {
		return isEmptyCellWarning(problemId) || isPrecisionLossWarning(problemId);
	}

	public static boolean hasCorrections (int problemId) {
		return isEmptyCellWarning(problemId) || isPrecisionLossWarning(problemId);
	}
	
	public static boolean hasSuppressWarningsProposal (int problemId) {
		return isEmptyCellWarning(problemId) || isPrecisionLossWarning(problemId);
	}

	
	/**
	 * checks, if the problemcode is empty cell.
	 * @param problemId the problem code
	 * @return <code>true</code> iff it is a empty cell warning.
	 */
	public static boolean isEmptyCellWarning (int problemId) {
		// The empty-cell and assignment codes are constants inherited through IProblemMarkerInfo.
		return (problemId == EMPTY_CONDITION_CELL) || (problemId == EMPTY_RESULT_CELL);
	}
	
	public static boolean isPrecisionLossWarning(int problemId) {
		// There are six narrowing-assignment codes, from byte up to double, and any of them counts
		// as a precision-loss warning.
		return (problemId == ASSIGN_TO_BYTE) ||
			   (problemId == ASSIGN_TO_CHAR) ||
			   (problemId == ASSIGN_TO_SHORT) ||
			   (problemId == ASSIGN_TO_INTEGER) ||
			   (problemId == ASSIGN_TO_FLOAT) ||
			   (problemId == ASSIGN_TO_DOUBLE);
	}
	
	/**
	 * removes the suffix of the validation message. e.g. changes<br/>
	 * first column has no name! (Warning - Rule &apos;failing-rule-3&apos; in &apos;Test&apos;)<br/>
	 * to: first column has no name!
	 */
	public static String removeSuffixFromMessage (String message) {
		return ValidationMessageUtil.removeSuffixFromMessage(message);
	}
	
	/**
	 * removes the corrections that have the same problemcode
	 * @param correctiveActions the list which will be editited.
	 * @return the new list, the input list has not been changed.
	 */
	public static List<CorrectiveAction> removeDuplicateCorrections (List<CorrectiveAction> correctiveActions) {
		// A fresh list is built only when there are at least two actions. A null, empty or
		// single-element list is returned as the very same reference.
		List<CorrectiveAction> newCorrectiveActions = new ArrayList<CorrectiveAction>();
		if (correctiveActions != null && correctiveActions.size() > 1) {
			// Keeps the first action for each problem id and keeps the input order; for example,
			// ids [3, 5, 3] give [3, 5]. Each step scans the result so far, so the cost grows
			// quadratically.
			for (int i = 0; i < correctiveActions.size(); i++) {
				CorrectiveAction correctiveAction = correctiveActions.get(i);
				int problemId = correctiveAction.getProblemId();
				if (containsCorrectiveAction(newCorrectiveActions, problemId) == false) {
					newCorrectiveActions.add(correctiveAction);
				}
			}
		} else {
			newCorrectiveActions = correctiveActions;
		}
		return newCorrectiveActions;
	}
	
	private static boolean containsCorrectiveAction (List<CorrectiveAction> correctiveActions, int problemId) {
		for (int i = 0; i < correctiveActions.size(); i++) {
			CorrectiveAction correctiveAction = correctiveActions.get(i);
			if (correctiveAction.getProblemId() == problemId) {
				return true;
			}
		}
		return false;
	}
	
	public static String getPositionSortString (int rowNr, int colNr, String problemText) {
		String sRowNr = Integer.toString(rowNr);
		String sColNr = Integer.toString(colNr);
		// "%1$6s" left-pads to width six with spaces, and those spaces become zeros, so plain
		// string order matches numeric order. Row 42, column 7 and text "x" give
		// "000042:000007:x". Negative numbers, or numbers longer than six digits, do not sort
		// numerically.
		sRowNr = String.format("%1$6s",sRowNr).replace(' ', '0');
		sColNr = String.format("%1$6s",sColNr).replace(' ', '0');
		return sRowNr + ":" + sColNr + ":" + problemText;
	}
	
}
