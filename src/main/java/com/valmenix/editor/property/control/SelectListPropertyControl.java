package com.valmenix.editor.property.control;

import com.valmenix.editor.property.PropertyControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/** A select list property control.
 * 
 */
public class SelectListPropertyControl
	extends PropertyControl
	implements ActionListener
{
	/// Static logger.
	static Logger logger = Logger.getLogger(SelectListPropertyControl.class);

	//==========================================================================

	/// The combo box.
	JComboBox mComboBox;

	//==========================================================================

	/** Add event listeners. */
	public void enableEvents()
	{
		mComboBox.addActionListener(this);
	}

	/** Remove event listeners. */
	public void disableEvents()
	{
		mComboBox.removeActionListener(this);
	}

	//==========================================================================

	/** Update this control from a property value. */
	public void updateFromValue(Object[] data)
	{
		// Expects {selected index as Integer, List of items}, the shape the value classes build in
		// makeDataForControl.
		logger.assertLog(data.length == 2, "the number of params is not correct.");
		logger.assertLog(data[0] instanceof Integer, "the 1st param must be an int array.");
		logger.assertLog(data[1] instanceof List, "the 2nd param must be a Vector.");

		@SuppressWarnings("unchecked")
		JComboBox<Object> comboBox = (JComboBox<Object>) getComponent();
		// Clearing and refilling the box can change the selection and fire action events to this
		// listener.
		comboBox.removeAllItems();
		for (Object item : (List<?>) data[1])
		{
			comboBox.addItem(item);
		}
		// -1 clears the selection; an index below -1 or past the last item throws
		// IllegalArgumentException.
		comboBox.setSelectedIndex(((Integer) data[0]).intValue());
	}

	/** Update this control from a property value. */
	public void updateFromValue()
	{
		logger.error("Shouldn't call this.");
	}

	/** Make a data object for the updateFromValue function. */
	public Object[] makeDataForValue()
	{
		// Only the index goes back; the value class maps it to an item.
		return new Object[]{
			((JComboBox<?>) getComponent()).getSelectedIndex(),
		};
	}


	/** Get the component(s) of this control. */
	public JComponent getComponent()
	{
		if (mComboBox == null) 
		{
			mComboBox = new JComboBox<Object>();
			mComboBox.setEditable(false);
			mComboBox.addActionListener(this);
		}
		// Disabled rather than made non-editable, since setEditable(false) above only turns off
		// typing.
		mComboBox.setEnabled(isEditable());

		return mComboBox;
	}

	/** Dispose the component. */
	public void disposeComponent()
	{
		if (mComboBox != null) {mComboBox.removeActionListener(this);}
		mComboBox = null;
	}

	/** Actions performed. */
	public void actionPerformed(ActionEvent e)
	{
		updatePropertyValue();
	}
	
	//==========================================================================

	/** Set parameters of this control. */
	protected boolean _setParameter(String name, Object param)
	{
		return false;
	}

	//==========================================================================
}
