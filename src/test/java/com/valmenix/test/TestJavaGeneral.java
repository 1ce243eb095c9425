/*
 * Checks two language behaviours: String.split, and instanceof applied to null.
 */
package com.valmenix.test;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.apache.log4j.Logger;
import org.junit.Assert;

public class TestJavaGeneral {
	static Logger logger = Logger.getLogger(TestJavaGeneral.class);
	
	public static Test suite() {
		return new JUnit4TestAdapter( TestJavaGeneral.class );
	}
	
	public static void main(String[] args) {
		new TestJavaGeneral().testJavaGeneral();
	}

	@org.junit.Test
	public void testJavaGeneral() {
		// split test
		String[] sss = ":1:3:".split(":");
		// The split above keeps the leading empty string and drops the trailing one, so sss has
		// three elements.
		String s = sss[0]+"";
		
		// test instanceof
		Object obj = null;
		// instanceof is false for null whatever the type.
		boolean test = obj instanceof Object;
		Assert.assertEquals("?", false, test);
	}
	
}
