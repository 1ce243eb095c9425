/*
 * Describes a kind of actor: a type string, a default draw order, a reserved flag and three lists
 * of definitions. Template property blocks are stored and also turned at once into property groups
 * on the template entity itself. Appearance and instance property blocks are only stored, for
 * other code to read through the getters. getCostomPropertyList later reads the generated template
 * properties back from the public property set, walking blocks and defines in the order they were
 * added.
 */
package com.valmenix.editor.level.define;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyGroupSet;

import java.util.List;
import java.util.Vector;

public class ActorTemplate extends EntityObject {
	String mActorType;
	List<PropertyDefineBlock> mTemplatePropertyGroupDefines = new Vector<PropertyDefineBlock>();
	List<AppearanceDefine> mAppearanceDefines = new Vector<AppearanceDefine>();
	List<PropertyDefineBlock> mInstancePropertyGroupDefines = new Vector<PropertyDefineBlock>();
	int mZOrder;
	
	boolean mIsReserved;       // 是否是系统保留ActorTemplate(不允许编辑)

	public ActorTemplate(String name, String actorType, int zOrder) {
		this(name, actorType, zOrder, false);
	}

	public ActorTemplate(String name, String actorType, int zOrder,
			boolean isReserved) {
		super(name);
		mActorType = actorType;
		mZOrder = zOrder;
		mIsReserved = isReserved;
	}

	public boolean isReserved(){
		return mIsReserved;
	}
	
	public String getActorType() {
		return mActorType;
	}
	
	public int getDefaultZOrder(){
		return mZOrder;
	}

	public String toString() {
		return getName();
	}

	/**
	 * Blocks are appended to the list before their groups are built. If building a later block
	 * throws, the earlier blocks are already listed and already have groups.
	 */
	public void addTemplatePropertyDefines(List<PropertyDefineBlock> blocks) {
		mTemplatePropertyGroupDefines.addAll(blocks);
		for (PropertyDefineBlock block : blocks) {
			// Each block creates a group on this template, named after the block, and fills it
			// with one public property per define, set to that define's default.
			block.makePropertyGroupForEntity(this);
		}
	}

	public List<PropertyDefineBlock> getTemplatePropertyDefines() {
		return mTemplatePropertyGroupDefines;
	}

	public void addAppearanceDefines(List<AppearanceDefine> appearances) {
		mAppearanceDefines.addAll(appearances);
	}

	public List<AppearanceDefine> getAppearanceDefines() {
		return mAppearanceDefines;
	}
	
	public void addInstancePropertyDefines(List<PropertyDefineBlock> blocks){
		mInstancePropertyGroupDefines.addAll(blocks);
	}
	
	public List<PropertyDefineBlock> getInstancePropertyDefines(){
		return mInstancePropertyGroupDefines;
	}

	/**
	 * Builds a fresh list on each call, holding one Property per define of every template block.
	 * Each is looked up with the block name as the group and the define name as the property, so
	 * it relies on addTemplatePropertyDefines having created them.
	 */
	public List<Property> getCostomPropertyList() {
		List<Property> col = new Vector<Property>();
		PropertyGroupSet ps = this.getPublicProperties();
		for (PropertyDefineBlock block : mTemplatePropertyGroupDefines) {
			for (PropertyDefine define : block.getPropertyDefines()){
				col.add(ps.getPropertyInGroup(block.getName(),
						define.getName()));
			}
		}
		return col;
	}

}
