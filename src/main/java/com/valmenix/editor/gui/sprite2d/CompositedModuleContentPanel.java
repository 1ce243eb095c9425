/*
 * Builds the editing screen for a CompositedModuleGroup from nested split panes. The top left
 * holds a CompositedModuleView. Beside it is a grandchildren list with its property panel, and
 * below it are tabs for every module group in the host's Sprite2dFile. The right side holds the
 * group's children list and its property panel. The children list drives the grandchildren list,
 * and both lists send their selection events to the module view. Divider positions are fractions
 * of the width and height read from AppRegistry.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.app.AppRegistry;
import com.valmenix.editor.EntityObject;
import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.CompositedModuleGroup;
import com.valmenix.editor.model.sprite2d.ModuleGroup;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class CompositedModuleContentPanel extends JPanel  {
    static Logger logger = Logger.getLogger(CompositedModuleContentPanel.class);

    JTabbedPane mTabbedPanel;
    JSplitPane mSplitPane_Editor, mSplitPane_View, mSplitPane_Children, mSplitPane_Main, mSplitPane_GrandChildren;
    
    
    public CompositedModuleContentPanel (CompositedModuleGroup host) {
		// Both registry entries must hold Integers; a missing one makes the later intValue calls
		// throw NullPointerException.
		Integer width = (Integer)AppRegistry.getRegistry("editor.sprite2d.contentPanel.width");
		Integer height = (Integer)AppRegistry.getRegistry("editor.sprite2d.contentPanel.height");

		mTabbedPanel = new JTabbedPane();
		for (EntityObject child : ((Sprite2dFile)host.getHost()).getPureModuleGroupSet().getChildren()) {
			ModuleGroup grp = (ModuleGroup)child;
			// Pure groups open in ViewMode_Bird and composited groups in ViewMode_Icons. The last
			// argument tells ModuleGroupPanel whether the group is a PureModuleGroup.
			mTabbedPanel.add(grp.toString(),
					new ModuleGroupPanel(grp, ModuleGroupPanel.ViewMode_Bird, ModuleGroupPanel.EditMode_CompositedModule, grp instanceof PureModuleGroup));
		}
		for (EntityObject child : ((Sprite2dFile)host.getHost()).getCompositedModuleGroupSet().getChildren()) {
			ModuleGroup grp = (ModuleGroup)child;
			mTabbedPanel.add(grp.toString(),
					new ModuleGroupPanel(grp, ModuleGroupPanel.ViewMode_Icons, ModuleGroupPanel.EditMode_CompositedModule, grp instanceof PureModuleGroup));
		}

		EntityChildrenListView l_children = new EntityChildrenListView(host);
		PropertyEditPanel p_child = new PropertyEditPanel();
		l_children.setPropertyEditPanel(p_child);
		
		EntityChildrenListView l_grandChildren = new EntityChildrenListView();
		PropertyEditPanel p_grandChild = new PropertyEditPanel();
		l_grandChildren.setPropertyEditPanel(p_grandChild);
		// Selecting a child in l_children fills l_grandChildren, which is also the list the module
		// view keeps in sync with its current frame.
		l_children.setGrandChildrenView(l_grandChildren);
	
		
		CompositedModuleView moduleView = new CompositedModuleView();
		moduleView.setMinimumSize(new Dimension(320, 320));
		moduleView.setChildrenListView(l_grandChildren);
		
		// The view's valueChanged accepts either an AnimatedModule or a ModuleSequence and ignores
		// any other selected value.
		l_children.getListComponent().addListSelectionListener(moduleView);
		l_grandChildren.getListComponent().addListSelectionListener(moduleView);

		mSplitPane_GrandChildren = new JSplitPane(JSplitPane.VERTICAL_SPLIT, p_grandChild, l_grandChildren);
		mSplitPane_GrandChildren.setResizeWeight(0);
		mSplitPane_GrandChildren.setDividerSize(2);
		// With a height of 900, this divider sits at 300 and the editor divider below at 600.
		mSplitPane_GrandChildren.setDividerLocation(height.intValue() / 3);
		
		mSplitPane_View = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, moduleView,
				mSplitPane_GrandChildren);
		// Resize weight 1 gives extra space to the left or top component, here the module view;
		// weight 0 gives it to the lists.
		mSplitPane_View.setResizeWeight(1);
		mSplitPane_View.setDividerSize(2);
		// With a width of 1000, this divider sits at 400 and the main divider at 666, because
		// integer division truncates.
		mSplitPane_View.setDividerLocation(width.intValue() * 2 / 5);

		mSplitPane_Editor = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mSplitPane_View, mTabbedPanel);
		mSplitPane_Editor.setResizeWeight(1);
		mSplitPane_Editor.setDividerSize(2);
		mSplitPane_Editor.setDividerLocation(height.intValue() * 2 / 3);
		
		mSplitPane_Children = new JSplitPane(JSplitPane.VERTICAL_SPLIT, p_child, l_children);
		mSplitPane_Children.setResizeWeight(0);
		mSplitPane_Children.setDividerSize(2);
		// The child property panel gets a fixed 60-pixel strip, and weight 0 lets the children
		// list take any growth.
		mSplitPane_Children.setDividerLocation(60);

		mSplitPane_Main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mSplitPane_Editor, mSplitPane_Children);
		mSplitPane_Main.setResizeWeight(1);
		mSplitPane_Main.setDividerSize(2);
		mSplitPane_Main.setDividerLocation(width.intValue() * 2 / 3);
		
		setLayout(new BorderLayout());
		add(mSplitPane_Main, BorderLayout.CENTER);
    }


}
