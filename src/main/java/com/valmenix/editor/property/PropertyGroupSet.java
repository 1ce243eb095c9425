/*
 * Holds one entity's property groups, paired as a Vector in creation order and a Hashtable by key.
 * Most methods pick a group by index or key and delegate to PropertyGroup. Lookups by property
 * name alone search every group from last to first, so the newest group wins when names repeat.
 * Creating a property makes its group on demand. The owner is what Property.getOwner returns and
 * where PropertyValue sends edits.
 */
package com.valmenix.editor.property;

import com.valmenix.editor.EntityObject;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PropertyGroupSet {
    static Logger logger = Logger.getLogger(PropertyGroupSet.class);

    EntityObject mOwner;
    Vector<PropertyGroup> mPropertyGroups;
    Hashtable<String, PropertyGroup> mLookupTable;

    public PropertyGroupSet(EntityObject owner) {
        // Sets the shared class logger to ERROR, so the warnings below are hidden.
        logger.setLevel(Level.ERROR);

        mPropertyGroups = new Vector<PropertyGroup>();
        mLookupTable = new Hashtable<String, PropertyGroup>();
        mOwner = owner;
    }

    public EntityObject getOwner() {
        return mOwner;
    }

    public void createPropertyGroup(String name) {
        createPropertyGroup(name, null);
    }

    public void createPropertyGroup(String key, String label) {
        // A null key is only logged here; the Hashtable lookup on the next line then throws
        // NullPointerException.
        logger.assertLog(key != null, "Group key can't be null.");

        // A duplicate key keeps the existing group and ignores the new label.
        if (mLookupTable.get(key) == null) {
            PropertyGroup g = new PropertyGroup(this, key, label);
            mPropertyGroups.add(g);
            mLookupTable.put(key, g);
        } else {
            logger.warn("Group [" + key + "] already exists.");
        }
    }

    public void removePropertyGroup(String key) {
        PropertyGroup g = mLookupTable.get(key);
        // The removed group's properties still point to it and to this set.
        if (g != null) {
            mLookupTable.remove(key);
            mPropertyGroups.remove(g);
        } else {
            logger.warn("Group [" + key + "] doesn't exist, how to remove?");
        }
    }

    public int getPropertyGroupsCont() {
        // Both collections change together, so their sizes should match.
        logger.assertLog(mPropertyGroups.size() == mLookupTable.size(),
                "The sizes of mPropertyGroups and mLookupTable are not matched.");

        return mPropertyGroups.size();
    }

    protected PropertyGroup getPropertyGroup(int index) {
        logger.assertLog(mPropertyGroups.size() > index && index >= 0, "Out of boundary.");
        return mPropertyGroups.elementAt(index);
    }

    protected PropertyGroup getPropertyGroup(String key) {
        logger.assertLog(key != null, "Group key can't be null.");
        // A missing key gives null. The key-based helpers below use the result directly, so they
        // throw NullPointerException; only getPropertyInGroup(String, String) checks for null.
        PropertyGroup g = mLookupTable.get(key);
        if (g != null) {
            return g;
        } else {
            logger.warn("Group [" + key + "] doesn't exist.");
            return null;
        }
    }

    public String getPropertyGroupName(int index) {
        return getPropertyGroup(index).getName();
    }

    public String getPropertyGroupName(Property p) {
        // Reads the group from the property itself, so it answers for a property from any set.
        return p.getGroup().getName();
    }

    public String getPropertyGroupLabel(int index) {
        return getPropertyGroup(index).getLabel();
    }

    public String getPropertyGroupLabel(String key) {
        return getPropertyGroup(key).getLabel();
    }

    public int getPropertiesCountInGroup(int index) {
        return getPropertyGroup(index).getPropertiesCount();
    }

    public int getPropertiesCountInGroup(String key) {
        return getPropertyGroup(key).getPropertiesCount();
    }

    public Property getPropertyInGroup(int group_index, int property_index) {
        return getPropertyGroup(group_index).getProperty(property_index);
    }

    public Property getPropertyInGroup(String group_key, int property_index) {
        return getPropertyGroup(group_key).getProperty(property_index);
    }

    public Property getPropertyInGroup(int group_index, String key) {
        return getPropertyGroup(group_index).getProperty(key);
    }

    public Property getPropertyInGroup(String group_key, String key) {
        // A null group key means search every group by property name.
        if (group_key == null)
            return getProperty(key);

        PropertyGroup g = getPropertyGroup(group_key);
        if (g == null)
            return null;
        else
            return g.getProperty(key);
    }

    public Property removeProperty(int group_index, int property_index) {
        return getPropertyGroup(group_index).removeProperty(property_index);
    }

    public Property removeProperty(String group_key, int property_index) {
        return getPropertyGroup(group_key).removeProperty(property_index);
    }

    public Property removeProperty(int group_index, String key) {
        return getPropertyGroup(group_index).removeProperty(key);
    }

    public Property removeProperty(String group_key, String key) {
        // A null group key removes the first match found across all groups.
        if (group_key == null)
            return removeProperty(key);
        return getPropertyGroup(group_key).removeProperty(key);
    }

    // creates the group first if it doesn't exist yet
    public Property createProperty(String group_key, String name, String valueType) {
        // When the group is missing it is created with its key as label. The second
        // getPropertyGroup call then finds it.
        if (getPropertyGroup(group_key) == null) {
            logger.warn("Group [" + group_key + "] has not been created yet. Create it with label same as name");
            createPropertyGroup(group_key, null);
        }
        return getPropertyGroup(group_key).createProperty(name, valueType);
    }

    public Property getProperty(String key) {
        // Example: if groups "a" and then "b" both hold "x", this returns the one in "b".
        for (int i = mPropertyGroups.size() - 1; i >= 0; i--) {
            Property p = mPropertyGroups.elementAt(i).getProperty(key, false);
            if (p != null)
                return p;
        }
        logger.warn("Property [" + key + "] doesn't exist at all.");
        return null;
    }

    public Property removeProperty(String key) {
        for (int i = mPropertyGroups.size() - 1; i >= 0; i--) {
            // Each group without the name logs a warning from PropertyGroup.removeProperty before
            // moving on. Only the first match is removed.
            Property p = mPropertyGroups.elementAt(i).removeProperty(key);
            if (p != null)
                return p;
        }
        logger.warn("Nothing is remove, for Property [" + key + "] doesn't exist at all.");
        return null;
    }

    public void dump() {
        logger.debug("----------------- Property Dump ------------------------------");
        for (int i = 0; i < mPropertyGroups.size(); i++) {
            mPropertyGroups.elementAt(i).dump();
        }
        logger.debug("----------------- Dump End -----------------------------------");
    }
}
