package com.zallador.rules.datamodel;

import com.zallador.rules.eventrule.EventRuleTrigger;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jess.Deffunction;
import jess.JessException;
import jess.Rete;

/**
 * base class for all data model objects
 */
public abstract class AbstractBaseDataModel implements Serializable {
	
	/**
	 * Part of the serialized form. Changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	protected static final long serialVersionUID = -5163246220826992527L;

	/**
	 * Caches resolved getter and setter names per instance. A ConcurrentHashMap cannot hold null
	 * values, which is why unresolved slots are not stored and are looked up again on each
	 * request.
	 */
	private final Map<String, String> methodNameForSlotKeyMap = new ConcurrentHashMap<String, String>();

	// Properties "xxxxxx" in this map mean: RHS function should be called, if property "xxxxxx" changes
	private final Map<String, List<String>> propertyChangedProperties = new HashMap<String, List<String>>();
	
	/**
	 * Registers a Jess call text to run when property key changes. The same call is stored only
	 * once per key. Always returns true.
	 */
	public boolean registerDataChangedEventProperty(String key, String erRHSfunction) {
		List<String> functions = propertyChangedProperties.get(key);
		if (functions == null) {
			functions = new ArrayList<String>();
			propertyChangedProperties.put(key, functions);
		}
		if (!functions.contains(erRHSfunction))
			functions.add(erRHSfunction);
		return true;
	}

