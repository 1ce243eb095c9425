/*
 * Builds on a composited module, but its accepted children are module sequences, addressed by
 * index as frames. Bounds come from the union of the children's rectangles, with each child cast
 * to ModulePart. The hybrid checks ask each sequence in turn. One render overload draws only the
 * first child and the other draws the child at a given frame index, while isChildAtPos hit-tests
 * one child by index.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class AnimatedModule extends CompositedModule {
	static Logger logger = Logger.getLogger(AnimatedModule.class);

	public AnimatedModule() {
		this(null);
	}

	public AnimatedModule(String name) {
		super(name);
	}

	/**
	 * Returns the last child after addNewChild, so it relies on the new child being appended at
	 * the end.
	 */
	public ModuleSequence createNewModuleSequence() {
		addNewChild();
		return (ModuleSequence) getChildByIndex(getChildrenCount() - 1);
	}

	public String getDefaultName() {
		return "Animated";
	}

	protected boolean isValidChild(EntityObject ins) {
		return ins instanceof ModuleSequence;
	}

	public EntityObject insertNewChild(int index) {
		return insertChild(new ModuleSequence(), index);
	}

	/**
	 * Returns Integer.MAX_VALUE when there are no children, whereas getWidth returns 0 in that
	 * case.
	 */
	public int getMinX() {
		int minX = Integer.MAX_VALUE;
		for (int i = 0; i < getChildrenCount(); i++) {
			int m = ((ModulePart) getChildByIndex(i)).getMinX();
			if (m < minX)
				minX = m;
		}
		return minX;
	}

	public int getMinY() {
		int minY = Integer.MAX_VALUE;
		for (int i = 0; i < getChildrenCount(); i++) {
			int n = ((ModulePart) getChildByIndex(i)).getMinY();
			if (n < minY)
				minY = n;
		}
		return minY;
	}
	
	/**
	 * The width is the span from the smallest left edge to the largest right edge. For example,
	 * children at x 0 width 10 and at x 20 width 5 give 25 - 0 = 25.
	 */
	public int getWidth(){
		if(getChildrenCount() == 0){
			return 0;
		}
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		for(int i=0; i<getChildrenCount(); i++){
			int x1 = ((ModulePart)getChildByIndex(i)).getMinX();
			if(x1<minX){
				minX = x1;
			}
			int x2 = x1 + ((ModulePart)getChildByIndex(i)).getWidth();
			if(x2 > maxX){
				maxX = x2;
			}
		}
		return maxX - minX;
	}
	
	public int getHeight(){
		if(getChildrenCount() == 0){
			return 0;
		}
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		for(int i=0; i<getChildrenCount(); i++){
			int y1 = ((ModulePart)getChildByIndex(i)).getMinY();
			if(y1<minY){
				minY = y1;
			}
			int y2 = y1 + ((ModulePart)getChildByIndex(i)).getHeight();
			if(y2 > maxY){
				maxY = y2;
			}
		}
		return maxY - minY;
	}

	public boolean isImageHybird() {
		for (int i = 0; i < getChildrenCount(); i++) {
			if (((ModuleSequence) getChildByIndex(i)).isImageHybird())
				return true;
		}
		return false;
	}

	/**
	 * A sequence that is image-hybrid also counts as palette-hybrid here.
	 */
	public boolean isPaletteHybird() {
		for (int i = 0; i < getChildrenCount(); i++) {
			ModuleSequence sequence = (ModuleSequence) getChildByIndex(i);
			if (sequence.isImageHybird() || sequence.isPaletteHybird()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Ignores frame selection and draws only the first child, passing the flips and color index
	 * through. With no children nothing is drawn.
	 */
	public void render(Graphics2D g, int x, int y, boolean xFlip, boolean yFlip, int zoom, int colorIndex){
		if(getChildrenCount() > 0){
			ModulePart ml = (ModulePart)getChildByIndex(0);
			ml.render(g, x, y, xFlip, yFlip, zoom, colorIndex);
		}
	}
	public void render(Graphics2D g, int x, int y, int zoom, int frameIndex) {
		// The assertion only logs an error. The range check below still skips drawing for a bad
		// index.
		logger.assertLog(0<=frameIndex&&frameIndex<getChildrenCount(), "out of range");
		if (0 <= frameIndex && frameIndex < getChildrenCount()) {
			ModulePart ml = (ModulePart) getChildByIndex(frameIndex);
			ml.render(g, x, y, false, false, zoom, 0);
		}
	}

	/**
	 * The hit test is half-open: a point on the left or top edge counts, but one on the right or
	 * bottom edge does not. An index out of range gives false.
	 */
	public boolean isChildAtPos(int index, int x, int y) {
		boolean ret = false;
		if (0 <= index && index < getChildrenCount()) {
			ModulePart part = (ModulePart) getChildByIndex(index);
			int minX = part.getMinX();
			int maxX = minX + part.getWidth();
			int minY = part.getMinY();
			int maxY = minY + part.getHeight();
			if (minX <= x && x < maxX && minY <= y && y < maxY) {
				ret = true;
			}
		}
		return ret;
	}
}
