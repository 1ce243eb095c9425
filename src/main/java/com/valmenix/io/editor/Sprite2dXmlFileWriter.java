/*
 * Turns a Sprite2dFile model into a DOM tree and can save it as an XML file. writeToFile fixes the
 * filename extension and stores the name in a field. It then builds the tree through
 * writeToXmlDocument and writeSprite2dFile, writes it with XmlUtil, and marks the model saved only
 * if the write succeeds. writeSprite2dFile creates a Sprite2d root with seven set elements in a
 * fixed order and passes each child to a per-type writer, which recurses down through groups,
 * modules and parts, appending elements under the node it is given. The stored filename is the
 * only shared state: image paths are written relative to it, so it must be set before the tree is
 * built.
 */
package com.valmenix.io.editor;

import com.valmenix.editor.model.sprite2d.AnimatedModule;
import com.valmenix.editor.model.sprite2d.AnimatedModuleGroup;
import com.valmenix.editor.model.sprite2d.CompositedModule;
import com.valmenix.editor.model.sprite2d.CompositedModuleGroup;
import com.valmenix.editor.model.sprite2d.ModuleImage;
import com.valmenix.editor.model.sprite2d.ModulePart;
import com.valmenix.editor.model.sprite2d.ModuleSequence;
import com.valmenix.editor.model.sprite2d.PureModule;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.editor.model.sprite2d.Sprite2dModel;
import com.valmenix.editor.model.sprite2d.Tiled2dBackground;
import com.valmenix.editor.model.sprite2d.Tiled2dLayer;
import com.valmenix.editor.model.sprite2d.Tiled2dLayerCell;
import com.valmenix.editor.model.sprite2d.Tiled2dModule;
import com.valmenix.editor.model.sprite2d.Tiled2dPalette;
import com.valmenix.util.FileUtil;
import com.valmenix.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stateful writer: one instance remembers the last target filename, so image paths in a tree
 * depend on which writeToFile call came before.
 */
public class Sprite2dXmlFileWriter
{
	/**
	 * Target filename from the most recent writeToFile, already carrying the extension;
	 * writeModuleImage uses it as the base for relative image paths.
	 */
	String mSprite2dXmlFilename;

	/**
	 * Write Sprite2dFile into xml document
	 * @param sprite2dFile the file to write
	 * @return the built xml document
	 */
	public Document writeToXmlDocument(Sprite2dFile sprite2dFile)
	{
		// Build target xml tree
		Document doc = XmlUtil.createNewDocument();
		// The whole model is written into the fresh document here; when called directly rather
		// than through writeToFile, image paths are relative to whatever filename the field
		// already holds.
		writeSprite2dFile(doc, sprite2dFile);
		return doc;
	}

	/**
	 * Write Sprite2dFile object into xml file, appending the file extension if missing
	 * 
	 * @param sprite2dFile the file to write
	 * @param sprite2dXmlFilename the target filename
	 * @return false if the file could not be written
	 */
	public boolean writeToFile(Sprite2dFile sprite2dFile, String sprite2dXmlFilename)
	{
		// String.endsWith is case-sensitive, so a name already ending in dot plus extension is
		// kept, while one ending in the same extension in other letter case gets a second one
		// appended.
		if (! sprite2dXmlFilename.endsWith("." + Sprite2dFile.getFileExtension()))
			sprite2dXmlFilename = sprite2dXmlFilename + "." + Sprite2dFile.getFileExtension();
		// Must be stored before the tree is built, because writeModuleImage reads it while the
		// tree is being written.
		mSprite2dXmlFilename = sprite2dXmlFilename;

		Document document = writeToXmlDocument(sprite2dFile);

        // On failure the method returns before the host filename is changed and before the
        // modifications are committed, so the model still counts as unsaved; the field above has
        // already taken the new name.
        if (! XmlUtil.writeXmlFile(document, sprite2dXmlFilename))
        	return false;
		
		// Runs only after a successful write, so the model's host filename always names a file
		// that was actually written.
		sprite2dFile.setHostFilename(sprite2dXmlFilename);
		sprite2dFile.commitModifications();
		return true;
	}

