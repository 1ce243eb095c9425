package com.valmenix.editor.level;

import com.valmenix.editor.Box2d;
import com.valmenix.editor.EntityObject;

import java.awt.Graphics2D;

/*
 * The visible part of an Actor
 * */
public class Appearance extends EntityObject {
		
	public Appearance(){
		// An appearance's name is shown but cannot be edited, since Actor.getAppearance(String)
		// looks appearances up by name.
		getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
	}
	
	/*
	 * Different AppearanceType has different settings of its parameters.
	 * */
	public void setParameter(String name, String value){
	
	}
	
	public void show(Graphics2D g2, int scale){
		
	}
			
	public void getBoundingBox(Box2d box2d){
		
	}
	
	public boolean isGeometryAppearance(){
		return false;
	}
}
