/*
 * Shows a level's playfield and actors in a pannable Swing panel and turns mouse and key input
 * into edits on the level file. Mouse coordinates are shifted by a pan origin into level
 * coordinates before hit-testing and editing, and painting undoes this with a translation. The
 * left button creates, selects, moves or region-selects actors, the right button pans, and keys
 * delete, clone or open dialogs. Selection lives on the actors themselves, and each change is
 * pushed to the tree view and the actor setup dialog. The panel listens for level changes only
 * while it is in a component hierarchy.
 */
package com.valmenix.editor.gui.level;

import com.valmenix.editor.Box2d;
import com.valmenix.editor.EntityObject;
import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.event.EntityObjectListener;
import com.valmenix.editor.gui.PropertyEditDialog;
import com.valmenix.editor.level.Actor;
import com.valmenix.editor.level.Appearance;
import com.valmenix.editor.level.LevelFile;
import com.valmenix.editor.level.define.ActorTemplate;
import com.valmenix.editor.level.define.DefineFile;
import com.valmenix.util.GuiUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.log4j.Logger;

/**
 * The level view: draws the playfield and its actors, and lets the user select, move,
 * create, clone and delete actors.
 */
public class LevelMainView
extends JPanel
implements EntityObjectListener, AncestorListener, MouseListener, MouseMotionListener, KeyListener
{
	static Logger logger = Logger.getLogger(LevelMainView.class);

	LevelFile				mLevelFile;
	LevelTreeView			mLevelTreeView;
	ActorSetupDialog		mActorSetupDialog;
	DefineFileSetupDialog	mDefineFileSetupDialog;
	PropertyEditDialog		mLevelPropertyDialog;
	/**
	 * The define file last handed to the define-file dialog, compared by reference when the level
	 * changes.
	 */
	DefineFile				mShownDefineFile;
	/**
	 * When non-null, the next left press places a new actor from this template instead of
	 * selecting.
	 */
	ActorTemplate			mCreatingTemplate;

	/**
	 * Screen position, in pixels, of the level's (0,0); mouse points minus these give level
	 * coordinates.
	 */
	int		mOriginX = 20;
	int		mOriginY = 20;

	boolean	mHoldingLeftButton;
	/**
	 * True when the current left drag started on an actor and moves the selection; false when it
	 * draws a selection rectangle.
	 */
	boolean	mMovingActors;
	Point	mLeftButtonStartPoint = new Point();
	Point	mLeftButtonPoint = new Point();
	/**
	 * Positions of the selected actors when the left drag began, so each drag step places them
	 * from a fixed start.
	 */
	Map<Actor, Point>	mStartPositions = new HashMap<Actor, Point>();

	boolean	mHoldingRightButton;
	Point	mRightButtonStartPoint = new Point();
	//-------------------------------------------------------------------------------------------------------------------
	public LevelMainView(LevelFile levelFile)
	{
		mLevelFile = levelFile;

		// Focus is needed for keyPressed to receive Delete, C and the other shortcuts.
		setFocusable(true);
		addAncestorListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
	}
	//-------------------------------------------------------------------------------------------------------------------
	public void setLevelTreeView(LevelTreeView levelTreeView)
	{
		mLevelTreeView = levelTreeView;
	}
	//-------------------------------------------------------------------------------------------------------------------
	public void startCreatingNewActor(ActorTemplate actorTemplate)
	{
		mCreatingTemplate = actorTemplate;
	}
	//-------------------------------------------------------------------------------------------------------------------
	// MARK: Actors and selection
	//-------------------------------------------------------------------------------------------------------------------
	List<Actor> getActors()
	{
		List<Actor> actors = new LinkedList<Actor>();
		for (EntityObject actor : mLevelFile.getActorList())
			actors.add((Actor)actor);
		return actors;
	}

	/**
	 * Sorted by ascending z order, so painting draws higher values last (on top) and getActorAt,
	 * which reverses this list, tests the topmost actor first.
	 */
	List<Actor> getActorsInZOrder()
	{
		List<Actor> actors = getActors();
		Collections.sort(actors, new Comparator<Actor>() {
			public int compare(Actor a, Actor b)
			{
				return a.getZOrder() - b.getZOrder();
			}
		});
		return actors;
	}

	List<Actor> getSelectedActors()
	{
		List<Actor> selectedActors = new LinkedList<Actor>();
		for (Actor actor : getActors())
			if (actor.getSelectedState() != Actor.SelectedState_NotSelected)
				selectedActors.add(actor);
		return selectedActors;
	}

	/**
	 * Builds the union of all appearance bounding boxes in the actor's local space, scales it by
	 * the actor's scale, then shifts it by the actor's position. An actor with no appearances gets
	 * a default Box2d before scaling and shifting. For example, a local box of (-10,-5,10,5) with
	 * scale 2 at position (100,50) becomes (80,40,120,60).
	 */
	Box2d getActorBox(Actor actor)
	{
		Box2d actorBox = null;
		Box2d box = new Box2d();
		for (Appearance appearance : actor.getAppearanceList())
		{
			appearance.getBoundingBox(box);
			if (actorBox == null)
				actorBox = new Box2d(box.left, box.top, box.right, box.bottom);
			else
				actorBox.set(Math.min(actorBox.left, box.left), Math.min(actorBox.top, box.top),
						Math.max(actorBox.right, box.right), Math.max(actorBox.bottom, box.bottom));
		}
		if (actorBox == null)
			actorBox = new Box2d();
		actorBox.set((int)(actorBox.left * actor.getScaleX()), (int)(actorBox.top * actor.getScaleY()),
				(int)(actorBox.right * actor.getScaleX()), (int)(actorBox.bottom * actor.getScaleY()));
		actorBox.shift(actor.getPosX(), actor.getPosY());
		return actorBox;
	}

	/**
	 * Returns the topmost actor whose box contains the level point, or null if none does.
	 */
	Actor getActorAt(int x, int y)
	{
		List<Actor> actors = getActorsInZOrder();
		Collections.reverse(actors);
		for (Actor actor : actors)
			if (getActorBox(actor).containsPoint(x, y))
				return actor;
		return null;
	}

	/**
	 * Marks exactly the listed actors as selected and all others as not selected. The selected
	 * actors' level indices go to the tree view when requested, and the setup dialog gets the
	 * actor only when a single actor is selected.
	 */
	void selectActors(List<Actor> selectedActors, boolean updateTreeView)
	{
		List<Actor> actors = getActors();
		int [] selectedIndices = new int[selectedActors.size()];
		int i = 0;
		for (Actor actor : actors)
		{
			boolean selected = selectedActors.contains(actor);
			actor.setSelectedState(selected ? Actor.SelectedState_RegionSelected : Actor.SelectedState_NotSelected);
			if (selected)
				selectedIndices[i++] = actor.getIndex();
		}

		if (updateTreeView && mLevelTreeView != null)
			mLevelTreeView.setListSelectedIndices(selectedIndices);

		if (mActorSetupDialog != null)
			mActorSetupDialog.setActor(selectedActors.size() == 1 ? selectedActors.get(0) : null);

		repaint();
	}

	/**
	 * Passes false so the selection the tree view just reported is not sent back to it.
	 */
	public void synchronizedWithTreeView(List pickedActors)
	{
		selectActors((List<Actor>)pickedActors, false);
	}
	//-------------------------------------------------------------------------------------------------------------------
	// MARK: Dialogs
	//-------------------------------------------------------------------------------------------------------------------
	void showActorSetupDialog()
	{
		if (mActorSetupDialog == null)
			mActorSetupDialog = new ActorSetupDialog(this);
		List<Actor> selectedActors = getSelectedActors();
		mActorSetupDialog.setActor(selectedActors.size() == 1 ? selectedActors.get(0) : null);
		mActorSetupDialog.setVisible(true);
	}

	/**
	 * The dialog is built once and then kept; later define-file swaps reach it through
	 * notifyEntityChanged.
	 */
	void showDefineFileSetupDialog()
	{
		if (mDefineFileSetupDialog == null)
		{
			mDefineFileSetupDialog = new DefineFileSetupDialog(this);
			mShownDefineFile = mLevelFile.getDefineFile();
			mDefineFileSetupDialog.setDefinefile(mShownDefineFile);
			mDefineFileSetupDialog.pack();
		}
		mDefineFileSetupDialog.setVisible(true);
	}

	void showLevelPropertyDialog()
	{
		if (mLevelPropertyDialog == null)
		{
			mLevelPropertyDialog = new PropertyEditDialog(GuiUtil.getTopFrame(this));
			mLevelPropertyDialog.setTitle("Level Properties");
			mLevelPropertyDialog.setDataSource(mLevelFile);
			mLevelPropertyDialog.pack();
		}
		mLevelPropertyDialog.setVisible(true);
	}
	//-------------------------------------------------------------------------------------------------------------------
	// MARK: Painting
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public void paintComponent(Graphics g_)
	{
		Graphics2D g = (Graphics2D)g_;

		g.setColor(SystemColor.window);
		g.fillRect(0, 0, getWidth(), getHeight());

		// From here on, drawing uses level coordinates, matching the offset subtracted in
		// mousePressed and getDragRegion.
		g.translate(mOriginX, mOriginY);

		g.setColor(Color.gray);
		g.drawRect(0, 0, mLevelFile.getPlayfieldWidth(), mLevelFile.getPlayfieldHeight());

		for (Actor actor : getActorsInZOrder())
		{
			// The per-actor translate, rotate and scale are undone after each actor, so the next
			// actor and the selection outline are drawn in plain level coordinates.
			AffineTransform oldTransform = g.getTransform();
			g.translate(actor.getPosX(), actor.getPosY());
			g.rotate(actor.getRotation());
			g.scale(actor.getScaleX(), actor.getScaleY());
			for (Appearance appearance : actor.getAppearanceList())
				appearance.show(g, 0);
			g.setTransform(oldTransform);

			if (actor.getSelectedState() != Actor.SelectedState_NotSelected)
			{
				Box2d box = getActorBox(actor);
				g.setColor(Color.magenta);
				// The outline is drawn one pixel outside the actor box on every side.
				g.drawRect(box.left - 1, box.top - 1, box.right - box.left + 1, box.bottom - box.top + 1);
			}
		}

		// The rectangle appears only during a region-select drag, not while actors are being
		// moved.
		if (mHoldingLeftButton && !mMovingActors)
		{
			g.setColor(Color.blue);
			Box2d region = getDragRegion();
			g.drawRect(region.left, region.top, region.right - region.left, region.bottom - region.top);
		}
	}

	/**
	 * Converts the press point and the current drag point from panel to level coordinates.
	 */
	Box2d getDragRegion()
	{
		return new Box2d(mLeftButtonStartPoint.x - mOriginX, mLeftButtonStartPoint.y - mOriginY,
				mLeftButtonPoint.x - mOriginX, mLeftButtonPoint.y - mOriginY);
	}
	//-------------------------------------------------------------------------------------------------------------------
	// MARK: EntityObjectListener interface
	//-------------------------------------------------------------------------------------------------------------------
	public void notifyEntityChanged(EntityChangedEvent event)
	{
		// Re-points the open dialog only when the level now holds a different define file object.
		if (mDefineFileSetupDialog != null && mShownDefineFile != mLevelFile.getDefineFile())
		{
			mShownDefineFile = mLevelFile.getDefineFile();
			mDefineFileSetupDialog.setDefinefile(mShownDefineFile);
		}
		repaint();
	}
	//-------------------------------------------------------------------------------------------------------------------
	// MARK: AncestorListener interface
	//-------------------------------------------------------------------------------------------------------------------
	public void ancestorAdded(AncestorEvent event)
	{
		// The listener is registered while the panel is in a hierarchy and removed in
		// ancestorRemoved.
		mLevelFile.addEntityObjectListener(this);
	}

	public void ancestorMoved(AncestorEvent event)
	{
	}

	public void ancestorRemoved(AncestorEvent event)
	{
		mLevelFile.removeEntityObjectListener(this);

		// Dialogs are disposed and cleared so the show methods build fresh ones when they are next
		// opened.
		if (mActorSetupDialog != null)
			mActorSetupDialog.dispose();
		if (mDefineFileSetupDialog != null)
			mDefineFileSetupDialog.dispose();
		if (mLevelPropertyDialog != null)
			mLevelPropertyDialog.dispose();
		mActorSetupDialog = null;
		mDefineFileSetupDialog = null;
		mLevelPropertyDialog = null;
	}
	//-------------------------------------------------------------------------------------------------------------------
	// MARK: Mouse event handlers
	//-------------------------------------------------------------------------------------------------------------------
	public void mouseClicked(MouseEvent e)
	{
		// A left double-click opens the setup dialog only when exactly one actor is selected.
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && getSelectedActors().size() == 1)
			showActorSetupDialog();
	}

	public void mousePressed(MouseEvent e)
	{
		requestFocusInWindow();
		int x = e.getX() - mOriginX;
		int y = e.getY() - mOriginY;

		if (e.getButton() == MouseEvent.BUTTON1)
		{
			// In creation mode, a left press places a new actor at the click point in level
			// coordinates, selects it, and leaves creation mode without starting a drag.
			if (mCreatingTemplate != null)
			{
				Actor actor = mLevelFile.createActorFromTemplate(mCreatingTemplate);
				mCreatingTemplate = null;
				actor.setPosition(x, y);
				actor.commitModifications();
				selectActors(Collections.singletonList(actor), true);
				return;
			}

			Actor actor = getActorAt(x, y);
			// Clicking an already selected actor keeps the whole selection, so a group can be
			// dragged together.
			if (actor != null && actor.getSelectedState() == Actor.SelectedState_NotSelected)
				selectActors(Collections.singletonList(actor), true);

			mHoldingLeftButton = true;
			mMovingActors = (actor != null);
			mLeftButtonStartPoint.setLocation(e.getPoint());
			mLeftButtonPoint.setLocation(e.getPoint());
			// The snapshot is taken after any selection change above, so it holds the actors the
			// drag will move.
			mStartPositions.clear();
			for (Actor selectedActor : getSelectedActors())
				mStartPositions.put(selectedActor, new Point(selectedActor.getPosX(), selectedActor.getPosY()));
		}

		if (e.getButton() == MouseEvent.BUTTON3)
		{
			mHoldingRightButton = true;
			mRightButtonStartPoint.setLocation(e.getPoint());
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON1 && mHoldingLeftButton)
		{
			mHoldingLeftButton = false;
			if (!mMovingActors)
			{
				// On release of a region drag, every actor whose box intersects the rectangle
				// becomes the selection, replacing the previous one.
				Box2d region = getDragRegion();
				List<Actor> selectedActors = new LinkedList<Actor>();
				for (Actor actor : getActors())
					if (getActorBox(actor).intersectWith(region))
						selectedActors.add(actor);
				selectActors(selectedActors, true);
			}
		}

		if (e.getButton() == MouseEvent.BUTTON3)
			mHoldingRightButton = false;
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
		if (mHoldingLeftButton)
		{
			mLeftButtonPoint.setLocation(e.getPoint());
			if (mMovingActors)
			{
				// Offsets are measured from the press point, not from the previous event. For
				// example, an actor that started at (100,50), with the press at (150,80) and the
				// drag now at (170,75), is placed at (120,45).
				int dx = e.getX() - mLeftButtonStartPoint.x;
				int dy = e.getY() - mLeftButtonStartPoint.y;
				for (Map.Entry<Actor, Point> start : mStartPositions.entrySet())
					start.getKey().setPosition(start.getValue().x + dx, start.getValue().y + dy);
				// The level is committed on every drag step, so the level's listeners see each
				// intermediate position.
				mLevelFile.commitModifications();
			}
			repaint();
		}

		if (mHoldingRightButton)
		{
			// Panning is incremental: the origin moves by the distance since the last event, and
			// that event becomes the new reference. For example, origin 20, press at x=200 and
			// drag to 230 give origin 50, with the reference now at 230.
			mOriginX += e.getX() - mRightButtonStartPoint.x;
			mOriginY += e.getY() - mRightButtonStartPoint.y;
			mRightButtonStartPoint.setLocation(e.getPoint());
			repaint();
		}
	}

	public void mouseMoved(MouseEvent e)
	{
	}
	//-------------------------------------------------------------------------------------------------------------------
	// MARK: Keyboard event handlers
	//-------------------------------------------------------------------------------------------------------------------
	public void keyTyped(KeyEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
			{
			// All selected actors are removed, the level is committed once, and the selection is
			// then cleared everywhere.
			case KeyEvent.VK_DELETE:
				for (Actor actor : getSelectedActors())
					mLevelFile.removeActor(actor);
				mLevelFile.commitModifications();
				selectActors(new LinkedList<Actor>(), true);
				break;
			case KeyEvent.VK_C:
				List<Actor> selectedActors = getSelectedActors();
				// Cloning is done only for a single selection, and the clone becomes the only
				// selected actor.
				if (selectedActors.size() == 1)
				{
					Actor clone = mLevelFile.cloneActorFromActor(selectedActors.get(0));
					clone.commitModifications();
					selectActors(Collections.singletonList(clone), true);
				}
				break;
			case KeyEvent.VK_ESCAPE:
				// Cancels a pending placement from startCreatingNewActor.
				mCreatingTemplate = null;
				break;
			case KeyEvent.VK_D:
				showDefineFileSetupDialog();
				break;
			case KeyEvent.VK_P:
				showLevelPropertyDialog();
				break;
			}
	}

	public void keyReleased(KeyEvent e)
	{
	}
}
