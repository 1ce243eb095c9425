/*
 * Exercises the sprite editor's main frame and the sprite file reader and writer. Menu items are
 * clicked directly, save methods are called and their results and the modified flag checked, and
 * loaded files are searched by slash-separated node paths. Each test copies the resource data into
 * a JUnit temporary folder and loads it through FileCache, so written files stay in that folder.
 * Calls that open modal dialogs come after answerDialogs, whose daemon thread waits for each new
 * dialog and answers it on the event thread while the test thread is blocked in the call.
 */
package com.valmenix.app;

import com.valmenix.editor.gui.level.LevelMainPanel;
import com.valmenix.editor.model.sprite2d.AnimatedModule;
import com.valmenix.editor.model.sprite2d.ModulePart;
import com.valmenix.editor.model.sprite2d.ModuleSequence;
import com.valmenix.editor.model.sprite2d.PureModule;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.editor.model.sprite2d.Tiled2dLayer;
import com.valmenix.editor.model.sprite2d.Tiled2dLayerCell;
import com.valmenix.editor.model.sprite2d.Tiled2dModule;
import com.valmenix.editor.model.sprite2d.Tiled2dPalette;
import com.valmenix.io.editor.FileCache;
import com.valmenix.io.editor.Sprite2dXmlFileWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sprite editor's jobs, through Suit2dMainFrame as the program builds it.
 */
public class TestSuit2dMainFrame {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * JUnit 4 builds a new test instance for each test method, so each test starts with its own
	 * frame.
	 */
	Suit2dMainFrame mMainFrame = new Suit2dMainFrame();

