/*
 * Static state shared across the sprite2d views, such as the selected module reference.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.model.sprite2d.ModuleRef;

public class SharedData {
	static ModuleRef sSelectedModuleRef;
	static ModuleRef sSelectedModule;
	static Tiled2dBackgroundView sTiled2dBackgroundView;
}
