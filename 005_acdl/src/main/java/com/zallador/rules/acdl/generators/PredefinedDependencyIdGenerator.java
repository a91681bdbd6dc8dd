/*
 * Builds ids for dependencies whose names are already final, placing each one in a fixed namespace
 * chosen at construction.
 */
package com.zallador.rules.acdl.generators;

import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

public class PredefinedDependencyIdGenerator extends AbstractBaseRuleAssetIdGenerator {
    private SAGApplicationNs namespace;

    public PredefinedDependencyIdGenerator(SAGApplicationNs namespace) {
        super(null);
        this.namespace = namespace;
    }

    @Override
    public AcdlIdContainer generateId(String asset) {
        // The given text is used unchanged as both the name and the display name.
        return new AcdlIdContainer(asset, asset, namespace);
    }
}
