/*
 * Rewrites a parsed metaphor XML document so that field ids, action column ids and references to
 * them become UUIDs, and fixes the related structure around effective dates, suppressWarnings and
 * uuid elements. process and processWithGivenIdReplacements run the same ordered steps: process
 * starts from an empty map, while the other uses and extends a map passed in by the caller. That
 * map, keyed by old id strings, is filled from field id attributes first and then read when
 * rewriting parameter references, inline function texts, type-specific ids, action columns and
 * columnIds. Each mapped old id therefore gets one UUID throughout. Subclasses supply the default
 * namespace, the conversion to Metaphor and the type-specific changes, and the result is the
 * serialized document.
 */
package com.zallador.rules.transformation.processor.v10_0_0_0_85;

import com.zallador.rules.functions.ParameterHelper;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.transformation.processor.AbstractMetaphorParsingProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public abstract class AbstractMetaphorProcessor extends AbstractMetaphorParsingProcessor {

	/**
	 * Most lookups and new elements use this namespace; effective dates and id elements use
	 * getDefaultNamespace instead.
	 */
	private static final String METAPHOR_NAMESPACE = "http://com.zallador.rules/metaphor";

	private static final String TYPE_ATTRIBUTE_NAME = "type";
	private static final String UPPER_LIMIT_ELEMENT_NAME = "upperLimit";
	private static final String LOWER_LIMIT_ELEMENT_NAME = "lowerLimit";
	private static final String VALUE_ELEMENT_NAME = "value";
	private static final String FIELD_ELEMENT_NAME = "field";
	private static final String PARAMETER_ELEMENT_NAME = "parameter";
	private static final String FUNCTION_CALL_INLINE_ELEMENT_NAME = "functionCallInline";
	private static final String UUID_ELEMENT_NAME = "uuid";

	private static final String EFFECTIVE_DATE_ELEMENT_NAME = "effectiveDate";
	private static final String ACTION_CALL_ELEMENT_NAME = "actionCall";
	private static final String FIELDS_ELEMENT_NAME = "fields";

	private static final String EXPRESSION_PROPERTIES_ELEMENT_NAME = "expressionProperties";
	protected static final String FIELD_ID_ELEMENT_NAME = "fieldId";
	private static final String SUPPRESS_WARNINGS_ELEMENT_NAME = "suppressWarnings";
	private static final String COLUMN_ID_ATTRIBUTE_NAME = "columnId";
	private static final String ACTION_COLUMN_ELEMENT_NAME = "actionColumn";
	private static final String ID_ATTRIBUTE_NAME = "id";
	private static final String PRINCIPAL_TYPES_ELEMENT_NAME = "principalTypes";
	private static final String PARAMETERS_ELEMENT_NAME = "parameters";
	protected static final String RESULT_ELEMENT_NAME ="result";
	protected static final String CONDITION_ELEMENT_NAME ="condition";

	public AbstractMetaphorProcessor(InputStream is) throws SAXException, IOException, ParserConfigurationException {
		super(is);
	}

	/**
	 * Definition of abstract methods to be implemented by the extensions
	 */

	protected abstract String getDefaultNamespace();

	protected abstract Function<ByteArrayOutputStream, Metaphor> getProcessedMetaphor() throws RuleXMLException;

	protected abstract void processTypeSpecificChanges();

	/**
	 * Called after field ids, parameter references and function texts are rewritten, and before
	 * action column ids are added to the map.
	 */
	protected abstract void processTypeSpecificFieldIdChanges(Map<String, UUID> fieldIdReplacements);

	/**
	 * Common transformations
	 */

	@Override
	public ByteArrayOutputStream process() throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {

		// Find all wrong fieldIds and replace them with a UUID
		Map<String, UUID> fieldIdRaplacements = replaceAllWrongFieldIdValues(new HashMap<String, UUID>());

		// Replace the IDs contained in parameter references as well
		replaceFieldIdsInParameterReferences(fieldIdRaplacements);

		// Replace the IDs contained in inline functions as well
		replaceFieldIdsInFunctions(fieldIdRaplacements);

		// Replace 'fieldIds' and/or 'ids' that have to be update due to different reasons
		processTypeSpecificFieldIdChanges(fieldIdRaplacements);

		// Find all wrong actionColums and replace them with a UUID
		replaceAllWrongActionColumnsIdValues(fieldIdRaplacements);

		// Find all columnIds of action calls and replace them with a UUID
		for (Node condNode : findAllNodes(METAPHOR_NAMESPACE, ACTION_CALL_ELEMENT_NAME)) {
			// Each actionCall's optional columnId child takes its mapped UUID, or a fresh one if
			// it is not already in UUID form.
			replaceColumnIdNodesValueInNode(fieldIdRaplacements, condNode);
		}

		// The uuid children are removed here, before suppressWarnings is added and before
		// processTypeSpecificChanges runs, so the subclass hook sees the document after these
		// structural changes.
		removeFieldIdAndSuppressWarningsFromEffectiveDate();

		removeUuidFromFieldId();

		makeSureFieldsHaveSupressWarnings();

		makeSureRootElementHasSupressWarnings();

		processTypeSpecificChanges();

		return getParser().writeDocumentToByteArray();
	}

	/**
	 * Uses the caller's map and adds to it in place, so old ids mapped while processing another
	 * document keep the same UUID here, and new mappings stay visible to the caller.
	 */
	public ByteArrayOutputStream processWithGivenIdReplacements(Map<String, UUID> fieldIdReplacements) throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {

		replaceAllWrongFieldIdValues(fieldIdReplacements);

		replaceFieldIdsInParameterReferences(fieldIdReplacements);

		replaceFieldIdsInFunctions(fieldIdReplacements);

		processTypeSpecificFieldIdChanges(fieldIdReplacements);

		replaceAllWrongActionColumnsIdValues(fieldIdReplacements);

		// Find all columnIds of action calls and replace them with a UUID
		for (Node condNode : findAllNodes(METAPHOR_NAMESPACE, ACTION_CALL_ELEMENT_NAME)) {
			replaceColumnIdNodesValueInNode(fieldIdReplacements, condNode);
		}

		removeFieldIdAndSuppressWarningsFromEffectiveDate();

		removeUuidFromFieldId();

		makeSureFieldsHaveSupressWarnings();

		makeSureRootElementHasSupressWarnings();

		processTypeSpecificChanges();

		return getParser().writeDocumentToByteArray();
	}

	private void replaceFieldIdsInFunctions(Map<String, UUID> fieldIdReplacements) {
		// Covers value, lowerLimit and upperLimit elements whose type attribute marks an inline
		// function, and rewrites the ids inside their function text.
		String functionInlineValue = ValueType.FUNCTION_INLINE.value();
		for (Node valueNode : findAllNodesWithAttributeValue(METAPHOR_NAMESPACE, VALUE_ELEMENT_NAME, TYPE_ATTRIBUTE_NAME, functionInlineValue)) {
			replaceFunctionNodesValueInNode(fieldIdReplacements, valueNode);
		}

		for (Node valueNode : findAllNodesWithAttributeValue(METAPHOR_NAMESPACE, LOWER_LIMIT_ELEMENT_NAME, TYPE_ATTRIBUTE_NAME, functionInlineValue)) {
			replaceFunctionNodesValueInNode(fieldIdReplacements, valueNode);
		}

		for (Node valueNode : findAllNodesWithAttributeValue(METAPHOR_NAMESPACE, UPPER_LIMIT_ELEMENT_NAME, TYPE_ATTRIBUTE_NAME, functionInlineValue)) {
			replaceFunctionNodesValueInNode(fieldIdReplacements, valueNode);
		}
	}

	private void replaceFieldIdsInParameterReferences(Map<String, UUID> fieldIdReplacements) {
		// Same element set as for functions, but for the parameter type, and here the text of the
		// required parameter child is replaced.
		String parameterValue = ValueType.PARAMETER.value();
		for (Node valueNode : findAllNodesWithAttributeValue(METAPHOR_NAMESPACE, VALUE_ELEMENT_NAME, TYPE_ATTRIBUTE_NAME, parameterValue)) {
			replaceParameterNodesValueInNode(fieldIdReplacements, valueNode);
		}

		for (Node valueNode : findAllNodesWithAttributeValue(METAPHOR_NAMESPACE, LOWER_LIMIT_ELEMENT_NAME, TYPE_ATTRIBUTE_NAME, parameterValue)) {
			replaceParameterNodesValueInNode(fieldIdReplacements, valueNode);
		}

		for (Node valueNode : findAllNodesWithAttributeValue(METAPHOR_NAMESPACE, UPPER_LIMIT_ELEMENT_NAME, TYPE_ATTRIBUTE_NAME, parameterValue)) {
			replaceParameterNodesValueInNode(fieldIdReplacements, valueNode);
		}
	}

	private void makeSureRootElementHasSupressWarnings() {
		Element rootElement = getDocument().getDocumentElement();
		// The root's suppressWarnings goes right after the first fields element returned; if there
		// is none, it goes after the first parameters element, and get(0) throws when neither
		// exists.
		List<Node> fields = findAllNodes(METAPHOR_NAMESPACE, FIELDS_ELEMENT_NAME);
		if (!fields.isEmpty()) {
			makeSureNodeHasSuppressWarnings(rootElement, fields.get(0), METAPHOR_NAMESPACE);
		} else {
			List<Node> parameters = findAllNodes(METAPHOR_NAMESPACE, PARAMETERS_ELEMENT_NAME);
			makeSureNodeHasSuppressWarnings(rootElement, parameters.get(0), METAPHOR_NAMESPACE);
		}
	}

	private void removeFieldIdAndSuppressWarningsFromEffectiveDate() {
		// Looks up effective dates in the subclass default namespace, not the metaphor namespace.
		for (Node effectiveDate : findAllNodes(getDefaultNamespace(), EFFECTIVE_DATE_ELEMENT_NAME)) {
			removeChildNode(effectiveDate, FIELD_ID_ELEMENT_NAME);
			removeChildNode(effectiveDate, SUPPRESS_WARNINGS_ELEMENT_NAME);
		}
	}

	private void makeSureFieldsHaveSupressWarnings() {
		for (Node node : findAllFieldNodes()) {
			makeSureNodeHasSuppressWarnings(node, METAPHOR_NAMESPACE);
		}
	}

	/**
	 * Adds an element only when no suppressWarnings child exists, so running this twice adds no
	 * duplicate. A null anchor appends it; otherwise it goes right after the anchor, and when the
	 * anchor is the last child, insertBefore with a null sibling appends.
	 */
	protected void makeSureNodeHasSuppressWarnings(Node node, Node nodeToInsertAfter, String namespace) {
		List<Node> children = findAllChildNodesWithName(node, SUPPRESS_WARNINGS_ELEMENT_NAME);
		if (children.size() == 0) {
			Element element = createSuppressWarningsElement(namespace);
			if (nodeToInsertAfter == null) {
				node.appendChild(element);
			} else {
				node.insertBefore(element, nodeToInsertAfter.getNextSibling());
			}
		}
	}

	protected void makeSureNodeHasSuppressWarnings(Node node, String namespace) {
		makeSureNodeHasSuppressWarnings(node, null, namespace);
	}

	private void removeUuidFromFieldId() {
		for (Node node : findAllFieldNodes()) {
			removeChildNode(node, UUID_ELEMENT_NAME);
		}
	}

	/**
	 * Returns the same map it was given, which lets process start from a new HashMap in a single
	 * expression.
	 */
	protected Map<String, UUID> replaceAllWrongFieldIdValues(Map<String, UUID> replacementMap) {
		for (Node node : findAllFieldNodes()) {
			Node attribute = node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
			replaceAttributeValue(replacementMap, attribute);
		}
		return replacementMap;
	}

	protected void replaceAllWrongActionColumnsIdValues(Map<String, UUID> replacementMap) {
		// Only element nodes are handled, and each one needs a columnId attribute.
		List<Node> actionColumns = findAllNodes(METAPHOR_NAMESPACE, ACTION_COLUMN_ELEMENT_NAME);
		for (Node node : actionColumns) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Node attribute = node.getAttributes().getNamedItem(COLUMN_ID_ATTRIBUTE_NAME);
				replaceAttributeValue(replacementMap, attribute);
			}
		}
	}

	/**
	 * Values already in lowercase hex UUID form stay as they are, and anything else is replaced.
	 * Example: with an empty map, "12" gets a random UUID and the map records "12" with it, so a
	 * later "12" reuses that same UUID.
	 */
	private static void replaceAttributeValue(Map<String, UUID> replacementMap, Node attribute) {
		String currentFieldId = attribute.getNodeValue();
		if (!currentFieldId.matches("[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}")) {
			UUID newId = null;
			if (replacementMap.containsKey(currentFieldId)) {
				newId = replacementMap.get(currentFieldId);
			} else {
				newId = UUID.randomUUID();
			}
			attribute.setNodeValue(newId.toString());
			replacementMap.put(currentFieldId, newId);
		}
	}

	/**
	 * Only the first functionCallInline child is rewritten; with none, the node stays unchanged.
	 */
	static void replaceFunctionNodesValueInNode(Map<String, UUID> replacementMap, Node parent) {
		List<Node> childNodes = findAllChildNodesWithName(parent, FUNCTION_CALL_INLINE_ELEMENT_NAME);
		if (childNodes.size() < 1) {
			return;
		}

		Node functionNode = childNodes.get(0);
		String function = functionNode.getTextContent();
		// Quoted strings are masked before matching, so ids inside string literals are not
		// collected; the set also drops repeated parameters.
		Set<String> parameters = findDigitsParameters(function);
		Map<String, String> paramFieldIdMap = new HashMap<>();

		for (String param : parameters) {
			// Removes one character from each end of the matched token to get the key used for the
			// map lookup.
			String id = unwrapParameter(param);
			UUID replacement = null;
			if (replacementMap.containsKey(id)) {
				replacement = replacementMap.get(id);
			}
			else {
				// An id that is not in the map gets a random UUID that is not recorded, so the
				// same unknown id in two functions ends up with different UUIDs.
				replacement = UUID.randomUUID();
			}
			paramFieldIdMap.put(param, ParameterHelper.wrapInDollars(replacement.toString()));
		}
		// The replacement map is keyed by the full matched token, and each value is the wrapped
		// UUID.
		String newFunction = replaceOldFieldIDWithGivenString(function, paramFieldIdMap, true);
		functionNode.setTextContent(newFunction);
	}

	private static String unwrapParameter(String param) {
		return param.substring(1, param.length() - 1);
	}

	private static Set<String> findDigitsParameters(String function) {
		Set<String> parameters = new HashSet<>();
		String unquoted = ParameterHelper.replaceQuotedStrings(function, new HashMap<String, String>(), true);
		Matcher matcher = ParameterHelper.oldParameterPattern.matcher(unquoted);
		while (matcher.find()) {
			String matched = matcher.group();
			parameters.add(matched);
		}
		return parameters;
	}

	static void replaceParameterNodesValueInNode(Map<String, UUID> replacementMap, Node parent) {
		replaceSomeNodesValueInNode(replacementMap, parent, PARAMETER_ELEMENT_NAME, false);
	}

	static void replaceFieldIdNodesValueInNode(Map<String, UUID> replacementMap, Node parent) {
		replaceSomeNodesValueInNode(replacementMap, parent, FIELD_ID_ELEMENT_NAME, false);
	}

	static void replaceColumnIdNodesValueInNode(Map<String, UUID> replacementMap, Node parent) {
		replaceSomeNodesValueInNode(replacementMap, parent, COLUMN_ID_ATTRIBUTE_NAME, true);
	}

	/**
	 * Handles only the first child with the given name, and a required child that is absent makes
	 * get(0) throw. A mapped id takes its UUID, an unmapped id not in UUID form gets a fresh UUID
	 * that is not recorded, and an id already in UUID form is kept.
	 */
	private static void replaceSomeNodesValueInNode(Map<String, UUID> replacementMap, Node parent, String childElementsName, boolean childIsOptional) {
		List<Node> childNodes = findAllChildNodesWithName(parent, childElementsName);
		if (childIsOptional && childNodes.size() < 1) {
			return;
		}

		Node fieldIdNode = childNodes.get(0);
		String oldId = fieldIdNode.getTextContent();
		if (replacementMap.containsKey(oldId)) {
			String newId = replacementMap.get(oldId).toString();
			fieldIdNode.setTextContent(newId);
		} else if (!oldId.matches("[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}")) {
			fieldIdNode.setTextContent(UUID.randomUUID().toString());
		}
	}

	/**
	 * Returns only the field children of the first fields element, or an empty list when there is
	 * none, in which case every step over fields does nothing.
	 */
	protected List<Node> findAllFieldNodes() {
		List<Node> fields = findAllNodes(METAPHOR_NAMESPACE, FIELDS_ELEMENT_NAME);
		if(!fields.isEmpty()){
			Node fieldsNode = fields.get(0);
			return findAllChildNodesWithName(fieldsNode, FIELD_ELEMENT_NAME);
		}
		return Collections.<Node> emptyList();
	}

	/**
	 * Swaps each uuid child for an id element at the same position with the same text, using the
	 * parent's prefix.
	 */
	protected void renameUuidAttribute(Node parentNode) {
		for (Node node : findAllChildNodesWithName(parentNode, UUID_ELEMENT_NAME)) {
			String preservedId = node.getTextContent();

			Element idElement = createIdElement(parentNode.getPrefix());
			idElement.setTextContent(preservedId);
			parentNode.insertBefore(idElement, node);
			parentNode.removeChild(node);

		}
	}

	/**
	 * Runs only when no expressionProperties child exists. It appends that wrapper at the end and
	 * moves fieldId and suppressWarnings into it, then principalTypes if present; appendChild
	 * moves a node that is already in the tree, and get(0) throws if either required child is
	 * missing.
	 */
	protected void moveExpressionStuffToNewWrapper(Node parent) {
		if (findAllChildNodesWithName(parent, EXPRESSION_PROPERTIES_ELEMENT_NAME).isEmpty()) {
			Element expressionPropertiesElement = createExpressionPropertiesElement(METAPHOR_NAMESPACE);
			parent.appendChild(expressionPropertiesElement);

			Node fieldIdNode = findAllChildNodesWithName(parent, FIELD_ID_ELEMENT_NAME).get(0);
			expressionPropertiesElement.appendChild(fieldIdNode);

			Node supprWarnsNode = findAllChildNodesWithName(parent, SUPPRESS_WARNINGS_ELEMENT_NAME).get(0);
			expressionPropertiesElement.appendChild(supprWarnsNode);

			List<Node> principals = findAllChildNodesWithName(parent, PRINCIPAL_TYPES_ELEMENT_NAME);
			if (!principals.isEmpty()) {
				Node principalTypesNode = principals.get(0);
				expressionPropertiesElement.appendChild(principalTypesNode);

			}
		}
	}

	protected Element createIdElement(String prefix) {
		// The id element is created in the default namespace, but its prefix is taken from the
		// caller.
		Element element = getDocument().createElementNS(getDefaultNamespace(), ID_ATTRIBUTE_NAME);
		element.setPrefix(prefix);
		return element;
	}
	
	protected Element createExpressionPropertiesElement(String namespace) {
		Element element = getDocument().createElementNS(namespace, EXPRESSION_PROPERTIES_ELEMENT_NAME);
		element.setPrefix(getPrefixForNamespace(namespace));
		return element;
	}
	
	protected Element createSuppressWarningsElement(String namespace) {
		Element element = getDocument().createElementNS(namespace, SUPPRESS_WARNINGS_ELEMENT_NAME);
		element.setPrefix(getPrefixForNamespace(namespace));
		return element;
	}
			
	/**
	 * Adds an id child only when none exists, appending it last with a random UUID as its text.
	 */
	protected void makeSureNodeHasIdAtTheEnd(Node node) {
		List<Node> childNodes = findAllChildNodesWithName(node, ID_ATTRIBUTE_NAME);
		if (childNodes.size() < 1) {
			Element idElement = createIdElement(node.getPrefix());
			idElement.setTextContent(UUID.randomUUID().toString());
			node.appendChild(idElement);
		}
	}

	static String replaceOldFieldIDWithGivenString(String expression, Map<String, String> parameterMap, boolean include) {
		// A null or empty map returns the expression unchanged.
		boolean isNullOrEmpty = parameterMap == null || parameterMap.isEmpty();
		if (!isNullOrEmpty) {
			Map<String, String> quotedStringMap = new HashMap<>();
			// Quoted strings are swapped out before replacing parameters and swapped back
			// afterwards, so text inside literals is never changed.
			String noQuotedStrings = ParameterHelper.replaceQuotedStrings(expression, quotedStringMap, true);
			noQuotedStrings = ParameterHelper.replace(noQuotedStrings, parameterMap, ParameterHelper.oldParameterPattern, "", include);
			return ParameterHelper.replace(noQuotedStrings, quotedStringMap, ParameterHelper.string$Pattern, "", true);
		}
		return expression;
	}

}
