package com.zallador.rules.builder.task;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.AbstractJessMLConverter;
import com.zallador.rules.metaphor.RuleConversionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.FilenameUtils;

/**
 * A task for building rule definitions.
 *
 */
public abstract class AbstractRulesBuildTask implements Callable<RuleProjectContent>{

	/** The rule definition to be build. */
	private final RuleProjectContent source;

	/** To access possibly interdependent resources */
	private final IRuleProjectContentHandler contentHandler;

	/**
	 * Default constructor.
	 *
	 * @param source source resource to be build
	 */
	public AbstractRulesBuildTask(RuleProjectContent source, IRuleProjectContentHandler contentHandler) {
		this.source = source;
		this.contentHandler = contentHandler;
	}

	@Override
	public RuleProjectContent call() throws Exception {
		// Any RuleConversionException from build() leaves call() unchanged, so an executor or
		// future reports it as the failure cause.
		return this.build();
	}

	/**
	 * Builds the source.
	 *
	 * @return Returns the built rule definition.
	 */
	protected abstract RuleProjectContent build() throws RuleConversionException;

	/**
	 * Creates a build future task for this instance.
	 *
	 * @return Returns a build future task.
	 */
	public FutureTask<RuleProjectContent> createFutureTask() {
		// The future runs this task's call() at most once; get() returns the built content or
		// throws an ExecutionException that wraps the build failure.
		return new FutureTask<>(this);
	}

	protected IRuleProjectContentHandler getContentHandler() {
		return this.contentHandler;
	}

	protected RuleProjectContent getSource() {
		return this.source;
	}

	/**
	 * The factory to create rule build tasks. So that the right task class can be selected for a metaphor.
	 *
	 */
	public static interface Factory {

		/**
		 * Creates the build task instance for a specific metaphor file. It might be another task for different features
		 * of the metaphor.
		 *
		 * @param metaphor the metaphor
		 * @param contentHandler to access possibly interdependent resources
		 *
		 * @return Returns the build task.
		 */
		public abstract AbstractRulesBuildTask createInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler);

		/**
		 * Decision whether the factory can create an instance for a specific metaphor.
		 *
		 * @param metaphor the metaphor
		 * @param contentHandler to access possibly interdependent resources
		 * @return Returns true if the factory can create an instance which can build the specific metaphor.
		 *         Otherwise false.
		 */
		public abstract boolean canCreateInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) throws RuleProjectContentRetrievalException
		;
	}

	/**
	 * creates a rule project content of type JessML made from the JessML written into the output stream
	 */
	protected static RuleProjectContent createRuleProjectContent(AbstractJessMLConverter jessMLConverter, String path, CommonRuleAssetType assetType, boolean isSequential) throws RuleConversionException, IOException {
		//make sure, this jessML class is marked as the right producer
		jessMLConverter.setCurrentMetaphorFileName(path);

		// The file name is set before toJessML runs, so the conversion is tagged with this path.
		// The whole JessML output is held in memory before the asset is created.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		jessMLConverter.toJessML(os);
		os.flush();
		byte[] jessMLByteContent = os.toByteArray();

		// use the metaphor file name as asset name
		String suffix = "";
		// The suffix keeps a sequential build from having the same asset name as a plain build of
		// the same file.
		if(isSequential){
			suffix = "_sequential~";
		}
		// Only the last extension is replaced. For example, "rules/t.dt" becomes "rules/t.jessML",
		// or "rules/t_sequential~.jessML" when isSequential is true.
		String assetName = FilenameUtils.removeExtension(path).concat(suffix+".jessML");
		RuleProjectContent result = new RuleProjectContent(assetName,jessMLByteContent,assetType);
		return result;
	}
}
