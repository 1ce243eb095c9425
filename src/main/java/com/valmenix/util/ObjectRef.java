/*
 * A mutable holder for one object reference, read and replaced through getObject and setObject.
 */
package com.valmenix.util;

import org.apache.log4j.Logger;

public class ObjectRef {
	static Logger logger = Logger.getLogger(ObjectRef.class);
	Object mRef;
	
	public ObjectRef(Object object) {
		setObject(object);
	}
	
	public void setObject(Object object) {
		mRef = object;
	}
	
	public Object getObject() {
		return mRef;
	}
}
