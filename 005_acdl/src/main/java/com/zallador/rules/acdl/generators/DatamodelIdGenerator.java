/*
 * Builds ids for a data model; only one backed by an IS document type gets an IS-namespace id, and
 * inner data models are named through the rule naming scheme.
 */
package com.zallador.rules.acdl.generators;

import com.zallador.rules.datamodel.DeftemplateDataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.talrero.deployer.common.acdl.AcdlConstants;

public class DatamodelIdGenerator extends AbstractBaseRuleAssetIdGenerator {
    private DeftemplateModel datamodel;

    public DatamodelIdGenerator(AssetNamingStrategy namingStrategy, DeftemplateModel datamodel) {
        super(namingStrategy);
        this.datamodel = datamodel;
    }

    /**
     * Returns null when the data model is not from an IS document type, so callers must check for
     * null.
     */
    public AcdlIdContainer generateId() {
        if (datamodel.isFromISDocType()) {
            return getAssetId(datamodel.getISDocType());
        } else {
            return null;
        }
    }

    /**
     * The path argument is ignored; the id depends only on the data model given to the
     * constructor.
     */
    @Override
    public AcdlIdContainer generateId(String notRequired2) {
        return generateId();
    }

    /**
     * Example: a deftemplate path ending in "cust.datamodel" in project "P" gets the name
     * "RuleDataModel.P.cust".
     */
    public AcdlIdContainer generateIdForInnerDatamodel(DeftemplateDataTypeModel defTemplateDataTypeModel) {
        return new RuleAssetIdGenerator(namingStrategy).generateId(defTemplateDataTypeModel.getDeftemplateFullPath());
    }

    /**
     * Colons become dots, and the result is both the name and the display name. Example: "a.b:c"
     * becomes "a.b.c".
     */
    private static AcdlIdContainer getAssetId(String docTypeName) {
        String id = docTypeName.replace(":", ".");
        return new AcdlIdContainer(id, id, AcdlConstants.SAGApplicationNs.IS);
    }

}
