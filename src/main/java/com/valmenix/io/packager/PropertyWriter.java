/*
 * Writes property values as 16-bit shorts chosen by value type. The boolean and number types
 * produce output, the other known types are skipped, and unknown types are logged.
 */
package com.valmenix.io.packager;

import com.valmenix.editor.property.Property;

import java.io.RandomAccessFile;
import java.util.List;

import org.apache.log4j.Logger;

public class PropertyWriter {
	static Logger logger = Logger.getLogger(PropertyWriter.class);

	public static void writePropertyList(List<Property> propertyList,
		RandomAccessFile randomAccessFile, PropertyWriterContext context) throws Exception {

		// Writes the properties in list order with no count before them, so the byte layout
		// depends on the list's types.
		for(Property p : propertyList) {
			writeProperty(p, randomAccessFile, context);
		}
	}

	public static void writeProperty(Property property,
		RandomAccessFile randomAccessFile, PropertyWriterContext context) throws Exception {

		String valueType = property.getValueType();
		if (valueType.equals("boolean")) {
			boolean booleanValue = (Boolean)property.getValue();
			randomAccessFile.writeShort(booleanValue ? 0 : 1);
		}
		else if (valueType.equals("number")) {
			// The float is truncated toward zero, then only its low 16 bits are kept: 3.7 becomes
			// 3, and 70000 becomes 4464.
			int numberValue = ((Float)property.getValue()).intValue();
			randomAccessFile.writeShort(numberValue);
		}
		else if (valueType.equals("items")) {
			// do nothing
		}
		else if (valueType.equals("entity_ref")) {
			// do nothing
		}
		else if (valueType.equals("string")) {
			// do nothing
		}
		else {
			// The type is only logged; nothing is written and no exception is thrown.
			logger.error("Unknown property value type: " + valueType);
		}
	}
}
