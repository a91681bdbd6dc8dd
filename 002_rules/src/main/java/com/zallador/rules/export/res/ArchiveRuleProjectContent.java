package com.zallador.rules.export.res;

import org.apache.commons.io.FilenameUtils;

/**
 * Wrapper class for project relative paths to be used in combination with
 * RuleProjectContent objects.
 */
public class ArchiveRuleProjectContent extends RuleProjectContent {
    /**
     * Creates an instance that wraps the given original RuleProjectContent with
     * another path.
     * 
     * @param pContent RuleProjectContent object to be wrapped into a project
     *            relative representation
     * @param pNewProjectRelativePath the non-absolute project relative path of
     *            pContent
     */
    public ArchiveRuleProjectContent(final RuleProjectContent pContent,
            final String pNewProjectRelativePath) {
        // Only the folder part of the new path is kept, with a trailing "/":
        // "Actions/sub/a.action" gives "Actions/sub/". The name and extension come from the
        // wrapped content.
        super(pContent.getName(), 
              FilenameUtils.getPath(pNewProjectRelativePath), 
              pContent.getExtension(),
              pContent.getContent(), 
              pContent.getAssetType());
    }
}
