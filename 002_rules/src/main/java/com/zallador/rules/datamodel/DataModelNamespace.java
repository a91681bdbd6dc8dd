package com.zallador.rules.datamodel;

import com.wm.data.IData;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSInterface;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.Namespace;

/**
 * An empty Namespace: every lookup returns null or false and every write is discarded, so nothing
 * passed in is kept.
 */
public class DataModelNamespace extends Namespace {

	/**
	 * Singleton instance
	 */
	private static DataModelNamespace instance = new DataModelNamespace();

	/**
	 * private empty constructor for singleton
	 */
	private DataModelNamespace() {
	}

	/**
	 * @return the DataModelNamespace singleton
	 */
	public static DataModelNamespace getInstance() {
		// The instance is created when the class loads, so this never returns null and always
		// returns the same object.
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wm.lang.ns.Namespace#getRootNode()
	 */
	@Override
	public NSInterface getRootNode() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wm.lang.ns.Namespace#makeNode(com.wm.lang.ns.NSNode)
	 */
	@Override
	public IData makeNode(NSNode data) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#nodeExists(com.wm.lang.ns.NSName)
	 */
	@Override
	public boolean nodeExists(NSName address) {
		// Returns false even for a node just passed to putNode, since putNode stores nothing.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#getNode(com.wm.lang.ns.NSName)
	 */
	@Override
	public NSNode getNode(NSName address) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#putNode(com.wm.lang.ns.NSNode)
	 */
	@Override
	public void putNode(NSNode node) {
		// Discards the node, so getNode still returns null afterwards.
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#putNode(com.wm.lang.ns.NSNode,
	 * boolean)
	 */
	@Override
	public void putNode(NSNode node, boolean releaseWriteLock) {
		// releaseWriteLock is ignored. No lock is taken or released here.
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#deleteNode(com.wm.lang.ns.NSNode)
	 */
	@Override
	public void deleteNode(NSNode node) {
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#createService(com.wm.lang.ns.
	 * NSPackage, com.wm.lang.ns.NSName,
	 * com.wm.lang.ns.NSServiceType)
	 */
	@Override
	public NSService createService(NSPackage pkg, NSName address, NSServiceType type) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#createPackage(java.lang.String)
	 */
	@Override
	public NSPackage createPackage(String name) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wm.lang.ns.Namespace#getPackage(java.lang.
	 * String)
	 */
	@Override
	public NSPackage getPackage(String name) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#getAllPackages()
	 */
	@Override
	public NSPackage[] getAllPackages() {
		// Returns null rather than an empty array, so callers that iterate must check for null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#registerRecord(com.wm.lang.ns
	 * .NSRecord)
	 */
	@Override
	public boolean registerRecord(NSRecord rec) {
		// Registration never succeeds. Records, schemas and fields all get false.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.lang.ns.Namespace#registerSchema(com.wm.lang.ns
	 * .NSSchema)
	 */
	@Override
	public boolean registerSchema(NSSchema schema) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wm.lang.ns.Namespace#registerField(com.wm.lang.ns.NSField)
	 */
	@Override
	public boolean registerField(NSField field) {
		return false;
	}

}
