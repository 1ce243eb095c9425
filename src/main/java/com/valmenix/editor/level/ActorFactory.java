/*
 * Builds a plain Actor for the "general" type string and returns null for any other.
 */
package com.valmenix.editor.level;

public class ActorFactory {
	
	public static final String ActorType_General = "general";
	
	public static Actor createActor(String type){
		if(type.equals(ActorType_General)){
			return new Actor();
		}
		
		return null;
	}
}
