package com.zallador.rules.acdl.generators;

import java.util.List;

/**
 * AcdlCreator turns each returned id into one dependency entry on the asset being added.
 */
public interface IRuleAssetDependencyExtractor {
	/**
	 * Generates the list of ruleproject assets the currently handled 
	 * ruleproject asset depends on.
	 * 
	 * @return the list of project dependencies, each of them containing
	 * the name and (optionally) the namespace of the dependency.
	 */
	List<AcdlIdContainer> getDependencies();
}
