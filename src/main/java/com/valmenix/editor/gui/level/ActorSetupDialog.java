/*
 * A dialog owned by the level view's top frame that shows an actor as tabs. One tab holds the
 * actor and one more holds each of its appearances, and each tab is a PropertyEditPanel bound to
 * that object. setActor rebuilds the tabs on every call. It carries over the size of the first tab
 * and the selected tab index, so a new actor opens at the same size and on the same tab where
 * possible. Key presses on the dialog are forwarded to the LevelMainView given at construction.
 */
package com.valmenix.editor.gui.level;

import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.level.Actor;
import com.valmenix.editor.level.Appearance;
import com.valmenix.util.GuiUtil;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class ActorSetupDialog
extends JDialog
implements FocusListener, KeyListener
{
	JTabbedPane	mTabbedPanel;
	//-------------------------------------------------------------------------------------------------------------------
	LevelMainView	mLevelMainView;
	//-------------------------------------------------------------------------------------------------------------------
	Dimension _lastDim = new Dimension(200, 300);

	//-------------------------------------------------------------------------------------------------------------------
	public ActorSetupDialog(LevelMainView levelMainView)
	{
		super(GuiUtil.getTopFrame(levelMainView));
		
		setLevelMainView(levelMainView);

		setMinimumSize(_lastDim);

		setFocusable(true);
		addFocusListener(this);
		addKeyListener(this);
		
		mTabbedPanel = new JTabbedPane();
		add(mTabbedPanel);
	}
	//-------------------------------------------------------------------------------------------------------------------
	public void setLevelMainView(LevelMainView levelMainView)
	{
		mLevelMainView = levelMainView;
	}

	public void setActor(Actor actor)
	{
		Dimension lastDim;
		// The first tab's size is read before the tabs are removed, so the new panels open at the
		// size the old ones had.
		if (mTabbedPanel.getTabCount() > 0)
		{
			lastDim = mTabbedPanel.getComponentAt(0).getSize();
		}
		else
		{
			lastDim = _lastDim;
		}

		// This is -1 when there are no tabs. The check near the end skips restoring it then, and
		// also when the new actor has fewer tabs than the old one.
		int lastTabIndex = mTabbedPanel.getSelectedIndex();
		
		// the old panels stop listening to their entities
		for (int i = 0; i < mTabbedPanel.getTabCount(); i++)
			((PropertyEditPanel) mTabbedPanel.getComponentAt(i)).setDataSource(null);
		// Panels are detached from their data sources above before they are removed here.
		mTabbedPanel.removeAll();
		
		if (actor == null)
		{
			// With no actor the dialog is left empty, and the last size is kept for the next actor
			// that is shown.
			_lastDim = lastDim;
		}
		else
		{
			PropertyEditPanel	mainPanel;
			mainPanel = new PropertyEditPanel(null);
			if (lastDim != null)
				mainPanel.setPreferredSize(lastDim);
			
			// Each panel is added and the dialog packed before its data source is set.
			mTabbedPanel.add("Properties", mainPanel);
			pack();
			mainPanel.setDataSource(actor);
			
			List	appearanceList		= actor.getAppearanceList();
			int		activeTabIndex	= 0;
			for (Appearance appearance : (List<Appearance>)appearanceList)
			{
				PropertyEditPanel	pnl;
				pnl	= new PropertyEditPanel(null);
				if (lastDim != null)
					pnl.setPreferredSize(lastDim);
				
				// Only geometry appearances get a running number, counted among themselves.
				// Appearances geometry "a", other "b", geometry "c" give the tabs "[0] a", "b" and
				// "[1] c".
				if (appearance.isGeometryAppearance())
					mTabbedPanel.add("[" + activeTabIndex++ + "] " + appearance.getName(), pnl);
				else
					mTabbedPanel.add(appearance.getName(), pnl);
				
				pack();
				pnl.setDataSource(appearance);
			}		
		}
			
		if (lastTabIndex >= 0 && mTabbedPanel.getTabCount() > lastTabIndex)
			mTabbedPanel.setSelectedIndex(lastTabIndex);

		setTitle(actor == null ? "" : ("Actor #" + actor.getIndex() + ": " + actor.getName()));
	}
	//-------------------------------------------------------------------------------------------------------------------
	// MARK: Keyboard event handlers
	//-------------------------------------------------------------------------------------------------------------------
	public void keyTyped(KeyEvent e)
	{
	}
	//-------------------------------------------------------------------------------------------------------------------
	public void keyPressed(KeyEvent e)
	{
		// Every key code falls to the default branch, so each press is passed on unchanged.
		switch (e.getKeyCode())
			{
			default:
				// Pass to the level main view...
				mLevelMainView.keyPressed(e);
			}
	}
	//-------------------------------------------------------------------------------------------------------------------
	public void keyReleased(KeyEvent e)
	{
	}
	//-------------------------------------------------------------------------------------------------------------------
	// MARK: Focus event handlers
	//-------------------------------------------------------------------------------------------------------------------
	public void focusGained(FocusEvent e)
	{
	}
	//-------------------------------------------------------------------------------------------------------------------
	public void focusLost(FocusEvent e)
	{
	}
}
