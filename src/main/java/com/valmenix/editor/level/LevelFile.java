/*
 * Models one level document in the editor: an entity whose single child is an ActorSet that holds
 * the actors, with the define file and the playfield size exposed as editable public properties.
 * Each setter stores its field and then pushes the value into the matching property.
 * _handleModifyingPropertyValues routes property edits back through those same setters, so fields
 * and properties stay in step. createActorFromTemplate builds an actor from an ActorTemplate and
 * adds it to the set before it attaches appearances and property groups. cloneActorFromActor
 * reuses that path and then copies the source's values.
 */
package com.valmenix.editor.level;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.editor.level.define.ActorTemplate;
import com.valmenix.editor.level.define.AppearanceDefine;
import com.valmenix.editor.level.define.DefineFile;
import com.valmenix.editor.level.define.PropertyDefineBlock;
import com.valmenix.editor.property.Property;
import com.valmenix.io.editor.FileCache;
import com.valmenix.util.FileUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

public class LevelFile extends EntityObject {
	static Logger logger = Logger.getLogger(LevelFile.class);
	
	public static final String EntityName_ActorSet = "Actors";

	/**
	 * Container entity for the level's actors: it accepts only Actor children and locks its own
	 * name property against editing. Because it is an inner class, each instance is bound to the
	 * LevelFile that creates it.
	 */
	public class ActorSet extends EntityObject {
		protected ActorSet() {
			super(EntityName_ActorSet);
			getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
		}
		protected boolean isValidChild(EntityObject child) {
			return child instanceof Actor;
		}
	}
	/**
	 * Created in the constructor before anything else, so every actor method below can delegate to
	 * it without a null check.
	 */
	ActorSet mActorSet;
	public ActorSet getActorSet() {
		return mActorSet;
	}
	public void addActor(Actor actor) {
		mActorSet.addChild(actor);
	}
	public void removeActor(Actor actor) {
		mActorSet.removeChild(actor);
	}
	public List<EntityObject> getActorList() {
		return mActorSet.getChildren();
	}
	public int getActorsCount() { return mActorSet.getChildrenCount(); }
		
	LinkedList<ActorGroup> mActorGroups;
	
	/**
	 * These mirror the Playfield Width/Height property values and are written only through the
	 * setters, which also update the properties.
	 */
	int mPlayfieldWidth;
	int mPlayfieldHeight;
	
	public static final String GroupName_LevelGroup = "Level Properties";
	public static final String PropertyName_DefineFile = "Define File";
	public static final String PropertyName_PlayfieldWidth = "Playfield Width";
	public static final String PropertyName_PlayfieldHeight = "Playfield Height";
	/**
	 * Order matters here: the properties must exist before setPlayfieldWidth/Height push the 200
	 * by 200 defaults into them, and the actor set is added last as the level's only child.
	 */
	public LevelFile() {
		super("unnamed");
		/* create properties */
		mActorSet = new ActorSet();
		getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
		createPropertyGroup(GroupName_LevelGroup);
		Property prop = createPublicProperty(GroupName_LevelGroup, PropertyName_DefineFile, "string");
		prop.setControlType("choose_file");
		prop.setParameter("FileNameExtensionFilter", "Define Files;xDefine");
		createPublicProperty(GroupName_LevelGroup, PropertyName_PlayfieldWidth, "number");
		createPublicProperty(GroupName_LevelGroup, PropertyName_PlayfieldHeight, "number");
		setPlayfieldWidth(200);
		setPlayfieldHeight(200);
		addChild(mActorSet);
	}
	
