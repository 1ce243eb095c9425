/*
 * Builds the editor for a pure module group from three nested split panes. The top-left shows the
 * group as icons beside a property panel, the bottom-left shows a bird view, and the right side
 * holds a list of the group's children. The list view feeds the property panel, and the bird view
 * is linked to the list.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.app.AppRegistry;
import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

public class PureModuleContentPanel extends JPanel {
	static Logger logger = Logger.getLogger(PureModuleContentPanel.class);

	JSplitPane mSplitPane_Main;
	JSplitPane mSplitPane_Editor;
	JSplitPane mSplitPane_Children;


	public PureModuleContentPanel (PureModuleGroup pureModuleGroup) {
		super();

		// The registry entry must hold an Integer, which sizes all three dividers. For example,
		// 900 places them at 450, 225 and 600.
		int w = (Integer)AppRegistry.getRegistry("editor.sprite2d.contentPanel.width");

		ModuleGroupPanel bModuleGroupPanel = new ModuleGroupPanel(pureModuleGroup, ModuleGroupPanel.ViewMode_Bird, ModuleGroupPanel.EditMode_ImageModule, false);
		ModuleGroupPanel iModuleGroupPanel = new ModuleGroupPanel(pureModuleGroup, ModuleGroupPanel.ViewMode_Icons, ModuleGroupPanel.EditMode_ImageModule, false);
		EntityChildrenListView listView = new EntityChildrenListView(pureModuleGroup);

		PropertyEditPanel editPanel = new PropertyEditPanel();
		listView.setPropertyEditPanel(editPanel);
		bModuleGroupPanel.setChildrenListView(listView);

		mSplitPane_Children = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT,
				iModuleGroupPanel,
				editPanel);
		// A weight of 1.0 gives any extra width to the icon view and keeps the property panel at
		// its width.
		mSplitPane_Children.setResizeWeight(1.0);
		mSplitPane_Children.setDividerSize(2);
		mSplitPane_Children.setDividerLocation(w / 2);

		mSplitPane_Editor = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT,
				mSplitPane_Children,
				bModuleGroupPanel);
		// A weight of 0 gives any extra height to the bird view in the lower pane.
		mSplitPane_Editor.setResizeWeight(0.);
		mSplitPane_Editor.setDividerSize(5);
		mSplitPane_Editor.setDividerLocation(w / 4);

		mSplitPane_Main = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT,
				mSplitPane_Editor,
				listView);
		mSplitPane_Main.setResizeWeight(1.0);
		mSplitPane_Main.setDividerSize(5);
		mSplitPane_Main.setDividerLocation(w * 2 / 3);

		this.setLayout(new BorderLayout());
		this.add(mSplitPane_Main, BorderLayout.CENTER);
	}
}
