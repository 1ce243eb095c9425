package com.valmenix.editor;

import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.event.EntityObjectListener;
import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyFactory;
import com.valmenix.editor.property.PropertyGroupSet;
import com.valmenix.util.FileUtil;
import com.valmenix.util.MiscUtil;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/*****************************************
 *  This class represents a general entity object.
 *  All the business classes should be infered from this class.
 *  The class supports a full featrued data tree structure and a rich components could make it not only
 *  can be used for data object in memory, but also can be rendered by graphical APIs.
 ******************************************/
public class EntityObject 
{
	static Logger logger = Logger.getLogger(EntityObject.class);

	static
	{
		// Runs once when the class is loaded, before any constructor creates properties.
		PropertyFactory.init();
	}
	
	public static boolean sDisableValueValidating = false;
	//The name of the prdefined common property group name.
	public final static String GroupName_Entity = "Entity";
	//The name of the prdefined shared properties.
	public final static String PropertyName_Name = "Name";
	//The name of this entity
	String mName;	

	/******************** Variables about Tree Structure****************************************/
	//The children objects.
	Vector<EntityObject> mChildren = new Vector<EntityObject>();
	//The hashtable to map from entity name to child objects. It is to help to quickly query a child with certain name.
	Hashtable<String, EntityObject> mNameChildLookupTable = new Hashtable<String, EntityObject>();
	// Group parent of this entity
	EntityObject mGroupParent;
	//Index of this entity in its parent group.
	int mIndex;

	/******************** Variables about reference framework ****************************************/
	//The entiy links that refer to other far located entities.
	LinkedList<EntityRefLink> mEntityRefers = new LinkedList<EntityRefLink>();
	//The entity links that are refered by other entities.
	LinkedList<EntityRefLink> mRefedEntities = new LinkedList<EntityRefLink>();
	
	/**************** Variables about events and listners******************************************/
	//The event object will be delivered in the eventfiring process.
	EntityChangedEvent mEntityChangedEvent;
	//The listeners which will be notified when there is aviable fired events.
	HashSet<EntityObjectListener> mEntityObjectListeners;	
	//Whether to disable the firing property modified events temporarily or not.
	boolean _bDisableFiringPropertyModifiedEvent = false;

	//The last number tried as a suffix when making a unique child name.
	private int _lastIdInRecommendedName = 1;
	
	/**************** Variables about editing props from GUI******************************************/
	//The property group set that associated to this entity.
	PropertyGroupSet mPropertyGroupSet = new PropertyGroupSet(this);
	//The properties editing panel.
	PropertyEditPanel mPropertyEditPanel;
	
	/**************** Variables about storing ******************************************/
	//Whether this object is a host of other objects 
	String mHostFilename = null;			
	//Whether this object is modified which have not saved yet.	
	boolean mModified;
	
	//The user defined arbitrary object
	Object mUserObject;
	
	/**
	 * The default constructor
	 * Creates an entity with a default name and no parent.
	 */
	public EntityObject() 
	{
		this(null, null);
	}
	
	/**
	 * The constructor
	 * Consume a name and parent as parent's child at the last position.
	 * @param name The name of this entity object
	 */
	public EntityObject(String name)
	{
		this(name, null);
	}
	
	/**
	 * The constructor
	 * Consume a name and parent as parent's child at the last position.
	 * @param parent The parent owner entity object.
	 */
	public EntityObject(EntityObject parent)
	{
		this(null, parent);
	}
	
	/**
	 * The constructor
	 * Consume a name and parent as parent's child at the last position.
	 * @param name The name of this entity object
	 * @param parent The parent owner entity object.
	 */
	public EntityObject(String name, EntityObject parent) 
	{
		// The event object must exist first, because setName and setIndex both call
		// notifyModified. The Name property must exist before setName writes it. The parent is
		// attached last so the name can be made unique among its new siblings.
		this.mEntityChangedEvent = new EntityChangedEvent(this);
		
		//Create common property group
		createPropertyGroup(GroupName_Entity);
		//Create common properties
		createPublicProperty(GroupName_Entity, PropertyName_Name, "string");
		//set name
		setName(name);
		//Set index
		setIndex(-1);
		
		//Set the parent this entity object belongs to
		if(parent != null)
		{
			parent.addChild(this);
		}
	}

