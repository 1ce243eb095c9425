/*
 * Paints a module image centred in the panel and magnified by an integer factor, which the mouse
 * wheel changes one step per notch. The panel repaints when the image model reports a change, but
 * only while it is attached to a component hierarchy.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.event.EntityObjectListener;
import com.valmenix.editor.model.sprite2d.ModuleImage;

import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class ModuleImageView extends JPanel
		implements EntityObjectListener, AncestorListener, MouseWheelListener {
	ModuleImage mModuleImage;

	/**
	 * The scale always stays between MinScale and MaxScale, inclusive.
	 */
	static final int MaxScale = 8;
	static final int MinScale = 1;
	static final int DefaultScale = 1;
	int mScale;

	public ModuleImageView(ModuleImage moduleImage) {
		super();
		mScale = DefaultScale;
		mModuleImage = moduleImage;
		this.addAncestorListener(this);
		this.addMouseWheelListener(this);
	}

	@Override
	public void paintComponent(Graphics g) {
		int w = this.getWidth();
		int h = this.getHeight();

		g.setColor(SystemColor.window);
		g.fillRect(0, 0, w, h);

		if (mModuleImage.isValid()) {
			int dw = mModuleImage.getWidth() * mScale;
			int dh = mModuleImage.getHeight() * mScale;

			// When the scaled image is larger than the panel, the offsets go negative, so the
			// image is cropped evenly on both sides.
			g.drawImage(mModuleImage.getImage(),
					(w - dw) / 2,
					(h - dh) / 2,
					dw,
					dh,
					this);
		}
	}

	// for EntityObjectListener
	public void notifyEntityChanged(EntityChangedEvent e) {
		this.repaint();
	}

	// for AncestorListener
	public void ancestorAdded(AncestorEvent event) {
		mModuleImage.addEntityObjectListener(this);
	}

	public void ancestorMoved(AncestorEvent arg0) {
	}

	public void ancestorRemoved(AncestorEvent event) {
		mModuleImage.removeEntityObjectListener(this);
	}

	// for MouseWheelListener
	public void mouseWheelMoved(MouseWheelEvent event) {
		// The wheel rotation is added to the scale and the result is clamped; for example, scale 8
		// with rotation +1 gives 9, which is clamped to 8.
		float tempScale = mScale + event.getWheelRotation();
		if (tempScale < MinScale) {
			tempScale = MinScale;
		}
		if (tempScale > MaxScale) {
			tempScale = MaxScale;
		}
		mScale = (int)tempScale;
		this.repaint();
	}
}
