/*
 * Draws a composited module around a movable origin at an integer zoom, and lets the user pick and
 * drag its parts with the mouse. A left press hit-tests the point through the module's
 * getChildAtPos and records a baseline, and left drags then move the part by the pixel
 * displacement converted to logical units. A right drag pans the origin, and the wheel steps the
 * scale between MinScale and MaxScale. Each selection change is copied to AppRegistry,
 * SharedData.sSelectedModuleRef and the optional children list view. The panel listens to the
 * current module so that its change events cause a repaint.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.app.AppRegistry;
import com.valmenix.editor.EntityObject;
import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.event.EntityObjectListener;
import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.model.sprite2d.CompositedModule;
import com.valmenix.editor.model.sprite2d.ModulePart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class CompositedModuleView extends JPanel
		implements EntityObjectListener, ListSelectionListener, AncestorListener,
		MouseListener, MouseMotionListener, MouseWheelListener
{
	static Logger logger = Logger.getLogger(CompositedModuleView.class); 
	static final int MaxScale = 8;
	static final int MinScale = 1;
	static final int DefaultScale = 2;
	
	
	/**
	 * Pixels per logical unit; the wheel handler keeps it within MinScale..MaxScale.
	 */
	int mScale = DefaultScale;
	/**
	 * Device position of logical (0,0); paintComponent centres it on first paint and scales it in
	 * proportion when the panel is resized.
	 */
	int mOriginX;
	int mOriginY;
	/**
	 * Zero means the panel has not been painted yet, which makes paintComponent centre the origin.
	 */
	int mPanelWidth = 0;
	int mPanelHeight = 0;
	
	CompositedModule mCompositedModule;
	ModulePart mSelectedModulePart;	
	EntityChildrenListView mChildrenListView;
	
	boolean mHoldingRightButton;
	Point mRightButtonStartPoint = new Point();
	
	boolean mHoldingLeftButton;
	/**
	 * The part's offsets at the time of the press; drags add the total displacement since the
	 * press to these instead of adding up per-event steps.
	 */
	int mLastSelectedPartOffsetX;
	int mLastSelectedPartOffsetY;
	Point mLeftButtonStartPoint = new Point();
	
	
	public CompositedModuleView() {
	    addAncestorListener(this);
	    addMouseListener(this);
	    addMouseMotionListener(this);
	    addMouseWheelListener(this);
	}
	
	
	/**
	 * The listener moves from the old module to the new one, so only the shown module triggers
	 * repaints; the selection is cleared because it belonged to the old module.
	 */
	public void setModule(CompositedModule module) {
		if (mCompositedModule != null) {
			mCompositedModule.removeEntityObjectListener(this);
		}
		mCompositedModule = module;
		if (mCompositedModule != null) {
			mCompositedModule.addEntityObjectListener(this);
		}		
		setSelectedModuleRef(null);
		
		repaint();
	}

	/**
	 * Accepts null, which clears the selection everywhere it is published; a non-null part also
	 * selects its index in the children list view.
	 */
	public void setSelectedModuleRef(ModulePart part) {
		mSelectedModulePart = part;

		AppRegistry.setRegistry(
				"editor.sprite2d.CompositedModuleView.selectedModulePart", 
				mSelectedModulePart);
		SharedData.sSelectedModuleRef = mSelectedModulePart;
		
		if (mSelectedModulePart != null) {
			if (mChildrenListView != null) {
				mChildrenListView.setSelectedIndex(mSelectedModulePart.getIndex());
			}
			logger.assertLog(mCompositedModule != null, "mCompositedModule should not be null.");
			logger.assertLog(mCompositedModule == mSelectedModulePart.getParent(), "error somewhere.");
		}
		
		repaint();
	}
	
	public void setChildrenListView(EntityChildrenListView view) {
		mChildrenListView = view;
	}
	
	@Override
	public void repaint() {
		super.repaint();
	}
	
	
	
	@Override
	public void paintComponent(Graphics g_) {
		final Graphics2D g = (Graphics2D)g_; 
		final int w = getWidth();
		final int h = getHeight();
		
		if (mPanelWidth == 0 || mPanelHeight == 0) {
			mOriginX = w / 2;
			mOriginY = h / 2;
		} else if (mPanelWidth != w || mPanelHeight != h) {
			// For example, an origin at 100 in a 200-pixel-wide panel that grows to 300 becomes
			// 100*300/200 = 150, keeping the same relative place.
			mOriginX = mOriginX * w / mPanelWidth;
			mOriginY = mOriginY * h / mPanelHeight;
		}
		mPanelWidth = w;
		mPanelHeight = h;
		
		// clear background
		g.setColor(SystemColor.window);
		g.fillRect(0, 0, w, h);
		
		// draw x, y axis
		g.setColor(Color.red);
		g.drawLine(0, mOriginY, w, mOriginY);
		g.drawLine(mOriginX, 0, mOriginX, h);
		
		// render mCompositedModule
		if (mCompositedModule != null) {
			mCompositedModule.render(g, mOriginX, mOriginY, mScale, mSelectedModulePart);
		}
	}
	
	
	
	/**
	 * For example, with the origin at 100 and scale 2, logical x 5 maps to 100 + 5*2 = 110.
	 */
	protected Point lp2dp(Point lp) {
		Point dp = new Point();
		dp.x = mOriginX + lp.x * mScale;
		dp.y = mOriginY + lp.y * mScale;
		return dp;
	}
	
	protected void _2dp(Point lp) {
		lp.setLocation(lp2dp(lp));
	}
	
	protected Point dp2lp(Point dp) {
		Point lp = new Point();
		// floorDiv rounds toward negative infinity, so pixels left of or above the origin land in
		// negative cells: dp.x 99 with the origin at 100 and scale 2 gives floorDiv(-1, 2) = -1,
		// where plain division would give 0.
		lp.x = Math.floorDiv(dp.x - mOriginX, mScale);
		lp.y = Math.floorDiv(dp.y - mOriginY, mScale);
		return lp;
	}
	
	protected void _2lp(Point dp) {
		dp.setLocation(dp2lp(dp));
	}
	
	/**
	 * Uses truncating division, so a drag shorter than one scale step gives 0, and -3 pixels at
	 * scale 2 gives -1.
	 */
	protected Dimension ds2ls(Dimension ds) {
		return new Dimension(ds.width / mScale, ds.height / mScale);
	}
	
	protected void _2ls(Dimension ds) {
		ds.setSize(ds2ls(ds));
	}
	

	public void notifyEntityChanged(EntityChangedEvent event) {
		repaint();
	}
	

	// the implementation of ListSelectionListener
	public void valueChanged(ListSelectionEvent e) {
        // The list may hold modules or parts: a module replaces the shown one, and a part becomes
        // the selection.
        final JList list = (JList)e.getSource();
        EntityObject o = (EntityObject)list.getSelectedValue();
        if (o instanceof CompositedModule) {
            setModule((CompositedModule)o);
        }
        if (o instanceof ModulePart) {
        	setSelectedModuleRef((ModulePart)o);
        }
	}
	
	
	// the implementation of AncestorListener 
	public void ancestorAdded(AncestorEvent event) {
		// Adding the panel to a hierarchy starts it with no module or selection, and clears the
		// shared selected part.
		mCompositedModule = null;
		mSelectedModulePart = null;
		
		SharedData.sSelectedModuleRef = null;
	}
	
	public void ancestorMoved(AncestorEvent event) {
	}
	
	public void ancestorRemoved(AncestorEvent event) {
		// Unregistering stops the removed panel from receiving the module's change events.
		if (mCompositedModule != null) {
			mCompositedModule.removeEntityObjectListener(this);
		}
		
		mCompositedModule = null;
		mSelectedModulePart = null;
		
		SharedData.sSelectedModuleRef = null;
	}
	
	
	/**
	 * Adds the pointer movement since the last drag event, then clamps the origin to 1..size-2 so
	 * both axes stay inside the panel; the start point is then moved so the next event adds only
	 * new movement.
	 */
	void moveOrigion(Point pt) {
		mOriginX += pt.x - mRightButtonStartPoint.x;
		mOriginY += pt.y - mRightButtonStartPoint.y;
		if (mOriginX < 1) mOriginX = 1;
		if (mOriginX >= mPanelWidth - 1) mOriginX = mPanelWidth - 2;
		if (mOriginY < 1) mOriginY = 1;
		if (mOriginY >= mPanelHeight - 1) mOriginY = mPanelHeight - 2;
		mRightButtonStartPoint.setLocation(pt);
		repaint();
	}
	
	void moveSelectedPart(Point pt) {
		if (mSelectedModulePart == null) return;

		// Total pixel displacement since the press; each drag event turns it into logical units
		// and commits the new offsets at once.
		final int dx = pt.x - mLeftButtonStartPoint.x;
		final int dy = pt.y - mLeftButtonStartPoint.y;
		Dimension ds = new Dimension(dx, dy);
		_2ls(ds);
		mSelectedModulePart.setOffsetX(mLastSelectedPartOffsetX + ds.width);
		mSelectedModulePart.setOffsetY(mLastSelectedPartOffsetY + ds.height);
		mSelectedModulePart.commitModifications();
		repaint();
	}
	
	void changeSelectedModule(Point pt) {
		Point lp = dp2lp(pt);
		if (mCompositedModule != null) {
			// The current selection's index, or 0 when there is none, is passed along with the
			// logical point; if nothing is hit, the selection becomes null.
			mSelectedModulePart = mCompositedModule.getChildAtPos(
					lp.x, lp.y, 
					mSelectedModulePart==null ? 0 : mSelectedModulePart.getIndex());
			
			setSelectedModuleRef(mSelectedModulePart);
			if (mSelectedModulePart != null) {
				// The offsets and the press point form the baseline that moveSelectedPart measures
				// from.
				mLastSelectedPartOffsetX = mSelectedModulePart.getOffsetX();
				mLastSelectedPartOffsetY = mSelectedModulePart.getOffsetY();
				mLeftButtonStartPoint.setLocation(pt);
			}
		}
		repaint();
	}

	// the implementation of MouseListener
	public void mouseClicked(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
		// BUTTON1 selects a part and starts a part drag, and BUTTON3 starts panning; each has its
		// own flag.
		if (evt.getButton() == MouseEvent.BUTTON1) {
			changeSelectedModule(evt.getPoint());
			mHoldingLeftButton = true;
		}
		
		if (evt.getButton() == MouseEvent.BUTTON3) {
			mHoldingRightButton = true;
			mRightButtonStartPoint.setLocation(evt.getPoint());
		}
	}

	public void mouseReleased(MouseEvent evt) {
		if (evt.getButton() == MouseEvent.BUTTON1) {
			mHoldingLeftButton = false;
		}
		if (evt.getButton() == MouseEvent.BUTTON3) {
			mHoldingRightButton = false;
		}
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}
	
	
	// the implementation of MouseMotionListener
	public void mouseDragged(MouseEvent evt) {
		// When both buttons are held, one drag event both moves the part and pans the view.
		if (mHoldingLeftButton) {
			moveSelectedPart(evt.getPoint());
		}
		if (mHoldingRightButton) {
			moveOrigion(evt.getPoint());
		}
	}

	public void mouseMoved(MouseEvent evt) {
	}

	
	// the implementation of MouseWheelListener
	public void mouseWheelMoved(MouseWheelEvent e) {
		float s = mScale;
		// One step per event whatever the rotation amount: a positive rotation zooms in, and zero
		// or negative zooms out. The origin stays fixed, so zoom centres on it.
		s += e.getWheelRotation() > 0 ? 1 : -1;
		if (s < MinScale) s = MinScale;
		if (s > MaxScale) s = MaxScale;
		mScale = (int)s;
		repaint();
	}






}
