/*
 * Pairs a name with a value given as a string, and offers that value as text or as a number. The
 * numeric form is parsed lazily, on the first call to a numeric getter, and is then cached. The
 * narrower getters cast the parsed long down.
 */
package com.valmenix.editor.level.define;

import org.apache.log4j.Logger;

public class Parameter {
	static Logger logger = Logger.getLogger(Parameter.class);
	String mName;
	Object mValue;
	long mNumberValue;
	boolean mNumberValueParsed;

	public Parameter(String name, String value) {
		mName = name;
		mValue = value;
		mNumberValueParsed = false;
	}

	public String getName() {
		return mName;
	}

	public Object getValue() {
		return mValue;
	}

	public String getStringValue() {
		return mValue.toString();
	}

	public byte getByteValue() {
		parseNumberValue();
		// The cast keeps only the low 8 bits, so a value of 300 returns 44.
		return (byte) mNumberValue;
	}

	public short getShortValue() {
		parseNumberValue();
		return (short) mNumberValue;
	}

	public int getIntValue() {
		parseNumberValue();
		return (int) mNumberValue;
	}

	public long getLongValue() {
		parseNumberValue();
		return mNumberValue;
	}

	/**
	 * A value starting with 0x or 0X is read as hex digits after the prefix, so "0x1F" gives 31;
	 * any other value is read as decimal. On a parse error the number stays 0 and is still marked
	 * parsed, so the error is logged only once.
	 */
	void parseNumberValue() {
		if(mNumberValueParsed){
			return;
		}
		String valueStr = getStringValue();
		if (valueStr == null) {
			mNumberValue = 0;
		} else {
			try{
				if (valueStr.startsWith("0x") || valueStr.startsWith("0X")) {
					mNumberValue = Long.parseLong(valueStr.substring(2), 16);
				} else {
					mNumberValue = Long.parseLong(valueStr);
				}
			}catch(Exception e){
				logger.error("parseLong error: " + valueStr);
				e.printStackTrace();
			}
		}	
		mNumberValueParsed = true;
	}

	public String toString() {
		return mName;
	}
}
