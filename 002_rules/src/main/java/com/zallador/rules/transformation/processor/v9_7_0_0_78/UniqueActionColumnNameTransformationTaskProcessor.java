/*
 * Applies UniqueActionNameProcessor to one asset's bytes and stores the serialized result back
 * into the same RuleProjectContent, wrapping any parse, I/O or transformer failure.
 */
package com.zallador.rules.transformation.processor.v9_7_0_0_78;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.ContentTransformationTask;
import com.zallador.rules.transformation.exception.RuleAssetContentTransformationException;
import com.zallador.rules.transformation.processor.ContentChangeTransformationTaskProcessor;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.xml.sax.SAXException;

public class UniqueActionColumnNameTransformationTaskProcessor extends ContentChangeTransformationTaskProcessor {
    public UniqueActionColumnNameTransformationTaskProcessor(IRuleProjectContentHandler contentHandler, ContentTransformationTask contentTransformationTask, String pathToContent, String toVersion) {
        super(contentHandler, contentTransformationTask, pathToContent, toVersion);
    }

    @Override
    protected RuleProjectContent executeContentTransformation(RuleProjectContent ruleProjectContent) throws RuleAssetContentTransformationException {
        try {
            // Parsing happens in the processor's constructor, so malformed XML fails here, before
            // process runs.
            UniqueActionNameProcessor processor = new UniqueActionNameProcessor(new ByteArrayInputStream(ruleProjectContent.getContent()));
            ruleProjectContent.setContent(processor.process().toByteArray());
            return ruleProjectContent;
        } catch (TransformerFactoryConfigurationError | TransformerException | SAXException | IOException | ParserConfigurationException e) {
            // Failures are reported with the pathToContent given at construction rather than the
            // content object's own path.
            throw new RuleAssetContentTransformationException(e, pathToContent);
        }

    }

}
