/*
 * Produces ACDL ids for a data model fixed at construction. It gives an IS namespace id for the IS
 * document type the model came from, and rule data model ids for the inner data models its slots
 * reference.
 */
package com.zallador.rules.acdl;

import com.zallador.rules.datamodel.DeftemplateDataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

public class DatamodelIdGenerator extends AbstractBaseRuleAssetIdGenerator {

	private DeftemplateModel datamodel;

	public DatamodelIdGenerator(AssetNamingStrategy namingStrategy,
			DeftemplateModel datamodel) {
		super(namingStrategy);
		this.datamodel = datamodel;
	}

	public AcdlIdContainer generateId() {

		boolean isFromISDocType = datamodel.isFromISDocType();

		if (isFromISDocType) {
			String isDocType = datamodel.getISDocType();

			return getAssetId(isDocType);

		}

		return null;
	}

	@Override
	public AcdlIdContainer generateId(String notRequired2) {
		// the data model is given at construction, the argument is ignored
		return generateId();
	}

	public AcdlIdContainer generateIdForInnerDatamodel(
			DeftemplateDataTypeModel defTemplateDataTypeModel) {

		return new RuleAssetIdGenerator(namingStrategy)
				.generateId(defTemplateDataTypeModel.getDeftemplateFullPath());
	}

	private AcdlIdContainer getAssetId(String docTypeName) {

		String id = docTypeName;
		// Every colon becomes a dot, e.g. "a.b:Doc" becomes "a.b.Doc", which is used as both name
		// and display name.
		id = id.replace(":", ".");

		return new AcdlIdContainer(id, id, SAGApplicationNs.IS);
	}

}
