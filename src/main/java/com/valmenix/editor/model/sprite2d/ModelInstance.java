/*
 * Declares an abstract model contract: advance by elapsed time, select an animation by id or by
 * name, and render.
 */
package com.valmenix.editor.model.sprite2d;

public abstract class ModelInstance {
	
	public ModelInstance(){
	}

	public abstract void update(float aEscapedTime);
	
	public abstract void setAnimationByID(int aAnimationID);
	public abstract void setAnimaitonByName(String aAnimationName);
	
	public abstract void render();
}
