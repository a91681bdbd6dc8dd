/*
 * Checks that an action asset's input and output data model references each point to a data model
 * known to the project content handler, returning one error issue per unresolved reference.
 * validate parses the action content, fetches the project's data models once, and tests each
 * non-null reference with findDataModel, while createIssue stamps every issue with the asset's
 * path. Assets of any other type yield an empty list.
 */
package com.zallador.rules.validation;

import com.zallador.rules.actions.Action;
import com.zallador.rules.actions.ActionXMLHelper;
import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.util.ArrayList;
import java.util.List;

public class ActionValidator extends AbstractGenericRuleAssetValidator<RuleProjectContent> {

	private final IRuleProjectContentHandler ruleProjectContentHandler;

	public ActionValidator(IRuleProjectContentHandler ruleProjectContentHandler) {
		this.ruleProjectContentHandler = ruleProjectContentHandler;
	}

	@Override
	public List<? extends ValidationIssue> validate(RuleProjectContent rpContent) throws RulesValidationFailedException {
		List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
		if(CommonRuleAssetType.ACTION == rpContent.getAssetType()){
			Action action = ActionXMLHelper.getInstance().loadActionXML(rpContent.getContent());
			String inputActionDataModel = action.getInput().getDatamodel();
			String outputActionDataModel = action.getOutput().getDatamodel();
			try
			{
			// A failure to retrieve the data models is reported as a single error issue on this
			// asset rather than thrown, so validate does not throw for that case.
			List<RuleProjectContent> dataModels = ruleProjectContentHandler.getDataModels();
			// A null reference is skipped, not reported; input and output use the same message key
			// and differ only in the data model name passed as argument.
			if(inputActionDataModel != null && !findDataModel(dataModels, inputActionDataModel)) {
				issues.add(createIssue(rpContent, "ActionValidator.ParsingError",rpContent.getName(),inputActionDataModel));					
			}
			if(outputActionDataModel != null && !findDataModel(dataModels, outputActionDataModel)) {
				issues.add(createIssue(rpContent, "ActionValidator.ParsingError",rpContent.getName(),outputActionDataModel));
			}
			}
			catch (RuleProjectContentRetrievalException e) {
				issues.add(createIssue(rpContent, "0005.0960"));
			}
		}
		return issues;
	}

	/**
	 * Matches by suffix: the reference counts as found when it ends with some data model's path,
	 * so anything before that path is ignored. An empty list gives false, which makes the caller
	 * report the reference.
	 */
	private static boolean findDataModel(List<RuleProjectContent> dataModels, String actionDataModel){
		for (RuleProjectContent dataModel : dataModels) {
			if(actionDataModel.endsWith(dataModel.getPath())){
				return true;
			}
		}
		return false;
	}

	private static ValidationIssue createIssue(RuleProjectContent rpContent, String msgKey,String ... messages) {
		ValidationIssue validationIssue = new ValidationIssue(ValidationIssue.Severity.ERROR, msgKey, messages);
		validationIssue.setRuleProjectContentPath(rpContent.getPath());
		return validationIssue;
	}
}
