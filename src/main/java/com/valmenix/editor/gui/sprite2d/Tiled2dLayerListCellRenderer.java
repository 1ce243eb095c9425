/*
 * Draws layer list entries with a visibility marker and a lock marker before the default text, and
 * holds the lazy lookup that gives each layer a Tiled2dLayerStatus in its user object.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.model.sprite2d.Tiled2dLayer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class Tiled2dLayerListCellRenderer extends DefaultListCellRenderer
{
	public Tiled2dLayerListCellRenderer()
	{	
	}
	
	/**
	 * The first time a layer is asked for, this creates and stores a default visible, unlocked
	 * status, so callers never get null.
	 */
	public static Tiled2dLayerStatus getTiled2dLayerStatus(Tiled2dLayer layer)
	{
		Tiled2dLayerStatus status = (Tiled2dLayerStatus)layer.getUserObject();
		if (status == null)
		{
			status = new Tiled2dLayerStatus();
			layer.setUserObject(status);
		}
		
		return status;
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) 
	{
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Tiled2dLayer)
        {	
        	Tiled2dLayerStatus status = getTiled2dLayerStatus((Tiled2dLayer)value);
        	String buf = "";
        	// '@' marks a visible layer and 'x' a locked one; a hidden layer also shows 'x', since
        	// isLocked counts hidden as locked.
        	buf += status.isVisible() ? "@ " : "  ";
        	buf += status.isLocked() ? "x : " : "  : ";
        	label.setText(buf + label.getText());
        }
        
        return label;
	}
}
