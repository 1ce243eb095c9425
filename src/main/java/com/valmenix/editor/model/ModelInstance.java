/*
 * Offers update and animation calls whose bodies do nothing, so calling them has no effect.
 */
package com.valmenix.editor.model;

public class ModelInstance {
	public ModelInstance(){
		
	}
	
	public void update(float deltaTime){
	}
	
	public void setAnimation(int id){
		
	}
}
