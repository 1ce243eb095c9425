/*
 * An ordered linked list of property value modifications.
 */
package com.valmenix.editor;

import java.util.LinkedList;

public class PropertyValueModificationList extends LinkedList<PropertyValueModification> {

	public PropertyValueModificationList() {
	}
}
