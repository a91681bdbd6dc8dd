package com.zallador.rules.acdl;

import java.util.List;

/**
 * Extracts the ACDL assets a rule asset depends on.
 */
public interface IRuleAssetDependencyExtractor {

	/**
	 * Each call builds a new list.
	 */
	public List<AcdlIdContainer> getDependencies();

}
