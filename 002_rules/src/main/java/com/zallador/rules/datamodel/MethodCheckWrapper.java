/*
 * Records a method name with a sequence number and a set of accepted argument type codes, which
 * containsArgType queries. The constructors chain down to the three-argument one, and the shorter
 * ones pass -1 for the sequence. The map stores each code as both key and value, acting as a set,
 * and is created only when the first non-negative code arrives.
 */
package com.zallador.rules.datamodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a method name, its sequence number and the argument types it accepts
 * 
 */
public class MethodCheckWrapper {

	private String methodName;
	private Map<Integer, Integer> argumentTypes;
	private int sequenceNumber;
	
	/**
	 * Passes -1 as the argument type, which addArgumentType ignores, so the map stays null and
	 * containsArgType always returns false.
	 */
	public MethodCheckWrapper(String methodName) {
		this(methodName, -1);
	}
	
	public MethodCheckWrapper(String methodName, int argType) {
		this(methodName, -1, argType);
	}
	
	public MethodCheckWrapper(String methodName, int sequenceNumber, int argType) {
		this.methodName = methodName;
		this.sequenceNumber = sequenceNumber;
		this.addArgumentType(argType);
	}
	
	public String getMethodName() {
		return methodName;
	}
	
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	public boolean containsArgType(int argType) {
		if (argumentTypes != null) {
			return argumentTypes.containsKey(argType);
		}
		return false;
	}

	/**
	 * Negative codes such as ANY_TYPE (-1) or VOID_TYPE (-999) are dropped; adding the same code
	 * twice leaves a single entry.
	 */
	public void addArgumentType(int argumentType) {
		// negative values mean "no argument type"
		if (argumentType > -1) {
			if (argumentTypes == null) {
				argumentTypes = new HashMap<Integer, Integer>();
			}
			argumentTypes.put(argumentType, argumentType);
		}

	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
