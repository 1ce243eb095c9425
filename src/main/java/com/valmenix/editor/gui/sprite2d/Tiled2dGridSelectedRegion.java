/*
 * Holds a rectangular cell selection, inclusive on all four edges, and does tile editing on
 * Tiled2dBackground layers: copying a region into a new background, pasting one background into
 * another, mirroring and clearing. Each layer's lock state lives in a Tiled2dLayerStatus stored as
 * the layer's user object and fetched through Tiled2dLayerListCellRenderer.getTiled2dLayerStatus.
 * The copy code also uses that same object's identity to pair a source layer with its destination
 * layer. Instance methods turn the edges into a start row, start column and row and column counts
 * for the static workers.
 */
package com.valmenix.editor.gui.sprite2d;

import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.model.sprite2d.Module;
import com.valmenix.editor.model.sprite2d.Tiled2dBackground;
import com.valmenix.editor.model.sprite2d.Tiled2dGrid;
import com.valmenix.editor.model.sprite2d.Tiled2dLayer;
import com.valmenix.editor.model.sprite2d.Tiled2dLayerCell;
import com.valmenix.editor.model.sprite2d.Tiled2dPalette;

public class Tiled2dGridSelectedRegion 
{
	public int mLeft;
	public int mTop;
	public int mRight;
	public int mBottom;
	
	public Tiled2dGridSelectedRegion()
	{}	
	
	/**
	 * Stores the edges as given, possibly reversed or out of range; note the argument order is
	 * top, left, bottom, right.
	 */
	public void setRegion(int top, int left, int bottom, int right)
	{
		mTop = top;
		mBottom = bottom;
		mLeft = left;
		mRight = right;
	}
	
	/**
	 * Inclusive count, e.g. top 2 and bottom 4 give 3 rows; it is only meaningful once the edges
	 * are ordered.
	 */
	int getRows() 
	{
		return mBottom - mTop + 1;
	}

	int getCols()
	{
		return mRight - mLeft + 1;
	}	
	
	/**
	 * The limits are the last valid index, so a grid of 8 rows clamps rows into 0..7.
	 */
	public void makeRegionValid(Tiled2dGrid tiled2dGrid)
	{
		makeRegionValid(tiled2dGrid.getCellRows() - 1, tiled2dGrid.getCellCols() - 1);
	}
	/**
	 * Clamps each edge into 0..limit, then swaps a reversed pair, so a drag in any direction
	 * yields a usable rectangle; e.g. left 7 and right 2 with limit 5 become left 5 and right 2,
	 * then swap to left 2 and right 5, giving 4 columns.
	 */
	public void makeRegionValid(int cellRowLimit, int cellColLimit)
	{
		if (mLeft < 0) mLeft = 0;
		if (mLeft > cellColLimit) mLeft = cellColLimit;
			
		if (mRight < 0) mRight = 0;
		if (mRight > cellColLimit) mRight = cellColLimit;
		
		if (mLeft > mRight)
		{
			int temp = mLeft;
			mLeft = mRight;
			mRight = temp;
		}
			
		if (mTop < 0) mTop = 0;
		if (mTop > cellRowLimit) mTop = cellRowLimit;
			
		if (mBottom < 0) mBottom = 0;
		if (mBottom > cellRowLimit) mBottom = cellRowLimit;
		
		if (mTop > mBottom)
		{
			int temp = mTop;
			mTop = mBottom;
			mBottom = temp;
		}			
	}	
	
