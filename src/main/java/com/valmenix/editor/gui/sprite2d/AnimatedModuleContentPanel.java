/*
 * Builds the editor layout for an animated module group out of nested split panes. Tabs along the
 * bottom show each pure module group, then each composited module group, of the host Sprite2dFile
 * as icon panels in composited-module edit mode. On the right, the group's children list sits
 * under its property grid. The group list is linked through setGrandChildrenView to a second list
 * with its own grid, placed beside an AnimatedModulePanel. The AnimatedModuleView listens to both
 * lists and is also given the second list and grid.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.app.AppRegistry;
import com.valmenix.editor.EntityObject;
import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.AnimatedModuleGroup;
import com.valmenix.editor.model.sprite2d.ModuleGroup;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class AnimatedModuleContentPanel
extends JPanel
{
	static Logger logger = Logger.getLogger(AnimatedModuleContentPanel.class);

	JTabbedPane mTabbedPanel;
	JSplitPane	mSplitPane_View;
	JSplitPane	mSplitPane_GrandChildren;
	JSplitPane	mSplitPane_Main;
	JSplitPane	mSplitPane_Editor;
	JSplitPane	mSplitPane_Children;

	//-------------------------------------------------------------------------------------------------------------------
	public AnimatedModuleContentPanel(AnimatedModuleGroup animatedModuleGroupSet)
	{
		// Both registry values are cast and unboxed to int, so they must be present as Integer
		// values. They set the starting divider positions below.
		int contentPanelWidth	= (Integer)AppRegistry.getRegistry("editor.sprite2d.contentPanel.width");
		int contentPanelHeight	= (Integer)AppRegistry.getRegistry("editor.sprite2d.contentPanel.height");

		mTabbedPanel = new JTabbedPane();

		for (EntityObject child : ((Sprite2dFile)animatedModuleGroupSet.getHost()).getPureModuleGroupSet().getChildren())
		{
			ModuleGroup moduleGroup = (ModuleGroup)child;
			// The last argument tells the panel whether the group is a PureModuleGroup.
			ModuleGroupPanel moduleGroupPanel = new ModuleGroupPanel(moduleGroup, ModuleGroupPanel.ViewMode_Icons, ModuleGroupPanel.EditMode_CompositedModule, moduleGroup instanceof PureModuleGroup);
			mTabbedPanel.add(moduleGroup.toString(), moduleGroupPanel);
		}

		// Composited groups are added as tabs after the pure ones, in set order.
		for (EntityObject child : ((Sprite2dFile)animatedModuleGroupSet.getHost()).getCompositedModuleGroupSet().getChildren())
		{
			ModuleGroup moduleGroup = (ModuleGroup)child;
			ModuleGroupPanel moduleGroupPanel = new ModuleGroupPanel(moduleGroup, ModuleGroupPanel.ViewMode_Icons, ModuleGroupPanel.EditMode_CompositedModule, moduleGroup instanceof PureModuleGroup);
			mTabbedPanel.add(moduleGroup.toString(), moduleGroupPanel);
		}

		EntityChildrenListView		selectedAnimatedModuleGroupChildrenView;
		selectedAnimatedModuleGroupChildrenView = new EntityChildrenListView(animatedModuleGroupSet);
		PropertyEditPanel		propertyGridForChildren;
		propertyGridForChildren = new PropertyEditPanel();
		selectedAnimatedModuleGroupChildrenView.setPropertyEditPanel(propertyGridForChildren);

		//----------------------------
		EntityChildrenListView			selectedAnimatedModuleChildrenView;

		selectedAnimatedModuleChildrenView = new EntityChildrenListView();
		PropertyEditPanel				propertyGridForGrandChildren;
		propertyGridForGrandChildren = new PropertyEditPanel();
		selectedAnimatedModuleChildrenView.setPropertyEditPanel(propertyGridForGrandChildren);

		// child should call grand-children
		selectedAnimatedModuleGroupChildrenView.setGrandChildrenView(selectedAnimatedModuleChildrenView);

		AnimatedModuleView		animatedModuleView;
		animatedModuleView = new AnimatedModuleView();
		animatedModuleView.setMinimumSize(new Dimension(320, 320));
		animatedModuleView.setChildPropertyView(propertyGridForGrandChildren);
		animatedModuleView.setChildrenListView(selectedAnimatedModuleChildrenView);

		// A single view listens to both lists, so a selection change in either one reaches it.
		selectedAnimatedModuleGroupChildrenView.getListComponent().addListSelectionListener(animatedModuleView);
		selectedAnimatedModuleChildrenView.getListComponent().addListSelectionListener(animatedModuleView);

		AnimatedModulePanel animatedModulePanel = new AnimatedModulePanel(animatedModuleView);

		//--
		mSplitPane_GrandChildren = new JSplitPane(JSplitPane.VERTICAL_SPLIT, propertyGridForGrandChildren, selectedAnimatedModuleChildrenView);
		mSplitPane_GrandChildren.setResizeWeight(0.0);
		mSplitPane_GrandChildren.setDividerSize(2);
		// The grandchildren grid sits above its list, with the divider at one third of the
		// configured height; for example, 600 gives 200.
		mSplitPane_GrandChildren.setDividerLocation(contentPanelHeight / 3);

		//--
		mSplitPane_View = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, animatedModulePanel, mSplitPane_GrandChildren);
		// A weight of 1.0 gives extra width to the animation panel. The divider starts at two
		// fifths of the configured width; for example, 1000 gives 400.
		mSplitPane_View.setResizeWeight(1.0);
		mSplitPane_View.setDividerSize(2);
		mSplitPane_View.setDividerLocation(contentPanelWidth * 2 / 5);

		//--
		mSplitPane_Editor = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mSplitPane_View, mTabbedPanel);
		mSplitPane_Editor.setResizeWeight(1.0);
		mSplitPane_Editor.setDividerSize(2);
		// Extra height goes to the upper view area, and the tabs start at two thirds of the
		// configured height; for example, 600 gives 400.
		mSplitPane_Editor.setDividerLocation(contentPanelHeight * 2 / 3);

		//--
		mSplitPane_Children = new JSplitPane(JSplitPane.VERTICAL_SPLIT, propertyGridForChildren, selectedAnimatedModuleGroupChildrenView);
		mSplitPane_Children.setResizeWeight(0.0);
		mSplitPane_Children.setDividerSize(2);
		// The children grid starts 60 pixels tall, and a weight of 0 gives extra height to the
		// list below it.
		mSplitPane_Children.setDividerLocation(60);

		//--
		mSplitPane_Main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mSplitPane_Editor, mSplitPane_Children);
		mSplitPane_Main.setResizeWeight(1.0);
		mSplitPane_Main.setDividerSize(2);
		// Extra width goes to the editor side, and the children column starts at two thirds of the
		// configured width.
		mSplitPane_Main.setDividerLocation(contentPanelWidth * 2 / 3);

		setLayout(new BorderLayout());
		add(mSplitPane_Main, BorderLayout.CENTER);
	}
}