	/**
	 * Modify properties values and handle generic properties here like 'Name' properties 
	 * @param modifications : modifications
	 */
	protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications)
	{
		// Takes every Entity/Name modification out of the list, so only the uniquified name set
		// here takes effect. The new value must be a String, or the cast throws.
		ListIterator itModi = modifications.listIterator();
		while(itModi.hasNext())
		{
			//Get PropertyValueModification object reference at the iterator
			PropertyValueModification modification = (PropertyValueModification)itModi.next();
			if(modification.mGroupName.equals(GroupName_Entity))
			{
				if(modification.mPropertyName.equals(PropertyName_Name))
				{
					EntityObject parent = getParent();
					if(parent != null)
					{
						String newValue = (String)modification.mNewValue;
						//Modify the name to make sure it is unique.
						setName(parent.makeDefaultNameForChild(this, newValue));
					}
					else
					{
						setName((String)modification.mNewValue);
					}
					
					//Remove this name modification so that it will not be rendered and changed by PropertyValueModification.
					itModi.remove();
								
				}
			}
		}
	}
	
	/**
	 * Return the name of this entity object.
	 * @return 	String	the name of this entity object
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * Change the name of this entity object.
	 * You are not allowed to provide a name that start with '#' or '@' or '&' or '$' because they
	 * are some of the special chars that used in node path.
	 * @param nm 	String New name of this entity 
	 */
	public void setName(String nm)
	{
		if(nm != null)
		{
			logger.assertLog(nm.startsWith("#") == false, "The name shouldn't start with '#'.");
			logger.assertLog(nm.startsWith("$") == false, "The name shouldn't start with '$'.");
			logger.assertLog(nm.startsWith("@") == false, "The name shouldn't start with '@'.");
			logger.assertLog(nm.startsWith("&") == false, "The name shouldn't start with '&'.");
			
			//Remove the specail chars in the beginning of name that are not allowed
			//#: it is used to express a chid index in the node path, so we should remove from name
			//$: it is used to express getting a property of entity, so we should remove from name
			//@: it is used to express the host, so we should remove from name
			while(true)
			{
				if(nm.startsWith("#"))
				{
					nm = nm.substring(1);
				}
				else if(nm.startsWith("$"))
				{
					nm = nm.substring(1);
				}
				else if(nm.startsWith("@"))
				{
					nm = nm.substring(1);
				}
				else if(nm.startsWith("&"))
				{
					nm = nm.substring(1);
				}
				else
				{
					break;
				}
			}
		}
		else
		{
			nm = getDefaultName();
		}
		
		//Make sure the new name is valid
		if(nm.length() == 0)
		{
			nm = getDefaultName();
		}
		
		// The lookup entry is re-keyed while mName still holds the old name. Assigning mName first
		// would leave the old key in the table.
		if(getParent() != null)
		{
			//Make sure  the new name is still unique
			nm = getParent().makeDefaultNameForChild(this, nm);			
			//Update the name lookup table
			getParent().mNameChildLookupTable.remove(mName);
			getParent().mNameChildLookupTable.put(nm, this);
		}
		
		mName = nm;
		
		//Update the name properties
		changePublicPropertyValue(GroupName_Entity, PropertyName_Name, mName);
		
		notifyModified(EntityChangedEvent.ModType_NameModified);
		
		if(getParent() != null)
		{
			getParent().notifyModified(EntityChangedEvent.ModType_ChildrenNamesModified);
		}
	}

	/**
	 * Return the string name of this entity
	 * @return 	String the name of entity object
	 */
	public String toString()
	{
		// parseNodePath matches list elements against this text.
		return getIndex() + " : " + getName();
	}
	
	/**
	 * Return a valid recommended name for indicated object when it consumed as a direct child of me.
	 * In most cases, we return an name composed by entity name and a consecutive numer for new comming child.
	 * @param entity EntityObject
	 * @return String
	 */
	protected String makeDefaultNameForChild(EntityObject entity)
	{
		return makeDefaultNameForChild(entity, entity.getDefaultName());
	}
	
	/**
	 * Return a valid name based on name for indicated object when it consumed as a direct child of me.
	 * In most cases, we return an name composed by entity name and a consecutive numer for new comming child.
	 * @param entity EntityObject
	 * @param name String
	 * @return String
	 */
	protected String makeDefaultNameForChild(EntityObject entity, String name)
	{
		//The name should be valid
		if(name == null || "".equals(name))
		{
			name = entity.getDefaultName();
		}
		
		//If currernt object is my direct child and have same name then no changes needed
		if(entity.getParent() == this && entity.getName().equals(name))
		{
			return name;
		}
		
		//The return name string should not be found from any existing child.
		if(getChildByName(name) != null)
		{
			String entPrefix = name + '_';
			/*
			 Try to add a consecutive number to the name.
			 Try to find an available name to use by adding a entity number to the end of the name
			 The format is "<name>_[entity number]"
			 such as: Entity_1, Entity_2, Entity_3, ...
			 */
			while(true)
			{						
				if(getChildByName(entPrefix + _lastIdInRecommendedName) != null)
				{
					_lastIdInRecommendedName++;
					continue;
				}
				name = entPrefix + _lastIdInRecommendedName;
				break;
			}
		}
		
		return name;
	}
	
	/**
	 * Return a basic recommended name for the object. 
	 * The default result is a const string "Entity".
	 * Most Subclasses of EntityObject should override this function to data specified default names.
	 * @return String 
	 */
	public String getDefaultName()
	{
		return "Entity";
	}
	
	/**
	 * Return vaid or invalid status of this entity.
	 * If it is a valid entity, the application would handle it nomally.
	 * If it is a invalid entity, the backend structure would hide it and child entities, the application would get chance to display a error or alert.
	 * @return boolean true for valid
	 */
	public boolean isValid()
	{
		//Default implementation is taking me as a valid entity.
		return true;
	}

	/**
	 * True if the entity can be treated as a group object. In such case, you can add some child entites under it.
	 * @return boolean
	 */
	public boolean isGroupObject()
	{
		//Default implementation is taking all objects of subclasses as a group object.
		return true;
	}

	/**
	 * The method is called before you really want to add it as a child.
	 * If return false, I will not trust this entity and decline it to consume this entity as a child.
	 * @param entity EntityObject
	 * @return boolean
	 */
	protected boolean isValidChild(EntityObject entity)
	{
		//Default implementation is taking every objects or subclasses as a valid object.
		return true;
	}

	/**
	 * Copy/Reset all properties values from the indiated object
	 * @param object EntityObject
	 * @return boolean return false if it is failed.
	 */
	public boolean cloneFrom(EntityObject object)
	{
		//make sure object is same type of self
		logger.assertLog(object != null, "object must not be null.");
		// A class mismatch is only logged, and cloning still proceeds. Only a null source stops
		// it.
		logger.assertLog(object == null || object.getClass() == this.getClass(), "Class type must be matched.");
		if(object == null)
		{
			return false;
		}

		//Get all properties
		List propsToClone = new Vector<Property>(16);
		PropertyGroupSet srcPgs = object.getPublicProperties();
		for(int i = 0; i < srcPgs.getPropertyGroupsCont(); i++)
		{
			for(int j = 0; j < srcPgs.getPropertiesCountInGroup(i); j++)
			{
				propsToClone.add(srcPgs.getPropertyInGroup(i, j));
			}
		}
		
		//Remove properties that we don't need
		propsToClone.remove(object.getPublicProperty(GroupName_Entity, PropertyName_Name));
		
		//Set wanted properties
		clonePropertiesFrom(propsToClone);
		
		return true;
	}

	/**
	 * Set properties with values from indiated properties
	 * @param properties List
	 */
	protected void clonePropertiesFrom(List<Property> properties)
	{
		//propsToClone is modifications
		PropertyValueModificationList modifications = new PropertyValueModificationList ();
		
		//Check each property value 
		for(Property prop : properties)
		{
			//Construct value modification
			PropertyValueModification modification = new PropertyValueModification(
					prop.getGroupName(), prop.getName(), prop.getValue());
			
			modifications.add(modification);
		}
		
		//Modify top property values
		modifyPropertyValues(modifications);
	}
	
	/**
	 * Calculate the node path that only used for this object 
	 */
	protected void _evalNodePaths()
	{		
		//If it is subclass's reponsibility to evaluate the node path.
	}

	/**
	 * Calculate the node path that only used for this object and children
	 */
	public final void evalNodePaths()
	{
		// Pre-order: this entity's paths are evaluated before its children's.
		_evalNodePaths();

		for(EntityObject child : mChildren)
		{			
			child.evalNodePaths();
		}
	}	

	/**
	 * Return the absolutely node path from the root ancestor.
	 * @return String the absolute node path from the root ancestor.
	 */
	public String getAbsoluteNodePath()
	{
		return null;
	}

	/**
	 * Return the relative node path from the host entity.
	 * @return String the relative node path from the host entity.
	 */
	public String getHostedNodePath()
	{
		return null;
	}
	
	/**
	 * Return the node path of this object relative to indicated object.
	 * @param object the indicated object.
	 * @return String the relative node path from the indicated object.
	 */
	public String getNodePathRelativeTo(EntityObject object)
	{
		return null;
	}
	
	/**
	 * Retrieve the object which is indicated by the node path based on me.
	 * @return Object the object
	 */
	public Object parseNodePath(String nodePath)
	{
		// Rules: null, empty, or a trailing "/" give null, and "/" alone gives the root. A leading
		// "/" yields an empty first segment, which resolves to the root, so "/a/b" is resolved
		// from the root. "#n" selects a child by index, "$x" reads getProperty("x"), and "..",
		// ".", "@" and "" are shortcuts.
		logger.assertLog(nodePath != null, "node path can't be null.");
		
		//Make sure nodePath is valid
		if(nodePath == null)
		{
			return null;
		}
		
		if(nodePath.length() == 0)
		{
			return null;
		}
		
		//Process some special path
		if(nodePath.equals("/"))
		{
			return getRoot();
		}
		if(nodePath.charAt(nodePath.length() - 1) == '/')
		{
			return null;
		}
		
		/* Logic次序：
		1、首先查询当前节点的映射关系表（直接子节点、公开属性、私有属性），如果找到位于路径最前端的object，则：
			1、若找到了nodePath的最后一节，则返回找到的项
			2、若没有找到nodePath的最后一节，则进入2
		2、在找到的object中继续查找，若这个object的类型为EntityObject，则处理递归，否则进入3；
		3、这个Object既不是EntityObject也不是ArrayList类型，那么就返回null；
		4、ArrayList类型中按名字查找下一层节点，若未找到，那么就返回null；若找到了，则返回
		*/
		
		Object parent = this;
		String _nodePath = nodePath;

		while(true)
		{
			//Get the leading name(pure name) in node path
			int iFirstSlash = _nodePath.indexOf('/');
			String leadingName;
			String subNodePath;
			
			if(iFirstSlash < 0)
			{
				//The target must be found on this level.
				leadingName = _nodePath;
				subNodePath = null;
			}
			else
			{
				leadingName = _nodePath.substring(0, iFirstSlash);
				subNodePath = _nodePath.substring(iFirstSlash + 1);

			}
			//Now parsing leading name (not including slash)
			//Search this name in the current level
			Object result = null;
			boolean found = false;
			// Only the first segment is resolved on this entity. Once a segment yields an
			// EntityObject, the rest is handed to it. The loop itself therefore only walks arrays,
			// Lists and Hashtables, and any other type ends the search with null.
			if(parent == this)
			{
				//Get property with 'leadingName' if it is shortcut, starts with '$', or else Get child
				if(isShortCutPropertyName(leadingName))
				{
					result = getProperty(leadingName);
					found = result != null;
				}
				else if(leadingName.startsWith("$"))
				{
					result = getProperty(leadingName.substring(1));
					found = result != null;
				}
				else
				{
					//Get child
					result = getChild(leadingName);
					found = result != null;
				}
			}
			else if(parent.getClass().isArray())
			{
				// Array and list elements are matched by toString(). For child entities that text
				// is "index : name", so "$_children/0 : Box" finds the first child if it is named
				// Box.
				Object[] objArray = (Object[])parent;
				for(Object obj : objArray)
				{
					if(obj.toString().equals(leadingName))
					{
						result = obj;
						found = true;
						break;
					}
				}
			}
			else if(parent instanceof List)
			{
				List<?> objList = (List<?>)parent;	
				for(Object obj : objList)
				{
					if(obj.toString().equals(leadingName))
					{
						result = obj;
						found = true;
						break;
					}
				}				
			}
			else if(parent instanceof Hashtable)
			{
				result = ((Hashtable)parent).get(leadingName);
				found = result != null;
			}
			
		
			
			//Handle the result
			if(found)
			{
				if(subNodePath == null)
				{
					//This is the last node in original node path
					//The target object had been found
					return result;
				}
				
				//There are some part left unparsed in parameter nodePath
				if(result instanceof EntityObject)
				{
					//Let the found entity parse the remained str
					return((EntityObject)result).parseNodePath(subNodePath);
				}
				
				//Continue parse sub level node paths
				parent = result;
				_nodePath = subNodePath;
			}
			else
			{
				//Nothing is found
				return null;
			}
		}
	}

	/**
	 * get the root entity from current entity object.
	 * @return the root entity
	 */
	public EntityObject getRoot()
	{
		//search up to root
		EntityObject parent = this;
		EntityObject p = parent.getParent();
		while(p != null)
		{
			parent = p;
			p = parent.getParent();
		}
		return parent;
	}
	
	/**
	 * Return the child object whose name is indicated if the indicated name is a pure name.
	 * @param name 	String	the name of the entity object
	 * @return 	EntityObject	the child indicated by the name
	 */
	public EntityObject getChild(String name)
	{
		//Make sure name can't be null
		logger.assertLog(name != null, "Invalid child name.");
		
		if(name.startsWith("#"))
		{
			//It is a index of child indicator.
			return getChildByIndex(Integer.parseInt(name.substring(1)));
		}
		else
		{
			//It is a child name indicator.
			return getChildByName(name);
		}		
	}
	
	/**
	 * Return if the indicated name is a shortcut.
	 * @param name String
	 * @return boolean
	 */
	public boolean isShortCutPropertyName(String name)
	{
		if(name == null)
		{
			return false;
		}
		
		if(name.equals("") || name.equals("..") || name.equals(".") || name.equals("@"))
		{
			return true;
		}
		
		return false;
	}	
	
	/**
	  * This function is for internal properties to retrieve objects and values of property.
	 * All String properties which start with '_' will be interpreted as special properties.
	 * @param prop_name : name of indicated internal properties
	 * @return object which" name indicated: such as root, parent etc., null when not found
	 */
	public Object getProperty(String prop_name)
	{
		if(prop_name.equals("_root") || prop_name.equals(""))
		{
			return getRoot();
		}
		else if(prop_name.equals("_parent") || prop_name.equals(".."))
		{
			return getParent();
		}
		else if(prop_name.equals("_self") || prop_name.equals("."))
		{
			return this;
		}
		else if(prop_name.equals("_host") || prop_name.equals("@"))
		{
			return getHost();
		}
		else if(prop_name.startsWith("_children"))
		{
			// Any name that starts with "_children" matches. The live children vector is returned,
			// not a copy.
			return mChildren;
		}
		return null;
	}
	
	/**
	 * Return if this entity is a host entity which manages the smallest set of entites contains all child entity.
	 *  By defualt, any child entites of a host entity are not host.
	 * @return boolean
	 */
	public boolean isHostObject()
	{
		return mHostFilename != null;
	}
		
	/**
	 * Set whether this entity is a host entity which manages the smallest set of entites contains all child entity or nor.
	 * @param hostFilename String the host file name, or null for a non-host entity
	 */
	public void setHostFilename(String hostFilename)
	{
		//Locate the standard name of this object
		mHostFilename = FileUtil.getCanonicalPathFileName(hostFilename);
		// A non-null name whose canonical form comes back null is stored as "", so the entity
		// still counts as a host. A null name clears host status.
		if(mHostFilename == null && hostFilename != null)
		{
			mHostFilename = "";
		}
	}
	
	/**
	 * Return the referencing file name that current host entity was saved with ( for importing ).
	 * @return String host filename
	 */
	public String getHostFilename()
	{
		return mHostFilename;
	}
	
	/**
	 * Return whether this object is modified which has not saved yet
	 * @return	true if modified
	 */
	public boolean isModified() 
	{
		return mModified;
	}
	
	/**
	 * Set whether this object is modified or not.
	 * @param modified	the new modified flag
	 */
	public void setModified(boolean modified) 
	{
		this.mModified = modified;
	}
	
	/**
	 * Render the entity with designated renderer.
	 * The renderer is specified by user.
	 */
	public void render(Object renderer)
	{
		
	}
	
	/******************** For Entity Reference Framework ********************************************/
	/**
	 * Release all refering and refed entity links of this entity object.
	 */
	protected void breakEntityRefLinks()
	{
		// The links are copied first. The assertion below expects these calls to empty
		// mEntityRefers, so iterating the live list would change it during the loop.
		LinkedList<EntityRefLink> linkList = new LinkedList<EntityRefLink>();
		linkList.addAll(mRefedEntities);
		linkList.addAll(mEntityRefers);

		//Now break all refed links.
		for(EntityRefLink refLink: linkList)
		{
			//Set to null is to break one end without affecting another.
			refLink.setRefedEntity(null);
		}
		
		// Now the refer list should be empty.
		logger.assertLog(mEntityRefers.size() == 0, "Now the refer list should be empty.");
	}
	
	/**
	 * Return if this entity can be refered by one of the indicated entity reference by the indicated refering link.
	 * @param referingLink EntityRefLink whose one end is the indicated entity.
	 * @param refEntity EntityObject the entity to associate to one end of the refering link.
	 * @return boolean
	 */
	public boolean checkReferability(EntityRefLink referingLink, EntityObject refEntity)
	{
		//default we consider it acceptable.
		return true;
	}

	/**
	 * When both ends of a reference link are set to valid value, we would notif you with a call.
	 * @param refLink EntityRefLink
	 */
	public void notifyEntityRefLinkModified(EntityRefLink refLink)
	{
		
	}
	
	/******************** Getters and Setters: Property Modifying ******************************************/
	/**
	 * Fire the change events of this entity even if no modification is registered.
	 */
	public void notifySelfModified()
	{
		// Forces a fire on this entity alone, so its listeners are called even with nothing
		// registered.
		fireEntityChangedEvents(false, true);
		return;			
	}

	/**
	 * Commit all pending modifications saved in mEntityChangedEvent and clear mEntityChangedEvent
	 */
	public void commitModifications()
	{
		//Force to end the modification collection mode and commit the modifications
		notifyModified(EntityChangedEvent.ModType_General, true);
	}
	
	/**
	 * Always be invoked when a modification of some property or children within me happens.
	 * @param modificationType
	 */
	public void notifyModified(int modificationType)
	{
		notifyModified(modificationType, false);
	}
	
	/**
	 * Always be invoked when a modification of some property or children within me happens.
	 * @param modificationType 	The action code in EntityChangedEvent
	 * @param bFireImmediately 	Whether the modification should be fired immediately.
	 */
	protected void notifyModified(int modificationType, boolean bFireImmediately)
	{
		//Update the flag variable for every modification
		this.mModified = true;
		// The change is passed up to the parent and to every referer only when the modification is
		// newly registered. Repeat notifications stop here, which also bounds the upward
		// recursion. The modified flag is still set on every call.
		if(mEntityChangedEvent.registerModification(modificationType))
		{
			//The object needs a fire event process because it is a new registered modification.

			//Notify the nodes that refer to me about the change of me.
			//Simplely treat a self modification happens if an object refered to 
			//me is modified.
			if(getParent() != null)
			{
				getParent().notifyModified(EntityChangedEvent.ModType_General);
			}
			
			LinkedList<EntityRefLink> refNodes = mEntityRefers;
			for(EntityRefLink refLink: refNodes)
			{
				EntityObject referer = refLink.getEntityRefer();
				referer.notifyModified(EntityChangedEvent.ModType_General);
			}
		}
		
		if(bFireImmediately)
		{
			// An immediate fire always starts at the root and walks the whole tree, not just this
			// entity.
			getRoot().fireEntityChangedEvents(true);
		}
	}

	
	/******************** Getters and Setters: Tree Structure *********************************/
	/**
	 * Return parent of this group object.
	 * @return 	EntityObject	the parent of this group object
	 */
	public EntityObject getParent()
	{
		return mGroupParent;
	}

	/**
	 * Get the first host ancestor entity coming from me.
	 * @return EntityObject
	 */
	public EntityObject getHost()
	{
		// if me is a host then return me.
		EntityObject host = this;	
		
		// This entity counts as its own host when it is one. The result is null when no entity up
		// to the root is a host.
		while(host != null && host.isHostObject() == false)
		{
			host = host.getParent();
		}
		
		logger.assertLog(host != null, "Every enrity should has a host ancestor.");
		return host;
	}

	/**
	 * Set the parent of this group object.
	 * @param parent EntityObject Indicate the parent
	 */
	private void setParent(EntityObject parent)
	{
		this.mGroupParent = parent;
	}
		
	/**
	 * Return if this group object contains the indicated object in its children.
	 * @param child	the indicated entity 
	 * @return 	boolean	return if this group object contains the indicated entity in its children.
	 */
	public boolean isParentOf(EntityObject child)
	{
		if(child == null)
		{
			return false;
		}
		
		return this == child.getParent();
	}
	
	/**
	 * Return if this group object is a direct child of indicated object.
	 * @param parent EntityObject
	 * @return boolean
	 */
	public boolean isChildOf(EntityObject parent)
	{
		if(parent == null)
		{
			return false;
		}
		
		return getParent() == parent;
	}

	
	/**
	 * Return if this group object is an ancestor(directly/indirectly) of indicated object.
	 * @param object EntityObject the indicated obhect 
	 * @return 	boolean	return if this group object is an ancestor(directly/indirectly) of indicated object.
	 */
	public boolean isAncestorOf(EntityObject object)
	{
		if(object == null)
		{
			return false;
		}
		
		//search up to root
		EntityObject current = object;
		EntityObject parent = current.getParent();
		while(parent != null)
		{
			current = parent;
			// Strict ancestry: an entity is never its own ancestor.
			if(current == this)
			{
				return true;
			}
			parent = current.getParent();
		}
		return false;				
	}
	
	/**
	 * Return if this group object is an descendant(directly/indirectly) of indicated object.
	 * @param object EntityObject the indicated obhect 
	 * @return 	boolean	return if this group object is an descendant(directly/indirectly) of indicated object.
	 */
	public boolean isDescendantOf(EntityObject object)
	{
		if(object == null)
		{
			return false;
		}
		
		return object.isAncestorOf(this);	
	}
		
	/**
	 * Return the index of this entity in parent's children list.
	 * @return 	int	the index of this entity
	 */
	public int getIndex()
	{
		return mIndex;
	}

	/**
	 * Set the index of this entity in parent's children list.
	 * @param index int
	 */
	protected void setIndex(int index) 
	{
		this.mIndex = index;
		
		// Every index change notifies both this entity and its parent.
		notifyModified(EntityChangedEvent.ModType_IndexModified);
		
		if(getParent() != null)
		{
			getParent().notifyModified(EntityChangedEvent.ModType_ChildrenIndexesModified);
		}
	}

	/**
	 * Get the children list in this group object.
	 * @return 	Vector<EntityObject>	the reference of children list
	 */
	public Vector<EntityObject> getChildren()
	{
		return mChildren;
	}
	
	
	/**
	 * Get the children count of this group object.
	 * @return 	int	the children count
	 */
	public int getChildrenCount()
	{
		if(mChildren == null)
		{
			return 0;
		}
		return mChildren.size();
	}
	
	/**
	 * Return the child entity object whose index is indicated.
	 * @param index  int Index of the child object
	 * @return 	EntityObject	the child at the index
	 */
	public EntityObject getChildByIndex(int index)
	{
		if(mChildren == null)
		{
			logger.warn("mChildren is null !!!");
			return null;
		}

		// An out-of-range index is logged and yields null instead of throwing.
		logger.assertLog(mChildren.size() > index && index >= 0, "getChildByIndex: index out of range");
		if(index < 0 || index >= mChildren.size())
		{
			return null;
		}
		
		return mChildren.elementAt(index);
	}

	/**
	 * Return the child entity object whose name is indicated.
	 * This kind of query will be done with search of fast hashtable, you better use this to instead of
	 * a group of consecutive calls to getChildByIndex in a loop.
	 * @param name  String the name of indicated children
	 * @return 	EntityObject	the child with the name, or null
	 */
	public EntityObject getChildByName(String name)
	{
		if(mChildren == null)
		{
			logger.warn("mChildren is null !!!");
			return null;
		}
		if(name.startsWith("#"))
		{
			return getChildByIndex(Integer.parseInt(name.substring(1)));
		}
		
		return mNameChildLookupTable.get(name);
	}


	/**
	 * The function implements a child inserting process on this group object with a new entity object.
	 * It is helpful for an object to add the new entity object as child which is created by itself.
	 * @param child EntityObject
	 * @param index int
	 */
	public EntityObject insertChild(EntityObject child, int index)
	{
		// Only a group object can have children.
		if( isGroupObject() == false ) 
		{
			logger.warn("This is not a group object.");
			return null;
		}
		
		//Make sure it is a validate group child candidate.
		if(child == null)
		{
			logger.assertLog(false, "Can't insert null child.");
			return null;
		}
		if(isValidChild(child) == false)
		{
			logger.assertLog(false, "This is an invalid child candidate.");
			return null;
		}
		if(child == this)
		{
			logger.assertLog(false, "Can't insert self as a child.");
			return null;
		}

		EntityObject oldParent = child.getParent();
		//If it is the child of me, we just need to shift the entits with target entity
		if(oldParent == this)
		{
			// For a child already here, the target index is clamped to 0..size-1, and the method
			// returns before any name checks.
			logger.assertLog(mChildren.size() - 1 >= index && index >= 0, "insertChild, 1: index out of range");
			//Save the index in the group list.
			if(index < 0)
			{
				index = 0;
			}
			if(index > mChildren.size() - 1)
			{
				index = mChildren.size() - 1;
			}
			int curIndex = child.getIndex();
			if(curIndex == index)
			{
				return child;
			}
			//If we need to move downward such as: indexes 3, 4, 5, 6, --> 4, 5, 6, 3
			int iDir = (index > child.getIndex() ? 1 : -1);
			
			// Shifts each sibling between the old and new slot one step toward the old slot, then
			// drops the child in. For example, moving index 1 to 3 in [A,B,C,D,E] moves C to 1 and
			// D to 2, then puts B at 3, giving [A,C,D,B,E].
			int iCPos = child.getIndex();
			while(iCPos != index)
			{
				EntityObject object = getChildByIndex(iCPos + iDir);
				mChildren.set(iCPos, object);
				object.setIndex(iCPos);
				
				iCPos += iDir;
			}
			
			mChildren.set(index, child);
			child.setIndex(index);
			
			return child;
		}
		else
		{
			// If it is in another parent. Remove from it first.
			if(oldParent != null) 
				oldParent.removeChild(child);
		}
		
		// Check if i am child of the child. 
		EntityObject ancestor = getParent();
		// The walk starts at this entity's parent, because inserting this entity itself was
		// rejected above. Any ancestor found would close a cycle in the tree.
		while(ancestor != null) 
		{
			if( ancestor == child ) 
			{
				logger.assertLog(false, "Do you really add an ancestor as a child");
				return null;
			}
			ancestor = ancestor.getParent();
		}
		
		//Make sure this object has a valid name
		if(child.getName() == null)
		{
			// A child fresh from a constructor never has a null name, because setName(null) falls
			// back to the default name. The duplicate check below is what usually applies.
			child.setName(makeDefaultNameForChild(child));
		}
		else
		{
			//Make sure the object has a unique name
			if(getChildByName(child.getName()) != null)
			{
				//The name is duplicated with some existing child
				child.setName(makeDefaultNameForChild(child, child.getName()));
			}
		}
		
		//If it is a real child, we shuould insert newChild at the index.
		logger.assertLog(mChildren.size() >= index && index >= 0, "insertChild, 2: index out of range");
		//Save the index in the group list.
		if(index < 0)
		{
			index = 0;
		}
		// A new child may go anywhere from 0 to size; addChild passes the size to append at the
		// end.
		if(index > mChildren.size())
		{
			index = mChildren.size();
		}
		
		//Add a place holder for the new child
		mChildren.add(index, null);
				
		//Update the index of siblings following the new place
		for(int i = index + 1; i < mChildren.size(); i++)
		{
			EntityObject objAtIndex = getChildByIndex(i);
			objAtIndex.setIndex(i);
		}
		
		//Put the new child in
		replaceChild(index, child);
		
		//Return 
		return child;
	}

	/**
	 * The function implements a child adding process on this group object with a new entity object.
	 * It is helpful for an object to add the new entity object as child which is created by itself.
	 * @param child EntityObject The new child to add
	 */
	public EntityObject addChild(EntityObject child)
	{
		if(child == null)
		{
			return child;
		}
		// A child already here is returned where it is; moving it is done with insertChild.
		if(child.getParent() == this)
		{
			return child;
		}
		return insertChild(child, getChildrenCount());
	}
	
	/**
	 * Create a new child then add this child to ui tree.
	 * @return EntityObject
	 */
	public EntityObject addNewChild()
	{
		return insertNewChild(getChildrenCount());
	}
	
	/**
	 * Create a new child then insert this child to ui tree.
	 * @param index int
	 * @return EntityObject
	 */
	public EntityObject insertNewChild(int index)
	{
		logger.warn("Should call overrided one in sub class.");
		return null;
	}
	
	/**
	 * Remove indicated child entity
	 * @param child EntityObject The child object probably is a direct child.
	 */
	public void removeChild(EntityObject child)
	{
		logger.assertLog(child != null, "Can't remvoe null entity");
		logger.assertLog(child.getParent() == this, "This entity is not my child.");
		logger.assertLog(getChildByIndex(child.getIndex()) == child, "The indexes are not matched.");
		
		// The assertions only log, so a child of another parent is silently ignored.
		if(child.getParent() == this)
		{
			removeChild(child.getIndex());
		}
	}

	/**
	 * Remove the child entity whose index is indicated.
	 * @param index int
	 */
	public void removeChild(int index)
	{
		//Set the child as null to break it reference first
		replaceChild(index, null);
		
		mChildren.remove(index);
		
		for(int i = index; i < mChildren.size(); i++)
		{
			EntityObject objAtIndex = getChildByIndex(i);
			objAtIndex.setIndex(i);
		}
	}

	/**
	 * Remove me from the ancestor
	 */
	public void remove()
	{
		if(getParent() != null)
		{
			getParent().removeChild(this);
		}		
	}
	
	/**
	 * Remove all children.
	 */
	public void removeAllChildren()
	{
		while(getChildrenCount() > 0)
		{
			// Removing from the front each time stays valid while the list shrinks.
			removeChild(0);
		}
	}

	/**
	 * Swap the subcomponents specified by index i1 and i2
	 * @param i1 index of the first child
	 * @param i2 index of the second child
	 */
	public void swapChildren(int i1, int i2)
	{
		// Both indexes must be in range, or elementAt throws. Equal indexes leave the order
		// unchanged.
		EntityObject obj1 = mChildren.elementAt(i1);
		EntityObject obj2 = mChildren.elementAt(i2);
		
		mChildren.set(i1, obj2);
		obj2.setIndex(i1);
		
		mChildren.set(i2, obj1);
		obj1.setIndex(i2);
	}
	
	/**
	 * Notify all children recursively that some ancestor was removed from entity tree.
	 * @param ancestor EntityObject
	 */
	protected void nofityAncestorRemoved(EntityObject ancestor)
	{
		// This is called with the removed subtree's top entity as ancestor. Only the entities
		// below it break their links here, because replaceChild has already broken the top
		// entity's links.
		if(ancestor == this || isDescendantOf(ancestor))
		{
			if(ancestor != this)
			{
				//If the pointer reference will becomes invalid because of the operation, we should break it.
				//So we post this notification to tell refer link to disconnect itself.
				breakEntityRefLinks();
			}
			//Notify children
			Vector<EntityObject> children = getChildren();
			for(EntityObject child: children)
			{
				child.nofityAncestorRemoved(ancestor);
			}
		}
	}

	/**
	 * Replace the child at the indicated index with the indicated entity
	 * @param index  int Index of the new child object
	 * @param entity EntityObject The new child object, or null to clear the slot
	 */
	public void replaceChild(int index, EntityObject entity)
	{
		// Detaches the old child in a fixed order: drop its reference links, clear its parent and
		// index, tell its descendants, then drop its name entry and clear the slot. A null entity
		// only empties the slot; the vector keeps its size. This method does not remove the new
		// entity from a previous parent and does not make its name unique, so callers such as
		// insertChild must do both first.
		EntityObject oldEntity = this.getChildByIndex(index);
		if(oldEntity != null)
		{
			if(entity == oldEntity)
			{
				oldEntity.setIndex(index);
				//It is actually the same entity. We need nothing to do.
				return;
			}
			
			//Now we can't use the old child pointer any more.
			oldEntity.breakEntityRefLinks();
			//Now the child is not my child pointer any more.
			oldEntity.setParent(null);
			//No need index in parent any more.
			oldEntity.setIndex(-1);
			//All child have lost their ancestor
			oldEntity.nofityAncestorRemoved(oldEntity);
			
			//Remove it from the name lookup table
			mNameChildLookupTable.remove(oldEntity.getName());
			
			//Remove old entity reference from children set and higher data structure
			mChildren.set(index, null);
			// The old entity has no parent by now, so its notification no longer climbs to this
			// entity; this entity is notified directly on the next line.
			oldEntity.notifyModified(EntityChangedEvent.ModType_Removed);
			notifyModified(EntityChangedEvent.ModType_ChildrenRemoved);
		}
		if(entity != null)
		{
			entity.setParent(this);
			entity.setIndex(index);
			mNameChildLookupTable.put(entity.getName(), entity);
			
			//Put new entity reference into children set and higher data structure
			mChildren.set(index, entity);
			notifyModified(EntityChangedEvent.ModType_ChildrenAppended);
			entity.notifyModified(EntityChangedEvent.ModType_Appended);
		}
	}
	
	
	/******************** Event firing & listeners ********************************************/
	/**
	 * public method to add api listener
	 *
	 */
	public void addEntityObjectListener(EntityObjectListener listener)
	{
		if(mEntityObjectListeners == null)
		{
			mEntityObjectListeners = new HashSet<EntityObjectListener>();
		}

		// A listener added twice is kept once, because the set ignores duplicates.
		mEntityObjectListeners.add(listener);
	}

	/**
	 * public method to remove api listener
	 *
	 */
	public void removeEntityObjectListener(EntityObjectListener listener)
	{
		if(mEntityObjectListeners != null)
		{
			mEntityObjectListeners.remove(listener);
		}
	}

	/**
	 * fire entity object changed events
	 *
	 */
	public void fireEntityChangedEvents(boolean bIncludeChildren)
	{
		fireEntityChangedEvents(bIncludeChildren, false);
	}
	
	/**
	 * fire entity object changed events for current entity and children
	 *
	 */
	public void fireEntityChangedEvents(boolean bIncludeChildren, boolean bForceToFire)
	{
		if(_bDisableFiringPropertyModifiedEvent)
		{
			//Firing operations of property modification for the entity are disabled temporarily.
			return;
		}

		// Children fire before their parent, so listeners on a parent see its event after those of
		// its descendants. The disable flag is checked on each entity separately.
		if(bIncludeChildren)
		{
			//Process a tree walk process on the tree starting at mRoot
			Vector<EntityObject> children = this.getChildren();
			for(EntityObject child : children)
			{
				child.fireEntityChangedEvents(bIncludeChildren, bForceToFire);
			}
		}

		//Process current entity objects
		if(mEntityChangedEvent.hasEventsToFire() || bForceToFire)
		{
			//notify the event only if there are listeners to lisetn
			if(mEntityObjectListeners != null)
			{
				//User must try to avoid stacking modifications heree to call this object back.
				for(EntityObjectListener l : mEntityObjectListeners)
				{
					l.notifyEntityChanged(mEntityChangedEvent);
				}
			}
			
			//wipe the event
			mEntityChangedEvent.reset();
			
		}
	}
	
	
	/******************** Properties Access ********************************************/
	/**
	 * Change public properties' values
	 */
	public final void modifyPropertyValues(PropertyValueModificationList modifications)
	{
		//Disable the fire event with event objects during the process of one property modifying
		_bDisableFiringPropertyModifiedEvent = true;
		
		// Event firing on this entity is off for the whole batch. Each changed property only
		// registers a modification, and one fire through the root happens at the end. If a
		// modification throws, it is logged and the rest of the batch is skipped, but firing is
		// still re-enabled and the final notification still runs.
		try
		{
			logger.assertLog(modifications != null, "modications can't be null");
			
			for(PropertyValueModification modification : modifications)
			{
				//Check the prop's group if group name is not specified
				if(modification.mGroupName == null)
				{
					// A modification without a group name gets the group of the first public
					// property with that name. If none matches, the group stays null.
					Property prop = getPublicProperties().getProperty(modification.mPropertyName);
					
					if(prop != null)
					{
						modification.mGroupName = getPublicProperties().getPropertyGroupName(prop);
					}
				}
			}
			
			//Handle the validation and modification for some properties at the first
			//Set the owner's name which may change the name of this entity to make sure it is unique
			_handleModifyingPropertyValues(modifications);
	
			//Handle left modifications
			for(PropertyValueModification modification : modifications)
			{
				changePublicPropertyValue(modification.mGroupName, modification.mPropertyName, modification.mNewValue);
			}
		}
		catch(Exception e)
		{
			logger.error(e);
		}
		
		//Re-enable event firing with event objects
		_bDisableFiringPropertyModifiedEvent = false;
		
		notifyModified(EntityChangedEvent.ModType_PublicPropertyValuesModified, true);			
	}
	
	/**
	 * Change a public property value of indicated name.
	 * @param groupName 	String The group of the property, or null to look it up
	 * @param propertyName 	String The name of the property to change
	 * @param value 	Object The new value of the property
	 */
	public final void modifyPropertyValueInGroup(String groupName, String propertyName, Object value)
	{
		PropertyValueModificationList modifications = new PropertyValueModificationList ();
		
		//Check each property value 
		PropertyValueModification modification = new PropertyValueModification(
				groupName, propertyName, value);
		
		modifications.add(modification);

		//Modify top property values
		modifyPropertyValues(modifications);
	}
	
	/**
	 * Change a public property value of indicated name.
	 * @param propertyName 	String The name of the property to change
	 * @param value 	Object The new value of the property
	 */
	public final void modifyPropertyValue(String propertyName, Object value)
	{
		modifyPropertyValueInGroup(null, propertyName, value);
	}
	
	/**
	 * Change property value
	 * @param groupName
	 * @param propertyName
	 * @param value
	 */
	public void changePublicPropertyValue(String groupName, String propertyName, Object value)
	{
		Property prop = getPublicProperty(groupName, propertyName);
		if(prop != null)
		{
			prop.modifyValue(value);
	
			// A property that does not exist is only logged, and no modification is registered.
			notifyModified(EntityChangedEvent.ModType_PublicPropertyValuesModified);			
		}
		else
		{
			logger.error("The property specified with name [" + propertyName + 
					"] in group [" + groupName + "] doesn't exist.");
		}
	}

	/**
	 * Return the public property group set 
	 * @return PropertyGroupSet	The property groups of this entity.
	 */
	public PropertyGroupSet getPublicProperties()
	{
		return this.mPropertyGroupSet;
	}
	
	/**
	 * Getting the property by group and name
	 * @param groupName : name of the group
	 * @param propertyName : name of indicated property
	 * @return property matching the names
	 */
	public Property getPublicProperty(String groupName, String propertyName)
	{
		return getPublicProperties().getPropertyInGroup(groupName, propertyName);
	}

	/**
	 *Set the properties view with a properties editing panel
	 */
	public void setPropertyEditPanel(PropertyEditPanel propPanel)
	{
		//Stop old listener first
		if(mPropertyEditPanel != null)
		{
			// The edit panel is itself registered as a listener. Passing null detaches it and
			// disposes every property's control.
			removeEntityObjectListener(mPropertyEditPanel);
		}
		
		mPropertyEditPanel = propPanel;
		
		//then the new panel
		if(mPropertyEditPanel != null)
		{
			addEntityObjectListener(mPropertyEditPanel);
		}
		else
		{
			//clear controls
			disposePropertyControlComponents();
		}
	}
	
	/**
	 * Construct an empty property group.
	 * @param groupName : name of group
	 */
	public void createPropertyGroup(String groupName)
	{
		getPublicProperties().createPropertyGroup(groupName);
	}

	
	/**
	 * Construct and add a property to indicated group.
	 */
	public Property createPublicProperty(String groupName, String propertyName, String type, String controlType, boolean editable)
	{
		//Construct prop instance
		Property prop = getPublicProperties().createProperty(groupName, propertyName, type);
		//Set prop's control type code
		prop.setControlType(controlType);
		//Set property's editabiltiy
		prop.setEditable(editable);
		
		return prop;
	}
	
	/**
	 * Construct and add a property to indicated group.
	 */
	public Property createPublicProperty(String groupName, String propertyName, String type)
	{			
		// By default there is no control type and the property is editable.
		return createPublicProperty(groupName, propertyName, type, null, true);
	}
	
	/**
	 * Set all properties controls to null
	 */
	public void disposePropertyControlComponents()
	{
		PropertyGroupSet  pgs = getPublicProperties();
		
		//Iterate all property groups
		for(int i = 0; i < pgs.getPropertyGroupsCont(); i++)
		{
			for(int j = 0; j < pgs.getPropertiesCountInGroup(i); j++)
			{
				pgs.getPropertyInGroup(i, j).disposeControlComponent();
			}
		}
	}
	
	/******************** For other objects ********************************************/
	/**
	 * Set user defined object referencing to this object.
	 * @param obj Object
	 */
	public void setUserObject(Object obj)
	{
		mUserObject = obj;
	}
	
	/**
	 * Return user defined object referencing to this object.
	 * @return Object
	 */
	public Object getUserObject()
	{
		return mUserObject;
	}
	
	/**
	 * Print out child tree
	 */
	public void dumpChildren(boolean recursive, int depth)
	{
		if(depth == 0)
		{
			logger.debug("----------------- Children Dump ------------------------------");
		}

		logger.debug(MiscUtil.makeStringWithSomeSpaces(depth) + toString());		

		if(mChildren != null)
		{
			for(int i = 0; i < mChildren.size(); i++)
			{
				EntityObject child = mChildren.elementAt(i);
				if(recursive || depth == 0)
				{
					// Each level indents three spaces deeper. When not recursive, only the direct
					// children are printed.
					child.dumpChildren(recursive, depth + 3);
				}
			}
		}
		
		if(depth == 0)
		{
			logger.debug("----------------- Dump End -----------------------------------");
		}
	}
}
