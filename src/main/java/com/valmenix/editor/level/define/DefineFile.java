/*
 * Roots a loaded definition set. It is an entity whose only accepted child is one
 * ActorTemplateSet, which in turn accepts only ActorTemplate children. Alongside that tree it
 * keeps three name-keyed tables: shared parameters, item lists and property define blocks. The add
 * methods fill these tables and the getters read them back by name, and a later entry with the
 * same name replaces the earlier one. getProperty exposes the item-list table under the code
 * "ItemLists" and passes every other code to the base entity.
 */
package com.valmenix.editor.level.define;

import com.valmenix.editor.EntityObject;

import java.util.Hashtable;
import java.util.List;

public class DefineFile extends EntityObject {
	ActorTemplateSet mActorTemplateSet;

	public static final String EntityName_ActorTemplateSet = "Actor Templates";

	public ActorTemplateSet getActorTemplateSet() {
		return mActorTemplateSet;
	}

	public DefineFile() {
		super("DefineFile");
		mActorTemplateSet = new ActorTemplateSet();
		// The set is made a child so it takes part in the entity tree; isValidChild below admits
		// only this type.
		addChild(mActorTemplateSet);
	}

	protected boolean isValidChild(EntityObject ins) {
		return ins instanceof ActorTemplateSet;
	}

	Hashtable<String, Parameter> mParameters = new Hashtable<String, Parameter>();

	public void addParameters(List<Parameter> parameters) {
		for (Parameter parameter : parameters) {
			// Hashtable rejects null keys and values, so a parameter with a null name throws here.
			// Among parameters with the same name, the last one wins.
			mParameters.put(parameter.getName(), parameter);
		}
	}

	public Parameter getParameter(String name) {
		return mParameters.get(name);
	}

	Hashtable<String, List<Parameter>> mItemLists = new Hashtable<String, List<Parameter>>();

	public void addItemList(String name, List<Parameter> list) {
		mItemLists.put(name, list);
	}

	public List<Parameter> getItemList(String name) {
		return mItemLists.get(name);
	}

	Hashtable<String, PropertyDefineBlock> mPropertyDefBlocks = new Hashtable<String, PropertyDefineBlock>();

	public void addPropertyDefBlcks(List<PropertyDefineBlock> list) {
		for (PropertyDefineBlock block : list) {
			mPropertyDefBlocks.put(block.getName(), block);
		}
	}

	public PropertyDefineBlock getPropertyDefBlock(String name) {
		return mPropertyDefBlocks.get(name);
	}

	public void addActorTemplate(ActorTemplate template) {
		mActorTemplateSet.addChild(template);
	}

	public ActorTemplate getActorTemplate(String name) {
		// The cast relies on the set admitting only ActorTemplate children.
		return (ActorTemplate) mActorTemplateSet.getChildByName(name);
	}

	public Object getProperty(String propertyCode) {
		if (propertyCode.equals("ItemLists"))
			return mItemLists;
		return super.getProperty(propertyCode);
	}

	public class ActorTemplateSet extends EntityObject {
		protected ActorTemplateSet() {
			super(EntityName_ActorTemplateSet);
			// Making the name property read-only keeps the set's name fixed to the constant above.
			getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
		}

		protected boolean isValidChild(EntityObject instance) {
			return instance instanceof ActorTemplate;
		}
	}
}
