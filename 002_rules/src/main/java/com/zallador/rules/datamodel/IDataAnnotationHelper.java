/*
 * Looks up IDataAnnotation on methods and memoizes the result in a static map keyed by the class
 * name plus the method's signature text.
 */
package com.zallador.rules.datamodel;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class IDataAnnotationHelper {
	
	private static Map<String, IDataAnnotation> annotationMethodsMap = new HashMap<String, IDataAnnotation>();
			
	private static String getKeyForMethodAnnotation(Class<?> cls, Method method) {
		return cls.getName() + method.toString();
	}
	
	public static IDataAnnotation getAnnotationForMethod(Class<?> cls, Method meth) {
		String annotKey = getKeyForMethodAnnotation(cls, meth);
		IDataAnnotation annot = annotationMethodsMap.get(annotKey);
		if (annot == null) {
			annot = meth.getAnnotation(IDataAnnotation.class);
			// Misses are stored as null, so a method without the annotation is looked up
			// reflectively again on each call.
			annotationMethodsMap.put(annotKey, annot);
		}
		return annot;
	}

}
