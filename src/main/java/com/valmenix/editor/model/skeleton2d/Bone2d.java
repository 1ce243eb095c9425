/*
 * Declares a class with no members, so its instances carry no state or behavior.
 */
package com.valmenix.editor.model.skeleton2d;

public class Bone2d {
}
