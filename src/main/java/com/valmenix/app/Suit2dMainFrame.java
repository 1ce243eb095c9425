/*
 * Builds the editor's main window: a File menu and toolbars whose shared actions create, open,
 * save and close documents, each shown as one tab in a tabbed pane. Every tab holds a FileEditor
 * bound to one file asset (a LevelFile or Sprite2dFile), and two hashtables keep that binding in
 * both directions. Save, save-as and close all act on the selected tab. Closing everything loops
 * over onClose until no tab is left, and onClose may call onSave, which may call onSaveAs, so a
 * cancel in any dialog stops the whole chain.
 */
package com.valmenix.app;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.gui.FileEditor;
import com.valmenix.editor.gui.level.LevelMainPanel;
import com.valmenix.editor.gui.sprite2d.Sprite2dMainPanel;
import com.valmenix.editor.level.LevelFile;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.io.editor.FileCache;
import com.valmenix.util.FileUtil;
import com.valmenix.util.GuiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/**
 * <ul>
 * The main frame(window) of the tool Suit2d.
 * 
 */

public class Suit2dMainFrame extends JFrame {
	static Logger logger = Logger.getLogger(Suit2dMainFrame.class);
	JToolBar mToolBar;
	/**
	 * Each tab component comes from a FileEditor; save and close cast it back to FileEditor.
	 */
	JTabbedPane mTabbedPanel;
	/**
	 * Same object as this; the inner action classes pass it as the parent of dialogs and the file
	 * chooser.
	 */
	Suit2dMainFrame mThisMainFrame;

	/**
	 * Asset-to-editor lookup; the open action uses it to find the tab of an already loaded asset.
	 */
	Hashtable<Object, FileEditor> mFileAsset2FileEditorTable;
	/**
	 * Inverse of the table above; both must change together through the add and remove methods
	 * below, or lookups in one direction go stale.
	 */
	Hashtable<FileEditor, Object> mFileEditor2FileAssetTable;
	
	public Suit2dMainFrame() {
		super("Suited Editor");
		mFileAsset2FileEditorTable = new Hashtable<Object, FileEditor>();
		mFileEditor2FileAssetTable = new Hashtable<FileEditor, Object>();
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// 1. Create toolbar and menu bars.
		Action newSpriteAction = new NewFileAction(ResourceManager.getIcon("new"), FileType_Sprite2dModel);
		// Both New actions share the "new" icon; only the file type, and so the label from
		// getNewCommandString, differs.
		Action newLevelAction = new NewFileAction(ResourceManager.getIcon("new"), FileType_Level2d);
		Action openAction = new OpenFileAction(ResourceManager.getIcon("open"));
		Action saveAction = new SaveFileAction(ResourceManager.getIcon("save"));
		// Save As has no icon and is added only to the menu, not to a toolbar.
		Action saveAsAction = new SaveFileAsAction(null);
		Action closeAction = new CloseFileAction(ResourceManager.getIcon("close"));
		
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);
		fileMenu.add(newSpriteAction);
		fileMenu.add(newLevelAction);
		fileMenu.addSeparator();
		fileMenu.add(openAction);
		fileMenu.addSeparator();
		fileMenu.add(saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.addSeparator();
		fileMenu.add(closeAction);
		
		setJMenuBar(menuBar);
		
		mToolBar = new JToolBar();
		mToolBar.setFloatable(false);
		mToolBar.setRollover(true);
		// The toolbars reuse the menu's Action objects, so a button and its menu item run the same
		// actionPerformed.
		mToolBar.add(newSpriteAction);
		mToolBar.add(newLevelAction);
		mToolBar.add(openAction);
		mToolBar.add(saveAction);
		mToolBar.addSeparator();
		
		
		// Kept apart from mToolBar so the close button sits at the right edge through
		// BorderLayout.EAST.
		JToolBar closeToolBar = new JToolBar();
		closeToolBar.setFloatable(false);
		closeToolBar.setRollover(true);
		closeToolBar.add(closeAction);
		
		JPanel toolBarPanel = new JPanel();
		toolBarPanel.setLayout(new BorderLayout());
		toolBarPanel.add(mToolBar, BorderLayout.CENTER);
		toolBarPanel.add(closeToolBar, BorderLayout.EAST);
		contentPane.add(toolBarPanel, BorderLayout.NORTH);
		
		// 2.Create Tabbed Panel.
		mTabbedPanel = new JTabbedPane();
		// Mainly sets the frame size that pack() computes in Suit2d.
		mTabbedPanel.setPreferredSize(new Dimension(800, 600));
		contentPane.add(mTabbedPanel, BorderLayout.CENTER);

		//Assign this to mThisMainFrame(used by inner/anonymous class).
		mThisMainFrame = this;
	}

