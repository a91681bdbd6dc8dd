package com.zallador.rules.datamodel.utils;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.util.Table;
import com.wm.util.coder.IDataCodable;

/**
 *  <p>
 *
 * Utility class for operations on or with NSRecord
 *  </p>
 */
public class NSRecordUtility {
	/**
	 * @param sample the object from which the NSField will be created
	 * @return the created NSField; a null sample yields an object field
	 */
	public static NSField createFromSample(Object sample) {
		return createFromSample(null, sample, null);
	}

	/**
	 * @param sample the object from which the NSField will be created
	 * @return the created NSField, if successful or null, if not; this will set the java wrapper types in the 
	 * fields part of the nsrecord
	 */
	public static NSField createFromSampleSetJavaWrapperType(Object sample) {
		 return createFromSampleSetJavaWrapperType(null, sample, null);
	}
	
	/**
	 * @param sample the object from which the NSField will be created
	 * @param name the name to assign to the field
	 * @return the created NSField, if successful or null, if not; this will set the java wrapper types in the 
	 * fields part of the nsrecord
	 */
	public static NSField createFromSampleSetJavaWrapperType(Object sample, String name) {
		return createFromSampleSetJavaWrapperType(null, sample, name);
	}

	/**
	 * 
	 * @param namespace the namespace in which the NSField will reside
	 * @param sample the object from which the NSField will be created
	 * @param name name to be given to the NSField
	 * @return the created NSField; a null sample yields an object field
	 */
	public static NSField createFromSample( Namespace namespace, Object sample, String name) {
		// A null sample still yields a placeholder object field, never null. The wrapper-type
		// variant below returns null instead.
		if( sample==null ) {
			return new NSField(null, NSNode.NODE_UNKNOWN_TYPE, name, NSField.FIELD_OBJECT,
					NSField.DIM_SCALAR);
		}
		// extract real value from wrapper objects
		if( sample instanceof Table ) {
			sample = ((Table)sample).getItems();
		} else if( !(sample instanceof IData) && (sample instanceof IDataCodable) ) {
			sample = ((IDataCodable)sample).getIData();
		} else if( !(sample instanceof IData[]) && (sample instanceof IDataCodable[]) ) {
			IDataCodable idca[] = (IDataCodable[])sample;
			IData ida[] = new IData[idca.length];
			for(int i = 0; i < idca.length; i++)
				ida[i] = idca[i].getIData();
			sample = ida;
		} else if( !(sample instanceof IData) && sample instanceof IDataPortable ) {
			sample = ((IDataPortable)sample).getAsData();
		} else if( !(sample instanceof IData[]) && sample instanceof IDataPortable[] ) {
			IDataPortable ida[] = (IDataPortable[])sample;
			IData ida2[] = new IData[ida.length];
			for(int i = 0; i < ida.length; i++)
				ida2[i] = ida[i].getAsData();
			sample = ida2;
		} 
		int type = typeFromSample(sample);
		int dim = dimFromSample(sample);
		if( type == NSField.FIELD_RECORD ) {
			NSRecord record = new NSRecord(namespace, name, dim);

			IData idata = null;
			// After unwrapping, dimension 1 together with a record type means the sample is an
			// IData array.
			if( dim == NSField.DIM_ARRAY ) {
				// An empty list yields a record with no fields.
				if( ((IData[])sample).length == 0 ) {
					// record empty -> no sense to continue
					return record;
				}
				// merge the elements of all records of the list into one sample
				IData union = IDataFactory.create();
				for(IData each : (IData[])sample) {
					if( each != null ) {
						IDataUtil.merge(each, union);
					}
				}
				idata = union;
			} else {
				idata = (IData)sample;
			}

			IDataCursor mycursor = idata.getCursor();
			NSField newfield = null;
			while (mycursor.next())
			{
				// Child fields are always built without a namespace. Keys are visited in cursor
				// order, so fields are added in that order.
				newfield = NSRecordUtility.createFromSample(null, mycursor.getValue(), mycursor.getKey());
				if( newfield != null )
					record.addField(newfield);
			}
			return record;
		} else {
			NSField field = new NSField(null, NSNode.NODE_UNKNOWN_TYPE, name, type, dim);
			// For arrays the component class decides. Integer[] gives 6, and String or String[]
			// gives 0.
			int javaWrapperType = ValidationFactory.getJavaWrapperType(sample.getClass());
			field.setJavaWrapperType(javaWrapperType);
			return field;
		}
	}