	//
	// Write Sprite2dFile component
	//
	void writeSprite2dFile(Document doc, Sprite2dFile sprite2dFile)
	{
		// 1. Write root node
		Element nodeSprite2dFile = doc.createElement("Sprite2d");
		// The root is attached to the document first, and every set element below hangs from it; a
		// DOM document accepts only one document element, so this method is meant to run once per
		// document.
		doc.appendChild(nodeSprite2dFile);
		// Sets are appended in this order: images, pure, composited and animated module groups,
		// predefined models, tile palettes, backgrounds; names that later elements refer to, such
		// as image names in image_ref, therefore come earlier in document order.
		nodeSprite2dFile.setAttribute("version", "1.0");
		
		// 2. Write Sprite2dFile set
		// 2.1.Write ModuleImageSet
		Element nodeModuleImageSet = doc.createElement("ModuleImageSet");
		nodeSprite2dFile.appendChild(nodeModuleImageSet);
		Sprite2dFile.ModuleImageSet moduleImageSet = sprite2dFile.getModuleImageSet();
		nodeModuleImageSet.setAttribute("name", moduleImageSet.getName());
		// write all ModuleImage
		for(int i=0;i<moduleImageSet.getChildrenCount();i++){
			// Children are fetched by index and cast to the concrete type, so a set holding
			// another kind of child would fail here with a ClassCastException.
			ModuleImage moduleImage = (ModuleImage) moduleImageSet.getChildByIndex(i);
			writeModuleImage(doc, nodeModuleImageSet, moduleImage);
		}
		
		// 2.2 Write PureModuleGroupSet
		Element nodePureModuleGroupSet = doc.createElement("PureModuleGroupSet");
		nodeSprite2dFile.appendChild(nodePureModuleGroupSet);
		Sprite2dFile.PureModuleGroupSet pureModuleGroupSet = sprite2dFile.getPureModuleGroupSet();
		nodePureModuleGroupSet.setAttribute("name", pureModuleGroupSet.getName());
		// write all PureModuleGroup
		for(int i=0;i<pureModuleGroupSet.getChildrenCount();i++){
			PureModuleGroup group = (PureModuleGroup) pureModuleGroupSet.getChildByIndex(i);
			writePureModuleGroup(doc, nodePureModuleGroupSet, group);
		}

		// 2.3 Write CompositedModuleGroupSet
		Element nodeCompositedModuleGroupSet = doc.createElement("CompositedModuleGroupSet");
		nodeSprite2dFile.appendChild(nodeCompositedModuleGroupSet);
		Sprite2dFile.CompositedModuleGroupSet compositedModuleGroupSet = sprite2dFile.getCompositedModuleGroupSet();
		nodeCompositedModuleGroupSet.setAttribute("name", compositedModuleGroupSet.getName());
		// write all CompositedModuleGroup
		for(int i=0;i<compositedModuleGroupSet.getChildrenCount();i++){
			CompositedModuleGroup group = (CompositedModuleGroup) compositedModuleGroupSet.getChildByIndex(i);
			writeCompositedModuleGroup(doc, nodeCompositedModuleGroupSet, group);
		}

		// 2.4 Write AnimatedModuleGroupSet
		Element nodeAnimatedModuleGroupSet = doc.createElement("AnimatedModuleGroupSet");
		nodeSprite2dFile.appendChild(nodeAnimatedModuleGroupSet);
		Sprite2dFile.AnimatedModuleGroupSet animatedModuleGroupSet = sprite2dFile.getAnimatedModuleGroupSet();
		nodeAnimatedModuleGroupSet.setAttribute("name", animatedModuleGroupSet.getName());
		// write all AnimatedModuleGroup
		for(int i=0;i<animatedModuleGroupSet.getChildrenCount();i++){
			AnimatedModuleGroup group = (AnimatedModuleGroup) animatedModuleGroupSet.getChildByIndex(i);
			writeAnimatedModuleGroup(doc, nodeAnimatedModuleGroupSet, group);
		}
		
		// 2.5 Write PredefinedModelSet
		Element nodePredefinedModelSet = doc.createElement("PredeinedModelSet");
		nodeSprite2dFile.appendChild(nodePredefinedModelSet);
		Sprite2dFile.ModelSet predefinedModelSet = sprite2dFile.getPredefinedModelSet();
		nodePredefinedModelSet.setAttribute("name", predefinedModelSet.getName());
		// go though all predefined Sprite2dModel
		for(int i=0;i<predefinedModelSet.getChildrenCount();i++){
			Sprite2dModel model = (Sprite2dModel) predefinedModelSet.getChildByIndex(i);
			// The set element and its name are written even though each model is handed to a
			// method that adds nothing to the tree.
			writeSprite2dModel(doc, nodePredefinedModelSet, model);
		}

		// 2.6 Write TilePaletteSet
		Element nodeTilePaletteSet = doc.createElement("TilePaletteSet");
		nodeSprite2dFile.appendChild(nodeTilePaletteSet);
		Sprite2dFile.TilePaletteSet tilePaletteSet = sprite2dFile.getTilePaletteSet();
		nodeTilePaletteSet.setAttribute("name", tilePaletteSet.getName());
		// write all tile palettes
		for(int i=0;i<tilePaletteSet.getChildrenCount();i++){
			Tiled2dPalette palette = (Tiled2dPalette) tilePaletteSet.getChildByIndex(i);
			writeTilePalette(doc, nodeTilePaletteSet, palette);
		}
		
		// 2.7 Write TiledBackgroundSet
		Element nodeTiledBackgroundSet = doc.createElement("Tiled2dBackgroundSet");
		nodeSprite2dFile.appendChild(nodeTiledBackgroundSet);
		Sprite2dFile.TiledBackgroundSet tiledBackgroundSet = sprite2dFile.getTiledBackgroundSet();
		nodeTiledBackgroundSet.setAttribute("name", tiledBackgroundSet.getName());
		// write all tile backgrounds
		for(int i=0;i<tiledBackgroundSet.getChildrenCount();i++){
			Tiled2dBackground background = (Tiled2dBackground) tiledBackgroundSet.getChildByIndex(i);
			writeTiledBackground(doc, nodeTiledBackgroundSet, background);
		}
	}