	/**
	 * Records one binding in both tables; Hashtable rejects null, so neither argument may be null.
	 */
	void addFileAssetFileEditorPair(Object fileAsset, FileEditor fileEditor) {
		mFileAsset2FileEditorTable.put(fileAsset, fileEditor);
		mFileEditor2FileAssetTable.put(fileEditor, fileAsset);
	}
	
	void removeFileAssetFileEditorPair(Object fileAsset_, FileEditor fileEditor_) {
		// Either argument may be null; the missing side is looked up from the other. E.g. onClose
		// passes (null, editor): fileEditor stays that editor, fileAsset becomes the asset stored
		// for it, and both entries are then removed.
		FileEditor fileEditor = (fileAsset_ == null) ? fileEditor_ : mFileAsset2FileEditorTable.get(fileAsset_);
		Object fileAsset = (fileEditor_ == null) ? fileAsset_ : mFileEditor2FileAssetTable.get(fileEditor_);
		
		fileAsset_ = (fileAsset_ == null) ? fileAsset : fileAsset_;
		fileEditor_ = (fileEditor_ == null) ? fileEditor : fileEditor_;
		
		// These checks only log when the given pair disagrees with the tables; they do not stop
		// the removal.
		logger.assertLog(fileEditor==fileEditor_ && fileAsset==fileAsset_, "Pair not matched.");
		logger.assertLog((fileAsset_ != null) == (fileEditor_ != null), "?");
		
		// Guards the removes, since Hashtable.remove throws on a null key, e.g. when the editor
		// was never registered.
		if (fileAsset_ != null && fileEditor_ != null) {
			mFileAsset2FileEditorTable.remove(fileAsset_);
			mFileEditor2FileAssetTable.remove(fileEditor_);
		}
	}
	
	void createFileEditor(Object fileAsset) {
		//1. Create FileEditor
    	FileEditor fileEditor = null;
    	String title = null;
    	// Only LevelFile and Sprite2dFile get an editor; any other asset leaves fileEditor null
    	// and nothing is added.
    	if (fileAsset instanceof LevelFile) {
    		LevelFile levelFile = (LevelFile) fileAsset;
    		fileEditor = new LevelMainPanel(levelFile);
    		title = levelFile.getName();
    	} else if (fileAsset instanceof Sprite2dFile) {
    		Sprite2dFile sprite2dFile = (Sprite2dFile) fileAsset;
    		fileEditor = new Sprite2dMainPanel(sprite2dFile);
    		title = sprite2dFile.getName();
    	}
    	
    	//2. Add FileEditor to tabbed panel.
    	if (fileEditor != null) {
    		// The tab title is the asset's name at creation; onSaveAs later replaces it with the
    		// editor's title.
    		mTabbedPanel.add(title, fileEditor.getComponent());
    		mTabbedPanel.setSelectedComponent(fileEditor.getComponent());
    	
    		//3. Add asset/editor pair to table.
    		addFileAssetFileEditorPair(fileAsset, fileEditor);
    	}
	}
	
    public boolean closeAllFileEditors() {
        // Each pass closes the selected tab; onClose removes it, so the loop ends when no tab is
        // selected (index -1). The first cancel returns false and leaves the remaining tabs open.
        while (true) {
        	if (mTabbedPanel.getSelectedIndex() < 0)
        		return true;
        	
        	if (! onClose())
        		return false; //"Cancel" button selected in some message dialog.
        }
    }

    /**
     * File type codes passed to NewFileAction; getNewCommandString turns them into menu labels,
     * and any other code gives "New ...".
     */
    static final int FileType_Sprite2dModel = 0;
    static final int FileType_Level2d = 1;
    static String getNewCommandString(int newFileType) {
    	String newCommand = null;
    	switch(newFileType) {
    	case FileType_Sprite2dModel:
    		newCommand = "New Sprite 2d";
    		break;
    	case FileType_Level2d:
    		newCommand = "New Level 2d";
    		break;
    	default:
    		newCommand = "New ...";
    		break;
    	}
    	return newCommand;
    }
    
