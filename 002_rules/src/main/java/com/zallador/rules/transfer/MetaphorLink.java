package com.zallador.rules.transfer;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/*
 * This class contains the information of the metaphor tree node link
 */
@XmlRootElement
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "metaphorTreeNode", propOrder = {
	    "position",
	    "nodeType",
	    "nodeDataType",
	    "label",
	    "metaphorCellInfo",
	    "targetTreeNode"
	})
public class MetaphorLink implements Serializable, Comparable<MetaphorLink> {

	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** The position (sequence number) of the node link */
	@XmlAttribute (required = true)
	private int position;
	
	/** The type of the node */
	@XmlElement (required = true)
	private int nodeType = 0;
	
	/** The data type (String, int, double, etc.) of the node */
	@XmlAttribute (required = true)
	private int nodeDataType;
	
	/** The optional label of the link */
	@XmlElement (required = false)
	private String label;
	
	/**
	 * This is the Class for a single Meta Phor CellInfo that is part of the link
	 */
	@XmlElement (required = false)
	private MetaphorCellInfo metaphorCellInfo;
	
	/**
	 * This is the tree node that is the target of the link
	 */
	@XmlElement (required = true)
	private MetaphorTreeNodeInfo targetTreeNode;

	/**
	 * @return the position of the MetaphorTreeNode
	 */
 	public int getPosition() {
		// Sequence number of the link, and the only key compareTo uses.
		return position;
	}

	/**
	 * @param set the position of the MetaphorTreeNode
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * @return the type of the Meta Phor node
	 */
 	public int getNodeType() {
		return nodeType;
	}

	/**
	 * @param set the type of the Meta Phor node
	 */
	public void setNodeType(int type) {
		this.nodeType = type;
	}
	
	/**
	 * @return the data type of the Meta Phor node
	 */
 	public int getNodeDataType() {
		return nodeDataType;
	}

	/**
	 * @param set the data type of the Meta Phor node
	 */
	public void setNodeDataType(int dataType) {
		this.nodeDataType = dataType;
	}
	
	/**
	 * @param set the label of the Meta Phor node
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the label of the Meta Phor node
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the metaphor Cell of the link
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
	 * @return targetTreeNode the target tree node of the link 
	 */
	public MetaphorTreeNodeInfo getTargetTreeNode() {
		return targetTreeNode;
	}

	/**
	 * @param targetTreeNode the target tree node
	 */
	public void setTargetTreeNode(MetaphorTreeNodeInfo targetTreeNode) {
		this.targetTreeNode = targetTreeNode;
	}	

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(MetaphorLink o) {
		// Links order by ascending position, e.g. positions 4 and 1 give 3, so the link at
		// position 1 comes first.
		return getPosition() - o.getPosition();
	}
}
