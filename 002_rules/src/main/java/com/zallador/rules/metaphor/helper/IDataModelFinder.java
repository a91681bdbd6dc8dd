package com.zallador.rules.metaphor.helper;

import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.metaphor.Metaphor;

import java.util.List;

/**
 * Helper insterface for implemenation to determine the input and output data
 * models for a metaphor.
 * 
 */
public interface IDataModelFinder {

	/**
	 * Determine all fact data models for the input diagram.
	 * 
	 * @param metaphor
	 *            the metaphor model for property definitions
	 * @return a list with all fact data models from the input diagram
	 */
	public List<DeftemplateModel> findAllInputDataModels(Metaphor metaphor);

	/**
	 * Determine all fact data models for the output pool of an input model
	 * mapping.
	 * 
	 * @param metaphor
	 *            the metaphor model for property definitions
	 * @return a list with all fact data models from the output pool of an input
	 *         model mapping.
	 */
	public List<DeftemplateModel> findAllOutputDataModels(Metaphor metaphor);
}
