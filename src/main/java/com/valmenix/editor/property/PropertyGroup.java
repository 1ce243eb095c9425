/*
 * An ordered, named group of properties inside a group set. A Vector keeps creation order for
 * index access, and a Hashtable gives lookup by name. Every add and remove updates both, so they
 * hold the same properties.
 */
package com.valmenix.editor.property;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PropertyGroup
{
	static Logger logger = Logger.getLogger(PropertyGroup.class);
	
	PropertyGroupSet mGroupSet;
	String mName;
	String mLabel;
	Vector<Property> mProperties;
	Hashtable<String, Property> mLookupTable;

	protected PropertyGroup(PropertyGroupSet g, String name)
	{
		this(g, name, null);
	}

	protected PropertyGroup(PropertyGroupSet g, String name, String label)
	{
		// The logger is static, so this sets the class-wide level to ERROR, hiding this class's
		// warnings and dump output.
		logger.setLevel(Level.ERROR);

		mProperties = new Vector<Property>();
		mLookupTable = new Hashtable<String, Property>();

		mGroupSet = g;
		mName = name;
		if (label == null)
			label = name;
		mLabel = label;
	}

	protected PropertyGroupSet getGroupSet()
	{
		return mGroupSet;
	}

	protected String getName()
	{
		return mName;
	}

	protected String getLabel()
	{
		return mLabel;
	}

	protected Property createProperty(String name, String type)
	{
		// A duplicate name returns the existing property unchanged; the new type argument is
		// ignored.
		Property p = mLookupTable.get(name);

		if (p != null)
		{
			// an existing property is returned as it is
			logger.warn("Property [" + name + "] already exists. Modify it with the new value.");
			return p;
		}

		p = new Property(this, name, type);
		mProperties.add(p);
		mLookupTable.put(p.getName(), p);
		return p;
	}

	protected Property removeProperty(String name)
	{
		Property p = getProperty(name);
		if (p != null)
		{
			mLookupTable.remove(name);
			mProperties.remove(p);
			// Detaching the group makes the removed property's getGroupName and getOwner throw
			// from now on.
			p.setGroup(null);
		}

		return p;
	}

	protected Property getProperty(String name)
	{
		return getProperty(name, true);
	}

	/**
	 * Searches across groups pass false, so a group that lacks the name doesn't log.
	 */
	protected Property getProperty(String name, boolean show_warn)
	{
		Property p = mLookupTable.get(name);
		if (p == null && show_warn)
		{
			logger.warn("Property [" + name + "] doesn't exist in Group [" + getName() + "].");
		}

		return p;
	}

	protected int getPropertiesCount()
	{
		return mProperties.size();
	}

	protected Property getProperty(int index)
	{
		// assertLog only logs; an index out of range still throws ArrayIndexOutOfBoundsException
		// from elementAt.
		logger.assertLog(mProperties.size() > index && index >= 0, "Out of boundary.");
		return mProperties.elementAt(index);
	}

	protected Property removeProperty(int index)
	{
		logger.assertLog(mProperties.size() > index && index >= 0, "Out of boundary.");
		Property pt = mProperties.remove(index);
		if (pt != null)
		{
			mLookupTable.remove(pt.getName());
			pt.setGroup(null);
		}

		return pt;
	}

	protected void dump()
	{
		logger.debug("PropertyGroup: name=" + mName);
		for (int i = 0; i < mProperties.size(); i++)
		{
			Property p = mProperties.elementAt(i);
			p.dump();
		}
	}
}
