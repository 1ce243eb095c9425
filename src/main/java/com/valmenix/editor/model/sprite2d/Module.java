/*
 * Abstract base for sprite modules in the entity tree. Each subclass reports a box relative to its
 * own origin through the min and size getters. It draws itself with render, which takes a
 * position, flip flags, an integer scale and a bit set of RenderFlag values.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModificationList;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;


public abstract class Module extends EntityObject
{



	/**
	 * Each render flag is a single bit, so several can be ORed into the flags argument of render.
	 */
	public final static int RenderFlag_HideImage = 0x1;

	public final static int RenderFlag_ShowBox = 0x2;

	public final static int RenderFlag_ShowUnionBox = 0x4;

	public final static int RenderFlag_MaskImage = 0x8;



	public Module( String name ) { this( name, null ); }

	public Module( String name, EntityObject parent ) {
		super( name, parent );
	}

	@Override
	public String getDefaultName() { return "Module"; }

	@Override
	protected void _handleModifyingPropertyValues( PropertyValueModificationList modifications ) {
		super._handleModifyingPropertyValues( modifications );
	}

	/**
	 * Casts the parent, so the module is expected to sit under a ModuleGroup.
	 */
	public ModuleGroup getGroup()
	{ return (ModuleGroup) getParent(); }

	public void moveToGroup( ModuleGroup toGroup )
	{
	}

	public abstract int getMinX();

	public abstract int getMinY();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract boolean isImageHybird();

	public abstract boolean isPaletteHybird();

	public abstract void render( Graphics2D g, int x, int y, boolean flipX, boolean flipY, int scale, int flags );


	static Logger logger = Logger.getLogger( Module.class );


}
