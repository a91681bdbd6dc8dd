package com.zallador.rules.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/*
 * This class contains the information that the Metaphor Clipboard can have. 
 * A clipboard can have different types of content defined by the transferType:
 * Cell, Row, Column , Tree Link and Tree Node
 */
@XmlRootElement
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "metaphorClipboardInfo", propOrder = {
	    "transferType",
	    "ruleProject",
	    "decisionEntity",
	    "metaphorCellInfo",
	    "metaphorRowInfo",
	    "metaphorColumns",
	    "metaphorTreeNodes",
	    "metaphorLink",
	    "parameterReference",
	    "mapReference"
	})

public class MetaphorClipboardInfo implements Serializable {
	
	/** Separator between the referenced Rule Entity and its slot key */
	public static final String REF_SEP = "|";
	
	/** Used for cell transfer */
	public static final int CELL_TRANSFER = 0;
	
	/** Used for row transfer */
	public static final int ROW_TRANSFER = 1;
	
	/** Used for column transfer */
	public static final int COLUMN_TRANSFER = 2;
	
	/** Used for node transfer */
	public static final int TREE_NODE_TRANSFER = 3;
	
	/** Used for link transfer */
	public static final int TREE_LINK_TRANSFER = 4;

	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** Number of fields from which the clipboard content counts as large */
	private static final int LARGE_CONTENT_SIZE = 25;
	
	/** This is a type specification of the action, e.g. cell, row, column, ... */
	@XmlAttribute (required = true)
	private Integer transferType;
	
	/** This is the Rule Project that the transfer comes from in the original Case */
	@XmlAttribute (required = true)
	private String ruleProject;
	
	/** This is the associated Rule Entity qualified path in the original Case */
	@XmlAttribute (required = true)
	private String decisionEntity;
	
	/** Possible parameters of the items in the clipboard, for matching to the slot key, as the clipboard might only possess the Qualified Name */
	@XmlElement (required = false)
	private List<String> parameterReference;
	
	/** Possible maps of the items in the clipboard, for matching to the slot key, as the clipboard might only possess the Qualified Name */
	@XmlElement (required = false)
	private List<String> mapReference;

	/**
	 * This is the Class for a single MetaphorCellInfo
	 */
	@XmlElement (required = false)
	private MetaphorCellInfo metaphorCellInfo;
	
	/**
	 * This is the Class for the MetaphorRowInfo
	 */
	@XmlElement (required = false)
	private MetaphorRowInfo metaphorRowInfo;
	
	/**
	 * The copied columns
	 */
	@XmlElement (required = false)
	private List <MetaphorColumn> metaphorColumns;
	
	/**
	 * This is the Class for the MetaphorTreeNode
	 */
	@XmlElement (required = false)
	private List <MetaphorTreeNodeInfo> metaphorTreeNodes;
	
	/**
	 * This is the Class for the tree link
	 */
	@XmlElement (required = false)
	private MetaphorLink metaphorLink;

	/**
	 * this is the default constructor, required for JAXB
	 */
	public MetaphorClipboardInfo() {
        // for JAXB
		super();		
	}
	
	// The type is stored even when it matches no constant. In that case every content holder stays
	// null, and contentsLarge then returns false.
	public MetaphorClipboardInfo(int transferType) {
		super();
		setTransferType(transferType);
		// Only the holder that matches the type is created. All other content fields stay null, so
		// readers must check the one that transferType selects.
		switch (transferType) {
			case CELL_TRANSFER : this.metaphorCellInfo = new MetaphorCellInfo();
				break;
			case ROW_TRANSFER : this.metaphorRowInfo = new MetaphorRowInfo();
				break;
			case COLUMN_TRANSFER : this.metaphorColumns = new ArrayList<MetaphorColumn>();
				break;
			case TREE_NODE_TRANSFER: this.metaphorTreeNodes = new ArrayList<MetaphorTreeNodeInfo>();
			    break;
			case TREE_LINK_TRANSFER: this.metaphorLink = new MetaphorLink();
			    break;
        }

	}
	
    
//------------------------------------------------
	// all getters and setters
//------------------------------------------------	

    /**
	 * @return the transferType
	 */
 	public Integer getTransferType() {
		return transferType;
	}

	/**
	 * @param transferType the transferType to set
	 */
	public void setTransferType(Integer transferType) {
		this.transferType = transferType;
	}
	
	/**
	 * @return the referenceRule Project
	 */
 	public String getRuleProject() {
		return ruleProject;
	}

	/**
	 * @param Rule Project
	 */
	public void setRuleProject(String ruleProject) {
		this.ruleProject = ruleProject;
	}
	
	/**
	 * @return the decision Entity Path in the original case
	 */
 	public String getDecisionEntity() {
		return decisionEntity;
	}

