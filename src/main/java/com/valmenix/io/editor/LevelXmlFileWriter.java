/*
 * Serialises a LevelFile into an XML document with the layout the level loader reads. It writes a
 * Level element at version 1.0 and a Properties block of property groups. An Actors element
 * follows, holding each actor with its template name, its properties and an Appearances list.
 * writeToFile stores the target name in mLevelFilename before building the document, so the
 * define-file path can be written relative to it. Only after a successful write does it record the
 * new host filename and commit the level's modifications.
 */
package com.valmenix.io.editor;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.level.Actor;
import com.valmenix.editor.level.Appearance;
import com.valmenix.editor.level.LevelFile;
import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyGroupSet;
import com.valmenix.util.FileUtil;
import com.valmenix.util.XmlUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LevelXmlFileWriter		
{
	static Logger logger = Logger.getLogger( LevelXmlFileWriter.class );
	
	/**
	 * Target filename, read while writing the define-file path; writeToXmlDocument on its own uses
	 * whatever an earlier writeToFile left here.
	 */
	String mLevelFilename;
	
	public Document writeToXmlDocument( LevelFile levelFile )
	{
		Document doc = XmlUtil.createNewDocument();
		writeLevelFile( doc, levelFile );
		
		return ( doc );
	}
	
	public boolean writeToFile( LevelFile levelFile, String filename )
	{
		// A name lacking the level extension gets a dot and the extension appended; a name already
		// ending with it is kept as is.
		if( !filename.endsWith( "." + LevelFile.getFileExtension() ) )
			filename = filename + "." + LevelFile.getFileExtension();

		// Must be set before writeToXmlDocument runs, because writeLevelFile makes the define-file
		// path relative to it.
		mLevelFilename = filename;
		
		Document doc = writeToXmlDocument( levelFile );
		// On a failed write the level keeps its old host filename and its uncommitted
		// modifications.
		if( !XmlUtil.writeXmlFile( doc, filename ) )
			return false;
		
		levelFile.setHostFilename( filename );
		levelFile.commitModifications();
		return true;
	}

	void writeLevelFile( Document doc, LevelFile levelFile )
	{
		Element levelNode = doc.createElement( "Level" );
		{
			doc.appendChild( levelNode );
			levelNode.setAttribute( "version", "1.0" );
			
			PropertyGroupSet propertyGroupSet = levelFile.getPublicProperties();
			writePropertyGroupSet( doc, levelNode, propertyGroupSet );
			
			// Properties are first written with their in-memory values, then the Define File entry
			// is rewritten in the DOM as a path relative to the level file, the inverse of the
			// loader's step; empty values stay empty.
			Element propertiesNode = XmlUtil.getChildElementByName( levelNode, "Properties" );
			{
				// store the define file relative to the level file
				Element[] propertyGroupNodes = XmlUtil.getChildElementsByName( propertiesNode, "PropertyGroup" );
				for( Element propertyGroupNode : propertyGroupNodes )
				{
					String propertyGroupName = propertyGroupNode.getAttribute( "name" );
					if( propertyGroupName.equals( "Level Properties" ) )
					{
						Element[] propertyNodes = XmlUtil.getChildElementsByName( propertyGroupNode, "Property" );
						for( Element propertyNode : propertyNodes )
						{
							String propertyName = propertyNode.getAttribute( "name" );
							if( propertyName.equals( "Define File" ) )
							{
								String value = propertyNode.getAttribute( "value" );
								if( value.length() > 0 )
									propertyNode.setAttribute( "value", FileUtil.getRelativePathFilename( value, mLevelFilename ) );
							}
						}				
					}
				}
			}
				
			// Actor elements follow the Properties block, in the level's actor-list order.
			Element actorsNode = doc.createElement( "Actors" );
			{
				levelNode.appendChild( actorsNode );
				
				List<EntityObject> actorList = levelFile.getActorList();
				for( EntityObject actorEntity : actorList )
				{
					writeActor( doc, actorsNode, (Actor)actorEntity );
				}
			}
		}
	}
		
	/**
	 * Writes one Properties element holding a PropertyGroup per group in index order, each with a
	 * Property element per property carrying its name and string value; the loader flattens
	 * exactly this shape back into group, name and value entries.
	 */
	void writePropertyGroupSet( Document doc, Element parent, PropertyGroupSet propertyGroupSet )
	{
		Element propertiesNode = doc.createElement( "Properties" );
		parent.appendChild( propertiesNode );
		
		for( int group_i = 0; group_i < propertyGroupSet.getPropertyGroupsCont(); ++group_i )
		{
			String groupName = propertyGroupSet.getPropertyGroupName( group_i ); 
			
			Element propertyGroupNode = doc.createElement( "PropertyGroup" );
			propertyGroupNode.setAttribute( "name", groupName );			
			
			propertiesNode.appendChild( propertyGroupNode );
			
			for( int prop_i = 0; prop_i < propertyGroupSet.getPropertiesCountInGroup( group_i ); ++prop_i )
			{
				Property property = propertyGroupSet.getPropertyInGroup( group_i, prop_i );
				
				writeProperty( doc, propertyGroupNode, property );
			}
		}
	}

	void writeProperty( Document doc, Element parent, Property property )
	{
		Element propertyNode = doc.createElement( "Property" );
		parent.appendChild( propertyNode );
		
		String name = property.getName();
		propertyNode.setAttribute( "name", name );
		
		String value = property.getValueAsString();
		propertyNode.setAttribute( "value", value );
	}
	
	void writeActor( Document doc, Element parent, Actor actor )
	{
		Element actorNode = doc.createElement( "Actor" );
		{
			// The template name is what the loader uses to recreate the actor before applying its
			// properties.
			actorNode.setAttribute( "template", actor.getActorTemplate().getName() );
			
			parent.appendChild( actorNode );
			
			PropertyGroupSet propertyGroupSet = actor.getPublicProperties();
			writePropertyGroupSet( doc, actorNode, propertyGroupSet );
			
			Element appearancesNode = doc.createElement( "Appearances" );
			{
				actorNode.appendChild( appearancesNode );
				
				List<Appearance> appearanceList = actor.getAppearanceList();
				for( Appearance appearance : appearanceList )
				{
					// Appearance elements carry no attributes of their own; the loader matches
					// each one to an actor child by the Entity/Name value among these properties.
					writeAppearance( doc, appearancesNode, appearance );
				}
			}
		}
	}
	
	void writeAppearance( Document doc, Element parent, Appearance appearance )
	{
		Element appearanceNode = doc.createElement( "Appearance" );
		{
			parent.appendChild( appearanceNode );
			
			PropertyGroupSet propertyGroupSet = appearance.getPublicProperties();
			writePropertyGroupSet( doc, appearanceNode, propertyGroupSet );
		}
	}
}
