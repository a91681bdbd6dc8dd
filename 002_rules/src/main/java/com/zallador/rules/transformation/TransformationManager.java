/*
 * Upgrades a rule project step by step from its lowest detected version to a requested target
 * version. Each call loads a transformation chain from the given XML bytes or from a bundled
 * classpath resource, trims it with TransformationChainOptimizer for the starting version, and
 * then repeatedly picks the step whose from-version matches the current version. Each picked step
 * runs through RuleProjectTransformer, which returns the content handler the next step uses. The
 * starting version is the lowest of the project's schema version and every version reported by
 * VersionValidationManager. The target is kept in the projectFinalVersion field, which the
 * step-selection helpers read, and assets are rebuilt once at the end only when a step ran.
 */
package com.zallador.rules.transformation;

import com.zallador.rules.builder.RuleProjectBuildException;
import com.zallador.rules.builder.RuleProjectBuilder;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.utils.log.CommonLoggingHandler;
import com.zallador.rules.validation.VersionValidationResult;
import com.zallador.rules.validation.manager.VersionValidationManager;
import com.zallador.rules.version.RulesVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Entry point to trigger the rule projects transformations.
 */
public final class TransformationManager implements ITransformationManager {

	/**
	 * Classpath-relative resource, read through this class's class loader whenever no chain XML is
	 * passed in.
	 */
	static final private String DEFAULT_TRANSFORMATION_CHAIN_XML_FILE_PATH = "transformation/transformationChain.xml";
	/**
	 * Target of the call in progress; each transformRuleProject call sets it first, and
	 * isProjectFinalVersion and isStepNextInLine compare against it.
	 */
	private RulesVersion projectFinalVersion;
	private static TransformationManager instance;
	/**
	 * Handed to RuleProjectBuilder for the final asset rebuild.
	 */
	private String classpath;

	// Hide constructor.
	private TransformationManager(String classpath) {
		this.classpath = classpath;
	}

