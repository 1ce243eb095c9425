/*
 * Maps each of the five appearance type strings to a new instance of its Appearance subclass by
 * exact, case-sensitive comparison. Any other string yields null, and a null type throws
 * NullPointerException because equals is called on it.
 */
package com.valmenix.editor.level;

public class AppearanceFactory {
		
	public static final String AppearanceType_Sprite2d    	   = "sprite2d";
	public static final String AppearanceType_Background2d    	   = "background2d";
	public static final String AppearanceType_Box2d    	   = "box2d";
	public static final String AppearanceType_Circle    	   = "circle";	
	public static final String AppearanceType_Line2d   	   = "line2d";
	
	public static Appearance createAppearance(String appearanceType){
		
		if(appearanceType.equals(AppearanceType_Sprite2d)){
			return new Sprite2dAppearance();
		}else if(appearanceType.equals(AppearanceType_Background2d)){
			return new Background2dAppearance();
		}else if(appearanceType.equals(AppearanceType_Box2d)){
			return new Box2dAppearance();
		}else if(appearanceType.equals(AppearanceType_Circle)){
			return new CircleAppearance();
		}else if(appearanceType.equals(AppearanceType_Line2d)){
			return new Line2dAppearance();
		}

		// Callers must check for null whenever the type string may be unknown.
		return null;
	}
}
