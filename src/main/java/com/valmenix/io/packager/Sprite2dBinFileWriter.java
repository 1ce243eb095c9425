/*
 * Serializes a 2D sprite document into a binary file of big-endian shorts and UTF strings. The
 * sections come in a fixed order: images, pure module groups, composited groups, animated groups,
 * tile palettes and tiled backgrounds. A module reference is encoded as a packed group ID plus a
 * module index. A chain of helpers then adds flip and palette flags, offsets and durations, each
 * only when the module is non-null. On failure the partial file is removed and the exception
 * rethrown.
 */
package com.valmenix.io.packager;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.model.sprite2d.AnimatedModule;
import com.valmenix.editor.model.sprite2d.AnimatedModuleGroup;
import com.valmenix.editor.model.sprite2d.CompositedModule;
import com.valmenix.editor.model.sprite2d.CompositedModuleGroup;
import com.valmenix.editor.model.sprite2d.Module;
import com.valmenix.editor.model.sprite2d.ModuleGroup;
import com.valmenix.editor.model.sprite2d.ModuleImage;
import com.valmenix.editor.model.sprite2d.ModulePart;
import com.valmenix.editor.model.sprite2d.ModuleSequence;
import com.valmenix.editor.model.sprite2d.PureModule;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.editor.model.sprite2d.Tiled2dBackground;
import com.valmenix.editor.model.sprite2d.Tiled2dGrid;
import com.valmenix.editor.model.sprite2d.Tiled2dLayer;
import com.valmenix.editor.model.sprite2d.Tiled2dLayerCell;
import com.valmenix.editor.model.sprite2d.Tiled2dModule;
import com.valmenix.editor.model.sprite2d.Tiled2dPalette;
import com.valmenix.util.FileUtil;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

public class Sprite2dBinFileWriter {
	static Logger logger = Logger.getLogger(Sprite2dBinFileWriter.class);

	public static void writeSprite2dBinFile(Sprite2dFile sprite2dFile, String filename) throws Exception {
		// The writer keeps no per-file state, so a fresh instance per call is enough.
		new Sprite2dBinFileWriter().writeToFile(sprite2dFile, filename);
	}

	public void writeToFile(Sprite2dFile sprite2dFile, String filename) throws Exception {

		RandomAccessFile raf = null;
		try {
			FileUtil.deleteFile(filename);
			raf = new RandomAccessFile(filename, "rw");
			writeSprite2dFile(sprite2dFile, raf);
			raf.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			if (raf != null)
				raf.close();
			FileUtil.deleteFile(filename);	// a half-written file is not left behind
			throw e;
		}
	}

