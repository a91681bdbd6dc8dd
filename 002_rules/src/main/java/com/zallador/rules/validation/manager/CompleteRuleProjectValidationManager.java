package com.zallador.rules.validation.manager;

import com.zallador.rules.MultithreadingHelper;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.validation.AbstractGenericRuleAssetValidator;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

/**
 * This class is the starting point for an complete validation of a rule project. The
 * validation consists of the process of checking problems and possible mistakes within
 * Ruleproject. Decision tables, event rules and rule sets are validated.
 * Validation process uses access {@link IRuleProjectContentHandler} to access the logical project.
 *
 */
public class CompleteRuleProjectValidationManager {
	/**
	 * One manager is shared by all tasks; its validate creates new validator instances per call,
	 * so tasks do not share validator objects.
	 */
	private final ValidatorManager<RuleProjectContent> validatorManager;
	private final IRuleProjectContentHandler contentHandler;
	/**
	 * Null until validateProject has run; getValidationIssues relies on this to validate lazily.
	 * Each validateProject call replaces the list.
	 */
	private ArrayList<ValidationIssue> issues;


	/**
	 * CompleteRuleProjectValidatioManager constructor that take the specific list of {@link AbstractGenericRuleAssetValidator} and a {@link IRuleProjectContentHandler} to access the project content.
	 * @param validators List of {@link AbstractGenericRuleAssetValidator} used on validation.
	 * @param contentHandler Instance of {@link IRuleProjectContentHandler} to access project content.
	 */
	public CompleteRuleProjectValidationManager(List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> validators,
			IRuleProjectContentHandler contentHandler) {
		this.validatorManager = new ValidatorManager<RuleProjectContent>();
		this.validatorManager.addAll(validators);
		this.validatorManager.setContentHandler(contentHandler);
		this.contentHandler = contentHandler;

	}

	/**
	 * validateProject method that do a complete validation of the rule project.
	 * The validation process is designed to be concurrent,
	 * using an executorService with a fixed thread pool.
	 * 
	 * The validation is performed using a list of {@link AbstractGenericRuleAssetValidator} passed during creation of this class.
	 * @return a list of all {@link ValidationIssue} found on the project.
	 * @throws RulesValidationFailedException Thrown if a validation exception occurs.
	 * @throws RuleProjectContentRetrievalException Thrown for any problem during the retrival of rule project content.
	 */
	public List<? extends ValidationIssue> validateProject() throws RuleProjectContentRetrievalException, RulesValidationFailedException
	{
		// A new pool is created for every validateProject call.
		ExecutorService executor = MultithreadingHelper.createNewFixedThreadPoolExecutor("Rules Validation");
		List<FutureTask<List<? extends ValidationIssue>>> tasks = new ArrayList<FutureTask<List<? extends ValidationIssue>>>();

		ArrayList<ValidationIssue> collected = new ArrayList<ValidationIssue>();
		this.issues = null;
		try 
		{
			// Tasks start as soon as getIssues creates them, so decision tables are being validated
			// while event rules and rule sets are still being fetched.
			tasks.addAll(getIssues(this.contentHandler.getDecisionTables(), executor));
			tasks.addAll(getIssues(this.contentHandler.getEventRules(), executor));
			tasks.addAll(getIssues(this.contentHandler.getRuleSets(), executor));

			for (FutureTask<List<? extends ValidationIssue>> task : tasks)
			{
				// get blocks until that task finishes; waiting in list order keeps results ordered
				// as decision tables, event rules, rule sets, whatever order tasks finish in. A
				// failing task or an interrupt ends collection, and this.issues stays null.
				collected.addAll(task.get());
			}
			this.issues = collected;
		}
		catch (InterruptedException | ExecutionException e)
		{
			throw new RulesValidationFailedException(e);
		}
		finally
		{
			executor.shutdown();
		}

		return this.issues;

	}

	/**
	 * return a list of all the validation done on this project.
	 * If this is the first validation run in this object, the validation will be performed before.
	 * 
	 * @return a list of all {@link ValidationIssue} found on the project.
	 * @throws RulesValidationFailedException Thrown if a validation exception occurs.
	 * @throws RuleProjectContentRetrievalException Thrown for any problem during the retrival of rule project content.
	 */
	public List<? extends ValidationIssue> getValidationIssues() throws RuleProjectContentRetrievalException, RulesValidationFailedException
	{
		// Only the first call validates; later calls return the stored list until validateProject
		// is called again, even if the project content changed.
		if (this.issues == null)
		{
			validateProject();
		}

		return this.issues;
	}

	/**
	 * Return true if the validation record at least error severity.
	 * 
	 * @return true if contains errors.
	 * @throws RuleProjectContentRetrievalException Thrown for any problem during the retrival of rule project content.
	 * @throws RulesValidationFailedException Thrown if a validation exception occurs.
	 */
	public boolean containsErrors() throws RuleProjectContentRetrievalException, RulesValidationFailedException
	{
		// Only ERROR severity counts; warnings never make this true. Runs a full validation if
		// none has run yet.
		Predicate<ValidationIssue> predicate = (ValidationIssue issue) -> issue.getSeverity() == ValidationIssue.Severity.ERROR;

		List<? extends ValidationIssue> issues = this.getValidationIssues();

		return issues.stream().filter(predicate).findAny().isPresent();		
	}

	/**
	 * One task per content item, each handed to the executor before the list is returned; an empty
	 * input list gives no tasks.
	 */
	private List<FutureTask<List<? extends ValidationIssue>>> getIssues(List<RuleProjectContent> ruleProjectContents, Executor executor)
	{
		List<FutureTask<List<? extends ValidationIssue>>> tasks = new ArrayList<>();

		for (RuleProjectContent ruleProjectContent : ruleProjectContents)
		{
			FutureTask<List<? extends ValidationIssue>> task = createValidationTask(ruleProjectContent);
			tasks.add(task);
			executor.execute(task); //Execute task
		}

		return tasks;
	}

	private FutureTask<List<? extends ValidationIssue>> createValidationTask(RuleProjectContent ruleProjectContent)
	{
		// Exceptions from validate are not thrown here; they surface later as ExecutionException
		// from get.
		FutureTask<List<? extends ValidationIssue>> task = new FutureTask<List<? extends ValidationIssue>>(() -> validatorManager.validate(ruleProjectContent)); 
		return task;
	}
	
	/**
	 * Define if the validation should show suppressed warnings.
	 * Default is <code>false</code>
	 * @param showSuppressedWarnings The flag to set.
	 */
	public void setShowSuppressedWarnings(boolean showSuppressedWarnings)
	{
		// The flag is static in ValidatorManager, so this changes it for every ValidatorManager in
		// the JVM.
		validatorManager.setShowSuppressedWarnings(showSuppressedWarnings);  
	}
}
