package com.zallador.rules.functions;

/**
 * Built-in arithmetic operator functions for business rules.
 */
public class BusinessRulesOperatorFunctions implements IBusinessRulesFunctions {

/**
 *
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the sum term 1 and term 2
 */
@RuleFunctionInfo(identifier="plusLong1",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long plusLong1(long operand1,long operand2)
	{
		// Long addition wraps silently on overflow: Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
		return operand1 + operand2;
	}


/**
 * Adds 2 numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the sum term 1 and term 2
 */

@RuleFunctionInfo(identifier="plusLong2",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long plusLong2(long operand1,double operand2)
	{
	  // The sum is a double, and the cast truncates toward zero: 2 + 1.7 gives 3, and 2 + -2.7
	  // gives 0. A long above 2^53 may lose its low digits when widened.
	  return (long) (operand1 + operand2);
	}

/**
 * Adds 2 nummbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the sum term 1 and term 2
 */
@RuleFunctionInfo(identifier="plusLong3",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long plusLong3(double operand1,long operand2)
	{
	  // The cast truncates toward zero and clamps out-of-range sums to Long.MIN_VALUE or
	  // Long.MAX_VALUE. NaN becomes 0.
	  return (long) (operand1 + operand2);
	}

/**
 * Adds 2 numberss
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the sum term 1 and term 2
 */
@RuleFunctionInfo(identifier="plusLong4",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long plusLong4(double operand1,double operand2)
	{
	  // The cast truncates toward zero, so 1.6 + 1.6 = 3.2 gives 3, not the rounded value.
	  return (long) (operand1 + operand2);
	}

/**
 * Adds 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the sum term 1 and term 2
 */
@RuleFunctionInfo(identifier="plusDouble1",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double plusDouble1(long operand1,long operand2)
	{
	  // The sum is formed in long arithmetic and only then widened, so overflow wraps first:
	  // Long.MAX_VALUE + 1 becomes about -9.22E18.
	  return (double) (operand1 + operand2);
	}

/**
 * Adds 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the sum term 1 and term 2
 */
@RuleFunctionInfo(identifier="plusDouble2",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double plusDouble2(long operand1,double operand2)
	{
	  return operand1 + operand2;
	}

/**
 * Adds 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the sum term 1 and term 2
 */
@RuleFunctionInfo(identifier="plusDouble3",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double plusDouble3(double operand1,long operand2)
	{
	  return operand1 + operand2;
	}

/**
 * Adds 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the sum term 1 and term 2
 */
@RuleFunctionInfo(identifier="plusDouble4",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double plusDouble4(double operand1,double operand2)
	{
	  return operand1 + operand2;
	}


/**
 *
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 minus term 2
 */
@RuleFunctionInfo(identifier="minusLong1",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long minusLong1(long operand1,long operand2)
	{
		// Long subtraction wraps silently on overflow: Long.MIN_VALUE - 1 gives Long.MAX_VALUE.
		return operand1 - operand2;
	}


/**
 * Subtracts 2 nummbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 minus term 2
 */

@RuleFunctionInfo(identifier="minusLong2",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long minusLong2(long operand1,double operand2)
	{
	  // The cast truncates toward zero, so 1 - 1.5 = -0.5 gives 0 and 5 - 0.5 gives 4.
	  return (long) (operand1 - operand2);
	}

/**
 * Subtracts 2 nummbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 minus term 2
 */
@RuleFunctionInfo(identifier="minusLong3",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long minusLong3(double operand1,long operand2)
	{
	  // The cast truncates toward zero and clamps out-of-range results to the long limits.
	  return (long) (operand1 - operand2);
	}

/**
 * Subtracts 2 numberss
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 minus term 2
 */
@RuleFunctionInfo(identifier="minusLong4",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long minusLong4(double operand1,double operand2)
	{
	  // The cast truncates toward zero, and NaN results such as Infinity - Infinity give 0.
	  return (long) (operand1 - operand2);
	}

/**
 * Subtracts 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 minus term 2
 */
@RuleFunctionInfo(identifier="minusDouble1",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double minusDouble1(long operand1,long operand2)
	{
	  // The difference is formed as a long before widening, so Long.MIN_VALUE - 1 wraps to a large
	  // positive value.
	  return (double) (operand1 - operand2);
	}

/**
 * Subtracts 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 minus term 2
 */
@RuleFunctionInfo(identifier="minusDouble2",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double minusDouble2(long operand1,double operand2)
	{
	  return operand1 - operand2;
	}

/**
 * Subtracts 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 minus term 2
 */
@RuleFunctionInfo(identifier="minusDouble3",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double minusDouble3(double operand1,long operand2)
	{
	  return operand1 - operand2;
	}

/**
 * Subtracts 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 minus term 2
 */
@RuleFunctionInfo(identifier="minusDouble4",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double minusDouble4(double operand1,double operand2)
	{
	  return operand1 - operand2;
	}



/**
 *
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the product of term 1 and term 2
 */
@RuleFunctionInfo(identifier="timesLong1",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long timesLong1(long operand1,long operand2)
	{
		// Long multiplication wraps silently on overflow, with no exception.
		return operand1 * operand2;
	}


/**
 * multiplies 2 nummbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the product of term 1 and term 2
 */

@RuleFunctionInfo(identifier="timesLong2",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long timesLong2(long operand1,double operand2)
	{
	  // The cast truncates toward zero, so 3 * 0.5 = 1.5 gives 1.
	  return (long) (operand1 * operand2);
	}

/**
 * multiplies 2 nummbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the product of term 1 and term 2
 */
@RuleFunctionInfo(identifier="timesLong3",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long timesLong3(double operand1,long operand2)
	{
	  // The cast truncates toward zero, and a product beyond the long range clamps to
	  // Long.MAX_VALUE or Long.MIN_VALUE.
	  return (long) (operand1 * operand2);
	}

/**
 * multiplies 2 numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the product of term 1 and term 2
 */
@RuleFunctionInfo(identifier="timesLong4",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long timesLong4(double operand1,double operand2)
	{
	  // The cast truncates toward zero, so 0.5 * 0.5 gives 0.
	  return (long) (operand1 * operand2);
	}

/**
 * multiplies 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the product of term 1 and term 2
 */
@RuleFunctionInfo(identifier="timesDouble1",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double timesDouble1(long operand1,long operand2)
	{
	  // The product is formed as a long before widening, so it wraps on overflow: 2^62 times 4
	  // gives 0.0.
	  return (double) (operand1 * operand2);
	}

/**
 * multiplies 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the product of term 1 and term 2
 */
@RuleFunctionInfo(identifier="timesDouble2",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double timesDouble2(long operand1,double operand2)
	{
	  return operand1 * operand2;
	}

/**
 * multiplies 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the product of term 1 and term 2
 */
@RuleFunctionInfo(identifier="timesDouble3",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double timesDouble3(double operand1,long operand2)
	{
	  return operand1 * operand2;
	}

/**
 * multiplies 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return the product of term 1 and term 2
 */
@RuleFunctionInfo(identifier="timesDouble4",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double timesDouble4(double operand1,double operand2)
	{
	  return operand1 * operand2;
	}




/**
 *
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 divided by term 2
 */
@RuleFunctionInfo(identifier="divideLong1",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long divideLong1(long operand1,long operand2)
	{
		// Long division truncates toward zero, so 7 / 2 is 3 and -7 / 2 is -3. A zero divisor
		// throws ArithmeticException, and Long.MIN_VALUE / -1 wraps back to Long.MIN_VALUE.
		return operand1 / operand2;
	}


/**
 * Divides 2 nummbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 divided by term 2
 */

@RuleFunctionInfo(identifier="divideLong2",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long divideLong2(long operand1,double operand2)
	{
	  // The quotient is a double, so a zero divisor never throws here. The cast maps Infinity to
	  // Long.MAX_VALUE or Long.MIN_VALUE, and 0 / 0.0 (NaN) to 0.
	  return (long) (operand1 / operand2);
	}

/**
 * Divides 2 nummbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 divided by term 2
 */
@RuleFunctionInfo(identifier="divideLong3",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long divideLong3(double operand1,long operand2)
	{
	  // The long divisor is widened to double, so a zero divisor gives Infinity or NaN, which the
	  // cast turns into Long.MAX_VALUE, Long.MIN_VALUE or 0, not an exception.
	  return (long) (operand1 / operand2);
	}

/**
 * Divides 2 numberss
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 divided by term 2
 */
@RuleFunctionInfo(identifier="divideLong4",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static long divideLong4(double operand1,double operand2)
	{
	  // Truncation is toward zero, so 7.0 / 2.0 = 3.5 gives 3 and -3.5 gives -3. Infinity and NaN
	  // map as in divideLong2.
	  return (long) (operand1 / operand2);
	}

/**
 * Divides 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 divided by term 2
 */
@RuleFunctionInfo(identifier="divideDouble1",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double divideDouble1(long operand1,long operand2)
	{
	  // The cast applies to operand1 before the division, so the division is done in floating
	  // point: 7 and 2 give 3.5, not the 3.0 that dividing as longs first would give. A zero
	  // divisor gives Infinity or NaN here instead of an exception.
	  return (double) operand1 / operand2;
	}

/**
 * Divides 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 divided by term 2
 */
@RuleFunctionInfo(identifier="divideDouble2",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double divideDouble2(long operand1,double operand2)
	{
	  // A zero divisor yields Infinity or NaN rather than an exception.
	  return operand1 / operand2;
	}

/**
 * Divides 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 divided by term 2
 */
@RuleFunctionInfo(identifier="divideDouble3",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double divideDouble3(double operand1,long operand2)
	{
	  // The long divisor is widened to double, so dividing by 0 gives Infinity or NaN, not
	  // ArithmeticException.
	  return operand1 / operand2;
	}

/**
 * Divides 2 Numbers
 * @param operand1 - term 1
 * @param operand2 - term 2
 * @return term 1 divided by term 2
 */
@RuleFunctionInfo(identifier="divideDouble4",invokeMethod="",uiClass="",isActive=true, isVisible=false, acceptsNull=false,isIdentityFunction=false,isChainable=true)
	public static double divideDouble4(double operand1,double operand2)
	{
	  return operand1 / operand2;
	}



}
