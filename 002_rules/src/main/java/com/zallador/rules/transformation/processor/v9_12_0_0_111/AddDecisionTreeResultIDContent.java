/*
 * Appends a new "id" element holding a freshly generated random UUID to every "endResult" element
 * found in an XML asset, then writes the edited document back into the same RuleProjectContent. An
 * inner helper built on AbstractMetaphorParsingProcessor does the work: its constructor parses the
 * input stream, and process edits the parsed DOM and serializes it. Parsing, I/O and transformer
 * failures are wrapped with the asset's path.
 */
package com.zallador.rules.transformation.processor.v9_12_0_0_111;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.ContentTransformationTask;
import com.zallador.rules.transformation.exception.RuleAssetContentTransformationException;
import com.zallador.rules.transformation.processor.AbstractMetaphorParsingProcessor;
import com.zallador.rules.transformation.processor.ContentChangeTransformationTaskProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class AddDecisionTreeResultIDContent extends ContentChangeTransformationTaskProcessor {
    public AddDecisionTreeResultIDContent(IRuleProjectContentHandler contentHandler, ContentTransformationTask contentTransformationTask, String pathToContent, String toVersion) {
        super(contentHandler, contentTransformationTask, pathToContent, toVersion);
    }

    @Override
    protected RuleProjectContent executeContentTransformation(RuleProjectContent ruleProjectContent) throws RuleAssetContentTransformationException {
        try {
            // The content bytes are replaced only after process succeeds; on failure the original
            // bytes remain and the exception is wrapped.
            try (ByteArrayInputStream bais = new ByteArrayInputStream(ruleProjectContent.getContent())) {
                AddDecisionResultIDContentHelper helper = new AddDecisionResultIDContentHelper(bais);
                ByteArrayOutputStream processed = helper.process();
                ruleProjectContent.setContent(processed.toByteArray());
            }
            return ruleProjectContent;
        } catch (SAXException | IOException | ParserConfigurationException | TransformerFactoryConfigurationError | TransformerException e) {
            throw new RuleAssetContentTransformationException(e, ruleProjectContent.getPath());
        }
    }

    private class AddDecisionResultIDContentHelper extends AbstractMetaphorParsingProcessor {
        public AddDecisionResultIDContentHelper(InputStream is) throws SAXException, IOException, ParserConfigurationException {
            super(is);
        }

        @Override
        protected ByteArrayOutputStream process() throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {
            Document doc = getDocument();
            List<Node> endResultNodes = findAllChildNodesWithName(doc, "endResult");
            // No check is made for an existing id, so each run appends another id to every
            // endResult.
            for (Node endResult : endResultNodes) {
                endResult.appendChild(createIdNode(endResult.getNamespaceURI()));
            }

            return getParser().writeDocumentToByteArray();
        }

        /**
         * The id is created in the endResult's own namespace so it belongs to the same namespace
         * as its parent; each call draws a new random UUID.
         */
        private Node createIdNode(String namespaceUri) {
            Element idNode = getDocument().createElementNS(namespaceUri, "id");
            idNode.setTextContent(UUID.randomUUID().toString());
            return idNode;
        }
    }
}
