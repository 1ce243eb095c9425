/*
 * Stacks a scrolling tree view of the sprite2d file above a property panel. The tree view is given
 * that same panel.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class Sprite2dTreePanel extends JPanel {
	public Sprite2dTreePanel(Sprite2dFile sprite2dFile) {
		super();

		PropertyEditPanel editPanel = new PropertyEditPanel();
		Sprite2dTreeView treeView = new Sprite2dTreeView(sprite2dFile, editPanel);
		JScrollPane scrollPane = new JScrollPane(treeView);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, editPanel);
		splitPane.setDividerLocation(300);
		splitPane.setDividerSize(2);
		// A weight of 1.0 gives any extra height to the tree and keeps the property panel at its
		// height.
		splitPane.setResizeWeight(1.0);

		this.setLayout(new BorderLayout());
		this.add(splitPane, BorderLayout.CENTER);
	}
}
