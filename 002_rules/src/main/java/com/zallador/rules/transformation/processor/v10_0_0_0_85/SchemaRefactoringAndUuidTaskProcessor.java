/*
 * Connects the schema and UUID upgrade to the content transformation task framework.
 * executeContentTransformation picks a processor for the asset's type and runs it over the asset's
 * XML bytes. It then stores the output back into the same RuleProjectContent object. Decision
 * tables, decision trees and event rules each have a processor, and parsing and transformer errors
 * are wrapped together with the content path.
 */
package com.zallador.rules.transformation.processor.v10_0_0_0_85;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.ContentTransformationTask;
import com.zallador.rules.transformation.exception.RuleAssetContentTransformationException;
import com.zallador.rules.transformation.processor.ContentChangeTransformationTaskProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.xml.sax.SAXException;

public class SchemaRefactoringAndUuidTaskProcessor
		extends ContentChangeTransformationTaskProcessor {

	public SchemaRefactoringAndUuidTaskProcessor(IRuleProjectContentHandler contentHandler,
			ContentTransformationTask contentTransformationTask, String pathToContent, String toVersion) {
		super(contentHandler, contentTransformationTask, pathToContent, toVersion);
	}

	@Override
	protected RuleProjectContent executeContentTransformation(RuleProjectContent ruleProjectContent)
			throws RuleAssetContentTransformationException {
		try {
			AbstractMetaphorProcessor processor = createNewChangeProcessor(ruleProjectContent);
			ByteArrayOutputStream baos = processor.process();
			// The content is overwritten in place, so the returned object is the same one that was
			// passed in.
			ruleProjectContent.setContent(baos.toByteArray());
			return ruleProjectContent;
		} catch (SAXException | TransformerFactoryConfigurationError | TransformerException
				| IOException | ParserConfigurationException e) {
			throw new RuleAssetContentTransformationException(e, pathToContent);
		}

	}

	private static AbstractMetaphorProcessor createNewChangeProcessor(RuleProjectContent ruleProjectContent)
			throws SAXException, IOException, ParserConfigurationException {
		// The processor reads the content bytes from this stream. A decision table processor built
		// here gets its own empty id cache, so its rule and cell ids are all new random UUIDs.
		ByteArrayInputStream bais = new ByteArrayInputStream(ruleProjectContent.getContent());
		switch (ruleProjectContent.getAssetType()) {
		case DECISION_TABLE:
			return new DecisionTableProcessor(bais);
		case DECISION_TREE:
			return new DecisionTreeProcessor(bais);
		case EVENT_RULE:
			return new EventRuleProcessor(bais);
		default:
			return null;
		}
	}

}
