/*
 * Upgrades a decision tree XML document in the dtree namespace through the
 * AbstractMetaphorProcessor hooks. The structural pass renames uuid attributes on condition nodes,
 * condition links, end results and their containers. It moves each link's condition and each end
 * result's result into new expression wrappers, and ensures end results and their containers carry
 * an id at the end. The field-id pass rewrites fieldId values in condition nodes, link conditions
 * and end result results, and the output is parsed back as a decision tree.
 */
package com.zallador.rules.transformation.processor.v10_0_0_0_85;

import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorXMLHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DecisionTreeProcessor extends AbstractMetaphorProcessor {
	
	private static final String END_RESULTS_ELEMENT_NAME = "endResults";
	private static final String END_RESULT_LEMENT_NAME = "endResult";
	private static final String CONDITION_LINK_ELEMENT_NAME = "conditionLink";
	private static final String CONDITION_NODE_ELEMENT_NAME = "conditionNode";

	public DecisionTreeProcessor(InputStream is)
			throws SAXException, IOException, ParserConfigurationException {
		super(is);
	}

	@Override
	protected String getDefaultNamespace() {
		return "http://com.zallador.rules/dtree";
	}

	/**
	 * Returns a parser, not a result: the function turns the processed output bytes into a
	 * decision tree metaphor.
	 */
	@Override
	public Function<ByteArrayOutputStream, Metaphor> getProcessedMetaphor() {
		return baos -> MetaphorXMLHelper.getInstance().loadDecisionTreeXML(baos.toByteArray());
	}

	@Override
	protected void processTypeSpecificChanges() {
		for (Node condNode: findAllNodes("http://com.zallador.rules/dtree", CONDITION_NODE_ELEMENT_NAME)) {
			renameUuidAttribute(condNode);
		}
		for (Node condLink: findAllNodes("http://com.zallador.rules/dtree", CONDITION_LINK_ELEMENT_NAME)) {
			renameUuidAttribute(condLink);
			for (Node condition: findAllChildNodesWithName(condLink, "condition")) {
				moveExpressionStuffToNewWrapper(condition);
			}
		}
		// Every endResult inside an endResults element is handled before the container itself gets
		// its uuid attribute renamed and its trailing id.
		for (Node endResults: findAllNodes("http://com.zallador.rules/dtree", END_RESULTS_ELEMENT_NAME)) {
			for (Node endResult: findAllChildNodesWithName(endResults, END_RESULT_LEMENT_NAME)) {
				renameUuidAttribute(endResult);
				makeSureNodeHasIdAtTheEnd(endResult);
				for (Node result: findAllChildNodesWithName(endResult, "result")) {
					moveExpressionStuffToNewWrapper(result);
				}
			}
			renameUuidAttribute(endResults);
			makeSureNodeHasIdAtTheEnd(endResults);
		}
	}

	@Override
	protected void processTypeSpecificFieldIdChanges(Map<String, UUID> replacementMap) throws TransformerFactoryConfigurationError {
		for (Node condNode: findAllNodes("http://com.zallador.rules/dtree", CONDITION_NODE_ELEMENT_NAME)) {
			replaceFieldIdNodesValueInNode(replacementMap, condNode);
		}
		// Besides replacing field ids, this pass calls moveExpressionStuffToNewWrapper again on
		// the same conditions and results that processTypeSpecificChanges already passed to it.
		for (Node condLink: findAllNodes("http://com.zallador.rules/dtree", CONDITION_LINK_ELEMENT_NAME)) {
			for (Node condition: findAllChildNodesWithName(condLink, "condition")) {
				replaceFieldIdNodesValueInNode(replacementMap, condition);
				moveExpressionStuffToNewWrapper(condition);
			}
		}
		for (Node endResults: findAllNodes("http://com.zallador.rules/dtree", END_RESULTS_ELEMENT_NAME)) {
			for (Node endResult: findAllChildNodesWithName(endResults, END_RESULT_LEMENT_NAME)) {
				for (Node result: findAllChildNodesWithName(endResult, "result")) {
					replaceFieldIdNodesValueInNode(replacementMap, result);
					moveExpressionStuffToNewWrapper(result);
				}
			}
		}
	}
}
