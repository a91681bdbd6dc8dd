package com.zallador.rules.datamodel;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.utils.ValidationFactory;
import com.zallador.rules.export.res.FileSystemContentHandlerFactory;
import com.zallador.rules.utils.StringUtil;
import com.zallador.rules.version.RulesVersion;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.util.Values;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Associates DeftemplateModel to IS NSRecords.
 *
 */
public class NSRecordConverter extends IDataConverter {
    
    /**
     * @param path package/namespace
     * @param name  Name of the data model
     * @param rec the record which is referenced
     * @param dim the dimension of the reference
     * @return a NSRecordRef
     */
    public static NSRecord createNSRecordReference( String path, final String name, NSRecord rec, int dim ) {
	// A null path leaves the record's existing namespace name as it is.
	if ( path != null ) {
	    rec.setNSName( NSName.create( path ) );
	}
	// The referenced record is changed in place: it takes the path as its name here and the new
	// reference as its parent below.
	final NSRecordRefConv rrf = new NSRecordRefConv( DataModelNamespace.getInstance(), name, rec, dim );
	rec.setParent( rrf );
	return rrf;
    }

    /**
     * Creates a NSRecord for the complex type
     * @param name  Name of the data model
     * @param dim   dimension of the NSRecord (multi value field is an array and thus a list)
     * @return  NSRecord object
     */
    public static NSRecord createNSRecord(String name, int dim) {
	// Records built here have no namespace; dim 0 is a single record and 1 a list.
	return new NSRecordConv(null, name, dim);
    }
    
    /**
     * If simple type, then creates a NSField, otherwise a "package"
     * @param sModel the SlotModel
     * @param contentHandler content handler used to load data model from the file system if needed
     * @param classLoader class loader used to load class names as appropriate
     * @return the NSField (simple or complex) or null
     * @throws Exception 
     */
    private static NSField createFromSlotModel(SlotModel sModel, IRuleProjectContentHandler contentHandler, ClassLoader classLoader) throws Exception {
	// Starts from an empty tree, so there is no ancestor to detect a model that refers back to
	// itself.
	return createFromSlotModel(sModel,new SlotModelTreeNode(),contentHandler,classLoader);
    }
    
    /**
     * If simple type, then creates a NSField, otherwise a "package"
     * @param sModel the SlotModel
     * @param node ancestor node for possibly recursive resolution
     * @param contentHandler content handler used to load data model from the file system if needed
     * @param classLoader class loader used to load class names as appropriate
     * @return the NSField (simple or complex) or null
     * @throws Exception 
     */
    private static NSField createFromSlotModel(SlotModel sModel, SlotModelTreeNode node, IRuleProjectContentHandler contentHandler, ClassLoader classLoader) throws Exception {
	// String types are checked before other basic types, and only type code 999 leads to a nested
	// record.
	if  (isStringType(sModel)) {
	    return createStringField(sModel);
	}
	else if (isKnownBasicType(sModel)) {
	    return createObjectField(sModel);
	} else {
	    DataTypeModel type = sModel.getDataType();
	    // 999: slot refers to another data model
	    if (type.getDataType() == DEFTEMPLATE_TYPE) {
		return createNSRecordForSlotModel(sModel, node, contentHandler, classLoader);
	    }
	}
	// Any other type code yields null.
	return null;
    }
    

    /**
     * Creating the record for all data models being referenced by ruleflow.  This record is going to be used as NSRecord
     * field in the ruleflow.
     * @param dataModels  The list of data models
     * @param contentHandler content handler used to load data model from the file system
     * @param projectName name of the created record
     * @return the flow data model converted to NSRecord
     * @throws Exception when encounter (java) error while loading data model(s)
     */
    public static NSRecord createNSRecordForDataModelList(List<DataModelInformationContainer> dataModels , IRuleProjectContentHandler contentHandler, String projectName) throws Exception{
	    // Creates the ruleflow IServer part (process)
	NSRecord flow = null;
	// The flow is a single (dim 0) record; an empty list yields a record with no fields.
	flow = createNSRecord(projectName, NSField.DIM_SCALAR);
	    
	// add the fields to the ruleFlow element ...
	for(DataModelInformationContainer dm : dataModels){
	    // Each field is named by its parameter name, not by the data model, so two parameters may
	    // share one model.
	    NSField fld = createNSRecordForDataModel(dm.getDefTemplateModel(), contentHandler, dm.getParameterName());	
	    flow.addField(fld);
	}

	return flow;
    }

