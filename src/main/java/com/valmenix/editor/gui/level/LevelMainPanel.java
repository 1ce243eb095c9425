/*
 * Wraps a LevelFile in an editor panel split horizontally, with a LevelTreeView on the left and a
 * LevelMainView on the right. Each view is given a reference to the other. As a FileEditor the
 * panel reports the file's name and modified flag, and treats a file with no host filename as new.
 * It saves the file through LevelXmlFileWriter.
 */
package com.valmenix.editor.gui.level;

import com.valmenix.editor.gui.FileEditor;
import com.valmenix.editor.level.LevelFile;
import com.valmenix.io.editor.FileCache;
import com.valmenix.io.editor.LevelXmlFileWriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

public class LevelMainPanel
extends JPanel
implements FileEditor
{
	static Logger logger = Logger.getLogger(LevelMainPanel.class);

	LevelFile		mLevelFile;
	LevelTreeView	mLevelTreeView;
	LevelMainView	mLevelMainView;

	public LevelMainPanel(LevelFile levelFile)
	{
		mLevelFile		= levelFile;
		mLevelMainView				= new LevelMainView(levelFile);
		mLevelTreeView				= new LevelTreeView(levelFile);
		// The two views are linked both ways before either is shown.
		mLevelMainView.setLevelTreeView(mLevelTreeView);
		mLevelTreeView.setLevelMainView(mLevelMainView);

		JSplitPane	levelHierarchiesPanel;
		levelHierarchiesPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mLevelTreeView, mLevelMainView);
		levelHierarchiesPanel.setPreferredSize(new Dimension(680, 500));
		// The divider starts 200 pixels from the left, and a resize weight of 0 gives all extra
		// width to the main view.
		levelHierarchiesPanel.setDividerLocation(200);
		levelHierarchiesPanel.setDividerSize(5);
		levelHierarchiesPanel.setResizeWeight(0.0);
		setLayout(new BorderLayout());
		add(levelHierarchiesPanel, BorderLayout.CENTER);
	}

	//-------------------------------------------------------------------------------------------------------------------
	// MARK: FileEditor interface
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public String getTitle()
	{
		return mLevelFile.getName();
	}
	@Override
	public boolean isFileModified()
	{
		return mLevelFile.isModified();
	}
	@Override
	public boolean isFileNew()
	{
		return mLevelFile.getHostFilename() == null;
	}
	@Override
	public boolean onSaveFile(String filename)
	{
		// A null filename means the file is saved under its existing host filename. The assert
		// logs an error when there is none.
		if (filename == null)
		{
			logger.assertLog(!isFileNew(), "What is the filename?!");
			filename = mLevelFile.getHostFilename();
		}
		
		LevelXmlFileWriter	xmlhandler;
		xmlhandler = new LevelXmlFileWriter();
		// If the write fails, the file stays marked modified and is not registered in the cache.
		if (!xmlhandler.writeToFile(mLevelFile, filename))
			return false;
		mLevelFile.setModified(false);
		// The cache key is the file's host filename as it stands after the write, not the filename
		// argument.
		FileCache.registerLoadedFileAsset(mLevelFile.getHostFilename(), mLevelFile);
		return true;
	}
	@Override
	public Component getComponent()
	{
		return this;
	}
}
