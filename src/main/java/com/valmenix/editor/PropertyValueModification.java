/*
 * A single property change: the new value for a named property, with an optional group name that
 * the two-argument constructor leaves null.
 */
package com.valmenix.editor;

public class PropertyValueModification {
	public String mGroupName;
	public String mPropertyName;
	public Object mNewValue;
	
	public PropertyValueModification(String propertyName, Object newValue) {
		this(null, propertyName, newValue);
	}
	
	public PropertyValueModification(String groupName, String propertyName, Object newValue) {
		mGroupName = groupName;
		mPropertyName = propertyName;
		mNewValue = newValue;
	}
}
