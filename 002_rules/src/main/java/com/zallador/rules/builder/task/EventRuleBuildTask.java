/*
 * Converts a parsed event rule to JessML with EventRuleJessMLConverter and stores the output as an
 * EVENT_RULE_JESS_ML asset through the base helper, without the sequential suffix. The factory
 * accepts every metaphor.
 */
package com.zallador.rules.builder.task;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.eventrule.EventRuleJessMLConverter;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.AbstractJessMLConverter;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.RuleConversionException;

import java.io.IOException;

/**
 * A task for building event rule definitions.
 *
 */
public class EventRuleBuildTask extends AbstractRulesBuildTask {

	/**
	 * Default constructor.
	 *
	 * @param source
	 *            source resource to be build
	 */
	public EventRuleBuildTask(RuleProjectContent source, IRuleProjectContentHandler contentHandler) {
		super(source, contentHandler);
	}

	@Override
	protected RuleProjectContent build() throws RuleConversionException {
		// Parsed content of any type other than EventRule fails here with ClassCastException.
		EventRule eventRule = (EventRule) getSource().getParsedContent();

		//Convert event rule to jess.
		AbstractJessMLConverter eventRuleJessMLConverter = new EventRuleJessMLConverter(eventRule, this.getContentHandler());
		try {
			// The base helper first sets the converter's current file name to this path, then
			// writes into memory; an IOException from that write is wrapped as
			// RuleConversionException, and a source rules/alert.er yields rules/alert.jessML.
			return createRuleProjectContent(eventRuleJessMLConverter, getSource().getPath(),
					CommonRuleAssetType.EVENT_RULE_JESS_ML, false);
		} catch (IOException e) {
			throw new RuleConversionException(e);
		}
	}

	public static class Factory implements AbstractRulesBuildTask.Factory {

		@Override
		public AbstractRulesBuildTask createInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return new EventRuleBuildTask(metaphor, contentHandler);
		}

		@Override
		public boolean canCreateInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return true;
		}
	}
}
