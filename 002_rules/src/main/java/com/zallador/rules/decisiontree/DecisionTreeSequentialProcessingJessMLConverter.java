package com.zallador.rules.decisiontree;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.decisiontable.Condition;
import com.zallador.rules.decisiontable.DecisionTableSequentialProcessingJessMLConverter;
import com.zallador.rules.l10n.Messages;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.CondLinkType;
import com.zallador.rules.metaphor.CondLinksType;
import com.zallador.rules.metaphor.CondNodeType;
import com.zallador.rules.metaphor.CondNodesType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ConditionType;
import com.zallador.rules.metaphor.DecisionTree;
import com.zallador.rules.metaphor.EndResultType;
import com.zallador.rules.metaphor.EndResultsType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MissingValueApproach;
import com.zallador.rules.metaphor.ProcessingModeType;
import com.zallador.rules.metaphor.RuleConversionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Generate a Jess Rule for a decision tree with sequential processing mode.
 * 
 * 
 */
public class DecisionTreeSequentialProcessingJessMLConverter extends DecisionTableSequentialProcessingJessMLConverter {

	/**
	 * The tree depth is appended to this prefix, e.g. "?otherwise0" at depth 0, so each nesting
	 * level has its own otherwise variable.
	 */
	private static final String OTHERWISE_PREFIX = "?otherwise";
	/**
	 * For example (bind ?otherwise1 TRUE) or (bind ?otherwise1 FALSE).
	 */
	private static final String SET_OTHERWISE = "(bind %s %s)";
	private static final String CHECK_OTHERWISE = "(eq %s TRUE)";
	private static final String UNKNOWN_VALUE_FUNCTION = "isMissingElement";

	/*
	 * A data structure to keep a tree of conditions and their return values.
	 */
	private class TreeNode {

		private TreeNode parent;

		private Condition condition;

		private List<TreeNode> conditions;

		private EndResultsType results;

		TreeNode() {
		}

		TreeNode(Condition condition) {
			this.condition = condition;
		}

		public TreeNode getParent() {
			return parent;
		}

		public void setParent(TreeNode parent) {
			this.parent = parent;
		}

		Condition getCondition() {
			return condition;
		}

		List<TreeNode> getConditions() {
			return conditions;
		}

		void setConditions(List<TreeNode> conditions) {
			this.conditions = conditions;
		}

		EndResultsType getResults() {
			return results;
		}

		void setResults(EndResultsType results) {

			this.results = results;
		}

	}

	/*
	 * Holds the root node of the condition tree for the current sequentially
	 * processed decision tree.
	 */
	private TreeNode rootNode;

	/*
	 * Current decision tree.
	 */
	private DecisionTree decisionTree;

	/**
	 * Keys are depths whose otherwise variable is currently bound to TRUE; the key and the value
	 * are both the depth.
	 */
	private HashMap<Integer, Integer> otherwiseFlags = new HashMap<Integer, Integer>();

	public DecisionTreeSequentialProcessingJessMLConverter(Metaphor dtree, IRuleProjectContentHandler contentProvider) {
		super(dtree, contentProvider);
	}

	@Override
	protected boolean isFirstFiredProcessingMode(Metaphor metaphor) {

		// Only SEQUENTIAL_PROCESSING_FIRST_FIRED counts as first-fired; every other mode lets all
		// matching branches run.
		return ((DecisionTree) metaphor).getProcessingMode() == ProcessingModeType.SEQUENTIAL_PROCESSING_FIRST_FIRED;
	}

