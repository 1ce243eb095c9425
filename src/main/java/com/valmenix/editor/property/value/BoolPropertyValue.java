package com.valmenix.editor.property.value;

import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyValue;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A boolean shown as the two-item list {"false","true"}.
 */
public class BoolPropertyValue
	extends PropertyValue
{
	/// Static logger.
	static Logger logger = Logger.getLogger(BoolPropertyValue.class);

	//==========================================================================

	/// The value storing this property, which should be one of boolean.
	boolean mTheValue;

	//==========================================================================

	public BoolPropertyValue(Property prop)
	{
		super(prop);
	}

	//==========================================================================

	public String getDefaultControlType()
	{
		return "select_list";
	}

	//==========================================================================

	/** Get the value of this property. */
	public Object getValue()
	{
		return mTheValue;
	}

	/** Get string format of this value. */
	public String toString()
	{
		return mTheValue ? "true" : "false";
	}

	/** Modify this property with a new value. */
	protected boolean modify(Object newValue)
	{
		if(newValue instanceof Boolean)
		{
			// Auto-unboxed from Boolean.
			mTheValue = ((Boolean) newValue);
			return true;
		}
		else if(newValue instanceof String)
		{
			// Only "true" in any case gives true; any other text, e.g. "yes", gives false.
			mTheValue = Boolean.parseBoolean((String) newValue);
			return true;
		}
		else
		{
			return false;
		}
	}

	/** Get string format of this value. */
	public String getValueAsString()
	{
		return toString();
	}

	/** Convert the data from a property control into a new value of this property. */
	protected Object makeLegalValueFromControl(Object[] data)
	{
		// Index 0 ("false") and -1 (no selection) map to false; any positive index maps to true.
		if (((Integer) data[0]).intValue() <= 0)
			return false;
		else
			return true;
	}

	/** Make data for a property control. */
	protected Object[] makeDataForControl()
	{
		// Item order must match selectedIndex below and makeLegalValueFromControl: "false" at 0,
		// "true" at 1.
		Vector<String> items = new Vector<>();
		items.add("false");
		items.add("true");

		int selectedIndex = mTheValue ? 1 : 0;

		return new Object[]{
			selectedIndex,
			items,
		};
	}

	/** Set parameters of this value. */
	protected boolean _setParameter(String name,Object param)
	{
		return false;
	}

	//==========================================================================
}
