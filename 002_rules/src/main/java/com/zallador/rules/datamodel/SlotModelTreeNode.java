/*
 * Builds a tree of slot models, each node optionally holding a record, and detects recursion by
 * walking up from a node and comparing its slot's data type with each ancestor's using equals.
 * addNode links child and parent both ways, while removeNode only drops the child from the list.
 */
package com.zallador.rules.datamodel;

import com.wm.lang.ns.NSRecord;

import java.util.ArrayList;
import java.util.List;

public class SlotModelTreeNode {

	private SlotModelTreeNode parent;
	/**
	 * Created lazily on the first addNode, so it stays null for a leaf.
	 */
	private List<SlotModelTreeNode> children;
	private SlotModel slotModel;
	private NSRecord record;

	public SlotModelTreeNode() {
		
	}
	public SlotModelTreeNode(SlotModelTreeNode parent, SlotModel slotModel) {
		this.setParent(parent);
		this.setSlotModel(slotModel);
	}

	public void addNode(SlotModelTreeNode node) {
		if (node == null)
			return;
		if (children == null) {
			children = new ArrayList<SlotModelTreeNode>();
		}
		children.add(node);
		// Overwrites any parent given to the constructor.
		node.parent = this;
	}
	
	public void removeNode(SlotModelTreeNode node) {
		if (node == null)
			return;
		if (children != null)
			children.remove(node);
	}

	public void setSlotModel(SlotModel slotModel) {
		this.slotModel = slotModel;
	}

	public SlotModel getSlotModel() {
		return slotModel;
	}
	public void setParent(SlotModelTreeNode parent) {
		this.parent = parent;
	}
	public SlotModelTreeNode getParent() {
		return parent;
	}

	/**
	 * True when any ancestor's slot has a data type equal to this slot's.
	 */
	public boolean isRecursive() {
		return findMatchingSlotModel() != null;
	}

	/**
	 * Find the recursive ancestor
	 * @return the nearest ancestor with the same data type, or null
	 */
	public SlotModelTreeNode findMatchingSlotModel() {
		SlotModelTreeNode result = null;
		if (slotModel == null)
			return result;

		// Starts at the parent so a node never matches itself; the first hit is the nearest
		// ancestor.
		SlotModelTreeNode ancestorNode = parent;
		while (ancestorNode != null) {
			if (this.isMatchingSlotModel(ancestorNode)) {
				result = ancestorNode;
				break;
			}
			ancestorNode = ancestorNode.getParent();
		}
		return result;
	}

	private boolean isMatchingSlotModel(SlotModelTreeNode ancestorNode) {
		if (this.slotModel == null || ancestorNode == null)
			return false;
		DataTypeModel dataTypeModel = this.slotModel.getDataType();
		SlotModel ancestorSlotModel = ancestorNode.getSlotModel();
		if (ancestorSlotModel != null) {
			DataTypeModel ancestorDataTypeModel = ancestorSlotModel.getDataType();
			return dataTypeModel.equals(ancestorDataTypeModel);
		}
		return false;
	}

	public void setRecord(NSRecord record) {
		this.record = record;
	}
	public NSRecord getRecord() {
		return record;
	}

}