	@Override
	public String toClp() throws RuleConversionException {

		// check if conversion was already done.
		if (theClp != null) {
			// The result is cached, so repeated calls return the same string without converting
			// again.
			return theClp;
		}

		// sanity check.
		if (metaphor == null) {
			throw new RuleConversionException(Messages.getString("JessGeneration.DecisionTreeNotAvailable")); //$NON-NLS-1$
		}

		// Cast metaphor to a decision tree.
		decisionTree = (DecisionTree) metaphor;

		// retrieve all relevant condition nodes of the supplied decision tree.
		CondNodesType nodes = decisionTree.getConditionNodes();
		List<CondNodeType> allConditionNodes = nodes == null ? null : nodes.getConditionNode();

		// in case there are no conditions to process, do not generate rule
		// code.
		if (allConditionNodes == null || allConditionNodes.size() <= 0) {
			// With no condition nodes, the output holds only the module definition and an entry
			// point that does nothing.
			return createEmptySequentialFunction();
		}

		// initialize all parts of the jess code.
		initialize();

		// create module definition.
		String moduleName = appendModuleDefinition(headerClp);

		// register input and output parameters of the decision tree
		registerInputOutputParameters(metaphor);

		/*
		 * Now create the tree of all conditions starting from the root node.
		 */
		for (CondNodeType conditionNode : allConditionNodes) {

			this.otherwiseFlags.clear();

			// create new tree node, condition list, and assign it to the root.
			// create conditions for this sub-node.
			TreeNode childNode = new TreeNode();
			List<TreeNode> conditions = new ArrayList<TreeNode>();
			childNode.setConditions(conditions);
			// The root holds no condition itself; each top-level condition node gets its own
			// condition-less container under it.
			this.rootNode.getConditions().add(childNode);
			createConditionTreeNodes(moduleName, childNode, conditionNode);
		}

		// Create the rule/function from the conditions collected so far.
		createJessCode();

		// Create the fact templates if necessary.
		createQueryForAllTemplatesIfNecessary();

		theClp = finishUp(headerClp, moduleName);

		return theClp;
	}

	private String createEmptySequentialFunction() {

		String uniquePrefix = escapeSpaces(currentMetaphorFileName) + "_";

		// create the module information which is the head of the source code
		StringBuilder moduleDefinition = new StringBuilder();
		appendModuleDefinition(moduleDefinition);

		// no parameters defined - create an "empty" function.
		StringBuilder invocation = createStartEngineAndEntryPoint(uniquePrefix);
		invocation.append(")\n"); //$NON-NLS-1$

		return moduleDefinition.toString() + invocation.toString();
	}

	/*
	 * Create the tree of conditions recursively.
	 */
	private void createConditionTreeNodes(String moduleName, TreeNode node, CondNodeType conditionNode) throws RuleConversionException {

		List<TreeNode> conditions = node.getConditions();

		CondLinksType conditionLinks = conditionNode.getConditions();
		// The condition link list is read without a null check, so every condition node must carry
		// one.
		List<CondLinkType> cLinkList = conditionLinks.getConditionLink();

		// create the condition snippets for the sub-nodes of this node.
		for (CondLinkType conditionLink : cLinkList) {

			reset();

			boolean isOtherwise = false;
			boolean isAlwaysTrue = false;

			// retrieve actual condition expression. check if the condition is
			// "Otherwise"
			Condition condition = null;
			ConditionExpressionType condExpr = conditionLink.getCondition();
			// A null expression is neither otherwise nor always-true and goes to prepareCondition.
			isOtherwise = condExpr != null && condExpr.getOperatorType() == ConditionOperatorType.OTHERWISE;
			// An UNDEF operator means the branch always matches: no test is generated, but the
			// field is still bound to a pattern.
			isAlwaysTrue = condExpr != null && condExpr.getOperatorType() == ConditionOperatorType.UNDEF;

			if (isOtherwise) {
				condition = prepareOtherwiseCondition(condExpr);
			} else if (isAlwaysTrue) {
				condition = prepareAlwaysCondition(condExpr);
			} else {
				// prepare the actual condition for this condition.
				condition = prepareCondition(condExpr);

				// in case, a parameter is used that is no longer existent in
				// the data model it may occur that the snippet will be
				// undefined and thus will be null
				if (condition == null) {
					// The whole link is dropped, including its results and any subtree.
					continue;
				}

				// Kept per condition because recreateParameter2ObjectName reads these lists back
				// later, when walking from a leaf to the root.
				condition.setParameterList(this.parameterListPerFunction);
				condition.setCpatterns(this.cpatterns);

				// check if is can use an explicit default value to replace an
				// unknown/missing value.
				String defaultValue = conditionNode.getDefaultValue();
				if (defaultValue != null) {
					condition.setDefaultValue(defaultValue);
					// The default value is always stored, but it is only used when the tree's
					// missing value approach is DEFAULT_VALUE.
					condition.setUseDefaultValue(this.decisionTree.getMissingValueApproach() == MissingValueApproach.DEFAULT_VALUE);
				}
			}

			// create a new tree node with this condition
			TreeNode treeNode = new TreeNode(condition);

			// add node the the list of sub-nodes
			conditions.add(treeNode);
			// The parent link lets recreateParameter2ObjectName walk from a result leaf up to the
			// root.
			treeNode.setParent(node);

			// handle result of a decision
			EndResultsType results = conditionLink.getEndResults();
			if (results != null) {
				treeNode.setResults(results);
				// Results take precedence: a link that has results never descends into its child
				// condition node.
				continue;
			}

			// handle further sub conditions not relevant if the current
			// condition returns a result.
			if (null != conditionLink.getConditionNode()) {
				CondNodeType childConditionNode = conditionLink.getConditionNode();

				// create conditions for this sub-node.
				List<TreeNode> childConditions = new ArrayList<TreeNode>();
				// A non-null list marks an inner node; createJessForConditionNode treats a null
				// list as a leaf and stops.
				treeNode.setConditions(childConditions);

				createConditionTreeNodes(moduleName, treeNode, childConditionNode);

				continue;
			}

			// no condition node with results and no further sub conditions -
			// throw exception
			throw new RuleConversionException(Messages.getString("JessGeneration.DecisionTreeNodeHasNoConditionsNoResults")); //$NON-NLS-1$
		}
	}

