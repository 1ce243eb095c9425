/*
 * One cell of a Tiled2dLayer, holding a reference link to the module drawn there plus flip flags
 * and a palette id. The link is created with the owning layer, and setModule(null) is how the
 * layer clears a cell it drops on resize.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityRefLink;

import org.apache.log4j.Logger;

/**
 * Tiled2dLayerCell显示在Tile Layer中
 * 
 */
public class Tiled2dLayerCell {

    static Logger logger = Logger.getLogger(Tiled2dLayerCell.class);

    EntityRefLink mRefedModule;
    boolean mFlipX;
    boolean mFlipY;
    /**
     * These are plain fields with no property events, unlike the matching settings on
     * Tiled2dModule.
     */
    int mPaletteID;

    public Tiled2dLayerCell(Tiled2dLayer parentObject) {
        mRefedModule = new EntityRefLink(parentObject);
        mFlipX = false;
        mFlipY = false;
        mPaletteID = 0;
    }

    public void setModule(Module refedModule) {
        mRefedModule.setRefedEntity(refedModule);
    }

    public Module getModule() {
        return (Module) mRefedModule.getRefedEntity();
    }

    public void setFlipX(boolean flipX) {
        mFlipX = flipX;
    }

    public boolean isFlipX() {
        return mFlipX;
    }

    public void setFlipY(boolean flipY) {
        mFlipY = flipY;
    }

    public boolean isFlipY() {
        return mFlipY;
    }

    public void setPaletteID(int paletteID) {
        mPaletteID = paletteID;
    }

    public int getPaletteID() {
        return mPaletteID;
    }
}
