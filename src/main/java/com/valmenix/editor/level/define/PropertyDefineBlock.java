/*
 * Groups property defines under a block name, which becomes a property group name on an entity.
 * makePropertyGroupForEntity creates that group. Then, for each define, it creates a public
 * property with the define's value type, control type and editable flag, applies the define's
 * parameters and sets the default value last.
 */
package com.valmenix.editor.level.define;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.property.Property;

import java.util.List;
import java.util.Vector;

public class PropertyDefineBlock {
	String mName;
	List<PropertyDefine> mPropertyDefines = new Vector<PropertyDefine>();

	public PropertyDefineBlock(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
	
	public void addPropertyDefines(List<PropertyDefine> defines){
		mPropertyDefines.addAll(defines);
	}

	public List<PropertyDefine> getPropertyDefines() {
		return mPropertyDefines;
	}

	/**
	 * Copies each define into a new PropertyDefine, so a copy's default can be changed without
	 * touching this block. Each copy gets a new parameter list, but the Parameter objects in it
	 * are shared with the originals.
	 */
	public List<PropertyDefine> clonePropertyDefines() {
		List<PropertyDefine> newList = new Vector<PropertyDefine>();
		for (PropertyDefine define : mPropertyDefines) {
			PropertyDefine def = new PropertyDefine(define.getName(),
					define.getValueType(), define.getDefaultValue(), define
							.getControlType(), define.getEditable());
			def.addParamters(define.getParameters());
			newList.add(def);
		}
		return newList;
	}

	public void makePropertyGroupForEntity(EntityObject entity) {
		entity.createPropertyGroup(getName());
		for (PropertyDefine define : getPropertyDefines()) {
			Property property = entity.createPublicProperty(getName(), define
					.getName(), define.getValueType(), define.getControlType(),
					define.getEditable());
			// Each define must carry a parameter list, because this loop reads it without a null
			// check.
			for (Parameter parameter : define.getParameters()) {
				property.setParameter(parameter.getName(), parameter
						.getStringValue());
			}
			property.modifyValue(define.getDefaultValue());
		}
	}
}
