/*
 * Wraps one image file as an entity. The file path is exposed as a public string property with a
 * file-chooser control limited to image extensions, and setting the path reloads the pixels
 * through FileCache. Editor edits to the path are routed back into setImageFilename, so the field,
 * the loaded image and the shown property stay in step. Size queries report zero while no image is
 * loaded.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.editor.property.Property;
import com.valmenix.io.editor.FileCache;
import com.valmenix.util.FileUtil;

import java.awt.image.BufferedImage;
import java.util.ListIterator;

import org.apache.log4j.Logger;


public class ModuleImage extends EntityObject
{



	public ModuleImage() { this( null ); }

	public ModuleImage( String name ) { this( name, null ); }

	public ModuleImage( String name, String imageFile ) {
		// With no name given, the name falls back to the image file name without its extension;
		// with neither, null goes to the base class.
		super ( ( name != null ) ? name : ( ( imageFile != null ) ?
				FileUtil.getFilenameWithoutExt( imageFile ) : null ) );
		// The property must exist before setImageFilename runs, because that method writes its
		// value.
		Property prop = createPublicProperty( GroupName_ModuleImage, PropertyName_ImagePath, "string" );
		prop.setControlType( "choose_file" );
		prop.setParameter( "FileNameExtensionFilter", "Images Files;jpg;gif;png;bmp" );
		setImageFilename( imageFile );
	}

	@Override
	public String getDefaultName() { return "Image"; }

	public void setImageFilename( String imageFile )
	{
		mImageFilename = imageFile;

		// A null path clears the image, so isValid turns false and both sizes become zero.
		if ( mImageFilename == null ) {
			mImage = null;
		} else {
			mImage = FileCache.getImage( mImageFilename );
		}
		changePublicPropertyValue( GroupName_ModuleImage, PropertyName_ImagePath, mImageFilename );
	}

	public String getImageFilename() { return mImageFilename; }

	protected void _handleModifyingPropertyValues( PropertyValueModificationList modifications ) {
		// Image-path edits are consumed and removed from the list so the base handler does not
		// apply them again; every other modification is passed on to super.
		for ( ListIterator<PropertyValueModification> iterator = modifications.listIterator(); iterator.hasNext(); )
		{
			PropertyValueModification modification = iterator.next();
			if ( modification.mGroupName.equals( GroupName_ModuleImage ) &&
				 modification.mPropertyName.equals( PropertyName_ImagePath ) )
			{
				setImageFilename( (String) modification.mNewValue );
				iterator.remove();
			}
		}
		super._handleModifyingPropertyValues( modifications );
	}

	public boolean isValid() { return ( mImage != null ); }

	public int getWidth() { return ( isValid() ) ? mImage.getWidth( null ) : 0; }

	public int getHeight() { return ( isValid() ) ? mImage.getHeight( null ) : 0; }

	public BufferedImage getImage() { return mImage; }


	static Logger logger = Logger.getLogger( ModuleImage.class );

	final static String GroupName_ModuleImage 	= "Module Image";
	final static String PropertyName_ImagePath 	= "Image Path";

	BufferedImage mImage;
	String		  mImageFilename;

}