	void writeModuleImage(Document doc, Element nodeModuleImageSet, ModuleImage moduleImage)
	{
		Element nodeModuleImage = doc.createElement("ModuleImage");
		nodeModuleImageSet.appendChild(nodeModuleImage);
		nodeModuleImage.setAttribute("name", moduleImage.getName());

		// The stored image filename is converted to a path relative to the XML file, so the image
		// can be found from the XML file's location; this is the only use of the filename field.
		nodeModuleImage.setAttribute("image_url", FileUtil.getRelativePathFilename(moduleImage.getImageFilename(), mSprite2dXmlFilename));
	}
	
	void writePureModuleGroup(Document doc, Element nodePureModuleGroupSet, PureModuleGroup pureModuleGroup)
	{
		Element nodePureModuleGroup = doc.createElement("PureModuleGroup");
		nodePureModuleGroupSet.appendChild(nodePureModuleGroup);
		nodePureModuleGroup.setAttribute("name", pureModuleGroup.getName());
		// The image is referenced by name only; a group with no image gets an empty string rather
		// than a missing attribute.
		nodePureModuleGroup.setAttribute("image_ref", 
				pureModuleGroup.getModuleImage() == null ? "" : pureModuleGroup.getModuleImage().getName());
		
		// Write all pure modules in this pure module group
		for(int i=0;i<pureModuleGroup.getChildrenCount();i++)
		{
			PureModule pureModule = (PureModule) pureModuleGroup.getChildByIndex(i);
			writePureModule(doc, nodePureModuleGroup, pureModule);
		}
	}
	
