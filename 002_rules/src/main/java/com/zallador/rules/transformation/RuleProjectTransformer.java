package com.zallador.rules.transformation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.utils.log.CommonLoggingHandler;
import com.zallador.rules.validation.VersionValidationResult;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * <p>
 * Does version specific transformation of rule project (structural project
 * changes as well as asset-level changes).
 */
public class RuleProjectTransformer {

    /** Project content handler. */
    private final IRuleProjectContentHandler projectHandler;

    /** Rule project transformation step. */
    private final TransformationStep step;

    /** Rule project validation results. */
    private final List<VersionValidationResult> validationResults;

    /**
     * True if clean rule project assets (Java source, Java class, Jess ML files)
     * before version specific transformation.
     */
    private boolean cleanRuleProjectAssets;


    /**
     * Constructor.
     */
    public RuleProjectTransformer(IRuleProjectContentHandler projectHandler, TransformationStep step,
            List<VersionValidationResult> validationResults, boolean cleanRuleProjectAssets) {
        // The handler is not replaced. Every phase mutates it, and doTransformationAndFlush
        // returns this same instance.
        this.projectHandler = projectHandler;
        this.step = step;
        // These results fix which paths receive content tasks. The same list drives both
        // asset-level passes.
        this.validationResults = validationResults;
        this.cleanRuleProjectAssets = cleanRuleProjectAssets;
    }

    /**
     * Perform transformation of rule project and flush the result in memory
     * (NOT on disk or in repository).
     *
     * @throws RuleProjectTransformationException
     *             when fails
     */
    public IRuleProjectContentHandler doTransformationAndFlush() throws RuleProjectTransformationException {
        // Phases run in a fixed order: optional clean, then structural tasks plus the project
        // change's asset tasks, then the step's asset tasks. A flush follows each phase, so the
        // next phase starts from the updated in-memory content.
        try {
            // clean rule project assets if requested
            if (cleanRuleProjectAssets) {
                cleanProject();
            }
            CommonLoggingHandler.getInstance().logDebug("Cleaned project assets.");
            // transform project structure and then flush.
            ProjectChange projectChange = step.getProjectChange();
            doTransformationForProjectChange(projectChange);
            projectHandler.flush();
            CommonLoggingHandler.getInstance().logDebug("Flushed project handler after project/structural change.");
            // transform asset-level content then flush
            AssetChange assetChange = step.getAssetChange();
            doTransformationForAssetContentChange(assetChange);
            projectHandler.flush();
            CommonLoggingHandler.getInstance().logDebug("Flushed project handler after asset/content change.");
        } catch (RuleProjectTransformationException e) {
            // Rethrown as is, so its own code and details are not wrapped a second time.
            throw e;
        } catch (Exception e) {
            // Any other failure, including runtime exceptions, is wrapped under code "0955" with
            // the target version and project name attached.
            RuleProjectTransformationException exception = new RuleProjectTransformationException(e, "0955");
            exception.setTargetVersion(step.getToVersion());
            exception.setProjectName(projectHandler.getProjectName());
            throw exception;
        }
        return projectHandler;
    }

    /**
     * Only marks deletions through the handler and then flushes them; no other asset types are
     * touched.
     */
    protected void cleanProject() throws RuleProjectContentRetrievalException, RulesException {
        // Clean Java source, Java class, Jess ML rule project assets
        // Clean Java source
        addContentsToBeDeleted(projectHandler.getJavaSourceFiles());
        // Clean Java class
        addContentsToBeDeleted(projectHandler.getJavaClassFiles(true));
        // Clean Jess ML
        addContentsToBeDeleted(projectHandler.getJessMLFiles());
        // flush the deletion
        projectHandler.flush();
    }

    /**
     * Mark the given rule project contents to be deleted.
     *
     * @param contents List of rule project contents to be deleted.
     * @throws RulesException Thrown if deletion marking fails.
     */
    private void addContentsToBeDeleted(List<RuleProjectContent> contents) throws RulesException {

        // Each content is deleted by its asset type and path. An empty list deletes nothing.
        for (RuleProjectContent ruleProjectContent : contents) {
            projectHandler.deleteResource(ruleProjectContent.getAssetType(), ruleProjectContent.getPath());
        }
    }