	/**
	 * A palette selection becomes a one-layer background of palette modules, while a background
	 * selection keeps every layer; any other grid type returns null.
	 */
	public Tiled2dBackground createTiled2dBackgroundFromGridSelectionRegion(Tiled2dGrid tiled2dGrid)
	{
		makeRegionValid(tiled2dGrid);
		
		if (tiled2dGrid instanceof Tiled2dPalette)
		{
			Tiled2dPalette palette = (Tiled2dPalette)tiled2dGrid;
			Tiled2dBackground backgrd = new Tiled2dBackground(palette.getCellWidth(), palette.getCellHeight(), getRows(), getCols());
			Tiled2dLayer layer = backgrd.getLayerByIndex(0);
			
			// The index advances once per cell, row by row, matching the r-then-c loop, so region
			// cell (mTop, mLeft) fills index 0.
			int index = 0;
			for (int r = mTop; r <= mBottom; r ++)
				for (int c = mLeft; c <= mRight; c ++)
				{
					layer.getLayerCellByIndex(index ++).setModule(
							palette.getTiled2dModuleByPos(r, c));
				}
			
			return backgrd;
		}
		
		if (tiled2dGrid instanceof Tiled2dBackground)
		{
			Tiled2dBackground backgrd = (Tiled2dBackground)tiled2dGrid;
			Tiled2dBackground toBackgrd = new Tiled2dBackground(
					backgrd.getCellWidth(), backgrd.getCellHeight(), getRows(), getCols());
			// Makes one destination layer per source layer; the new background already has layer
			// 0, so only later layers are added. Each copy gets the source layer's own status
			// object, which lets copyTiled2dBackground find it by identity and means both layers
			// share the same visible and locked flags.
			for (int layerIndex = 0; layerIndex < backgrd.getLayersCount(); layerIndex ++)
			{
				Tiled2dLayer fromLayer = backgrd.getLayerByIndex(layerIndex);
				Tiled2dLayerStatus status = Tiled2dLayerListCellRenderer.getTiled2dLayerStatus(fromLayer);
				if (layerIndex > 0) toBackgrd.addNewChild();
				toBackgrd.getLayerByIndex(layerIndex).setUserObject(status);
			}
			// includeLocked is true, so hidden and locked layers are captured as well.
			copyTiled2dBackground(backgrd, mTop, mLeft, toBackgrd, 0, 0, getRows(), getCols(), false/*don't xflip*/, false/*don't yflip*/, true/*include locked*/);
			return toBackgrd;
		}			
		
		return null;
	}
	
	/**
	 * Pastes the whole of backgrd with its top-left cell at (toRow, toCol), skipping locked or
	 * hidden layers when there are several; copyTiled2dLayer clips the result to the target.
	 */
	public static void copyTiled2dBackground(Tiled2dBackground backgrd, 
			Tiled2dBackground toBackgrd, 
			int toRow,
			int toCol)
	{
		copyTiled2dBackground(backgrd, 0, 0, toBackgrd, toRow, toCol, backgrd.getCellRows(), backgrd.getCellCols(), false/*don't xflip*/, false/*don't yflip*/, false/*don't include locked*/);
	}
	
	/**
	 * Returns the unlocked layer with the highest index, or layer 0 if every layer is locked; it
	 * also attaches a default status to any layer that lacks one.
	 */
	static Tiled2dLayer getToppestUnlockedTiled2dLayer(Tiled2dBackground backgrd)
	{
		int retIndex = 0;
		for (int layerIndex = 0; layerIndex < backgrd.getLayersCount(); layerIndex ++)
		{
			Tiled2dLayer layer = backgrd.getLayerByIndex(layerIndex);
			
			Tiled2dLayerStatus status = Tiled2dLayerListCellRenderer.getTiled2dLayerStatus(layer);
			if (status.isLocked()) 
				continue;
			
			retIndex = layerIndex;
		}
		
		return backgrd.getLayerByIndex(retIndex);		
	}
	
	/**
	 * Matches by reference rather than equals, and returns null when no layer carries that object.
	 */
	static Tiled2dLayer getTiled2dLayerByUserObject(Tiled2dBackground backgrd, Object userObject)
	{
		for (int layerIndex = 0; layerIndex < backgrd.getLayersCount(); layerIndex ++)
		{
			Tiled2dLayer layer = backgrd.getLayerByIndex(layerIndex);
			if (layer.getUserObject() == userObject)
				return layer;
		}
		
		return null;
	}
	
	public static void copyTiled2dBackground(Tiled2dBackground backgrd,
			int fromRow, int fromCol, 
			Tiled2dBackground toBackgrd, 
			int toRow, int toCol, 
			int rows, int cols, 
			boolean xflip, boolean yflip,
			boolean includeLocked)
	{
		// If either side has no layers, there is nothing to copy from or into.
		if (backgrd.getLayersCount() == 0)
			return;
		if (toBackgrd.getLayersCount() == 0)
			return;
		
		// A single-layer source goes into the target's highest unlocked layer, without status
		// matching and without consulting includeLocked.
		if (backgrd.getLayersCount() == 1)
		{
			copyTiled2dLayer(
					backgrd.getLayerByIndex(0), 
					fromRow, fromCol,
					getToppestUnlockedTiled2dLayer(toBackgrd),
					toRow, toCol,
					rows, cols, xflip, yflip);
			return;
		}
		
		for (int layerIndex = 0; layerIndex < backgrd.getLayersCount(); layerIndex ++)
		{
			Tiled2dLayer fromLayer = backgrd.getLayerByIndex(layerIndex);
			Tiled2dLayerStatus status = Tiled2dLayerListCellRenderer.getTiled2dLayerStatus(fromLayer);
			if (status.isLocked() && !includeLocked)
				continue;
			
			// Source layers whose status object sits on no target layer are skipped.
			Tiled2dLayer toLayer = getTiled2dLayerByUserObject(toBackgrd, status);
			if (toLayer != null)
			{
				copyTiled2dLayer(
					fromLayer,
					fromRow, fromCol,
					toLayer,
					toRow, toCol,
					rows, cols, xflip, yflip);				
			}
		}
	}
	
