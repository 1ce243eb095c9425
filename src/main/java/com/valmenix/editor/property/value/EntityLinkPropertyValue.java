package com.valmenix.editor.property.value;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.EntityRefLink;
import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyValue;

import java.util.Vector;

import org.apache.log4j.Logger;

/** A property value that refers to another entity in the tree.
 * 
 */
public class EntityLinkPropertyValue
	extends PropertyValue
{
	/// Static logger.
	static Logger logger = Logger.getLogger(EntityLinkPropertyValue.class);

	//==========================================================================

	/** Define parameter names. */
	public static final String Param_NodePath = "entity_list";

	//==========================================================================

	/// The value storing this property.
	EntityRefLink mEntityRefLink = new EntityRefLink(getProperty().getOwner());

	/// The whole list that this property links to.
	Vector<EntityObject> mEntityList;

	/// The node path of the list.
	String mListNodePath;

	//==========================================================================

	public EntityLinkPropertyValue(Property prop)
	{
		super(prop);
	}

	//==========================================================================

	public String getDefaultControlType()
	{
		return "select_list";
	}

	//==========================================================================

	/** Get the value of this property. */
	public Object getValue()
	{
		return mEntityRefLink.getRefedEntity();
	}

	/** Get string format of this value. */
	public String toString()
	{
		// toString uses the entity's toString, while getValueAsString uses its name, which is the
		// form modify(String) looks up.
		return mEntityRefLink.isNull() ? "" : mEntityRefLink.getRefedEntity().toString();
	}

	/** Modify this property with a new value. */
	protected boolean modify(Object newValue)
	{
		if(newValue == null)
		{
			mEntityRefLink.setRefedEntity(null);
			return true;
		}
		else if (newValue instanceof EntityObject)
		{
			mEntityRefLink.setRefedEntity((EntityObject) newValue);
			return true;
		}
		else if(newValue instanceof String)
		{
			// An empty name, or one not found in the list, returns false and leaves the link
			// unchanged; with duplicate names the first match wins.
			String entityName = (String) newValue;
			if(entityName.length() > 0)
			{
				createEntityList();

				// find object with this name.
				for(EntityObject ent : mEntityList)
				{
					if(entityName.equals(ent.getName()))
					{
						mEntityRefLink.setRefedEntity(ent);
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Get string format of this value. */
	public String getValueAsString()
	{
		return mEntityRefLink.isNull() ? "" : mEntityRefLink.getRefedEntity().getName();
	}

	/** Convert the data from a property control into a new value of this property. */
	protected Object makeLegalValueFromControl(Object[] data) 
	{
		// Index 0 is the blank entry meaning no link; index i maps to list element i-1, e.g. 3
		// gives element 2.
		int itemIndex = (Integer) data[0];
		if (itemIndex <= 0)
			return null;
		else 
			return mEntityList.elementAt(itemIndex-1);
	}

	/** Make data for a property control. */
	protected Object[] makeDataForControl()
	{
		Vector<Object> items = new Vector<>();
		// The leading blank item lets the link be cleared and shifts every entity index up by one.
		items.add("");

		createEntityList();
		if(null != mEntityList)
		{
			items.addAll(mEntityList);
		}

		int selectedIndex;
		if (mEntityRefLink.isNull())
		{
			selectedIndex = 0;
		}
		else
		{
			// These asserts check that the entity's own index among its siblings is also its index
			// in mEntityList.
			logger.assertLog(mEntityList.contains(mEntityRefLink.getRefedEntity()),
				"Heng heng, somewhere error?!");
			logger.assertLog(mEntityRefLink.getRefedEntity().getParent().getChildren() == mEntityList,
				"Heng heng heng, somewhere error?!");
			// E.g. a child at index 2 is combo item 3.
			selectedIndex = 1 + mEntityRefLink.getRefedEntity().getIndex();			
		}

		return new Object[]{
			selectedIndex,
			items,
		};
	}

	void createEntityList()
	{
		// The list is parsed once and cached, so a later change to mListNodePath has no effect
		// once it is loaded.
		if(mEntityList == null)
		try
		{
			// On failure the error is logged and mEntityList stays null, so the next call tries
			// again.
			mEntityList = (Vector<EntityObject>) getProperty().getOwner().parseNodePath(mListNodePath);
		}
		catch(Exception ex)
		{
			logger.error("Error when parsing mListNodePath.");
			logger.error(ex);
			ex.printStackTrace();
		}
	}
	
	/** Set parameters of this value. */
	protected boolean _setParameter(String name,Object param)
	{
		if(name.equals(Param_NodePath))
		{
			mListNodePath = (String) param;
			return true;
		}
		else
		{
			return false;
		}
	}

	//==========================================================================
}
