package com.valmenix.editor;

public class PropertyValueModification {
	public String mGroupName;
	public String mPropertyName;
	public Object mNewValue;
	
	public PropertyValueModification(String p, Object v) {
		this(null, p, v);
	}
	
	public PropertyValueModification(String g, String p, Object v) {
		mGroupName = g;
		mPropertyName = p;
		mNewValue = v;
	}
}
