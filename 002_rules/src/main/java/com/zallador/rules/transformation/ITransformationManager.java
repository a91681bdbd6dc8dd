package com.zallador.rules.transformation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.version.RulesVersion;

/**
 * <p>
 * Performs transformation of a rule project to a given target version.
 */
public interface ITransformationManager {

    /**
     * Transform the provided rule project.
     *
     * @param projectHandler
     *            handler on rule project to transform
     * @param targetVersion
     *            the target version of the transformation
     * @return {@link IRuleProjectContentHandler} on transformed rule project
     * @throws RuleProjectTransformationException
     *             Thrown if transformation fails
     */
    IRuleProjectContentHandler transformRuleProject(IRuleProjectContentHandler projectHandler, RulesVersion targetVersion)
            throws RuleProjectTransformationException;

    /**
     * Transform the provided rule project.
     *
     * @param projectHandler
     *            handler on rule project to transform
     * @param targetVersion
     *            the target version of the transformation
     * @param cleanRuleProjectAssets
     *            If true, clean project assets before doing version specific
     *            transformation.
     *
     * @return {@link IRuleProjectContentHandler} on transformed rule project
     * @throws RuleProjectTransformationException
     *             Thrown if transformation fails
     */
    IRuleProjectContentHandler transformRuleProject(IRuleProjectContentHandler projectHandler, RulesVersion targetVersion,
            boolean cleanRuleProjectAssets) throws RuleProjectTransformationException;

    /**
     * Transform the provided rule project.
     *
     * @param projectHandler
     *            handler on rule project to transform
     * @param targetVersion
     *            the target version of the transformation
     * @param cleanRuleProjectAssets
     *            If true, clean project assets before doing version specific
     *            transformation.
     * @param ruleSetSource
     *            the bytes of the rule set configuration file.
     * @return {@link IRuleProjectContentHandler} on transformed rule project
     * @throws RuleProjectTransformationException
     *             Thrown if transformation fails
     */
    IRuleProjectContentHandler transformRuleProject(IRuleProjectContentHandler projectHandler, RulesVersion targetVersion,
            boolean cleanRuleProjectAssets, byte[] ruleSetSource) throws RuleProjectTransformationException;

}