	static void copyTiled2dLayer(Tiled2dLayer fromLayer, 
			int fromRow, int fromCol, 
			Tiled2dLayer toLayer, 
			int toRow, int toCol, 
			int rows, int cols, 
			boolean xflip, boolean yflip)
	{
		// An overflow past the bottom or right edge trims the count, and a negative start then
		// trims from the front and moves the source start by the same amount; the source rectangle
		// is used as given.
		if (toRow + rows > toLayer.getCellRows())
		{
			int extra = toRow + rows - toLayer.getCellRows();
			rows -= extra;
		}
		
		// Example: toRow -2 and rows 5 on a 10-row layer pass the bottom check (3 <= 10); then
		// fromRow rises by 2, rows drop to 3 and toRow becomes 0.
		if (toRow < 0)
		{
			fromRow -= toRow;
			rows += toRow;
			toRow = 0;
		}
		
		if (toCol + cols > toLayer.getCellCols())
		{
			int extra = toCol + cols - toLayer.getCellCols();
			cols -= extra;
		}
		
		if (toCol < 0)
		{
			fromCol -= toCol;
			cols += toCol;
			toCol = 0;
		}		
		
		// Each cell copies its module, both flip flags and its palette ID; a count at or below
		// zero after clipping skips the loops.
		for (int r = 0; r < rows; r ++)
			for (int c = 0; c < cols; c ++)
			{
				int fr = fromRow + r;
				int fc = fromCol + c;
				int tr = toRow + r;
				int tc = toCol + c;
				
				Tiled2dLayerCell fromLayerCell = fromLayer.getLayerCellByPos(fr, fc);
				Tiled2dLayerCell toLayerCell = toLayer.getLayerCellByPos(tr, tc);
				toLayerCell.setModule(fromLayerCell.getModule());
				toLayerCell.setFlipX(fromLayerCell.isFlipX());
				toLayerCell.setFlipY(fromLayerCell.isFlipY());
				toLayerCell.setPaletteID(fromLayerCell.getPaletteID());
			}	
		
		// Listeners are told once per layer, and only when at least one cell was written.
		if (rows > 0 && cols > 0)
			toLayer.notifyModified(EntityChangedEvent.ModType_General);
	}
	
	/**
	 * Mirrors the selected rectangle left to right on every unlocked layer, using the edges
	 * exactly as stored.
	 */
	public void xFlipTiled2dBackground(Tiled2dBackground backgrd)
	{
		flipTiled2dBackground(backgrd, mTop, mLeft, getRows(), getCols(), true, false, false);
	}
	public void yFlipTiled2dBackground(Tiled2dBackground backgrd)
	{
		flipTiled2dBackground(backgrd, mTop, mLeft, getRows(), getCols(), false, true, false);
	}	
	
	/**
	 * Mirrors the full extent of the background on unlocked layers.
	 */
	public static void xFlipTiled2dBackgroundWholly(Tiled2dBackground backgrd)
	{
		flipTiled2dBackground(backgrd, 0, 0, backgrd.getCellRows(), backgrd.getCellCols(), true, false, false);
	}
	public static void yFlipTiled2dBackgroundWholly(Tiled2dBackground backgrd)
	{
		flipTiled2dBackground(backgrd, 0, 0, backgrd.getCellRows(), backgrd.getCellCols(), false, true, false);
	}
	
	/**
	 * Hidden layers count as locked through Tiled2dLayerStatus.isLocked, so with includeLocked
	 * false they stay untouched.
	 */
	public static void flipTiled2dBackground(Tiled2dBackground backgrd, int startRow, int startCol, int rows, int cols, 
			boolean xflip, boolean yflip,
			boolean includeLocked)
	{
		for (int layerIndex = 0; layerIndex < backgrd.getLayersCount(); layerIndex ++)
		{
			Tiled2dLayer layer = backgrd.getLayerByIndex(layerIndex);
			Tiled2dLayerStatus status = Tiled2dLayerListCellRenderer.getTiled2dLayerStatus(layer);
			if (status.isLocked() && !includeLocked) 
				continue;
			
			flipTiled2dLayer(layer, startRow, startCol, rows, cols, xflip, yflip);
		}
	}
	
