/*
 * Builds a new Sprite2dFile from a parsed Sprite2d XML document in two passes. The first pass
 * reads the root's set elements in a fixed order: module images, pure module groups, composited
 * groups, animated groups, predefined models, tile palettes and tiled backgrounds. For each child
 * element it creates an entity and copies the attributes across. Module references from module
 * parts and module sequences are kept as path strings in the user object, and evalEntityRefs
 * resolves them once every set exists. Image refs, tile module refs and layer palette indices are
 * resolved as soon as they are read, so they depend on the sets read before them. The filename
 * field is per-load state that readModuleImage uses to resolve image paths.
 */
package com.valmenix.io.editor;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.model.sprite2d.AnimatedModule;
import com.valmenix.editor.model.sprite2d.AnimatedModuleGroup;
import com.valmenix.editor.model.sprite2d.CompositedModule;
import com.valmenix.editor.model.sprite2d.CompositedModuleGroup;
import com.valmenix.editor.model.sprite2d.Module;
import com.valmenix.editor.model.sprite2d.ModuleImage;
import com.valmenix.editor.model.sprite2d.ModulePart;
import com.valmenix.editor.model.sprite2d.ModuleSequence;
import com.valmenix.editor.model.sprite2d.PureModule;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.editor.model.sprite2d.Sprite2dFile.AnimatedModuleGroupSet;
import com.valmenix.editor.model.sprite2d.Sprite2dFile.CompositedModuleGroupSet;
import com.valmenix.editor.model.sprite2d.Sprite2dFile.ModelSet;
import com.valmenix.editor.model.sprite2d.Sprite2dFile.ModuleImageSet;
import com.valmenix.editor.model.sprite2d.Sprite2dFile.PureModuleGroupSet;
import com.valmenix.editor.model.sprite2d.Sprite2dFile.TilePaletteSet;
import com.valmenix.editor.model.sprite2d.Sprite2dFile.TiledBackgroundSet;
import com.valmenix.editor.model.sprite2d.Tiled2dBackground;
import com.valmenix.editor.model.sprite2d.Tiled2dLayer;
import com.valmenix.editor.model.sprite2d.Tiled2dLayerCell;
import com.valmenix.editor.model.sprite2d.Tiled2dModule;
import com.valmenix.editor.model.sprite2d.Tiled2dPalette;
import com.valmenix.util.FileUtil;
import com.valmenix.util.XmlUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Sprite2dXmlFileLoader {
	/**
	 * assertLog only logs when its condition is false, so every check in this loader reports a
	 * problem but lets loading go on.
	 */
	static Logger logger = Logger.getLogger(Sprite2dXmlFileLoader.class);

	/**
	 * Filename of the document being loaded, overwritten by each call to loadFromXmlDocument and
	 * read by readModuleImage to build full image paths.
	 */
	String mSprite2dXmlFilename;
	
	// load from a Xml document
	public Sprite2dFile loadFromXmlDocument(Document doc, String xmlFilename) {
		// Must be stored before loadSprite2dFile runs, because readModuleImage resolves each
		// image_url against it.
		mSprite2dXmlFilename = xmlFilename;

		Sprite2dFile dst = new Sprite2dFile();

		// step1: get all entity-objects from the Xml document
		loadSprite2dFile(doc, dst);
		
		// step2: resolve the references between entity-objects
		evalEntityRefs(dst);

		// Runs only after both passes, so whatever commitModifications records already holds the
		// resolved module links rather than the raw path strings.
		dst.setHostFilename(xmlFilename);
		dst.commitModifications();
		
		return dst;
	}
	
	/**
	 * Reads the sets in dependency order: images come before pure module groups, which resolve
	 * image_ref at once; module groups come before palettes, which resolve module_ref at once;
	 * palettes come before backgrounds, whose cells index palettes by position.
	 */
	void loadSprite2dFile(Document doc, Sprite2dFile dst) {
		Element root = XmlUtil.getChildElementByName(doc, "Sprite2d");

		String version = root.getAttribute("version");
		// A version other than 1.0 is only logged, and parsing continues with the same layout.
		logger.assertLog(version.equals("1.0"), "version is not 1.0.");
		
		// 1. ModuleImageSet
		Element moduleImageSetEle = XmlUtil.getChildElementByName(root, "ModuleImageSet");
		// The set objects belong to dst already, so only their names come from the XML; children
		// are added through dst's createNew methods.
		ModuleImageSet moduleImageSet = dst.getModuleImageSet();
		moduleImageSet.setName(moduleImageSetEle.getAttribute("name"));

		Element[] moduleImageEleArray = XmlUtil.getChildElementsByName(moduleImageSetEle, "ModuleImage");
		for (Element moduleImageEle : moduleImageEleArray) {
			readModuleImage(dst, moduleImageSet, moduleImageEle);
		}
		
		// 2. read PureModuleGroupSet
		Element pureModuleGroupSetEle = XmlUtil.getChildElementByName(root, "PureModuleGroupSet");
		PureModuleGroupSet pureModuleGroupSet = dst.getPureModuleGroupSet();
		pureModuleGroupSet.setName(pureModuleGroupSetEle.getAttribute("name"));
		Element[] pureModuleGroupEleArray = XmlUtil.getChildElementsByName(pureModuleGroupSetEle, "PureModuleGroup");
		for (Element pureModuleGroupEle : pureModuleGroupEleArray) {
			readPureModuleGroup(dst, pureModuleGroupSet, pureModuleGroupEle);
		}
		
		// 3. read CompositedModuleGroupSet
		Element compositedModuleGroupSetEle = XmlUtil.getChildElementByName(root, "CompositedModuleGroupSet");
		CompositedModuleGroupSet compositedModuleGroupSet = dst.getCompositedModuleGroupSet();
		compositedModuleGroupSet.setName(compositedModuleGroupSetEle.getAttribute("name"));
		Element[] compositedModuleGroupEleArray = XmlUtil.getChildElementsByName(compositedModuleGroupSetEle, "CompositedModuleGroup");
		for (Element compositedModuleGroupEle : compositedModuleGroupEleArray) {
			readCompositedModuleGroup(dst, compositedModuleGroupSet, compositedModuleGroupEle);
		}
		
		// 4. read AnimatedModuleGroupSet
		Element animatedModuleGroupSetEle = XmlUtil.getChildElementByName(root, "AnimatedModuleGroupSet");
		AnimatedModuleGroupSet animatedModuleGroupSet = dst.getAnimatedModuleGroupSet();
		animatedModuleGroupSet.setName(animatedModuleGroupSetEle.getAttribute("name"));
		Element[] animatedModuleGroupEleArray = XmlUtil.getChildElementsByName(animatedModuleGroupSetEle, "AnimatedModuleGroup");
		for (Element animatedModuleGroupEle : animatedModuleGroupEleArray) {
			readAnimatedModuleGroup(dst, animatedModuleGroupSet, animatedModuleGroupEle);
		}

		// 5. read ModelSet
		Element modelSetSetEle = XmlUtil.getChildElementByName(root, "PredeinedModelSet");
		ModelSet modelSetSet = dst.getPredefinedModelSet();
		modelSetSet.setName(modelSetSetEle.getAttribute("name"));
		Element[] modelSetEleArray = XmlUtil.getChildElementsByName(modelSetSetEle, "ModelSet");
		for (Element modelSetEle : modelSetEleArray) {
			readModelSet(dst, modelSetSet, modelSetEle);
		}
		
		// 6. read TilePalette
		Element tilePaletteSetEle = XmlUtil.getChildElementByName(root, "TilePaletteSet");
		TilePaletteSet tilePaletteSet = dst.getTilePaletteSet();
		tilePaletteSet.setName(tilePaletteSetEle.getAttribute("name"));
		Element[] tilePaletteEleArray = XmlUtil.getChildElementsByName(tilePaletteSetEle, "TilePalette");
		for (Element tilePaletteEle : tilePaletteEleArray) {
			readTilePalette(dst, tilePaletteSet, tilePaletteEle);
		}
		
		// 7. read Tiled2dBackground
		Element tiledBackgroundSetEle = XmlUtil.getChildElementByName(root, "Tiled2dBackgroundSet");
		TiledBackgroundSet tiledBackgroundSet = dst.getTiledBackgroundSet();
		tiledBackgroundSet.setName(tiledBackgroundSetEle.getAttribute("name"));
		Element[] tiled2BackgroundEleArray = XmlUtil.getChildElementsByName(tiledBackgroundSetEle, "Tiled2dBackground");
		for (Element tiled2dBackgroundEle : tiled2BackgroundEleArray) {
			readTiled2dBackground(dst, tiledBackgroundSet, tiled2dBackgroundEle);
		}
		
	}
	
	void readModuleImage(Sprite2dFile dst, ModuleImageSet set, Element moduleImageEle) {
		ModuleImage moduleImage = dst.createNewModuleImage();

		// image_url is combined with the document's filename, so the image filename stored on the
		// model is a full path rather than the raw attribute.
		String imageFileFullPath = FileUtil.getFullPathFilename(
				moduleImageEle.getAttribute("image_url"), mSprite2dXmlFilename);
		
		moduleImage.setName(moduleImageEle.getAttribute("name"));
		moduleImage.setImageFilename(imageFileFullPath);
	}
	
	void readPureModuleGroup(Sprite2dFile dst, PureModuleGroupSet set, Element pureModuleGroupEle) {
		PureModuleGroup pureModuleGroup = dst.createNewPureModuleGroup();
		pureModuleGroup.setName(pureModuleGroupEle.getAttribute("name"));
		
		// setup contents' reference
		ModuleImage refedModuleImage = (ModuleImage) dst.parseNodePath(dst.getModuleImageSet().getName() + "/" + pureModuleGroupEle.getAttribute("image_ref"));
		pureModuleGroup.setModuleImage(refedModuleImage);
		
		// pureModules
		Element[] pureModuleEleArray = XmlUtil.getChildElementsByName(pureModuleGroupEle, "PureModule");
		for (Element pureModuleEle : pureModuleEleArray) {
			readPureModule(dst, pureModuleGroup, pureModuleEle);
		}
	}
	
	void readPureModule(Sprite2dFile dst, PureModuleGroup pureModuleGroup, Element pureModuleEle) {
		// The module is created through its group, so it belongs to that group; x, y, w and h are
		// parsed as ints into its position and size.
		PureModule module = pureModuleGroup.createNewModule();

		module.setName(pureModuleEle.getAttribute("name"));
		module.setX(XmlUtil.parseAttributeAsInt(pureModuleEle, "x"));
		module.setY(XmlUtil.parseAttributeAsInt(pureModuleEle, "y"));
		module.setWidth(XmlUtil.parseAttributeAsInt(pureModuleEle, "w"));
		module.setHeight(XmlUtil.parseAttributeAsInt(pureModuleEle, "h"));
	}
	
	void readCompositedModuleGroup(Sprite2dFile dst, CompositedModuleGroupSet set, Element compositedModuleGroupEle) {
		CompositedModuleGroup compositedModuleGroup = dst.createNewCompositedModuleGroup();
		compositedModuleGroup.setName(compositedModuleGroupEle.getAttribute("name"));

		// create and parse children
		Element[] compositedModuleEleArray = XmlUtil.getChildElementsByName(compositedModuleGroupEle, "CompositedModule");
		for (Element compositedModuleEle : compositedModuleEleArray) {
			readCompositedModule(dst, compositedModuleGroup, compositedModuleEle);
		}
		
	}
	
	void readCompositedModule(Sprite2dFile dst, CompositedModuleGroup compositedModuleGroup, Element compositedModuleEle) {
		// Each composited module is made of ModulePart children, whose module links are left
		// unresolved here.
		CompositedModule compositedModule = compositedModuleGroup.createNewCompositedModule();
		compositedModule.setName(compositedModuleEle.getAttribute("name"));

		// create and parse children
		Element[] modulePartEleArray = XmlUtil.getChildElementsByName(compositedModuleEle, "ModulePart");
		for (Element modulePartEle : modulePartEleArray) {
			readModulePart(dst, compositedModule, modulePartEle);
		}
	}
	
	void readModulePart(Sprite2dFile dst, CompositedModule compositedModule, Element modulePartEle) {
		ModulePart modulePart = compositedModule.createNewModulePart();
		
		modulePart.setName(modulePartEle.getAttribute("name"));
		// will be translated into Module in evalEntityRefs();
		modulePart.setUserObject(modulePartEle.getAttribute("module_ref"));
		
		// Offsets, flips, palette and flags are copied as they are; only the module link waits for
		// the second pass.
		modulePart.setOffsetX(XmlUtil.parseAttributeAsInt(modulePartEle, "offset_x"));
		modulePart.setOffsetY(XmlUtil.parseAttributeAsInt(modulePartEle, "offset_y"));
		modulePart.setFlipX(XmlUtil.parseAttributeAsBoolean(modulePartEle, "flip_x"));
		modulePart.setFlipY(XmlUtil.parseAttributeAsBoolean(modulePartEle, "flip_y"));
		
		modulePart.setPaletteID(XmlUtil.parseAttributeAsInt(modulePartEle, "palette"));
		modulePart.setFlags(XmlUtil.parseAttributeAsInt(modulePartEle, "flags"));
	}
	
	void readAnimatedModuleGroup(Sprite2dFile dst, AnimatedModuleGroupSet set, Element animatedModuleGroupEle) {
		AnimatedModuleGroup animatedModuleGroup = dst.createNewAnimatedModuleGroup();
		animatedModuleGroup.setName(animatedModuleGroupEle.getAttribute("name"));

		// create and parse children
		Element[] animatedModuleEleArray = XmlUtil.getChildElementsByName(animatedModuleGroupEle, "AnimatedModule");
		for (Element animatedModuleEle : animatedModuleEleArray) {
			readAnimatedModule(dst, animatedModuleGroup, animatedModuleEle);
		}
		
	}
	
	void readAnimatedModule(Sprite2dFile dst, AnimatedModuleGroup animatedModuleGroup, Element animatedModuleEle) {
		// Each animated module is made of ModuleSequence children, read in document order.
		AnimatedModule animatedModule = animatedModuleGroup.createNewAnimatedModule();
		animatedModule.setName(animatedModuleEle.getAttribute("name"));

		// create and parse children
		Element[] moduleSequenceEleArray = XmlUtil.getChildElementsByName(animatedModuleEle, "ModuleSequence");
		for (Element moduleSequenceEle : moduleSequenceEleArray) {
			readModuleSequence(dst, animatedModule, moduleSequenceEle);
		}
	}
	
	void readModuleSequence(Sprite2dFile dst, AnimatedModule animatedModule, Element moduleSequenceEle) {
		ModuleSequence moduleSequence = animatedModule.createNewModuleSequence();
		
		moduleSequence.setName(moduleSequenceEle.getAttribute("name"));
		// will be translated into Module in evalEntityRefs();
		moduleSequence.setUserObject(moduleSequenceEle.getAttribute("module_ref"));
		
		moduleSequence.setOffsetX(XmlUtil.parseAttributeAsInt(moduleSequenceEle, "offset_x"));
		moduleSequence.setOffsetY(XmlUtil.parseAttributeAsInt(moduleSequenceEle, "offset_y"));
		moduleSequence.setFlipX(XmlUtil.parseAttributeAsBoolean(moduleSequenceEle, "flip_x"));
		moduleSequence.setFlipY(XmlUtil.parseAttributeAsBoolean(moduleSequenceEle, "flip_y"));
		
		moduleSequence.setPaletteID(XmlUtil.parseAttributeAsInt(moduleSequenceEle, "palette"));
		moduleSequence.setFlags(XmlUtil.parseAttributeAsInt(moduleSequenceEle, "flags"));
		// Duration is the one attribute a sequence has that a module part does not.
		moduleSequence.setDuration(XmlUtil.parseAttributeAsInt(moduleSequenceEle, "duration"));
	}
	
	void readModelSet(Sprite2dFile dst, ModelSet modelSet, Element modelSetEle) {
		// TODO
	}
	
	/**
	 * Walks three levels, group to module to part, across both composited and animated groups,
	 * replacing each part's path string with the Module it names.
	 */
	void evalEntityRefs(Sprite2dFile dst) {
		// step2: 
		// I can't take the reference to the target object to be referenced
		// in the step1's process, because I can't ensure the target object
		// has been created in the step1.
		List<EntityObject> interestedEntityList = new LinkedList<EntityObject>();
		// Both group kinds go into one list because their grandchildren are resolved the same way.
		interestedEntityList.addAll(dst.getCompositedModuleGroupSet().getChildren());
		interestedEntityList.addAll(dst.getAnimatedModuleGroupSet().getChildren());

		for (EntityObject entityObject : interestedEntityList) {
			for (EntityObject module : entityObject.getChildren()) {
				for (EntityObject part : module.getChildren()) {
					ModulePart modulePart = (ModulePart) part;
					String moduleRef = (String) modulePart.getUserObject();
					
					// Unlike image_ref, module_ref is passed to parseNodePath as a complete path,
					// with no set-name prefix added.
					Module destModule = (Module) dst.parseNodePath(moduleRef);
					
					modulePart.setModule(destModule);
					// Clearing the user object means no leftover path string stays on the part
					// once it holds a real Module.
					modulePart.setUserObject(null);
				}
				
			}
		}
		
	}
	
	void readTilePalette(Sprite2dFile dst, TilePaletteSet set, Element tilePaletteEle) {
		// The palette's tiles are looked up by index after setGridSize rather than created here,
		// so the XML only fills in tiles that already exist.
		Tiled2dPalette tiledPalette = dst.createNewTilePalette();

		// read properties
		int cell_width = XmlUtil.parseAttributeAsInt(tilePaletteEle, "cell_width");
		int cell_height = XmlUtil.parseAttributeAsInt(tilePaletteEle, "cell_height");
		int cell_rows = XmlUtil.parseAttributeAsInt(tilePaletteEle, "cell_rows");
		int cell_cols = XmlUtil.parseAttributeAsInt(tilePaletteEle, "cell_cols");

		tiledPalette.setName(tilePaletteEle.getAttribute("name"));
		tiledPalette.setCellSize(cell_width, cell_height);
		tiledPalette.setGridSize(cell_rows, cell_cols);

		// One Tiled2dModule element is expected per grid cell. For example, 4 rows by 8 cols gives
		// 32. A mismatch is only logged, and fewer elements than cells would overrun
		// moduleElementArray in the loop below.
		int modules_count = cell_rows * cell_cols;
		
		// read Tiled2dModule array and put them into our Tiled2dPalette
		Element[] moduleElementArray = XmlUtil.getChildElementsByName(tilePaletteEle, "Tiled2dModule");
		logger.assertLog(moduleElementArray.length == modules_count, "children.length != modules_count, !!!");

		int index = 0;
		for(int row = 0; row < cell_rows; row ++) {
			for (int col = 0; col < cell_cols; col ++) {
				// The index runs in row-major order, so in an 8-column grid, row 1 col 2 is index
				// 10. The checks below confirm that the stored tile at that index has the same
				// row, col and name as the element.
				Tiled2dModule tile = tiledPalette.getTiled2dModuleByIndex(index);
				Element moduleEle = moduleElementArray[index];
				
				{
					logger.assertLog(tile.getRow() == row, "tile.getRow() != row, !!!");
					logger.assertLog(tile.getCol() == col, "tile.getCol() != col, !!!");
					logger.assertLog(tile.getName().equals(moduleEle.getAttribute("name")), "names are not matched !!!");
				}
				
				
				// Resolved immediately, which works because all pure, composited and animated
				// modules were created in earlier steps.
				Module module = (Module) dst.parseNodePath(moduleEle.getAttribute("module_ref"));
				tile.setModule(module);
				tile.setPaletteID(XmlUtil.parseAttributeAsInt(moduleEle, "palette"));
				tile.setFlipX(XmlUtil.parseAttributeAsBoolean(moduleEle, "flip_x"));
				tile.setFlipY(XmlUtil.parseAttributeAsBoolean(moduleEle, "flip_y"));
				
				++ index;
			}
		}
		
	}
	
	void readTiled2dBackground(Sprite2dFile dst, TiledBackgroundSet set, Element tiled2dBackgroundEle) {
		// The background's cell size and grid are set before any layer is created, and the layer
		// loop reads its dimensions from the layer.
		Tiled2dBackground tiled2dBackground = dst.createNewTiledBackground();
		
		// read global properties
		int cell_width = XmlUtil.parseAttributeAsInt(tiled2dBackgroundEle, "cell_width");
		int cell_height = XmlUtil.parseAttributeAsInt(tiled2dBackgroundEle, "cell_height");
		int cell_rows = XmlUtil.parseAttributeAsInt(tiled2dBackgroundEle, "cell_rows");
		int cell_cols = XmlUtil.parseAttributeAsInt(tiled2dBackgroundEle, "cell_cols");
		
		tiled2dBackground.setName(tiled2dBackgroundEle.getAttribute("name"));
		tiled2dBackground.setCellSize(cell_width, cell_height);
		tiled2dBackground.setGridSize(cell_rows, cell_cols);
		
		// Clears any existing children so the background holds exactly the layers listed in the
		// XML.
		tiled2dBackground.removeAllChildren();
		
		// read layers
		Element[] tiled2dLayerEleArray = XmlUtil.getChildElementsByName(tiled2dBackgroundEle, "Tiled2dLayer");
		for (Element tiled2dLayerEle : tiled2dLayerEleArray) {
			readTiled2dLayer(dst, tiled2dBackground, tiled2dLayerEle);
		}
		
	}
	
	void readTiled2dLayer(Sprite2dFile dst, Tiled2dBackground tiled2dBackground, Element tiled2dLayerEle) {
		// The layer is created through its background, and its getCellRows and getCellCols bound
		// the cell loop below.
		Tiled2dLayer tiled2dLayer = tiled2dBackground.createNewTiled2dLayer();
		tiled2dLayer.setName(tiled2dLayerEle.getAttribute("name"));
		
		// read TEXT_DATA
		String textData = tiled2dLayerEle.getTextContent();
		if (textData == null) {
			return ;
		}
		
		// The text is a comma-separated list of cells in row-major order. Extra entries are
		// ignored, while fewer entries than cells are only logged, after which the loop runs past
		// the array's end.
		String[] tile_data_array = textData.split(",");
		logger.assertLog(tile_data_array.length >= (tiled2dLayer.getCellRows() * tiled2dLayer.getCellCols()), "some data lost !!!");
		
		int dataIndex = 0;
		for (int row = 0; row < tiled2dLayer.getCellRows(); row ++ ) {
			for (int col = 0; col < tiled2dLayer.getCellCols(); col ++) {
				Tiled2dLayerCell tiled2dLayerCell = tiled2dLayer.getLayerCellByPos(row, col);
				
				// cell format: "palette-row-col:paletteID[:flags]"
				String[] str_cell_components = tile_data_array[dataIndex++].split(":");
				
				// An empty first component, as in ":0", leaves the cell without a module but still
				// sets its paletteID.
				if (str_cell_components[0].length() > 0) {
					String str_module_info[] = str_cell_components[0].split("-");
					
					int paletteID = Integer.parseInt(str_module_info[0]);
					int module_row = Integer.parseInt(str_module_info[1]);
					int module_col = Integer.parseInt(str_module_info[2]);
					
					// The palette number is a position among the TilePaletteSet's children, which
					// follow the order of the TilePalette elements read in step 6.
					Tiled2dPalette palette = (Tiled2dPalette) dst.getTilePaletteSet().getChildByIndex(paletteID);
					
					Tiled2dModule tiled2dModule = palette.getTiled2dModuleByPos(module_row, module_col);
					tiled2dLayerCell.setModule(tiled2dModule);
				}
				
				// This paletteID comes from the second component and is separate from the palette
				// index in the first.
				int paletteID = Integer.parseInt(str_cell_components[1]);
				tiled2dLayerCell.setPaletteID(paletteID);
				
				// The flag text is searched for 'x' and 'y' anywhere, so "yx" and "xy" mean the
				// same thing; without a flag component, the cell's flips are left as they were.
				if (str_cell_components.length > 2 && (str_cell_components[2].length() > 0)) {
					
					tiled2dLayerCell.setFlipX(str_cell_components[2].indexOf('x') >= 0);
					tiled2dLayerCell.setFlipY(str_cell_components[2].indexOf('y') >= 0);
				}
				
			}
		}
	}

}// end of Sprite2dXmlFileLoader
