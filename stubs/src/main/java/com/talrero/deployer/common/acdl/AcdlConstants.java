// Stand-in for the maker's ACDL library (com.talrero.deployer.common.acdl): written from its callers in this repository.
package com.talrero.deployer.common.acdl;

/**
 * Constants of the ACDL model.
 */
public final class AcdlConstants {

	/**
	 * The applications an asset or a dependency belongs to; a dependency's text starts with this name.
	 */
	public enum SAGApplicationNs {
		IS, BPM, RULES, EDA
	}

	private AcdlConstants() {
	}
}
