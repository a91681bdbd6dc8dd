package com.zallador.rules.datamodel.cloning;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataAnnotation;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Utility methods to clone elements of the data model, i.e. slot types.
 */
public final class CopyHelper {

  /**
   * List of immutable classes which can be shared between instances.
   */
  static final List<Class<?>> IMMUTABLE_CLASSES = Collections
      .unmodifiableList( Arrays.asList( Boolean.class, Byte.class, Character.class, Double.class, Float.class, Integer.class, Long.class, Short.class, String.class ) );

  /**
   * Private constructor.
   */
  private CopyHelper() {
    super();
  }

  /**
   * Clones an object.
   * 
   * @param obj
   *          the object to clone
   * @return a clone instance
   */
  public static Object clone( Object obj ) {
    if( obj == null ) {
      return null;
    }
    
    // The matching uses the exact runtime class, so a subclass is not treated like its parent.
    Class<? extends Object> clazz = obj.getClass();

    // Only the exact classes in IMMUTABLE_CLASSES are shared instead of copied.
    if (isImmutable(clazz)) {
      return obj;
    } else if (Date.class.equals( clazz ) ) {
      // We need a direct check for java date object as their main super class is mutable.
      return Date.from(((Date)obj).toInstant());
    } else if( clazz.isArray() ) {
      // Each element is cloned, and the new array keeps the original component type, so a String[]
      // stays a String[]. Only reference-type arrays fit the Object[] cast.
      return Arrays.stream( (Object[]) obj )
          .map(CopyHelper::clone)
          .toArray( i -> (Object[]) Array.newInstance( clazz.getComponentType(), i ));
    } else if( obj instanceof AbstractBaseDataModel ) {
      // The cast selects the private overload; without it this call would recurse into itself.
      return clone( (AbstractBaseDataModel) obj );
    } else {
      // Any other class, including Date subclasses (which fail the equals check above), is
      // rejected.
      throw new CopyException( "Unrecognized slot type: "+ clazz );
    }
    
  }

  /**
   * Check if the given instance is immutable.
   * 
   * @param clazz
   *          the class to check
   * @return <code>true</code> when the class is contained in the {@link #IMMUTABLE_CLASSES} list
   */
  private static boolean isImmutable( Class<? extends Object> clazz ) {
    return IMMUTABLE_CLASSES.contains( clazz );
  }

  /**
   * Clones a data model object.
   * 
   * @param model
   *          the object to clone
   * @return a clone instance
   * @throws CopyException is thrown in case the instance cannot be created or in case an illegal access to another instance occurs
   */
  private static AbstractBaseDataModel clone( AbstractBaseDataModel model ) {
    AbstractBaseDataModel newInstance = createNewEmptyInstance(model);
    
    // Slots are copied in the order getDeclaredMethods returns them, which is unspecified.
    readSlotKeys( model ).stream().forEach(s -> getCopyAndSet(s, model, newInstance));
    
    return newInstance;
  }

  /**
   * Reads the value of a slot from the original, clones it and sets the clone on the new instance.
   * 
   * @param slotKey
   *          the slot key
   * @param original
   *          the model to read the value from
   * @param newInstance
   *          the model to set the cloned value on
   * @throws CopyException
   *           if the slot cannot be read or written
   */
  private static void getCopyAndSet(String slotKey, AbstractBaseDataModel original, AbstractBaseDataModel newInstance) {
    try {
      String getterName = original.getGetterMethodForSlotKey( slotKey );
      // getDeclaredMethod finds only methods declared on the concrete class, not inherited ones.
      Method getter = original.getClass().getDeclaredMethod( getterName );
      Object result = getter.invoke( original );
      // Null slots are skipped, so the new instance keeps whatever its constructor set.
      if( result == null ) {
        return;
      }

      String setterName = newInstance.getSetterMethodForSlotKey( slotKey );
      // The setter parameter must exactly match the value's runtime class. For example, a setter
      // taking Object is not found for a String value. clone returns the same class, so the copy
      // fits the setter that is found.
      Method setter = newInstance.getClass().getDeclaredMethod( setterName, result.getClass() );

      // The setter is resolved before cloning, so a missing setter fails before any deep copy is
      // made.
      Object copy = clone( result );
      setter.invoke( newInstance, copy );

    } catch( NoSuchMethodException | SecurityException | IllegalAccessException
        | IllegalArgumentException | InvocationTargetException e ) {
      throw new CopyException( "Could not copy slot '"+ slotKey +"'", e );
    }
  }

  /**
   * Creates a new instance of the model's class using its no-argument constructor.
   * 
   * @param model
   *          the model whose class is instantiated
   * @return the new empty instance
   * @throws CopyException
   *           if the instance cannot be created
   */
  private static AbstractBaseDataModel createNewEmptyInstance(AbstractBaseDataModel model) {
    try {
      // A no-argument constructor declared on the concrete class is required. If it is
      // inaccessible, the result is IllegalAccessException, wrapped as CopyException.
      return (AbstractBaseDataModel) model.getClass().getDeclaredConstructor().newInstance();
    } catch( InstantiationException | IllegalAccessException | IllegalArgumentException
        | InvocationTargetException | NoSuchMethodException | SecurityException e ) {
      throw new CopyException( "Could not create new instance of "+ model.getClass(), e );
    }
  }

  /**
   * Retrieve the list of SlotKeys that will have their values copied to another instance of the data-model.
   * 
   * @param model
   *          the model to read slot keys from
   * @return a list with all possible slot keys whose values will be copied from a model to another.
   */
  private static List<String> readSlotKeys( AbstractBaseDataModel model ) {

    // Only annotated methods declared on the concrete class count. distinct() keeps a SlotKey
    // shared by several methods once, so each slot is copied once.
    List<String> keys = Stream.of(model.getClass().getDeclaredMethods())
      .filter(m -> m.isAnnotationPresent(IDataAnnotation.class))
      .map(m -> m.getAnnotation(IDataAnnotation.class).SlotKey())
      .distinct()
      .collect(Collectors.toList());
    
    return keys;
  }
}