	void writePureModule(Document doc, Element nodePureModuleGroup, PureModule pureModule)
	{
		Element nodePureModule = doc.createElement("PureModule");
		nodePureModuleGroup.appendChild(nodePureModule);
		nodePureModule.setAttribute("name", pureModule.getName());
		// Numbers are turned into text by string concatenation, giving plain decimal form, for
		// example an x of 16 becomes "16".
		nodePureModule.setAttribute("x", "" + pureModule.getX());
		nodePureModule.setAttribute("y", "" + pureModule.getY());
		nodePureModule.setAttribute("w", "" + pureModule.getWidth());
		nodePureModule.setAttribute("h", "" + pureModule.getHeight());
	}

	void writeCompositedModuleGroup(Document doc, Element nodeCompositedModuleGroupSet, CompositedModuleGroup compositedModuleGroup)
	{
		Element nodeCompositedModuleGroup = doc.createElement("CompositedModuleGroup");
		nodeCompositedModuleGroupSet.appendChild(nodeCompositedModuleGroup);
		nodeCompositedModuleGroup.setAttribute("name", compositedModuleGroup.getName());
		
		// Write all composited modules in this composited module group
		for(int i=0;i<compositedModuleGroup.getChildrenCount();i++)
		{
			CompositedModule compositedModule = (CompositedModule) compositedModuleGroup.getChildByIndex(i);
			writeCompositedModule(doc, nodeCompositedModuleGroup, compositedModule);
		}
	}

	void writeCompositedModule(Document doc, Element nodeCompositedModuleGroup, CompositedModule compositedModule)
	{
		Element nodeCompositedModule = doc.createElement("CompositedModule");
		nodeCompositedModuleGroup.appendChild(nodeCompositedModule);
		nodeCompositedModule.setAttribute("name", compositedModule.getName());
		
		// write all composited module parts
		for(int i=0;i<compositedModule.getChildrenCount();i++)
		{
			ModulePart modulePart = (ModulePart) compositedModule.getChildByIndex(i);
			writeModulePart(doc, nodeCompositedModule, modulePart);
		}
	}
	
	void writeModulePart(Document doc, Element nodeCompositedModule, ModulePart modulePart)
	{
		Element nodeModulePart = doc.createElement("ModulePart");
		nodeCompositedModule.appendChild(nodeModulePart);
		nodeModulePart.setAttribute("name", modulePart.getName());
		// The module is written as a slash-separated path of its grandparent's, parent's and own
		// names, for example a module "walk1" in group "hero" in set "Pure" gives
		// "Pure/hero/walk1"; a part with no module gets an empty string.
		nodeModulePart.setAttribute("module_ref", 
				modulePart.getModule() == null ? 
						"" : 
						modulePart.getModule().getParent().getParent().getName() + "/" + 
						modulePart.getModule().getParent().getName() + "/" + 
						modulePart.getModule().getName());
		nodeModulePart.setAttribute("offset_x", "" + modulePart.getOffsetX());
		nodeModulePart.setAttribute("offset_y", "" + modulePart.getOffsetY());
		// Booleans are written as the literal words "true" or "false".
		nodeModulePart.setAttribute("flip_x", modulePart.isFlipX() ? "true" : "false");
		nodeModulePart.setAttribute("flip_y", modulePart.isFlipY() ? "true" : "false");
		nodeModulePart.setAttribute("palette", "" + modulePart.getPaletteID());
		nodeModulePart.setAttribute("flags", "" + modulePart.getFlags());
	}

	//
	// write animated module group (and modules)
	//
	void writeAnimatedModuleGroup(Document doc, Element nodeAnimatedModuleGroupSet, AnimatedModuleGroup animatedModuleGroup)
	{
		Element nodeAnimatedModuleGroup = doc.createElement("AnimatedModuleGroup");
		nodeAnimatedModuleGroupSet.appendChild(nodeAnimatedModuleGroup);
		nodeAnimatedModuleGroup.setAttribute("name", animatedModuleGroup.getName());
		
		// Write all animated modules in this animated module group
		for(int i=0;i<animatedModuleGroup.getChildrenCount();i++)
		{
			AnimatedModule animatedModule = (AnimatedModule) animatedModuleGroup.getChildByIndex(i);
			writeAnimatedModule(doc, nodeAnimatedModuleGroup, animatedModule);
		}
	}

