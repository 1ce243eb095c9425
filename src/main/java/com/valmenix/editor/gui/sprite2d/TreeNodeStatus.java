package com.valmenix.editor.gui.sprite2d;

class TreeNodeStatus {
	boolean mExpanded = false;
	boolean mSelected = false;

	public TreeNodeStatus() {
	}

	public void setExpanded(boolean expanded) {
		this.mExpanded = expanded;
	}

	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}
	
	public boolean isExpended() {return mExpanded;}
	public boolean isSelected() {return mSelected;}
}
