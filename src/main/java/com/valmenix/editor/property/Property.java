/*
 * Holds one named property of a group, with a PropertyValue chosen by its value-type string; most
 * calls just forward to that value. The owning entity is found through the chain group, then group
 * set, then owner.
 */
package com.valmenix.editor.property;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.property.value.NumberPropertyValue;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class Property
{

    static Logger logger = Logger.getLogger(Property.class);

    PropertyGroup mGroup;
    String mName;
    String mLabel;
    String mValueType;
    PropertyValue mValue;
    boolean mEditable;

    public Property(PropertyGroup g, String name, String valueType)
    {
        setGroup(g);
        mName = name;
        // No setter changes the label, so it always equals the name.
        mLabel = name; // use name as the label always.
        mValueType = valueType;
        // A null type gives a number value. Any other type is looked up in PropertyFactory, which
        // returns null for an unregistered type; the value is then null and every call that
        // forwards to it throws NullPointerException.
        if (valueType == null)
            mValue = new NumberPropertyValue(this); // by default if valueType is
        // null
        else
            mValue = PropertyFactory.getPropertyValue(valueType, this);
    }

    public String getName()
    {
        return mName;
    }

    public String getLabel()
    {
        return mLabel;
    }

    public String getValueType()
    {
        return mValueType;
    }

    /**
     * A null type makes the value use its default control type.
     */
    public void setControlType(String type)
    {
        mValue.setControlType(type);
    }

    public void setParameter(String key, Object param)
    {
        mValue.setParameter(key, param);
    }

    public void modifyValue(Object new_value)
    {
        mValue.modify(new_value);
    }

    public PropertyValue getValueComponent()
    {
        return mValue;
    }

    public Object getValue()
    {
        return mValue.getValue();
    }

    public String getValueAsString()
    {
        return mValue.getValueAsString();
    }

    public void setEditable(boolean editable)
    {
        mEditable = editable;
    }

    public boolean isEditable()
    {
        return mEditable;
    }

    protected void setGroup(PropertyGroup g)
    {
        mGroup = g;
    }

    protected PropertyGroup getGroup()
    {
        return mGroup;
    }

    /**
     * The group is set to null when the property is removed from it, so this and getOwner throw
     * NullPointerException for a removed property.
     */
    public String getGroupName()
    {
        return getGroup().getName();
    }

    // the entity that owns the group set of this property
    public EntityObject getOwner()
    {
        return getGroup().getGroupSet().getOwner();
    }

    /**
     * A control that fails comes back as an error label rather than throwing.
     */
    public JComponent getControlComponent()
    {
        return mValue.getComponent();
    }

    public void disposeControlComponent()
    {
        mValue.disposeComponent();
    }

    public int getControlComponentGridHeight()
    {
        // The value creates its default control on first use if none exists yet.
        return mValue.getControl().getGridHeight();
    }

    protected void dump()
    {
        logger.debug("  - Property: name=" + mName + ", value=" + mValue.toString());
    }

}
