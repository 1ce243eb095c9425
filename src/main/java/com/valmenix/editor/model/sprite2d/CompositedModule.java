/*
 * Builds a module from module parts, each drawn from the same origin in child order, so later
 * parts draw over earlier ones. Bounds are the union of the part rectangles, and validity and the
 * hybrid checks fold over the parts. containsModuleAsPartInSubTree follows referenced modules
 * recursively through nested composited modules. getChildAtPos hit-tests parts backwards from a
 * start index with wraparound, so callers can pass the last hit's index to cycle through
 * overlapping parts.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class CompositedModule extends Module {
	static Logger logger = Logger.getLogger(CompositedModule.class);

	public CompositedModule() {
		this(null);
	}

	public CompositedModule(String name) {
		super(name);
	}

	/**
	 * Returns the last child, so it relies on addNewChild appending the new part at the end.
	 */
	public ModulePart createNewModulePart() {
		addNewChild();
		return (ModulePart) getChildByIndex(getChildrenCount() - 1);
	}

	public String getDefaultName() {
		return "Composited";
	}

	/**
	 * The module is valid only if every part is valid; with no parts it counts as valid.
	 */
	public boolean isValid() {
		for (int i = 0; i < getChildrenCount(); i++) {
			if (!getChildByIndex(i).isValid()) {
				return false;
			}
		}
		return true;
	}

	protected boolean isValidChild(EntityObject ins) {
		return ins instanceof ModulePart;
	}

	/**
	 * 判断自身是否直接或间接地包含某个Module作为组件
	 */
	public boolean containsModuleAsPartInSubTree(Module other) {
		// Matches referenced modules by identity at any depth, searching each nested composited
		// module depth-first before moving to the next part. It never compares this module itself
		// with other.
		for (EntityObject child : getChildren()) {
			Module module = ((ModulePart)child).getModule();
			if(module == other){
				return true;
			}
			if(module instanceof CompositedModule
					&& ((CompositedModule)module).containsModuleAsPartInSubTree(other)){
				return true;
			}
		}
		return false;
	}

	public EntityObject insertNewChild(int index) {
		return insertChild(new ModulePart(), index);
	}

	/**
	 * Returns Integer.MAX_VALUE when there are no parts, whereas getWidth returns 0 in that case.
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
	 * parts at x -4 width 6 and at x 3 width 2 give right edges 2 and 5, so the width is 5 - (-4)
	 * = 9.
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
			if (((ModulePart) getChildByIndex(i)).isImageHybird())
				return true;
		}
		return false;
	}

	public boolean isPaletteHybird() {
		for (int i = 0; i < getChildrenCount(); i++) {
			ModulePart part = (ModulePart) getChildByIndex(i);
			if (part.isImageHybird() || part.isPaletteHybird()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void render(Graphics2D g, int x, int y, boolean xFlip, boolean yFlip,
			int zoom, int colorIndex) {
		for(int i=0; i<getChildrenCount(); i++){
			ModulePart mp = (ModulePart)getChildByIndex(i);
			mp.render(g, x, y, xFlip, yFlip, zoom, colorIndex);
		}
	}
	/**
	 * Renders with no flipping and with color index 0.
	 */
	public void render(Graphics2D g, int x, int y, int zoom) {
		render(g, x, y, false, false, zoom, 0);
	}
	
	/**
	 * Draws every part, and over the highlighted part fills its scaled bounds with a translucent
	 * color, then restores the previous color. The bounds scale by zoom, so a part at minX 3 with
	 * zoom 2 starts 6 pixels right of x.
	 */
	public void render(Graphics2D g, int x, int y, int zoom, ModulePart highlightPart) {
		// The assertion only logs. A part from another module gets no overlay, because the
		// identity test in the loop never matches it.
		logger.assertLog(highlightPart==null || highlightPart.getParent()==this, "error, where?");
		for(int i=0; i<getChildrenCount(); i++){
			ModulePart mp = (ModulePart)getChildByIndex(i);
			mp.render(g, x, y, false, false, zoom, 0);
			if(mp == highlightPart){
				int xStart = x + mp.getMinX()*zoom;
				int yStart = y + mp.getMinY()*zoom;
				int width = mp.getWidth()*zoom;
				int height = mp.getHeight()*zoom;
				Color oc = g.getColor();
				g.setColor(new Color(0x7f0000ff, true));
				g.fillRect(xStart, yStart, width, height);
				g.setColor(oc);
			}
		}
	}
	
	/**
	 * 线性遍历查找位于指定位置的组件
	 * @param searchStartIndexOfChild 从该下标开始绘制，选中结果就是最后绘制的
	 */
	public ModulePart getChildAtPos(int x, int y, int searchStartIndexOfChild){
		int i;
		ModulePart target = null;
		int childNum = getChildrenCount();
		// The index is decremented before the first test, so the part at the start index is
		// checked last. With 4 parts and start 1, the parts are visited at 0, 3, 2, 1, and the
		// search stops at the first hit. A start at or above the count is reduced by the modulo.
		// With no parts the loop never runs and null is returned, so the modulo never divides by
		// zero.
		for(i=searchStartIndexOfChild, childNum=getChildrenCount(); childNum-->0; ){
			if((--i)<0){
				i += getChildrenCount();
			}
			i %= getChildrenCount();
			ModulePart part = (ModulePart) getChildByIndex(i);
			int minX = part.getMinX();
			int maxX = minX + part.getWidth();
			int minY = part.getMinY();
			int maxY = minY + part.getHeight();
			// Like isChildAtPos in AnimatedModule, the test includes the left and top edges and
			// excludes the right and bottom ones.
			if (minX <= x && x < maxX && minY <= y && y < maxY) {
				target = part;
				break;
			}
		}
		return target;
	}
}
