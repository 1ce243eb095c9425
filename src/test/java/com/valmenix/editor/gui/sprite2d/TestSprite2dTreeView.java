/*
 * Builds a tree view on an empty sprite file, runs the new module image and new module group
 * actions directly with null, and checks that the tree gains a row and that row 0, collapsed in
 * between, stays collapsed after the second addition, with the new group at row 2.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;

import org.junit.Assert;
import org.junit.Test;

public class TestSprite2dTreeView {
	@Test
	public void expansionRecordedByTheTreeComesBackAfterEachNew() {
		Sprite2dTreeView treeView = new Sprite2dTreeView(new Sprite2dFile(), new PropertyEditPanel());
		Assert.assertEquals(7, treeView.mTree.getRowCount());

		treeView.new NewModuleImageAction(null).actionPerformed(null);
		Assert.assertEquals(8, treeView.mTree.getRowCount());
		treeView.mTree.collapseRow(0);

		treeView.new NewImageModuleGroupAction(null).actionPerformed(null);
		Assert.assertFalse(treeView.mTree.isExpanded(0));
		Assert.assertEquals("0 : Pure Modules", treeView.mTree.getPathForRow(2).getLastPathComponent().toString());
	}
}
