/*
 * Base for processors that change the content of one rule asset. Both entry points check the
 * asset's type against the task's apply-to list and, on a match, hand content to the subclass's
 * executeContentTransformation, storing the result for getTransformedContent. Any failure,
 * including a retrieval error, is rethrown as a content exception naming the task's file.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.AssetType;
import com.zallador.rules.transformation.ContentTransformationTask;
import com.zallador.rules.transformation.File;
import com.zallador.rules.transformation.exception.RuleAssetContentTransformationException;
import com.zallador.rules.transformation.exception.TransformationProcessorException;

import java.util.List;

public abstract class ContentChangeTransformationTaskProcessor
		extends
		AbstractBaseTransformationTaskProcessor<ContentTransformationTask>
		implements IContentTransformationTaskProcessor {

	protected ContentTransformationTask contentTransformationTask;

	/**
	 * Stays null until a run with a matching type, and keeps its previous value when a later run
	 * is skipped.
	 */
	protected RuleProjectContent transformedRuleProjectContent;
	
	public ContentChangeTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler,
			ContentTransformationTask contentTransformationTask,
			String pathToContent, String toVersion) {
		super(contentHandler, contentTransformationTask, pathToContent,
				toVersion);
		this.contentTransformationTask = contentTransformationTask;
	}

	/**
	 * Transforms the content passed in, yet the type check still loads the asset from the handler
	 * by pathToContent, so that path must be resolvable here too.
	 */
	@Override
	public final void doContentTransformation(
			RuleProjectContent ruleProjectContent)
			throws TransformationProcessorException {
		try {
			if (applyTransformationToType()) {
				this.transformedRuleProjectContent = executeContentTransformation(ruleProjectContent);
			}
		} catch (Exception e) {
			File file = contentTransformationTask.getFile();
			// A task without a file yields an empty file name, so building the exception cannot
			// itself fail on a null file.
			String fileName = file != null ? file.getName() : "";
			throw new RuleAssetContentTransformationException(e, fileName);
		}
	}

	/**
	 * Loads the asset by pathToContent itself, so the handler is queried twice: once for the type
	 * check and once for the content passed on.
	 */
	@Override
	public final void executeTransformation()
			throws TransformationProcessorException {
		try {
			if (applyTransformationToType()) {
				RuleProjectContent ruleProjectContent = getAssetContent();
				this.transformedRuleProjectContent = executeContentTransformation(ruleProjectContent);
			}
		} catch (Exception e) {
			File file = contentTransformationTask.getFile();
			String fileName = file != null ? file.getName() : "";
			throw new RuleAssetContentTransformationException(e, fileName);
		}
	}

	protected abstract RuleProjectContent executeContentTransformation(
			RuleProjectContent ruleProjectContent)
			throws RuleAssetContentTransformationException;

	/**
	 * Final so every content processor filters by asset type the same way: the asset is fetched
	 * and its type is tested for membership in the task's apply-to list.
	 */
	@Override
	protected final boolean applyTransformationToType()
			throws RuleProjectContentRetrievalException {
		List<AssetType> assetTypes = this.contentTransformationTask
				.getApplyTo();
		RuleProjectContent content = getAssetContent();
		boolean apply = applyTransformationToType(assetTypes, content);
		return apply;

	}

	private static boolean applyTransformationToType(
			List<AssetType> assetTypes, RuleProjectContent content) {
		CommonRuleAssetType commonRuleAssetType = content.getAssetType();
		return commonRuleAssetType.isInList(assetTypes);
	}

	/**
	 * Overridable source of the asset; both the type check and executeTransformation go through
	 * it.
	 */
	protected RuleProjectContent getAssetContent()
			throws RuleProjectContentRetrievalException {
		RuleProjectContent content = this.contentHandler
				.getRuleAssetByName(pathToContent);
		return content;
	}

	/**
	 * Null before any run, and on a fresh processor whose only run was skipped.
	 */
	@Override
	public RuleProjectContent getTransformedContent() {
		return transformedRuleProjectContent;
	}

}