    class NewFileAction extends AbstractAction {
    	/**
    	 * Default type, replaced by the two-argument constructor.
    	 */
    	int mFileType = FileType_Sprite2dModel;

        public NewFileAction(Icon icon) {
            this(icon, FileType_Sprite2dModel);
        }

        public NewFileAction(Icon icon, int fileType) {
            super(getNewCommandString(fileType), icon);
            mFileType = fileType;
        }

        public void actionPerformed(ActionEvent ev) {
        	// Each New makes a fresh, unsaved asset and opens it in a new tab.
        	switch (mFileType) {
        	case FileType_Sprite2dModel: {
        		Sprite2dFile sprite2dFile = new Sprite2dFile();
        		createFileEditor(sprite2dFile);
            	break;
        	}
        	case FileType_Level2d: {
        		LevelFile levelFile = new LevelFile();
        		createFileEditor(levelFile);
            	break;
        	}
        	default:
        		logger.error("Unknown file type.");
        		break;
        	}
        }
    }
    
    class OpenFileAction extends AbstractAction {

        public OpenFileAction(Icon icon) {
            super("Open ...", icon);
        }

        public void actionPerformed(ActionEvent ev) {
        	// The chooser offers both editor extensions; a null result is treated as no selection.
        	String filename = GuiUtil.popupFileChooser(mThisMainFrame, "Open ...", 
        			    true, new String[] {
        					Sprite2dFile.getFileExtension(),
        					LevelFile.getFileExtension()
        				},
        				"Editor Files", null);
        	
        	if (filename != null) {
        		// Find file asset. If found, simply select the file editor. Otherwise, create both.
        		Object loadedFileAsset = FileCache.getLoadedFileAsset(filename);
        		if (loadedFileAsset != null) {
        			FileEditor fileEditor = mFileAsset2FileEditorTable.get(loadedFileAsset);
        			if (fileEditor != null) {
	    	    		Component editorComponent = fileEditor.getComponent();
	    	    		logger.assertLog(editorComponent != null, "component should not be null.");
	    	    		mTabbedPanel.setSelectedComponent(editorComponent);
        			} else {
        				createFileEditor(loadedFileAsset);
	    	    	}
        		} else {
        			// Open file first.
        			String extension = FileUtil.getFilenameExt(filename);
        			Object fileAsset = null;
        			// The match ignores case, e.g. "Map.XLEVEL" opens as a level; every other
        			// extension is loaded as a Sprite2dFile.
        			if (extension.toLowerCase().equals("xlevel")) {
        				LevelFile levelFile = FileCache.getLevelFile(filename);
        				levelFile.setModified(false);
        				fileAsset = levelFile;
        			} else {
        				Sprite2dFile sprite2dFile = FileCache.getSprite2dFile(filename);
        				sprite2dFile.setModified(false);
        				fileAsset = sprite2dFile;
        			}
    	    		createFileEditor(fileAsset);
        		}
        	}
        }
    }

    class SaveFileAction extends AbstractAction {
        public SaveFileAction(Icon icon) {
            super("Save ...", icon);
        }

        public void actionPerformed(ActionEvent ev) {
        	onSave();
        }
    }
    
    /**
     * @return true for successfully-done; false for canceling or a failed save.
     */
    public boolean onSave() {
    	// Acts on the selected tab; with no tab open there is nothing to save and true is
    	// returned.
    	int index = mTabbedPanel.getSelectedIndex();
    	if (index >= 0) {
    		// The cast works only when an editor's getComponent returns the editor itself.
    		FileEditor fileEditor = (FileEditor) mTabbedPanel.getComponentAt(index);
    		// A new file has no name yet, so it goes through the save-as dialog instead.
    		if (fileEditor.isFileNew()) {
    			//it's a new file, do "Save-As".
    			return onSaveAs();
    		} else {
        		return fileEditor.onSaveFile(null);
    		}
    	}
    	
    	return true;
    }

    class SaveFileAsAction extends AbstractAction {
        public SaveFileAsAction(Icon icon) {
            super("Save As ...", icon);
        }

        public void actionPerformed(ActionEvent ev) {
        	onSaveAs();
        }
    }

