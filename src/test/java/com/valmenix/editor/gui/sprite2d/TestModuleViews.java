/*
 * Tests the animation preview and the bird's-eye module group view on the sample sprite file,
 * reloaded from a temporary folder before each test. The animation test counts live threads
 * running AnimatedModuleView.run to see that stop followed by play leaves one player, and records
 * on which thread frame selections happen. The bird view test feeds press, drag and release events
 * and checks that the selection changes while the module's bounds do not.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.model.sprite2d.AnimatedModule;
import com.valmenix.editor.model.sprite2d.PureModule;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.io.editor.FileCache;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The module views of the composited module and animation editors, as their content panels build them.
 */
public class TestModuleViews {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	Sprite2dFile mSprite2dFile;

	@Before
	public void setUp() throws Exception {
		for (String data : new String[] {"tiles.png", "sample.xSprite2d"})
			Files.copy(getClass().getResourceAsStream("/" + data), new File(mFolder.getRoot(), data).toPath(), StandardCopyOption.REPLACE_EXISTING);
		mSprite2dFile = FileCache.getSprite2dFile(new File(mFolder.getRoot(), "sample.xSprite2d").getPath());
	}

	/**
	 * Counts every stack frame of AnimatedModuleView.run across all live threads, so a thread in
	 * that method counts once unless it is in it more than once.
	 */
	static int playingThreads() {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement element : stack)
				if (element.getClassName().equals(AnimatedModuleView.class.getName()) && element.getMethodName().equals("run"))
					count++;
		return count;
	}

	@Test
	public void playStepsFramesOnTheEventThreadAndStopThenPlayKeepsOneThread() throws Exception {
		AnimatedModuleView view = new AnimatedModuleView();
		EntityChildrenListView frames = new EntityChildrenListView();
		view.setChildrenListView(frames);
		List<Boolean> framesSelectedOnTheEventThread = new Vector<Boolean>();
		// Vector is synchronized, which matters because the listener adds from whatever thread
		// selects a frame while the test thread reads.
		frames.getListComponent().addListSelectionListener(e -> framesSelectedOnTheEventThread.add(SwingUtilities.isEventDispatchThread()));
		view.setModule((AnimatedModule) mSprite2dFile.parseNodePath("Animated Module Groups/Anims/blink"));

		// Start, stop and start again at once; the count below must still be 1, so the first stop
		// has to end its thread.
		view.startPlayingAnimatedModule();
		view.stopPlayingAnimatedModule();
		view.startPlayingAnimatedModule();
		Thread.sleep(1000);
		// Counted before stopping, while the second play runs.
		int playing = playingThreads();
		view.stopPlayingAnimatedModule();
		Assert.assertEquals(1, playing);
		// At least one frame was selected, and every selection happened on the event dispatch
		// thread.
		Assert.assertTrue(framesSelectedOnTheEventThread.contains(true));
		Assert.assertFalse(framesSelectedOnTheEventThread.contains(false));
	}

	@Test
	public void readOnlyBirdViewSelectsButNeitherMovesNorResizes() {
		PureModuleGroup blocks = (PureModuleGroup) mSprite2dFile.parseNodePath("Pure Module Groups/Blocks");
		// Built with false as the last argument; the view must then select on a press but change
		// no module bounds.
		ModuleGroupPanel panel = new ModuleGroupPanel(blocks, ModuleGroupPanel.ViewMode_Bird, ModuleGroupPanel.EditMode_CompositedModule, false);
		ModuleGroupView_Bird bird = (ModuleGroupView_Bird) panel.mRealView;
		bird.setSize(200, 200);
		bird.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
		PureModule red = (PureModule) blocks.getChildByIndex(0);
		// the 64x64 image is centred in the view at scale 1: red spans 68 to 100; a click, a move and a resize by the right border
		for (int[] drag : new int[][] {{78, 78}, {78, 78, 88, 88}, {100, 78, 108, 78}}) {
			// The last two entries give the drag and release point, so {78, 78} ends where it
			// starts.
			int x = drag[drag.length - 2], y = drag[drag.length - 1];
			bird.dispatchEvent(new MouseEvent(bird, MouseEvent.MOUSE_PRESSED, 0, 0, drag[0], drag[1], 1, false, MouseEvent.BUTTON1));
			bird.dispatchEvent(new MouseEvent(bird, MouseEvent.MOUSE_DRAGGED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			bird.dispatchEvent(new MouseEvent(bird, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		}
		// Red, 32 wide at x 0, is selected and keeps its bounds after the move and the border
		// drag.
		Assert.assertSame(red, bird.mSelectedModule);
		Assert.assertEquals(0, red.getX());
		Assert.assertEquals(32, red.getWidth());
	}
}
