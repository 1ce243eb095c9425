/*
 * Holds a property's value and manages its Swing control. The control is created on first use
 * through PropertyFactory, and the parameters given to it are remembered so a new control gets
 * them again. Edits flow from the control into updateFromControl, are made into a legal value, and
 * go to the owner entity's modifyPropertyValueInGroup. Display flows the other way, from
 * makeDataForControl into the control's updateFromValue.
 */
package com.valmenix.editor.property;

import com.valmenix.util.LinkedHashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public abstract class PropertyValue {
    static Logger logger = Logger.getLogger(PropertyValue.class);

    String mControlType;
    Property mProperty;
    PropertyControl mControl;
    /**
     * Kept in insertion order and read back by index, so a new control gets parameters in the
     * order they were set.
     */
    LinkedHashtable<String, Object> mControlParams = new LinkedHashtable<String, Object>();

    public PropertyValue(Property owner) {
        mProperty = owner;
    }

    // pass the value from the control to the owner entity
    public void updateFromControl(Object[] value) {
        Object new_value = makeLegalValueFromControl(value);
        // The value isn't set here; it goes to the owning entity, keyed by group name and property
        // name.
        getProperty().getOwner().modifyPropertyValueInGroup(getProperty().getGroupName(), getProperty().getName(),
                new_value);
    }

    // modify the source value of the property
    protected abstract boolean modify(Object new_value);

    public abstract String getValueAsString();

    public abstract String getDefaultControlType();

    public abstract Object getValue();

    protected abstract Object makeLegalValueFromControl(Object[] value);

    protected abstract Object[] makeDataForControl();

    protected Property getProperty() {
        return mProperty;
    }

    // bring up the control
    protected void setControlType(String type) {
        // The old control is unbound before it is disposed, so it can no longer push updates into
        // this value.
        if (mControl != null) {
            mControl.setPropertyValue(null);
            mControl.disposeComponent();
        }

        if (type == null)
            type = getDefaultControlType();

        // create control
        mControlType = type;
        // An unregistered type gives null here, and the next line then throws
        // NullPointerException.
        mControl = PropertyFactory.getPropertyControl(type);
        mControl.setPropertyValue(this);

        // pass the stored parameters to the control
        for (int i = 0; i < mControlParams.size(); i++)
            mControl._setParameter(mControlParams.getKey(i), mControlParams.getValue(i));
    }

    public String getControlType() {
        return mControlType;
    }

    protected void setParameter(String param, Object value) {
        // A parameter this value handles itself (true) is neither stored nor passed on to the
        // control.
        if (!_setParameter(param, value)) {
            mControlParams.put(param, value);
            if (mControl != null)
                mControl._setParameter(param, value);
        }
    }

    protected abstract boolean _setParameter(String param, Object value);

    protected PropertyControl getControl() {
        // The control is created on first use, with the default type.
        if (mControl == null)
            setControlType(getDefaultControlType());

        return mControl;
    }

    public boolean isEditable() {
        return getProperty().isEditable();
    }

    public void updateFromControl(Object data) {
        updateFromControl(new Object[] { data });
    }

    public JComponent getComponent() {
        JComponent cmpnt;

        // a failing control is shown as an error label
        try {
            cmpnt = getControl().getComponent();
            // Events are off while the current value is loaded, so filling in the control isn't
            // treated as an edit.
            getControl().disableEvents();
            getControl().updateFromValue(makeDataForControl());
            getControl().enableEvents();
        } catch (Exception ex) {
            logger.error("Exception in getComponent ()", ex);
            cmpnt = new JLabel("! Error !");
        }

        return cmpnt;
    }

    public void disposeComponent() {
        getControl().disposeComponent();
    }
}
