/*
 * Shows one animation taken from a sprite file. setParameter is order-dependent. The sprite file
 * must come first and is resolved relative to the level's define file. The model name then looks
 * up a module group and points the Animation property's choice list at that group's children, and
 * the animation name picks one child module. Edits to the Animation property come back through
 * setAnimation. show and getBoundingBox do nothing useful until an animation is chosen.
 */
package com.valmenix.editor.level;

import com.valmenix.editor.Box2d;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.editor.model.sprite2d.AnimatedModule;
import com.valmenix.editor.model.sprite2d.AnimatedModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.io.editor.FileCache;
import com.valmenix.util.FileUtil;

import java.awt.Graphics2D;
import java.util.ListIterator;

public class Sprite2dAppearance extends Appearance {
	public static final String ParamName_Sprite2dFile = "sprite2d_file";
	public static final String ParamName_ModelName = "model_name";
	public static final String ParamName_AnimaitonName = "animation_name";
	
	static final String GroupName_SpriteGroup = "Sprite Properties";
	static final String PropertyName_Animation = "Animation";
	public Sprite2dAppearance() {
		createPublicProperty(GroupName_SpriteGroup, PropertyName_Animation, "entity_ref");
	}
	/**
	 * Consumes Animation edits, whose new value must be an AnimatedModule; entries from other
	 * groups stay in the list.
	 */
	protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications) {
		super._handleModifyingPropertyValues(modifications);
		ListIterator<PropertyValueModification> iter = modifications.listIterator();
		PropertyValueModification modification;
		while (iter.hasNext()) {
			modification = iter.next();
			if (modification.mGroupName.equals(GroupName_SpriteGroup)) {
				if (modification.mPropertyName.equals(PropertyName_Animation)) {
					setAnimation((AnimatedModule)modification.mNewValue);
					iter.remove();
				}
			}
		}
	}
	
	Sprite2dFile mSprite2dFile;
	AnimatedModuleGroup mAnimatedModuleGroup;
	AnimatedModule mAnimatedModule;
	/**
	 * Also writes the module into the Animation property. null is accepted and clears what show
	 * and getBoundingBox use.
	 */
	public void setAnimation(AnimatedModule module) {
		mAnimatedModule = module;
		getPublicProperty(GroupName_SpriteGroup, PropertyName_Animation).modifyValue(mAnimatedModule);
	}
	public AnimatedModule getAniamation() {
		return mAnimatedModule;
	}
	
	/**
	 * The sprite-file parameter needs the host to be a LevelFile whose define file is set. A model
	 * name is ignored until a sprite file has loaded, and an animation name until a model group is
	 * found. An animation name that names no child gives null and clears the animation.
	 */
	public void setParameter(String paramName, String paramValue) {
		if (paramName.equals(ParamName_Sprite2dFile)) {
			String filename = ((LevelFile)getHost()).getDefineFile().getHostFilename();
			filename = FileUtil.getFullPathFilename(paramValue, filename);
			mSprite2dFile = FileCache.getSprite2dFile(filename);
		} else if (paramName.equals(ParamName_ModelName)) {
			if (mSprite2dFile != null) {
				mAnimatedModuleGroup = (AnimatedModuleGroup)mSprite2dFile.parseNodePath(paramValue);
				getPublicProperty(GroupName_SpriteGroup, Sprite2dAppearance.PropertyName_Animation).setParameter("entity_list", "$Sprite2dFile/" + paramValue + "/$_children");
			}
		} else if (paramName.equals(ParamName_AnimaitonName)) {
			if (mAnimatedModuleGroup != null) {
				AnimatedModule animaiton = (AnimatedModule)mAnimatedModuleGroup.getChild(paramValue);
				setAnimation(animaiton);
			}
		}
	}
	/**
	 * The "Sprite2dFile" key returns the loaded sprite file object; every other path goes to the
	 * base lookup.
	 */
	public Object getProperty(String path) {
		if (path.equals("Sprite2dFile")) {
			return mSprite2dFile;
		} else {
			return super.getProperty(path);
		}
	}
	/**
	 * Renders the chosen module at 0,0 with fixed flag and scale arguments at the given frame;
	 * nothing is drawn when no animation is set.
	 */
	public void show(Graphics2D graphics, int frame) {
		if (mAnimatedModule != null) {
			mAnimatedModule.render(graphics, 0, 0, false, false, 1, frame);
		}
	}
	/**
	 * Spans from the module's minimum corner across its size, so a minX of -8 with width 16 gives
	 * left -8 and right 8; with no animation the box is reset.
	 */
	public void getBoundingBox(Box2d box) {
		if (mAnimatedModule != null) {
			box.set(mAnimatedModule.getMinX(), mAnimatedModule.getMinY(), mAnimatedModule.getMinX() + mAnimatedModule.getWidth(), mAnimatedModule.getMinY() + mAnimatedModule.getHeight());
		} else {
			box.reset();
		}
	}
}
