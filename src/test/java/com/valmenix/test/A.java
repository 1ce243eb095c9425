/*
 * Test class whose constructor and hello method print which code ran.
 */
package com.valmenix.test;

class A {
	public A(Object o) {
		System.out.println("A: init, o="+o);
	}
	void hello() {
		System.out.println("A: hello");
	}
	int value() {
		return 0;
	}
}
