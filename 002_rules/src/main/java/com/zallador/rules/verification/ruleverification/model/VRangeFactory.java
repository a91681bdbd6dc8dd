/*
 * A singleton factory whose create overloads all funnel into the four-argument create, the one
 * place that calls the package-private VRange constructor. Primitives are boxed, a missing second
 * value becomes null, and overloads without a dynamic flag pass false. The constructor's checks
 * still apply, so an illegal operator and value pairing throws IllegalArgumentException.
 */
package com.zallador.rules.verification.ruleverification.model;

public class VRangeFactory {

	private static VRangeFactory factory = new VRangeFactory();

	public static VRangeFactory getInstance(){
		return factory;
	}
	
	public VRange create(boolean isDynamic, VRange.Operator op, Object value,
			Object value2) {
		VRange ex = new VRange(isDynamic, op, value, value2);
		return ex;
	}

	public VRange create(VRange.Operator op, Object value, Object value2) {
		return create(false, op, value, value2);
	}

	public VRange create(boolean isDynamic, VRange.Operator op, Object value) {
		return create(isDynamic, op, value, (Object) null);
	}

	public VRange create(VRange.Operator o, long value) {
		// Boxing first makes Java pick create(Operator, Object). Passing the primitive would
		// select this same method again and recurse forever; the same holds for the boolean and
		// double overloads.
		return create(o, Long.valueOf(value));
	}

	public VRange create(VRange.Operator o, boolean value) {
		return create(o, Boolean.valueOf(value));
	}
	
	public VRange create(VRange.Operator o, Object value) {
		return create(o, value, (Object) null);
	}

	public VRange create(VRange.Operator o, double value) {
		return create(o, Double.valueOf(value));
	}

	public VRange create(VRange.Operator o, String value) {
		// The cast to Object is needed for the same reason: without it the call resolves to this
		// method and never returns.
		return create(o, (Object) value);
	}

	public VRange create(VRange.Operator o, String value1,
			String value2) {
		return create(o, (Object) value1, (Object) value2);
	}

	public VRange create(VRange.Operator o, long value1, long value2) {
		// The pair is sorted so the lower bound comes first, e.g. (BETWEEN, 9, 3) yields condition
		// values 3 and 9. The String pair is not reordered.
		return create(o, value1 <= value2 ? Long.valueOf(value1) : Long.valueOf(value2),
				Long.valueOf(value1 <= value2 ? value2 : value1));
	}

	public VRange create(VRange.Operator o, double value1, double value2) {
		return create(o, value1 <= value2 ? Double.valueOf(value1) : Double.valueOf(value2),
				Double.valueOf(value1 <= value2 ? value2 : value1));
	}
	
	public VRange create(long value){
		return create(VRange.Operator.EQUAL, value);
	}
	
	public VRange createDynamic(long value){
		return create(true,VRange.Operator.EQUAL, Long.valueOf(value));
	}
	
	public VRange create(boolean value){
		return create(VRange.Operator.EQUAL, value);
	}
	
	public VRange createDynamic(boolean value){
		return create(true,VRange.Operator.EQUAL, Boolean.valueOf(value));
	}
	
	public VRange create(double value){
		return create(VRange.Operator.EQUAL, value);
	}
	
	public VRange create(String value){
		return create(VRange.Operator.EQUAL, value);
	}
}
