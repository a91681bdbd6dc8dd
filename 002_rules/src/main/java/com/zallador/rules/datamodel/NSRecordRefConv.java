package com.zallador.rules.datamodel;

import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.ns.Namespace;

/**
 * Record reference that can tell whether it points back at one of its enclosing records.
 */
public class NSRecordRefConv extends NSRecordRef {
    /**
     * Creates a record reference.
     * @param  ns the namespace
     * @param  name the field name
     * @param  rec the referenced record
     * @param  dim the dimension of the reference
     */
    public NSRecordRefConv(Namespace ns, String name, NSRecord rec, int dim) {
	super(ns, name, rec, dim);
    }
    
    /**
     * Determine whether the field has a recursive reference to a parent field of the 
     * same model
     * 
     * @return true if an ancestor record matches the referenced record
     */
    public boolean isRecursive() {
	// Starts at the enclosing record, not this field, and walks up until getParentRecord returns
	// null.
	NSRecord node = getNSRecord();
	NSRecord parentRecord = getParentRecord();
	while (null != parentRecord) {
	    if (isMatchingRecord(parentRecord, node)) {
		return true;
	    }
	    parentRecord = parentRecord.getParentRecord();
	}
	return false;
    }

    public Object clone() {
	return super.clone();
    }

    /**
     * Determine if a node has the same data model record as this field
     * @param record the record to check
     * @param refTypeRecord the referenced record
     * @return true if the records match
     */
    protected static boolean isMatchingRecord(NSRecord record, NSRecord refTypeRecord) {
	// Nodes match if they're the same instances
	if (record == refTypeRecord) {
	    // Identity, not equals: records with equal content but different instances never match.
	    return true;
	}
	// Or if the "parent" record for this node's field is the same as the refTypeRecord 
	if (record instanceof NSRecordRef) {
	    if (((NSRecordRef)record).getNSRecord() == refTypeRecord) {
		return true;
	    }
	}
	return false;
    }
    
    

}
