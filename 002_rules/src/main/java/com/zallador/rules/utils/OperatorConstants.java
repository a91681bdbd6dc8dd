package com.zallador.rules.utils;

/**
 * Constants for string value for <code>Operator</code>
 *
 */
public final  class OperatorConstants {

	/**
	 * Holds only constants and is never instantiated.
	 */
	private OperatorConstants(){
		// avoid instanciation
	}
	
	/**
	 * The empty string stands for the UNDEF operator, as in ConditionOperatorHelper.
	 */
	public final static String UNDEF="";  //NOSONAR
	public final static String EQUALS="="; //NOSONAR
	public final static String GREATERTHAN=">"; //NOSONAR
	public final static String GREATERTHANEQUALS=">=";  //NOSONAR
	public final static String LESSTHAN="<";	//NOSONAR
	public final static String LESSTHANEQUALS="<=";  //NOSONAR
	public final static String NOTEQUALS="!="; //NOSONAR
	public final static String LESSTHAN_LESSTHANEQUALS="<...<=";  //NOSONAR
	public final static String LESSTHANEQUALS_LESSTHANEQUALS="<=...<=";  //NOSONAR
	public final static String LESSTHAN_LESSTHAN="<...<";  //NOSONAR
	public final static String LESSTHANEQUALS_LESSTHAN="<=...<";  //NOSONAR
	/**
	 * Same text as EQUALS; whether "=" assigns or compares depends on the context where it is
	 * used.
	 */
	public final static String AS_STRING="=";  //NOSONAR
	public final static String ASPLUS_STRING="+=";  //NOSONAR
	public final static String ASMINUS_STRING="-=";  //NOSONAR
	public final static String ASMULT_STRING="*=";  //NOSONAR
	public final static String ASDIV_STRING="/=";  //NOSONAR	
	public final static String OTHERWISE="OTHERWISE";  //NOSONAR		
}
