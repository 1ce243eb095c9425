/*
 * Declares a class with no members, so its instances carry no state or behavior.
 */
package com.valmenix.editor.model.shape2d;

public class ShapeModuleFactory {
}
