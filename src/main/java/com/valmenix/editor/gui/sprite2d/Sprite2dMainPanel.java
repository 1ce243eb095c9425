/*
 * Top-level editor for a sprite2d file, with a tree panel on the left and a content panel on the
 * right that can be swapped. Descendant components find it by walking up the parent chain. The
 * FileEditor methods take their title and modified state from the file, and saving writes the file
 * through the XML writer.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.gui.FileEditor;
import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.io.editor.FileCache;
import com.valmenix.io.editor.Sprite2dXmlFileWriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

public class Sprite2dMainPanel extends JPanel implements FileEditor {
	static Logger logger = Logger.getLogger(Sprite2dMainPanel.class);

	Sprite2dFile mSprite2dFile;
	Sprite2dTreePanel mTreePanel;
	PropertyEditPanel mTreeNodePropertyPanel;
	JComponent mCurrentContentPanel;
	JComponent mVoidContentPanel;
	JSplitPane mSplitPane;

	public Sprite2dMainPanel(Sprite2dFile sprite2dFile) {
		super();

		// This placeholder fills the right side whenever no content panel is set.
		mVoidContentPanel = new JButton("Hello !");

		mSprite2dFile = sprite2dFile;
		mTreePanel = new Sprite2dTreePanel(sprite2dFile);
		mCurrentContentPanel = mVoidContentPanel;

		mSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mTreePanel, mCurrentContentPanel);
		mSplitPane.setPreferredSize(new Dimension(680, 500));
		mSplitPane.setDividerLocation(200);
		mSplitPane.setDividerSize(5);
		mSplitPane.setResizeWeight(0.0);

		this.setLayout(new BorderLayout());
		this.add(mSplitPane, BorderLayout.CENTER);
	}

	public Sprite2dFile getSprite2dFile() {
		return mSprite2dFile;
	}

	/**
	 * Walks up from the given component through its parents and returns the first
	 * Sprite2dMainPanel, or null if there is none above it.
	 */
	static public Sprite2dMainPanel getMainPanel(JComponent currentComponent) {
		Container container = currentComponent;
		while (container != null) {
			if (container instanceof Sprite2dMainPanel) {
				return (Sprite2dMainPanel)container;
			}
			container = container.getParent();
		}

		return null;
	}

	public void changeContentPanel(JComponent contentPanel) {
		// The current right component is removed first, then replaced; a null argument restores
		// the placeholder.
		mSplitPane.remove(mSplitPane.getRightComponent());
		if (contentPanel != null) {
			mSplitPane.setRightComponent(contentPanel);
		} else {
			mSplitPane.setRightComponent(mVoidContentPanel);
		}

		mSplitPane.updateUI();
	}

	// for FileEditor
	public String getTitle() {
		return mSprite2dFile.getName();
	}

	public boolean isFileModified() {
		return mSprite2dFile.isModified();
	}

	public boolean isFileNew() {
		// A file with no host filename has never been saved.
		return (mSprite2dFile.getHostFilename() == null);
	}

	public boolean onSaveFile(String absoluteFilename) {
		String saveFilename = absoluteFilename;
		// A null filename means save over the file's existing host filename.
		if (saveFilename == null) {
			logger.assertLog(!isFileNew(), "What is the filename?!");
			saveFilename = mSprite2dFile.getHostFilename();
		}

		Sprite2dXmlFileWriter writer = new Sprite2dXmlFileWriter();
		// When writing fails, the method returns false and leaves the modified flag unchanged.
		if (! writer.writeToFile(mSprite2dFile, saveFilename))
			return false;

		mSprite2dFile.setModified(false);
		// The file is registered in the cache under its host filename.
		FileCache.registerLoadedFileAsset(mSprite2dFile.getHostFilename(), mSprite2dFile);
		return true;
	}

	public Component getComponent() {
		return this;
	};
}
