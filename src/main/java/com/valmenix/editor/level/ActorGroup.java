/*
 * Declares an empty public class with no fields or methods.
 */
package com.valmenix.editor.level;

public class ActorGroup {
	
}
