package com.zallador.rules.metaphor.constants;

/**
 * Interface definition for a constant in the metaphor model.
 * 
 */
public interface IMetaphorConstant extends Comparable<IMetaphorConstant> {

	/**
	 * @return the data type of the constant
	 */
	public int getDataType();

	/**
	 * @return the unique identifier for the constant
	 */
	public String getIdentifier();

	/**
	 * @return the human readable name (e.g. used for display of the constant in
	 *         the UI)
	 */
	public String getHumanReadableName();

	/**
	 * @return the description for the constant (e.g. used for tolltip display
	 *         in the UI)
	 */
	public String getDescription();

	/**
	 * @return always the human readable name of the constant (see {@link #getHumanReadableName()}) so
	 *         that is it human readable on any UI.
	 */
	public String toString();
	
	/**
	 * @return the equivalent Jess coding for the constant, e.g.
	 *         <tt>&quot;&quot;</tt> for the empty string constant or <tt>nil</tt>
	 *         for the 'null' constant
	 */
	public String getJessEquivalent();
}
