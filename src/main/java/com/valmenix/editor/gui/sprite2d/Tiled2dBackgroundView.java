package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.event.EntityObjectListener;
import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.Module;
import com.valmenix.editor.model.sprite2d.Tiled2dBackground;
import com.valmenix.editor.model.sprite2d.Tiled2dLayer;
import com.valmenix.editor.model.sprite2d.Tiled2dLayerCell;
import com.valmenix.editor.renderer.Tiled2dBackgroundRenderer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.log4j.Logger;

public
class Tiled2dBackgroundView  
extends JPanel								
implements EntityObjectListener, AncestorListener, 
			KeyListener, 
			MouseListener, MouseMotionListener, MouseWheelListener,
			FocusListener
{
	static Logger logger = Logger.getLogger(Tiled2dBackgroundView.class);
	final static int MaxScale = 2;
	final static int MinScale = 1;
	final static int DefaultScale = 1;	// 1:1
									
	int mScale = DefaultScale;	// scale = N:1
	// Image origin offset in device pixels
	int mImageLeft;
	int mImageTop;
	
	/**
	 * Unscaled logical size (cell size times count); multiply by mScale for device pixels.
	 */
	int mImageWidth;
	int mImageHeight;
	
	// cell property edit panel
	PropertyEditPanel mCellPropertyEditPanel;
	
	Tiled2dBackground mTiled2dBackground;
	
	Hashtable<Tiled2dLayer, Tiled2dLayerStatus> mLayerStatus = new Hashtable<Tiled2dLayer, Tiled2dLayerStatus>();
	
	Tiled2dGridSelectedRegion mTiled2dGridSelectedRegion;
	
	/**
	 * Non-null means paste mode: the source follows the mouse and a left release pastes it.
	 */
	Tiled2dBackground mCopySourceBackground;
	
	Point mLastMousePos = new Point();	// device pixels
										// Updated by mouse events
	boolean mPaintGrid = true;
	boolean mPaintCellInfo = false;
	
	/**
	 * Relative to the grid origin; paintComponent translates it before drawing and hit-testing.
	 */
	Rectangle	mGridSelectionRect = new Rectangle();		// relative to the cell origin, in device pixels
	boolean		mMouseInGridSelectionRect = false;
	
	// Image Moving using Mouse
	boolean mMovingImage = false;
	int mLastImageX, mLastImageY;
	Point mRightButtonStartPoint = new Point(); 
	
	boolean mSelectingRegion;
	int mStartCellCol, mStartCellRow;
	
	public Tiled2dBackgroundView(Tiled2dBackground tiled2dBackground) {
		mTiled2dBackground = tiled2dBackground;
		mTiled2dGridSelectedRegion = new Tiled2dGridSelectedRegion();
		
		addAncestorListener(this);
		
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		
		// Key events only arrive while focused, and the selection rectangle is painted only when
		// this view owns focus.
		setFocusable(true);
		addFocusListener(this);
		addKeyListener(this);
	}
	
	public void setCellPropertyEditPanel(PropertyEditPanel cellPropertyPanel) {
		mCellPropertyEditPanel = cellPropertyPanel;
	}
	
	public void setCopySourceBackground(Tiled2dBackground background) {
		mCopySourceBackground = background;
		repaint();
	}
	
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		
		/*==================================================
		 * Make some Viewing Parameters Valid
		 * if scale changed, update image left-right, top-down proportionally 
		 *==================================================*/
		updateSomeValues(mScale, 0, 0);
		
		int windowWidth = getWidth();		// device pixel
		int windowHeight= getHeight();
		
		g2d.setColor(SystemColor.window);
		g2d.fillRect(0, 0, windowWidth, windowHeight);
		
		// The image origin is stored relative to the window centre, so the centre is added back
		// here.
		int cellBoxOriginX = mImageLeft + windowWidth/2;
		int cellBoxOriginY = mImageTop + windowHeight/2;				// (0,0) 2dp
		int dcw = mTiled2dBackground.getCellWidth()*mScale;				// Delta Width/Height in device pixels
		int dch = mTiled2dBackground.getCellHeight()*mScale;
		
		/*==================================================
		 * Paint the Content Cells of Tiled2dBackground
		 *==================================================	*/
		Tiled2dBackgroundRenderer.renderTiled2dBackground(	g2d, mTiled2dBackground, 
															cellBoxOriginX, cellBoxOriginY, mScale);
		
		/*==================================================
		 * Paint Grid Cells
		 *==================================================	*/
		if (mPaintGrid) {
			int cellBoxWidth =  dcw * mTiled2dBackground.getCellCols();
			int cellBoxHeight= dch * mTiled2dBackground.getCellRows();
			
			// Uses <= so the closing line on the far edge is drawn; every tenth line gets the
			// stronger colour.
			for(int index = 0; index <= mTiled2dBackground.getCellRows(); ++index) {
				int y = cellBoxOriginY + index * dch;				// device Pixel
				if(index%10==0)	g2d.setColor(SystemColor.textText);	// each 10 cells use the text color
				else g2d.setColor(SystemColor.textInactiveText);
				g2d.drawLine(cellBoxOriginX, y, cellBoxOriginX+cellBoxWidth, y);
			}
			for(int index = 0; index <= mTiled2dBackground.getCellCols(); ++index) {
				int x = cellBoxOriginX + index * dcw;
				if(index%10==0)	g2d.setColor(SystemColor.textText);	// each 10 cells use the text color
				else g2d.setColor(SystemColor.textInactiveText);
				g2d.drawLine(x, cellBoxOriginY, x, cellBoxOriginY + cellBoxHeight);
			}			
		}
		
		if(isFocusOwner()) {
			// Paint 'Selection' GridRect
			updateGridSelectionRect();
			{
				Rectangle box = new Rectangle(mGridSelectionRect);
				box.translate(cellBoxOriginX, cellBoxOriginY);			// Now box is 2dp rectangle
				g2d.setColor(Color.green);
				g2d.drawRect(box.x, box.y, box.width, box.height);
				// Only refreshed while focused; mouseClicked reads this value from the last paint
				// to decide whether a right-click starts a copy.
				mMouseInGridSelectionRect = box.contains(mLastMousePos);// used by mouseClicked
				
				// Highlight the selection if the mouse is inside it
				if(mCopySourceBackground==null && mMouseInGridSelectionRect) {
					// The alpha flag makes the top byte translucency, so the cells stay visible
					// under the fill.
					g2d.setColor(new Color(0x7f0000ff, true));
					g2d.fillRect(box.x, box.y, box.width, box.height);
				}
			}
		}
		
		// Paint the copy source cells
		if ( mCopySourceBackground != null) {
			// left-top position of the copy source, snapped to the grid
			int x = cellBoxOriginX + (mLastMousePos.x-cellBoxOriginX)/dcw*dcw; 
			int y = cellBoxOriginY + (mLastMousePos.y -cellBoxOriginY)/dch*dch;

			// Paint Tiled2dBackground :mCopySourceBackground at (x,y)
			Tiled2dBackgroundRenderer.renderTiled2dBackground(	g2d, mCopySourceBackground,
															x, y, mScale);
			
			int worldWidth = mCopySourceBackground.getCellCols()*dcw;
			int worldHeight= mCopySourceBackground.getCellRows()*dch;
			g2d.setColor(Color.red);
			g2d.drawRect(x, y, worldWidth, worldHeight);
		} else {
			if( mPaintCellInfo ){
				/*-------------------------------------------------------
				 * Show cell info near the mouse position
				 *-------------------------------------------------------	*/
				Point lp = this.dp2lp(mLastMousePos);
				int cellWidth = mTiled2dBackground.getCellWidth();
				int cellHeight = mTiled2dBackground.getCellHeight();
				int cellRows = mTiled2dBackground.getCellRows();
				int cellCols = mTiled2dBackground.getCellCols();
				
				int row, col;
				// The checks on negative values are needed because integer division truncates
				// toward zero, so -5/16 would give column 0. row and col are assigned only when
				// the earlier tests pass.
				if (lp.x >= 0 && lp.y >= 0 && 
					(col=lp.x/cellWidth) < cellCols && 
					(row=lp.y/cellHeight) < cellRows) {

					Vector<String> infoStrings = new Vector<String>(20);
					infoStrings.add(new String("pos : ( "+lp.x + ", "+lp.y +")"));
					infoStrings.add(new String("cell: ( "+row    + ", "+col  +")"));
					
					for(int iLayer=0; iLayer<mTiled2dBackground.getLayersCount(); iLayer++) {
						Tiled2dLayer tl = mTiled2dBackground.getLayerByIndex(iLayer);
						if ( !Tiled2dLayerListCellRenderer.getTiled2dLayerStatus(tl).isVisible() )
							continue;
						
						// row and col are known to be inside this background's grid here.
						Tiled2dLayerCell layerCell = tl.getLayerCellByPos(row, col);
						// Get Additional Cell Information
						Module module = layerCell.getModule();
						boolean xflip = layerCell.isFlipX();
						boolean yflip = layerCell.isFlipY();
						
						infoStrings.add(
								new String(" - layer #"+iLayer+": "+
										   (module==null?-1:module.getIndex())+
										   (xflip? " X" : "")+
										   (yflip? " Y" : "")
										   ));
					}
				
					// render the Strings next to the mouse
					this.drawInfoStrings(g2d, mLastMousePos.x, mLastMousePos.y, infoStrings, 
                                0xFF, 0xFFFFDD, 0);
				}
			}
		}
	}
	
	/*	Renders the strings in 'infoStrings' into a box placed
	 * up and to the left of (x,y)
	 *  
	 * @param gc		Graphics
	 * @param x,y		bottom-right corner of the box
	 * @param infoStrings
	 * @param fgrbg		RGB color for foreground
	 * @param bgrbg		RGB color for background
	 * @param lineColor	RGB color for the border
	 * 
	 */
	protected void drawInfoStrings(Graphics gc, int x, int y, Vector<String> infoStrings,
                int fgrbg, int bgrbg, int lineColor) 
	
	{
		// get metrics from the graphics
		FontMetrics metrics = gc.getFontMetrics();
		// get the height of a line
		int hLine = metrics.getHeight();
		// calculate the size needed to display the text
		// in the infoStrings list
		int boundsHeight = hLine*infoStrings.size();
		int boundsWidth = 0;
		int x_shift = 3, y_shift = 3;
		
		for (int iString = 0; iString < infoStrings.size(); iString++) {
			String string = infoStrings.elementAt(iString);
			int w = string == null?0:metrics.stringWidth(string);
			if (w > boundsWidth)
				boundsWidth = w;
		}
		boundsWidth += 2 * x_shift;
		boundsHeight += 2 * y_shift;
		
		// modify Start Position (x,y) considering the size needed 
		x -= boundsWidth;
		y -= boundsHeight;
		
        Color oldColor = gc.getColor();
		
		// draw the background
        gc.setColor(new Color(bgrbg));
        gc.fillRect(x, y, boundsWidth, boundsHeight);
        
		// draw the outer border
        gc.setColor(new Color(lineColor));
        gc.drawRect(x, y, boundsWidth, boundsHeight);
		
        gc.setColor(new Color(fgrbg));
		// paint the list of strings
		x +=  x_shift;
		// The baseline of the first line sits one ascent below the top padding. Example: 3 lines
		// of height 15 give a box 45+6 = 51 tall.
		y += y_shift + metrics.getAscent();	 // init y-position - consider Ascent Height

		for (int iString = 0; iString < infoStrings.size(); iString++) {
			String string = infoStrings.elementAt(iString);
      		gc.drawString(string, x, y);
			y = y + hLine;
		}
    
        gc.setColor(oldColor);
	}

	/*==================================================
	 * Manage ScalingFactor, ScreenSize and Image Origin
	 *	A cell-based point is multiplied by mScale
	 *	to convert it to view coordinates
	 *-------------------------------------------------- 
	 */
	protected void updateSomeValues(int newScale, int dx, int dy) { 
		float leftProportion, topProportion;
		 
		// On the first call the width is still 0, so -0.5 is used; an origin of minus half the
		// image centres the image on the window centre.
		if (mImageWidth != 0)
			leftProportion= (float)mImageLeft/(float)(mImageWidth*mScale);
		else
			leftProportion = -0.5f;
		
		if (mImageHeight!= 0)
			topProportion = (float)mImageTop/(float)(mImageHeight*mScale);
		else
			topProportion = -0.5f;
		
		mScale = newScale;
		
		if (mTiled2dBackground != null) {
			mImageWidth = mTiled2dBackground.getCellWidth()*mTiled2dBackground.getCellCols();
			mImageHeight= mTiled2dBackground.getCellHeight()*mTiled2dBackground.getCellRows();

			// (mImageLeft/TopProportion) is Proportional to new Image Scale
			// so set image origin position is proportional with new scale
			mImageLeft = (int)(leftProportion * (mImageWidth * mScale));
			// Proportions were taken with the old mScale above, so the origin keeps its relative
			// place across a zoom. Example: left -160, width 320, old scale 1 gives -0.5; at scale
			// 2 it becomes -0.5*640 = -320.
			mImageTop = (int) (topProportion * (mImageHeight * mScale));
			
			// Add dx, dy for MouseMovingImage Mode
			mImageLeft += dx; 
			mImageTop += dy;
			
			// keep the image origin from moving right or down of the center
			if (mImageLeft > 0)
				mImageLeft = 0; 
			if (mImageTop > 0) 
				mImageTop = 0;
			
			// some remaining image really above boundary, move it back
			int imageBottom = mImageTop  + mImageHeight*mScale;
			int imageRight  = mImageLeft + mImageWidth *mScale;
			
			if (imageRight < 0)
				mImageLeft -= imageRight;
			if (imageBottom < 0)
				mImageTop  -= imageBottom;
		} else {
			mImageLeft= mImageTop = mImageWidth = mImageHeight = 0;
		}
	}
	
	void updateGridSelectionRect() {
		int x = 0, y = 0;
		// Update the rectangle using the current selection data
		int dcw = mTiled2dBackground.getCellWidth()*mScale;									// delta x-shift (col)
		int dch = mTiled2dBackground.getCellHeight()*mScale; 								// delta y-shift (row)
		x += mTiled2dGridSelectedRegion.mLeft * dcw;
		y += mTiled2dGridSelectedRegion.mTop * dch;
		
		int width = mTiled2dGridSelectedRegion.getCols()*dcw;
		int height= mTiled2dGridSelectedRegion.getRows()*dch;
		mGridSelectionRect.setBounds(x, y, width, height);
	}
	
	/**
	 * convert logical point(lp) to device-point(dp) position
	 * logical coordinates are cell-pixel based, device coordinates
	 * are widget-pixel based.
	 */
	protected Point lp2dp( Point what) {
		int w = getWidth();
		int h = getHeight();
		
		Point result = new Point();
    	result.x = mImageLeft + what.x*mScale + w/2;
    	result.y = mImageTop + what.y*mScale + h/2;
    	
		return result;
	}
	
	protected void _2dp(Point what) {
		what.setLocation(lp2dp(what));
	}
	
	// Convert Device-Point(dp) to Logical-Point(lp)
	protected Point dp2lp( Point what) {
		int w = getWidth();
		int h = getHeight();
		
		Point result = new Point();
    	// Inverse of lp2dp; integer division truncates toward zero. Example: scale 2, width 400,
    	// left -160, dp 100 gives (100-200+160)/2 = 30.
    	result.x = (what.x - w/2  - mImageLeft)/mScale;
    	result.y = (what.y - h/2 - mImageTop)/mScale;
		return result;
	}

	protected void _2lp(Point what) {
		what.setLocation(dp2lp(what));
	}
	
	/**
	 * convert device-dimension(ds) to logical-dimension(ls)
	 */
	protected Dimension ds2ls(Dimension what){
		return new Dimension(what.width/mScale, what.height/mScale);
	}
	
	protected void _2ls(Dimension what) {
		what.setSize(ds2ls(what));
	}

	/**
	 * convert logical-dimension(ls) to device-dimension(ds)
	 */
	protected Dimension ls2ds(Dimension what){
		return new Dimension(what.width*mScale, what.height*mScale);
	}
	
	protected void _2ds(Dimension what) {
		what.setSize(ls2ds(what));
	}
	
	/*==================================================
	 * Event Listeners
	 *==================================================	*/
	public void notifyEntityChanged(EntityChangedEvent e) {
		repaint();
	}

	public void ancestorAdded(AncestorEvent event) {
		// Listening only while in the hierarchy; ancestorRemoved removes the listener again.
		if (mTiled2dBackground != null)
			mTiled2dBackground.addEntityObjectListener(this);
		
		SharedData.sSelectedModuleRef = null;
		// Points to the most recently added view; a copy started here goes to that view, which may
		// be a different one.
		SharedData.sTiled2dBackgroundView = this;
	}

	public void ancestorRemoved(AncestorEvent event) {
		if (mTiled2dBackground != null)
			mTiled2dBackground.removeEntityObjectListener(this);

		SharedData.sSelectedModuleRef = null;
		SharedData.sTiled2dBackgroundView = null;
	}

	public void ancestorMoved(AncestorEvent event) {
	}
	
	void startMovingImage(Point p) {
		mMovingImage = true;
		mRightButtonStartPoint.setLocation(p);
		mLastImageX = mImageLeft;
		mLastImageY = mImageTop;
	}
	
	void updateMovingImage(Point p) {
		// Passes the target origin minus the current one, because updateSomeValues first
		// recomputes the origin and then adds dx/dy. Example: start -100, drag +30, so the result
		// is -70.
		updateSomeValues(mScale, 
						mLastImageX + p.x - mRightButtonStartPoint.x - mImageLeft,
						mLastImageY + p.y - mRightButtonStartPoint.y - mImageTop);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		repaint();
	}
	
	void endMovingImage() {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		mMovingImage = false;
	}

	// Grid Select Operation: StartSelect, Updating during Mouse Move, End Select
	public void startRegionSelecting(Point startPoint) {
		mSelectingRegion = true;
		
		Point lp = dp2lp(startPoint);
		// Cell indices come from logical pixels; makeRegionValid below brings them inside the
		// background's grid.
		mStartCellRow = lp.y/mTiled2dBackground.getCellHeight();
		mStartCellCol = lp.x/mTiled2dBackground.getCellWidth();
		
		mTiled2dGridSelectedRegion.setRegion(mStartCellRow, mStartCellCol, mStartCellRow, mStartCellCol);
		mTiled2dGridSelectedRegion.makeRegionValid( mTiled2dBackground);
	}
	
	public void updateRegionSelcecting(Point currentPoint ) {
		Point lp = dp2lp(currentPoint);
		mTiled2dGridSelectedRegion.setRegion(mStartCellRow, mStartCellCol, 
											lp.y/mTiled2dBackground.getCellHeight(), 
											lp.x/mTiled2dBackground.getCellWidth());
		mTiled2dGridSelectedRegion.makeRegionValid( mTiled2dBackground);
		updateGridSelectionRect();
		this.repaint();
	}
	
	public void endRegionSelecting() {
		mSelectingRegion = false;
	}
	
	public static void toggleTiledBackgroundLayerVisibility(Tiled2dBackground tiledBackground, int layerIndex) {
		if( tiledBackground == null )
			return;
		// Out-of-range indices, including -1 from an empty JList or a non-digit key char, are
		// silently ignored.
		if( layerIndex < 0 || layerIndex >= tiledBackground.getLayersCount() )
			return;

		Tiled2dLayer layer = tiledBackground.getLayerByIndex(layerIndex);
		Tiled2dLayerStatus status = Tiled2dLayerListCellRenderer.getTiled2dLayerStatus(layer);
		status.setVisible( !status.isVisible() );
	
		// Notify The Entity Editor that Some Entity-Content Changed
		layer.setName(layer.getName());
		layer.commitModifications();
	}
	
	public static void toggleTiledBackgroundLayerLockedStatus(Tiled2dBackground tiledBackground, int layerIndex) {
		if( tiledBackground == null )
			return;
		if( layerIndex < 0 || layerIndex >= tiledBackground.getLayersCount() )
			return;

		Tiled2dLayer layer = tiledBackground.getLayerByIndex(layerIndex);
		Tiled2dLayerStatus status = Tiled2dLayerListCellRenderer.getTiled2dLayerStatus(layer);
		status.setLocked( !status.isLocked() );
	
		// Notify The Entity Editor that Some Entity-Content Changed
		layer.setName(layer.getName());
		layer.commitModifications();
	}

	void toggleLayerVisibility(int layerIndex) {
		toggleTiledBackgroundLayerVisibility( mTiled2dBackground, layerIndex);
	}
	
	void toggleLayerLockedStatus(int layerIndex) {
		toggleTiledBackgroundLayerLockedStatus( mTiled2dBackground, layerIndex);
	}

	public void mouseClicked(MouseEvent me) {
		if( me.getSource() instanceof JList)
			// ignore click events from Layer-List
			return;
		
		if ( me.getButton() == MouseEvent.BUTTON3 ) {
			if( mCopySourceBackground == null ) {
				// Begin Copy :
				// 	mCopySourceBackground References the Selected Grid Area
				if ( mMouseInGridSelectionRect && SharedData.sTiled2dBackgroundView != null ) {
					SharedData.sTiled2dBackgroundView.setCopySourceBackground(
							mTiled2dGridSelectedRegion.createTiled2dBackgroundFromGridSelectionRegion( mTiled2dBackground));
					repaint();
				}
			} else {
				// Stop Copy
				setCopySourceBackground(null);
			}
		}
	}

	public void mousePressed(MouseEvent me) {
		if( me.getSource() instanceof JList)	// ignore events response from Layer-List
			return;

		// Focus is needed for the selection to paint and for keys such as Delete or X to reach
		// this view.
		this.requestFocusInWindow(true);
		mLastMousePos.setLocation(me.getPoint());
		
		if( me.getButton() == MouseEvent.BUTTON1 ) {
			if ( mCopySourceBackground == null)
				startRegionSelecting(me.getPoint());
		}
		if ( me.getButton() == MouseEvent.BUTTON3 ) {
			startMovingImage( me.getPoint());
		}
	}

	public void mouseReleased(MouseEvent me) {
		// This listener may also be attached to the layer JList; there only a right release
		// counts, and it toggles the lock of the row under the mouse.
		if( me.getSource() instanceof JList) {
			// Toggle Related Layer's Locked Status
			if( me.getButton() != MouseEvent.BUTTON3 )
				return;
			
			toggleLayerLockedStatus( ((JList)me.getSource()).locationToIndex(me.getPoint()));
			return;
		}
		
		mLastMousePos.setLocation( me.getPoint());

		if ( me.getButton() == MouseEvent.BUTTON1 ) {
			if( mCopySourceBackground != null) {
				// End Copy Operation
				Point lp =dp2lp(mLastMousePos);
				int row= lp.y/mTiled2dBackground.getCellHeight();
				int col= lp.x/mTiled2dBackground.getCellWidth();
				
				// Copy Region Tiles
				mTiled2dGridSelectedRegion.copyTiled2dBackground(mCopySourceBackground, mTiled2dBackground, row, col);
			} else {
				// force a update-event:redraw
				if (mSelectingRegion)
					updateRegionSelcecting(me.getPoint());
				endRegionSelecting();
			}
		}
		if ( me.getButton() == MouseEvent.BUTTON3 ) {
			if (mMovingImage) {
				// A final update applies the release point before the move mode ends.
				updateMovingImage(me.getPoint());
				endMovingImage();
			}
		}
	}

	public void mouseEntered(MouseEvent me) {
		mLastMousePos.setLocation(me.getPoint());
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mouseDragged(MouseEvent me) {
		mLastMousePos.setLocation(me.getPoint());

		// Copy Operation
		if( mCopySourceBackground != null)	repaint();
		
		if (mMovingImage)
			updateMovingImage(me.getPoint());
		if (mSelectingRegion)
			updateRegionSelcecting(me.getPoint());
	}

	public void mouseMoved(MouseEvent me) {
		mLastMousePos.setLocation(me.getPoint());
		this.repaint();
	}

	public void mouseWheelMoved(MouseWheelEvent mwe) {
		// Rotation toward the user zooms in; the result is clamped to MinScale..MaxScale.
		float trialScale = mScale + (mwe.getWheelRotation()>0? 1:-1);
		
		if (trialScale < MinScale)
			trialScale = MinScale;
		
		if (trialScale > MaxScale)
			trialScale= MaxScale;
		
		updateSomeValues((int)trialScale, 0, 0); 
		repaint();
	}
	
	public void keyTyped(KeyEvent ke) {
	}

	public void keyPressed(KeyEvent ke) {
		switch ( ke.getKeyCode() ) {
		case KeyEvent.VK_ESCAPE :
		    if( mCopySourceBackground != null) {
		    	setCopySourceBackground(null);
		    	repaint();
		    }
			break;
		case KeyEvent.VK_DELETE :
			// clear Tilemap 
			mTiled2dGridSelectedRegion.clearTiled2dBackground(mTiled2dBackground);
			repaint();
			break;
		case KeyEvent.VK_1		:
		case KeyEvent.VK_2		:
		case KeyEvent.VK_3		:
		case KeyEvent.VK_4		:
		case KeyEvent.VK_5		:
		case KeyEvent.VK_6		:
		case KeyEvent.VK_7		:
		case KeyEvent.VK_8		:
		case KeyEvent.VK_9		:
			// VK_1..VK_9 map to layer indices 0..8.
			toggleLayerVisibility(ke.getKeyChar()-'1');
			break;
		case KeyEvent.VK_W	: //toggle Grid
			mPaintGrid = !mPaintGrid;
			repaint();
			break;
		case KeyEvent.VK_I	: //toggle cell info
			mPaintCellInfo = !mPaintCellInfo;
			repaint();
			break;
		case KeyEvent.VK_X 	:
			if( mCopySourceBackground != null) { 
				Tiled2dGridSelectedRegion.xFlipTiled2dBackgroundWholly(mCopySourceBackground);
				repaint();
				// The break inside the if means that in paste mode only the copy source is
				// flipped, never the selection.
				break;
			}
			mTiled2dGridSelectedRegion.xFlipTiled2dBackground(mTiled2dBackground);
			repaint();
			break;
		case KeyEvent.VK_Y 	:
			if( mCopySourceBackground != null) { 
				Tiled2dGridSelectedRegion.yFlipTiled2dBackgroundWholly(mCopySourceBackground);
				repaint();
				break;
			}
			mTiled2dGridSelectedRegion.yFlipTiled2dBackground(mTiled2dBackground);
			repaint();
			break;
		}
	}
	
	public void keyReleased(KeyEvent ke) {
	}
	  
	public void focusLost(FocusEvent e) {
	}
	
	public void focusGained(FocusEvent e) {
	}


}
