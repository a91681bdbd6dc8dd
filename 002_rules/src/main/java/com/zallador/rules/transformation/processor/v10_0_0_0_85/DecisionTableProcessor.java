/*
 * Upgrades a decision table XML document in the dt namespace through the AbstractMetaphorProcessor
 * hooks. The structural pass first ensures the table has a processingMode attribute. It then gives
 * each rule, in document order, an id and wraps every condition and result child in a new
 * conditionCell or resultCell element. Only after that does it visit those new cells to update
 * their inner conditions and results. Ids come from a DecisionTableUpdaterIdCache keyed by rule
 * number and cell position, and the output is parsed back as a decision table.
 */
package com.zallador.rules.transformation.processor.v10_0_0_0_85;

import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorXMLHelper;
import com.zallador.rules.metaphor.ProcessingModeType;
import com.zallador.rules.metaphor.RuleXMLException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DecisionTableProcessor extends AbstractMetaphorProcessor {
	

	private static final String PROCESSING_MODE_ATTRIBUTE_NAME = "processingMode";
	private static final String DECISION_TABLE_ELEMENT_NAME = "decisionTable";
	private static final String ID_ELEMENT_NAME = "id";
	private static final String RULE_ELEMENT_NAME = "rule";
	private static final String CONDITIONS_ELEMENT_NAME = "conditions";
	private static final String RESULTS_ELEMENT_NAME = "results";
	private static final String CONDITION_CELL_ELEMENT_NAME = "conditionCell";
	private static final String RESULT_CELL_ELEMENT_NAME = "resultCell";
	
	/**
	 * Source of rule and cell UUIDs by position. The one-argument constructor starts with an empty
	 * cache, so every id is new and random. The two-argument constructor takes a caller's cache,
	 * so the same rule and cell positions get the same ids across instances.
	 */
	private DecisionTableUpdaterIdCache idCache;

	public DecisionTableProcessor(InputStream is)
			throws SAXException, IOException, ParserConfigurationException {
		super(is);
		idCache = new DecisionTableUpdaterIdCache();
	}
	
	public DecisionTableProcessor(InputStream is, DecisionTableUpdaterIdCache cache)
			throws SAXException, IOException, ParserConfigurationException {
		super(is);
		idCache = cache;
	}

	@Override
	protected String getDefaultNamespace() {
		return "http://com.zallador.rules/dt";
	}
	
	/**
	 * Adds an id child holding uuid only when the node has none; an existing id is kept and uuid
	 * then goes unused. If the node has no children, item(0) is null and DOM insertBefore with a
	 * null reference appends instead.
	 */
	protected void makeSureNodeHasIdAtTheBeginning(Node node,UUID uuid) {
		List<Node> childNodes = findAllChildNodesWithName(node, ID_ELEMENT_NAME);
		if (childNodes.size()<1) {
			Element idElement = createIdElement(node.getPrefix());
			idElement.setTextContent(uuid.toString());
			Node firstChild = node.getChildNodes().item(0);
			node.insertBefore(idElement, firstChild);
		}
	}

	@Override
	protected void processTypeSpecificChanges() {
		makeSureDecisionTableHasProcessingMode();
		// Rule counter that starts at 0 and rises by one per rule; it keys the cache lookups,
		// which need indices requested without gaps.
		int i = 0;
		for (Node ruleNode: findAllNodes("http://com.zallador.rules/dt",RULE_ELEMENT_NAME)) {
			renameUuidAttribute(ruleNode);
			makeSureNodeHasSuppressWarnings(ruleNode,"http://com.zallador.rules/dt");
			// The cache is consulted for every rule, even one that already has an id, so rule
			// numbers and cached ids stay aligned.
			makeSureNodeHasIdAtTheBeginning(ruleNode, idCache.getRuleId(i));
			// Each rule must have conditions and results children, since get(0) is taken
			// unchecked; for rule 1 with two condition children, the new cells get ids from
			// getConditionCellId(1,0) and getConditionCellId(1,1).
			makeSureCellsAreWrapped(findAllChildNodesWithName(ruleNode, CONDITIONS_ELEMENT_NAME).get(0), "condition", CONDITION_CELL_ELEMENT_NAME,i);
			makeSureCellsAreWrapped(findAllChildNodesWithName(ruleNode, RESULTS_ELEMENT_NAME).get(0), "result",RESULT_CELL_ELEMENT_NAME,i);
			i++;
		}
		// These loops must run after the rule loop, because the conditionCell and resultCell
		// elements they visit are the wrappers that loop just created.
		for (Node conditionCell: findAllNodes("http://com.zallador.rules/dt", CONDITION_CELL_ELEMENT_NAME)) {
			for (Node condition:findAllChildNodesWithName(conditionCell,"condition")) {
				for (Node fieldIdNode:findAllChildNodesWithName(condition,"fieldId")) {
					makeSureNodeHasSuppressWarnings(condition, fieldIdNode,"http://com.zallador.rules/metaphor");
				}
				moveExpressionStuffToNewWrapper(condition);
			}
			renameUuidAttribute(conditionCell);
		}
		for (Node resultCell: findAllNodes("http://com.zallador.rules/dt", RESULT_CELL_ELEMENT_NAME)) {
			for (Node result:findAllChildNodesWithName(resultCell,"result")) {
				for (Node fieldIdNode:findAllChildNodesWithName(result,"fieldId")) {
					makeSureNodeHasSuppressWarnings(result, fieldIdNode, "http://com.zallador.rules/metaphor");
				}
				moveExpressionStuffToNewWrapper(result);
			}
			renameUuidAttribute(resultCell);
		}
	}

	private void makeSureCellsAreWrapped(Node parent, String oldParentName, String cellTypeName, int ruleNo) {
		int i = 0;
		for (Node condition: findAllChildNodesWithName(parent, oldParentName)) {
			UUID id = null;
			if (oldParentName.equals("condition")) {
				id = idCache.getConditionCellId(ruleNo,i);
			} else if (oldParentName.equals("result")) {
				id = idCache.getResultCellId(ruleNo, i);
			}
			// createCellWrapperElement already appends condition to the wrapper, which by DOM
			// rules detaches it from parent. So conditionsParent is the wrapper itself; the node
			// is detached, given the dt prefix, re-appended, and the wrapper is added at the end
			// of parent.
			Node condCellElement = createCellWrapperElement(condition,cellTypeName,id);
			Node conditionsParent = condition.getParentNode();
			conditionsParent.removeChild(condition);
			correctPrefix(condition,"http://com.zallador.rules/dt");
			condCellElement.appendChild(condition);
			parent.appendChild(condCellElement);
			i++;
		}
	}
	
	private Node createCellWrapperElement(Node condition,String cellTypeName,UUID id) {
		Element element = getDocument().createElementNS("http://com.zallador.rules/dt", cellTypeName);
		String prefix = getPrefixForNamespace("http://com.zallador.rules/dt");
		element.setPrefix(prefix);
		Element idElement = createIdElement(prefix);
		idElement.setTextContent(id.toString());
		element.appendChild(idElement);
		element.appendChild(condition);
		return element;
	}

	/**
	 * Looks only at the first decisionTable element, and gives it processingMode set to
	 * inferential processing when the attribute is absent.
	 */
	private void makeSureDecisionTableHasProcessingMode() {
		List<Node> nodes = findAllNodes("http://com.zallador.rules/dt", DECISION_TABLE_ELEMENT_NAME);
		Node dtNode = nodes.get(0);
		Node attribute = dtNode.getAttributes()
                .getNamedItem(PROCESSING_MODE_ATTRIBUTE_NAME);
		if (attribute == null) {
			Attr attr = getDocument().createAttribute(PROCESSING_MODE_ATTRIBUTE_NAME);
			attr.setTextContent(ProcessingModeType.INFERENTIAL_PROCESSING.value());
			dtNode.getAttributes().setNamedItem(attr);
		}
		
	}

	@Override
	protected void processTypeSpecificFieldIdChanges(Map<String, UUID> replacementMap) {
		for (Node condition: findAllNodes("http://com.zallador.rules/metaphor", "condition")) {
			replaceFieldIdNodesValueInNode(replacementMap, condition);
		}
	
		for (Node condition: findAllNodes("http://com.zallador.rules/metaphor", "result")) {
			replaceFieldIdNodesValueInNode(replacementMap, condition);
		}
		
	}
	
	@Override
	protected Function<ByteArrayOutputStream, Metaphor> getProcessedMetaphor() throws RuleXMLException {
		return baos -> MetaphorXMLHelper.getInstance().loadDecisionTableXML(baos.toByteArray());
	}
}
