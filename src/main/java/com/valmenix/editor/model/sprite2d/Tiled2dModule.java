/*
 * Tile entity that references a module and lives as a child of a Tiled2dGrid. It keeps its row and
 * column, flip flags and palette id, and mirrors the last three as properties in the "Tiled
 * Module" group. It names itself after its position, such as "3, 7". Its size is always the
 * container's cell size, and render draws the referenced module clipped to that cell, combining
 * the caller's flips with its own.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.util.MathUtil;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * Tiled2dModule对应一个模块引用（ModuleRef）
 * 
 * 它显示在Tiled2dPalette和Tiled2dLayer之中 其父对象可以是它所属的Tiled2dLayer或Tiled2dPalette
 * 
 */
public class Tiled2dModule extends ModuleRef {

    static Logger logger = Logger.getLogger(Tiled2dModule.class);

    static final String GroupName_Tiled2dModuleGroup = "Tiled Module";
    static final String PropertyName_FlipX = "Flip X";
    static final String PropertyName_FlipY = "Flip Y";
    static final String PropertyName_Palette = "Palette";

    // 模块在Grid中的行列位置
    int mCellRow, mCellCol;

    boolean mFlipX;
    boolean mFlipY;
    int mPaletteID;

    /**
     * Builds a tile with no parent, so setPosInGrid only records the position and the name stays
     * as built.
     */
    protected Tiled2dModule(int cellRow, int cellCol) {
        this(null, cellRow, cellCol, 0);
    }

    public Tiled2dModule(Tiled2dGrid parent, int cellRow, int cellCol) {
        this(parent, cellRow, cellCol, 0);
    }

    public Tiled2dModule(Tiled2dGrid parent, int cellRow, int cellCol, int paletteID) {
        // The initial name mirrors the position, so row 3, column 7 gives "3, 7". The Name
        // property is locked because setPosInGrid rewrites it.
        super(cellRow + ", " + cellCol, parent);

        getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);

        createPropertyGroup(GroupName_Tiled2dModuleGroup);
        createPublicProperty(GroupName_Tiled2dModuleGroup, PropertyName_FlipX,
                "boolean");
        createPublicProperty(GroupName_Tiled2dModuleGroup, PropertyName_FlipY,
                "boolean");
        createPublicProperty(GroupName_Tiled2dModuleGroup, PropertyName_Palette,
                "number");

