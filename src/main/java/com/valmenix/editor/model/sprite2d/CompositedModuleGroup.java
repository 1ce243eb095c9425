/*
 * Holds composited modules as a module group's only accepted children, creating a new
 * CompositedModule when a child is inserted by index.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModificationList;

import org.apache.log4j.Logger;

public class CompositedModuleGroup extends ModuleGroup {
	static Logger logger = Logger.getLogger(CompositedModuleGroup.class);

	public CompositedModuleGroup() {
		this(null);
	}

	public CompositedModuleGroup(String name) {
		super(name);
	}

	/**
	 * Returns the last child, so it relies on addNewChild appending the new module at the end.
	 */
	public CompositedModule createNewCompositedModule() {
		addNewChild();
		return (CompositedModule) getChildByIndex(getChildrenCount() - 1);
	}

	public String getDefaultName() {
		return "Composited Modules";
	}

	/**
	 * Reports valid regardless of what its children hold.
	 */
	public boolean isValid() {
		return true;
	}

	protected boolean isValidChild(EntityObject ins) {
		return ins instanceof CompositedModule;
	}

	public EntityObject insertNewChild(int index) {
		return insertChild(new CompositedModule(), index);
	}

	/**
	 * Only delegates to the superclass handler and adds no behavior of its own.
	 */
	protected void _handleModifyingPropertyValues(
			PropertyValueModificationList modifications) {
		super._handleModifyingPropertyValues(modifications);
	}
}
