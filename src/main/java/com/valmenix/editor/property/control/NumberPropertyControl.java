package com.valmenix.editor.property.control;

import com.valmenix.editor.property.PropertyControl;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * A spinner control that swaps values with the property as strings.
 */
public class NumberPropertyControl
	extends PropertyControl
	implements ChangeListener
{
	/// Static logger.
	static Logger logger = Logger.getLogger(NumberPropertyControl.class);

	//==========================================================================

	/// Last values.
	String mLastValue;
	/// The spinner control.
	JSpinner mSpinner;

	//==========================================================================

	/** Add event listeners. */
	public void enableEvents()
	{
		mSpinner.addChangeListener(this);
	}

	/** Remove event listeners. */
	public void disableEvents()
	{
		mSpinner.removeChangeListener(this);
	}

	//==========================================================================

	/** Update this control from a property value. */
	public void updateFromValue(Object[] data)
	{
		// data[0] must parse as a float, e.g. "2.5"; anything else throws NumberFormatException.
		mLastValue = (String) data[0];
		((JSpinner) getComponent()).setValue(Float.parseFloat(mLastValue));
	}

	/** Update this control from a property value. */
	public void updateFromValue()
	{
		mLastValue = getPropetyValue().toString();
		((JSpinner) getComponent()).setValue(Float.parseFloat(mLastValue));
	}

	/** Make a data object for the updateFromValue function. */
	public Object[] makeDataForValue()
	{
		// The spinner value's string form, e.g. "2.5", which NumberPropertyValue parses back with
		// Float.parseFloat.
		return new Object[]{
			((JSpinner) getComponent()).getValue().toString(),
		};
	}

	/** Get the component(s) of this control. */
	public JComponent getComponent()
	{
		if (mSpinner == null) 
		{
			mSpinner = new JSpinner();
			mSpinner.addChangeListener(this);
		}

		return mSpinner;
	}

	/** Dispose the component. */
	public void disposeComponent()
	{
		if (mSpinner != null) {mSpinner.removeChangeListener(this);}

		mSpinner = null;
	}

	/** Actions performed. */
	public void stateChanged(ChangeEvent e)
	{
		// setValue in updateFromValue also fires this when the value changes, unless disableEvents
		// was called first.
		updatePropertyValue();
	}
	
	//==========================================================================

	/** Set parameters of this control. */
	protected boolean _setParameter(String name,Object param)
	{
		return false;
	}

	//==========================================================================
}
