/*
 * Holds a layer's visible and locked flags, starting visible and unlocked; a hidden layer always
 * reports itself as locked.
 */
package com.valmenix.editor.gui.sprite2d;

public class Tiled2dLayerStatus 
{
	boolean mVisible;
	public boolean isVisible() {return mVisible;}
	public void setVisible(boolean visible){mVisible = visible;}
	
	boolean mLocked;
	public boolean isLocked() {return mLocked || !isVisible();}
	public void setLocked(boolean locked){mLocked = locked;}	
	
	public Tiled2dLayerStatus()
	{
		setVisible(true);
		setLocked(false);
	}
}