	void writeSprite2dFile(Sprite2dFile sprite2dFile, RandomAccessFile raf) throws Exception {
		
		//
		//	ModuleImage
		//
		{
			Sprite2dFile.ModuleImageSet moduleImageSet = sprite2dFile.getModuleImageSet();
			raf.writeShort(moduleImageSet.getChildrenCount());
			for (EntityObject eo : moduleImageSet.getChildren()) {
				ModuleImage moduleImage = (ModuleImage)eo;
				// Image paths are stored relative to the sprite file's host filename. A missing
				// path is written as an empty string.
				String imageFilename = moduleImage.getImageFilename();
				if (imageFilename != null) {
					imageFilename = FileUtil.getRelativePathFilename(imageFilename, sprite2dFile.getHostFilename());
				}
				else {
					imageFilename = "";
				}
				// writeUTF writes a 2-byte length and then modified UTF-8, and it throws if the
				// encoding exceeds 65535 bytes.
				raf.writeUTF(imageFilename);
			}
		}
		//
		//	PureModuleGroup
		//
		{
			Sprite2dFile.PureModuleGroupSet pureModuleGroupSet = sprite2dFile.getPureModuleGroupSet();
			raf.writeShort(pureModuleGroupSet.getChildrenCount());
			for (EntityObject eo0 : pureModuleGroupSet.getChildren()) {
				PureModuleGroup moduleGroup = (PureModuleGroup)eo0;
				// moduleImage
				{
					ModuleImage moduleImage = moduleGroup.getModuleImage();
					// -1 marks a group with no image; otherwise the image's index is written.
					raf.writeShort(moduleImage == null ? -1 : moduleImage.getIndex());
				}
				// PureModule
				{
					raf.writeShort(moduleGroup.getChildrenCount());
					for (EntityObject eo1 : moduleGroup.getChildren()) {
						PureModule pureModule = (PureModule)eo1;
						// Each pure module is four shorts: x, y, width and height.
						raf.writeShort(pureModule.getX());
						raf.writeShort(pureModule.getY());
						raf.writeShort(pureModule.getWidth());
						raf.writeShort(pureModule.getHeight());
					}
				}
			}
		}
		//
		//	CompositedModuleGroup
		//
		{
			Sprite2dFile.CompositedModuleGroupSet compositedModuleGroupSet = sprite2dFile.getCompositedModuleGroupSet();
			raf.writeShort(compositedModuleGroupSet.getChildrenCount());
			for (EntityObject eoA : compositedModuleGroupSet.getChildren()) {
				CompositedModuleGroup compositedModuleGroup = (CompositedModuleGroup)eoA;
				// There are three nested counts: groups, modules per group and parts per module.
				// Each part is a variable-length record from writeModulePart.
				raf.writeShort(compositedModuleGroup.getChildrenCount());
				for (EntityObject eoB : compositedModuleGroup.getChildren()) {
					CompositedModule compositedModule = (CompositedModule)eoB;
					raf.writeShort(compositedModule.getChildrenCount());
					for (EntityObject eoC : compositedModule.getChildren()) {
						ModulePart modulePart = (ModulePart)eoC;
						writeModulePart(modulePart, raf);
					}
				}
			}
		}
		//
		//	AnimatedModuleGroup
		//
		{
			Sprite2dFile.AnimatedModuleGroupSet animatedModuleGroupSet = sprite2dFile.getAnimatedModuleGroupSet();
			raf.writeShort(animatedModuleGroupSet.getChildrenCount());
			for (EntityObject eoA : animatedModuleGroupSet.getChildren()) {
				AnimatedModuleGroup animatedModuleGroup = (AnimatedModuleGroup)eoA;
				// Same nesting as the composited groups, with sequence records that add a
				// duration.
				raf.writeShort(animatedModuleGroup.getChildrenCount());
				for (EntityObject eoB : animatedModuleGroup.getChildren()) {
					AnimatedModule animatedModule = (AnimatedModule)eoB;
					raf.writeShort(animatedModule.getChildrenCount());
					for (EntityObject eoC : animatedModule.getChildren()) {
						ModuleSequence moduleSequence = (ModuleSequence)eoC;
						writeModuleSequence(moduleSequence, raf);
					}
				}
			}
		}
		//
		//	TilePaletteSet
		//
		{
			Sprite2dFile.TilePaletteSet tilePaletteSet = sprite2dFile.getTilePaletteSet();
			raf.writeShort(tilePaletteSet.getChildrenCount());
			for (EntityObject eoA : tilePaletteSet.getChildren()) {
				Tiled2dPalette tilePalette = (Tiled2dPalette)eoA;
				// The palette's tile references follow its grid header directly, with no tile
				// count before them.
				writeTiled2dGrid(tilePalette, raf);
				for (EntityObject eoB : tilePalette.getChildren()) {
					Tiled2dModule tiled2dModule = (Tiled2dModule)eoB;
					writeModuleRefWithFlipAndPaletteID(tiled2dModule.getModule(),
						tiled2dModule.isFlipX(), tiled2dModule.isFlipY(), tiled2dModule.getPaletteID(), raf);
				}
			}
		}
		//
		//	TiledBackgroundSet
		//
		{
			Sprite2dFile.TiledBackgroundSet tiledBackgroundSet = sprite2dFile.getTiledBackgroundSet();
			raf.writeShort(tiledBackgroundSet.getChildrenCount());
			for (EntityObject eoA : tiledBackgroundSet.getChildren()) {
				Tiled2dBackground tiledBackground = (Tiled2dBackground)eoA;
				writeTiled2dGrid(tiledBackground, raf);
				// The layer count follows the background's own grid header.
				raf.writeShort(tiledBackground.getChildrenCount());

				for (EntityObject eoB : tiledBackground.getChildren()) {
					Tiled2dLayer tiled2dLayer = (Tiled2dLayer)eoB;
					writeTiled2dGrid(tiled2dLayer, raf);
					int row, col;
					int rows = tiled2dLayer.getCellRows();
					int cols = tiled2dLayer.getCellCols();
					// The loop bounds are the same rows and cols just written in the layer's grid
					// header. Cells go out row by row, so a reader can size the cell array from
					// that header.
					for (row = 0; row < rows; row++) {
						for (col = 0; col < cols; col++) {
							Tiled2dLayerCell tiled2dCell = tiled2dLayer.getLayerCellByPos(row, col);
							writeModuleRefWithFlipAndPaletteID(tiled2dCell.getModule(),
								tiled2dCell.isFlipX(), tiled2dCell.isFlipY(), tiled2dCell.getPaletteID(), raf);
						}
					}
				}
			}
		}
	}

