/*
 * Turns a RuleProjectProperties object into XML bytes with java.beans.XMLEncoder, and reads such
 * XML back by walking its DOM instead of using XMLDecoder. Decoding parses the stream and finds
 * the RuleProjectProperties object node. It copies the three string properties, then the used
 * features, then the rule set list. Each rule set entry is read by extractRuleSetProperty, which
 * in turn reads its parameter entries through extractParameterProperty. All methods are static and
 * share no state besides the constant property names.
 */
package com.zallador.rules.export.res.properties;

import com.zallador.rules.common.CommonPlugin;
import com.zallador.rules.exception.ParsingFailedException;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.xml.XMLDecoderReplacementHelper;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class for encoding and decoding rule archive properties to XML
 * strings.
 */
public final class RuleArchivePropertiesCoder {

	/**
	 * These names are matched against the property attributes that XMLEncoder writes for the bean
	 * getters and setters, so renaming a bean property without changing its constant here breaks
	 * decoding of that value.
	 */
	private static final String PARAMETER_PROPERTIES_PROPERTY = "parameterPropertiesSet";
	private static final String METAPHOR_NAMES_PROPERTY = "metaphorNames";
	private static final String SEQUENTIAL_JESS_ML_FILE_NAMES_PROPERTY = "sequentialJessMLFileNames";
	private static final String JESS_ML_FILE_NAMES_PROPERTY = "jessMLFileNames";
	private static final String SEQUENTIAL_PROCESSING_PROPERTY = "sequentialProcessing";
	private static final String EMPTY_PROPERTY = "empty";
	private static final String RULE_SET_NAME_PROPERTY = "ruleSetName";
	private static final String JESS_MODULE_NAME_PROPERTY = "jessModuleName";
	private static final String RULE_SET_PROPERTIES_PROPERTY = "ruleSetPropertiesList";
	private static final String PARAMETER_NAME_PROPERTY = "parameterName";
	private static final String CLASS_NAME_PROPERTY = "className";
	private static final String USED_RULES_FEATURES_PROPERTY = "usedRulesFeatures";
	private static final String PROJECT_VERSION_PROPERTY = "projectVersion";
	private static final String PROJECT_NAME_PROPERTY = "projectName";
	private static final String PRODUCT_VERSION_PROPERTY = "productVersion";

	/** Closing root tag, appended to the document before parsing if it is missing. */
	private static final String CLOSING_JAVA_TAG = "</java>";
	
	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private RuleArchivePropertiesCoder() {
	}

	/**
	 * Converts the provided properties to a byte array as an XML string.
	 * 
	 * @param properties properties to encode
	 * @return XML string in bytes.
	 */
	public static byte[] encodeProperties(RuleProjectProperties properties) {
		
		// Encode with the class loader of the properties as context class loader, restoring the old one afterwards.
		Thread currentThread = Thread.currentThread();
		ClassLoader oldContextClassLoader = currentThread.getContextClassLoader();
		currentThread.setContextClassLoader(properties.getClass().getClassLoader());
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Closing the encoder at the end of the try block writes the closing root tag, so the byte
		// array is complete only after the block, which is why toByteArray is called afterwards.
		try (XMLEncoder encoder = new XMLEncoder(outputStream)) {
			encoder.writeObject(properties);
			encoder.flush();
		} finally {
			currentThread.setContextClassLoader(oldContextClassLoader);			
		}
		
		return outputStream.toByteArray();
	}

	/**
	 * Decodes the properties stored in the provided input stream.
	 * <p>
	 * The XML is read the way the JDK XMLEncoder writes {@code RuleProjectProperties}, without using the XMLDecoder.
	 * </p>
	 * 
	 * @param is input stream to read
	 * @return decoded properties
	 * @throws ParsingFailedException thrown if parsing of stream fails
	 */
	public static RuleProjectProperties decodeProperties(InputStream is) throws ParsingFailedException {
		
		Document xmlDoc = null;
		try {
			// Any parse or read failure is logged and rethrown as ParsingFailedException, so no
			// partly built properties object is returned.
			xmlDoc =parseDocument(is);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			CommonPlugin.logError("Error parsing for Rules properties.", e);
			throw new ParsingFailedException(e);
		}
		
		String className = RuleProjectProperties.class.getName();
		// The lookup starts from the document's first child and looks for the object element of
		// the RuleProjectProperties class; every later lookup is relative to that node.
		Node propertiesNode = XMLDecoderReplacementHelper.findPropertiesNode(xmlDoc.getFirstChild(), className);

		RuleProjectProperties properties = new RuleProjectProperties();
		XMLDecoderReplacementHelper.setPropertyFromNodeValue(properties::setProductVersion, propertiesNode, PRODUCT_VERSION_PROPERTY);
		XMLDecoderReplacementHelper.setPropertyFromNodeValue(properties::setProjectName, propertiesNode, PROJECT_NAME_PROPERTY);
		XMLDecoderReplacementHelper.setPropertyFromNodeValue(properties::setProjectVersion, propertiesNode, PROJECT_VERSION_PROPERTY);
		
		Node rulesFeaturesNode = XMLDecoderReplacementHelper.findPropertyNode(propertiesNode, USED_RULES_FEATURES_PROPERTY);
		// Without a usedRulesFeatures node the setter is skipped, and the empty HashSet created by
		// the constructor stays in place.
		if (rulesFeaturesNode != null) {
			Set<RulesLicenseInfo.RulesFeature> features = extractFeatures(rulesFeaturesNode);
			properties.setUsedRulesFeatures(features);
		}	
		
		// The setter copies the returned list into a new ArrayList, so the empty list returned
		// when the node is absent is never stored directly.
		properties.setRuleSetPropertiesList(extractRuleSetProperties(propertiesNode));
		return properties;
	}