    /**
     * Creating the record for all data models being referenced by ruleflow.  This record is going to be used as NSRecord
     * field in the ruleflow.
     * @param dataModels  The list of data models
     * @param physProjDir physical project dir
     * @param parentPath parent path
     * @param projectName name of the created record
     * @return the flow data model converted to NSRecord
     * @throws Exception when encounter (java) error while loading data model(s)
     */
    public static NSRecord createNSRecordForDataModelList(List<DataModelInformationContainer> dataModels , String parentPath, String physProjDir, String projectName) throws Exception{
	
	// Creates the ruleflow IServer part (process)
	NSRecord flow = createNSRecord(projectName, NSField.DIM_SCALAR);
	for (DataModelInformationContainer dataModel : dataModels) {
	        NSField fld = createNSRecordForDataModel(dataModel.getDefTemplateModel(), parentPath, physProjDir, dataModel.getParameterName());	
	        flow.addField(fld);
	}
	return flow;
    }

    /**
     * @param dataModel  The data model to convert to NSRecord
     * @param parentPath parent path
     * @param physProjDir physical project dir
     * @param name	Name of data model
     * @return a nsrecord object representing the data model 
     * @throws Exception when encounter (java) error while loading data model
     */
    public static NSRecord createNSRecordForDataModel( DeftemplateModel dataModel, String parentPath, String physProjDir, String name )throws Exception {
	// The handler root joins both paths: "/ws" and "proj" give "/ws" + File.separator + "proj",
	// "/ws/proj" on Unix.
	FileSystemContentHandlerFactory factory = new FileSystemContentHandlerFactory(physProjDir, parentPath + File.separator + physProjDir);
	IRuleProjectContentHandler contentHandler = factory.createContentHandler(RulesVersion.VERSION);
	return createNSRecordForDataModel( dataModel, contentHandler, name );
    }
    
    /**
     * @param dataModel  The data model to convert to NSRecord
     * @param contentHandler content handler used to load data model from the file system
     * @param name	Name of data model
     * @return a nsrecord object representing the data model 
     * @throws Exception when encounter (java) error while loading data model
     */
    public static NSRecord createNSRecordForDataModel( DeftemplateModel dataModel, IRuleProjectContentHandler contentHandler, String name )throws Exception {
	// Referenced models are loaded through the content handler only; the class loader is null.
	return createNSRecordForDataModel( dataModel, contentHandler, null, name );
    }
    
    /**
     * @param dataModel  The data model to convert to NSRecord
     * @param classLoader class loader used to load class names as appropriate
     * @param name	Name of data model
     * @return a nsrecord object representing the data model 
     * @throws Exception when encounter (java) error while loading data model
     */
    public static NSRecord createNSRecordForDataModel( DeftemplateModel dataModel, ClassLoader classLoader, String name )throws Exception {
	// Referenced models are loaded through the class loader only; the content handler is null.
	return createNSRecordForDataModel( dataModel, null, classLoader, name );
    }
    
    /**
     * @param dataModel  The data model to convert to NSRecord
     * @param contentHandler content handler used to load data model from the file system if needed
     * @param classLoader class loader used to load class names as appropriate
     * @param name	Name of data model
     * @return a nsrecord object representing the data model 
     * @throws Exception when encounter (java) error while loading data model
     */
    private static NSRecord createNSRecordForDataModel( DeftemplateModel dataModel, IRuleProjectContentHandler contentHandler, ClassLoader classLoader, String name ) 
    throws Exception{
	// No slot and no tree yet: this record becomes the root of a new tree.
	return createNSRecordForDataModel(null,null,dataModel,contentHandler,classLoader,name);
    }
    
