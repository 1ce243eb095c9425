/*
 * Builds a Sprite2dFile from a tile map XML document. All Layer children of Map are processed
 * first, then all VisualLayer, then all PhysicalLayer children. Each layer's image is cut into a
 * grid of modules, and a palette is built whose cells point at those modules. A layer is then
 * added to one shared tiled background, with its cells filled from the comma-separated tile
 * indices in the Data element. The background's cell and grid size come from the first layer
 * processed.
 */
package com.valmenix.io.editor;

import com.valmenix.editor.model.sprite2d.Module;
import com.valmenix.editor.model.sprite2d.ModuleImage;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.editor.model.sprite2d.Tiled2dBackground;
import com.valmenix.editor.model.sprite2d.Tiled2dLayer;
import com.valmenix.editor.model.sprite2d.Tiled2dLayerCell;
import com.valmenix.editor.model.sprite2d.Tiled2dPalette;
import com.valmenix.util.FileUtil;
import com.valmenix.util.XmlUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PlayfieldXmlFileLoader		
{
	static Logger logger = Logger.getLogger( PlayfieldXmlFileLoader.class );
	
	/**
	 * Playfield XML filename, the base against which each layer's image path is resolved.
	 */
	String mPlayfieldXmlFilename;
	
	public Sprite2dFile loadFromXmlDocument( Document doc, String playfieldXmlFilename )
	{
		mPlayfieldXmlFilename = playfieldXmlFilename;
		
		Sprite2dFile sprite2dFile = new Sprite2dFile();
		
		loadPlayfieldXmlFile( doc, sprite2dFile );
		sprite2dFile.setHostFilename( playfieldXmlFilename );
		
		return ( sprite2dFile );
	}
	
	void loadPlayfieldXmlFile( Document doc, Sprite2dFile sprite2dFile )
	{
		Element mapNode = XmlUtil.getChildElementByName( doc, "Map" );
		
		Tiled2dBackground tiledBackground = sprite2dFile.createNewTiledBackground();
		
		Element[] layerElements = XmlUtil.getChildElementsByName( mapNode, "Layer" );
		Element[] visualLayerElements = XmlUtil.getChildElementsByName( mapNode, "VisualLayer" );
		Element[] physicalLayerElements = XmlUtil.getChildElementsByName( mapNode, "PhysicalLayer" );

		List<Element> layerElementList = new LinkedList<>();
		for( Element layerElement : layerElements )
			layerElementList.add( layerElement );
		for( Element visualLayerElement : visualLayerElements )
			layerElementList.add( visualLayerElement );
		for( Element physicalLayerElement : physicalLayerElements )
			layerElementList.add( physicalLayerElement );
		
		boolean isFirstTimePrintLayer = true;
		
		for( Element layerElement : layerElementList )
		{
			// tilew and tileh are the pixel size of one tile; tilew_t and tileh_t are the map size
			// in tiles, which the Data element must cover.
			int tilew = XmlUtil.parseAttributeAsInt( layerElement, "tilew" );
			int tileh = XmlUtil.parseAttributeAsInt( layerElement, "tileh" );
			int tileh_t = XmlUtil.parseAttributeAsInt( layerElement, "tileh_t" );
			int tilew_t = XmlUtil.parseAttributeAsInt( layerElement, "tilew_t" );
			
			{
				ModuleImage moduleImage = sprite2dFile.createNewModuleImage();
				// The file attribute is resolved against the XML file; if the resulting image is
				// not valid, a second path built from FileUtil.getFilename of the attribute is
				// tried.
				moduleImage.setImageFilename( FileUtil.getFullPathFilename( layerElement.getAttribute( "file" ), mPlayfieldXmlFilename ) );
				if( !moduleImage.isValid() )
					moduleImage.setImageFilename( FileUtil.getFullPathFilename( FileUtil.getFilename( layerElement.getAttribute( "file" ) ), mPlayfieldXmlFilename ) );
				
				// Integer division drops partial tiles: a 100x70 image with 32x32 tiles gives 3
				// columns and 2 rows, so 6 modules.
				int tileCountY = moduleImage.getHeight() / tileh;
				int tileCountX = moduleImage.getWidth() / tilew;
				
				{
					PureModuleGroup moduleGroup = sprite2dFile.createNewPureModuleGroup();
					moduleGroup.setModuleImage( moduleImage );
					
					// Modules are created row by row, so module i sits at column i % tileCountX
					// and row i / tileCountX.
					for( int y = 0; y < tileCountY; ++y )
					{
						for( int x = 0; x < tileCountX; ++x )
						{
							int x0 = x * tilew;
							int y0 = y * tileh;
							moduleGroup.createNewModule( x0, y0, tilew, tileh );
						}
					}
					
					{
						Tiled2dPalette tiled2dPalette = sprite2dFile.createNewTilePalette();
						tiled2dPalette.setCellSize( tilew, tileh );
						// Arguments are rows then columns, matching the module grid, so palette
						// child i is paired with module i in the loop below.
						tiled2dPalette.setGridSize( tileCountY, tileCountX );
						
						for( int i = 0; i < tiled2dPalette.getChildrenCount(); ++i )
						{
							tiled2dPalette.getTiled2dModuleByIndex( i ).setModule( (Module)moduleGroup.getChildByIndex( i ) );
						}
						
						{
							// Only the first layer clears the background and sets its cell and
							// grid size; later layers are added to that same background unchanged.
							if( isFirstTimePrintLayer )
							{
								isFirstTimePrintLayer = false;
								{
									tiledBackground.removeAllChildren();
									
									tiledBackground.setCellSize( tilew, tileh );
									tiledBackground.setGridSize( tileh_t, tilew_t );
								}
							}
							
							Tiled2dLayer tiled2dLayer = tiledBackground.createNewTiled2dLayer();
							Element dataNode = XmlUtil.getChildElementByName( layerElement, "Data" );
							{
								String content = dataNode.getTextContent();
								// One index per cell, read row-major with a single running counter
								// across all rows.
								String[] numberStrs = content.split( "," );
								
								int i = 0;
								
								for( int y = 0; y < tileh_t; ++y )
								{
									for( int x = 0; x < tilew_t; ++x )
									{
										Tiled2dLayerCell tiled2dLayerCell = tiled2dLayer.getLayerCellByPos( y, x );
										int tileIndex = Integer.parseInt( numberStrs[ i++ ] );
										// Negative values leave the cell untouched.
										if( tileIndex >= 0 )
										{
											boolean isFlipX = false;
											boolean isFlipY = false;
											{
												final int TO_FLIPX_FLAG = 0x40000000;
												final int TO_FLIPY_FLAG = 0x20000000;
												if( ( tileIndex & TO_FLIPX_FLAG ) != 0 )
													isFlipX = true;
												if( ( tileIndex & TO_FLIPY_FLAG ) != 0 )
													isFlipY = true;
											}
											// The top three bits are flags and are masked off, and
											// an index past the palette falls back to tile 0; for
											// example 0x40000005 sets flip X and selects tile 5.
											tileIndex &= ~0xE0000000;
											if( tileIndex >= tiled2dPalette.getChildrenCount() )
												tileIndex = 0;
											tiled2dLayerCell.setModule( tiled2dPalette.getTiled2dModuleByIndex( tileIndex ) );
											tiled2dLayerCell.setFlipX( isFlipX );
											tiled2dLayerCell.setFlipY( isFlipY );
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
