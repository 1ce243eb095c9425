/*
 * Single layer of a tiled background. It keeps a rows-by-cols array of Tiled2dLayerCell objects
 * and lets callers look up a cell by position, by row-major index or by a "row,col" name. The
 * array is rebuilt on every grid resize, beginning with the first setGridSize call made in the
 * Tiled2dGrid constructor.
 */
package com.valmenix.editor.model.sprite2d;

import org.apache.log4j.Logger;

/**
 * 瓦片地图中使用的一个网格图层，网格内包含一个以上瓦片模块引用，瓦片模块可能不填满整个网格
 * 
 */
public class Tiled2dLayer extends Tiled2dGrid {

    static Logger logger = Logger.getLogger(Tiled2dLayer.class);

    public static final int DefaultCellWidth = 16;
    public static final int DefaultCellHeight = 16;

    /**
     * Row and column limits that setGridSize enforces for layers; Tiled2dBackground reuses the
     * same limits.
     */
    public static final int MaxCellRows = 1000;
    public static final int MaxCellCols = 1000;

    Tiled2dLayerCell[][] mLayerCells;

    public Tiled2dLayer() {
        this(DefaultCellWidth, DefaultCellHeight, 50, 50);
    }

    public Tiled2dLayer(int cellWidth, int cellHeight, int cellRows, int cellCols) {
        super(cellWidth, cellHeight, cellRows, cellCols);
    }

    public Tiled2dLayerCell getLayerCellByName(String cellName) {
        // Expects a name such as "3,7", which gives row 3 and column 7. A name without a comma
        // makes substring throw, and a non-numeric part makes parseInt throw.
        int delimIndex = cellName.indexOf(',');
        return getLayerCellByPos(Integer.parseInt(cellName.substring(0, delimIndex)),
                Integer.parseInt(cellName.substring(delimIndex + 1)));
    }

    public Tiled2dLayerCell getLayerCellByIndex(int cellIndex) {
        // Converts a row-major index: with 50 columns, index 123 gives row 2 and column 23.
        int row = cellIndex / getCellCols();
        int col = cellIndex - row * getCellCols();

        return getLayerCellByPos(row, col);
    }

    public Tiled2dLayerCell getLayerCellByPos(int row, int col) {
        // There is no bounds check, so an out-of-range position throws
        // ArrayIndexOutOfBoundsException.
        return mLayerCells[row][col];
    }

    @Override
    public String getDefaultName() {
        return "Tiled Layer";
    }

    @Override
    int getMaxCellRows() {
        return MaxCellRows;
    }

    @Override
    int getMaxCellCols() {
        return MaxCellCols;
    }

    @Override
    protected void handleGridSizeChanged(int oldRows, int oldCols) {
        // On the first call previousLayerCells is null and oldRows and oldCols are 0, so neither
        // old-cell access below runs and every cell is created fresh.
        Tiled2dLayerCell[][] previousLayerCells = mLayerCells;
        mLayerCells = new Tiled2dLayerCell[mCellRows][mCellCols];


        // 确保旧cell释放引用的entity
        for (int row = 0; row < oldRows; row++) {
            for (int col = 0; col < oldCols; col++) {
                // Cells that fall outside the new bounds clear their module reference before the
                // old array is dropped.
                if (row >= mCellRows || col >= mCellCols) {
                    previousLayerCells[row][col].setModule(null);
                }
            }
        }

        // Cells inside both the old and new bounds are carried over as the same objects, keeping
        // their module, flips and palette id; all other cells are new. For example, going from
        // 50x50 to 40x60 keeps rows 0-39 in columns 0-49, clears rows 40-49, and creates new cells
        // for columns 50-59.
        for (int row = 0; row < mCellRows; row++) {
            for (int col = 0; col < mCellCols; col++) {
                if (row >= oldRows || col >= oldCols) {
                    mLayerCells[row][col] = new Tiled2dLayerCell(this);
                } else {
                    mLayerCells[row][col] = previousLayerCells[row][col];
                }
            }
        }
    }
}
