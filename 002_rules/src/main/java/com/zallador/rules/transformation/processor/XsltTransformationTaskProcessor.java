/*
 * Applies an XSLT stylesheet from the classpath to the XML bytes of a rule project content item
 * and stores the result back in that item. executeContentTransformation opens the stylesheet named
 * by the task file and passes it, with the content bytes, to getTransformedByteContent. That
 * method parses the input with a namespace-aware SAX reader that has external entities switched
 * off and uses LocalDtdUriResolver, then writes the output to a byte array. createTransformer is a
 * protected hook for building the Transformer from the stylesheet.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.ContentTransformationTask;
import com.zallador.rules.transformation.exception.RuleAssetContentTransformationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XsltTransformationTaskProcessor extends ContentChangeTransformationTaskProcessor {

	/**
	 * One resolver instance serves every transformation this processor runs, and getEntityResolver
	 * exposes it.
	 */
	private final EntityResolver entityResolver = new LocalDtdUriResolver();

	public XsltTransformationTaskProcessor(IRuleProjectContentHandler contentHandler, ContentTransformationTask contentTransformationTask, String pathToContent, String toVersion) {
		super(contentHandler, contentTransformationTask, pathToContent, toVersion);
	}

	@Override
	protected RuleProjectContent executeContentTransformation(RuleProjectContent ruleProjectContent) throws RuleAssetContentTransformationException {
		// Only the bare file name is used, and the class loader looks it up from the classpath
		// root rather than relative to this package.
		String fileName = contentTransformationTask.getFile().getName();
		// try-with-resources closes the stylesheet stream once the transformation has finished or
		// failed.
		try (InputStream xsltInputStream = this.getClass().getClassLoader().getResourceAsStream(fileName)) {
			byte[] byteContent = ruleProjectContent.getContent();
			byte[] transformedByteContent = getTransformedByteContent(xsltInputStream, byteContent);
			// The passed-in content object is changed in place and returned, not copied.
			ruleProjectContent.setContent(transformedByteContent);
			return ruleProjectContent;
		} catch (Exception e) {
			RuleAssetContentTransformationException exception = new RuleAssetContentTransformationException(e, fileName);
			throw exception;
		}
	}

	protected byte[] getTransformedByteContent(InputStream xsltInputStream, byte[] byteContent)
			throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException, SAXException,
			ParserConfigurationException {

		Source xsltSource = new StreamSource(xsltInputStream);
		// A new factory and Transformer are created on every call, so no transformer state carries
		// over between contents.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();

		Transformer transformer = createTransformer(xsltSource, transformerFactory);

		// SAX parser for the XML content to be transformed
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// Namespace awareness is needed so that stylesheet patterns on namespaced elements match
		// the parsed input.
		saxParserFactory.setNamespaceAware(true);
		// external entities are not resolved; the DTD itself is still served by the entity resolver
		saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// create a SAXSource that contains the content that to be transformed. Needed to be able to have the entity resolver
		XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();
		xmlReader.setEntityResolver(this.entityResolver);

		ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(byteContent);
		InputSource xmlSource = new InputSource(xmlInputStream);
		SAXSource xmlSaxSource = new SAXSource(xmlReader, xmlSource);

		// Perform the transformation, sending the output to the output stream.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		StreamResult streamResult = new StreamResult(outputStream);
		transformer.transform(xmlSaxSource, streamResult);
		// The parameter is reassigned to the output bytes, and the caller's input array is left
		// unchanged.
		byteContent = outputStream.toByteArray();
		return byteContent;
	}

	protected Transformer createTransformer(Source xsltSource, TransformerFactory transformerFactory) throws TransformerConfigurationException {
		// Subclasses can override this to configure the factory or the transformer before use.
		return transformerFactory.newTransformer(xsltSource);
	}

	public class LocalDtdUriResolver implements EntityResolver {

		/**
		 * Classpath folder, taken from the root, that is joined with PROPERTIES_DTD to load the
		 * local DTD.
		 */
		private static final String PACKAGE = "transformation/processor/xslt/";

		private static final String PROPERTIES = "properties";
		private static final String PROPERTIES_DTD = "properties.dtd";
		/**
		 * Package-private so that code in the same package can refer to the expected system id.
		 */
		static final String PROPERTIES_DTD_ON_JAVA_SUN_COM = "http://java.sun.com/dtd/properties.dtd";

		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			InputSource resolveEntity = null;
			// A missing or blank public id is accepted, and so is "properties" in any letter case.
			boolean isPublicIdAsExpected = StringUtils.isBlank(publicId) || PROPERTIES.equalsIgnoreCase(publicId);
			// The system id must match the constant exactly, including case.
			boolean isSystemIdAsExpected = PROPERTIES_DTD_ON_JAVA_SUN_COM.equals(systemId);
			if (isPublicIdAsExpected && isSystemIdAsExpected) {
				InputStream propertyFileInputStream = getClass().getClassLoader().getResourceAsStream(PACKAGE + PROPERTIES_DTD);
				// If either check fails or the resource is absent, null is returned and the parser
				// falls back to its default handling of the system id.
				if (propertyFileInputStream != null) {
					resolveEntity = new InputSource(propertyFileInputStream);
				}
			}
			return resolveEntity;
		}
	}

	protected EntityResolver getEntityResolver() {
		return entityResolver;
	}

}
