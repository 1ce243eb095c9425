/*
 * Holds a named appearance of a given type plus its parameters, and turns that description into a
 * live Appearance attached to an actor.
 */
package com.valmenix.editor.level.define;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.level.Actor;
import com.valmenix.editor.level.Appearance;
import com.valmenix.editor.level.AppearanceFactory;

import java.util.List;
import java.util.Vector;

public class AppearanceDefine {
	String mName;
	String mType;
	Vector<Parameter> mParameters;

	public AppearanceDefine(String name, String type) {
		mName = name;
		mType = type;
	}

	public String getName() {
		return mName;
	}

	public String getType() {
		return mType;
	}

	/**
	 * The list is created on the first add, so getParameters returns null until this has been
	 * called. makeInstanceForActor loops over that list, so it needs at least one prior call here.
	 */
	public void addParamters(List<Parameter> params) {
		if (mParameters == null) {
			mParameters = new Vector<Parameter>();
		}
		mParameters.addAll(params);
	}

	public List<Parameter> getParameters() {
		return mParameters;
	}

	/**
	 * Creates the appearance from this define's type through the factory, names it after the
	 * define and attaches it to owner. Then it copies each parameter as its string value.
	 */
	public void makeInstanceForActor(Actor owner) {
		Appearance ap = AppearanceFactory.createAppearance(getType());
		ap.setName(getName());
		owner.attachAppearance(ap);
		// the parameters come in any order; a box's left is not checked against a right still unset
		EntityObject.sDisableValueValidating = true;
		for(Parameter p : getParameters()){
			ap.setParameter(p.getName(), p.getStringValue());
		}
		EntityObject.sDisableValueValidating = false;
	}
}
