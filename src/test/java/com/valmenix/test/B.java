/*
 * Subclass of A; its constructor prints after A's, and it overrides hello.
 */
package com.valmenix.test;

class B extends A {
	public B(String s) {
		super(s);
		System.out.println("B: init, s="+s);
	}
	void hello() {
		System.out.println("B: hello");
	}
}
