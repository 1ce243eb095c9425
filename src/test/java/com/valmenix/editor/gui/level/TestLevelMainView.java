/*
 * Drives the level editor's view with synthetic mouse and key events on a fresh LevelFile and
 * LevelMainPanel per test, and checks actors, the entity list's selection and a save and reload.
 * setUp copies the resource data into a temporary folder and points the level's define-file
 * property at the copy, which gives the templates. The helpers take level coordinates: mouse adds
 * the view origin, and place enters template creation, clicks once and returns the actor appended
 * last.
 */
package com.valmenix.editor.gui.level;

import com.valmenix.editor.level.Actor;
import com.valmenix.editor.level.Box2dAppearance;
import com.valmenix.editor.level.LevelFile;
import com.valmenix.io.editor.LevelXmlFileLoader;
import com.valmenix.util.XmlUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JList;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The level editor's jobs, through LevelMainPanel as Suit2dMainFrame builds it, with events dispatched on the view.
 */
public class TestLevelMainView {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	LevelFile		mLevelFile = new LevelFile();
	LevelMainPanel	mLevelMainPanel;
	LevelMainView	mView;
	JList			mList;

	@Before
	public void setUp() throws Exception {
		for (String data : new String[] {"tiles.png", "sample.xSprite2d", "sample.xDefine"})
			Files.copy(getClass().getResourceAsStream("/" + data), new File(mFolder.getRoot(), data).toPath(), StandardCopyOption.REPLACE_EXISTING);
		mLevelMainPanel = new LevelMainPanel(mLevelFile);
		mView = mLevelMainPanel.mLevelMainView;
		mList = mLevelMainPanel.mLevelTreeView.mEntityChildrenListView.getListComponent();
		// Once this property is set, getDefineFile gives a file with 2 templates, as the first
		// test checks.
		mLevelFile.modifyPropertyValueInGroup(LevelFile.GroupName_LevelGroup, LevelFile.PropertyName_DefineFile,
				new File(mFolder.getRoot(), "sample.xDefine").getPath());
	}

	void mouse(int id, int button, int x, int y) {
		// Coordinates are offset by the view's origin, so callers pass level positions; click
		// count is 1 and there is no popup trigger.
		mView.dispatchEvent(new MouseEvent(mView, id, 0, 0, mView.mOriginX + x, mView.mOriginY + y, 1, false, button));
	}

