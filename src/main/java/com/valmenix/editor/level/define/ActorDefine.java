/*
 * Offers two methods that take a name and a parameter list but keep nothing from either call.
 */
package com.valmenix.editor.level.define;

import java.util.List;

public class ActorDefine {
	public void addAppearanceParameters(String appearanceName, List<Parameter> parameters){
	}

	public void addPropertyValues(String propertyName, List<Parameter> parameters) {
	}
}
