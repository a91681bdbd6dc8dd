/*
 * Holds the pipeline key names and fixed values shared by the operations of this package. The
 * constants are package-private, so only classes here can use them, and the abstract class
 * declares nothing else.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

public abstract class DeployerConstants {
    static final String BUSINESS_RULES                     = "BusinessRules";
    /**
     * Package name that Ping passes to the packageInfo service to read the version.
     */
    static final String BUSINESS_RULES_PACKAGE             = "WmBusinessRules";
    static final String CONNECTION_PROPERTIES              = "connectionProperties";
    static final String PRODUCT_NAMESPACE                  = "productNamespace";
    static final String DEPLOYMENT_ID                      = "deploymentId";
    static final String CHECKPOINT_ID                      = "checkpointId";
    /**
     * Key of the IData array read by Checkpoint and DeliverArtifacts; in Checkpoint each entry
     * carries compositeName and compositeType.
     */
    static final String ARTIFACTS                          = "artifacts";
    static final String COMPOSITE_NAME                     = "compositeName";
    static final String COMPOSITE_TYPE                     = "compositeType";
    static final String ASSETS                             = "assets";
    /**
     * DeleteAssets reads ID and TYPE from each input entry, and ListAssets writes both for each
     * asset.
     */
    static final String ID                                 = "id";
    static final String TYPE                               = "type";
    /**
     * Key of the IData array whose emptiness decides whether ListAssets lists anything, and whose
     * entries DeleteAssets deletes.
     */
    static final String ASSET_IDENTIFIERS                  = "assetIdentifiers";
    static final String ASSET_INFO                         = "assetInfo";
    static final String ASSET_REFS                         = "assetReferences";
    static final String EXISTS                             = "exists";
    static final String KEY                                = "key";
    static final String VALUE                              = "value";
    static final String NAME                               = "name";
    static final String PATH                               = "path";
    static final String PARENT_ID                          = "parentId";
    static final String SUCCESSFUL                         = "successful";
    static final String TEXT                               = "text";
    static final String ASSET_NAME                         = "assetName";
    static final String ASSET_TYPE                         = "assetType";
    static final String TIMESTAMP                          = "timestamp";
    static final String MESSAGES                           = "messages";
    static final String HAS_CHILDREN                       = "hasChildren";
}