    // A slot referring to a data model already used by an ancestor becomes a reference
    // to the ancestor's record instead of being expanded again.
    private static NSRecord createNSRecordForDataModel( SlotModel sModel, SlotModelTreeNode node, DeftemplateModel dataModel, IRuleProjectContentHandler contentHandler, ClassLoader classLoader, String name ) throws Exception{
	// The comment is copied even when the model has no slots; without slots no tree node is
	// created or updated.
	NSRecord data = createNSRecord(name, NSField.DIM_SCALAR);
	data.setComment(dataModel.getComments());
	List<SlotModel> slots = dataModel.getSlots();
	if (slots != null && slots.size() > 0) {
	    if (null == node) {
		node = new SlotModelTreeNode();
		node.setSlotModel(sModel);
	    }
	    // This record is registered before its slots are read, so a nested slot that refers back
	    // to the same model can point at it.
	    node.setRecord(data);
	    
	    for (int i = 0; i < slots.size(); i++) {
		SlotModel sm = slots.get(i);
		// Known types never nest another model, so they bypass the tree.
		boolean knownType = isStringType(sm) || isKnownBasicType(sm);
		if ( knownType ) {
		    NSField fld = createFromSlotModel(sm, contentHandler, classLoader);
		    data.addField(fld);
		} else {
		    // Used only for the back-reference; the expanding branch derives its own dimension
		    // from the same flag.
		    int refdim = NSField.DIM_SCALAR;
		    if ( sm.isMultiSlot() ) {
			refdim = NSField.DIM_ARRAY;
		    }
		    // The child is attached to node before the lookup, so the search covers the path from
		    // the root to this slot.
		    SlotModelTreeNode childNode = new SlotModelTreeNode(node, sm);
		    node.addNode(childNode);
		    SlotModelTreeNode recursiveNode = childNode.findMatchingSlotModel();
		    // No matching ancestor: expand the referenced model in full. Without the else branch a
		    // model that contains itself, directly or through others, would be expanded without
		    // end.
		    if (null == recursiveNode) {
			NSField fld = createFromSlotModel(sm, childNode, contentHandler, classLoader);
			data.addField(fld);
			// Only references get a parent here; plain fields and null are added without one.
			if (fld instanceof NSRecordRef) {
			    ((NSRecordRef)fld).setParent(data);
			}
		    } else {
			DataTypeModel type = sm.getDataType();
			// Any type reaching this cast other than DeftemplateDataTypeModel throws
			// ClassCastException.
			String dmName = ((DeftemplateDataTypeModel)type).getDataModelWithProject();
			NSRecord childRecord = recursiveNode.getRecord();
			String fieldName = sm.getSlotName();
			// Reuses the ancestor's record instance; createNSRecordReference also resets that
			// record's name and parent.
			NSRecord fld = NSRecordConverter.createNSRecordReference(dmName, fieldName, childRecord, refdim);
			data.addField(fld);
			fld.setParent(data);
		    }
		}
	    }
	}
	return data;
    }

    private static NSField createNSRecordForSlotModel( SlotModel sModel, SlotModelTreeNode node, IRuleProjectContentHandler contentHandler, ClassLoader classLoader) throws Exception{
	int dim = NSField.DIM_SCALAR;
	if ( sModel.isMultiSlot() ) {
	    dim = NSField.DIM_ARRAY;
	}
	DeftemplateDataTypeModel type = (DeftemplateDataTypeModel)sModel.getDataType();
	// Loads the referenced model with whichever of the handler and class loader is set.
	DeftemplateModel deft = type.getDeftemplateModel(contentHandler, classLoader);
	String dmName = type.getDataModelWithProject();
	String fieldName = sModel.getSlotName();
	// The inner record is named by the slot and is registered on node while its own slots are
	// expanded.
	NSRecord fld = createNSRecordForDataModel(sModel,node,deft, contentHandler, classLoader, fieldName);
	NSRecord recordRef = createNSRecordReference(dmName, fieldName, fld, dim);
	recordRef.setComment(deft.getComments());
	// Replaces the inner record registered on node during expansion with the wrapping reference,
	// so later matches against node get the reference.
	node.setRecord(recordRef);
	node.setSlotModel(sModel);
	
	return recordRef;
    }
   
    public static NSField createObjectField(final SlotModel sModel ) {
	int dim = NSField.DIM_SCALAR;
	// Only a multi-slot of a known basic type becomes a list.
	if ( isKnownBasicType(sModel) && sModel.isMultiSlot() ) {
	    dim = NSField.DIM_ARRAY;
	}
	DataTypeModel sdt = sModel.getDataType();
	Class<?> cls = null;
	try {
	    // If the class is not found the stack trace is printed and cls stays null, which is passed
	    // on to getJavaWrapperType.
	    cls = Class.forName(sdt.getFullJavaDataTypeObject());
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	}
	String slotName = sModel.getSlotName();
	NSField fld = new NSField(null, NSNode.NODE_UNKNOWN_TYPE, slotName, NSField.FIELD_OBJECT, dim);
	int javatype = ValidationFactory.getJavaWrapperType(cls);
	// doubles that originated from floats keep the float wrapper type
	if (sdt.getDataType() == DOUBLE_TYPE && ((DoubleDataTypeModel) sdt).cameFromFloat) { 
	    javatype = 5; 
	}
	  
	fld.setJavaWrapperType(javatype);
	return fld;
    }
    