	/** Copies the shipped test data into a fresh folder, so that each test loads its own files. */
	File copyTestData(String name) throws Exception {
		// All four files are copied whatever name is asked for, and REPLACE_EXISTING lets a second
		// call in one test copy over the first.
		for (String data : new String[] {"tiles.png", "sample.xSprite2d", "anim.xml", "map.xml"})
			Files.copy(getClass().getResourceAsStream("/" + data), new File(mFolder.getRoot(), data).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return new File(mFolder.getRoot(), name);
	}

	/**
	 * Depth-first search: returns the component itself when it matches, otherwise the first match
	 * among its children in order, or null.
	 */
	static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component))
			return type.cast(component);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * CANCEL is compared by equals with the constant first; CLOSE, being null, is only given for
	 * dialogs without a file chooser, where the answer is not read.
	 */
	static final String CLOSE = null, CANCEL = "";

	/**
	 * Answers the dialogs that the next calls open, in turn: a file chooser takes a filename or CANCEL,
	 * an option dialog is closed by its window (CLOSE). Windows already open, such as another test's, are left alone.
	 */
	static void answerDialogs(final String... answers) {
		// Windows open before this call go into the answered set up front, so only dialogs that
		// appear afterwards get answers.
		Set<Window> answered = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		Thread thread = new Thread(() -> {
			for (String answer : answers) {
				JDialog dialog = null;
				// Polls up to 400 times, sleeping 50 ms after each scan, about 20 seconds per
				// dialog; if none appears, the remaining answers are dropped.
				for (int wait = 0; wait < 400 && dialog == null; wait++) {
					for (Window window : Window.getWindows())
						if (window instanceof JDialog && window.isShowing() && !answered.contains(window))
							dialog = (JDialog) window;
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
				if (dialog == null)
					return;
				// Marking the dialog answered keeps the next answer from going to this one while
				// it is still closing.
				answered.add(dialog);
				JDialog shown = dialog;
				JFileChooser chooser = find(dialog, JFileChooser.class);
				// Swing components are touched only on the event thread; a modal dialog's own
				// event loop runs this while the test thread waits in the call that opened it.
				SwingUtilities.invokeLater(() -> {
					if (chooser == null) {
						shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
					} else if (CANCEL.equals(answer)) {
						chooser.cancelSelection();
					} else {
						chooser.setSelectedFile(new File(answer));
						chooser.approveSelection();
					}
				});
			}
		});
		// A daemon thread still waiting for a dialog does not keep the JVM alive after the tests.
		thread.setDaemon(true);
		thread.start();
	}

	@Test
	public void newSpriteAndNewLevelOpenTabs() {
		// Menu 0, item 0 opens a new sprite tab; its tree shows 7 rows when first built.
		mMainFrame.getJMenuBar().getMenu(0).getItem(0).doClick();
		Assert.assertEquals(7, find(mMainFrame.mTabbedPanel.getSelectedComponent(), JTree.class).getRowCount());
		mMainFrame.getJMenuBar().getMenu(0).getItem(1).doClick();
		Assert.assertTrue(mMainFrame.mTabbedPanel.getSelectedComponent() instanceof LevelMainPanel);
		Assert.assertEquals(2, mMainFrame.mTabbedPanel.getTabCount());
	}

	@Test
	public void spriteFileSavedAndReadBackEqual() throws Exception {
		Sprite2dFile sprite2dFile = FileCache.getSprite2dFile(copyTestData("sample.xSprite2d").getPath());
		File first = new File(mFolder.getRoot(), "first.xSprite2d");
		File second = new File(mFolder.getRoot(), "second.xSprite2d");
		// Writing, reloading the written file and writing again must give the same text, so one
		// load loses and reorders nothing.
		new Sprite2dXmlFileWriter().writeToFile(sprite2dFile, first.getPath());
		new Sprite2dXmlFileWriter().writeToFile(FileCache.getSprite2dFile(first.getPath()), second.getPath());
		Assert.assertEquals(new String(Files.readAllBytes(first.toPath()), "UTF-8"), new String(Files.readAllBytes(second.toPath()), "UTF-8"));

		Sprite2dFile readBack = FileCache.getSprite2dFile(second.getPath());
		// Spot checks on the reloaded copy: image width, part offset and flip, frame duration and
		// a layer cell.
		Assert.assertEquals(64, ((PureModuleGroup) readBack.parseNodePath("Pure Module Groups/Blocks")).getModuleImage().getWidth());
		ModulePart part = (ModulePart) readBack.parseNodePath("Composited Module Groups/Combos/pair/p0");
		Assert.assertEquals(-8, part.getOffsetX());
		Assert.assertTrue(part.isFlipX());
		// assertSame: the part's module reference resolves to the very node loaded under the
		// animation path, not to a copy.
		Assert.assertSame(readBack.parseNodePath("Animated Module Groups/Anims/blink"), ((ModulePart) readBack.parseNodePath("Composited Module Groups/Combos/pair/p1")).getModule());
		Assert.assertEquals(5, ((ModuleSequence) readBack.parseNodePath("Animated Module Groups/Anims/blink/f1")).getDuration());
		Tiled2dLayerCell cell = ((Tiled2dLayer) readBack.parseNodePath("Tiled Backgrounds/Ground/L0")).getLayerCellByPos(0, 0);
		Assert.assertTrue(cell.isFlipX());
		Assert.assertSame(readBack.parseNodePath("Tile Palettes/Pal/#1"), cell.getModule());
	}

	@Test
	public void openedFileIsSelectedAgainAndSavedInPlace() throws Exception {
		File file = copyTestData("sample.xSprite2d");
		Sprite2dFile sprite2dFile = FileCache.getSprite2dFile(file.getPath());
		mMainFrame.createFileEditor(sprite2dFile);
		mMainFrame.getJMenuBar().getMenu(0).getItem(0).doClick();
		// The new sprite tab is added after the opened file's tab and becomes selected, at index
		// 1.
		Assert.assertEquals(1, mMainFrame.mTabbedPanel.getSelectedIndex());

		mMainFrame.createFileEditor(FileCache.getLoadedFileAsset(file.getPath()));
		// Tab 0 is selected so that onSave acts on the file opened from disk.
		mMainFrame.mTabbedPanel.setSelectedIndex(0);
		((PureModule) sprite2dFile.parseNodePath("Pure Module Groups/Blocks/red")).setName("crimson");
		// A successful save writes to the host file, returns true and clears the modified flag;
		// the new module name then shows up in the saved node path.
		Assert.assertTrue(mMainFrame.onSave());
		Assert.assertFalse(sprite2dFile.isModified());
		Assert.assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Pure Module Groups/Blocks/crimson"));

		// a save that cannot be written is no success, and the file stays modified
		sprite2dFile.setHostFilename(new File(mFolder.getRoot(), "missing/sample.xSprite2d").getPath());
		sprite2dFile.setModified(true);
		Assert.assertFalse(mMainFrame.onSave());
		Assert.assertTrue(sprite2dFile.isModified());
	}

	/**
	 * The timeout fails the test instead of hanging if a modal dialog is left unanswered.
	 */
	@Test(timeout = 60000)
	public void closedQuestionsNeitherOverwriteNorDiscard() throws Exception {
		Sprite2dFile sprite2dFile = FileCache.getSprite2dFile(copyTestData("sample.xSprite2d").getPath());
		mMainFrame.createFileEditor(sprite2dFile);
		File other = new File(mFolder.getRoot(), "other.xSprite2d");
		Files.write(other.toPath(), "keep".getBytes("UTF-8"));

		// Answers in turn: the chooser picks the existing file, the question shown next is closed
		// from its window, and a further chooser is cancelled; onSaveAs must report false and
		// leave "keep" in place.
		answerDialogs(other.getPath(), CLOSE, CANCEL);
		Assert.assertFalse(mMainFrame.onSaveAs());
		Assert.assertEquals("keep", new String(Files.readAllBytes(other.toPath()), "UTF-8"));

		sprite2dFile.setModified(true);
		// Closing a modified file asks a question; closing that question's window must cancel the
		// close, keeping the tab and the modified flag.
		answerDialogs(CLOSE);
		Assert.assertFalse(mMainFrame.onClose());
		Assert.assertEquals(1, mMainFrame.mTabbedPanel.getTabCount());
		Assert.assertTrue(sprite2dFile.isModified());
	}

	@Test
	public void animationXmlIsImportedAsModulesFramesAndActions() throws Exception {
		// anim.xml is read through the same FileCache call as a sprite file, and its imported
		// groups are then reached by "#0"-style path parts.
		Sprite2dFile sprite2dFile = FileCache.getSprite2dFile(copyTestData("anim.xml").getPath());
		Assert.assertTrue(((PureModuleGroup) sprite2dFile.parseNodePath("Pure Module Groups/#0")).getModuleImage().isValid());
		ModulePart part = (ModulePart) sprite2dFile.parseNodePath("Composited Module Groups/#0/stand/#0");
		Assert.assertEquals(4, part.getOffsetX());
		Assert.assertTrue(part.isFlipY());
		Assert.assertEquals(1, ((AnimatedModule) sprite2dFile.parseNodePath("Animated Module Groups/#0/idle")).getChildrenCount());
		Assert.assertEquals(3, ((ModuleSequence) sprite2dFile.parseNodePath("Animated Module Groups/#0/idle/#0")).getDuration());
		Assert.assertEquals(2, ((ModuleSequence) sprite2dFile.parseNodePath("Animated Module Groups/#0/run/#1")).getOffsetX());
	}

	@Test
	public void mapXmlIsImportedAsAPaletteAndABackground() throws Exception {
		Sprite2dFile sprite2dFile = FileCache.getSprite2dFile(copyTestData("map.xml").getPath());
		Tiled2dLayer layer = (Tiled2dLayer) sprite2dFile.parseNodePath("Tiled Backgrounds/#0/#0");
		Assert.assertSame(sprite2dFile.parseNodePath("Tile Palettes/#0/#3"), layer.getLayerCellByPos(0, 0).getModule());
		Assert.assertSame(sprite2dFile.parseNodePath("Tile Palettes/#0/#1"), layer.getLayerCellByPos(0, 1).getModule());
		Assert.assertTrue(layer.getLayerCellByPos(0, 1).isFlipX());
		Tiled2dModule tile = (Tiled2dModule) sprite2dFile.parseNodePath("Tile Palettes/#0/#3");
		Tiled2dPalette palette = (Tiled2dPalette) tile.getParent();
		Assert.assertSame(tile, palette.getTiled2dModuleByName(tile.getName()));
		// After the first two tiles swap places, the name lookup must still find each tile, so it
		// follows the new order.
		palette.swapChildren(1, 0);
		for (Tiled2dModule swapped : new Tiled2dModule[] { palette.getTiled2dModuleByIndex(0), palette.getTiled2dModuleByIndex(1) })
			Assert.assertSame(swapped, palette.getTiled2dModuleByName(swapped.getName()));
	}
}
