package com.zallador.rules.functions;

/**
 * Provides a way to return a pre-formatted String that has all the information required to generate
 * the Javadoc for 'this' object
 * 
 *
 */
public interface IJavaDocProvider {

	
	/**
	 * Must contain Javadoc HTML formatted information regarding this Function
	 */
	public String getAdditionalProposalInfo() ;

}
