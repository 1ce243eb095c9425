/*
 * Describes one property: its name, value type, default value as text, control type, editable flag
 * and optional parameters. These are read when a property is built on an entity.
 */
package com.valmenix.editor.level.define;

import java.util.List;
import java.util.Vector;

public class PropertyDefine {
	String mName;
	String mValueType;
	String mDefaultValue;
	String mControlType;
	boolean mEditable;
	List<Parameter> mParameters;

	public PropertyDefine(String name, String valueType, String defaultValue,
			String controlType, boolean editable) {
		mName = name;
		mValueType = valueType;
		mDefaultValue = defaultValue;
		mControlType = controlType;
		mEditable = editable;
	}

	public void setDefaultValue(String defaultValue) {
		mDefaultValue = defaultValue;
	}

	public String getName() {
		return mName;
	}

	public String getValueType() {
		return mValueType;
	}

	public String getDefaultValue() {
		return mDefaultValue;
	}

	public String getControlType() {
		return mControlType;
	}

	public boolean getEditable() {
		return mEditable;
	}

	/**
	 * The list is created on the first add, so getParameters returns null until then. Callers that
	 * loop over it, such as PropertyDefineBlock, need at least one call here first.
	 */
	public void addParamters(List<Parameter> params) {
		if (mParameters == null) {
			mParameters = new Vector<Parameter>();
		}
		mParameters.addAll(params);
	}

	public List<Parameter> getParameters() {
		return mParameters;
	}
}
