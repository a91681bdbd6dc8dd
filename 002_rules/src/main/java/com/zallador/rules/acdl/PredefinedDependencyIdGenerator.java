/*
 * Wraps an asset name as given into an id under a namespace chosen at construction, using it as
 * both name and display name; no naming strategy is involved.
 */
package com.zallador.rules.acdl;

import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

public class PredefinedDependencyIdGenerator extends
		AbstractBaseRuleAssetIdGenerator {

	private SAGApplicationNs namespace;

	public PredefinedDependencyIdGenerator(SAGApplicationNs namespace) {
		super(null);
		this.namespace = namespace;
	}

	@Override
	public AcdlIdContainer generateId(String asset) {
		return new AcdlIdContainer(asset, asset, namespace);
	}
}
