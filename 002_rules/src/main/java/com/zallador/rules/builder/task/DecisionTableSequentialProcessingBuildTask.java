/*
 * Builds the sequential-processing JessML variant of a decision table, using
 * DecisionTableSequentialProcessingJessMLConverter and the base helper with the sequential flag
 * set. Unlike the other factories here, this factory accepts a metaphor only when MetaphorHelper
 * reports that it needs sequential JessML, and that check can throw
 * RuleProjectContentRetrievalException.
 */
package com.zallador.rules.builder.task;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.decisiontable.DecisionTableSequentialProcessingJessMLConverter;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.AbstractJessMLConverter;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RuleConversionException;

import java.io.IOException;

/**
 * A task for building sequential processing decision table definitions.
 *
 */
public class DecisionTableSequentialProcessingBuildTask extends AbstractRulesBuildTask {

	public DecisionTableSequentialProcessingBuildTask(RuleProjectContent source, IRuleProjectContentHandler contentHandler) {
		super(source, contentHandler);
	}

	@Override
	protected RuleProjectContent build() throws RuleConversionException {
		DecisionTable decisionTable = (DecisionTable) getSource().getParsedContent();

		//Convert decision table to jess.
		AbstractJessMLConverter decisionTableJessMLConverter = new DecisionTableSequentialProcessingJessMLConverter(decisionTable, this.getContentHandler());
		try {
			// The true flag adds the _sequential~ suffix, so tables/price.xlsx becomes
			// tables/price_sequential~.jessML, a name distinct from the plain decision table asset
			// tables/price.jessML built from the same source.
			return createRuleProjectContent(decisionTableJessMLConverter, getSource().getPath(),
					CommonRuleAssetType.DECISION_TABLE_JESS_ML, true);
		} catch (IOException e) {
			throw new RuleConversionException(e);
		}
	}

	public static class Factory implements AbstractRulesBuildTask.Factory {

		@Override
		public AbstractRulesBuildTask createInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return new DecisionTableSequentialProcessingBuildTask(metaphor, contentHandler);
		}

		@Override
		public boolean canCreateInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) throws RuleProjectContentRetrievalException {
			// Returning false means this factory builds nothing for the metaphor, while the plain
			// decision table factory accepts any metaphor regardless of this check.
			return MetaphorHelper.metaphorNeedsSequentialJessML(metaphor, contentHandler);
		}
	}
}
