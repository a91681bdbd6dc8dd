package com.zallador.rules.functions;

/**
 * Used to identify that a TypedArgument may have a ElementList value as an Argument
 */
public interface IListArgument  {
    
	public boolean isList();
	/**
	 * Holds the list value when isList returns true.
	 */
	public ElementList getElementList();
    
}