        // The properties must exist before these setters run, because the setters write into them.
        // The module starts empty, so isValid stays false until a module is set.
        setModule(null);
        setPaletteID(paletteID);
        setFlipX(false);
        setFlipY(false);
        setPosInGrid(cellRow, cellCol);
    }

    @Override
    public String getDefaultName() {
        return "Tile";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications) {
        ListIterator iterator = modifications.listIterator();

        while (iterator.hasNext()) {
            PropertyValueModification modification = (PropertyValueModification) iterator.next();

            // Flip properties arrive as Boolean and the palette number as Float, which intValue
            // truncates. Handled entries are removed before the rest go on to ModuleRef.
            if (modification.mGroupName.equals(GroupName_Tiled2dModuleGroup)) {
                if (modification.mPropertyName.equals(PropertyName_FlipX)) {
                    setFlipX((Boolean) modification.mNewValue);
                    iterator.remove();
                } else if (modification.mPropertyName.equals(PropertyName_FlipY)) {
                    setFlipY((Boolean) modification.mNewValue);
                    iterator.remove();
                } else if (modification.mPropertyName.equals(PropertyName_Palette)) {
                    setPaletteID(((Float) modification.mNewValue).intValue());
                    iterator.remove();
                }
            }
        }

        super._handleModifyingPropertyValues(modifications);
    }

    /**
     * The cast assumes the parent is a Tiled2dGrid. A missing parent is only logged, so callers
     * such as getWidth then fail with a NullPointerException.
     */
    public Tiled2dGrid getGridContainer() {
        EntityObject parent = getParent();
        logger.assertLog(parent != null, "parent should not be null.");

        return (Tiled2dGrid) parent;
    }

    public void setPosInGrid(int cellRow, int cellCol) {
        if (getParent() == null) {
            // 尚无父对象时只记录位置，不做裁剪和改名
            this.mCellRow = cellRow;
            this.mCellCol = cellCol;
            return;
        }

        int gridRows = getGridContainer().getCellRows();
        int gridCols = getGridContainer().getCellCols();

        // Each index is limited to the range 0 to the grid size through MathUtil.clipValue, and
        // the tile is renamed to the clipped position.
        this.mCellRow = MathUtil.clipValue(cellRow, 0, gridRows);
        this.mCellCol = MathUtil.clipValue(cellCol, 0, gridCols);

        setName(this.mCellRow + ", " + this.mCellCol);
    }

    public int getRow() {
        return mCellRow;
    }

    public int getCol() {
        return mCellCol;
    }

    public void setFlipX(boolean flipX) {
        mFlipX = flipX;
        changePublicPropertyValue(GroupName_Tiled2dModuleGroup, PropertyName_FlipX, new Boolean(
                mFlipX));
    }

    public boolean isFlipX() {
        return mFlipX;
    }

    public void setFlipY(boolean flipY) {
        mFlipY = flipY;
        changePublicPropertyValue(GroupName_Tiled2dModuleGroup, PropertyName_FlipY, new Boolean(
                mFlipY));
    }

    public boolean isFlipY() {
        return mFlipY;
    }

    public void setPaletteID(int paletteID) {
        mPaletteID = paletteID;
        // Stored as a Float to match the "number" property type, which edits also deliver as
        // Float.
        changePublicPropertyValue(GroupName_Tiled2dModuleGroup, PropertyName_Palette, new Float(
                mPaletteID));
    }

    public int getPaletteID() {
        return mPaletteID;
    }

    @Override
    public boolean isValid() {
        // A tile is drawable only if it holds a module that is itself valid.
        if (getModule() == null) {
            return false;
        }

        return getModule().isValid();
    }

    /**
     * Tiles are drawn from their own origin at the top-left of the cell.
     */
    @Override
    public int getMinX() {
        return 0;
    }

    @Override
    public int getMinY() {
        return 0;
    }

    @Override
    public int getWidth() {
        // Width and height come from the container, so every tile in a grid has the same size and
        // a change to the grid's cell size takes effect at once.
        return getGridContainer().getCellWidth();
    }

    @Override
    public int getHeight() {
        return getGridContainer().getCellHeight();
    }

    @Override
    public void render(Graphics2D g, int x, int y, boolean flipX, boolean flipY, int scale, int mode) {
        if (isValid()) {
            // The clip is narrowed to the scaled cell and intersected with any existing clip, then
            // restored after drawing so the caller's clip is left as it was. For example, width 16
            // at scale 2 drawn at (100, 40) gives a 32 by 32 clip at (100, 40).
            Rectangle preClip = g.getClipBounds();
            g.setClip(x, y, getWidth() * scale, getHeight() * scale);
            if (preClip != null) {
                g.clipRect(preClip.x, preClip.y, preClip.width, preClip.height);
            }

            // XOR makes a flipped tile inside a flipped caller render unflipped.
            boolean shouldFlipX = flipX ^ isFlipX();
            boolean shouldFlipY = flipY ^ isFlipY();

            Module module = getModule();
            // For a plain module the origin moves to the far edge of the cell, so x 100 becomes
            // 132 in the example above. A nested Tiled2dModule gets the original origin, because
            // its own render applies this shift.
            if (!(module instanceof Tiled2dModule)) {
                if (shouldFlipX) {
                    // module基点在左上角
                    x += getWidth() * scale;
                }
                if (shouldFlipY) {
                    // module基点在左上角
                    y += getHeight() * scale;
                }
            }
            module.render(g, x, y, shouldFlipX, shouldFlipY, scale, mode);

            g.setClip(preClip);
        }
    }
}
