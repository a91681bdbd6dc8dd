/*
 * XSLT content processor that passes the target version to the stylesheet; all other transformer
 * setup is inherited from the parent's createTransformer.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.transformation.ContentTransformationTask;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

public class VersionTransformationTaskProcessor extends
		XsltTransformationTaskProcessor {

	private static final String PARAM_VERSION = "paramVersion";

	public VersionTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler,
			ContentTransformationTask contentTransformationTask,
			String pathToContent, String toVersion) {
		super(contentHandler, contentTransformationTask, pathToContent,
				toVersion);
	}

	/**
	 * The parent's configuration runs first, so the parameter is added to a fully built
	 * transformer. A stylesheet that declares a top-level parameter named paramVersion receives
	 * toVersion.
	 */
	@Override
	protected Transformer createTransformer(Source xsltSource,
			TransformerFactory transformerFactory)
			throws TransformerConfigurationException {

		// configure the XSLT
		Transformer transformer = super.createTransformer(xsltSource,
				transformerFactory);

		// add a parameter to the transformer
		transformer.setParameter(PARAM_VERSION, this.toVersion);
		return transformer;
	}

}
