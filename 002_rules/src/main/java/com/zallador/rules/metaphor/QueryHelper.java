/*
 * Finds data model objects held in a Jess Rete engine by their parameter name, and also builds the
 * text of a Jess defquery that makes the same match. Path-based lookups turn a data model path
 * into a class name and load that class through the engine's own class loader. They then scan
 * every engine object of that class and keep those whose parameter name equals the requested one.
 * The single-object lookup returns a result only when exactly one object matches.
 */
package com.zallador.rules.metaphor;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.DataModelHelperUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jess.Filter;
import jess.Rete;

public class QueryHelper {

	private final static String QUERY_TEMPLATE = "SUBSTITUTE_THIS_QUERY";
	private final static String MODEL_TEMPLATE = "SUBSTITUTE_THIS_DATAMODEL";
	private final static String MODULE_TEMPLATE = "SUBSTITUTE_THIS_MODULE";

	/**
	 * createQuery fills in the three placeholders. A nil ?parameter matches every object of the
	 * template; otherwise only objects whose getParameterName compares equal to it match.
	 */
	private static String QUERY = 
			"\n(defquery "+MODULE_TEMPLATE+"::"+QUERY_TEMPLATE+"\n" +
			"\t\"Finds certain data models with a given parameter name\"\n" +
			"\t(declare (variables ?parameter))\n" +
			"\t("+MODULE_TEMPLATE+"::"+MODEL_TEMPLATE+" \n" +
			"\t\t(OBJECT ?dataModelObject &:(or (eq nil ?parameter) (= (?dataModelObject getParameterName) ?parameter)))" +
			"))\n";

	/**
	 * Replaces every occurrence of each placeholder, module first. For example, name "q", module
	 * "MAIN" and template "Owner" give (defquery MAIN::q ...) matching MAIN::Owner.
	 */
	public static String createQuery(String name, String module, String template) {
		String query = QUERY.replace(MODULE_TEMPLATE, module);
		query = query.replace(QUERY_TEMPLATE, name);
		query = query.replace(MODEL_TEMPLATE, template);

		return query;
	}

	/**
	 * @param rete
	 *            generated/compiled Rete object.
	 * @param dataModel path to DataModel - e.g. GlobalDataModel/Owner/Name
	 * @param name - namedObject
	 * @return the data model called name in the given dataModel, or null if there is not exactly one
	 * @throws ClassNotFoundException
	 */
	public static AbstractBaseDataModel querySingleNamedObject(Rete rete, String dataModel, String name) throws ClassNotFoundException {
		ClassLoader loader = rete.getClassLoader();
		String model = DataModelHelperUtils.getClassForDataModelPath(dataModel);
		Class<?> clazz = loader.loadClass(model);
		return getSingleNamedObject(clazz, name, rete);
	}

	/**
	 * Skips objects that are not AbstractBaseDataModel and objects with a null parameter name, so
	 * a null name matches nothing. Result order follows the engine's iterator.
	 */
	private static List<AbstractBaseDataModel> queryNamedObjects(Rete rete, Class<?> clazz, String name) {
		Iterator<?> it = rete.getObjects(new Filter.ByClass(clazz));
		List<AbstractBaseDataModel> matched = new ArrayList<AbstractBaseDataModel>();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof AbstractBaseDataModel) {
				AbstractBaseDataModel namedObject = (AbstractBaseDataModel) o;
				if( namedObject.getParameterName()!=null ){
					if(namedObject.getParameterName().equals(name)) {
						matched.add(namedObject);
					}
				}
			}
		}
		return matched;
	}

	public static List<AbstractBaseDataModel> queryNamedObjects(Rete rete, String dataModel, String name) throws ClassNotFoundException {
		ClassLoader loader = rete.getClassLoader();
		String model = DataModelHelperUtils.getClassForDataModelPath(dataModel);
		Class<?> clazz = loader.loadClass(model);
		return queryNamedObjects(rete, clazz, name);
	}

	private static AbstractBaseDataModel getSingleNamedObject(Class<?> clazz, String name, Rete rete) {
		AbstractBaseDataModel model = null;
		List<AbstractBaseDataModel> matched = queryNamedObjects(rete, clazz, name);
		if (matched.size() == 1) 
		{
			model = matched.get(0);
		}
		return model;
	}
}
