/*
 * Dialog that hosts one PropertyEditPanel, created without a source, and forwards setDataSource to
 * it. Its minimum width is 200 pixels.
 */
package com.valmenix.editor.gui;

import com.valmenix.editor.EntityObject;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

public class PropertyEditDialog extends JDialog {

	PropertyEditPanel mPropertyEditPanel;
	
	public PropertyEditDialog(Frame frame) {
		super(frame);
		
		setMinimumSize(new Dimension(200, 0));
		
		mPropertyEditPanel = new PropertyEditPanel(null);
		
		add(mPropertyEditPanel);				
	}
	
	public void setDataSource(EntityObject source) {
		mPropertyEditPanel.setDataSource(source);
	}

}
