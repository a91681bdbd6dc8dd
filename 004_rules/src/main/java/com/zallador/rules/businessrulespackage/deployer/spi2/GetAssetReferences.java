/*
 * Leaves the pipeline unchanged: internalExecute is empty, and verifyProductNamespace returns
 * true.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.wm.data.IData;

public class GetAssetReferences extends AbstractDeployerSpi2Operation {

    @Override
    void internalExecute(IData pipeline)
            throws Exception {
        // Intentionally empty.
    }

    @Override
    boolean verifyProductNamespace() {
        return true;
    }
}
