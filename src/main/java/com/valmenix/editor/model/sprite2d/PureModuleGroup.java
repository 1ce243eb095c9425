/*
 * A group of PureModule children that share one ModuleImage, picked through an entity-reference
 * property that lists the entries found at NodePath_ModuleImagesList. The image lives only in that
 * property: setModuleImage writes it, getModuleImage reads it back, and editor edits to it are
 * routed to setModuleImage. The createNewModule overloads build a module and insert it at a
 * position, by default at the end of the child list with a zero rectangle.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.editor.property.Property;

import java.util.ListIterator;

import org.apache.log4j.Logger;


public class PureModuleGroup extends ModuleGroup
{



	public PureModuleGroup( ) { this( null, null ); }

	public PureModuleGroup( String name ) { this( name, null ); }

	public PureModuleGroup( String name, ModuleImage moduleImg ) {
		super( name );
		createPublicProperty( GroupName_ImageModuleGroup, PropertyName_ModuleImage, "entity_ref" )
			.setParameter( "entity_list", NodePath_ModuleImagesList );
		// The property object is kept so getModuleImage can read its value directly, without a
		// lookup by name.
		mMoudleImageProperty = getPublicProperty( GroupName_ImageModuleGroup, PropertyName_ModuleImage );
		setModuleImage( moduleImg );
	}

	@Override
	public String getDefaultName() { return "Pure Modules"; }

	public boolean isValid() { return ( getModuleImage() != null && getModuleImage().isValid() ); }

	@Override
	protected boolean isValidChild( EntityObject child ) { return ( child instanceof PureModule ); }

	/**
	 * A module made with the zero defaults stays invalid until it gets a width and height of at
	 * least 1.
	 */
	public PureModule createNewModule( int x, int y, int w, int h, int position ) {
		PureModule newModule = new PureModule( x, y, w, h );
		insertChild( newModule, position );
		return newModule;
	}
	public PureModule createNewModule( int x, int y, int w, int h ) {
		return createNewModule( x, y, w, h, getChildrenCount() );
	}
	public PureModule createNewModule( int position ) {
		return createNewModule( 0, 0, 0, 0, position );
	}
	public PureModule createNewModule() {
		return createNewModule( 0, 0, 0, 0, getChildrenCount() );
	}

	/**
	 * A new child is always a PureModule, matching what isValidChild accepts.
	 */
	public EntityObject insertNewChild( int position ) {
		return createNewModule( position );
	}

	protected void _handleModifyingPropertyValues( PropertyValueModificationList modifications ) {
		for ( ListIterator<PropertyValueModification> iterator = modifications.listIterator(); iterator.hasNext(); )
		{
			PropertyValueModification modification = iterator.next();
			if ( modification.mGroupName.equals( GroupName_ImageModuleGroup ) &&
				 modification.mPropertyName.equals( PropertyName_ModuleImage ) )
			{
				setModuleImage( (ModuleImage) modification.mNewValue );
				iterator.remove();
			}
		}
		super._handleModifyingPropertyValues( modifications );
	}

	public void setModuleImage( ModuleImage moduleImage ) {
		changePublicPropertyValue( GroupName_ImageModuleGroup, PropertyName_ModuleImage, moduleImage );
	}

	public ModuleImage getModuleImage() { return (ModuleImage) mMoudleImageProperty.getValue(); }


	static Logger logger = Logger.getLogger( PureModuleGroup.class );

	final static String GroupName_ImageModuleGroup	= "Module Image";
	final static String PropertyName_ModuleImage 	= "Module Image";

	final static String NodePath_ModuleImagesList	= "@/Module Images/$_children";

	Property mMoudleImageProperty;

}
