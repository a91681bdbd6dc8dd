package com.zallador.rules.acdl;

/**
 * Utility class for retrieving function name free from noise
 * 
 */
public class FunctionNameHelper {

	protected static final String SERVICE_INVOKER = "defaultServiceCall";

	/**
	 * Extracts "namespace:service" from the two quoted values following the
	 * service invoker call, or null if they cannot be found.
	 */
	public static String getFullNameFromFunction(String function) {

		int index = function.indexOf(SERVICE_INVOKER);
		if (index < 0)
			return null;
		String afterPrefix = function.substring(index
				+ SERVICE_INVOKER.length() + 2);
		int namespaceEnd = afterPrefix.indexOf('\"');
		if (namespaceEnd < 0)
			return null;
		String namespace = afterPrefix.substring(0, namespaceEnd);
		String afterNamespace = afterPrefix.substring(namespace.length() + 3);
		int serviceEnd = afterNamespace.indexOf('\"');
		if (serviceEnd < 0)
			return null;
		String servicename = afterNamespace.substring(0, serviceEnd);
		return namespace + ":" + servicename;
	}
}
