/*
 * Four static arithmetic rule functions on doubles, each combining its first argument with its
 * second by adding, subtracting, multiplying or dividing, and each carrying the same
 * RuleFunctionInfo metadata, whose identifier matches the method name.
 */
package com.zallador.rules.functions;

public class BusinessRulesCustomFunctions implements IBusinessRulesFunctions {
	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="addVals", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static double addVals(double doubleVal1,
									   double doubleVal2){
		return (doubleVal1 + doubleVal2);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="subtractVals", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static double subtractVals(double doubleVal1,
									   double doubleVal2){
		// Order matters: subtractVals(5, 3) is 2, while subtractVals(3, 5) is -2.
		return (doubleVal1 - doubleVal2);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="multiplyVals", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static double multiplyVals(double doubleVal1,
									   double doubleVal2){
		return (doubleVal1 * doubleVal2);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="divideVals", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static double divideVals(double doubleVal1,
									   double doubleVal2){
		// Double division never throws: dividing a nonzero value by 0.0 gives positive or negative
		// Infinity, and 0.0 / 0.0 gives NaN, which passes straight back to the caller.
		return (doubleVal1 / doubleVal2);
	}
}
