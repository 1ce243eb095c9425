/*
 * Holds animated modules as a module group's only accepted children. Inserting by index creates an
 * empty AnimatedModule, and createNewAnimatedModule returns the child that addNewChild placed
 * last.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;

import org.apache.log4j.Logger;

public class AnimatedModuleGroup extends ModuleGroup {
	static Logger logger = Logger.getLogger(AnimatedModuleGroup.class);
	public AnimatedModuleGroup(){
		this(null);
	}
	public AnimatedModuleGroup(String name){
		super(name);
	}
	
	public AnimatedModule createNewAnimatedModule(){
		addNewChild();
		return (AnimatedModule) getChildByIndex(getChildrenCount()-1);
	}

	public String getDefaultName() {
		return "Animated Module Group";
	}

	protected boolean isValidChild(EntityObject ins) {
		return ins instanceof AnimatedModule;
	}

	public EntityObject insertNewChild(int index) {
		return insertChild(new AnimatedModule(), index);
	}
}