	private static Document parseDocument(InputStream is) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// no DOCTYPE or external entities in the properties document
		documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		documentBuilderFactory.setXIncludeAware(false);
		documentBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
		
		// The whole stream is read as UTF-8 and trimmed before the tag check, so a trailing
		// newline after a proper closing tag does not cause a second tag to be appended. For
		// example, "<java><object .../>" becomes "<java><object .../></java>".
		String document = IOUtils.toString(is, "UTF-8").trim();
		if(!document.endsWith(CLOSING_JAVA_TAG)){
			document += CLOSING_JAVA_TAG;
		}
		
		StringReader sr = new StringReader(document);
		return builder.parse(new InputSource(sr));
	}
	
	private static List<RuleSetProperties> extractRuleSetProperties(Node parentNode) {
		// Absence of the ruleSetPropertiesList node means the project has no rule sets, and an
		// empty list is returned.
		Node propertiesNode = XMLDecoderReplacementHelper.findPropertyNode(parentNode, RULE_SET_PROPERTIES_PROPERTY);
		if (propertiesNode == null) {
			return Collections.emptyList();
		}

		String className = RuleSetProperties.class.getName();
		
		// Each void child of the list node holds one element. Its RuleSetProperties object node is
		// located and decoded, and the list keeps the document order.
		return XMLDecoderReplacementHelper.getChildrenWithElementName(propertiesNode, "void")
				.map(node -> XMLDecoderReplacementHelper.findPropertiesNode(node, className))
				.map(RuleArchivePropertiesCoder::extractRuleSetProperty)
				.collect(Collectors.toList());
	}

	private static RuleSetProperties extractRuleSetProperty(Node node) {
		RuleSetProperties props = new RuleSetProperties();

		// Strings and booleans are set through setter references, while the three name lists come
		// from readPropertiesFromNode and are stored as returned.
		XMLDecoderReplacementHelper.setPropertyFromNodeValue(props::setJessModuleName, node, JESS_MODULE_NAME_PROPERTY);
		XMLDecoderReplacementHelper.setPropertyFromNodeValue(props::setRuleSetName, node, RULE_SET_NAME_PROPERTY);

		XMLDecoderReplacementHelper.setPropertyFromNodeValueBoolean(props::setEmpty, node, EMPTY_PROPERTY);
		XMLDecoderReplacementHelper.setPropertyFromNodeValueBoolean(props::setSequentialProcessing, node, SEQUENTIAL_PROCESSING_PROPERTY);

		props.setJessMLFileNames(XMLDecoderReplacementHelper.readPropertiesFromNode(node, JESS_ML_FILE_NAMES_PROPERTY));
		props.setSequentialJessMLFileNames(XMLDecoderReplacementHelper.readPropertiesFromNode(node, SEQUENTIAL_JESS_ML_FILE_NAMES_PROPERTY));
		props.setMetaphorNames(XMLDecoderReplacementHelper.readPropertiesFromNode(node, METAPHOR_NAMES_PROPERTY));

		// Parameters are decoded last, from the same rule set object node.
		props.setParameterPropertiesSet(extractParameterProperty(node));
		return props;
	}

	private static Set<RuleParameterProperties> extractParameterProperty(Node node) {
		// Without a parameterPropertiesSet node, the rule set gets an empty set instead of the
		// HashSet made by its constructor.
		Node propertiesNode = XMLDecoderReplacementHelper.findPropertyNode(node, PARAMETER_PROPERTIES_PROPERTY);
		if (propertiesNode == null) {
			return Collections.emptySet();
		}
		
		// Each void child becomes one RuleParameterProperties that is filled from its own object
		// node, and the results are gathered into a set, so document order is not kept.
		return XMLDecoderReplacementHelper.getChildrenWithElementName(propertiesNode, "void")
				.map(voidNode -> {
					Node objNode = XMLDecoderReplacementHelper.findPropertiesNode(voidNode, RuleParameterProperties.class.getName());
					
					RuleParameterProperties properties = new RuleParameterProperties();
					XMLDecoderReplacementHelper.setPropertyFromNodeValue(properties::setClassName, objNode, CLASS_NAME_PROPERTY);
					XMLDecoderReplacementHelper.setPropertyFromNodeValue(properties::setParameterName, objNode, PARAMETER_NAME_PROPERTY);
					return properties;
				})
				.collect(Collectors.toSet());
	}
	
	private static Set<RulesLicenseInfo.RulesFeature> extractFeatures(Node rulesFeaturesNode) {
		// Each void child of the usedRulesFeatures node yields one feature, and the results are
		// gathered into a set.
		return XMLDecoderReplacementHelper.getChildrenWithElementName(rulesFeaturesNode, "void")
				.map(child -> extractFeatureFromNode(child))
				.collect(Collectors.toSet());
	}
	
	private static RulesLicenseInfo.RulesFeature extractFeatureFromNode(Node node) {
		// Only the first object child found is used. Its string value must equal a RulesFeature
		// constant name exactly, because valueOf throws IllegalArgumentException for any other
		// text.
		Optional<Node> objectNode = XMLDecoderReplacementHelper.getChildrenWithElementName(node, "object").findAny();
		if (objectNode.isPresent()) {
			String type = XMLDecoderReplacementHelper.getStringValueForNode(objectNode.get());
			return RulesLicenseInfo.RulesFeature.valueOf(type);
		} else {
			// A void entry without an object child yields null for that element.
			return null;
		}
	}
}
