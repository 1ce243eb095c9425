package com.valmenix.editor.property.value;

import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyValue;

import org.apache.log4j.Logger;

public class StringPropertyValue
	extends PropertyValue
{
	/// Static logger.
	static Logger logger = Logger.getLogger(StringPropertyValue.class);

	//==========================================================================

	/// The value storing this property.
	String mTheValue = "";

	//==========================================================================

	public StringPropertyValue(Property prop)
	{
		super(prop);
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
		return mTheValue;
	}

	public String getDefaultControlType()
	{
		return "input";
	}

	/** Modify this property with a new value. */
	protected boolean modify(Object newValue)
	{
		// Null becomes "", so mTheValue is never null.
		if(newValue == null)
			newValue = "";

		// Copies the text of another StringPropertyValue.
		if(newValue instanceof StringPropertyValue)
		{
			mTheValue = ((StringPropertyValue) newValue).mTheValue;
			return true;
		}
		else if(newValue instanceof String)
		{
			mTheValue = (String) newValue;
			return true;
		}

		// Any other type is logged and leaves the value unchanged.
		logger.assertLog(false, "The newValue may be not a valid string value.");
		return false;
	}

	/** Get string format of this value. */
	public String getValueAsString()
	{
		return mTheValue;
	}

	/** Convert the data from a property control into a new value of this property. */
	protected Object makeLegalValueFromControl(Object[] data)
	{
		// The control text is returned unchecked; modify treats null as "" and rejects anything
		// that is not a String.
		return data[0];
	}

	/** Make data for a property control. */
	protected Object[] makeDataForControl()
	{
		return new Object[] {
			toString(),
		};
	}

	/** Set parameters of this value. */
	protected boolean _setParameter(String name,Object param)
	{
		return false;
	}

	//==========================================================================
}
