package com.valmenix.editor.property.control;

import com.valmenix.editor.property.PropertyControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * A text field that commits on Enter; leaving the field without Enter puts back the last value
 * pushed in from the property.
 */
public class InputPropertyControl
	extends PropertyControl
	implements ActionListener, FocusListener
{
	/// Static logger.
	static Logger logger = Logger.getLogger(InputPropertyControl.class);

	//==========================================================================
	
	/// The text field.
	JTextField mTextField;
	/// Last values.
	String mLastValue;

	//==========================================================================

	/** Add event listeners. */
	public void enableEvents()
	{
		mTextField.addActionListener(this);
		mTextField.addFocusListener(this);
	}

	/** Remove event listeners. */
	public void disableEvents()
	{
		mTextField.removeActionListener(this);
		mTextField.removeFocusListener(this);
	}
	//==========================================================================

	/** Update this control from a property value. */
	public void updateFromValue(Object[] data)
	{
		// mLastValue is what focusLost restores, so it must follow every update from the property.
		mLastValue = (String) data[0];
		((JTextField) getComponent()).setText(mLastValue);
	}

	/** Update this control from a property value. */
	public void updateFromValue()
	{
		mLastValue = getPropetyValue().toString();
		((JTextField) getComponent()).setText(mLastValue);
	}

	/** Make a data object for the updateFromValue function. */
	public Object[] makeDataForValue()
	{
		return new Object[]{
			((JTextField) getComponent()).getText(),
		};
	}

	/** Get the component(s) of this control. */
	public JComponent getComponent()
	{
		if (mTextField == null) 
		{
			mTextField = new JTextField();
			mTextField.addActionListener(this);
			mTextField.addFocusListener(this);
		}
		// Editability is read again on each call so a change takes effect the next time the
		// component is fetched.
		mTextField.setEditable(isEditable());

		return mTextField;
	}

	/** Dispose the component. */
	public void disposeComponent()
	{
		if (mTextField != null) 
		{
			mTextField.removeActionListener(this);
			mTextField.removeFocusListener(this);
		}

		mTextField = null;
	}

	/** Actions performed. */
	public void actionPerformed(ActionEvent e)
	{
		// A JTextField with no action command set reports its text as the command, so the two
		// should match.
		logger.assertLog(
				((JTextField) getComponent()).getText().equals(e.getActionCommand()), "?");
		// Only Enter commits; a focus change reverts instead.
		updatePropertyValue();
	}

	/** invoked when a component gains the keyboard focus */
	public void focusGained(FocusEvent e) {}

	/** invoked when a component loses the keyboard focus */
	public void focusLost(FocusEvent e)
	{
		((JTextField) getComponent()).setText(mLastValue);
	}
	
	//==========================================================================
	
	/** Set parameters of this value. */
	protected boolean _setParameter(String name,Object param)
	{
		return false;
	}
	
	//==========================================================================
}
