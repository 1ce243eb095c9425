/*
 * Draws a tiled background onto a Graphics2D. It walks the layers in index order, so later layers
 * paint over earlier ones. In each layer it draws every cell's module at a zoomed grid position
 * measured from a screen origin. Layers whose status from the layer list cell renderer is not
 * visible are skipped.
 */
package com.valmenix.editor.renderer;

import com.valmenix.editor.gui.sprite2d.Tiled2dLayerListCellRenderer;
import com.valmenix.editor.model.sprite2d.Module;
import com.valmenix.editor.model.sprite2d.Tiled2dBackground;
import com.valmenix.editor.model.sprite2d.Tiled2dLayer;
import com.valmenix.editor.model.sprite2d.Tiled2dLayerCell;

import java.awt.Graphics2D;

public class Tiled2dBackgroundRenderer {
    /**
     * A null background draws nothing. Zoom is an integer multiplier on cell size, so zoom 2 with
     * 16x16 cells places cells 32 pixels apart.
     */
    public static void renderTiled2dBackground(Graphics2D graphics, Tiled2dBackground background, int render_screen_x, int render_screen_y, int zoom) {
        if(background == null) {
            return;
        }

        int grid_row = background.getCellRows();
        int grid_col = background.getCellCols();

        int cell_w = background.getCellWidth();
        int cell_h = background.getCellHeight();

        int tile_w = cell_w * zoom;
        int tile_h = cell_h * zoom;

        for(int l = 0; l < background.getLayersCount(); ++l) {
            Tiled2dLayer layer = background.getLayerByIndex(l);

            if(!Tiled2dLayerListCellRenderer.getTiled2dLayerStatus(layer).isVisible()) {
                continue;
            }

            for(int row = 0; row < grid_row; ++row) {
                for(int col = 0; col < grid_col; ++col) {
                    // Example: with origin (10, 20) and 32x32 tiles, row 1 col 2 lands at x = 10 +
                    // 2*32 = 74 and y = 20 + 1*32 = 52.
                    int x = render_screen_x + col * tile_w;
                    int y = render_screen_y + row* tile_h;

                    Tiled2dLayerCell cell = layer.getLayerCellByPos(row, col);
                    Module module = cell.getModule();
                    // A cell with no module leaves its tile unpainted, so lower layers show
                    // through there.
                    if (module != null) {
                        module.render(graphics, x, y, cell.isFlipX(), cell.isFlipY(), zoom, 0);
                    }
                }
            }
        }
    }
}
