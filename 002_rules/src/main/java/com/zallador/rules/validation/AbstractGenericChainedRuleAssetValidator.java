/*
 * Runs rule asset validators as a singly linked chain, each adding its issues to one shared list
 * that the last link returns. For decision tables and event rules, validate passes the parsed
 * metaphor to the overridable validateMetaphor and fills in missing paths and locations. The
 * ruleProjectContent field is set first so subclass hooks can read it. The suppressed-warnings
 * flag is static, so every validator shares it.
 */
package com.zallador.rules.validation;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.validation.issue.location.IIssueLocation;
import com.zallador.rules.validation.issue.location.SimpleTextIssueLocation;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractGenericChainedRuleAssetValidator<T>
  implements IRuleAssetValidator<T>, IProblemMarkerInfo
{

	/** Flag that holds whether suppressed warnings should be shown or not **/
	private static boolean showSuppressedWarnings = false;
	
  /**
   * The following validator in the chain; null marks the last one.
   */
  private AbstractGenericChainedRuleAssetValidator<T> next = null;
  protected RuleProjectContent ruleProjectContent = null;

  public final void setNext(AbstractGenericChainedRuleAssetValidator<T> next) {
    this.next = next;
  }


  /**
   * Recurses down the chain, so with three linked validators the first one's issues come first.
   * The caller must pass a mutable list, because issues are added to it and that same list is
   * returned.
   */
  public final List<? extends ValidationIssue> validateInChain(T ruleAsset, List<ValidationIssue> allIssues) 
    throws RulesValidationFailedException {

    List<? extends ValidationIssue> issuesFoundByThisValidator = validate(ruleAsset);

    // A null result from validate adds nothing and does not stop the chain.
    if(issuesFoundByThisValidator != null){
      allIssues.addAll(issuesFoundByThisValidator);
    }

    if(next != null){
      return this.next.validateInChain(ruleAsset, allIssues);
    }

    return allIssues;
  }

  
  public List<? extends ValidationIssue> validate(
    RuleProjectContent ruleProjectContent)
    throws RulesValidationFailedException
  {

    List<? extends ValidationIssue> issues = Collections.emptyList();

    // store ruleProjectContent to be used from subclasses
    this.ruleProjectContent = ruleProjectContent;

    // Only decision tables and event rules are validated; other types return
    // an empty list. Issues without a path or location get this content's path and name.
    if( ( (ruleProjectContent.getAssetType() == CommonRuleAssetType.DECISION_TABLE) || (ruleProjectContent.getAssetType() == CommonRuleAssetType.EVENT_RULE)) )
    {
      Metaphor metaphor = ruleProjectContent.getParsedContent();  
      
      issues = validateMetaphor(metaphor);
      
      String ruleProjectContentPath = ruleProjectContent.getPath();
      for (ValidationIssue validationIssue : issues) 
      {
        if (StringUtils.isEmpty(validationIssue.getRuleProjectContentPath())) 
        {
        	validationIssue.setRuleProjectContentPath(ruleProjectContentPath);
        }
        // The location is replaced when it is missing or its text is only whitespace, and the
        // content name is used as plain text.
        if (null == validationIssue.getIssueLocation()||StringUtils.isBlank(validationIssue.getIssueLocation().getLocation()))
        {
			IIssueLocation issueLocation = new SimpleTextIssueLocation(ruleProjectContent.getName());
        	validationIssue.setIssueLocation(issueLocation);
        }
        
      }
    }

    return issues;
  }
  
  /**
   * The default finds no issues. Subclasses override it, and validate completes the path and
   * location of each issue it returns.
   */
  protected List<? extends ValidationIssue> validateMetaphor( 
    Metaphor metaphor)
    throws RulesValidationFailedException
  {
    return Collections.emptyList();
  }

	public boolean isShowSuppressedWarnings() {
		return showSuppressedWarnings;
	}

	/**
	 * Writes the static field, so calling this on one validator changes the flag for all of them.
	 */
	public void setShowSuppressedWarnings(boolean showSuppressedWarnings) {
		AbstractGenericChainedRuleAssetValidator.showSuppressedWarnings = showSuppressedWarnings;
	}
  
  

  
}
