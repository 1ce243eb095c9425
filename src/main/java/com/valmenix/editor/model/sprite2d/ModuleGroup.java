/*
 * Tree node that groups modules: isValidChild admits only Module instances as children, and
 * property edits go straight to the base handling.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModificationList;

public class ModuleGroup extends EntityObject
{



	public ModuleGroup() { this( null ); }

	public ModuleGroup( String name ) {
		super( name );
	}

	@Override
	public String getDefaultName() { return "Module Group"; }

	/**
	 * Subclasses narrow this further, as PureModuleGroup does for PureModule.
	 */
	@Override
	protected boolean isValidChild( EntityObject child ) { return ( child instanceof Module ); }

	@Override
	protected void _handleModifyingPropertyValues( PropertyValueModificationList modifications ) {
		super._handleModifyingPropertyValues( modifications );
	}



}