	/**
	 * Swaps cells in pairs from both ends toward the middle, exchanging all cell data, then
	 * toggles the flip flag so each tile also renders mirrored. With 3 columns, cells 0 and 2 swap
	 * and both toggle, while cell 1 meets itself and toggles once, so every cell toggles exactly
	 * once. When both flags are set, the horizontal pass runs first.
	 */
	static void flipTiled2dLayer(Tiled2dLayer layer, int startRow, int startCol, int rows, int cols, boolean xflip, boolean yflip)
	{
		int endRow = startRow + rows - 1;
		int endCol = startCol + cols - 1;
		
		if (xflip)
		{
			for (int r = startRow; r <= endRow; r ++)
			{
				int c1 = startCol;
				int c2 = endCol;
				while (c1 <= c2)
				{
					Tiled2dLayerCell cell1 = layer.getLayerCellByPos(r, c1);
					Tiled2dLayerCell cell2 = layer.getLayerCellByPos(r, c2);
					if (c1 != c2)
					{
						exchangeLayerCellData(cell1, cell2);
						cell1.setFlipX(!cell1.isFlipX());
					}
					cell2.setFlipX(!cell2.isFlipX());
					
					c1 ++;
					c2 --;
				}
			}
		}
		
		if (yflip)
		{
			for (int c = startCol; c <= endCol; c ++)
			{
				int r1 = startRow;
				int r2 = endRow;
				while (r1 <= r2)
				{
					Tiled2dLayerCell cell1 = layer.getLayerCellByPos(r1, c);
					Tiled2dLayerCell cell2 = layer.getLayerCellByPos(r2, c);
					if (r1 != r2)
					{
						exchangeLayerCellData(cell1, cell2);
						cell1.setFlipY(!cell1.isFlipY());
					}					

					cell2.setFlipY(!cell2.isFlipY());
					
					r1 ++;
					r2 --;
				}
			}			
		}		
	}
	
	/**
	 * Swaps the module, the palette ID and both flip flags; the caller toggles the mirrored flag
	 * afterwards.
	 */
	static void exchangeLayerCellData(Tiled2dLayerCell cell1, Tiled2dLayerCell cell2)
	{
		Module temp;
		int tempInt;
		boolean tempBool;
		
		temp = cell1.getModule();
		cell1.setModule(cell2.getModule());
		cell2.setModule(temp);
		
		tempInt = cell1.getPaletteID();
		cell1.setPaletteID(cell2.getPaletteID());
		cell2.setPaletteID(tempInt);
		
		tempBool = cell1.isFlipX();
		cell1.setFlipX(cell2.isFlipX());
		cell2.setFlipX(tempBool);
		
		tempBool = cell1.isFlipY();
		cell1.setFlipY(cell2.isFlipY());
		cell2.setFlipY(tempBool);				
	}	
	
	/**
	 * Validates first, so a reversed or out-of-range selection still clears a real rectangle;
	 * locked and hidden layers keep their cells.
	 */
	public void clearTiled2dBackground(Tiled2dBackground backgrd)
	{
		makeRegionValid(backgrd);
		clearTiled2dBackground(backgrd, mTop, mLeft, getRows(), getCols(), false/*don't include locked*/);
	}
	
	public static void clearTiled2dBackground(Tiled2dBackground backgrd, int startRow, int startCol, int rows, int cols, boolean includeLocked)
	{
		for (int layerIndex = 0; layerIndex < backgrd.getLayersCount(); layerIndex ++)
		{
			Tiled2dLayer layer = backgrd.getLayerByIndex(layerIndex);
			Tiled2dLayerStatus status = Tiled2dLayerListCellRenderer.getTiled2dLayerStatus(layer);
			if (status.isLocked() && !includeLocked) 
				continue;
			
			clearTiled2dLayer(layer, startRow, startCol, rows, cols);
		}		
	}
	
	/**
	 * Resets each cell to empty, with no module, no flip and palette ID 0; the range is used as
	 * given, without clipping.
	 */
	static void clearTiled2dLayer(Tiled2dLayer layer, int startRow, int startCol, int rows, int cols)
	{
		int endRow = startRow + rows;
		int endCol = startCol + cols;
		for (int r = startRow; r < endRow; r ++)
			for (int c = startCol; c < endCol; c ++)
			{
				Tiled2dLayerCell layerCell = layer.getLayerCellByPos(r, c);
				layerCell.setModule(null);
				layerCell.setFlipX(false);
				layerCell.setFlipY(false);
				layerCell.setPaletteID(0);
			}
	}
}