    public static NSField createStringField( final SlotModel sModel ) {
	int dim = NSField.DIM_SCALAR;
	// Code 0 is single or a list by the multi-slot flag, code 1 is always dim 2, any other code is
	// dim 0.
	int type = sModel.getDataType().getDataType();
	if ( type == STRING_TYPE ) {
	    if ( sModel.isMultiSlot() ) {
		    dim = NSField.DIM_ARRAY;
	    }
	}
	else if ( type == STRING_TABLE_TYPE ) {
	    dim = NSField.DIM_TABLE;
	}
	String slotName = sModel.getSlotName();
	boolean isPassword = false;
		boolean isLargeEditor = false;

		String type_display_label = sModel.getDisplayType();
		if(type_display_label != null){
			// Password is checked first, so at most one of the two flags is set.
			if(StringUtil.equals (type_display_label, IDataModelConstants.LABEL_PASSWORD)){
				isPassword = true;
			}else if(StringUtil.equals (type_display_label,IDataModelConstants.LABEL_LARGEREDITOR)){
				isLargeEditor = true;
			}
		}
		
	NSField fld = new NSField( null, slotName, NSField.FIELD_STRING, dim);
	//add IData hints
	IData str_hints = (IData) fld.getHints();
	// A new field may have no hints yet; an empty IData is used then.
	if (str_hints == null)
	    str_hints = IDataFactory.create();
			 
	//editable combo?string list?
	if(type == STRING_TYPE && !sModel.isMultiSlot()) {
	    // Pick lists apply only to single-valued code 0 strings; "field_usereditable" is written
	    // only when the list has values.
	    PickListModel pickList = sModel.getPickList();
	    if(pickList != null) {
		List<String> lst = pickList.getPickListValues();
		if(lst != null && !lst.isEmpty()) {
		    String[] options = new String[lst.size()];
		    fld.setStringOptions(lst.toArray(options));
		    IDataUtil.put(str_hints.getCursor(),"field_usereditable",	Boolean.toString(pickList.isOtherAllowed()));
		}
	    }
	}	
	// These two hints are always written, as "true" or "false".
	IDataUtil.put(str_hints.getCursor(),"field_largerEditor",	Boolean.toString(isLargeEditor)); 
	IDataUtil.put(str_hints.getCursor(),"field_password",	Boolean.toString(isPassword));
	fld.setHints(Values.use(str_hints));
	return fld;
    }
    
    // Wrapper around node for determining if it is recursive 
    static class TreeNode { 
	
	/**
	 * Each node holds one model class and one record; the parent chain is what recursion detection
	 * walks.
	 */
	private TreeNode parent;
	private Class<?> dataModelClass;
	private NSRecord record;
	private List<TreeNode> children;

	TreeNode() {
	}
	
	TreeNode(TreeNode node, Class<?>modelClass) {
	    setParent(node);
	    setDataModelClass(modelClass);
	}
	
	/**
	 * Null is ignored; the child's parent becomes this node, replacing any earlier parent.
	 */
	void addNode(TreeNode node) {
	    if (null != node) {
		if (null == children) {
		    children = new ArrayList<TreeNode>();
		}
		children.add(node);
		node.parent = this;
	    }
	}

	void removeNode(TreeNode node) {
	    if ((null != node) && (null != children)) {
		children.remove(node);
	    }
	}
	
	void setDataModelClass(Class<?> modelClass) {
	    dataModelClass = modelClass;
	}

	Class<?> getDataModelClass() {
	    return dataModelClass;
	}
	
	void setParent(TreeNode node) {
	    parent = node;
	}
	
	TreeNode getParent() {
	    return parent;
	}
	
	/**
	 * Determine if this tree node has a parent with the same model class 
	 * @return true if a matching model class is found, false otherwise
	 */
	boolean isRecursive() {
	    return (null != findMatchingDataModelClass());
	}

	/**
	 * Recurse up the tree to see if there is a parent node with
	 * the same data model class as this node.  Return the node or null
	 * @return the matching ancestor node, or null if there is none
	 */
	TreeNode findMatchingDataModelClass() {
	    // Nothing to compare, node has no type
	    if (dataModelClass == null) {
		return null;
	    }
	    // The search starts at the parent, so a node never matches itself.
	    TreeNode node = parent;
	    while (null != node) {
		if (isMatchingModelClass(node)) {
		    return node;
		}
		node = node.getParent();
	    }
	    return null;
	}

	private boolean isMatchingModelClass(TreeNode node) {
	    // Matches the same class, or one array level against its component: String[] matches
	    // String, and String[] matches String[][].
	    if (null != dataModelClass) { 
		Class<?> compareModelClass = node.getDataModelClass();
		if (dataModelClass == compareModelClass) {
		    return true;
		} else {
		    Class<?> cClass = dataModelClass.getComponentType();
		    Class<?> compareComponentClass = (null == compareModelClass) ? null : compareModelClass.getComponentType();
		    if (null != cClass) {
			if (cClass.equals(compareModelClass) || cClass.equals(compareComponentClass)) {
			    return true;
			}
		    }
		    if (null != compareComponentClass) {
			if (compareComponentClass.equals(dataModelClass) || compareComponentClass.equals(cClass)) {
			    return true;
			}
		    }
		}
	    }
	    return false;
	}
	
	void setRecord(NSRecord node) {
	    record = node;
	}

	NSRecord getRecord() {
	    return record;
	}
	
    }


}
