package com.valmenix.util;

import org.apache.log4j.Logger;

public class ObjectRef {
	static Logger logger = Logger.getLogger(ObjectRef.class);
	Object mRef;
	
	public ObjectRef(Object io) {
		setObject(io);
	}
	
	public void setObject(Object io) {
		mRef = io;
	}
	
	public Object getObject() {
		return mRef;
	}
}
