/*
 * Tiled background made of stacked Tiled2dLayer children that all share the background's cell size
 * and grid size. The constructor sets both sizes through Tiled2dGrid and then creates one base
 * layer. New layers come from insertNewChild with the current dimensions and with their four grid
 * properties locked, so a layer is resized only through its background. setCellSize and
 * handleGridSizeChanged push each accepted change down to every layer.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;

import java.util.Iterator;

/**
 * 瓦片背景对象是一组Tiled2dLayer的集合
 * 
 */
public class Tiled2dBackground extends Tiled2dGrid {

    /**
     * Uses the Tiled2dLayer default cell width and height with a 50 by 50 grid.
     */
    public Tiled2dBackground() {
        this(Tiled2dLayer.DefaultCellWidth, Tiled2dLayer.DefaultCellHeight, 50, 50);
    }

    public Tiled2dBackground(int cellWidth, int cellHeight, int cellRows, int cellCols) {
        super(cellWidth, cellHeight, cellRows, cellCols);

        // While super() runs, the overridden setCellSize and handleGridSizeChanged loop over an
        // empty child list. The base layer is therefore created here afterwards, and the final
        // sizes are applied to it explicitly.
        Tiled2dLayer baseLayer = createNewTiled2dLayer();
        baseLayer.setCellSize(getCellWidth(), getCellHeight());
        baseLayer.setGridSize(getCellRows(), getCellCols());
    }

    @Override
    public String getDefaultName() {
        return "Background";
    }

    @Override
    public boolean isValidChild(EntityObject child) {
        return child instanceof Tiled2dLayer;
    }

    public Tiled2dLayer createNewTiled2dLayer() {
        addNewChild();
        // Returns the child at the last index, taken as the layer addNewChild has just added.
        return (Tiled2dLayer) getChildByIndex(getChildrenCount() - 1);
    }

    @Override
    public EntityObject insertNewChild(int insertBeforeIndex) {
        EntityObject child = new Tiled2dLayer(getCellWidth(), getCellHeight(), getCellRows(),
                getCellCols());
        // layer的长宽与container相等，不能修改
        child.getPublicProperty(GroupName_Tiled2dGridGroup, PropertyName_CellRows)
                .setEditable(false);
        child.getPublicProperty(GroupName_Tiled2dGridGroup, PropertyName_CellCols)
                .setEditable(false);
        child.getPublicProperty(GroupName_Tiled2dGridGroup, PropertyName_CellWidth)
                .setEditable(false);
        child.getPublicProperty(GroupName_Tiled2dGridGroup, PropertyName_CellHeight)
                .setEditable(false);

        return insertChild(child, insertBeforeIndex);
    }

    @Override
    int getMaxCellRows() {
        return Tiled2dLayer.MaxCellRows;
    }

    @Override
    int getMaxCellCols() {
        return Tiled2dLayer.MaxCellCols;
    }

    @Override
    protected void handleGridSizeChanged(int oldRows, int oldCols) {
        // Each layer rebuilds its own cell array and keeps the cells that still fit. The cast to
        // Tiled2dLayer relies on isValidChild admitting only layers.
        Iterator iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            ((Tiled2dLayer) iterator.next()).setGridSize(getCellRows(), getCellCols());
        }
    }

    @Override
    public boolean setCellSize(int cellWidth, int cellHeight) {
        // Layers are updated only when the background accepted the new size. A rejected size
        // returns false and leaves every layer untouched.
        if (super.setCellSize(cellWidth, cellHeight)) {
            Iterator iterator = getChildren().iterator();
            while (iterator.hasNext()) {
                ((Tiled2dLayer) iterator.next()).setCellSize(getCellWidth(), getCellHeight());
            }
            return true;
        }

        return false;
    }

    public int getLayersCount() {
        return getChildrenCount();
    }

    public Tiled2dLayer getLayerByIndex(int index) {
        return (Tiled2dLayer) getChildByIndex(index);
    }

    public Tiled2dLayer getLayerByName(String name) {
        return (Tiled2dLayer) getChildByName(name);
    }
}
