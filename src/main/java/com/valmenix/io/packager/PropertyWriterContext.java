/*
 * Holds an optional string collector that is passed through property writes; it stays null until
 * set.
 */
package com.valmenix.io.packager;

import com.valmenix.util.ObjectCollector;

public class PropertyWriterContext {

	ObjectCollector<String> mStringCollector;

	public void setStringCollector(ObjectCollector<String> stringCollector) {
		mStringCollector = stringCollector;
	}
	public ObjectCollector<String> getStringCollector() {
		return mStringCollector;
	}
}