	/**
	 * @return the single instance.
	 */
	public static TransformationManager getInstance(String classpath) {
		// Only the first call creates the instance, so the classpath given then is kept and later
		// arguments have no effect.
		if (instance == null) {
			instance = new TransformationManager(classpath);
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.zallador.rules.transformation.ITransformationManager#transformRuleProject(com.zallador.rules.common.IRuleProjectContentHandler, com.zallador.rules.version.RulesVersion)
	 */
	@Override
	public IRuleProjectContentHandler transformRuleProject(IRuleProjectContentHandler ruleProjectContentHandler, RulesVersion targetVersion) throws RuleProjectTransformationException {
		// Delegates with asset building on and null chain XML, which selects the bundled default
		// chain.
		return transformRuleProject(ruleProjectContentHandler, targetVersion, true, null);
	}

	/* (non-Javadoc)
	 * @see com.zallador.rules.transformation.ITransformationManager#transformRuleProject(com.zallador.rules.common.IRuleProjectContentHandler, com.zallador.rules.version.RulesVersion, boolean)
	 */
	@Override
	public IRuleProjectContentHandler transformRuleProject(IRuleProjectContentHandler ruleProjectContentHandler, RulesVersion targetVersion, boolean buildRuleProjectAssets) throws RuleProjectTransformationException {
		// Delegates with null chain XML, which selects the bundled default chain.
		return transformRuleProject(ruleProjectContentHandler, targetVersion, buildRuleProjectAssets, null);
	}

	/* (non-Javadoc)
	 * @see com.zallador.rules.transformation.ITransformationManager#transformRuleProject(com.zallador.rules.common.IRuleProjectContentHandler, com.zallador.rules.version.RulesVersion, boolean, byte[])
	 */
	@Override
	public IRuleProjectContentHandler transformRuleProject(IRuleProjectContentHandler ruleProjectContentHandler, RulesVersion targetVersion, boolean buildRuleProjectAssets, byte[] transformationXmlContent) throws RuleProjectTransformationException {

		RulesVersion lowestFoundVersion;
		TransformationChain universalTransformationChain;
		// Stays false when the project already meets the target, which skips the asset rebuild.
		boolean atLeastOneUpgradeStepPerformed = false;
		this.projectFinalVersion = targetVersion;

		CommonLoggingHandler.getInstance().logDebug("Transforming " + ruleProjectContentHandler.getProjectName() + " to version: " + this.projectFinalVersion);

		// If no specific transformation chain is provided, we use the default XML transformation chain file.
		if(transformationXmlContent == null) {
			// try-with-resources closes the stream; read errors become a
			// RuleProjectTransformationException with code 0970.
			try (InputStream is = getClass().getClassLoader().getResourceAsStream(DEFAULT_TRANSFORMATION_CHAIN_XML_FILE_PATH)) {
				transformationXmlContent = IOUtils.toByteArray(is);
			} catch (IOException e) {
				throw new RuleProjectTransformationException(e, "0970");
			}
		}

		CommonLoggingHandler.getInstance().logDebug("Loading transformation chain");
		universalTransformationChain = getTransformationChainFromXml(transformationXmlContent);

		// Find the lowest version of this project based on the project version and the version validation results.
		lowestFoundVersion = findProjectLowestVersion(ruleProjectContentHandler, this.projectFinalVersion);
		CommonLoggingHandler.getInstance().logInfo(ruleProjectContentHandler.getProjectName() + ": lowest found version: " + lowestFoundVersion.getMajorMinorVersion());

		// Optimize the transformation chain for the lowest found version.
		universalTransformationChain = TransformationChainOptimizer.optimize(universalTransformationChain, lowestFoundVersion);

		// As long as we haven't reach the project final version, we must apply a new transformation step.
		while (!isProjectFinalVersion(lowestFoundVersion)) {
			// Example: from 1.0 to target 1.2 with steps 1.0 to 1.1 and 1.1 to 1.2, the loop runs
			// twice; a step 1.0 to 1.3 is never picked because it passes the target.
			TransformationStep nextStep = findNextStep(universalTransformationChain.getTransformationStep(), lowestFoundVersion);

			// If it's not possible to reach the target version with the current transformation chain, we throw an error.
			if (nextStep == null) {
				// Raised when no step starts at the current version, or when every such step
				// overshoots the target; the exception carries the project name and the start and
				// target versions.
				RuleProjectTransformationException ruleProjectTransformationException = new RuleProjectTransformationException("0962");
				ruleProjectTransformationException.setProjectName(ruleProjectContentHandler.getProjectName());
				ruleProjectTransformationException.setStartVersion(lowestFoundVersion.toString());
				ruleProjectTransformationException.setTargetVersion(targetVersion.toString());
				throw ruleProjectTransformationException;
			}

			RulesVersion nextTargetVersion = new RulesVersion(nextStep.getToVersion());
			CommonLoggingHandler.getInstance().logDebug("Starting transformation for step: " + nextStep.getFromVersion() + " to " + nextStep.getToVersion() + ". Next target version is: " + nextTargetVersion.getMajorMinorVersion());

			// The handler returned by the step replaces the current one, so each later step and
			// the final build work on the transformed content.
			ruleProjectContentHandler = startTransformationStep(ruleProjectContentHandler, nextStep, nextTargetVersion, buildRuleProjectAssets);

			// Moving to the step's to-version is what ends the loop once that version reaches or
			// passes the target.
			lowestFoundVersion = nextTargetVersion;
			atLeastOneUpgradeStepPerformed = true;
		}
		
		if(buildRuleProjectAssets && atLeastOneUpgradeStepPerformed) {
			// Rebuild all assets only if at least one transformation step has been done.
			RuleProjectBuilder builder = new RuleProjectBuilder(ruleProjectContentHandler, classpath);
			try {
				CommonLoggingHandler.getInstance().logDebug("Building all assets.");
				builder.buildAllAssets();
				CommonLoggingHandler.getInstance().logDebug("All assets build.");

			} catch (RuleProjectBuildException e) {
				// Build failures are wrapped with the same code used for resource read failures.
				throw new RuleProjectTransformationException(e, "0970");
			}
		}

		return ruleProjectContentHandler;
	}

	/**
	 * Package-visible static wrapper over the singleton XML helper; malformed XML comes out of
	 * loadTransformationXML as a RuleProjectTransformationException.
	 */
	static TransformationChain getTransformationChainFromXml(byte[] transformationXmlFile) throws RuleProjectTransformationException {
		TransformationXMLHelper xmlHelper = TransformationXMLHelper.getInstance();
		return xmlHelper.loadTransformationXML(transformationXmlFile);
	}

	private boolean isProjectFinalVersion(RulesVersion lowestFoundVersion) {
		// True once the current version equals or is newer than the target, so the loop never
		// starts when the start version is already at or past the target.
		return lowestFoundVersion.isNewerOrEqualsThan(this.projectFinalVersion);
	}

	/**
	 * Returns the first qualifying step in the chain's list order, so when two steps qualify the
	 * earlier one wins; null means the chain offers no way forward.
	 */
	private TransformationStep findNextStep(List<TransformationStep> allTransformationSteps, RulesVersion lowestFoundVersion) {
		for (TransformationStep step : allTransformationSteps) {
			if (isStepNextInLine(step, lowestFoundVersion)) {
				return step;
			}
		}

		return null;
	}

	private static IRuleProjectContentHandler startTransformationStep(IRuleProjectContentHandler ruleProjectContentHandler, TransformationStep stepToApply, RulesVersion targetVersion, boolean buildRuleProjectAssets) throws RuleProjectTransformationException {
		// Validation is run again against this step's to-version, not the final target, so the
		// transformer gets results computed against the intermediate version.
		List<VersionValidationResult> versionValidationResults = getVersionValidationResults(ruleProjectContentHandler, targetVersion);
		RuleProjectTransformer ruleProjectTransformer = new RuleProjectTransformer(ruleProjectContentHandler, stepToApply, versionValidationResults, buildRuleProjectAssets);
		return ruleProjectTransformer.doTransformationAndFlush();
	}

	private boolean isStepNextInLine(TransformationStep step, RulesVersion lowestFoundVersionOfProject) {
		RulesVersion stepFromVersion = new RulesVersion(step.getFromVersion());
		RulesVersion stepToVersion = new RulesVersion(step.toVersion);

		// A step qualifies only if it starts exactly at the current version and does not go past
		// the final target; toVersion is read straight from the field, the same value getToVersion
		// returns.
		return lowestFoundVersionOfProject.equals(stepFromVersion) && this.projectFinalVersion.isNewerOrEqualsThan(stepToVersion);
	}

	private static RulesVersion findProjectLowestVersion(IRuleProjectContentHandler ruleProjectContentHandler, RulesVersion targetVersion) throws RuleProjectTransformationException {

		// Set initial lowest version to be the one registered in the project itself
		RulesVersion lowestVersion = getProjectVersion(ruleProjectContentHandler);

		// Checks if any of the validation results expresses a lower version than the initial calculated one.
		for (VersionValidationResult versionValidationResult : getVersionValidationResults(ruleProjectContentHandler, targetVersion)) {
			RulesVersion versionToCompareWith = versionValidationResult.getVersion();
			// isNewerThan is strict, so an equal version keeps the earlier value; for example,
			// schema 2.1 with results at 2.0 and 1.9 yields 1.9. An empty result list leaves the
			// schema version.
			if (lowestVersion.isNewerThan(versionToCompareWith)) {
				lowestVersion = versionToCompareWith;
			}
		}

		return lowestVersion;
	}

	private static List<VersionValidationResult> getVersionValidationResults(IRuleProjectContentHandler ruleProjectContentHandler, RulesVersion targetVersion) throws RuleProjectTransformationException {
		try {
			// A new manager is built on each call and validates the project against the given
			// version; validation failures are wrapped with code 0960.
			VersionValidationManager versionValidationManager = new VersionValidationManager(targetVersion);
			List<VersionValidationResult> versionValidationResults = versionValidationManager.validate(ruleProjectContentHandler);
			return versionValidationResults;
		} catch (RulesValidationFailedException e) {
			throw new RuleProjectTransformationException(e, "0960");
		}
	}

	private static RulesVersion getProjectVersion(IRuleProjectContentHandler ruleProjectContentHandler) throws RuleProjectTransformationException {
		try {
			// The schema version is turned into a RulesVersion through its string form; retrieval
			// failures are wrapped with code 0961.
			return new RulesVersion(ruleProjectContentHandler.getSchemaVersion().toString());
		} catch (RuleProjectContentRetrievalException e) {
			throw new RuleProjectTransformationException(e, "0961");
		}
	}
}
