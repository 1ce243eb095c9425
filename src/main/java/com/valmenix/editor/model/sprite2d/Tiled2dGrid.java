/*
 * Abstract base for tile grids that holds a cell size (width and height) and a grid size (rows and
 * columns), and mirrors all four as number properties in the "Tile Grid" group. Values flow both
 * ways. setCellSize and setGridSize validate their input, store the fields and push the values
 * into the properties, while _handleModifyingPropertyValues turns edits of those properties back
 * into setter calls. Subclasses supply the row and column limits and react to a resize through
 * handleGridSizeChanged, which setGridSize calls after the new size is stored.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;

import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * Tiled2dGrid是Tiled2dPalette/Tiled2dLayer的父类，定义它们公共的一些属性： <br>
 * 1，可以包含若干个Tiled2dModule作为子节点对象 <br>
 * 2，拥有基本粒度的行和列状态属性，成员变量：mCellRows/mCellCols/mCellWidth/mCellHeight <br>
 * 
 */
public abstract class Tiled2dGrid extends ModuleGroup {

    static Logger logger = Logger.getLogger(Tiled2dGrid.class);

    static final String GroupName_Tiled2dGridGroup = "Tile Grid";
    static final String PropertyName_CellRows = "Rows";
    static final String PropertyName_CellCols = "Cols";
    static final String PropertyName_CellWidth = "Cell Width";
    static final String PropertyName_CellHeight = "Cell Height";

    int mCellWidth;
    int mCellHeight;

    int mCellRows;
    int mCellCols;

    /**
     * The property group and its four properties must exist before the setters run, because both
     * setters write into them. Inputs below 1 are raised to 1: for example (0, 16, -3, 10) becomes
     * a cell size of 1 by 16 and a grid of 1 by 10. setGridSize runs inside this constructor, so
     * the subclass's getMax* and handleGridSizeChanged are called before the subclass constructor
     * body has run.
     */
    public Tiled2dGrid(int cellWidth, int cellHeight, int rows, int cols) {
        createPropertyGroup(GroupName_Tiled2dGridGroup);

        createPublicProperty(GroupName_Tiled2dGridGroup, PropertyName_CellRows,
                "number");
        createPublicProperty(GroupName_Tiled2dGridGroup, PropertyName_CellCols,
                "number");
        createPublicProperty(GroupName_Tiled2dGridGroup, PropertyName_CellWidth,
                "number");
        createPublicProperty(GroupName_Tiled2dGridGroup, PropertyName_CellHeight,
                "number");

        setCellSize(cellWidth > 1 ? cellWidth : 1, cellHeight > 1 ? cellHeight : 1);
        setGridSize(rows > 1 ? rows : 1, cols > 1 ? cols : 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications) {
        ListIterator iterator = modifications.listIterator();

        while (iterator.hasNext()) {
            PropertyValueModification modification = (PropertyValueModification) iterator.next();

            // Number properties arrive as Float and are truncated with intValue, so 12.9 becomes
            // 12. Each handled entry is removed from the list, and a value the setter rejects
            // leaves the fields unchanged.
            if (modification.mGroupName.equals(GroupName_Tiled2dGridGroup)) {
                if (modification.mPropertyName.equals(PropertyName_CellRows)) {
                    // A row edit keeps the current column count, so each dimension is validated on
                    // its own even when both arrive in one list.
                    setGridSize(((Float) modification.mNewValue).intValue(), getCellCols());
                    iterator.remove();
                } else if (modification.mPropertyName.equals(PropertyName_CellCols)) {
                    setGridSize(getCellRows(), ((Float) modification.mNewValue).intValue());
                    iterator.remove();
                } else if (modification.mPropertyName.equals(PropertyName_CellWidth)) {
                    setCellSize(((Float) modification.mNewValue).intValue(), getCellHeight());
                    iterator.remove();
                } else if (modification.mPropertyName.equals(PropertyName_CellHeight)) {
                    setCellSize(getCellWidth(), ((Float) modification.mNewValue).intValue());
                    iterator.remove();
                }
            }
        }

        // Runs after this class has consumed its own entries, so the base handling only sees the
        // modifications left in the list.
        super._handleModifyingPropertyValues(modifications);
    }

    @Override
    public boolean isValidChild(EntityObject child) {
        return child instanceof Tiled2dModule;
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    public int getCellHeight() {
        return mCellHeight;
    }

    public int getCellRows() {
        return mCellRows;
    }

    public int getCellCols() {
        return mCellCols;
    }

    /**
     * Upper bounds used by setGridSize, supplied per subclass. They are also reached from the
     * constructor.
     */
    abstract int getMaxCellRows();

    abstract int getMaxCellCols();

    public boolean setCellSize(int cellWidth, int cellHeight) {
        // assertLog only logs when the condition fails; the if below is what actually rejects the
        // value.
        logger.assertLog(cellWidth > 0, "cellWidth can't be negative.");
        logger.assertLog(cellHeight > 0, "cellHeight can't be negative.");

        // Both sides must be positive, otherwise nothing changes and false is returned. There is
        // no upper bound on cell size.
        if (cellWidth > 0 && cellHeight > 0) {
            mCellWidth = cellWidth;
            mCellHeight = cellHeight;

            changePublicPropertyValue(GroupName_Tiled2dGridGroup, PropertyName_CellWidth,
                    mCellWidth);
            changePublicPropertyValue(GroupName_Tiled2dGridGroup, PropertyName_CellHeight,
                    mCellHeight);

            return true;
        }

        return false;
    }

    public boolean setGridSize(int cellRows, int cellCols) {
        logger.assertLog(cellRows > 0 && cellRows <= getMaxCellRows(),
                "cellRows: out of range. cellRows=" + cellRows);
        logger.assertLog(cellCols > 0 && cellCols <= getMaxCellCols(),
                "cellCols: out of range. cellCols=" + cellCols);

        // The accepted range is 1 up to the subclass maximum, inclusive. With a maximum of 1000,
        // 1000 rows pass, while 1001 returns false with nothing changed.
        if (cellRows > 0 && cellRows <= getMaxCellRows() && cellCols > 0
                && cellCols <= getMaxCellCols()) {
            // The previous size is captured before the overwrite so handleGridSizeChanged can tell
            // kept cells from new or dropped ones. On the first call, made from the constructor,
            // both old values are 0.
            int oldRows = mCellRows;
            int oldCols = mCellCols;

            mCellRows = cellRows;
            mCellCols = cellCols;

            changePublicPropertyValue(GroupName_Tiled2dGridGroup, PropertyName_CellRows, mCellRows);
            changePublicPropertyValue(GroupName_Tiled2dGridGroup, PropertyName_CellCols, mCellCols);

            handleGridSizeChanged(oldRows, oldCols);

            return true;
        }

        return false;
    }

    /**
     * Called once for each accepted resize, after the fields and properties already hold the new
     * size.
     */
    protected abstract void handleGridSizeChanged(int oldRows, int oldCols);
}
