/*
 * Checks the extensions offered by file-path property choosers, and that a select-list property's
 * combo box refuses typed text.
 */
package com.valmenix.editor.property;

import com.valmenix.editor.level.LevelFile;
import com.valmenix.editor.model.sprite2d.ModuleImage;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;

import java.lang.reflect.Field;

import javax.swing.JComboBox;

import org.junit.Assert;
import org.junit.Test;

public class TestFileChooserFilter {
	/**
	 * Reads the control's private mFileNameExtensions field by reflection; getDeclaredField finds
	 * only a field declared on the control's own class and throws NoSuchFieldException if it is
	 * renamed.
	 */
	static String[] getExtensions(Property property) throws Exception {
		Field field = property.mValue.getControl().getClass().getDeclaredField("mFileNameExtensions");
		field.setAccessible(true);
		return (String[]) field.get(property.mValue.getControl());
	}

	@Test
	public void imagePathAndDefineFileChoosersGetTheirExtensions() throws Exception {
		Assert.assertArrayEquals(new String[] {"jpg", "gif", "png", "bmp"}, getExtensions(new ModuleImage().getPublicProperty("Module Image", "Image Path")));
		Assert.assertArrayEquals(new String[] {"xDefine"}, getExtensions(new LevelFile().getPublicProperty(LevelFile.GroupName_LevelGroup, LevelFile.PropertyName_DefineFile)));
	}

	@Test
	public void selectListTakesNoTypedEntry() {
		// isEditable false means the combo box accepts only its listed items.
		Property moduleImage = new PureModuleGroup().getPublicProperty("Module Image", "Module Image");
		Assert.assertFalse(((JComboBox<?>) moduleImage.getControlComponent()).isEditable());
	}
}
