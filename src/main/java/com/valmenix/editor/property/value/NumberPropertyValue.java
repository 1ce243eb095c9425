package com.valmenix.editor.property.value;

import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyValue;

import org.apache.log4j.Logger;

public class NumberPropertyValue
	extends PropertyValue
{
	/// Static logger.
	static Logger logger = Logger.getLogger(NumberPropertyValue.class);

	//==========================================================================

	/// The value storing this property.
	float mTheValue;

	//==========================================================================

	public NumberPropertyValue(Property prop)
	{
		super(prop);
	}

	//==========================================================================

	/** Get the value of this property. */
	public int intValue()
	{
		// The cast truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
		return (int) mTheValue;
	}

	/** Get the value of this property. */
	public float floatValue()
	{
		return mTheValue;
	}

	/** Get the value of this property. */
	public Object getValue()
	{
		return new Float(mTheValue);
	}

	/** Get string format of this value. */
	public String toString()
	{
		// Always in float form, e.g. 3 gives "3.0" and 1e10 gives "1.0E10"; Float.parseFloat reads
		// both back.
		return mTheValue + "";
	}

	public String getDefaultControlType()
	{
		return "input";
	}

	/** Modify this property with a new value. */
	protected boolean modify(Object newValue)
	{
		if(newValue instanceof NumberPropertyValue)
		{
			mTheValue = ((NumberPropertyValue) newValue).mTheValue;
			return true;
		}
		else if(newValue instanceof Float)
		{
			mTheValue = (Float) newValue;
			return true;
		}
		else if(newValue instanceof Integer)
		{
			mTheValue = ((Integer) newValue).floatValue();
			return true;
		}
		else if(newValue instanceof String)
		{
			try{
				String stringValue = (String) newValue;
				// "0x1F" gives 31. Hex goes through int, so digits past int range, e.g.
				// "0xFFFFFFFF", throw, and values above 2^24 lose precision as a float.
				if (stringValue.startsWith("0x") ||
					stringValue.startsWith("0X"))
					mTheValue = Integer.parseInt(stringValue.substring(2), 16);
				else
					mTheValue = Float.parseFloat(stringValue);
				return true;
			}catch(Exception ex){}
		}

		logger.error("newValue may be not valid number value.");
		return false;
	}

	/** Get string format of this value. */
	public String getValueAsString()
	{
		return mTheValue + "";
	}

	/** Convert the data from a property control into a new value of this property. */
	protected Object makeLegalValueFromControl(Object[] data)
	{
		// Text that cannot be parsed, e.g. "abc", keeps the current value instead of failing.
		float value = mTheValue;
		try
		{
			value = Float.parseFloat((String) data[0]);
		}
		catch(Exception ex)
		{
			logger.error("The value specified can't be converted into an legal number.");
		}
		return new Float(value);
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