	//---------------------------------------------------
	DefineFile mDefineFile;
	/**
	 * Precondition: defineFile must be non-null, since its host filename is read at once. When the
	 * level already holds actors, the call only logs a warning and the previous define file stays
	 * in place.
	 */
	public void setDefineFile(DefineFile defineFile) {
		if (mActorSet.getChildrenCount() == 0) {
			mDefineFile = defineFile;
			changePublicPropertyValue(GroupName_LevelGroup, PropertyName_DefineFile, mDefineFile.getHostFilename());
		} else {
			logger.warn("Can't set define file for a non-enpty level file.");
		}
	}
	public DefineFile getDefineFile() { return mDefineFile; }
	public int getPlayfieldWidth() { return mPlayfieldWidth; }
	public int getPlayfieldHeight() { return mPlayfieldHeight; }	
	public void setPlayfieldWidth(int width) {
		mPlayfieldWidth = width;
		changePublicPropertyValue(GroupName_LevelGroup, PropertyName_PlayfieldWidth, mPlayfieldWidth);
	}
	public void setPlayfieldHeight(int height) {
		mPlayfieldHeight = height;
		changePublicPropertyValue(GroupName_LevelGroup, PropertyName_PlayfieldHeight, mPlayfieldHeight);
	}
	/**
	 * Runs after the base handler and consumes the entries of the level group. Number edits arrive
	 * as Float and are truncated, so 199.7 becomes a width of 199. A define-file path that
	 * FileCache cannot resolve (null) is still removed from the list, but the current define file
	 * is kept. Entries from other groups, and unknown names in this group, are left in the list.
	 */
	protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications) {
		super._handleModifyingPropertyValues(modifications);
		ListIterator<PropertyValueModification> iter = modifications.listIterator();
		PropertyValueModification modification;
		while (iter.hasNext()) {
			modification = iter.next();
			if (modification.mGroupName.equals(GroupName_LevelGroup)) {
				if (modification.mPropertyName.equals(PropertyName_DefineFile)) {
					DefineFile defineFile = FileCache.getDefineFile((String)modification.mNewValue);
					if (defineFile != null) setDefineFile(defineFile);
					iter.remove();
				} else if (modification.mPropertyName.equals(PropertyName_PlayfieldWidth)) {
					setPlayfieldWidth(((Float)modification.mNewValue).intValue());
					iter.remove();
				} else if (modification.mPropertyName.equals(PropertyName_PlayfieldHeight)) {
					setPlayfieldHeight(((Float)modification.mNewValue).intValue());
					iter.remove();
				}
			}
		}		
	}
	
	public static String getFileExtension() {
		return "xLevel";
	}
	public boolean isHostObject() { return true; }
	/**
	 * Also renames the entity to the filename without its extension, so the displayed name follows
	 * the file on disk.
	 */
	public void setHostFilename(String filename) {
		super.setHostFilename(filename);
		setName(FileUtil.getFilenameWithoutExt(filename));
	}
	public String getDefaultName() {
		return "Level";
	}
	
	/**
	 * A level accepts only ActorSet children; actors have to go through addActor.
	 */
	public boolean isValidChild(EntityObject child) {
		return child instanceof ActorSet;
	}

	/**
	 * The "DefineFile" key returns the DefineFile object itself rather than going through the base
	 * property lookup.
	 */
	public Object getProperty(String name) {
		if (name.equals("DefineFile")) return mDefineFile;
		else return super.getProperty(name);
	}
	
	/**
	 * ActorFactory picks the Actor class from the template's actor type. Name, default z-order and
	 * the template are copied before the actor joins the set. Each appearance define then adds its
	 * instance to the actor, and each instance property block adds a property group to it.
	 */
	public Actor createActorFromTemplate(ActorTemplate template) {
		Actor actor = ActorFactory.createActor(template.getActorType());
		actor.setName(template.getName());
		actor.setZOrder(template.getDefaultZOrder());
		actor.setActorTemplate(template);
		addActor(actor);
		
		/* add appearance instances to actor */
		Iterator<AppearanceDefine> appearDefIter = template.getAppearanceDefines().iterator();
		while (appearDefIter.hasNext()) {
			/* note: this will automatically add appearance instances to the actor */
			AppearanceDefine appearDef = appearDefIter.next();
			appearDef.makeInstanceForActor(actor);
		}
		
		/* make property group for entity from instance property defines */
		Iterator<PropertyDefineBlock> propertyDefGroupIter = template.getInstancePropertyDefines().iterator();
		while (propertyDefGroupIter.hasNext()) {
			PropertyDefineBlock propertyDefGroup = propertyDefGroupIter.next();
			propertyDefGroup.makePropertyGroupForEntity(actor);
		}
		
		return actor;
	}
	/**
	 * Returns null unless src belongs to this level's actor set. The copy is built fresh from the
	 * same template, so it gets the same appearances and property groups. Value validation is
	 * switched off globally only while cloneFrom copies the values.
	 */
	public Actor cloneActorFromActor(Actor src) {
		if (src.getParent() != mActorSet) return null;
		
		Actor dst = createActorFromTemplate(src.getActorTemplate());
		sDisableValueValidating = true;
		dst.cloneFrom(src);
		sDisableValueValidating = false;
		
		return dst;
	}
}