	/**
	 * @param the decision Entity in the qualified format 
	 */
	public void setDecisionEntity(String decisionEntity) {
		this.decisionEntity = decisionEntity;
	}
	
    /**
	 * @return the parameterReference Collection
	 */
 	public List<String> getParameterReferences() {
		return parameterReference;
	}

	/**
	 * @param the parameterReferences Collection to set
	 */
	public void setParameterReferences(List<String> parameterReference) {
		this.parameterReference = parameterReference;
	}
	
	
	/**
	 * Creates a parameter reference entity, a combination of the parameter and its corresponding slot 
	 * @param qName - the parameter qualified name
	 * @param keyName - the slot key name
	 */
	public void addParameterReference(String qName, String keyName){
		// The list is created lazily, so a clipboard with no references keeps it null and it is
		// omitted from the XML.
		if(parameterReference == null){
			parameterReference = new ArrayList<String>();
		}
		
		// Entries are stored as qualified name, then REF_SEP, then slot key, e.g. "a.b.P" and "k"
		// give "a.b.P|k". Duplicates are not rejected here; callers check with
		// containsParameterReference first.
		parameterReference.add(qName.concat(REF_SEP).concat(keyName));
	}
	
	/**
	 * Checks whether the parameter, slot combination is already added to the list of parameter references
	 * @param qName - the parameter qualified name
	 * @param keyName - the slot key name
	 */
	public boolean containsParameterReference(String qName, String keyName) {
		if(parameterReference != null){
			// The lookup builds the same joined string, so a match needs both name and key to be
			// equal. When the list is still null, false is returned and the arguments are never
			// read.
			return parameterReference.contains(qName.concat(REF_SEP).concat(keyName));
		}
		return false;
	}
	
    /**
	 * @return the mapReference Collection
	 */
 	public List<String> getMapReferences() {
		return mapReference;
	}

	/**
	 * @param the mapReferences Collection to set
	 */
	public void setMapReferences(List<String> mapReference) {
		this.mapReference = mapReference;
	}
	
	/**
	 * Creates a map reference entity
	 * @param mapRef - the map qualified name
	 */
	public void addMapReference(String mapRef){
		if(mapReference == null){
			mapReference = new ArrayList<String>();
		}
		// Map references are stored as given, without a slot key. Duplicates are accepted.
		mapReference.add(mapRef);
	}
	
	/**
	 * Checks whether the map is already added to the list of map references
	 * @param mapRef - the map qualified name
	 */
	public boolean containsMapReference(String mapRef) {
		if(mapReference != null){
			return mapReference.contains(mapRef);
		}
		return false;
	}
	
	/**
	 * @return the metaphorCellInfo
	 */
	public MetaphorCellInfo getMetaphorCellInfo() {
		return metaphorCellInfo;
	}

	/**
	 * @param metaphorCellInfo to set
	 */
	public void setMetaphorCellInfo(MetaphorCellInfo metaphorCellInfo) {
		this.metaphorCellInfo = metaphorCellInfo;
	}
	
	/**
	 * @return the metaphorRowInfo
	 */
	public MetaphorRowInfo getMetaphorRowInfo() {
		return metaphorRowInfo;
	}

	/**
	 * @param metaphorRowInfo to set
	 */
	public void setMetaphorRowInfo (MetaphorRowInfo metaphorRowInfo) {
		this.metaphorRowInfo = metaphorRowInfo;
	}
	
	/**
	 * @return the metaphorColumns
	 */
	public List<MetaphorColumn> getMetaphorColumns() {
		return metaphorColumns;
	}

	/**
	 * @param metaphorColumn to add
	 */
	public void addMetaphorColumn (MetaphorColumn metaphorColumn) {
		if (metaphorColumns == null) {
			metaphorColumns = new ArrayList<MetaphorColumn>();
		}
		metaphorColumns.add(metaphorColumn);
	}
	
	/**
	 * @param metaphorColumns to set
	 */
	public void setMetaphorColumns (List<MetaphorColumn> metaphorColumns) {
		this.metaphorColumns = metaphorColumns;
	}
	
	/**
	 * @return the nodeTypeInfo
	 */
	public List<MetaphorTreeNodeInfo> getTreeNodes() {
		return metaphorTreeNodes;
	}

	/**
	 * @param tree node to set
	 */
	public void addMetaphorTreeNode (MetaphorTreeNodeInfo metaphorTreeNodeInfo) {
		if (metaphorTreeNodes == null) {
			metaphorTreeNodes = new ArrayList<MetaphorTreeNodeInfo>();
		}
		metaphorTreeNodes.add(metaphorTreeNodeInfo);
	}
	
