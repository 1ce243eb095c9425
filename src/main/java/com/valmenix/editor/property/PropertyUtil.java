/*
 * An empty class in the property package with no members.
 */
package com.valmenix.editor.property;

public class PropertyUtil
{
}
