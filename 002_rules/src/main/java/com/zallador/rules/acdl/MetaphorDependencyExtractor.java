/*
 * Collects the ACDL ids a metaphor depends on: first the rule assets named by its action paths,
 * then one id per parameter model. A model whose path contains "Event Models" is resolved by
 * finding the matching data model content from the content provider. That content is parsed and
 * its schema URI becomes an EDA XSD id. Any other model becomes a rule asset id through the
 * inherited addDependency.
 */
package com.zallador.rules.acdl;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.datamodel.DataModelMarshallingUtil;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.metaphor.RuleXMLException;
import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MetaphorDependencyExtractor extends
		AbstractBaseRuleAssetDependencyExtractor {

	protected Metaphor metaphor;
	private final IRuleProjectContentHandler contentProvider;

	public MetaphorDependencyExtractor(AssetNamingStrategy namingStrategy,
			IRuleProjectContentHandler contentProvider, Metaphor metaphor) {

		super(namingStrategy);
		this.contentProvider = contentProvider;
		this.metaphor = metaphor;
	}

	@Override
	public List<AcdlIdContainer> getDependencies() {

		List<AcdlIdContainer> dependencies = new ArrayList<AcdlIdContainer>();

		addActionDependencies(dependencies);

		try {

			// The model step throws checked exceptions, which are wrapped in RuntimeException
			// because getDependencies declares none.
			addModelDependencies(dependencies);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return dependencies;
	}

	protected void addActionDependencies(List<AcdlIdContainer> dependencies) {

		// actions is optional in a metaphor
		if (metaphor.getActions() == null) {
			return;
		}
		List<Action> actions = metaphor.getActions().getAction();

		for (Action action : actions) {

			String path = action.getPath();
			addDependency(dependencies, path);
		}
	}

	protected void addModelDependencies(List<AcdlIdContainer> dependencies)
			throws RuleXMLException, RuleProjectContentRetrievalException {

		// The parameters element is read without a null check, so a metaphor must have one here.
		List<Parameter> parameters = metaphor.getParameters().getParameter();

		for (Parameter parameter : parameters) {

			String model = parameter.getModel();

			if (isEventModel(model)) {
				addXsdDependency(dependencies, model);
			} else {
				addDependency(dependencies, model);
			}
		}
	}

	private static boolean isEventModel(String model) {
		// Any model path containing "Event Models" anywhere counts as an event model.
		return model.indexOf("Event Models") > -1;
	}

	private void addXsdDependency(List<AcdlIdContainer> dependencies,
			String modelPath) throws RuleProjectContentRetrievalException {

		List<RuleProjectContent> models = contentProvider.getDataModels();

		PredefinedDependencyIdGenerator idGenerator = new PredefinedDependencyIdGenerator(
				SAGApplicationNs.EDA);

		for (RuleProjectContent model : models) {

			// A content entry matches when the model path ends with its path. One parameter can
			// therefore add several ids, or none if no entry matches.
			if (modelPath.endsWith(model.getPath())) {

				try {
					DeftemplateModel modelXml = getDeftemplateModelXml(model);

					String convertedUri = convertXsdUriToAssetName(modelXml);

					dependencies.add(idGenerator.generateId(convertedUri));
				} catch (Exception excp) {
					// Parsing or URI errors are wrapped in RuleXMLException, which getDependencies
					// turns into a RuntimeException.
					throw new RuleXMLException(excp);
				}
			}
		}

	}

	private static DeftemplateModel getDeftemplateModelXml(
			RuleProjectContent model) throws Exception {

		byte[] content = model.getContent();

		InputStream input = new ByteArrayInputStream(content);

		DeftemplateModel modelXml = DataModelMarshallingUtil.getInstance()
				.getDeftemplateModelForInputStream(input);

		return modelXml;
	}

	private static String convertXsdUriToAssetName(DeftemplateModel modelXml) {

		String schemaUri = modelXml.getSchemaURI();

		// Keeps the text between the first slash and the last dot, so "schemas/orders/Order.xsd"
		// gives "XSD.orders/Order".
		return "XSD."
				+ schemaUri.substring(schemaUri.indexOf('/') + 1,
						schemaUri.lastIndexOf('.'));
	}

}
