/*
 * Base for modules that stand in for another module through an EntityRefLink. The target's
 * location is shown as a read-only text property. setModule and getModule go through the link, and
 * notifyEntityRefLinkModified rebuilds the text from the current target. checkReferability refuses
 * targets that would make a module contain itself.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.EntityRefLink;

import org.apache.log4j.Logger;



public abstract class ModuleRef extends Module
{



	public ModuleRef() { this( null, null, null ); }

	public ModuleRef( Module refModule ) { this( null, null, refModule ); }

	public ModuleRef( EntityObject parent )  { this( null, parent, null ); }

	public ModuleRef( EntityObject parent, Module refModule ) { this( null, parent, refModule ); }

	public ModuleRef( String name, EntityObject parent )  { this( name, parent, null ); }

	public ModuleRef( String name, EntityObject parent, Module refModule ) {
		super( name, parent );
		createPublicProperty( GroupName_ModuleRefGroup, PropertyName_ModulePath, "string" ).setEditable( false );
		setModule( refModule );
	}

	public void setModule( Module refModule ) { mRefedModule.setRefedEntity( refModule ); }

	public Module getModule() { return (Module) mRefedModule.getRefedEntity(); }

	public boolean checkReferability( EntityObject targetRefEntity ) {
		return checkReferability( mRefedModule, targetRefEntity );
	}

	@Override
	public boolean checkReferability( EntityRefLink refLink, EntityObject targetRefEntity ) {
		// Only this object's own link with a non-null target is checked; any other link, and
		// clearing the reference, is accepted.
		if ( refLink == mRefedModule && targetRefEntity != null ) {
			Module refedModule = (Module) targetRefEntity;
			// A part lives inside a CompositedModule. It forms a cycle if it points at that parent
			// directly, or at a composite whose subtree already holds the parent as a part.
			if ( ( this instanceof ModulePart ) ) {
				logger.assertLog( getParent() instanceof CompositedModule, "parent should be a CompositedModule." );
				CompositedModule parentModule = (CompositedModule) getParent();

				if ( getParent() == refedModule ) {
					return false;
				} else if ( refedModule instanceof CompositedModule ) {
					if ( ((CompositedModule) refedModule).containsModuleAsPartInSubTree( parentModule ) ) {
						return false;
					}
				}
			} else 	if ( ( this instanceof Tiled2dModule ) ) {
				// A tiled module may not point at itself, or at any composite that already uses it
				// as a part lower in the tree.
				if ( this == refedModule ) {
					return false;
				} else if ( refedModule instanceof CompositedModule ) {
					if ( ((CompositedModule) refedModule).containsModuleAsPartInSubTree( this ) ) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public void notifyEntityRefLinkModified( EntityRefLink refLink ) {
		String moduleRefStr = "";
		if ( getModule() == null ) {
			moduleRefStr = "";
		} else {
			// The text is the index of the target's parent followed by the target's string form,
			// such as "2/Head" for a module shown as Head under the parent at index 2. It stays
			// empty when there is no target.
			moduleRefStr = getModule().getParent().getIndex() + "/" + getModule().toString();
		}
		changePublicPropertyValue( GroupName_ModuleRefGroup, PropertyName_ModulePath, moduleRefStr );
	}

	public boolean isImageHybird() {
		return ( getModule() == null ) ? false : getModule().isImageHybird();
	}

	public boolean isPaletteHybird() {
		return ( getModule() == null ) ? false : getModule().isPaletteHybird();
	}


	static Logger logger = Logger.getLogger( ModuleRef.class );

	final static String GroupName_ModuleRefGroup = "Module Ref";
	final static String PropertyName_ModulePath  = "Module";

	EntityRefLink mRefedModule = new EntityRefLink( this );

}