	/**
	 * 
	 * @param namespace the namespace in which the NSField will reside
	 * @param sample the object from which the NSField will be created
	 * @param name name to be given to the NSField
	 * @return the created NSField, if successful or null, if not; this will set the java wrapper types in the 
	 * fields part of the nsrecord 
	 */
	public static NSField createFromSampleSetJavaWrapperType(Namespace namespace,
			Object sample, String name) {
		// A null sample gives null, so keys holding null are left out of the record (see the check
		// below).
		if (sample == null) {
			return null;

		}
		// extract real value from wrapper objects
		if (sample instanceof Table) {
			sample = ((Table) sample).getItems();
		} else if (!(sample instanceof IData) && (sample instanceof IDataCodable)) {
			sample = ((IDataCodable) sample).getIData();
		} else if (!(sample instanceof IData[]) && (sample instanceof IDataCodable[])) {
			IDataCodable idca[] = (IDataCodable[]) sample;
			IData ida[] = new IData[idca.length];
			for (int i = 0; i < idca.length; i++)
				ida[i] = idca[i].getIData();
			sample = ida;
		} else if (!(sample instanceof IData) && sample instanceof IDataPortable) {
			sample = ((IDataPortable) sample).getAsData();
		} else if (!(sample instanceof IData[]) && sample instanceof IDataPortable[]) {
			IDataPortable ida[] = (IDataPortable[]) sample;
			IData ida2[] = new IData[ida.length];
			for (int i = 0; i < ida.length; i++)
				ida2[i] = ida[i].getAsData();
			sample = ida2;
		}
		int type = typeFromSample(sample);
		int dim = dimFromSample(sample);
		if (type == NSField.FIELD_RECORD) {
			NSRecord record = new NSRecord(namespace, name, dim);

			IData idata = null;
			if (dim == NSField.DIM_ARRAY) {
				if (((IData[]) sample).length == 0) {
					// record empty -> no sense to continue
					return record;
				}
				// only the first non-null record of the list is used as the sample
				for (IData each : (IData[]) sample) {
					if (each != null) {
						idata = each;
						break;
					}
				}
				if (idata == null) {
					return record;
				}
			} else {
				idata = (IData) sample;
			}

			IDataCursor mycursor = idata.getCursor();
			NSField newfield = null;
			while (mycursor.next()) {
				// This overload passes a null namespace, so nested records never carry one.
				newfield = NSRecordUtility.createFromSampleSetJavaWrapperType(
						mycursor.getValue(), mycursor.getKey());
				if (newfield != null)
					record.addField(newfield);
			}
			return record;
		} else {
			NSField field = new NSField(null, NSNode.NODE_UNKNOWN_TYPE, name,
					type, dim);
			
			int javaWrapperType = ValidationFactory.getJavaWrapperType(sample.getClass());
			field.setJavaWrapperType(javaWrapperType);
			return field;
		}
	}

	/**
	 * 
	 * @param o the sample object
	 * @return the NSField type describing the sample
	 */
	public static int typeFromSample(Object o) {
		// Two-dimensional String arrays are string fields as well. Only IData, IDataCodable and
		// IDataPortable, or arrays of them, count as records; everything else is an object.
		if(o instanceof String ||
				o instanceof String[] ||
				o instanceof String[][])
			return NSField.FIELD_STRING;
		if(o instanceof IData ||
				o instanceof IData[])
			return NSField.FIELD_RECORD;
		if(o instanceof IDataCodable ||
				o instanceof IDataCodable[])
			return NSField.FIELD_RECORD;
		if(o instanceof IDataPortable ||
				o instanceof IDataPortable[])
			return NSField.FIELD_RECORD;
		// for all other objects, insert a placeholder
		return NSField.FIELD_OBJECT;
	}

	/**
	 * 
	 * @param o the sample object
	 * @return the NSField dimension describing the sample
	 */
	public static int dimFromSample(Object o) {
		// This must be tested before Object[], because a two-dimensional array is also an
		// Object[]. For example, String[][] gives DIM_TABLE, String[] gives 1, and int[] is not an
		// Object[], so it gives DIM_SCALAR.
		if(o instanceof Object[][])
			return NSField.DIM_TABLE;
		// all table objects can be described as lists
		if(o instanceof Object[] ||
				o instanceof Table)
			return NSField.DIM_ARRAY;
		return NSField.DIM_SCALAR;
	}
}
