/*
 * A rectangle cut from the image of its parent PureModuleGroup. The source x, y, width and height
 * are kept in fields and mirrored in four number properties, and editor edits are fed back through
 * the setters. The module's own box starts at 0,0 with the rectangle's size, and render copies the
 * source rectangle to the screen, scaled and optionally mirrored. The module is valid only when
 * the rectangle has a non-negative origin and positive size and lies wholly inside a loaded parent
 * image; otherwise render draws nothing.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ListIterator;

import org.apache.log4j.Logger;


public class PureModule extends Module
{


	public static final String	GroupName_PureImageModule 	= "Pure Module";
	public static final String	PropertyName_ModuleX 		= "X";
	public static final String	PropertyName_ModuleY 		= "Y";
	public static final String	PropertyName_ModuleW 		= "Width";
	public static final String	PropertyName_ModuleH 		= "Height";


	public PureModule( int x, int y, int w, int h ) {
		this( null, x, y, w, h );
	}

	public PureModule( String name, int x, int y, int w, int h ) {
		this( name, null, x, y, w, h );
	}

	public PureModule( String name, ModuleGroup parent, int x, int y, int width, int height ) {
		super( name, parent );

		createPublicProperty( GroupName_PureImageModule, PropertyName_ModuleX, "number" );
		createPublicProperty( GroupName_PureImageModule, PropertyName_ModuleY, "number" );
		createPublicProperty( GroupName_PureImageModule, PropertyName_ModuleW, "number" );
		createPublicProperty( GroupName_PureImageModule, PropertyName_ModuleH, "number" );

		setProperties( x, y, width, height );

	}

	protected void _handleModifyingPropertyValues( PropertyValueModificationList modifications ) {
		for ( ListIterator<PropertyValueModification> iterator = modifications.listIterator(); iterator.hasNext(); )
		{
			PropertyValueModification modification = iterator.next();
			if ( modification.mGroupName.equals( GroupName_PureImageModule ) ) {
				// The value is converted before the property name is checked, so every edit in
				// this group must carry a Float; for example, 12.9f becomes 12.
				int value = (int) ( (float) ( (Float) modification.mNewValue ) );
				if ( modification.mPropertyName.equals( PropertyName_ModuleX ) ) {
					setX( value );
					iterator.remove();
				} else if ( modification.mPropertyName.equals( PropertyName_ModuleY ) ) {
					setY( value );
					iterator.remove();
				} else if ( modification.mPropertyName.equals( PropertyName_ModuleW ) ) {
					setWidth( value );
					iterator.remove();
				} else if ( modification.mPropertyName.equals( PropertyName_ModuleH ) ) {
					setHeight( value );
					iterator.remove();
				}
			}
		}
		super._handleModifyingPropertyValues( modifications );
	}

	public int getX() { return mStartX; }

	public int getY()  { return mStartY; }

	public void setX( int x )  {
		mStartX = x;
		changePublicPropertyValue( GroupName_PureImageModule, PropertyName_ModuleX, new Float( mStartX ) );
	}

	public void setY( int y )  {
		mStartY = y;
		changePublicPropertyValue( GroupName_PureImageModule, PropertyName_ModuleY, new Float( mStartY ) );
	}

	public void setWidth( int width )  {
		mWidth = width;
		changePublicPropertyValue( GroupName_PureImageModule, PropertyName_ModuleW, new Float( mWidth ) );
	}

	public void setHeight( int height ) {
		mHeight = height;
		changePublicPropertyValue( GroupName_PureImageModule, PropertyName_ModuleH, new Float( mHeight ) );
	}

	public void setProperties( int x, int y, int width, int height ) {
		setX( x );
		setY( y );
		setWidth( width );
		setHeight( height );
	}

	public boolean isValid() {
		// Cheap field checks come first. The parent is then cast to PureModuleGroup, so the module
		// must sit under one. For example, x 30 with width 20 is rejected for an image 48 wide,
		// because 50 > 48.
		if ( mStartX < 0 || mStartY < 0 || mWidth < 1 || mHeight < 1 )
			return false;
		PureModuleGroup parent = (PureModuleGroup) getParent();
		if ( !parent.isValid() ) return false;
		ModuleImage moduleImg = parent.getModuleImage();
		if ( !moduleImg.isValid() ) return false;
		if ( mStartX + mWidth > moduleImg.getWidth() ||
			 mStartY + mHeight > moduleImg.getHeight() )
			return false;
		return true;
	}

	@Override
	public int getMinX() { return 0; }

	@Override
	public int getMinY() { return 0; }

	@Override
	public int getWidth() { return mWidth; }

	@Override
	public int getHeight() { return mHeight; }

	public Rectangle getBounds() { return new Rectangle( 0, 0, mWidth, mHeight ); }

	public boolean isImageHybird() { return false; }

	public boolean isPaletteHybird() { return false; }

	public void render( Graphics2D g, int x, int y, boolean flipX, boolean flipY, int scale, int flags ) {

		if ( !isValid() ) return;

		// The destination corners are computed from the start point, so a flip gives a reversed
		// range and drawImage mirrors the pixels. For example, x 100, width 16, scale 2 and flipX
		// draw from 100 to 68, so a flipped module extends left of x.
		g.drawImage( ((PureModuleGroup) getParent()).getModuleImage().getImage(),
					 x, y,  x + mWidth * scale * ( flipX ? -1 : 1 ), y + mHeight * scale * ( flipY ? -1 : 1 ),
					 mStartX, mStartY, mStartX + mWidth, mStartY + mHeight, null );


	}


	static Logger logger = Logger.getLogger( PureModule.class );

	int	mStartX;
	int	mStartY;
	int	mWidth;
	int	mHeight;

}
