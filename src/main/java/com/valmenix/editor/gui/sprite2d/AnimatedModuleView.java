/*
 * Shows one AnimatedModule frame by frame around a movable red origin at an integer zoom of 1 to
 * 8, and lets the user drag the current frame's offset. List selection events reach valueChanged,
 * which routes them to setModule or setSelectedModuleRef. Those two methods keep the children
 * list, the property panel and the static SharedData.sSelectedModuleRef pointing at the same
 * sequence. Playback runs on a separate thread, but each frame step runs on the event dispatch
 * thread. Mouse input is converted between display and logical coordinates through
 * mOriginX/mOriginY and mScale, which paintComponent also uses to render.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.event.EntityObjectListener;
import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.AnimatedModule;
import com.valmenix.editor.model.sprite2d.ModuleSequence;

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
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class AnimatedModuleView extends JPanel implements
	EntityObjectListener, ListSelectionListener, AncestorListener,
	MouseListener, MouseMotionListener, MouseWheelListener, Runnable {

    static Logger logger = Logger.getLogger(AnimatedModuleView.class);
    
    final static int MaxScale = 8;
    final static int MinScale = 1;
    final static int DefaultScale = 1;
    /**
     * Display pixels per logical unit, kept within MinScale..MaxScale by mouseWheelMoved.
     */
    int mScale = DefaultScale;
    
    int mOriginX, mOriginY;
    /**
     * Panel size seen at the last paint; zero means the panel has not been painted yet, so the
     * origin still has to be centred.
     */
    int mPanelWidth = 0, mPanelHeight = 0;

    AnimatedModule mAnimatedModule;
    
    /**
     * Index of the frame being rendered, and the number of 120 ms playback ticks it has been shown
     * so far.
     */
    int mCurrentFrameID, mCurrentFrameTick;
    EntityChildrenListView mChildrenListView;
    PropertyEditPanel mChildPropertyView;

    /**
     * Written by the UI thread and read by the play thread, hence volatile.
     */
    volatile boolean mPlayAnimatedModule = false; 
    volatile Thread mPlayThread;
    
    boolean mHoldingRightButton;
    Point mRightButtonStartPoint = new Point();
    
    boolean mHoldingLeftButton;
    boolean mCurrentFrameSelected;
    /**
     * Offset of the current sequence captured at left press, the base that drag deltas are added
     * to.
     */
    int mLastSelectedPartOffsetX, mLastSelectedPartOffsetY;
    Point mLeftButtonStartPoint = new Point();
    

    public AnimatedModuleView() {
	this.addAncestorListener(this);
	this.addMouseListener(this);
	this.addMouseMotionListener(this);
	this.addMouseWheelListener(this);
    }
    

    /**
     * Detaches from the old module first so its change events stop repainting this view, then
     * rewinds to frame 0 and clears the selected sequence.
     */
    public void setModule(AnimatedModule m) {
	if (mAnimatedModule != null) {
	    mAnimatedModule.removeEntityObjectListener(this);
	}
	mAnimatedModule = m;
	if (mChildrenListView != null) {
	    mChildrenListView.setEntity(mAnimatedModule);
	}
	if (mAnimatedModule != null) {
	    mAnimatedModule.addEntityObjectListener(this);
	}

	mCurrentFrameID = 0;
	mCurrentFrameTick = 0;
	setSelectedModuleRef(null);
	
	repaint();
    }


    /**
     * A non-null sequence moves playback to its index and restarts its tick count. Null only
     * clears the property panel and the shared selection, leaving the frame index as it was.
     */
    public void setSelectedModuleRef (ModuleSequence r) {
	if (mChildPropertyView != null) {
	    mChildPropertyView.setDataSource(r);
	}
	SharedData.sSelectedModuleRef = r;
	
	if (r != null) {
	    mCurrentFrameID = r.getIndex();
	    mCurrentFrameTick = 0;
	    
	    if (mChildrenListView != null) {
		mChildrenListView.setSelectedIndex(mCurrentFrameID);
	    }

	    logger.assertLog(mAnimatedModule != null, "mAnimatedModule should not be null.");

	    logger.assertLog(mAnimatedModule == r.getParent(), "error somewhere.");
	}
	
	repaint();
    }

    
    public void setChildrenListView(EntityChildrenListView v) {
	mChildrenListView = v;
    }


    public void setChildPropertyView(PropertyEditPanel v) {
	mChildPropertyView = v;
    }
    
    
 	
    public void run() {
	// the loop ends on Stop, or once a later Play has started another thread
	Thread playThread = Thread.currentThread();
	while (mPlayAnimatedModule && mPlayThread == playThread) {
	    try {
		// the frame steps on the event dispatch thread, which owns the lists and the property panel
		SwingUtilities.invokeAndWait(new Runnable() {
		    public void run() {
			if (mAnimatedModule == null || mAnimatedModule.getChildrenCount() == 0) {
			    stopPlayingAnimatedModule();
			} else {
			    if (mCurrentFrameID < 0 ||
				    mCurrentFrameID >= mAnimatedModule.getChildrenCount()) {
				mCurrentFrameID = 0;
				mCurrentFrameTick = 0;
			    }
			    
			    // A sequence with duration 3 shows for ticks 1, 2 and 3; at 3 the frame advances,
			    // and setSelectedModuleRef resets the tick to 0.
			    mCurrentFrameTick ++;
			    ModuleSequence moduleSequence = (ModuleSequence)mAnimatedModule.getChildByIndex(mCurrentFrameID);
			    if (mCurrentFrameTick >= moduleSequence.getDuration()) {
				// Wraps to the first frame: with 4 frames, index 3 becomes (3+1)%4 = 0.
				mCurrentFrameID = (mCurrentFrameID + 1) % mAnimatedModule.getChildrenCount();
				setSelectedModuleRef((ModuleSequence)mAnimatedModule.getChildByIndex(mCurrentFrameID));
			    }
			    
			    repaint();
			}
		    }
		});
		
		Thread.sleep(120L);
	    } catch (Exception ex) {
	    }
	}
    }
    
 	
    /**
     * Does nothing while already playing, so repeated Play presses never start a second loop.
     */
    public void startPlayingAnimatedModule () {
	if (mPlayAnimatedModule) {
	    return;
	} else {
	    mCurrentFrameTick = 0;
	    mPlayAnimatedModule = true;
	    // mPlayThread is assigned before start(), so the new thread's first check in run sees
	    // itself as the current player.
	    mPlayThread = new Thread(this);
	    mPlayThread.start();
	}
    }


    /**
     * Only clears the flag; the play thread notices it at its next loop check, after at most one
     * sleep.
     */
    public void stopPlayingAnimatedModule () {
	mPlayAnimatedModule = false;
    }
    
 	
    public void paintComponent (Graphics graphics)
    {
	Graphics2D g2 = (Graphics2D)graphics;
	int panelWidth = this.getWidth(), panelHeight = this.getHeight();
	
	// After a resize the origin keeps its relative position: x 200 in a 400-wide panel becomes 300
	// when the panel grows to 600.
	if (mPanelWidth != 0 && mPanelHeight != 0) {
		if (mPanelWidth != panelWidth || mPanelHeight != panelHeight) {
			mOriginX = mOriginX * panelWidth / mPanelWidth;
			mOriginY = mOriginY * panelHeight / mPanelHeight;
		}
	} else {
	    mOriginX = panelWidth / 2;
	    mOriginY = panelHeight / 2;
	}
	mPanelWidth = panelWidth;
	mPanelHeight = panelHeight;

	g2.setColor(SystemColor.window);
	g2.fillRect(0, 0, panelWidth, panelHeight);

	g2.setColor(Color.red);
	g2.drawLine(0, mOriginY, panelWidth, mOriginY);
	g2.drawLine(mOriginX, 0, mOriginX, panelHeight);
	
	if (mAnimatedModule != null) {
	    mAnimatedModule.render(g2, mOriginX, mOriginY, mScale, mCurrentFrameID);
	}
   }

    protected Point lp2dp(Point logicalPoint) {
	Point dp = new Point();
	dp.x = mOriginX + logicalPoint.x * mScale;
	dp.y = mOriginY + logicalPoint.y * mScale;
	return dp;
    }    

    protected void _2dp(Point logicalPoint) {
	logicalPoint.setLocation(lp2dp(logicalPoint));
    }    

    
    /**
     * floorDiv rounds toward negative infinity, so points left of or above the origin land in the
     * right cell: at scale 2, a display x three pixels left of the origin gives -2, not -1.
     */
    protected Point dp2lp(Point displayPoint) {
	Point lp = new Point();
	lp.x = Math.floorDiv(displayPoint.x - mOriginX, mScale);
	lp.y = Math.floorDiv(displayPoint.y - mOriginY, mScale);
	return lp;
    }    


    protected void _2lp(Point displayPoint) {
	displayPoint.setLocation(dp2lp(displayPoint));
    }    


    protected Dimension ds2ls(Dimension displaySize) {
	// Plain division truncates toward zero: at scale 3 a 7-pixel drag becomes 2 logical units, and
	// -7 becomes -2.
	return new Dimension(displaySize.width / mScale, displaySize.height / mScale);
    }    

    protected void _2ls(Dimension displaySize) {
	displaySize.setSize(ds2ls(displaySize));
    }    

    
	public void notifyEntityChanged(EntityChangedEvent event) {
	    repaint();
	}

	
	public void valueChanged(ListSelectionEvent e) {
	    // A cleared selection yields null, which matches neither type, so nothing changes.
	    JList list = (JList)e.getSource();
	    EntityObject selectedEntity = (EntityObject)list.getSelectedValue();
	    if (selectedEntity instanceof AnimatedModule) {
		setModule((AnimatedModule)selectedEntity);
	    }
	    if (selectedEntity instanceof ModuleSequence) {
		setSelectedModuleRef((ModuleSequence)selectedEntity);
	    }
	}

	
	public void ancestorAdded(AncestorEvent event) {
	    mAnimatedModule = null;
	    SharedData.sSelectedModuleRef = null;
	}

	
	public void ancestorMoved(AncestorEvent event) {
	}

	
	/**
	 * Stops playback and detaches from the module once the panel leaves the component hierarchy.
	 */
	public void ancestorRemoved(AncestorEvent event) {
	    stopPlayingAnimatedModule();
	    
	    if (mAnimatedModule != null) {
		mAnimatedModule.removeEntityObjectListener(this);
	    }
	    mAnimatedModule = null;

	    SharedData.sSelectedModuleRef = null;
	}

	
	/**
	 * Pans by the mouse movement since the last drag event and keeps the origin between 1 and
	 * size-2. In a 400-wide panel, an x of 450 becomes 398.
	 */
	void moveOrigion(Point newRightButtonStartPoint) {
		mOriginX += (newRightButtonStartPoint.x - mRightButtonStartPoint.x);
		mOriginY += (newRightButtonStartPoint.y - mRightButtonStartPoint.y);
        
		if (mOriginX < 1)
		{
			mOriginX = 1;
		}
		if (mOriginX >= (mPanelWidth - 1))
		{
			mOriginX = mPanelWidth - 2;
		}
        if (mOriginY < 1)
		{
			mOriginY = 1;
		}
		if (mOriginY >= (mPanelHeight - 1))
		{
			mOriginY = mPanelHeight - 2;
		}
        
        // Storing the new point makes the next delta incremental rather than measured from the
        // press.
        mRightButtonStartPoint.setLocation(newRightButtonStartPoint);
        repaint();
    }

	
	void moveSelectedPart(Point newPartPosition) {
	    ModuleSequence moduleSequence = (ModuleSequence)mAnimatedModule.getChildByIndex(mCurrentFrameID);
		if (moduleSequence == null) {
			return;
		}

		// The delta is measured from the press point and added to the offset captured at press, so
		// truncation in _2ls does not build up across drag events.
		int offsetX = newPartPosition.x - mLeftButtonStartPoint.x,
			offsetY = newPartPosition.y - mLeftButtonStartPoint.y;
		Dimension newOffset = new Dimension(offsetX, offsetY);
		_2ls(newOffset);
		
        moduleSequence.setOffsetX(mLastSelectedPartOffsetX + newOffset.width);
        moduleSequence.setOffsetY(mLastSelectedPartOffsetY + newOffset.height);
        moduleSequence.commitModifications();
        repaint();
    }

	
	/**
	 * The hit test runs in logical coordinates. A miss leaves mCurrentFrameSelected false, as
	 * mouseReleased set it, so the following drag does not move the part.
	 */
	void changeSelectedModule(Point p) {
		Point lp = dp2lp(p);
		if (mAnimatedModule != null && mAnimatedModule.isChildAtPos(mCurrentFrameID, lp.x, lp.y)) {
			mCurrentFrameSelected = true;

			ModuleSequence moduleSequence = (ModuleSequence)mAnimatedModule.getChildByIndex(mCurrentFrameID);

			mLastSelectedPartOffsetX = moduleSequence.getOffsetX();
			mLastSelectedPartOffsetY = moduleSequence.getOffsetY();

            mLeftButtonStartPoint.setLocation(p);
		}
		
		repaint();
	}
	
	public void mouseClicked(MouseEvent e) {
	}

	
	public void mousePressed(MouseEvent e) {
		// Only the left and right buttons are handled; other buttons are ignored.
		if (e.getButton() == MouseEvent.BUTTON1) {
			changeSelectedModule(e.getPoint());
			mHoldingLeftButton = true;
		}
		
		if (e.getButton() == MouseEvent.BUTTON3) {
			mHoldingRightButton = true;
			mRightButtonStartPoint.setLocation(e.getPoint());
		}
	}

	
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			mHoldingLeftButton = false;
			mCurrentFrameSelected = false;
		}

		if (e.getButton() == MouseEvent.BUTTON3) {
			mHoldingRightButton = false;
		}
	}

	
	public void mouseEntered(MouseEvent e) {
	}

	
	public void mouseExited(MouseEvent e) {
	}

	
	public void mouseDragged(MouseEvent e) {
		if (mHoldingLeftButton && mCurrentFrameSelected) {
			moveSelectedPart(e.getPoint());
		}
		if (mHoldingRightButton) {
			moveOrigion(e.getPoint());
		}
	}

	
	public void mouseMoved(MouseEvent e) {
	}

	
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Any positive rotation zooms in by one step and any other zooms out: scale 8 plus 1 gives
		// 9, which is clamped back to 8.
		float newScale = (float)mScale + ((e.getWheelRotation() > 0)? 1 : -1);

		if (newScale < MinScale) {
			newScale = MinScale;
		}
		if (newScale > MaxScale) {
			newScale = MaxScale;
		}

		mScale = (int)newScale;
		
		repaint();
	}

}
