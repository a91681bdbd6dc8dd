/*
 * Exposes a set of math functions to a rules engine as static methods, each tagged with a
 * RuleFunctionInfo annotation that gives its identifier and flags. Most methods are thin wrappers
 * over java.lang.Math. The rounding variants go through BigDecimal so that scale and rounding mode
 * can be chosen. Overloaded names (abs, max, min, mod) have one visible entry per type ("abs" and
 * "abs1"), and each forwards to a hidden method (isVisible = false) that is also named in its
 * annotation's invokeMethod. No state is kept, so calls may come in any order.
 */
package com.zallador.rules.functions;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BusinessRulesGeneralMathFunctions implements IBusinessRulesFunctions {

	@RuleFunctionInfo(identifier = "abs", invokeMethod = "absA", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static long abs(long value) {
		// Forwards to absA, the same method named in this annotation's invokeMethod, so both the
		// direct call and the annotated route reach one implementation.
		return absA(value);
	}

	@RuleFunctionInfo(identifier = "abs1", invokeMethod = "absB", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double abs(double value) {
		return absB(value);
	}

	@RuleFunctionInfo(identifier = "absA", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static long absA(long value) {
		// Math.abs cannot represent the magnitude of Long.MIN_VALUE, so that input comes back
		// unchanged and still negative; every other long gives a non-negative result.
		return Math.abs(value);
	}

	@RuleFunctionInfo(identifier = "absB", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double absB(double value) {
		// A negative zero becomes positive zero, and NaN stays NaN.
		return Math.abs(value);
	}

	@RuleFunctionInfo(identifier = "acos", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double acos(double val) {
		// Returns an angle in radians in the range 0 to pi; inputs outside -1..1 give NaN.
		return Math.acos(val);
	}

	@RuleFunctionInfo(identifier = "asin", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double asin(double val) {
		// Returns radians in -pi/2..pi/2; inputs outside -1..1 give NaN.
		return Math.asin(val);
	}

	@RuleFunctionInfo(identifier = "atan", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double atan(double val) {
		// Returns radians strictly between -pi/2 and pi/2 for any finite input.
		return Math.atan(val);
	}

	@RuleFunctionInfo(identifier = "ceil", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double ceil(double val) {
		// Rounds toward positive infinity but keeps the double type, so ceil(-1.5) gives -1.0, not
		// a long.
		return Math.ceil(val);
	}

	@RuleFunctionInfo(identifier = "cos", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double cos(double val) {
		// Takes radians, so an angle in degrees must pass through degreesToRadians first;
		// cos(degreesToRadians(60)) is about 0.5.
		return Math.cos(val);
	}

	@RuleFunctionInfo(identifier = "cosh", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double cosh(double val) {
		return Math.cosh(val);
	}

	@RuleFunctionInfo(identifier = "exp", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double exp(double val) {
		// Large inputs overflow to positive infinity, and large negative inputs underflow to 0.0.
		return Math.exp(val);
	}

	@RuleFunctionInfo(identifier = "floor", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double floor(double val) {
		// Rounds toward negative infinity: floor(-1.5) gives -2.0 and floor(1.5) gives 1.0.
		return Math.floor(val);
	}

	@RuleFunctionInfo(identifier = "log", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double log(double val) {
		// Natural logarithm (base e). An input of 0 gives negative infinity, and a negative input
		// gives NaN.
		return Math.log(val);
	}

	@RuleFunctionInfo(identifier = "max", invokeMethod = "maxA", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static long max(long val1, long val2) {
		return maxA(val1, val2);
	}

	@RuleFunctionInfo(identifier = "max1", invokeMethod = "maxB", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double max(double val1, double val2) {
		return maxB(val1, val2);
	}

	@RuleFunctionInfo(identifier = "maxA", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static long maxA(long val1, long val2) {
		return Math.max(val1, val2);
	}

	@RuleFunctionInfo(identifier = "maxB", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double maxB(double val1, double val2) {
		// If either argument is NaN the result is NaN, and 0.0 counts as larger than -0.0.
		return Math.max(val1, val2);
	}

	@RuleFunctionInfo(identifier = "min", invokeMethod = "minA", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static long min(long val1, long val2) {
		return minA(val1, val2);
	}

	@RuleFunctionInfo(identifier = "min1", invokeMethod = "minB", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double min(double val1, double val2) {
		return minB(val1, val2);
	}

	@RuleFunctionInfo(identifier = "minA", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static long minA(long val1, long val2) {
		return Math.min(val1, val2);
	}

	@RuleFunctionInfo(identifier = "minB", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double minB(double val1, double val2) {
		// If either argument is NaN the result is NaN, and -0.0 counts as smaller than 0.0.
		return Math.min(val1, val2);
	}

	@RuleFunctionInfo(identifier = "mod", invokeMethod = "modA", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static long mod(long val1, long val2) {
		return modA(val1, val2);
	}

	@RuleFunctionInfo(identifier = "mod1", invokeMethod = "modB", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double mod(double val1, double val2) {
		return modB(val1, val2);
	}

	@RuleFunctionInfo(identifier = "modA", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static long modA(long val1, long val2) {
		// Java's remainder takes the sign of the dividend, so -7 % 3 gives -1, not 2. A zero
		// divisor throws ArithmeticException.
		return val1 % val2;
	}

	@RuleFunctionInfo(identifier = "modB", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double modB(double val1, double val2) {
		// Floating remainder: 7.5 % 2 gives 1.5. A zero divisor gives NaN instead of throwing,
		// unlike modA.
		return val1 % val2;
	}

	@RuleFunctionInfo(identifier = "pow", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double pow(double base, double exponent) {
		return Math.pow(base, exponent);
	}

	@RuleFunctionInfo(identifier = "round", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static long round(double val) {
		// Ties round toward positive infinity, so 2.5 gives 3 but -2.5 gives -2. NaN gives 0, and
		// values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
		return Math.round(val);
	}

	@RuleFunctionInfo(identifier = "round1", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double round(double val, int scale) {
		// BigDecimal.valueOf goes through Double.toString, so 2.675 is treated as the decimal
		// 2.675 and rounds to 2.68 at scale 2. HALF_UP rounds ties away from zero, so -2.5 at
		// scale 0 gives -3.0, unlike round(double). A negative scale rounds left of the point:
		// 1250.0 at scale -2 gives 1300.0.
		BigDecimal rounded = BigDecimal.valueOf(val).setScale(scale, RoundingMode.HALF_UP);
		// Converting back to double can make the result inexact again, for example 0.1 at scale 1.
		return rounded.doubleValue();
	}

	// roundingMethod is one of the legacy BigDecimal.ROUND_* integer constants
	@RuleFunctionInfo(identifier = "round2", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double round(double val, int scale, int roundingMethod) {
		// RoundingMode.valueOf throws IllegalArgumentException for an int with no matching mode.
		// The UNNECESSARY mode makes setScale throw ArithmeticException whenever digits would have
		// to be dropped.
		BigDecimal rounded = BigDecimal.valueOf(val).setScale(scale, RoundingMode.valueOf(roundingMethod));
		return rounded.doubleValue();
	}

	@RuleFunctionInfo(identifier = "sin", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double sin(double val) {
		// Input is in radians, as with cos and tan.
		return Math.sin(val);
	}

	@RuleFunctionInfo(identifier = "sinh", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double sinh(double val) {
		return Math.sinh(val);
	}

	@RuleFunctionInfo(identifier = "tan", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double tan(double val) {
		// Near odd multiples of pi/2 the result grows very large in magnitude rather than becoming
		// infinite, because pi/2 is not exact in a double.
		return Math.tan(val);
	}

	@RuleFunctionInfo(identifier = "tanh", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double tanh(double val) {
		// Output is bounded to -1..1 and reaches ±1.0 for large inputs.
		return Math.tanh(val);
	}

	@RuleFunctionInfo(identifier = "degreesToRadians", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double degreesToRadians(double angdeg) {
		// 180 degrees gives Math.PI, and 90 gives about 1.5708.
		return Math.toRadians(angdeg);
	}

	@RuleFunctionInfo(identifier = "radiansToDegrees", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double radiansToDegrees(double angrad) {
		// Math.PI gives 180.0. The conversion is approximate, so an exact round trip through
		// degreesToRadians is not guaranteed.
		return Math.toDegrees(angrad);
	}

	@RuleFunctionInfo(identifier = "pi", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static double pi() {
		// Takes no arguments and returns the double nearest to pi.
		return Math.PI;
	}

}
