package com.valmenix.editor.property.control;

import com.valmenix.editor.property.PropertyControl;
import com.valmenix.util.GuiUtil;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/** A file chooser property control.
 * 
 */
public class FileChooserPropertyControl
	extends PropertyControl
	implements ActionListener
{
	/// Static logger.
	static Logger logger = Logger.getLogger(FileChooserPropertyControl.class);

	//==========================================================================

	/** Define the filter params. */
	public static final String Param_FileFilterParams = "FileNameExtensionFilter";
	
	//==========================================================================

	/// The button control.
	JButton mButton;
	/// The text field control.
	JTextField mTextField;
	/// The panel control.
	JPanel mPanel;

	/// The file description.
	String mFileDescription = "Files";
	/// The file filter.
	String[] mFileNameExtensions = new String[0];

	//==========================================================================

	/** Add event listeners. */
	public void enableEvents()
	{
		mButton.addActionListener(this);
	}

	/** Remove event listeners. */
	public void disableEvents()
	{
		mButton.removeActionListener(this);
	}

	/** Set the text. */
	protected void setText(String text)
	{
		// The button and text field are null until the panel is built, and again after
		// disposeComponent, so build them first.
		getComponent();
		// A null or empty path clears the tooltip rather than showing an empty one.
		if(text != null && text.length() > 0)
		{
			mButton.setToolTipText(text);
		}
		else
		{
			mButton.setToolTipText(null);
		}
		mTextField.setText(text);
	}
	
	//==========================================================================

	/** Update this control from a property value. */
	public void updateFromValue(Object[] data)
	{
		// assertLog only logs, so a non-String value still fails at the cast below.
		logger.assertLog(data.length == 1, "the number of params is not correct.");
		logger.assertLog(data[0] instanceof String, "the 1st param must be a String.");

		// Process data.
		setText((String) data[0]);
	}

	/** Update this control from a property value. */
	public void updateFromValue()
	{
		logger.error("Shouldn't call this.");
	}

	/** Make a data object for the updateFromValue function. */
	public Object[] makeDataForValue()
	{
		getComponent();
		return new Object[]{
			mTextField.getText(),
		};
	}

	/** Get the component(s) of this control. */
	public JComponent getComponent()
	{
		if (mPanel == null)
		{
			mPanel = new JPanel();
			mPanel.setLayout(new BorderLayout());
			mButton = new JButton("...");
			mButton.addActionListener(this);
			mButton.setMargin(new Insets(0,0,0,0));
			mTextField = new JTextField();
			mTextField.setEditable(isEditable());
		}

		// The panel is rebuilt on every call so the "..." button shows only while the control is
		// editable.
		mPanel.removeAll();
		mPanel.add(mTextField,"Center");
		if(isEditable()){mPanel.add(mButton,"East");}

		return mPanel;
	}

	/** Dispose the component. */
	public void disposeComponent()
	{
		if (mButton != null) {mButton.removeActionListener(this);}

		mButton = null;
		mTextField = null;
		mPanel = null;
	}

	/** Actions performed. */
	public void actionPerformed(ActionEvent e)
	{
		// The chooser opens at the current text; a null result means it was cancelled, which
		// leaves the text and the property unchanged.
		String path = GuiUtil.popupFileChooser(
			getComponent().getTopLevelAncestor(),
			"Open ...",
			true,
			mFileNameExtensions,
			mFileDescription,
			mTextField.getText());

		if(path != null)
		{
			// The field is set first because makeDataForValue reads the path back from it.
			setText(path);
			updatePropertyValue();
		}
	}
	
	//==========================================================================

	/** Set parameters of this value. */
	protected boolean _setParameter(String name,Object param)
	{
		if(name.equals(Param_FileFilterParams))
		{
			String fileFilterParams = (String) param;
			if(fileFilterParams != null)
			{
				// Format is "description;ext;ext...", e.g. "Images;png;jpg" gives description
				// "Images" and extensions {"png","jpg"}. A value without ';' or a null value
				// changes nothing, yet the name is still claimed.
				String[] tokens = fileFilterParams.split(";");
				if (tokens.length > 1)
					mFileDescription = tokens[0];
				if (tokens.length > 1)
				{
					mFileNameExtensions = new String[tokens.length-1];
					for (int i = 0; i < mFileNameExtensions.length; i++)
						mFileNameExtensions[i] = tokens[i+1];
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	//==========================================================================
}
