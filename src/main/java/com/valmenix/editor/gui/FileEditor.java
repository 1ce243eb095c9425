/*
 * Contract an editor meets to report its title, component and new or modified state, and to save
 * to a file name.
 */
package com.valmenix.editor.gui;

import java.awt.Component;

public interface FileEditor {
	public boolean isFileNew();
	public String getTitle();
	public Component getComponent();
	public boolean onSaveFile(final String filename);
	public boolean isFileModified();
}
