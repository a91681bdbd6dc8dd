/*
 * Generates Java sources for a data model entry by passing the source content and the content
 * handler to JavaSourceContentCreator with UTF-8 encoding, and returns the created content as the
 * task result when the task is called or run through its future task. Its factory accepts every
 * metaphor, so which content reaches this task is decided by whoever picks the factory.
 */
package com.zallador.rules.builder.task;

import com.zallador.rules.builder.RuleProjectBuildException;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.builder.JavaSourceContentCreator;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.RuleConversionException;

/**
 * A task to generate java sources for data model entries.
 *
 */
public class DataModelToJavaBuildTask extends AbstractRulesBuildTask {

	/**
	 * Default constructor.
	 *
	 * @param source
	 *            source resource to be build
	 */
	public DataModelToJavaBuildTask(RuleProjectContent source, IRuleProjectContentHandler contentHandler) {
		super(source, contentHandler);
	}

	@Override
	protected RuleProjectContent build() throws RuleConversionException {
		try {
			return JavaSourceContentCreator.create(this.getContentHandler(), super.getSource(), "UTF-8");
		} catch (RuleProjectBuildException e) {
			// Wrapping keeps build within its declared RuleConversionException contract, with the
			// creator's build exception kept as the cause.
			throw new RuleConversionException(e);
		}
	}

	public static class Factory implements AbstractRulesBuildTask.Factory {

		@Override
		public AbstractRulesBuildTask createInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return new DataModelToJavaBuildTask(metaphor, contentHandler);
		}

		@Override
		public boolean canCreateInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return true;
		}
	}
}
