package com.zallador.rules.validation.manager;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.validation.AssetVersionValidator;
import com.zallador.rules.validation.ProjectVersionValidationResult;
import com.zallador.rules.validation.ProjectVersionValidator;
import com.zallador.rules.validation.VersionValidationResult;
import com.zallador.rules.version.RulesVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the starting point for an complete version validation of a rule project. 
 * The validation consists of the process of checking problems which make the project
 * incompatible to a given Rules version.
 * 
 * Validation process uses access {@link IRuleProjectContentHandler} to access the logical project.
 * 
 *
 */
public class VersionValidationManager extends ValidatorManager<IRuleProjectContentHandler> {
	/**
	 * Fixed at construction; every validate call checks against this version.
	 */
	private final RulesVersion targetVersion;
	
    /**
     * Default constructor.
     * Validates against the current {@link RulesVersion#VERSION}.
	 */
    public VersionValidationManager() {
    	super();
    	targetVersion = RulesVersion.VERSION;
    }

    /**
     * Constructor for a specify version.
     * 
     * @param version The target version to validate against.
     */
    public VersionValidationManager(RulesVersion version) {
    	super();
    	targetVersion = version;
    }

    /**
     * Do an complete validation of the rule project related to
     * the Rules {@link RulesVersion}. This is the main method 
     * on the validation manager. The caller does not need to 
     * distinguish concrete validation classes but uses 
     * this manager.
     * 
     * @return Prepared instance of the {@link ProjectVersionValidationResult}.
     * @throws RulesValidationFailedException Thrown if a validation exception occurs.
     */
    public ProjectVersionValidationResult getProjectResults(IRuleProjectContentHandler contentProvider)
	throws RulesValidationFailedException
	{
		// Uses the overriding validate below, so validator classes added through add or addAll
		// play no part here.
		return new ProjectVersionValidationResult(validate(contentProvider));
	}

	/**
	 * Validate all rule project artifacts for compatibility with the target version.
	 */
	@Override
	public List<VersionValidationResult> validate(IRuleProjectContentHandler contentProvider) 
	throws RulesValidationFailedException {
		
		// Results are ordered by asset kind (actions, data models, decision tables, decision
		// trees, event rules), then the project-level results.
		List<VersionValidationResult> list = new ArrayList<>();

		// AssetVersionValidator
		AssetVersionValidator assetVal = new AssetVersionValidator(targetVersion);
		// One AssetVersionValidator serves all asset kinds. A retrieval failure for any kind is
		// rethrown, and results gathered so far are discarded.
		try 
		{
			collectIssues(contentProvider.getActions(), assetVal, list);
			collectIssues(contentProvider.getDataModels(), assetVal, list);
			collectIssues(contentProvider.getDecisionTables(), assetVal, list);
			collectIssues(contentProvider.getDecisionTrees(), assetVal, list);
			collectIssues(contentProvider.getEventRules(), assetVal, list);
		} catch (RuleProjectContentRetrievalException e)
		{
			throw new RulesValidationFailedException(e);
		}
		
		// Project level version validation
		ProjectVersionValidator projVal = new ProjectVersionValidator(targetVersion);
		// Project-level checks run only after every asset list was retrieved.
		list.addAll(projVal.validate(contentProvider));
		return list;
	}

    /**
     * Collect all issues from a list of project content using the 
     * {@link AssetVersionValidator} instance.
     */
	private static void collectIssues(List<? extends RuleProjectContent> contents, 
	AssetVersionValidator assetValidator, 
	List<VersionValidationResult> issues)
	{
		// An empty content list adds nothing.
		for (RuleProjectContent ruleProjectContent : contents) {
			issues.addAll(assetValidator.validate(ruleProjectContent));
		}
	}
}