    /**
     * Perform project structural changes and asset-level changes (content).
     *
     * @param projectChange Rule project structural changes.
     * @throws RuleProjectTransformationException Thrown when transformation fails.
     * @throws RuleProjectContentRetrievalException Thrown when there is error in getting the rule
     *     project content.
     * @throws RulesException Thrown when there is error in adding/deleting resource into rule
     *     project.
     */
    private void doTransformationForProjectChange(ProjectChange projectChange)
            throws RuleProjectTransformationException, RuleProjectContentRetrievalException, RulesException {

        // Structural tasks run one at a time in list order, each with its own executor. A thrown
        // exception stops the remaining tasks.
        List<AbstractBaseStructuralTask> projectChangeTasks = projectChange.getStructuralChangeTask();

        if (projectChangeTasks != null) {
            // execute project changes
            for (AbstractBaseStructuralTask projectChangeTask : projectChangeTasks) {
                TransformationTaskExecutor taskExecutor = new TransformationTaskExecutor(projectHandler,
                        projectChangeTask);
                taskExecutor.executeTask();
            }
        }

        // perform changes for asset-level changes of the Project Change.
        AssetChange assetChange = projectChange.getAssetChange();
        // The project change's own asset tasks run after all structural tasks, so they work on the
        // restructured project.
        doTransformationForAssetContentChange(assetChange);
    }

    /**
     * Perform content (asset-per-asset) changes (content) given a transformation.
     *
     * @param contentChange Rule project asset-level changes.
     *
     * @throws RuleProjectTransformationException Thrown when transformation fails.
     * @throws RuleProjectContentRetrievalException Thrown when there is error in getting the rule
     *     project content.
     * @throws RulesException Thrown when there is error in adding/deleting resource into rule
     *     project.
     */
    private void doTransformationForAssetContentChange(AssetChange contentChange)
            throws RuleProjectTransformationException, RuleProjectContentRetrievalException, RulesException {

        // Keyed by path, so several validation results for one path produce one entry, and that
        // content is transformed only once per pass.
        Map<String, RuleProjectContent> contentByPath = new HashMap<>();
        for (VersionValidationResult validationResult : validationResults) {
            // 1- get content path to modify.
            String ruleProjectContentPath = validationResult.getRuleProjectContentPath();
            // Results without a path are skipped.
            if (ruleProjectContentPath != null) {
                // 2- get the rule project content corresponding to the above path.
                RuleProjectContent ruleProjectContent = projectHandler
                        .getRuleAssetByName(ruleProjectContentPath);
                contentByPath.put(ruleProjectContentPath, ruleProjectContent);
            }
        }
        // .version must be the last file transformed.
        List<Map.Entry<String, RuleProjectContent>> resources = moveVersionFileToEnd(contentByPath);
        for (Map.Entry<String, RuleProjectContent> entry : resources) {
            // 3- for each content, do content change in the order defined in
            // transformation step
            RuleProjectContent ruleProjectContent = entry.getValue();

            // Set when any task returns new content; only then is the resource written back.
            boolean ruleProjectContentChanged = false;
            // 3.1- do asset-level updates
            List<ContentTransformationTask> contentTransformationTasks = contentChange
                    .getContentTransformationTask();
            // Tasks are chained in list order, each receiving the latest content. Example: T1
            // returns C1, T2 returns null, T3 returns C3; T2 and T3 both receive C1, and C3 is
            // added.
            for (ContentTransformationTask contentTransformationTask : contentTransformationTasks) {
                TransformationTaskExecutor taskExecutor = new TransformationTaskExecutor(projectHandler,
                        contentTransformationTask, entry.getKey(), step.getToVersion());

                RuleProjectContent transformedRuleProjectContent = taskExecutor
                        .executeContentTask(ruleProjectContent);

                // A null result means the task left the content unchanged, so the current content
                // carries on to the next task.
                if (null != transformedRuleProjectContent) {
                    // changes in contents was made for this rule project content
                    ruleProjectContentChanged = true;
                    ruleProjectContent = transformedRuleProjectContent;
                }
            }

            // transformation for this rule project content is done, replace old
            // content by the new one.
            if (ruleProjectContentChanged) {
                // Writes the final content once per path after all tasks, not after every task.
                projectHandler.addResource(ruleProjectContent);
            }
        }
    }

    /**
     * Move .version file to the end of the list to have it processed last.
     */
    public static List<Map.Entry<String, RuleProjectContent>>
        moveVersionFileToEnd(Map<String, RuleProjectContent> contentByPath) {
        // .version file must be processed last.
        Optional<Map.Entry<String, RuleProjectContent>> version = contentByPath.entrySet().stream().filter(entry -> {
            // Exact match only, so a path such as "dir/.version" is not moved.
            return entry.getKey().equals(".version");
        }).findFirst();
        if (version.isPresent()) {
            // This removes the entry from the caller's map, so contentByPath no longer holds
            // ".version" afterwards.
            RuleProjectContent schemaVersion = contentByPath.remove(".version");
            // Apart from ".version", order follows the map's iteration order, which a HashMap does
            // not define.
            List<Map.Entry<String, RuleProjectContent>> entryList = new LinkedList<>(contentByPath.entrySet());
            entryList.add(new AbstractMap.SimpleEntry(".version", schemaVersion));
            return entryList;
        }
        // Without a ".version" entry the map is left unchanged, and its entries are returned in
        // iteration order.
        return new LinkedList<>(contentByPath.entrySet());
    }
}
