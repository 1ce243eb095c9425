/*
 * Places a referenced module at an integer offset, with its own horizontal and vertical flip and a
 * palette index. Offset, flip and palette each live both in a field and in a public property. The
 * setters write both, and _handleModifyingPropertyValues turns editor edits back into setter
 * calls. Bounds and rendering delegate to the referenced module with the part's offset and flips
 * folded in; a part with no module has zero size and draws nothing.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;

import java.awt.Graphics2D;
import java.util.ListIterator;

import org.apache.log4j.Logger;


public class ModulePart extends ModuleRef
{



	public ModulePart( ) { this( null ); }

	public ModulePart( Module refModule ) { this( refModule, 0, 0 ); }

	public ModulePart( Module refModule, int offsetX, int offsetY ) { this( refModule, offsetX, offsetY, 0, 0 ); }

	public ModulePart( Module refModule, int offsetX, int offsetY, int flags, int paletteID ) {
		super( refModule );

		// The properties are created before the setters run, because each setter pushes its value
		// into its property.
		createPropertyGroup( GroupName_ModulePartGroup );
		createPublicProperty( GroupName_ModulePartGroup, PropertyName_OffsetX, "number" );
		createPublicProperty( GroupName_ModulePartGroup, PropertyName_OffsetY, "number" );
		createPublicProperty( GroupName_ModulePartGroup, PropertyName_FlipX, "boolean" );
		createPublicProperty( GroupName_ModulePartGroup, PropertyName_FlipY, "boolean" );
		createPublicProperty( GroupName_ModulePartGroup, PropertyName_Palette, "number" );

		setOffsetX( offsetX );
		setOffsetY( offsetY );
		setFlags( flags );
		setPaletteID( paletteID );
	}

	@Override
	public String getDefaultName() { return "Part"; }

	protected void _handleModifyingPropertyValues( PropertyValueModificationList modifications ) {
		for ( ListIterator<PropertyValueModification> iterator = modifications.listIterator(); iterator.hasNext(); )
		{
			PropertyValueModification modification = iterator.next();
			if ( modification.mGroupName.equals( GroupName_ModulePartGroup ) ) {
				if ( modification.mPropertyName.equals( PropertyName_OffsetX ) ) {
					// Number properties carry Float values, so the value is unboxed and truncated
					// toward zero: 3.7f gives 3 and -3.7f gives -3.
					setOffsetX( (int) ( (float) ( (Float) modification.mNewValue ) ) );
					iterator.remove();
				} else if ( modification.mPropertyName.equals( PropertyName_OffsetY ) ) {
					setOffsetY( (int) ( (float) ( (Float) modification.mNewValue ) ) );
					iterator.remove();
				} else if ( modification.mPropertyName.equals( PropertyName_FlipX ) ) {
					setFlipX( (Boolean) modification.mNewValue );
					iterator.remove();
				} else if ( modification.mPropertyName.equals( PropertyName_FlipY ) ) {
					setFlipY( (Boolean) modification.mNewValue );
					iterator.remove();
				} else if ( modification.mPropertyName.equals( PropertyName_Palette ) ) {
					setPaletteID( (int) ( (float) ( (Float) modification.mNewValue ) ) );
					iterator.remove();
				}
			}
		}
		super._handleModifyingPropertyValues( modifications );
	}

	public void setOffsetX( int offsetX ) {
		mOffsetX = offsetX;
		changePublicPropertyValue( GroupName_ModulePartGroup, PropertyName_OffsetX, new Float( mOffsetX ) );
	}

	public void setOffsetY( int offsetY ) {
		mOffsetY = offsetY;
		changePublicPropertyValue( GroupName_ModulePartGroup, PropertyName_OffsetY, new Float( mOffsetY ) );
	}

	public int getOffsetX() { return mOffsetX; }

	public int getOffsetY() { return mOffsetY; }

	public void setFlipX( boolean flipX ) {
		mFlipX = flipX;
		changePublicPropertyValue( GroupName_ModulePartGroup, PropertyName_FlipX, new Boolean( mFlipX ) );
	}

	public boolean isFlipX() { return mFlipX; }

	public void setFlipY( boolean flipY ) {
		mFlipY = flipY;
		changePublicPropertyValue( GroupName_ModulePartGroup, PropertyName_FlipY, new Boolean( mFlipY ) );
	}

	public boolean isFlipY() { return mFlipY; }

	/**
	 * Flags live only in the field; unlike the other setters, this one updates no property.
	 */
	public void setFlags( int ctrlFlags ) { mFlags = ctrlFlags; }

	public int getFlags( ) { return mFlags; }

	public void setPaletteID( int palID ) {
		mPaletteID = palID;
		changePublicPropertyValue( GroupName_ModulePartGroup, PropertyName_Palette, new Float( mPaletteID ) );
	}

	public int getPaletteID() { return mPaletteID; }

	public boolean isValid() {
		if ( getModule() == null ) {
			return false;
		} else {
			return getModule().isValid();
		}
	}

	@Override
	public int getMinX() {
		// Without a module the box collapses to a zero-size point at the offset.
		if ( getModule() == null ) {
			return mOffsetX;
		} else {
			int minX = getModule().getMinX();
			// A flip mirrors the child box about the part origin, so the range from minX to
			// minX+width maps to the range from -(minX+width) to -minX. For example, minX 2 and
			// width 10 give -12 before the offset is added.
			if ( mFlipX ) minX = -( minX + getModule().getWidth() );
			return mOffsetX + minX;
		}
	}

	@Override
	public int getMinY() {
		if ( getModule() == null ) {
			return mOffsetY;
		} else {
			int minY = getModule().getMinY();
			if ( mFlipY ) minY = -( minY + getModule().getHeight() );
			return mOffsetY + minY;
		}
	}

	@Override
	public int getWidth() { return ( getModule() == null ) ? 0 : getModule().getWidth(); }

	@Override
	public int getHeight()  { return ( getModule() == null ) ? 0 : getModule().getHeight(); }

	public void render( Graphics2D g, int x, int y, boolean flipX, boolean flipY, int scale, int flags ) {
		if ( getModule() == null ) return;
		// The offset is in module pixels, so it is multiplied by scale, and its direction reverses
		// under an enclosing flip. For example, offset 5 at scale 2 moves x by +10, or by -10 when
		// flipX is set.
		int rx = x, ry = y;
		if ( flipX ) rx -= mOffsetX * scale; else rx += mOffsetX * scale;
		if ( flipY ) ry -= mOffsetY * scale; else ry += mOffsetY * scale;
		// XOR combines the flips, so a flipped part inside a flipped parent ends up drawn
		// unflipped.
		flipX = ( flipX ^ mFlipX );
		flipY = ( flipY ^ mFlipY );
		getModule().render( g, rx, ry, flipX, flipY, scale, flags );
	}


	static Logger logger = Logger.getLogger( ModulePart.class );

	final static String GroupName_ModulePartGroup = "Module Part";
	final static String PropertyName_OffsetX 	  = "Offset X";
	final static String PropertyName_OffsetY 	  = "Offset Y";
	final static String PropertyName_FlipX 		  = "Flip X";
	final static String PropertyName_FlipY 		  = "Flip Y";
	final static String PropertyName_Palette 	  = "Palette";

	/**
	 * Offsets are unscaled and measured from the enclosing module's origin.
	 */
	int		mOffsetX;
	int 	mOffsetY;
	boolean mFlipX;
	boolean mFlipY;
	int 	mPaletteID;
	int		mFlags;

}
