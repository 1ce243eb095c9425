package com.valmenix.editor.level.define;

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

	public void addParamters(List<Parameter> params) {
		if (mParameters == null) {
			mParameters = new Vector<Parameter>();
		}
		mParameters.addAll(params);
	}

	public List<Parameter> getParameters() {
		return mParameters;
	}

	public void makeInstanceForActor(Actor owner) {
		Appearance ap = AppearanceFactory.createAppearance(getType());
		ap.setName(getName());
		owner.attachAppearance(ap);
		for(Parameter p : getParameters()){
			ap.setParameter(p.getName(), p.getStringValue());
		}
	}
}
