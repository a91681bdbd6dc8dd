package com.zallador.rules.eventrule;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.metaphor.EventRule;

/**
 * Creates the Jess Abstraction Layer for External Event
 * 
 */
public class ExternalEventRuleJessMLConverter extends
		AbstractExternalEventRuleJessMLConverter {

	/**
	 * Creates a new instance of this converter class.
	 * 
	 * @param eventRule
	 *            the event rule to be translated into Jess
	 * @param contentProvider
	 *            a reference to the content-handler of the project from which
	 *            the event rule originates
	 */
	public ExternalEventRuleJessMLConverter(EventRule eventRule,
			IRuleProjectContentHandler contentProvider) {
		// Only delegates. Conversion, the DATA_OCCURRED check and the "xevrule" default name all
		// come from the base class.
		super(eventRule, contentProvider);
	}
}
