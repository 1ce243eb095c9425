/*
 * Draws each module of a module group as a column, laid side by side from left to right, with the
 * module's index in a header band and its name in a footer band. Paint only draws the columns that
 * overlap the viewport's visible rectangle, but it records the horizontal span of every column. A
 * mouse release uses those spans to map the click back to a module. After each paint the panel
 * sets its preferred width to the total width of the columns. It listens to the group for changes
 * only while it is attached to a component hierarchy.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.event.EntityObjectListener;
import com.valmenix.editor.model.sprite2d.Module;
import com.valmenix.editor.model.sprite2d.ModuleGroup;
import com.valmenix.editor.model.sprite2d.ModuleRef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.log4j.Logger;

class ModuleGroupView_Icons extends JPanel implements EntityObjectListener, AncestorListener, MouseListener {
	static Logger logger = Logger.getLogger(ModuleGroupView_Icons.class);

	ModuleGroup mModuleGroup;
	/**
	 * One entry per child, in child order. Only x and width are set, and only the hit test in
	 * changeSelectedModule reads them.
	 */
	Rectangle[] mModuleRegions;
	boolean mRegionsNeedUpdated;
	Module mSelectedModule;

	int mModuleMargin = 5;

	int mCavasWidth;
	int mCavasHeight;

	public ModuleGroupView_Icons(ModuleGroup moduleGroup) {
		super();

		mModuleGroup = moduleGroup;
		mRegionsNeedUpdated = true;
		addAncestorListener(this);
		addMouseListener(this);
	}

	@Override
	public void paintComponent(Graphics g) {
		drawModuleGroup(g);
	}

	protected void drawModuleGroup(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		boolean renderModule = true;
		boolean renderModuleRect = true;

		logger.assertLog(this.getParent() instanceof JViewport, "parent should a JScrollPane");
		// The cast needs the component to sit directly inside a JViewport, such as the view of a
		// JScrollPane; any other parent throws ClassCastException.
		Rectangle viewRect = ((JViewport)this.getParent()).getViewRect();

			g2.setColor(SystemColor.window);
			g2.fillRect(viewRect.x, viewRect.y, viewRect.width, viewRect.height);

		int oldCavasWidth = mCavasWidth;
		int oldCavasHeight = mCavasHeight;
		// The canvas height follows the visible height, so columns always fill the view
		// vertically, while the width is summed from the columns below.
		mCavasHeight = viewRect.height;
		// When the group is invalid, frames and labels are still drawn, but no module images are
		// rendered.
		if (!mModuleGroup.isValid()) {
			renderModule = false;
		}

		Color ModuleVisibleColor = new Color(255, 200, 200);
		Color ModuleFrameColor = new Color(200, 255, 200);
		Color ModuleSelectedColor = new Color(128, 128, 200);

		int rx = 0;
		int ry = 0;

		// create module regions
		if (mRegionsNeedUpdated) {
			// The array is reallocated only when the child count changes; otherwise the existing
			// Rectangle objects are reused.
			if (mModuleRegions == null || mModuleRegions.length != mModuleGroup.getChildrenCount()) {
				mModuleRegions = new Rectangle[mModuleGroup.getChildrenCount()];
			}
		}

		FontMetrics fontMetrics = g2.getFontMetrics();
		int fontHeight = fontMetrics.getHeight();

		for (int i = 0; i < mModuleGroup.getChildrenCount(); i++) {
			Module module = (Module)mModuleGroup.getChildByIndex(i);

			int w = module.getWidth();
			int h = module.getHeight();
			int rw;

			int mx = module.getMinX();
			int my = module.getMinY();

			String indexString = "" + module.getIndex();
			String nameString = module.getName();
			int indexWidth = fontMetrics.stringWidth(indexString);
			int nameWidth = fontMetrics.stringWidth(nameString);
			// The column width is the widest of the index text, the name text and the module, plus
			// a margin on each side; for example, widths 7, 40 and 32 give 40 + 5 + 5 = 50.
			rw = indexWidth > nameWidth ? indexWidth : nameWidth;
			if (rw < w) rw = w;

			rw = rw + mModuleMargin + mModuleMargin;

			int nextMoudleLeft = rx + rw;

			if (mModuleRegions[i] == null) {
				mModuleRegions[i] = new Rectangle();
			}
			mModuleRegions[i].x = rx;
			mModuleRegions[i].width = rw;

			// check intersection
			if (nextMoudleLeft > viewRect.x && rx < viewRect.x + viewRect.width) {
				if (mSelectedModule == module) {
					g2.setColor(ModuleSelectedColor);
				} else {
					g2.setColor(ModuleFrameColor);
				}
			g2.fillRect(rx, viewRect.y, nextMoudleLeft - rx, viewRect.height);

			if (renderModule) {
				// This centres the module's bounding box in the column; subtracting minX and minY
				// moves its top-left corner to that point. With rw 50, w 32 and rx 0, the box
				// starts at x 9.
				module.render(g2,
						rx + (rw - w) / 2 - mx,
						ry + (mCavasHeight - h) / 2 - my,
						false, false, 1, 0);
				}

			if (renderModuleRect) {
				g2.setColor(Color.green);
					g2.drawRect(
							rx + (rw - w) / 2,
							ry + (mCavasHeight - h) / 2,
							w, h);
			}

			// draw header/footer
			g2.setColor(ModuleVisibleColor);
			g2.fillRect(rx, 0, rw, fontHeight);
			g2.fillRect(rx, mCavasHeight - fontHeight, rw, fontHeight);

			g2.setColor(Color.black);
			g2.drawString(indexString, rx + (rw - indexWidth) / 2, fontMetrics.getAscent());
			g2.drawString(nameString, rx + (rw - nameWidth) / 2, mCavasHeight - fontMetrics.getDescent() - 1);

			g2.drawLine(rx, 0, rx, mCavasHeight);
				g2.drawLine(nextMoudleLeft, 0, nextMoudleLeft, mCavasHeight);

			g2.drawLine(rx, fontHeight, nextMoudleLeft, fontHeight);
				g2.drawLine(rx, mCavasHeight - fontHeight, nextMoudleLeft, mCavasHeight - fontHeight);
			}

			rx = nextMoudleLeft;
		}

		mCavasWidth = rx;

		// A size change updates the preferred size and revalidates, so the scroll pane's
		// scrollbars follow. The repaint that follows finds the same size and does not repeat this
		// step.
		if (oldCavasWidth != mCavasWidth || oldCavasHeight != mCavasHeight) {
			this.setPreferredSize(new Dimension(mCavasWidth, mCavasHeight));
			this.revalidate();
			this.repaint();
		}
	}

	// for EntityObjectListener
	public void notifyEntityChanged(EntityChangedEvent e) {
		repaint();
	}

	// for AncestorListener
	public void ancestorAdded(AncestorEvent event) {
		mModuleGroup.addEntityObjectListener(this);
	}

	public void ancestorMoved(AncestorEvent arg0) {
	}

	public void ancestorRemoved(AncestorEvent event) {
		mModuleGroup.removeEntityObjectListener(this);
	}

	// for MouseListener
	public void mouseClicked(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
		// The selection updates on release for any button; only the right button then opens the
		// menu.
		changeSelectedModule(event.getPoint());

		if (event.getButton() == MouseEvent.BUTTON3 && mSelectedModule != null) {
			JPopupMenu popMenu = new JPopupMenu();
			AbstractAction action = new ReplaceModuleInPartAction();
			popMenu.add(action);
			ModuleRef moduleRef = SharedData.sSelectedModuleRef;
			// The action is enabled only when a module reference is selected in SharedData and
			// that reference accepts this module.
			action.setEnabled(moduleRef != null && moduleRef.checkReferability(mSelectedModule));
			popMenu.show(ModuleGroupView_Icons.this, event.getX(), event.getY());
		}
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	void changeSelectedModule(Point point) {
		int hitIndex = 0;
		// A linear scan finds the first region with x <= point.x < x + width, using the regions
		// from the most recent paint. A click past the last column leaves hitIndex equal to the
		// length, which clears the selection.
		while (hitIndex < mModuleRegions.length
				&& (mModuleRegions[hitIndex].x > point.x
						|| mModuleRegions[hitIndex].x + mModuleRegions[hitIndex].width <= point.x)) {
			hitIndex++;
		}

		// response for mouse event
		mSelectedModule = null;
		if (hitIndex < mModuleRegions.length) {
			mSelectedModule = (Module)mModuleGroup.getChildByIndex(hitIndex);
		}

		repaint();
	}

	class ReplaceModuleInPartAction extends AbstractAction {
		public ReplaceModuleInPartAction() {
			super("Replaced by This One");
		}

		public void actionPerformed(ActionEvent event) {
			ModuleRef moduleRef = SharedData.sSelectedModuleRef;
			// This points the shared reference at the selected module, then commits the change to
			// the model.
			moduleRef.setModule(mSelectedModule);
			moduleRef.commitModifications();
		}
	}
}
