/*
 * Keeps a palette of tile modules as the grid's children in row-major order, so the cell at row r
 * and column c sits at index c + r * columns. Lookups by position or by a "row,col" name turn the
 * cell into that index and read the child there. Swapping two children also swaps their stored row
 * and column, so the index and the module's own position stay in step. When the grid is resized,
 * the child list is rebuilt: modules outside the new bounds are dropped, kept ones move to their
 * new index, and new cells get fresh modules.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Tiled2dPalette extends Tiled2dGrid
{

    static Logger logger = Logger.getLogger(Tiled2dPalette.class);
    public final static int DefaultCellWidth = 32;
    public final static int DefaultCellHeight = 32;
    public final static int MaxCellRows = 32;
    public final static int MaxCellCols = 32;

    public Tiled2dPalette()
    {
        // Cells start at the default width and height; the last two arguments go to Tiled2dGrid as
        // they are.
        super(DefaultCellWidth, DefaultCellHeight, 2, 16);
    }

    public void swapChildren(int index1, int index2)
    {
        super.swapChildren(index1, index2);
        // After the base swap each module sits at the other's index, so the row and column each
        // one stores are exchanged to match its new slot.
        Tiled2dModule m1 = (Tiled2dModule) getChildByIndex(index1);
        Tiled2dModule m2 = (Tiled2dModule) getChildByIndex(index2);
        int r1 = m1.getRow();
        int c1 = m1.getCol();
        int r2 = m2.getRow();
        int c2 = m2.getCol();
        m1.setPosInGrid(r2, c2);
        m2.setPosInGrid(r1, c1);

        m1.setPosInGrid(r2, c2);
    }

    public String getDefaultName()
    {
        return "Tile Palette";
    }

    // the name has the form "row,col"
    public Tiled2dModule getTiled2dModuleByName(String id)
    {
        // Example: "3, 5" gives row 3 and column 5. Only the column part is trimmed, so a space
        // before the comma makes parseInt throw, and a name with no comma makes substring(0, -1)
        // throw.
        int comma = id.indexOf(',');
        int cellRow = Integer.parseInt(id.substring(0, comma));
        int cellCol = Integer.parseInt(id.substring(comma + 1).trim());
        return getTiled2dModuleByPos(cellRow, cellCol);
    }

    public Tiled2dModule getTiled2dModuleByIndex(int index)
    {
        return (Tiled2dModule) getChildByIndex(index);
    }

    public Tiled2dModule getTiled2dModuleByPos(int cellRow, int cellCol)
    {

        // assertLog only logs a failed condition and carries on, so the check below still has to
        // return null for a cell outside the grid.
        logger.assertLog(cellCol >= 0 && cellCol < mCellCols, "cellCol is out of range");
        logger.assertLog(cellRow >= 0 && cellRow < mCellRows, "cellRow is out of range");
        if (cellCol < 0 || cellCol >= mCellCols || cellRow < 0 || cellRow >= mCellRows)
        {
            return null;
        }

        // Example: in a 4-column grid, row 2, column 1 maps to 1 + 2 * 4 = 9.
        return getTiled2dModuleByIndex(cellCol + cellRow * getCellCols());
    }

    int getMaxCellRows()
    {

        return MaxCellRows;
    }

    int getMaxCellCols()
    {
        return MaxCellCols;
    }

    /**
     * Runs with mCellRows and mCellCols already set to the new size, while the arguments hold the
     * old one.
     */
    protected void handleGridSizeChanged(int oldRows, int oldCols)
    {
        // make the cells in the grid match the new grid size
        _handleGridSizeChanged_EfficentRoute(oldRows, oldCols);
    }

    /**
     * Edits the child list in place in four passes. Columns come first, over the rows both sizes
     * share; rows come second, using the new column count.
     */
    void _handleGridSizeChanged_StandardRoute(int oldRows, int oldCols)
    {

        // process col adding
        int rows = oldRows < mCellRows ? oldRows : mCellRows;
        for (int r = 0; r < rows; r++)
        {
            // Rows above r are already widened, so the insert index uses the new column count.
            // Example: 2x2 to 2x3 inserts at 2 for row 0, then at 1 * 3 + 2 = 5 for row 1.
            for (int c = oldCols; c < mCellCols; c++)
            {
                // add children into right index
                insertChild(new Tiled2dModule(this, r, c), r * mCellCols + c);
            }
        }

        // process col removing
        for (int r = 0; r < rows; r++)
        {
            // Row r's kept cells end at r * mCellCols + mCellCols, so removing that index again
            // and again drops the surplus cells. Example: 2x3 to 2x2 removes index 2 for row 0,
            // then index 4 for row 1.
            for (int c = mCellCols; c < oldCols; c++)
            {
                // remove the children within the range of shrunk cells.
                removeChild(r * mCellCols + mCellCols);
            }
        }

        // process row adding
        for (int r = oldRows; r < mCellRows; r++)
        {
            // New rows come last in row-major order, so they are appended with the new column
            // count.
            for (int c = 0; c < mCellCols; c++)
            {
                // add children into right index
                addChild(new Tiled2dModule(this, r, c));
            }
        }

        // process row removing
        for (int r = mCellRows; r < oldRows; r++)
        {
            // The rows being dropped were skipped by the column passes, so each still holds
            // oldCols cells. All of them follow index mCellRows * mCellCols.
            for (int c = 0; c < oldCols; c++)
            {
                // remove the children within the range of shrunk cells.
                removeChild(mCellRows * mCellCols);
            }
        }
    }

    void _handleGridSizeChanged_EfficentRoute(int oldRows, int oldCols)
    {
        // Works directly on the Vector that getChildren returns.
        Vector children = getChildren();

        // 1) remove entries that are not in the range of limit.
        List<EntityObject> toBeDeleted = new LinkedList();
        // Removal is deferred to a second loop, because removing from the Vector while iterating
        // it would throw ConcurrentModificationException.
        for (EntityObject obj : (Vector<EntityObject>) children)
        {
            Tiled2dModule mod = (Tiled2dModule) obj;
            if (mod.getRow() >= mCellRows || mod.getCol() >= mCellCols)
            {
                toBeDeleted.add(obj);
            }
        }
        for (EntityObject obj : toBeDeleted)
        {
            removeChild(obj);
        }

        // 2) put the kept modules at their new index and fill the rest with new modules
        toBeDeleted.clear();
        // The list is reused to snapshot the surviving modules before the Vector is emptied.
        toBeDeleted.addAll(children);
        children.clear();
        // setSize pads with nulls; each slot is then filled by a kept module or by a new one
        // below.
        children.setSize(mCellRows * mCellCols);
        for (EntityObject obj : toBeDeleted)
        {
            Tiled2dModule mod = (Tiled2dModule) obj;
            // Each survivor goes to its index under the new column count, e.g. row 1, column 0
            // moves from 2 to 3 when a 2-column grid grows to 3 columns.
            replaceChild(mod.getRow() * mCellCols + mod.getCol(), mod);
        }
        for (int r = 0; r < mCellRows; r++)
        {
            for (int c = 0; c < mCellCols; c++)
            {
                // Only cells outside the old bounds are new; cells inside both sizes already hold
                // a kept module. Example: 2x2 to 3x3 fills indexes 2, 5, 6, 7 and 8.
                if (r >= oldRows || c >= oldCols)
                {
                    replaceChild(r * mCellCols + c, new Tiled2dModule(r, c));
                }
            }
        }

    }

}