	void click(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, x, y);
	}

	void key(int keyCode) {
		// keyPressed is called directly, so the view needs no keyboard focus.
		mView.keyPressed(new KeyEvent(mView, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	Actor place(String templateName, int x, int y) {
		mView.startCreatingNewActor(mLevelFile.getDefineFile().getActorTemplate(templateName));
		click(x, y);
		// Relies on the new actor being appended at the end of the actor list.
		return (Actor) mLevelFile.getActorList().get(mLevelFile.getActorsCount() - 1);
	}

	@Test
	public void defineFileSetThroughTheLevelPropertiesGivesTheTemplates() {
		Assert.assertEquals(2, mLevelFile.getDefineFile().getActorTemplateSet().getChildrenCount());
		mView.showDefineFileSetupDialog();
		Assert.assertEquals(2, mView.mDefineFileSetupDialog.mTemplatesListControl.getModel().getSize());
	}

	@Test
	public void actorIsPlacedFromATemplateAtTheClick() {
		Actor hero = place("Hero", 50, 60);
		Assert.assertEquals(50, hero.getPosX());
		Assert.assertEquals(60, hero.getPosY());
		Assert.assertEquals("blink", hero.getAppearance("Body").getPublicProperty("Sprite Properties", "Animation").getValueAsString());
		// A second click adds no actor: placing one ends template creation.
		click(150, 150);
		Assert.assertEquals(1, mLevelFile.getActorsCount());
	}

	@Test
	public void boxBoundsAreNotClampedToARightSideStillUnset() {
		Box2dAppearance box = (Box2dAppearance) place("Wall", 10, 10).getAppearance("Box");
		Assert.assertEquals(4, box.getLeft());
		// The first two values must come back unchanged as left and top.
		box.setRegionValues(50, 30, 60, 40);
		Assert.assertEquals(50, box.getLeft());
		Assert.assertEquals(30, box.getTop());
	}

	@Test
	public void escapeOnTheTemplateListCancelsTheTemplate() {
		mView.showDefineFileSetupDialog();
		JList templates = mView.mDefineFileSetupDialog.mTemplatesListControl;
		templates.setSelectedIndex(0);
		// Releasing on the selected entry picks that template, and Escape must then cancel it so
		// the click below places nothing.
		templates.dispatchEvent(new MouseEvent(templates, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		templates.dispatchEvent(new KeyEvent(templates, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		click(50, 60);
		Assert.assertEquals(0, mLevelFile.getActorsCount());
	}

	@Test
	public void selectionReachesTheListAndComesBack() {
		Actor wall = place("Wall", 10, 10);
		Actor hero = place("Hero", 100, 100);
		// The Wall placed at (10, 10) covers (20, 15), so this click selects it, list row 0, and
		// leaves the Hero unselected.
		click(20, 15);
		Assert.assertArrayEquals(new int[] {0}, mList.getSelectedIndices());
		Assert.assertEquals(Actor.SelectedState_NotSelected, hero.getSelectedState());

		// A selection made in the list must reach the actors: row 1 selects the Hero and deselects
		// the Wall.
		mList.setSelectedIndex(1);
		Assert.assertEquals(Actor.SelectedState_NotSelected, wall.getSelectedState());
		Assert.assertNotEquals(Actor.SelectedState_NotSelected, hero.getSelectedState());

		// A drag from (0, 0) to (200, 200) encloses both actors, at (10, 10) and (100, 100), and
		// selects both rows.
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 200, 200);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 200, 200);
		Assert.assertArrayEquals(new int[] {0, 1}, mList.getSelectedIndices());
	}

	@Test
	public void dragMovesTheSelectedActor() {
		Actor wall = place("Wall", 10, 10);
		// Pressing on the Wall and dragging by (30, 30) moves it from (10, 10) to (40, 40).
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 20, 15);
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 50, 45);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 50, 45);
		Assert.assertEquals(40, wall.getPosX());
		Assert.assertEquals(40, wall.getPosY());
	}

	@Test
	public void cloneAndDeleteKeys() {
		Actor wall = place("Wall", 10, 10);
		// C clones the actor just placed, which is still selected; the clone lands at x 42, not on
		// the original.
		key(KeyEvent.VK_C);
		Assert.assertEquals(2, mLevelFile.getActorsCount());
		Actor clone = (Actor) mLevelFile.getActorList().get(1);
		Assert.assertEquals(42, clone.getPosX());

		// Clicking (20, 15) hits the original Wall, not the clone at x 42; Delete then removes it
		// and the list's selection empties.
		click(20, 15);
		key(KeyEvent.VK_DELETE);
		Assert.assertEquals(1, mLevelFile.getActorsCount());
		Assert.assertSame(clone, mLevelFile.getActorList().get(0));
		Assert.assertFalse(mLevelFile.getActorList().contains(wall));
		Assert.assertEquals(0, mList.getSelectedIndices().length);
	}

	@Test
	public void levelSavedAndOpenedWithItsActors() {
		place("Wall", 10, 20);
		Actor hero = place("Hero", 100, 110);
		hero.modifyPropertyValueInGroup("Hero Properties", "Speed", 7f);
		// The "missing" folder does not exist, so the save fails and the level stays modified.
		Assert.assertFalse(mLevelMainPanel.onSaveFile(new File(mFolder.getRoot(), "missing/level").getPath()));
		Assert.assertTrue(mLevelFile.isModified());
		String filename = new File(mFolder.getRoot(), "level").getPath();
		Assert.assertTrue(mLevelMainPanel.onSaveFile(filename));

		// onSaveFile appends the .xLevel extension to the given name.
		filename += ".xLevel";
		LevelFile readBack = new LevelXmlFileLoader().loadFromXmlDocument(XmlUtil.loadXmlFile(filename), filename);
		// assertSame: the define file comes from the cache, so the reloaded level shares the very
		// object.
		Assert.assertSame(mLevelFile.getDefineFile(), readBack.getDefineFile());
		Assert.assertEquals(2, readBack.getActorsCount());
		Actor heroBack = (Actor) readBack.getActorList().get(1);
		Assert.assertEquals(110, heroBack.getPosY());
		// The float 7f set above reads back as the text "7.0".
		Assert.assertEquals("7.0", heroBack.getPublicProperty("Hero Properties", "Speed").getValueAsString());
		Assert.assertEquals("blink", heroBack.getAppearance("Body").getPublicProperty("Sprite Properties", "Animation").getValueAsString());
	}
}