	void writeAnimatedModule(Document doc, Element nodeAnimatedModuleGroup, AnimatedModule animatedModule)
	{
		Element nodeAnimatedModule = doc.createElement("AnimatedModule");
		nodeAnimatedModuleGroup.appendChild(nodeAnimatedModule);
		nodeAnimatedModule.setAttribute("name", animatedModule.getName());
		
		// write all module sequences
		for(int i=0;i<animatedModule.getChildrenCount();i++)
		{
			ModuleSequence moduleSequence = (ModuleSequence) animatedModule.getChildByIndex(i);
			writeModuleSequence(doc, nodeAnimatedModule, moduleSequence);
		}
	}
	
	void writeModuleSequence(Document doc, Element nodeAnimatedModule, ModuleSequence moduleSequence)
	{
		Element nodeModuleSequence = doc.createElement("ModuleSequence");
		nodeAnimatedModule.appendChild(nodeModuleSequence);
		nodeModuleSequence.setAttribute("name", moduleSequence.getName());
		// Uses the same grandparent/parent/name path form as ModulePart, so both kinds of
		// reference can be resolved the same way; the sequence additionally carries a duration.
		nodeModuleSequence.setAttribute("module_ref", 
				moduleSequence.getModule() == null ? 
						"" : 
						moduleSequence.getModule().getParent().getParent().getName() + "/" + 
						moduleSequence.getModule().getParent().getName() + "/" + 
						moduleSequence.getModule().getName());
		nodeModuleSequence.setAttribute("offset_x", "" + moduleSequence.getOffsetX());
		nodeModuleSequence.setAttribute("offset_y", "" + moduleSequence.getOffsetY());
		nodeModuleSequence.setAttribute("flip_x", moduleSequence.isFlipX() ? "true" : "false");
		nodeModuleSequence.setAttribute("flip_y", moduleSequence.isFlipY() ? "true" : "false");
		nodeModuleSequence.setAttribute("palette", "" + moduleSequence.getPaletteID());
		nodeModuleSequence.setAttribute("flags", "" + moduleSequence.getFlags());
		nodeModuleSequence.setAttribute("duration", "" + moduleSequence.getDuration());
	}
	
	// Predefined models are not written yet
	void writeSprite2dModel(Document doc, Element modelSetRoot, Sprite2dModel model)
	{
	}
	
	void writeTilePalette(Document doc, Element nodeTilePaletteSet, Tiled2dPalette tiledPalette)
	{
		Element nodeTiledPalette = doc.createElement("TilePalette");
		nodeTilePaletteSet.appendChild(nodeTiledPalette);
		nodeTiledPalette.setAttribute("name", tiledPalette.getName());
		// Grid size and cell size are stored as attributes of the palette, and its modules are
		// written as separate child elements below it.
		nodeTiledPalette.setAttribute("cell_width", "" + tiledPalette.getCellWidth());
		nodeTiledPalette.setAttribute("cell_height", "" + tiledPalette.getCellHeight());
		nodeTiledPalette.setAttribute("cell_rows", "" + tiledPalette.getCellRows());
		nodeTiledPalette.setAttribute("cell_cols", "" + tiledPalette.getCellCols());
		
		// Write all tiled modules in this palette
		for(int i=0;i<tiledPalette.getChildrenCount();i++)
		{
			Tiled2dModule tiledModule = (Tiled2dModule) tiledPalette.getChildByIndex(i);
			writeTiled2dModule(doc, nodeTiledPalette, tiledModule);
		}
	}

	void writeTiled2dModule(Document doc, Element nodeTiledPalette, Tiled2dModule tiledModule)
	{
		Element nodeTiledModule = doc.createElement("Tiled2dModule");
		nodeTiledPalette.appendChild(nodeTiledModule);
		nodeTiledModule.setAttribute("name", tiledModule.getName());
		// Same three-level name path as the other module_ref attributes, empty when the tile has
		// no module.
		nodeTiledModule.setAttribute("module_ref", 
				tiledModule.getModule() == null ? 
						"" : 
						tiledModule.getModule().getParent().getParent().getName() + "/" + 
						tiledModule.getModule().getParent().getName() + "/" + 
						tiledModule.getModule().getName());
		nodeTiledModule.setAttribute("flip_x", tiledModule.isFlipX() ? "true" : "false");
		nodeTiledModule.setAttribute("flip_y", tiledModule.isFlipY() ? "true" : "false");
		// Unlike ModulePart, no offsets or flags are written for a tiled module, only flips and
		// palette.
		nodeTiledModule.setAttribute("palette", "" + tiledModule.getPaletteID());
	}
	
