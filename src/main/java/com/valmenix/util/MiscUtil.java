/*
 * String, reflection and parsing helpers; the parsers log a warning and return the caller's
 * default rather than throw.
 */
package com.valmenix.util;

import java.awt.Color;

import org.apache.log4j.Logger;

public class MiscUtil {
	static Logger logger = Logger.getLogger(MiscUtil.class);
	
	public static String makeStringWithSomeSpaces(int count) {
		StringBuffer sb = new StringBuffer();
		// A count of zero or less yields an empty string.
		while (--count >= 0) {
			sb.append(' ');
		}
		return sb.toString();
	}
	
	// return true if sub extends sup
	public static boolean isSubSuperRelation(Class sub, Class sup) {
		// Object is the only class which superClass is null
		if (sub == null) return false;
		// With no superclass given, only Object qualifies, since it alone has none.
		if (sup == null) {
			if (sub.equals(Object.class))
				return true;
			else
				return false;	
		}

		Class currentClass = sub;
		while (currentClass != null) {
			// Steps up before comparing, so a class is not its own superclass: (B, A) is true and
			// (A, A) is false. Interfaces are not checked.
			currentClass = currentClass.getSuperclass();
			if (currentClass != null && currentClass.equals(sup))
				return true;
		}
		return false;
	}
		
	public static int parseInt(String s, int defaultValue) {
		try {
			// A null s throws inside the try and yields defaultValue, as does "-0x10", which fails
			// the decimal parse.
			if (s.startsWith("0x") || s.startsWith("0X")) {
					// hex
					return Integer.parseInt(s.substring(2), 16);
			}
			else {
				// dec
				return Integer.parseInt(s, 10);
			}
		} catch(Exception e) {
			logger.warn("parseInt error: " + s);
			return defaultValue;
		}
	}
	
	public static Color parseColor(String s, int defaultValue) {
		try {
			if (s.startsWith("0x") || s.startsWith("0X")) {
				// hex-color
				String _s = s.substring(2);
				int length = _s.length();
				if (length > 8) {	// max is 0xAARRGGBB
					throw new Exception("color string length >= 8");
				}
				// Up to six hex digits give an opaque RGB colour.
				if (length <= 6) {
					return new Color(Integer.parseInt(_s, 16));
				}
				if (length == 7) {
					_s = "0" + _s;		// pad to AARRGGBB
				}
				// Parsing byte by byte keeps 8-digit values above 0x7FFFFFFF from overflowing
				// Integer.parseInt.
				int alpha = Integer.parseInt(_s.substring(0, 2), 16);
				int color = (alpha << 24) 
										| (Integer.parseInt(_s.substring(2, 4), 16) << 16) 
										| (Integer.parseInt(_s.substring(4, 6), 16) << 8) 
										| Integer.parseInt(_s.substring(6, 8), 16);
				// Zero alpha is ignored: "0x00FF0000" gives opaque red, while "0x80FF0000" gives
				// half-transparent red.
				if (alpha != 0) {
					return new Color(color, true);
				}
				else {
					return new Color(color);
				}
			}
			else {
				// dec
        return new Color(Integer.parseInt(s, 10));
			}
		} catch(Exception e) {
			logger.warn("parseColor, parseInt error: " + s);
			// A default wider than 24 bits, including a negative one, is read as ARGB.
			if ((defaultValue >= 0) && (defaultValue <= 0xffffff)) {
				return new Color(defaultValue);
			}
			else {
				return new Color(defaultValue, true);
			}
		}
	}
	
	public static boolean parseBoolean(String s, boolean defaultValue) {
		try {
        	// Only "true" or "yes", in any case, give true; any other text gives false, and only a
        	// null s reaches defaultValue.
        	return (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes"));
		} catch(Exception e) {
			logger.warn("parseBoolean error: " + s);
			return defaultValue;
		}
	}
}
