/*
 * Draws a tiled background picked from a sprite2d file. The sprite2d_file parameter loads the file
 * through FileCache, keeps its tiled background set, and points the Background property's
 * entity_list at that set's children; background_name then picks a child of the set by name.
 * Setting the background, by parameter or by editing the property, goes through setBackground,
 * which also updates the property. Drawing and the bounding box both come from the selected
 * background.
 */
package com.valmenix.editor.level;

import com.valmenix.editor.Box2d;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.editor.model.sprite2d.Tiled2dBackground;
import com.valmenix.editor.renderer.Tiled2dBackgroundRenderer;
import com.valmenix.io.editor.FileCache;
import com.valmenix.util.FileUtil;

import java.awt.Graphics2D;
import java.util.ListIterator;

public class Background2dAppearance extends Appearance {
	
	public final static String ParamName_Sprite2dFile = "sprite2d_file";
	public final static String ParamName_BackgroundName = "background_name";

	final static String GroupName_SpriteGroup    	  = "Sprite Properties";
	final static String PropertyName_Background       = "Background";

	Sprite2dFile              mSprite2dFile;
	/**
	 * Null until the sprite2d_file parameter is applied, and background_name depends on it.
	 */
	Sprite2dFile.TiledBackgroundSet  mTiledBackgroundSet;
    Tiled2dBackground         mTiled2dBackground;

	public Background2dAppearance(){
		// A single entity_ref property holds the chosen background; its entity_list parameter is
		// filled in later by setParameter.
		createPublicProperty(GroupName_SpriteGroup, PropertyName_Background, "entity_ref");
	}

	@Override
	protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications){
		super._handleModifyingPropertyValues(modifications);
		
		for(ListIterator<PropertyValueModification> mi = modifications.listIterator(); mi.hasNext();){
			PropertyValueModification modification = mi.next();
			
			if(modification.mGroupName.equals(GroupName_SpriteGroup)){
				boolean handled = true;
				
				if(modification.mPropertyName.equals(PropertyName_Background)){
					// The edited value is cast straight to Tiled2dBackground and stored through
					// setBackground.
					setBackground((Tiled2dBackground)modification.mNewValue);
				}else{
					handled = false; 
				}
				
				if(handled == true){
					mi.remove();
				}
			}			
		}
	}

	public void setBackground(Tiled2dBackground background) {
		mTiled2dBackground = background;

		changePublicPropertyValue(GroupName_SpriteGroup, PropertyName_Background, mTiled2dBackground);
	}	
	public Tiled2dBackground getBackground() {
		return mTiled2dBackground;
	}
	public Tiled2dBackground getTiled2dBackground(){
		return mTiled2dBackground;
	}
	
	@Override
	public void setParameter(String name, String value){
		if(name.equals(ParamName_Sprite2dFile)){
			// Requires the host to be a LevelFile; the given file name is resolved against its
			// define file's host file name before the cache is asked for it.
			mSprite2dFile = FileCache.getSprite2dFile(FileUtil.getFullPathFilename(value, ((LevelFile)getHost()).getDefineFile().getHostFilename()));
			mTiledBackgroundSet = mSprite2dFile.getTiledBackgroundSet();					
			
			getPublicProperty(GroupName_SpriteGroup, PropertyName_Background).setParameter("entity_list", 
				 "$Sprite2dFile/" + mTiledBackgroundSet.getName() + "/$_children");			
		}else if(name.equals(ParamName_BackgroundName)){
			
			// A background_name given before sprite2d_file is ignored, so parameter order matters.
			if(mTiledBackgroundSet == null){
				return;
			}
			
			Tiled2dBackground background = (Tiled2dBackground)mTiledBackgroundSet.getChild(value);		
			setBackground(background);
		}				
	}	
	
	@Override
	public Object getProperty(String propertyName){
		// Exposes the loaded sprite2d file under the key "Sprite2dFile"; other names go to the
		// base class.
		if(propertyName.equals("Sprite2dFile")){
			return mSprite2dFile;
		}
		
		return super.getProperty(propertyName);
	}	
	
	@Override
	public void show(Graphics2D g2, int scale){
		if(mTiled2dBackground != null){
			// Draws at offset 0,0 with a factor of 1.
			Tiled2dBackgroundRenderer.renderTiled2dBackground(g2, mTiled2dBackground, 0, 0, 1);
		}
	}

	@Override
	public void getBoundingBox(Box2d box2d) {
		if(mTiled2dBackground != null){
			int cellRows = mTiled2dBackground.getCellRows();
			// The extent is columns × cell width by rows × cell height from 0,0; 10 columns and 8
			// rows of 32-pixel cells give 0,0 to 320,256.
			box2d.set(0, 0, mTiled2dBackground.getCellCols() * mTiled2dBackground.getCellWidth(),
					cellRows * mTiled2dBackground.getCellHeight());
		}else{
			// With no background the box is reset rather than left holding earlier values.
			box2d.reset();
		}
	}	
}