	/**
	 * @param metaphorTreeNodes (List<MetaphorTreeNodeInfo>) to set
	 */
	public void setMetaphorTreeNodes (List<MetaphorTreeNodeInfo> metaphorTreeNodes) {
		this.metaphorTreeNodes = metaphorTreeNodes;
	}
	
	/**
	 * Checks whether the copied rows, columns or tree nodes together
	 * reach the size limit for large content.
	 * 
	 * @return whether content to be pasted is 'large'
	 */
	public boolean contentsLarge() {
		// transferType must be set before this call, because comparing the Integer with an int
		// unboxes it and a null value throws NullPointerException.
		if (getTransferType() == ROW_TRANSFER && metaphorRowInfo != null) {
			int rowCnt = metaphorRowInfo.getRowCount();
			int colCnt = metaphorRowInfo.getColumnCount();
			// The threshold is inclusive, e.g. 5 rows times 5 columns gives 25, which counts as
			// large, while 4 times 6 gives 24, which does not.
			return rowCnt * colCnt >= LARGE_CONTENT_SIZE;
			
		} else if (getTransferType() == COLUMN_TRANSFER && metaphorColumns != null && metaphorColumns.size() > 0) {
			int colCnt = metaphorColumns.size();
			// The first column's cell count stands for every column, e.g. 3 columns whose first
			// column holds 9 cells give 27, which counts as large.
			int rowCnt = metaphorColumns.get(0).getCellCount();
			return rowCnt * colCnt >= LARGE_CONTENT_SIZE;
			
		} else if (getTransferType() == TREE_NODE_TRANSFER && metaphorTreeNodes != null && metaphorTreeNodes.size() > 0) {
		    return getMetaphorTreeNodeSize() >= LARGE_CONTENT_SIZE;
		    
		} else {
			return false;
		}		
	}
	
	/**
	 * Calculates the number of 'fields' copied from the graph tree
	 * 
	 * @return the number of fields in the tree
	 */
	private int getMetaphorTreeNodeSize() {
	    int size = 0;
	    if (metaphorTreeNodes != null && metaphorTreeNodes.size() > 0) {
	        Iterator<MetaphorTreeNodeInfo> iter = metaphorTreeNodes.iterator();
	        while (iter.hasNext()) {
	            MetaphorTreeNodeInfo elem = iter.next();
	            // Only node types 1 and 2 count as fields. Nodes of other types still have their
	            // links and children counted.
	            if (elem.getNodeType() == 2 || elem.getNodeType() == 1) {
	                size++;
	            }
	            // A node's source link counts as one extra field.
	            if (elem.getMetaphorSourceLink() != null) {
	                size++;
	            }
                // Descends through each top-level node's outgoing links. Fields of the whole
                // subtree are included, not just the direct children.
                size += getMetaphorTreeNodeChildSize(elem);
            } 
	    }
	    return size;
	}
	
	/**
     * Counts the number of outgoing fields from the graph tree node
     * 
     * @param metaphorTreeNode list of child elements
     * @return the number of fields for child elements
     */
	private int getMetaphorTreeNodeChildSize(MetaphorTreeNodeInfo metaphorTreeNode) {
	    int size = 0;
	    List<MetaphorLink> links = metaphorTreeNode.getMetaphorTargetLinks();
        if (links != null && links.size() > 0) {
            Iterator<MetaphorLink> iter = links.iterator();
            while (iter.hasNext()) {
                MetaphorLink link = iter.next();
                // A link carrying cell data counts as one field.
                if (link.getMetaphorCellInfo() != null) {
                    size++;
                }
                MetaphorTreeNodeInfo next = link.getTargetTreeNode();
                // The target node must be non-null, matching its required XML element. A link
                // without a target throws NullPointerException here.
                if (next.getNodeType() == 2 || next.getNodeType() == 1) {
                    size++;
                }
                // The recursion depth equals the depth of the copied tree, and a node reached
                // through several links is counted once per path.
                size += getMetaphorTreeNodeChildSize(next);
            }
        }
        return size;
	}
	
	/**
	 * @return the metaphorLink
	 */
	public MetaphorLink getMetaphorLink() {
		return metaphorLink;
	}

	/**
	 * @param metaphorLink to set
	 */
	public void setMetaphorCellInfo(MetaphorLink metaphorLink) {
		this.metaphorLink = metaphorLink;
	}
	
	/**
	 * Sort the columns in column order.
	 */
	public void sortColumns() {	    
        if (metaphorColumns != null && metaphorColumns.size() > 0) {
            // Ordering uses MetaphorColumn.compareTo, which sorts by ascending colNr. Null or
            // empty lists are left untouched.
            Collections.sort(metaphorColumns);
	    }
	} 	
}
