/*
 * Builds the palette editing screen: the palette view and its children list share one property
 * panel at the top, and tabs for the module groups of the owning Sprite2dFile fill the bottom.
 * Pure module groups show in bird view and composited groups as icons. All of them open in
 * composited-module edit mode, with a flag saying whether the group is pure.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.app.AppRegistry;
import com.valmenix.editor.EntityObject;
import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.ModuleGroup;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.editor.model.sprite2d.Tiled2dPalette;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class Tiled2dPaletteContentPanel extends JPanel {
	static Logger logger = Logger.getLogger(Tiled2dPaletteContentPanel.class);

	JTabbedPane mTabbedPanel;
	JSplitPane mSplitPane_Main;
	JSplitPane mSplitPane_View;
	JSplitPane mSplitPane_ChildrenList;

	public Tiled2dPaletteContentPanel(Tiled2dPalette palette) {
		// The registry size only sets the first divider positions; e.g. width 1000 puts the left
		// pane at 200 pixels, and height 900 puts the tab area 600 pixels down.
		int width = (Integer) AppRegistry.getRegistry("editor.sprite2d.contentPanel.width");
		int height = (Integer) AppRegistry.getRegistry("editor.sprite2d.contentPanel.height");

		mTabbedPanel = new JTabbedPane();

		for (EntityObject obj : ((Sprite2dFile) palette.getHost()).getPureModuleGroupSet().getChildren()) {
			ModuleGroup childGrp = (ModuleGroup) obj;
			mTabbedPanel.add(childGrp.toString(), new ModuleGroupPanel(childGrp, ModuleGroupPanel.ViewMode_Bird, ModuleGroupPanel.EditMode_CompositedModule,
					childGrp instanceof PureModuleGroup));

		}

		for (EntityObject obj : ((Sprite2dFile) palette.getHost()).getCompositedModuleGroupSet().getChildren()) {
			ModuleGroup childGrp = (ModuleGroup) obj;
			mTabbedPanel.add(childGrp.toString(), new ModuleGroupPanel(childGrp, ModuleGroupPanel.ViewMode_Icons, ModuleGroupPanel.EditMode_CompositedModule,
					childGrp instanceof PureModuleGroup));

		}

		Tiled2dPaletteView paletteView = new Tiled2dPaletteView(palette);
		PropertyEditPanel propertyEditPanel = new PropertyEditPanel();
		paletteView.setCellPropertyEditPanel(propertyEditPanel);

		// The children list allows reordering, but not creating or deleting palette children.
		EntityChildrenListView childrenListView = new EntityChildrenListView(palette, false/* new */,
				false/* delete */, true/* adjust order */);
		childrenListView.setPropertyEditPanel(propertyEditPanel);

		// The left column stacks the property panel above the children list, and weight 0.0 gives
		// any added height to the list.
		mSplitPane_ChildrenList = new JSplitPane(JSplitPane.VERTICAL_SPLIT, propertyEditPanel, childrenListView);
		mSplitPane_ChildrenList.setResizeWeight(0.0);
		mSplitPane_ChildrenList.setDividerSize(2);
		mSplitPane_ChildrenList.setDividerLocation(200);

		// Weight 0.0 gives any added width to the palette view.
		mSplitPane_View = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mSplitPane_ChildrenList, paletteView);
		mSplitPane_View.setResizeWeight(0.0);
		mSplitPane_View.setDividerSize(2);
		mSplitPane_View.setDividerLocation(width * 1 / 5);

		mSplitPane_Main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mSplitPane_View, mTabbedPanel);
		// Weight 1.0 gives extra height to the views above rather than to the tabs.
		mSplitPane_Main.setResizeWeight(1.0);
		mSplitPane_Main.setDividerSize(2);
		mSplitPane_Main.setDividerLocation(height * 2 / 3);

		setLayout(new BorderLayout());
		add(mSplitPane_Main, BorderLayout.CENTER);
	}
}
