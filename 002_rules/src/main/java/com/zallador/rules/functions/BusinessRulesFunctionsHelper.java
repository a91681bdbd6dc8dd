/*
 * Static conversions that widen boxed Integer, Short, Byte and Float arrays, in one and two
 * dimensions, to Long or Double arrays, and turn Character arrays into String arrays. Every
 * converter builds a new array and returns an empty array when the input is null; the
 * two-dimensional forms leave a null row as a null row. A fixed lookup of function names treated
 * as ambiguous overloads is filled once in a static initializer and read through
 * isAmbiguousFunction or getOverLoadedFunctions.
 */
package com.zallador.rules.functions;

import java.util.HashMap;

public class BusinessRulesFunctionsHelper {
	public static Long[] intArrayToLong(Integer[] intArray) {
		// Starting from an empty array means a null input yields length 0 rather than null; a null
		// element, by contrast, throws NullPointerException when unboxed.
		Long[] longArray = new Long[0];
		if (intArray != null) {
			longArray = new Long[intArray.length];
			for (int i = 0; i < intArray.length; i++) {
				longArray[i] = intArray[i].longValue();
			}
		}
		return longArray;
	}

	public static Long[][] intArrayToLong(Integer[][] intArray) {
		Long[][] longArray = new Long[0][0];
		if (intArray != null) {
			longArray = new Long[intArray.length][];
			for (int i = 0; i < intArray.length; i++) {
				// Null rows are skipped and stay null in the result, so {{1, 2}, null} becomes
				// {{1L, 2L}, null}; rows may differ in length.
				if (intArray[i] != null) {
					longArray[i] = new Long[intArray[i].length];
					for (int j = 0; j < intArray[i].length; j++)
						longArray[i][j] = intArray[i][j].longValue();
				}
			}
		}
		return longArray;
	}

	public static Long[] shortArrayToLong(Short[] shortArray) {
		Long[] longArray = new Long[0];
		if (shortArray != null) {
			longArray = new Long[shortArray.length];
			for (int i = 0; i < shortArray.length; i++) {
				// Widening from short keeps the value exactly, so -5 stays -5L.
				longArray[i] = shortArray[i].longValue();
			}
		}
		return longArray;
	}

	public static Long[][] shortArrayToLong(Short[][] shortArray) {
		Long[][] longArray = new Long[0][0];
		if (shortArray != null) {
			longArray = new Long[shortArray.length][];
			for (int i = 0; i < shortArray.length; i++) {
				if (shortArray[i] != null) {
					longArray[i] = new Long[shortArray[i].length];
					for (int j = 0; j < shortArray[i].length; j++)
						longArray[i][j] = shortArray[i][j].longValue();
				}
			}
		}
		return longArray;
	}

	public static String[] charArrayToString(Character[] characterArray) {
		String[] stringArray = new String[0];
		if (characterArray != null) {
			stringArray = new String[characterArray.length];
			for (int i = 0; i < characterArray.length; i++) {
				// Each Character becomes a one-character String, so 'a' becomes "a".
				stringArray[i] = characterArray[i].toString();
			}
		}
		return stringArray;
	}

	public static String[][] charArrayToString(Character[][] characterArray) {
		String[][] stringArray = new String[0][0];
		if (characterArray != null) {
			stringArray = new String[characterArray.length][];
			for (int i = 0; i < characterArray.length; i++) {
				if (characterArray[i] != null) {
					String[] sArr = new String[characterArray[i].length];
					for (int j = 0; j < characterArray[i].length; j++)
						sArr[j] = characterArray[i][j].toString();
					stringArray[i] = sArr;
				}
			}
		}
		return stringArray;
	}

	public static Long[] byteArrayToLong(Byte[] byteArray) {
		Long[] longArray = new Long[0];
		if (byteArray != null) {
			longArray = new Long[byteArray.length];
			for (int i = 0; i < byteArray.length; i++) {
				// Byte is signed, so a byte of -1 becomes -1L, not 255.
				longArray[i] = byteArray[i].longValue();
			}
		}
		return longArray;
	}

	public static Long[][] byteArrayToLong(Byte[][] byteArray) {
		Long[][] longArray = new Long[0][0];
		if (byteArray != null) {
			longArray = new Long[byteArray.length][];
			for (int i = 0; i < byteArray.length; i++) {
				if (byteArray[i] != null) {
					Long[] lArr = new Long[byteArray[i].length];
					for (int j = 0; j < byteArray[i].length; j++)
						lArr[j] = byteArray[i][j].longValue();
					longArray[i] = lArr;
				}
			}
		}
		return longArray;
	}

	public static Double[] floatArrayToDouble(Float[] floatArray) {
		Double[] doubleArray = new Double[0];
		if (floatArray != null) {
			doubleArray = new Double[floatArray.length];
			for (int i = 0; i < floatArray.length; i++) {
				// Widening a float to double is exact but exposes the float's binary value, so
				// 0.1f becomes 0.10000000149011612, not 0.1.
				doubleArray[i] = floatArray[i].doubleValue();
			}
		}
		return doubleArray;
	}

	public static Double[][] floatArrayToDouble(Float[][] floatArray) {
		Double[][] doubleArray = new Double[0][0];
		if (floatArray != null) {
			doubleArray = new Double[floatArray.length][];
			for (int i = 0; i < floatArray.length; i++) {
				if (floatArray[i] != null) {
					Double[] dArr = new Double[floatArray[i].length];
					for (int j = 0; j < floatArray[i].length; j++)
						dArr[j] = floatArray[i][j].doubleValue();
					doubleArray[i] = dArr;
				}
			}
		}
		return doubleArray;
	}

	private static final String TO_STRING = "toString";
	private static final String TO_DOUBLE = "toDouble";
	private static final String TO_LONG = "toLong";
	private static final String TO_DATE = "toDate";

	/**
	 * Used as a set: only the keys matter, each value is null, and membership is tested with
	 * containsKey.
	 */
	private final static HashMap<String, String> ambiguousOverloadedFunctions = new HashMap<String, String>();
	static {
		ambiguousOverloadedFunctions.put(TO_STRING, null);
		ambiguousOverloadedFunctions.put(TO_DOUBLE, null);
		ambiguousOverloadedFunctions.put(TO_LONG, null);
		ambiguousOverloadedFunctions.put(TO_DATE, null);
	}

	public static HashMap<String, String> getOverLoadedFunctions() {
		// Returns the shared map itself, so entries a caller adds or removes change what
		// isAmbiguousFunction reports.
		return ambiguousOverloadedFunctions;
	}

	public static boolean isAmbiguousFunction(String function) {
		// Matching is exact and case-sensitive: "toLong" gives true, "tolong" gives false, and a
		// null name gives false because no null key is stored.
		return ambiguousOverloadedFunctions.containsKey(function);
	}
}
