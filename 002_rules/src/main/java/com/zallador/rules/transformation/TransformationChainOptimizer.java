package com.zallador.rules.transformation;

import com.zallador.rules.transformation.processor.VersionTransformationTaskProcessor;
import com.zallador.rules.version.RulesVersion;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * This class optimizes a transformation chain computed from a foundation
 * version to the current version, by merging adjacent steps that only change
 * the version into a single step.
 */
public class TransformationChainOptimizer {

    /**
     * Optimize transformation chain by merging consecutive version-only
     * changes.
     *
     * @param chain transformation chain
     * @param fromVersion the version from which the asset is transformed.
     * @return optimized transformation chain
     */
    protected static TransformationChain optimize(TransformationChain chain,
                      RulesVersion fromVersion) {

        // This is the chain's live list, so the reverse below reorders the chain itself until it
        // is refilled at the end.
        List<TransformationStep> steps = chain.getTransformationStep();

        Collections.reverse(steps);

        // Keeps only steps whose fromVersion is the same as or newer than fromVersion; older steps
        // are dropped before merging.
        steps = steps.stream()
                .filter(s -> new RulesVersion(s.getFromVersion())
                    .isNewerOrEqualsThan(fromVersion))
                .collect(Collectors.toList());

        // Merging works on the reversed order; the list here is a new one, separate from the
        // chain.
        steps = mergeVersionSteps(steps);

        // Restores the original direction of the remaining steps.
        Collections.reverse(steps);

        // The chain is refilled in place and the same object is returned, so existing references
        // see the optimized steps.
        chain.getTransformationStep().clear();
        chain.getTransformationStep().addAll(steps);

        return chain;
    }

    private static List<TransformationStep> mergeVersionSteps(
            List<TransformationStep> steps) {
        int start = 0;
        int end = 0;

        boolean found = false;
        for (int i = 0; i < steps.size(); i++) {
            if (isOnlyVersionChange(steps.get(i))) {
                if (!found) {
                    start = i;
                    found = true;
                }
            } else {
                if (found) {
                    steps = mergeSteps(steps, start, end);
                    i = start + 1;
                    found = false;
                }
                start = i;
            }
            // end trails i, so when a non-version step is reached, end still points at the last
            // step of the preceding run.
            end = i;
        }

        // we need to merge the last part
        return mergeSteps(steps, start, steps.size()-1);
    }

    /**
     * The step at start keeps its fromVersion and takes toVersion from the step at end; the rest
     * of the run is removed. Example: start=2, end=4 removes index 3 twice, dropping the old steps
     * 3 and 4 and shrinking the list by two.
     */
    private static List<TransformationStep> mergeSteps(List<TransformationStep> steps,
            int start, int end) {
        if (end > start) {
            // when there are more than one version-only step,
            // get 'to version' from last step
            steps.get(start).toVersion = steps.get(end).toVersion;
            // and remove intermediate steps
            IntStream.range(start + 1, end + 1).forEach(i -> steps.remove(start + 1));
        }
        return steps;
    }

    private static boolean isOnlyVersionChange(TransformationStep step) {
        if (step.getProjectChange().getStructuralChangeTask() != null) {
            return false;
        }

        // Each processor attribute is compared with this fully qualified class name.
        String versionProcessor = VersionTransformationTaskProcessor.class.getName();

        List<ContentTransformationTask> assetTasks = step.getAssetChange().getContentTransformationTask();
        // allMatch is true on an empty list, so a step with no asset tasks passes this check.
        boolean assetChangesAllOnlyVersion = assetTasks.stream()
                .allMatch(t -> t.processor.equals(versionProcessor));

        List<ContentTransformationTask> projectTasks = step.getProjectChange().getAssetChange().getContentTransformationTask();
        boolean projectChangesAllOnlyVersion = projectTasks.stream()
                .allMatch(t -> t.processor.equals(versionProcessor));

        return assetChangesAllOnlyVersion && projectChangesAllOnlyVersion;
    }
}