	private Condition prepareOtherwiseCondition(ConditionExpressionType condExpr) {

		Condition condition = new Condition();
		// Otherwise conditions have no slot or parameter list, so they are left out of the
		// missing-value checks.
		condition.setOtherwise(true);
		condition.setMetaphor(metaphor);

		return condition;
	}

	private Condition prepareAlwaysCondition(ConditionExpressionType condExpr) throws RuleConversionException {

		Condition condition = new Condition();
		condition.setAlwaysTrue(true);
		condition.setMetaphor(metaphor);
		
		// retrieve "field" from FactModel and create a new explicit fact
		// pattern that will contain the parameter values.
		UUID fieldId = condExpr.getExpressionProperties().getFieldId();
		FieldType fieldType = this.fieldTypeCache.getFieldType(fieldId);
		
		// The field is bound to a pattern even without a test, so its slot can still be checked
		// for missing values.
		String jessOBJECTvar = createParameterPattern(fieldId);
		condition.setSlot(fieldType.getSlotKey());
		condition.setJessObjectVar(jessOBJECTvar);
		
		return condition;
	}

	/*
	 * Create the Jess code that corresponds to decision tree's processing
	 * mode.
	 */
	private void createJessCode() throws RuleConversionException {

		// create necessary Jess snippet for the missing value approach
		if (this.decisionTree.getMissingValueApproach() == MissingValueApproach.NULL_VALUE) {
			// The guard is appended before any branch code, so one missing value makes the
			// function return before any branch runs.
			createMissingValueApproach_NULL_VALUE();
		}

		// create Jess code by traversing through the condition tree.
		List<TreeNode> conditions = this.rootNode.getConditions();
		for (TreeNode node : conditions) {
			createJessForConditionNode(node, 0);
		}
	}

	/*
	 * Recursively create the Jess code for a decision tree.
	 */
	private void createJessForConditionNode(TreeNode node, int depth) throws RuleConversionException {

		// Result leaves have a null condition list; their RHS was already written by the caller.
		if (node == null || node.getConditions() == null) {
			// if node is null, create nothing. Or... are there no further sub
			// nodes -> results were set and Jess was created before.
			return;
		}

		createJessForConditionNode(node.getConditions(), depth);
	}

