/*
 * JUnit test class whose single test has an empty body, so it passes without checking anything;
 * main runs it outside JUnit.
 */
package com.valmenix.test;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.apache.log4j.Logger;

public class TestPropertyGroupSet {
	static Logger logger = Logger.getLogger(TestPropertyGroupSet.class);
	
	public static Test suite() {
		return new JUnit4TestAdapter( TestPropertyGroupSet.class );
	}
	
	public static void main(String[] args) {
		new TestPropertyGroupSet().testPropertyManager();
	}

	@org.junit.Test
	public void testPropertyManager() {
	}
}
