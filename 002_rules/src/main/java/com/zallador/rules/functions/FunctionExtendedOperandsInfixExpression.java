/*
 * Subclass of FunctionInfixExpression whose constructors only pass their arguments to its
 * superclass.
 */
package com.zallador.rules.functions;

public class FunctionExtendedOperandsInfixExpression extends FunctionInfixExpression {

		
	public FunctionExtendedOperandsInfixExpression() {
		super();
	}


	public FunctionExtendedOperandsInfixExpression(String value) {
		super(value);
	}

	
}
