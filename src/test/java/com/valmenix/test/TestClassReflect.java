/*
 * Checks isSubSuperRelation on Object and on B against A. It then builds a B through its String
 * constructor, found by reflection, and calls hello through an A reference, which prints the B
 * version.
 */
package com.valmenix.test;

import java.lang.reflect.Constructor;

import com.valmenix.util.MiscUtil;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.apache.log4j.Logger;

public class TestClassReflect {
	static Logger logger = Logger.getLogger(TestClassReflect.class);
	
	public static Test suite() {
		return new JUnit4TestAdapter( TestClassReflect.class );
	}
	
	public static void main(String[] args) throws Exception {
		new TestClassReflect().testClassReflect();
	}

	static Class sTestClass = TestClassReflect.class;

	public static TestClassReflect getNewInstance() {
		return new TestClassReflect(); 
	}
	
	@org.junit.Test
	public void testClassReflect() throws Exception {
		// assertLog only logs an error when the condition is false; it does not fail the test.
		logger.assertLog(MiscUtil.isSubSuperRelation(Object.class, null), "Object class has super !!!");
		logger.assertLog(MiscUtil.isSubSuperRelation(B.class, A.class) == true, "B doesn't extend A.");
		A a;
		
		Constructor<B> c = B.class.getConstructor(new Class[] {String.class});
		
		a = c.newInstance(new Object[] {"hoho"});
		a.hello();
	}
}
