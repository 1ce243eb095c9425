/*
 * A dialog owned by the level view's top frame that lists a define file's actor templates in a
 * single-selection list whose items wrap into rows. The list sits in a tab beside two more tabs
 * that hold empty panels, and all tabs are placed on the left. Releasing the left mouse button on
 * the list hands the selected template to LevelMainView.startCreatingNewActor. Key presses on the
 * dialog or on the list are forwarded to the same view. The list control is created once in the
 * constructor, and setDefinefile only swaps its data and rebuilds the tabs.
 */
package com.valmenix.editor.gui.level;

import com.valmenix.editor.level.define.ActorTemplate;
import com.valmenix.editor.level.define.DefineFile;
import com.valmenix.util.GuiUtil;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DefineFileSetupDialog
extends JDialog
implements FocusListener, KeyListener, ListSelectionListener, MouseListener
{
	LevelMainView		mLevelMainView;
	JTabbedPane			mTabbedPanel;
	/**
	 * Created once and kept across setDefinefile calls, so its mouse and key listeners are
	 * registered only once.
	 */
	JList				mTemplatesListControl;
	//-------------------------------------------------------------------------------------------------------------------
	public DefineFileSetupDialog(LevelMainView levelMainView)
	{
		super(GuiUtil.getTopFrame(levelMainView));
		
		setTitle("Define File Setup ...");
		setLevelMainView(levelMainView);
		
		setMinimumSize(new Dimension(250, 200));
		
		setFocusable(true);
		addFocusListener(this);
		addKeyListener(this);
		
		mTabbedPanel = new JTabbedPane();
		mTabbedPanel.setTabPlacement(JTabbedPane.LEFT);
		add(mTabbedPanel);
		
		mTemplatesListControl = new JList();
		// Items flow across a row, then wrap onto the next row.
		mTemplatesListControl.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		mTemplatesListControl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The dialog handles mouse releases on this list. Because the list is also a key source,
		// presses made while the list has focus reach keyPressed too.
		mTemplatesListControl.addMouseListener(this);
		mTemplatesListControl.addKeyListener(this);
	}
	//-------------------------------------------------------------------------------------------------------------------
	public void setLevelMainView(LevelMainView levelMainView)
	{
		mLevelMainView = levelMainView;
	}

	public void setDefinefile(DefineFile definefile)
	{
		// Tabs are cleared first. A null file leaves the dialog with no tabs, while the list keeps
		// whatever data it last held.
		mTabbedPanel.removeAll();
		
		if (definefile != null)
		{
			// The template set's children are given to the list as a Vector, and the default
			// renderer shows each one through its toString.
			Vector	data		= definefile.getActorTemplateSet().getChildren();
			mTemplatesListControl.setListData(data);
			// Each call wraps the same list in a fresh scroll pane, and Swing moves the list out
			// of its previous parent when this happens.
			mTabbedPanel.add("Templates", new JScrollPane(mTemplatesListControl));
			mTabbedPanel.add("Item Lists", new JScrollPane(new JPanel()));
			mTabbedPanel.add("Parameters", new JScrollPane(new JPanel()));
		}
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
		// Every key code falls to the default branch, so each press reaches the level main view.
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
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
	}
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public void mousePressed(MouseEvent e)
	{
	}
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Only releases on the template list with the left button are handled, and the current
		// selection is read at that moment. With nothing selected, getSelectedValue returns null
		// and that null is passed on.
		if (e.getSource() == mTemplatesListControl)
		{
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				ActorTemplate	selectedItem;
				// The cast relies on the list holding the ActorTemplate children set in
				// setDefinefile.
				selectedItem = (ActorTemplate)((JList)e.getSource()).getSelectedValue();
				
				// Tells level main view that we are going to create a new actor of that selected type.
				mLevelMainView.startCreatingNewActor(selectedItem);
			}
			
		}
	}
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public void mouseEntered(MouseEvent e)
	{
	}
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public void mouseExited(MouseEvent e)
	{
	}
}