	/**
	 * Does nothing without a Rete or without calls registered for key. A JessException from adding
	 * the trigger is printed, not thrown.
	 */
	public void propertyDataChanged(String key, Rete rete) {
		if (rete != null) {
			List<String> functions = propertyChangedProperties.get(key);
			if (functions != null) {
				try {
					EventRuleTrigger trigger = new EventRuleTrigger(functions, this);
					rete.add(trigger);
				} catch (JessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Collects every deffunction whose name ends with "DATA_CHANGEDEvent" plus this class's simple
	 * name, and registers it for the property named inside the function name.
	 */
	public void registerEventRules(final Rete rete) {

		String dataChangedEvent = "DATA_CHANGEDEvent";
		String className = getClass().getSimpleName();
		String end = dataChangedEvent + className;
		Iterator<?> iterator = rete.listDeffunctions();
		ArrayList<Deffunction> registerFunctions = new ArrayList<Deffunction>();
		while (iterator.hasNext()) {
			Deffunction function = (Deffunction) iterator.next();
			if (function.getName().endsWith(end))
				registerFunctions.add(function);
		}
		Iterator<?> iter = registerFunctions.iterator();
		Deffunction function;
		while (iter.hasNext()) {
			function = (Deffunction) iter.next();
			String registrationFunction = function.getName();
			String sepratorERSourceElement = "$";
			String functionCallBegin = "(";
			String functionCallEnd = ")";
			//extract sourceElement
			int index = registrationFunction.indexOf(sepratorERSourceElement);
			// The name must contain at least two '$'. The text between the first two is the
			// property, e.g. "r$amount$DATA_CHANGEDEventOrder" gives "amount".
			String sourceElement = registrationFunction.substring(index + 1);
			index = sourceElement.indexOf(sepratorERSourceElement);
			sourceElement = sourceElement.substring(0, index);

			//add brackets for function call
			registrationFunction = functionCallBegin + registrationFunction + functionCallEnd;
			// Stored as a Jess call expression, e.g. "(r$amount$DATA_CHANGEDEventOrder)".
			registerDataChangedEventProperty(sourceElement, registrationFunction);
		}
	}

	public String getGetterMethodForSlotKey(String slotKey) {
		return getMethodNameForSlotKey(slotKey, "get");
	}
	
	public Method getGetMethodForSlotKey(String slotKey)
	{
		return getMethodForSlotKey(slotKey, "get");
	}
	
	public String getSetterMethodForSlotKey(String slotKey) {
		return getMethodNameForSlotKey(slotKey, "set");	
	}
	
	public Method getSetMethodForSlotKey(String slotKey) {
		return getMethodForSlotKey(slotKey, "set");	
	}

	
	/**
	 * Get getter or setter method for a slotKey of this data model.
	 * Uses caching to speed up the next requests.
	 * @param methodType either "set" or "get" or "is"
	 */
	public String getMethodNameForSlotKey(String slotKey, String methodType) {
		Class<? extends AbstractBaseDataModel> modelClass = getClass();
		// The key is the class name, slot key and method type joined without a separator, e.g.
		// "a.b.Order" + "name" + "get".
		String key = modelClass.getName() + slotKey + methodType;
		String methodName = methodNameForSlotKeyMap.get(key);
		if (methodName != null) {
			return methodName;
		}
		String methodNameForSlotKey = DataModelHelperUtils.getMethodNameForSlotKey(modelClass, slotKey, methodType);
		if (methodNameForSlotKey != null) {
			methodNameForSlotKeyMap.put(key, methodNameForSlotKey);
		}
		return methodNameForSlotKey;		
	}
	
	/**
	 * Unlike the name lookup, the Method is not cached and is resolved on every call.
	 */
	public Method getMethodForSlotKey(String slotKey, String methodType)
	{
		return DataModelHelperUtils.getMethodForSlotKey(this.getClass(), slotKey, methodType);
	}

	private String parameterName;

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
	

	private IData unknownIDataFields = null;
	
	/**
	 * Appends even when key already exists, so the same key can occur more than once.
	 * setUnknownIDataField replaces the first match instead.
	 */
	public void addUnknownIDataField (String key, Object value) {
		if (unknownIDataFields == null) {
			unknownIDataFields = IDataFactory.create();
		}
		IDataCursor cursor = unknownIDataFields.getCursor();
		cursor.last();
		cursor.insertAfter(key, value);
		cursor.destroy();
	}

	public void setUnknownIDataField (String key, Object value) {
		if (unknownIDataFields == null) {
			unknownIDataFields = IDataFactory.create();
		}
		IDataCursor cursor = unknownIDataFields.getCursor();
		if (cursor.first(key)) {
			cursor.setValue(value);
		} else {
			cursor.last();
			cursor.insertAfter(key, value);
		}
		cursor.destroy();
	}	
	
	
	/**
	 * Null until the first add or set. The returned object is the live store.
	 */
	public IData getUnknownIDataFields() {
		return unknownIDataFields;
	}
	

	/**
	 * Createa a data model object for the given member.
	 * For the given slotkey, for example "/a/b/c" it will iterate through the members, e.g. a,b,
	 * and call the getters of a and b. If the value is null, e.g. the internal data model object isn't initialized,
	 * then create that object
	 */
	public AbstractBaseDataModel createMissingObjects (String members[]) 	throws SecurityException,
			IllegalArgumentException, ClassNotFoundException,
			NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			NoSuchFieldException {
		// The last member is the slot itself and is not created, only its owners are. For
		// {"a","b","c"}, a and b are ensured and b is returned. For one or zero members, this is
		// returned.
		AbstractBaseDataModel dm = this;
		for (int i = 0; i < members.length - 1; i++) {
			String member = members[i];
			dm = createMissingObject (dm, member);
		}
		return dm;
	}
	
	private static Object getObjectForSlotKey (AbstractBaseDataModel dm, String slotKey) throws IllegalArgumentException,
		IllegalAccessException, InvocationTargetException {
		Method getter = DataModelHelperUtils.getGetterMethodForSlotKey(dm.getClass(), slotKey);
		// The getter must return a data model type, otherwise the cast throws ClassCastException.
		AbstractBaseDataModel memberObject = (AbstractBaseDataModel) getter.invoke(dm);
		return memberObject;
	}

	
	/**
	 * Createa a data model object for the given member.
	 * The method uses the given slotkey and call the getter method to get the member object. 
	 * It's a common practice to create the member object by the getter method when it first invoked.
	 * If the value is null, e.g. the internal data model object isn't initialized,
	 * then create that object using reflections (and not calling getter in any case).
	 */
	public AbstractBaseDataModel createMissingObject (String member) throws SecurityException,
			IllegalArgumentException, ClassNotFoundException,
			NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			NoSuchFieldException {
		return createMissingObject (this, member);
	}
	
	
	/**
	 * Createa a data model object for the given member.
	 * The method uses the given slotkey and call the getter method to get the member object. 
	 * It's a common practice to create the member object by the getter method when it first invoked.
	 * If the value is null, e.g. the internal data model object isn't initialized,
	 * then create that object using reflections (and not calling getter in any case).
	 */
	@SuppressWarnings("unchecked")
	public AbstractBaseDataModel createMissingObject (AbstractBaseDataModel dm, String slotKey) 
		throws ClassNotFoundException, SecurityException, NoSuchMethodException,
			IllegalArgumentException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchFieldException {
		// The getter runs first because it may create the member itself. An existing or lazily
		// created object is returned unchanged.
		AbstractBaseDataModel memberObject = (AbstractBaseDataModel) getObjectForSlotKey(dm, slotKey);
		if (memberObject != null)
			return memberObject;
		Class<?> dmClass = dm.getClass();
		Method getter = DataModelHelperUtils.getGetterMethodForSlotKey(dmClass, slotKey);
		Class<?> returnClass = getter.getReturnType();
		// The type is loaded by name through the class loader of this object's class, not dm's.
		Class<?> clazz = getClass().getClassLoader().loadClass(returnClass.getName());
		@SuppressWarnings("rawtypes")
		Constructor constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		AbstractBaseDataModel newInstance = (AbstractBaseDataModel) constructor.newInstance();
		// The new object is written straight into the field, bypassing any setter. The field must
		// be declared on dm's own class: getDeclaredField does not search superclasses and throws
		// NoSuchFieldException.
		String fieldName = DataModelHelperUtils.getFieldNameForSlotKey(dmClass, slotKey);
		Field field = dmClass.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(dm, newInstance);
		return newInstance;
	}

	
	/**
	 * Collects this object and, recursively, all data model objects reachable
	 * through its getters.
	 */
	public List<AbstractBaseDataModel> getAllDataModelObjects() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		ArrayList<AbstractBaseDataModel> list = new ArrayList<AbstractBaseDataModel>();
		list.add(this);
		createDataModelObjectList(list, this);
		return list;
	}
	
	
	/**
	 * Scans only methods declared on the model's own class, so inherited ones are not seen. Every
	 * such method returning a data model type is invoked with no arguments, so it must take none.
	 */
	private void createDataModelObjectList(List<AbstractBaseDataModel> list, AbstractBaseDataModel model) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Class<?> dmClass = model.getClass();
		Method[] methods = dmClass.getDeclaredMethods();
		for (Method method : methods) {
			Type returnType = method.getGenericReturnType();
			// Parameterized return types such as List<SomeModel> are not Class instances, so
			// models held in collections are not collected.
			if (returnType instanceof Class) {
				if (AbstractBaseDataModel.class.isAssignableFrom(((Class<?>)returnType))) {
					AbstractBaseDataModel object = null;
					object = (AbstractBaseDataModel) method.invoke(model);
					if (object != null) {
						// Each nested object found gets the same fixed parameter name. The root
						// keeps its own.
						object.setParameterName("{\u20ac\u00a9SAG$}");
						list.add(object);
						createDataModelObjectList(list, object);
					}
				}
			}
		}
	}

}
