/*
 * Builds sequential-processing JessML for a parsed decision tree with
 * DecisionTreeSequentialProcessingJessMLConverter, writing it through the base helper as a
 * DECISION_TREE_JESS_ML asset. Unlike the sequential decision table case, the factory here accepts
 * every metaphor without consulting MetaphorHelper.
 */
package com.zallador.rules.builder.task;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.decisiontree.DecisionTreeSequentialProcessingJessMLConverter;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.AbstractJessMLConverter;
import com.zallador.rules.metaphor.DecisionTree;
import com.zallador.rules.metaphor.RuleConversionException;

import java.io.IOException;

/**
 * A task for building sequential processing decision tree definitions.
 *
 */
public class DecisionTreeSequentialProcessingBuildTask extends AbstractRulesBuildTask {

	public DecisionTreeSequentialProcessingBuildTask(RuleProjectContent source, IRuleProjectContentHandler contentHandler) {
		super(source, contentHandler);
	}

	@Override
	protected RuleProjectContent build() throws RuleConversionException {
		// The parsed content must be a DecisionTree, otherwise the cast throws ClassCastException.
		DecisionTree decisionTree = (DecisionTree) getSource().getParsedContent();

		//Convert decision tree to jess.
		AbstractJessMLConverter decisionTreeJessMLConverter = new DecisionTreeSequentialProcessingJessMLConverter(decisionTree, this.getContentHandler());
		try {
			// The sequential flag is always true here, so a tree at trees/route.dtree is stored as
			// trees/route_sequential~.jessML; an IOException while writing the JessML is rethrown
			// as RuleConversionException.
			return createRuleProjectContent(decisionTreeJessMLConverter, getSource().getPath(),
					CommonRuleAssetType.DECISION_TREE_JESS_ML, true);
		} catch (IOException e) {
			throw new RuleConversionException(e);
		}
	}

	public static class Factory implements AbstractRulesBuildTask.Factory {

		@Override
		public AbstractRulesBuildTask createInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return new DecisionTreeSequentialProcessingBuildTask(metaphor, contentHandler);
		}

		@Override
		public boolean canCreateInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return true;
		}
	}
}
