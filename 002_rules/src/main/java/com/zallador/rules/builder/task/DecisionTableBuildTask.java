/*
 * Converts a parsed decision table into JessML through DecisionTableJessMLConverter and wraps the
 * bytes as a DECISION_TABLE_JESS_ML asset named after the source path. The base class helper does
 * the in-memory writing and the naming; this task only picks the converter, the asset type and the
 * non-sequential flag.
 */
package com.zallador.rules.builder.task;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.decisiontable.DecisionTableJessMLConverter;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.AbstractJessMLConverter;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.RuleConversionException;

import java.io.IOException;

/**
 * A task for building decision table definitions.
 *
 */
public class DecisionTableBuildTask extends AbstractRulesBuildTask {

	/**
	 * Default constructor.
	 *
	 * @param source
	 *            source resource to be build
	 */
	public DecisionTableBuildTask(RuleProjectContent source, IRuleProjectContentHandler contentHandler) {
		super(source, contentHandler);
	}

	@Override
	protected RuleProjectContent build() throws RuleConversionException {
		// The parsed content must be a DecisionTable; any other type fails here with a
		// ClassCastException before conversion starts.
		DecisionTable decisionTable = (DecisionTable) getSource().getParsedContent();

		//Convert decision table to jess.
		AbstractJessMLConverter decisionTableJessMLConverter = new DecisionTableJessMLConverter(decisionTable, this.getContentHandler());
		try {
			// With the flag false no suffix is added, so a source path such as tables/price.xlsx
			// loses its extension and becomes the asset name tables/price.jessML.
			return createRuleProjectContent(decisionTableJessMLConverter, getSource().getPath(),
					CommonRuleAssetType.DECISION_TABLE_JESS_ML, false);
		} catch (IOException e) {
			throw new RuleConversionException(e);
		}
	}

	public static class Factory implements AbstractRulesBuildTask.Factory {

		@Override
		public AbstractRulesBuildTask createInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return new DecisionTableBuildTask(metaphor, contentHandler);
		}

		@Override
		public boolean canCreateInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return true;
		}
	}
}
