/*
 * Answers a ping with the product details of the business rules package. internalExecute asks the
 * server's wm.server.packages:packageInfo service for the version of the WmBusinessRules package.
 * It then writes a one-element productDetails array into the pipeline, holding namespace RULES and
 * that version.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.util.Values;

public final class Ping extends AbstractDeployerSpi2Operation {

    @Override
    void internalExecute(IData pipeline)
            throws Exception {
        String version = requestPackageVersion();

        // set the product details in the pipeline.
        IDataCursor pipelineCursor = pipeline.getCursor();
        IData[] productDetails = createProductDetails(version);
        IDataUtil.put(pipelineCursor, "productDetails", productDetails);
        pipelineCursor.destroy();
    }

    @Override
    boolean verifyProductNamespace() {
        return true;
    }

    /**
     * Returns "type" in place of the inherited key name.
     */
    @Override
    String getKeyForProductNamespace() {
        return "type";
    }

    private static String requestPackageVersion()
            throws Exception {
        String version;
        final IData data = IDataFactory.create();
        final IDataCursor dataCursor = data.getCursor();
        IDataUtil.put(dataCursor, "package", DeployerConstants.BUSINESS_RULES_PACKAGE);

        // Invoke the wm.server.packages:packageInfo service.
        final NSName serviceName = NSName.create("wm.server.packages:packageInfo");
        // Any exception from the service call propagates out of internalExecute before
        // productDetails is written.
        final Values values = Service.doThreadInvoke(serviceName, data).getData();
        version = (String) values.get("version");
        dataCursor.destroy();
        return version;
    }

    /**
     * Creates the details object for the product.
     *
     * @param version
     *            version of the product
     * @return object detailing the product
     */
    private static IData[] createProductDetails(String version) {
        // A single entry, even though the key holds an array.
        IData[] productDetails = new IData[1];
        productDetails[0] = IDataFactory.create();
        IDataCursor productDetailsCursor = productDetails[0].getCursor();
        IDataUtil.put(productDetailsCursor, "namespace", "RULES");
        IDataUtil.put(productDetailsCursor, "version", version);
        productDetailsCursor.destroy();
        return productDetails;
    }
}