	/*
	 * Recursively create the Jess code for a decision tree.
	 */
	private void createJessForConditionNode(List<TreeNode> conditions, int depth) throws RuleConversionException {

		// setup ident. tabs - depending on the current depth.
		String tabs = StringUtils.repeat("\t", depth); //$NON-NLS-1$

		// check if current collection of conditions has "otherwise" as one
		// condition.
		boolean hasOtherwiseCondition = hasOtherwise(conditions);

		// check if we moved 'down' the tree - in this case we have to reset the
		// otherwise flag of the parent level.
		if (depth > 0 && this.otherwiseFlags.containsKey(depth - 1)) {
			// Entering a child level means a sibling at the parent level matched, so the parent's
			// otherwise branch must not fire. For example, entering depth 1 emits (bind
			// ?otherwise0 FALSE).
			String oneLess = StringUtils.repeat("\t", depth - 1);
			resetOtherwise(oneLess, depth - 1);
		}

		// bind to 'true'
		if (hasOtherwiseCondition) {
			this.otherwiseFlags.put(depth, depth);
			// This binds TRUE before any sibling test. The otherwise check sees FALSE only if a
			// sibling emitted before it has matched, so it should come last in the list.
			setOtherwise(tabs, depth);
		}

		for (TreeNode node : conditions) {

			String call = null;

			boolean isOtherwise = isOtherwise(node.getCondition());
			if (isOtherwise) {
				// otherwise condition create a simple if.
				// (eq ?otherwise0 TRUE)
				call = String.format(CHECK_OTHERWISE, OTHERWISE_PREFIX + depth);
			} else {
				// create the test for the actual condition.
				Condition condition = node.getCondition();

				/*
				 * Unconditional (always true) conditions need no test.
				 */
				if (false == isUnconditional(condition)) {

					String conditionCheck = createConditionTest(condition);

					/*
					 * Wrap each condition within its own 'if' key-word,
					 * differentiating between nested 'or' groups and 'and'
					 * conjunctions.
					 */
					call = wrapConditionsInFunction(conditionCheck, condition.getParameterList(),condition.getCpatterns());				
				}
			}

			// create the actual "if" test.
			if (call != null) {
				this.ruleClp.append(tabs);
				this.ruleClp.append("(if"); //$NON-NLS-1$
				this.ruleClp.append(" " + call + " "); //$NON-NLS-1$ //$NON-NLS-2$
				this.ruleClp.append("then\n"); //$NON-NLS-1$
			}

			// end/return results - create RHS.
			EndResultsType results = node.getResults();
			if (results != null) {
				// The RHS must resolve parameters bound by any condition on the path from this
				// leaf to the root.
				recreateParameter2ObjectName(node);
				createRHS(results, tabs);
				
				// A matching non-otherwise result clears this level's otherwise flag. In
				// first-fired mode this is not needed, because the (return) already ends
				// processing.
				if(this.isFirstFired == false && hasOtherwiseCondition && isOtherwise == false) {
					resetOtherwise(tabs, depth);
				}
			} else {
				// no else! recursively call the method again for sub nodes.
				createJessForConditionNode(node, depth + 1);
			}

			// end of if codeblock.
			if (call != null) {
				this.ruleClp.append(tabs + ")\n"); //$NON-NLS-1$
			}

		}

		// Leaving the level, so child levels no longer see this depth's flag.
		this.otherwiseFlags.remove(depth);
	}

	/*
	 * Collect parameter2ObjectName information from the branch of the current
	 * node.
	 */
	private void recreateParameter2ObjectName(TreeNode node) {

		// The map is replaced, not merged, so only the current branch's parameters are visible.
		this.parameter2ObjectName = new HashMap<String, String>();

		// Stops at the root, which has no condition.
		while (node != null && node.getCondition() != null) {

			// parameter list: Map:Parameter Name2Parameter Object Name.
			ArrayList<ParameterInformation> parameters = node.getCondition().getParameterList();
			if (parameters != null) {
				for (DecisionTableSequentialProcessingJessMLConverter.ParameterInformation parameter : parameters) {

					String name = parameter.getParameter().getName();
					String jessVar = parameter.getJessObjectVariable();

					// key -> parameter name; value -> Jess Object name ?template_id~...
					this.parameter2ObjectName.put(name, jessVar);
				}
			}

			node = node.getParent();
		}
	}

	private boolean isUnconditional(Condition condition) {
		return condition.isAlwaysTrue();
	}

	/*
	 * Create Jess code, if the missing value approach was set the "fail/return
	 * without a result if a parameter value is missing".
	 */
	private void createMissingValueApproach_NULL_VALUE() throws RuleConversionException {

		// create list of all non-duplicate conditions - we do not need to check
		// for the same
		// condition in subnodes again!
		List<TreeNode> conditions = this.rootNode.getConditions();
		List<Condition> nonDupConditions = new ArrayList<Condition>();
		for (TreeNode node : conditions) {
			collectNonDuplicateConditions(nonDupConditions, node.getConditions());
		}

		StringBuilder checkElementExistence = new StringBuilder();
		// Without any conditions, nothing is appended.
		if (nonDupConditions.isEmpty() == false) {

			boolean multipleChecks = nonDupConditions.size() > 1;

			if (!multipleChecks) {
				// For one condition the output is "(if(isMissingElement (create$ ?obj
				// "slot"))\nthen (return))". For several, the calls are wrapped in "(if (or\n ...
				// )then (return))".
				checkElementExistence.append("(if"); //$NON-NLS-1$
			} else {
				checkElementExistence.append("(if (or\n"); //$NON-NLS-1$
			}

			for (Condition condition : nonDupConditions) {

				String function = "isMissingElement";
				String element = "(create$ " + condition.getJessOBJECTvar() + " " + DataModelHelperUtils.escapeAndDoubleQuoteTokens(condition.getSlot()) + ")";
				checkElementExistence.append("(" + function + " " + element + ")\n");
			}

			// close or.
			if (multipleChecks) {
				checkElementExistence.append(")"); //$NON-NLS-1$
			}

			checkElementExistence.append("then (return))\n"); //$NON-NLS-1$
		}

		// append to rule body.
		String checkReferences = checkElementExistence.toString();
		this.ruleClp.append(checkReferences);
	}

