/*
 * Shows a module group either as a bird view or as an icon grid inside a scroll pane, with an
 * optional bottom toolbar whose two actions switch between them. setViewMode removes the current
 * view and builds the new one. The bird view is made read-only unless the edit mode is
 * EditMode_ImageModule, and it receives the children list view. The edit mode is fixed at
 * construction.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.model.sprite2d.ModuleGroup;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

public class ModuleGroupPanel extends JPanel {
	static Logger logger = Logger.getLogger(ModuleGroupPanel.class);
	public static final String ViewMode_Bird = "bird";
	public static final String ViewMode_Icons = "icons";
	public static final String ViewMode_List = "list"; // Not implemented yet!!!
	public static final int EditMode_ImageModule = 0;
	public static final int EditMode_CompositedModule = 1;
	public static final int EditMode_AnimModule = 2;
	
	/**
	 * The action name becomes the toolbar button text, and the action calls the outer panel's
	 * setViewMode.
	 */
	class SwitchToBirdView extends AbstractAction {
		public SwitchToBirdView() {
			super("Bird View");
		}
		public void actionPerformed(ActionEvent evt) {
			setViewMode(ViewMode_Bird);
		}
	}
	
	class SwitchToIconsView extends AbstractAction {
		public SwitchToIconsView() {
			super("Icons View");
		}
		public void actionPerformed(ActionEvent evt) {
			setViewMode(ViewMode_Icons);
		}
	}
	
	ModuleGroup mModuleGroup;
	String mViewMode;
	/**
	 * Only decides whether a new bird view is read-only.
	 */
	int mEditMode;
	/**
	 * The view itself, not the scroll pane that wraps it in icons mode.
	 */
	JComponent mRealView;
	EntityChildrenListView mChildrenListView;
	

	public ModuleGroupPanel(ModuleGroup moduleGroup, String viewMode, int editMode, boolean toolbar) {
		mModuleGroup = moduleGroup;
		
		setLayout(new BorderLayout());
		
		if (toolbar) {
			createToolbarPanel();
		}

		// Must be set before setViewMode, because building the bird view reads it.
		mEditMode = editMode;
		setViewMode(viewMode);
	}
	
	public void setChildrenListView(EntityChildrenListView view) {
		mChildrenListView = view;
		if (mChildrenListView != null) {
			// The link reaches only a bird view; setViewMode calls this again after building one,
			// so the link survives switching modes.
			if (mRealView != null && mRealView instanceof ModuleGroupView_Bird) {
				((ModuleGroupView_Bird)mRealView).setChildrenListView(mChildrenListView);
			}
		}
	}
	
	public void setViewMode(String viewMode) {
		// Asking for the current mode does nothing, so a repeated toolbar click does not rebuild
		// the view.
		if (mViewMode != null && mViewMode.equals(viewMode)) {
			return;			
		}
		
		if (mRealView != null) {
			if (mRealView instanceof ModuleGroupView_Bird) {
				remove(mRealView);
			} else {
				// the icons view sits inside a scroll pane
				remove(mRealView.getParent().getParent());
			}
		}
		
		JComponent newView;
		if (viewMode.equals(ViewMode_Bird)) {
			mViewMode = ViewMode_Bird;
			// Bird mode requires the group to be a PureModuleGroup; any other type fails this
			// cast.
			mRealView = new ModuleGroupView_Bird((PureModuleGroup)mModuleGroup);
			((ModuleGroupView_Bird)mRealView).setReadOnly(mEditMode!=EditMode_ImageModule);
			setChildrenListView(mChildrenListView);
			newView = mRealView;
		} else if (viewMode.equals(ViewMode_Icons)) {
			mViewMode = ViewMode_Icons;
			mRealView = new ModuleGroupView_Icons(mModuleGroup);
			newView = new JScrollPane(mRealView);
		} else {
			logger.error("Unkonwn mode: " + viewMode);
			mViewMode = null; // the old view is gone; switching back builds it again
			return;
		}
		
		add(newView, BorderLayout.CENTER);
		// Needed after replacing the centre component so the panel shows the new view.
		updateUI();
	}
	
	void createToolbarPanel() {
		JToolBar toolbar = new JToolBar();
		add(toolbar, BorderLayout.SOUTH);
		
		toolbar.setBorderPainted(true);
		toolbar.setRollover(true);
		toolbar.setFloatable(false);
		toolbar.add(new SwitchToIconsView());
		toolbar.add(new SwitchToBirdView());
		toolbar.addSeparator();
	}
}
