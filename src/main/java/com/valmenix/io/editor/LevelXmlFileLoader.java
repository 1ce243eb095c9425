/*
 * Builds a LevelFile from a parsed level XML document in two passes. The first pass reads the
 * Level element. It rewrites the define-file path to a full path against the level filename and
 * applies the level's own properties at once, so the define file is known. It then creates each
 * actor from its named template and parks the raw property values of actors and their appearances
 * on each entity's user object. The second pass walks the whole entity tree with value validation
 * off and applies those parked values, only after every actor exists.
 */
package com.valmenix.io.editor;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.editor.level.Actor;
import com.valmenix.editor.level.Appearance;
import com.valmenix.editor.level.LevelFile;
import com.valmenix.editor.level.define.ActorTemplate;
import com.valmenix.editor.level.define.DefineFile;
import com.valmenix.editor.property.Property;
import com.valmenix.util.FileUtil;
import com.valmenix.util.XmlUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LevelXmlFileLoader		
{
	static Logger logger = Logger.getLogger( LevelXmlFileLoader.class );
	
	/**
	 * Level filename of the current load, used as the base for resolving the define-file path.
	 */
	String mLevelFilename;
	
	/**
	 * Define file taken from the level once its properties are applied; actor templates are looked
	 * up in it.
	 */
	DefineFile mDefineFile;
	
	public LevelFile loadFromXmlDocument( Document doc, String levelFilename )
	{
		mLevelFilename = levelFilename;
		
		LevelFile levelFile = new LevelFile();
		levelFile.setHostFilename( levelFilename );
		
		// Order matters: loadLevelFile leaves unapplied property lists on actors and appearances
		// as user objects, and evalEntityRefs consumes and clears them.
		loadLevelFile( doc, levelFile );
		evalEntityRefs( levelFile );
		
		return ( levelFile );
	}
	
	void loadLevelFile( Document doc, LevelFile levelFile )
	{
		Element levelNode = XmlUtil.getChildElementByName( doc, "Level" );
		
		String version = levelNode.getAttribute( "version" );
		// A version other than 1.0 is only logged as an error; loading carries on.
		logger.assertLog( version.equals( "1.0" ), "version is not 1.0." );
		
		Element propertiesNode = XmlUtil.getChildElementByName( levelNode, "Properties" );
		{
			// the define file is stored relative to the level file; make it a full path
			Element[] propertyGroupNodes = XmlUtil.getChildElementsByName( propertiesNode, "PropertyGroup" );
			for( Element propertyGroupNode : propertyGroupNodes )
			{
				String propertyGroupName = propertyGroupNode.getAttribute( "name" );
				// Only the Define File property in the Level Properties group is rewritten, in the
				// DOM itself, before the property list is read from it; an empty value stays
				// empty.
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
								propertyNode.setAttribute( "value", FileUtil.getFullPathFilename( value, mLevelFilename ) );
						}
					}				
				}
			}
			
			// The level's properties are applied now rather than in the deferred pass, because the
			// define file they set is needed to build actors; the user object is the hand-off
			// channel read by applyPropertyValueModifications.
			PropertyValueModificationList propValModList = this.retrievePropertyValueModificationListFrom( levelNode );
			levelFile.setUserObject( propValModList );
			applyPropertyValueModifications( levelFile, false );
			levelFile.setUserObject( null );
		}

		mDefineFile = levelFile.getDefineFile();
		// Without a define file no actors are loaded, since templates cannot be looked up.
		if( mDefineFile == null )
			return;
		
		Element actorsNode = XmlUtil.getChildElementByName( levelNode, "Actors" );
		{
			Element[] actorNodes = XmlUtil.getChildElementsByName( actorsNode, "Actor" );
			for( Element actorNode : actorNodes )
			{
				String templateName = actorNode.getAttribute( "template" );

				ActorTemplate template = mDefineFile.getActorTemplate( templateName );
				
				Actor actor = levelFile.createActorFromTemplate( template );
				
				PropertyValueModificationList propValModList = this.retrievePropertyValueModificationListFrom( actorNode );
				PropertyValueModification nameModification = null;
				// The first Entity/Name entry becomes the actor's name directly and is removed
				// from the list, so the deferred pass does not apply it a second time.
				for( PropertyValueModification propValMod : propValModList )
				{
					if( propValMod.mGroupName.equals( "Entity" ) &&
						propValMod.mPropertyName.equals( "Name" ) )
					{
						nameModification = propValMod;
						break;
					}
				}
				
				actor.setName( (String)nameModification.mNewValue );				
				propValModList.remove( nameModification );
				actor.setUserObject( propValModList );
				
				Element appearancesNode = XmlUtil.getChildElementByName( actorNode, "Appearances" );
				{
					Element[] appearanceNodes = XmlUtil.getChildElementsByName( appearancesNode, "Appearance" );
					// Appearance elements are matched to the actor's existing children by their
					// Entity/Name value, not by position; elements with no name, or a name the
					// actor has no child for, are skipped.
					for( Element appearanceNode : appearanceNodes )
					{
						nameModification = null;
						propValModList = this.retrievePropertyValueModificationListFrom( appearanceNode );
						for( PropertyValueModification propValMod : propValModList )
						{
							if( propValMod.mGroupName.equals( "Entity" ) &&
								propValMod.mPropertyName.equals( "Name" ) )
							{
								nameModification = propValMod;
								break;
							}
						}
						
						if( nameModification == null )
							continue;
						
						Appearance appearance = (Appearance)actor.getChildByName( (String)nameModification.mNewValue );
						if( appearance == null )
							continue;
						
						// A freshly read list, name entry included, is parked on the appearance
						// for the deferred pass.
						appearance.setUserObject( retrievePropertyValueModificationListFrom( appearanceNode ) );
					}
				}
			}
		}
	}
	
	/**
	 * Flattens the Properties, PropertyGroup and Property elements under node into one list of
	 * group, name and string value entries in document order; for example group Entity with
	 * property Name and value Hero yields the entry (Entity, Name, Hero).
	 */
	PropertyValueModificationList retrievePropertyValueModificationListFrom( Element node )
	{
		PropertyValueModificationList propValModList = new PropertyValueModificationList();
		
		Element propertiesNode = XmlUtil.getChildElementByName( node, "Properties" );
		Element[] propertyGroupNodes = XmlUtil.getChildElementsByName( propertiesNode, "PropertyGroup" );
		for( Element propertyGroupNode : propertyGroupNodes )
		{
			String propGroupName = propertyGroupNode.getAttribute( "name" );
			Element[] propertyNodes = XmlUtil.getChildElementsByName( propertyGroupNode, "Property" );
			for( Element propertyNode : propertyNodes )
			{
				String propertyName = propertyNode.getAttribute( "name" );
				String propertyValue = propertyNode.getAttribute( "value" );
				
				propValModList.add( new PropertyValueModification( propGroupName, propertyName, propertyValue ) );
			}
		}
		
		return ( propValModList );
	}
	
	void evalEntityRefs( LevelFile levelFile )
	{
		// Validation is switched off through a static flag for the whole tree walk and switched
		// back on afterwards.
		EntityObject.sDisableValueValidating = true;		
		applyPropertyValueModifications( levelFile, true );
		EntityObject.sDisableValueValidating = false;
	}
	
	/**
	 * Applies the list parked in the entity's user object: each value goes to the matching public
	 * property, the list is passed to modifyPropertyValues, and unknown properties are only
	 * logged. The user object is cleared whether or not a list was present, and with
	 * applyToChildren the walk recurses depth-first through every child.
	 */
	void applyPropertyValueModifications( EntityObject entity, boolean applyToChildren )
	{
		PropertyValueModificationList propValModList = (PropertyValueModificationList)( entity.getUserObject() );
		if( propValModList != null )
		{
			for( PropertyValueModification propValMod : propValModList )
			{
				Property prop = entity.getPublicProperty( propValMod.mGroupName, propValMod.mPropertyName );
				if( prop != null )
				{
					prop.modifyValue( propValMod.mNewValue );
					// The entry now holds the value the property actually stores instead of the
					// raw XML string, and that is what modifyPropertyValues receives.
					propValMod.mNewValue = prop.getValue();
				}
				else
				{
					logger.warn( "No such property: group=" + propValMod.mGroupName + ", name=" + propValMod.mPropertyName );
				}
			}
			
			entity.modifyPropertyValues( propValModList );
		}
		
		entity.setUserObject( null );

		if( applyToChildren )
		{
			List<EntityObject> children = entity.getChildren();
			for( EntityObject child : children )
			{
				applyPropertyValueModifications( child, true );
			}
		}
	}
}
