/*
 * Wraps a ModuleImageView for one module image in a BorderLayout, so the view fills the whole
 * panel.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.model.sprite2d.ModuleImage;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ModuleImagePanel extends JPanel
{
	static Logger logger = Logger.getLogger(ModuleImagePanel.class);



	public ModuleImagePanel(ModuleImage moduleImage) {
		super();

        this.setLayout(new BorderLayout());
		this.add(new ModuleImageView(moduleImage), BorderLayout.CENTER);
	}
}