	void writeTiledBackground(Document doc, Element nodeTiledBackgroundSet, Tiled2dBackground tiledBackground)
	{
		Element nodeTiledBackground = doc.createElement("Tiled2dBackground");
		nodeTiledBackgroundSet.appendChild(nodeTiledBackground);
		nodeTiledBackground.setAttribute("name", tiledBackground.getName());
		// The background's own grid attributes are written here; each layer's cells are written as
		// text without any row or column counts of their own.
		nodeTiledBackground.setAttribute("cell_width", "" + tiledBackground.getCellWidth());
		nodeTiledBackground.setAttribute("cell_height", "" + tiledBackground.getCellHeight());
		nodeTiledBackground.setAttribute("cell_rows", "" + tiledBackground.getCellRows());
		nodeTiledBackground.setAttribute("cell_cols", "" + tiledBackground.getCellCols());
		
		// Write all layers in this background
		for(int i=0;i<tiledBackground.getChildrenCount();i++)
		{
			Tiled2dLayer tiledLayer = (Tiled2dLayer) tiledBackground.getChildByIndex(i);
			writeTiled2dLayer(doc, nodeTiledBackground, tiledLayer);
		}
	}
	
	/**
	 * Write tiled 2d background layer, the content of the layer will be written cell by cell as:<br>
	 * [PALETTE_INDEX-ROW-COL-]:palette_id:flag, <br>
	 * where the module part is only present if the cell has a module, and 
	 * flag is a combination of characters x and y. 
	 * 
	 * @param doc
	 * @param nodeTiledBackground
	 * @param tiledLayer
	 */
	void writeTiled2dLayer(Document doc, Element nodeTiledBackground, Tiled2dLayer tiledLayer)
	{
		Element nodeTiledLayer = doc.createElement("Tiled2dLayer");
		nodeTiledBackground.appendChild(nodeTiledLayer);
		nodeTiledLayer.setAttribute("name", tiledLayer.getName());
		
		// The capacity is only an initial size and the buffer grows as needed for large layers.
		StringBuffer sb = new StringBuffer(100000);
		
		// Cells are written row by row, columns inner, with no row breaks; a reader has to split
		// the text back into rows using a known column count.
		for(int i=0;i<tiledLayer.getCellRows();i++){
		for(int j=0;j<tiledLayer.getCellCols();j++){
			// Assumes the layer returns a cell object for every position inside its row and column
			// range.
			Tiled2dLayerCell layerCell = tiledLayer.getLayerCellByPos(i, j);
			Tiled2dModule tiled2dModule = (Tiled2dModule) layerCell.getModule();
			if (tiled2dModule != null)
			{
				// A filled cell names its module by the index of the module's parent and the
				// module's row and column there; for example, parent index 2, row 3, column 5,
				// palette 1 and flipX only gives "2-3-5-:1:x,".
				sb.append(tiled2dModule.getParent().getIndex() + "-");
				sb.append(tiled2dModule.getRow() + "-");
				sb.append(tiled2dModule.getCol() + "-");
			}
			// Every cell, filled or empty, gets the palette ID between colons, so an empty cell
			// with palette 0 and no flips is written as ":0:,".
			sb.append(":" + layerCell.getPaletteID() + ":");
			// Flip flags are written in the fixed order x then y, and an empty flag part means no
			// flip.
			if (layerCell.isFlipX()) sb.append('x');
			if (layerCell.isFlipY()) sb.append('y');
			sb.append(",");
		}
		}
		
		// The whole grid becomes a single text node of the layer element rather than one element
		// per cell.
		nodeTiledLayer.appendChild(doc.createTextNode(sb.toString()));
	}
}