	/**
	 * Packs the group's kind into the top 4 bits and its index into the low 12. The kind comes
	 * from the parent set's type: 0 pure (also any other parent), 1 composited, 2 animated, 3
	 * palette. An animated group at index 5 gives (2 << 12) | 5 = 8197, and an index of 4096 wraps
	 * to 0 because of the mask.
	 */
	public static int	getModuleGroupID(ModuleGroup moduleGroup) {
		EntityObject parent = moduleGroup.getParent();
		int groupType;
		if (parent instanceof Sprite2dFile.TilePaletteSet) {
			groupType = 3;
		}
		else if (parent instanceof Sprite2dFile.AnimatedModuleGroupSet) {
			groupType = 2;
		}
		else if (parent instanceof Sprite2dFile.CompositedModuleGroupSet) {
			groupType = 1;
		}
		else {
			// PureModuleGroupSet
			groupType = 0;
		}
		return (groupType << 12) | (moduleGroup.getIndex() & (0xFFF));
	}

	boolean writeModuleRef(Module module, RandomAccessFile raf) throws Exception {
		
		// A null module is written as a single -1 short and returns false, so callers skip the
		// rest of the record.
		if (module == null) {
			raf.writeShort(-1);
			return false;
		}

		// A reference is two shorts: the packed group ID from getModuleGroupID, then the module's
		// index within its group.
		int moduleGroupID = getModuleGroupID(module.getGroup());
		int moduleIndex = module.getIndex();

		raf.writeShort(moduleGroupID);
		raf.writeShort(moduleIndex);

		return true;
	}
	boolean writeModuleRefWithFlipAndPaletteID(Module module,
		boolean bFlipX, boolean bFlipY, int paletteID, RandomAccessFile raf) throws Exception {

		// The flags are written only after a real reference, so a null-module record stays one
		// short long.
		if (writeModuleRef(module, raf)) {
			writeFlipAndPalette(bFlipX, bFlipY, paletteID, raf);
			return true;
		}

		return false;
	}
	boolean writeModulePart(ModulePart modulePart, RandomAccessFile raf) throws Exception {

		// A full part record is five shorts: group ID, index, flags, offset X and offset Y. With a
		// null module it is just -1.
		if (writeModuleRefWithFlipAndPaletteID(modulePart.getModule(),
			modulePart.isFlipX(), modulePart.isFlipY(), modulePart.getPaletteID(), raf)) {

			raf.writeShort(modulePart.getOffsetX());
			raf.writeShort(modulePart.getOffsetY());

			return true;
		}

		return false;
	}
	boolean writeModuleSequence(ModuleSequence moduleSeq, RandomAccessFile raf) throws Exception {

		// A module sequence is written as a module part plus a duration, six shorts in all, or a
		// lone -1 when its module is null.
		if (writeModulePart(moduleSeq, raf)) {
			raf.writeShort(moduleSeq.getDuration());
			return true;
		}

		return false;
	}


	void writeFlipAndPalette(boolean bFlipX, boolean bFlipY, int paletteID, RandomAccessFile raf) throws Exception {

		// Bit 15 flips X, bit 14 flips Y and the low 8 bits hold the palette. Flip X with palette
		// 3 gives 0x8003, and a palette of 300 keeps only 44.
		int code = 0
			| (bFlipX ? 0x8000 : 0)
			| (bFlipY ? 0x4000 : 0)
			| (paletteID & 0xFF);

		raf.writeShort(code);
	}

	void writeTiled2dGrid(Tiled2dGrid tiled2dGrid, RandomAccessFile raf) throws Exception {
		// Every grid header is four shorts: rows, cols, cell width and cell height.
		raf.writeShort(tiled2dGrid.getCellRows());
		raf.writeShort(tiled2dGrid.getCellCols());
		raf.writeShort(tiled2dGrid.getCellWidth());
		raf.writeShort(tiled2dGrid.getCellHeight());
	}
}