	private void collectNonDuplicateConditions(List<Condition> nonDupConditions, List<TreeNode> conditions) {

		for (TreeNode node : conditions) {
			// Otherwise conditions reference no slot and are not collected, but their sub-conditions
			// are.
			if (isOtherwise(node.getCondition()) == false) {
				if (!containsCondition(nonDupConditions, node.getCondition())) {
					nonDupConditions.add(node.getCondition());
				}
			}

			if (node.getConditions() != null) {
				collectNonDuplicateConditions(nonDupConditions, node.getConditions());
			}
		}
	}

	private static boolean containsCondition(List<Condition> conditions, Condition conditionToFind) {
		for (Condition condition : conditions) {
			// Duplicates are decided by isSameReference, not by equals.
			if (condition.isSameReference(conditionToFind)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void initialize() {
		super.initialize();

		// root node does not contain a condition.
		this.rootNode = new TreeNode();
		// The root's children are the per-top-level containers created in toClp.
		this.rootNode.setConditions(new ArrayList<DecisionTreeSequentialProcessingJessMLConverter.TreeNode>());
	}

	private boolean isOtherwise(Condition condition) {
		return condition != null && condition.isOtherwise();
	}

	private boolean hasOtherwise(List<TreeNode> conditions) {
		// check if any clause refers to 'otherwise'.
		for (TreeNode node : conditions) {
			if (isOtherwise(node.getCondition())) {
				return true;
			}
		}

		return false;
	}

	/*
	 * Create the RHS. In addition, if "inEffect" is set create Jess code to
	 * check if the rule is applicable to the data. Only if this check holds
	 * the rhs code will be executed.
	 */
	private void createRHS(EndResultsType results, String tabs) throws RuleConversionException {

		// if necessary create the inEffect test code
		boolean inEffect = createInEffectCheck(results, tabs);

		// create actual RHS. Jess - "modify" execution code.
		List<EndResultType> endResList = results.getEndResult();

		// just collect the AssignmentExpressionType instances of all endRes.
		List<AssignmentExpressionType> assignmentResults = new ArrayList<AssignmentExpressionType>();
		for (EndResultType endRes : endResList) {
			assignmentResults.add(endRes.getResult());
		}

		// append the Jess code for the RHS.
		super.createRHS(this.metaphor, assignmentResults);

		// in first fired mode, return after the first matching result.
		if (this.isFirstFired) {
			// In first-fired mode the function returns after the first matching result.
			this.ruleClp.append("\n\t(return)\n"); //$NON-NLS-1$
		}

		if (inEffect) {
			// Closes the effective-date "if" opened by createInEffectCheck.
			this.ruleClp.append(tabs + "\t)"); //$NON-NLS-1$
		}
	}

	private boolean createInEffectCheck(EndResultsType results, String tabs) {
		// create the necessary jess code to check for the inEffect condition if
		// set.
		ConditionType inEffect = results.getEffectiveDate();
		String inEffectCondition = createInEffectCondition(inEffect);

		// A null condition means the result has no effective-date check and is written without a
		// wrapper.
		if (inEffectCondition != null) {
			this.ruleClp.append(tabs + "\t");
			this.ruleClp.append("(if"); //$NON-NLS-1$
			this.ruleClp.append(" " + inEffectCondition + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.ruleClp.append("then\n"); //$NON-NLS-1$

			return true;
		}

		// inEffectCondition is 'null' - means no inEffect check was done.
		return false;
	}

	private String createConditionTest(Condition condition) throws RuleConversionException {

		// fact template name should equal the jess OBJECT variable that is used
		// to modify the
		// template instance.
		String referenceName = condition.getJessOBJECTvar();

		return createConditionTest(condition, referenceName);
	}

	private void resetOtherwise(String tabs, int depth) {
		// For example, "\n\t" + tabs + "(bind ?otherwise0 FALSE)".
		this.ruleClp.append("\n\t" + tabs + String.format(SET_OTHERWISE, OTHERWISE_PREFIX + depth, "FALSE") + "\n");
	}

	private void setOtherwise(String tabs, int depth) {
		this.ruleClp.append(tabs + String.format(SET_OTHERWISE, OTHERWISE_PREFIX + depth, "TRUE") + "\n");
	}

}