    /**
     * @return true for successfully-done; false for canceling or a failed save.
     */
    public boolean onSaveAs() {
    	int index = mTabbedPanel.getSelectedIndex();
    	if (index >= 0) {
    		FileEditor fileEditor = (FileEditor) mTabbedPanel.getComponentAt(index);
    		// The asset decides the default name and the extension filter; any asset that is not a
    		// Sprite2dFile is offered the level extension.
    		Object fileAsset = mFileEditor2FileAssetTable.get(fileEditor);
    		
    		//1. Get file name.
    		while (true) {
    			String defaultFilename = "?";
    			if (fileAsset instanceof EntityObject)
    				defaultFilename = ((EntityObject) fileAsset).getHostFilename();
	    		String filename = GuiUtil.popupFileChooser(mThisMainFrame, "Save As ...", 
				    		false, 
				    		(fileAsset instanceof Sprite2dFile)
				    			? Sprite2dFile.getFileExtension()
				    			: LevelFile.getFileExtension(),
				    		(fileAsset instanceof Sprite2dFile)
				    			? "Sprite2d File"
				    			: "Level File",
				    		defaultFilename);
	    		// Returning false lets onClose and closeAllFileEditors stop the close.
	    		if (filename == null) {
	    			return false;
	    		}
	
	            // 2.If a file with the same name already exists, ask
	            // the user if it should be overwritten.
	            File file = FileUtil.getFile(filename);
	            if (! file.exists()) {
	            	//Avail.
	            	if (! fileEditor.onSaveFile(filename))
	            		return false;
	        		// Retitles the tab, since saving under a new name may change the editor's
	        		// title.
	        		mTabbedPanel.setTitleAt(index, fileEditor.getTitle());
	        		break;
	            } else {
		            Object[] options = { "Yes",
											 "No" };
		            // The default button is "No" (options[1]), so an accidental Enter does not
		            // overwrite.
		            int res = JOptionPane.showOptionDialog(mThisMainFrame,
		                    "File already exists, override it?", "?",
		                    JOptionPane.YES_NO_OPTION,
		                    JOptionPane.QUESTION_MESSAGE, null, options,
		                    options[1]);
		            // Any other answer, including closing the dialog, falls through and repeats
		            // the loop.
		            if (res == JOptionPane.YES_OPTION) {
			        	if (! fileEditor.onSaveFile(filename))
			        		return false;
		        		mTabbedPanel.setTitleAt(index, fileEditor.getTitle());
		            	break;
		            }
		            // else ask again ...
	            }
    		} //endwhile
    	}
    	
    	return true;
    }
    
    class CloseFileAction extends AbstractAction {
        public CloseFileAction(Icon icon) {
            super("Close", icon);
        }

        public void actionPerformed(ActionEvent ev) {
        	onClose();
        }
    }

    /**
     * @return true for successfully-done; false for canceling.
     */
    public boolean onClose() {
    	int index = mTabbedPanel.getSelectedIndex();
    	if (index >= 0) {
    		FileEditor fileEditor = (FileEditor) mTabbedPanel.getComponentAt(index);
    		Object fileAsset = mFileEditor2FileAssetTable.get(fileEditor); // For message dialog only.
    		String assetName = "?";
    		if (fileAsset instanceof EntityObject)
    			assetName = ((EntityObject) fileAsset).getName();
    		
    		// Unmodified editors close without a prompt.
    		if (fileEditor.isFileModified()) {
    			Object[] options = { "Yes",
						 "No",
						 "Cancel"};
		            // The default button is Cancel. Yes saves first and aborts the close if saving
		            // is cancelled or fails; No drops the changes; anything else, including
		            // closing the dialog, cancels.
		            int res = JOptionPane.showOptionDialog(mThisMainFrame,
		                    "File changed, save it?", assetName,
		                    JOptionPane.YES_NO_CANCEL_OPTION,
		                    JOptionPane.QUESTION_MESSAGE, null, options,
		                    options[2]);
		            if (res == JOptionPane.YES_OPTION) {
		            	if (! onSave())
		            		return false; //"Cancel" button selected in Save-As message dialog, or the save failed.
		            } else if (res != JOptionPane.NO_OPTION) {
		            	return false; //"Cancel" selected or the dialog closed.
		            }
    		}
    		
        	// Removing the tab moves the selection to another tab or to -1, which is what ends the
        	// loop in closeAllFileEditors.
        	mTabbedPanel.remove(index);
        	
        	// Remove pair from lookup table.
        	removeFileAssetFileEditorPair(null, fileEditor);
    	}
    	
    	return true;
    }

}
