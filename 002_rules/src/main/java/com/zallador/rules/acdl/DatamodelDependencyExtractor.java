/*
 * Lists the ACDL ids a data model depends on. The first is the IS document type the model was
 * built from, if there is one. After it comes one rule data model id for each slot whose type is
 * another data model. Both kinds come from a single DatamodelIdGenerator bound to the model.
 */
package com.zallador.rules.acdl;

import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.DeftemplateDataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.SlotModel;

import java.util.ArrayList;
import java.util.List;

public class DatamodelDependencyExtractor extends
		AbstractBaseRuleAssetDependencyExtractor {

	private DeftemplateModel datamodel;

	public DatamodelDependencyExtractor(AssetNamingStrategy namingStrategy,
			DeftemplateModel datamodel) {
		super(namingStrategy);
		this.datamodel = datamodel;
	}

	@Override
	public List<AcdlIdContainer> getDependencies() {
		List<AcdlIdContainer> dependencies = new ArrayList<AcdlIdContainer>();

		DatamodelIdGenerator datamodelAssetIdGenerator = new DatamodelIdGenerator(
				namingStrategy, datamodel);

		AcdlIdContainer generatedAssetId = datamodelAssetIdGenerator
				.generateId();

		// generateId returns null when the model was not built from an IS document type, and in
		// that case nothing is added.
		if (generatedAssetId != null) {
			dependencies.add(generatedAssetId);
		}

		List<SlotModel> slots = datamodel.getSlots();

		if (slots != null) {
			extractDependencies(dependencies, datamodelAssetIdGenerator, slots);
		}
		return dependencies;
	}

	private static void extractDependencies(List<AcdlIdContainer> dependencies,
			DatamodelIdGenerator datamodelAssetIdGenerator,
			List<SlotModel> slots) {
		for (SlotModel slotModel : slots) {
			DataTypeModel dataType = slotModel.getDataType();
			if (dataType instanceof DeftemplateDataTypeModel) {

				DeftemplateDataTypeModel defTemplateDataTypeModel = (DeftemplateDataTypeModel) dataType;

				AcdlIdContainer generatedInnerAssetId = datamodelAssetIdGenerator
						.generateIdForInnerDatamodel(defTemplateDataTypeModel);

				// Several slots can reference the same inner data model; contains compares name
				// and namespace, so each id is added only once.
				if (!dependencies.contains(generatedInnerAssetId)) {
					dependencies.add(generatedInnerAssetId);
				}

			}
		}
	}

}
