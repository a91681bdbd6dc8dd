/*
 * Upgrades an event rule XML document in the er namespace; there is no structural pass, so all its
 * work happens in the field-id pass. That pass rewrites fieldId values in every event element. For
 * every metaphor-namespace result it also replaces field ids, ensures suppress-warnings markers
 * for each fieldId child and moves the expression content into a new wrapper. The output is parsed
 * back as an event rule.
 */
package com.zallador.rules.transformation.processor.v10_0_0_0_85;

import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorXMLHelper;
import com.zallador.rules.metaphor.RuleXMLException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class EventRuleProcessor extends AbstractMetaphorProcessor {
	
	private static final String EVENT_ELEMENT_NAME = "event";
	public static final String EVENT_RULE_NS = "http://com.zallador.rules/er";

	public EventRuleProcessor(InputStream is)
			throws SAXException, IOException, ParserConfigurationException {
		super(is);
	}

	@Override
	protected String getDefaultNamespace() {
		return EVENT_RULE_NS;
	}

	/**
	 * Does nothing; every event rule change is made in processTypeSpecificFieldIdChanges.
	 */
	@Override
	protected void processTypeSpecificChanges() {

	}

	@Override
	protected void processTypeSpecificFieldIdChanges(Map<String, UUID> replacementMap) {
		for (Node event: findAllNodes(EVENT_RULE_NS, EVENT_ELEMENT_NAME)) {
			replaceFieldIdNodesValueInNode(replacementMap, event);
		}
		
		// Results are looked up in the metaphor namespace, not in EVENT_RULE_NS like the events
		// above.
		for (Node result:findAllNodes("http://com.zallador.rules/metaphor", "result")) {
			replaceFieldIdNodesValueInNode(replacementMap, result);
			for (Node fieldIdNode:findAllChildNodesWithName(result, "fieldId")) {
				makeSureNodeHasSuppressWarnings(result, fieldIdNode, "http://com.zallador.rules/metaphor");
			}
			moveExpressionStuffToNewWrapper(result);
		}
		
	}

	@Override
	protected Function<ByteArrayOutputStream, Metaphor> getProcessedMetaphor() throws RuleXMLException {
		return baos -> MetaphorXMLHelper.getInstance().loadEventRuleXML(baos.toByteArray());
	}

}
