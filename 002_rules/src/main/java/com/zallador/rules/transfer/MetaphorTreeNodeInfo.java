/*
 * Carries one node of a metaphor tree for XML transfer and Java serialization. A node holds its
 * position, type codes, parameter name, label, default literal value, action settings, an optional
 * cell, one optional source link, a list of target links and a collapsed flag. Nodes are ordered
 * by position through compareTo, so sorting a list of them puts lower positions first. Target
 * links can only be added one at a time through addMetaphorTargetLink, which creates the list on
 * first use. JAXB binds the fields directly, so XML names follow the field names and propOrder
 * fixes the element order.
 */
package com.zallador.rules.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * position, nodeDataType and paramQName map to XML attributes and the rest to child elements.
 * Because fields rather than getters are bound, the boolean elements keep their names
 * isActionActive and isCollapsed.
 */
@XmlRootElement
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "metaphorTreeNodeInfo", propOrder = {
	"position",
	"nodeType",
	"nodeDataType",
	"paramQName",
	"label",
	"defaultLiteralValue", 
	"actionPath", 
	"actionMapping", 
	"isActionActive",
	"actionParamName",
	"metaphorCellInfo",
	"metaphorSourceLink",
	"metaphorTargetLinks",
	"isCollapsed"
})
public class MetaphorTreeNodeInfo implements Serializable, Comparable<MetaphorTreeNodeInfo>{
	private static final long serialVersionUID = 1L;
	@XmlAttribute (required = true)
	private int position;
	// Defaults to 0 for a node built by the no-argument constructor.
	@XmlElement (required = true)
	private int nodeType = 0;
	@XmlAttribute (required = true)
	private int nodeDataType;
	@XmlAttribute (required = false)
	private String paramQName;
	@XmlElement (required = false)
	private String label;
	@XmlElement (required = false)
	private String defaultLiteralValue;
	@XmlElement (required = false)
	private String actionPath;
	@XmlElement (required = false)
	private String actionMapping;
	@XmlElement (required = false)
	private boolean isActionActive;
	@XmlElement (required = false)
	private String actionParamName;
	@XmlElement (required = false)
	private MetaphorCellInfo metaphorCellInfo;
	@XmlElement (required = false)
	private MetaphorLink metaphorSourceLink;
	// Null until the first addMetaphorTargetLink call or until unmarshalling fills it, so callers
	// of getMetaphorTargetLinks must handle null.
	@XmlElement (required = false)
	private List<MetaphorLink> metaphorTargetLinks;
	@XmlElement (required = true)
	private boolean isCollapsed;
	
	public MetaphorTreeNodeInfo() {}

	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public int getNodeDataType() {
		return nodeDataType;
	}

	public void setNodeDataType(int nodeDataType) {
		this.nodeDataType = nodeDataType;
	}

	public String getParamQName() {
		return paramQName;
	}

	public void setParamQName(String paramQName) {
		this.paramQName = paramQName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getDefaultLiteralValue() {
		return defaultLiteralValue;
	}

	public void setDefaultLiteralValue(String defaultLiteralValue) {
		this.defaultLiteralValue = defaultLiteralValue;
	}

	/**
	 * @return the actionPath
	 */
	public String getActionPath() {
		return actionPath;
	}


	/**
	 * @param actionPath the actionPath to set
	 */
	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}


	/**
	 * @return the isActionActive
	 */
	public boolean isActionActive() {
		return isActionActive;
	}


	/**
	 * @param isActionActive the isActionActive to set
	 */
	public void setActionActive(boolean isActionActive) {
		this.isActionActive = isActionActive;
	}


	/**
	 * @return the actionMapping
	 */
	public String getActionMapping() {
		return actionMapping;
	}


	/**
	 * @param actionMapping the actionMapping to set
	 */
	public void setActionMapping(String actionMapping) {
		this.actionMapping = actionMapping;
	}	

	public String getActionParamName() {
		return actionParamName;
	}

	public void setActionParamName(String actionParamName) {
		this.actionParamName = actionParamName;
	}
	
	public MetaphorCellInfo getMetaphorCellInfo() {
		return metaphorCellInfo;
	}

	public void setMetaphorCellInfo(MetaphorCellInfo metaphorCellInfo) {
		this.metaphorCellInfo = metaphorCellInfo;
	}

	// Returns the stored list itself, not a copy, so adding to it here changes this node.
	public List<MetaphorLink> getMetaphorTargetLinks() {
		return metaphorTargetLinks;
	}

	public MetaphorLink getMetaphorSourceLink() {
		return metaphorSourceLink;
	}

	public void setMetaphorSourceLink(MetaphorLink metaphorSourceLink) {
		this.metaphorSourceLink = metaphorSourceLink;
	}

	// Appends without checking for null or duplicates, so the same link can appear twice.
	public void addMetaphorTargetLink (MetaphorLink metaphorTargetLink) {
		if (metaphorTargetLinks == null) {
			metaphorTargetLinks = new ArrayList<>();
		}
		metaphorTargetLinks.add(metaphorTargetLink);
	}
	
	public boolean isCollapsed() {
		return isCollapsed;
	}

	public void setCollapsed(boolean isCollapsed) {
		this.isCollapsed = isCollapsed;
	}

	//Method required for sorting nodes according to their position
	@Override
	public int compareTo(MetaphorTreeNodeInfo metaphorTreeNodeInfo) {
		// Gives a negative, zero or positive result as this position is below, equal to or above
		// the other. For example, 3 against 5 gives -2, so position 3 sorts first.
		return getPosition()-metaphorTreeNodeInfo.getPosition();
	}	
}
