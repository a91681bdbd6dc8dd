/*
 * Deletes every external event rule asset from a rule project, along with the .jessML file that
 * shares its base path. It then rewrites every rule set so that no entry still points at an
 * external event rule, and calls flush once both steps are done. All deletions and rule set
 * updates go through the shared contentHandler. A RuleProjectContentRetrievalException or
 * RulesException raised anywhere in the sequence is wrapped as a TransformationProcessorException
 * with code "0950".
 */
package com.zallador.rules.transformation.processor.v10_11_0_0_420;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.ruleset.RuleSetEntry;
import com.zallador.rules.ruleset.RuleSetHelper;
import com.zallador.rules.transformation.DeleteAssetTypeTask;
import com.zallador.rules.transformation.exception.TransformationProcessorException;
import com.zallador.rules.transformation.processor.GenericStructuralTransformationTaskProcessor;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RemoveExternalEventRulesProcessor extends GenericStructuralTransformationTaskProcessor<DeleteAssetTypeTask> {

    private static final String EXTERNAL_EVENT_RULE_EXT = "externaleventrule";
    /**
     * The bare extension is what findFiles is given, while this dotted form is the suffix used to
     * test rule set entry paths.
     */
    private static final String EXTERNAL_EVENT_RULE_EXTENSION = "." + EXTERNAL_EVENT_RULE_EXT;

    public RemoveExternalEventRulesProcessor(IRuleProjectContentHandler contentHandler,
                                             DeleteAssetTypeTask task, String pathToContent,
                                             String toVersion) {
        super(contentHandler, task, pathToContent, toVersion);
    }

    @Override
    protected void executeTransformation() throws TransformationProcessorException {
        try {
            List<RuleProjectContent> externalEventRules = contentHandler.findFiles("Event Rules", EXTERNAL_EVENT_RULE_EXT);
            for (RuleProjectContent content : externalEventRules) {
                // Both files are deleted as MISC assets using the path exactly as findFiles
                // returned it; the .jessML path is derived from it.
                String contentPath = content.getPath();

                //Remove .externaleventrule
                contentHandler.deleteResource(CommonRuleAssetType.MISC, contentPath);

                //Remove .jessML
                contentHandler.deleteResource(CommonRuleAssetType.MISC, replaceExtensionWithJessML(contentPath));
            }

            // Rule set entries are matched by extension alone, so entries are removed whether or
            // not a file was found and deleted above.
            removeRuleSetEntries();

            contentHandler.flush();
        } catch (RuleProjectContentRetrievalException | RulesException e) {
            throw new TransformationProcessorException(e, "0950");
        }
    }

    /**
     * Every rule set is parsed, filtered, re-serialized and added back, including rule sets that
     * contain no external event rule entries.
     */
    private void removeRuleSetEntries() throws RulesException, RuleProjectContentRetrievalException {
        List<RuleProjectContent> ruleSets = contentHandler.getRuleSets();

        for (RuleProjectContent ruleSet : ruleSets) {
            removeExternalEventRuleEntriesFromRuleSet(ruleSet);
        }
    }

    private void removeExternalEventRuleEntriesFromRuleSet(RuleProjectContent content) throws RulesException {
        RuleSetHelper helper = new RuleSetHelper(new ByteArrayInputStream(content.getContent()));
        RuleSetEntry[] entries = helper.getEntries();

        // The path is lower-cased before the suffix test, so an entry ending in
        // ".ExternalEventRule" is also removed.
        List<RuleSetEntry> externalEventRuleEntries = Arrays.stream(entries)
                .filter(e -> e.getPath().toLowerCase().endsWith(EXTERNAL_EVENT_RULE_EXTENSION))
                .collect(Collectors.toList());

        externalEventRuleEntries.forEach(helper::removeEntry);

        // The rewritten bytes replace the content in place, and the same object is then passed to
        // addResource to store the updated rule set.
        content.setContent(helper.persistRuleSetFile().toByteArray());

        contentHandler.addResource(content);
    }

    /**
     * Cuts the path at its last dot and appends ".jessML", so "/P/Event
     * Rules/r1.externaleventrule" becomes "/P/Event Rules/r1.jessML".
     */
    private static String replaceExtensionWithJessML(String path) {
        return path.substring(0, path.lastIndexOf('.')).concat(".jessML");
    }
}
