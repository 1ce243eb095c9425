/*
 * Base class for the Swing editor tied to one PropertyValue. The value pushes data in through
 * updateFromValue; edits go back through updatePropertyValue, which packs the control's state with
 * makeDataForValue.
 */
package com.valmenix.editor.property;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class PropertyControl
{
    static Logger logger = Logger.getLogger(PropertyControl.class);

    /**
     * Set by PropertyValue when it creates this control, and reset to null when it replaces it.
     */
    PropertyValue mPropertyValue;

    protected PropertyValue getPropetyValue()
    {
        return mPropertyValue;
    }

    protected void setPropertyValue(PropertyValue property_value)
    {
        mPropertyValue = property_value;
    }

    protected void updatePropertyValue()
    {
        // Needs a bound value; after the control has been replaced the value is null and this
        // throws.
        getPropetyValue().updateFromControl(makeDataForValue());
    }

    public boolean isEditable()
    {
        return getPropetyValue().isEditable();
    }

    public abstract void enableEvents();

    public abstract void disableEvents();

    /**
     * Does nothing by default; subclasses that show data override this array form, which the
     * single-object form reaches by wrapping its argument.
     */
    public void updateFromValue(Object[] data)
    {
    }

    public void updateFromValue()
    {
    }

    public void updateFromValue(Object data)
    {
        updateFromValue(new Object[] { data });
    }

    public abstract Object[] makeDataForValue();

    public abstract JComponent getComponent();

    public abstract void disposeComponent();

    protected abstract boolean _setParameter(String key, Object param);

    // output height in grid
    public int getGridHeight()
    {
        return 1;
    }

}
