/*
 * Opens the VerifyRules test project from the class path and runs three checks on its Discount
 * table: the full validation chain, the verification chain with the gap verifier added, and
 * MissingDataModelValidator on a table edited in memory. Each test gets a new content handler, and
 * the expected messages are English texts with their codes in brackets.
 */
package com.zallador.rules.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.FileSystemContentHandlerFactory;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.ActionCall;
import com.zallador.rules.metaphor.ActionColumn;
import com.zallador.rules.metaphor.Actions;
import com.zallador.rules.metaphor.Arguments;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.validation.MissingDataModelValidator;
import com.zallador.rules.validation.chain.ValdationChainFactory;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.validation.manager.CompleteRuleProjectValidationManager;
import com.zallador.rules.validation.manager.ValidatorManager;
import com.zallador.rules.verification.chain.SingleRuleProjectContentVerificationChain;
import com.zallador.rules.verification.model.VerificationDataHolder;
import com.zallador.rules.version.RulesVersion;

/**
 * The decision table Discount of the project VerifyRules (test resources) decides on Order.orderValue:
 * row 1 below 100 (its result divides by zero), row 2 from 200 to under 500, row 3 from 400 to
 * 1000, rows 4 and 5 above 1000 with different discounts. That leaves a gap from 100 to 200, an
 * overlap of rows 2 and 3 and a contradiction between rows 4 and 5.
 */
public class DecisionTableVerificationTest {

	/**
	 * A new handler for each test, opened on the project folder by openProject.
	 */
	private IRuleProjectContentHandler handler;

	@BeforeClass
	public static void englishTexts() {
		// The default locale is JVM-wide; English here makes the compared message texts
		// independent of the machine's language, and it stays set after this class.
		Locale.setDefault(Locale.ENGLISH);
	}

	@Before
	public void openProject() throws Exception {
		// Turning the resource URL into a File needs a file URL, so the project must lie in a
		// directory, not inside a jar.
		String root = new File(getClass().getResource("/projects/VerifyRules").toURI()).getPath();
		handler = new FileSystemContentHandlerFactory("VerifyRules", root).createContentHandler(RulesVersion.VERSION);
	}

	@Test
	public void validationReportsTheDivisionByZeroAsTheOnlyError() throws Exception {
		CompleteRuleProjectValidationManager manager = new CompleteRuleProjectValidationManager(
				ValdationChainFactory.getAllValidators(), handler);

		assertTrue(manager.containsErrors());
		// Issues of lower severity are left out, so only the count of errors must be one.
		List<ValidationIssue> errors = new ArrayList<>();
		for (ValidationIssue issue : manager.getValidationIssues()) {
			if (issue.getSeverity() == ValidationIssue.Severity.ERROR) {
				errors.add(issue);
			}
		}
		assertEquals(messages(errors), 1, errors.size());
		ValidationIssue error = errors.get(0);
		assertEquals("The result cell divides by zero. [1103]", error.getMessage());
		assertEquals("Result column 1, row 1", error.getLocation());
	}

	@Test
	public void verificationFindsTheGapTheOverlapAndTheContradiction() throws Exception {
		RuleProjectContent table = handler.getDecisionTables().get(0);
		VerificationDataHolder holder = new VerificationDataHolder(false, false);
		holder.addMetaphor(table);
		// links the rules into their clauses once all rules are built, as Rule asks
		holder.getRuleCollection().populateClausePremiseAndConsequentLists();
		ValidatorManager<VerificationDataHolder> manager = new SingleRuleProjectContentVerificationChain()
				.getValidationManager();
		// Added to the chain's own verifiers; the expected list below includes a GAP issue from
		// it.
		manager.add(RuleGapVerifier.class);

		List<? extends ValidationIssue> issues = manager.validate(holder);

		List<String> found = new ArrayList<>();
		for (ValidationIssue issue : issues) {
			found.add(issue.getCategory() + ": " + issue.getMessage());
		}
		// A list comparison, so the issues must arrive in this order and no others may appear.
		assertEquals(Arrays.asList(
				"CONTRADICTION: Discount(4) and Discount(5) have the same conditions but different results. [0030]",
				"OVERLAP: The conditions 200 <= Order.orderValue < 500 and 400 <= Order.orderValue <= 1000 overlap. [0020]",
				"GAP: No rule covers 100 <= Order.orderValue < 200. [0010]"), found);
	}

	@Test
	public void anActionArgumentBoundToNoParameterIsReportedOnce() throws Exception {
		RuleProjectContent content = handler.getDecisionTables().get(0);
		DecisionTable table = (DecisionTable) content.getParsedContent();
		// a second parameter of the same data model
		Parameter second = new Parameter();
		second.setName("Order2");
		second.setIoKey("second-order");
		second.setModel(table.getParameters().getParameter().get(0).getModel());
		table.getParameters().getParameter().add(second);
		// an action whose column binds an io key that no parameter has, called in the first row
		Arguments arguments = new Arguments();
		arguments.setParameterIoKey("no-such-parameter");
		ActionCall columnCall = new ActionCall();
		columnCall.setArguments(arguments);
		ActionColumn column = new ActionColumn();
		column.setName("Log");
		column.setActionCall(columnCall);
		Action action = new Action();
		// The id links this action to the call placed in the first row's first result cell below.
		action.setActionId(BigInteger.ONE);
		action.getActionColumn().add(column);
		table.setActions(new Actions());
		table.getActions().getAction().add(action);
		ActionCall cellCall = new ActionCall();
		cellCall.setActionId(BigInteger.ONE);
		// Edits the parsed table in place; the validator below receives the same content object
		// and so sees the change.
		table.getRules().getRule().get(0).getResults().getResultCell().get(0).getResult().getValue().setActionCall(cellCall);

		List<String> unbound = new ArrayList<>();
		for (ValidationIssue issue : new MissingDataModelValidator(handler).validate(content)) {
			unbound.add(issue.getMessageKey());
		}
		// Equal to a one-element list, so the unbound argument must give exactly one issue and the
		// table no other.
		assertEquals(Arrays.asList("MetaphorActionValidator_ActionParamNotAssigned"), unbound);
	}

	/**
	 * Builds the failure text, one message with its location per line, so a wrong error count
	 * shows which errors were found.
	 */
	private static String messages(List<ValidationIssue> issues) {
		StringBuilder text = new StringBuilder();
		for (ValidationIssue issue : issues) {
			text.append(issue.getMessage()).append(" @ ").append(issue.getLocation()).append('\n');
		}
		return text.toString();
	}
}
