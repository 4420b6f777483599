/*
 * Tree row with an id, name, size, selection state, an expandable flag and a list of child rows.
 * copy produces a separate node whose list is its own but whose children are the same objects.
 */
package com.os.libclean.mode;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

	private String name;

	private long size;

    /**
     * New nodes are expandable until setCanExpand(false) is called.
     */
    private boolean canExpand = true;

	private int selectState;

	private String id;

	private List<SelectItem> children;
	
	public void setId(String id) {
		this.id = id;
	}

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setName(String name) {
		this.name = name;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setChildren(List<SelectItem> children) {
		this.children = children;
	}

	public long getSize() {
		return size;
	}

	public int getSelectState() {
		return selectState;
	}

	public String getId() {
		return id;
	}

	public void setSelectState(int selectState) {
		this.selectState = selectState;
	}

	/**
	 * Copies the scalar fields and puts the children into a new list, so adding or removing
	 * children on one node leaves the other alone. Both lists still hold the same SelectItem
	 * objects, and a null child list becomes an empty one in the copy.
	 */
	public TreeNode copy() {
		TreeNode toReturn = new TreeNode();
		toReturn.children = new ArrayList<SelectItem>();
		toReturn.id = id;
		toReturn.name = name;
		toReturn.selectState = selectState;
		toReturn.size = size;
		toReturn.canExpand = canExpand;
		if (children != null) {
			toReturn.children.addAll(children);
		}
		return toReturn;
	}

    /**
     * Returns the node's own list, or null if none was set; changes made through it affect the
     * node.
     */
    public List<SelectItem> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }
}
