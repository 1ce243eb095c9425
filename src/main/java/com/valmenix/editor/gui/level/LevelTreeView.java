/*
 * Shows a level's actors in an EntityChildrenListView and keeps that list's selection in step with
 * a LevelMainView. Selection changes made in the list are sent to the main view as a list of Actor
 * objects. Selections pushed from the main view through setListSelectedIndices are applied without
 * being sent back.
 */
package com.valmenix.editor.gui.level;

import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.level.Actor;
import com.valmenix.editor.level.LevelFile;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class LevelTreeView
extends JPanel
implements ListSelectionListener
{
	static Logger logger = Logger.getLogger(LevelTreeView.class);
	
	LevelMainView						mLevelMainView;
	EntityChildrenListView				mEntityChildrenListView;
	JTree								mTree;
	/**
	 * True only while setListSelectedIndices is changing the list, so valueChanged can tell those
	 * changes apart from the user's.
	 */
	boolean								_fromLevelMainView = false;

	public LevelTreeView(LevelFile levelFile)
	{
		mEntityChildrenListView = new EntityChildrenListView(levelFile.getActorSet(), false, true, true);
		mEntityChildrenListView.getListComponent().addListSelectionListener(this);
		setLayout(new BorderLayout());
		add(mEntityChildrenListView, BorderLayout.CENTER);
	}
	//-------------------------------------------------------------------------------------------------------------------
	public void setLevelMainView(LevelMainView levelMainView)
	{
		mLevelMainView = levelMainView;
	}
	//-------------------------------------------------------------------------------------------------------------------
	public void setListSelectedIndices(int [] selectedIndices)
	{
		// The flag is set before the change and cleared after it, because setSelectedIndices fires
		// valueChanged on this same thread before it returns.
		_fromLevelMainView = true;

		JList	list = mEntityChildrenListView.getListComponent();
		list.setSelectedIndices(selectedIndices);

		_fromLevelMainView = false;
	}

	// MARK: ListSelectionListener interface
	public void valueChanged(ListSelectionEvent e)
	{
		// Nothing is sent until setLevelMainView has been called.
		if (mLevelMainView != null)
		{
			JList	list = (JList)e.getSource();
			Object [] selectedActors = list.getSelectedValues();

			List	pickedActors = new LinkedList();
			// Each selected value is cast to Actor, so the list must hold only actors.
			for (Object actor : selectedActors)
				pickedActors.add((Actor)actor);

			if (!_fromLevelMainView)
				mLevelMainView.synchronizedWithTreeView(pickedActors);
		}
	}
}
