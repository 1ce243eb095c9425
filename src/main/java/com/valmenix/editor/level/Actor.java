/*
 * Models an actor placed in a level. It holds an integer position, z-order, an angle with a radian
 * copy, x/y scale, a selection state, a link to an actor template, and an ordered list of
 * appearances that are also registered as children. Each setter writes its field and then pushes
 * the value into the matching public property of the "Actor Properties" group. Property edits that
 * arrive through _handleModifyingPropertyValues go back through those same setters, so field and
 * property match either way. cloneFrom copies from another actor under the same parent, shifts the
 * copy right, and clones appearances pairwise by index.
 */
package com.valmenix.editor.level;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.EntityRefLink;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.editor.level.define.ActorDefine;
import com.valmenix.editor.level.define.ActorTemplate;
import com.valmenix.editor.level.define.PropertyDefine;
import com.valmenix.editor.level.define.PropertyDefineBlock;
import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyGroupSet;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Actor extends EntityObject{
		
	/**
	 * Shared logger, used by cloneFrom's assertLog checks, which only log when their condition is
	 * false and never throw.
	 */
	static Logger logger = Logger.getLogger(Actor.class);
	
	/*
	 * Values of actor's selected state
	 * */
	public static final int SelectedState_NotSelected   = 0;
	public static final int SelectedState_RegionSelected   = 1;
	public static final int SelectedState_SpecialSelected  = 2;	
	
	/**
	 * These group and property names are lookup keys: _handleModifyingPropertyValues matches
	 * incoming modifications against these exact strings.
	 */
	public static final String GroupName_ActorGroup    = "Actor Properties";
	public static final String PropertyName_PosX    = "Pos X";
	public static final String PropertyName_PosY    = "Pos Y";
	public static final String PropertyName_ZOrder    = "Z Order";	
	public static final String PropertyName_ScaleX  = "Scale X";
	public static final String PropertyName_ScaleY  = "Scale Y";	
	public static final String PropertyName_Angle  = "Angle";	

	int              mPosX;
	int              mPosY;
	int              mZOrder;		
	/**
	 * Angle in radians, recomputed by setAngle from mAngle in degrees; no method writes it
	 * directly.
	 */
	double               mRotation;
	float            mAngle;
	float            mScaleX;
	float            mScaleY;
	
	/**
	 * Meant to hold one of the SelectedState_ values; setSelectedState stores any int without
	 * checking it.
	 */
	int              mSelectedState;
	/**
	 * Link to the actor template, created in the constructor with this actor as owner;
	 * getActorTemplate casts what it holds back to ActorTemplate.
	 */
	EntityRefLink mRefedActorTemplate;
				
	/**
	 * Appearances in attach order; the index-based getters and cloneFrom rely on this order, while
	 * lookup by name goes through the child entities instead.
	 */
	List<Appearance> mAppearanceList  = new Vector<Appearance>(3);
		
	public Actor(){
		// Passes a null name on to the named constructor.
		this(null);
	}
	
	public Actor(String name){
		super(name);
		
		// Created before any property work, so the template link exists even when no template is
		// ever set.
		mRefedActorTemplate = new EntityRefLink(this);
	
		// The group must exist before the six properties below are created in it.
		createPropertyGroup(GroupName_ActorGroup);

		createPublicProperty(GroupName_ActorGroup, PropertyName_PosX, "number");		
		createPublicProperty(GroupName_ActorGroup, PropertyName_PosY, "number");
		createPublicProperty(GroupName_ActorGroup, PropertyName_ZOrder, "number");		
		createPublicProperty(GroupName_ActorGroup, PropertyName_ScaleX, "number");
		createPublicProperty(GroupName_ActorGroup, PropertyName_ScaleY, "number");
		createPublicProperty(GroupName_ActorGroup, PropertyName_Angle, "number");		
				
		// Scales go through the setters so the public properties are updated to 1.0 along with the
		// fields.
		setScaleX(1.0f);
		setScaleY(1.0f);
	}
	
	@Override
	protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications){
		// The base class handles its own entries first; the loop below only acts on entries in the
		// actor group.
		super._handleModifyingPropertyValues(modifications);
		
		for(ListIterator<PropertyValueModification> mi = modifications.listIterator(); mi.hasNext();){
			PropertyValueModification modification = mi.next();
			
			if(modification.mGroupName.equals(GroupName_ActorGroup)){
				boolean handled = true;
				
				if(modification.mPropertyName.equals(PropertyName_PosX)){
					// Number edits arrive as Float and are truncated toward zero for integer
					// fields, so 12.9 becomes 12 and -3.7 becomes -3. The setter then writes the
					// truncated value back to the property.
					setPosX((int)((Float)modification.mNewValue).floatValue());
				}else if(modification.mPropertyName.equals(PropertyName_PosY)){
					setPosY((int)((Float)modification.mNewValue).floatValue());
				}else if(modification.mPropertyName.equals(PropertyName_ZOrder)){
					setZOrder((int)((Float)modification.mNewValue).floatValue());					
				}else if(modification.mPropertyName.equals(PropertyName_Angle)){
					setAngle(((Float)modification.mNewValue).floatValue());
				}else if(modification.mPropertyName.equals(PropertyName_ScaleX)){
					setScaleX(((Float)modification.mNewValue).floatValue());
				}else if(modification.mPropertyName.equals(PropertyName_ScaleY)){
					setScaleY(((Float)modification.mNewValue).floatValue());
				}else{
					// Unknown names in this group are left in the list.
					handled = false; 
				}
				
				if(handled == true){
					// Removing through the iterator keeps the iteration valid, and entries this
					// method handled are gone from the list once it returns.
					mi.remove();
				}
			}			
		}
	}
	
	public void setActorTemplate(ActorTemplate actorTemplate){
		mRefedActorTemplate.setRefedEntity(actorTemplate);
	}
			
	public void setZOrder(int zOrder){
		mZOrder = zOrder;
		
		changePublicPropertyValue(GroupName_ActorGroup, PropertyName_ZOrder, mZOrder);
	}
	public int getZOrder(){
		return mZOrder;
	}		
		
	public void setAngle(float angle){
		mAngle = angle;
		// Degrees to radians: 90 gives 90 × π / 180 ≈ 1.5708, which passes through float before
		// being stored as a double.
		mRotation = (float)(mAngle * Math.PI / 180.0);
		
		changePublicPropertyValue(GroupName_ActorGroup, PropertyName_Angle, angle);
	}
	public float getAngle(){
		return mAngle;
	}
	public double getRotation(){
		return mRotation;
	}
	
	public void setScaleX(float scaleX){
		mScaleX = scaleX;
		
		changePublicPropertyValue(GroupName_ActorGroup, PropertyName_ScaleX, scaleX);		
	}
	public float getScaleX(){
		return mScaleX;
	}
	
	public void setScaleY(float scaleY){
		mScaleY = scaleY;		
		
		changePublicPropertyValue(GroupName_ActorGroup, PropertyName_ScaleY, scaleY);		
	}
	public float getScaleY(){
		return mScaleY;
	}

	public void setSelectedState(int selectedState){
		mSelectedState = selectedState;
	}	
	public int getSelectedState(){
		return mSelectedState;
	}
			
	public ActorTemplate getActorTemplate(){
		return (ActorTemplate)mRefedActorTemplate.getRefedEntity();
	}

	/*
	 * Attach the appearance index. Appearance's owner is actor.
	 * */
	public void attachAppearance(Appearance appearance){
		// The appearance enters both the ordered list and the child entities; getAppearance(int)
		// reads the list, getAppearance(String) the children.
		mAppearanceList.add(appearance);
		addChild(appearance);
	}
		
	public List<Appearance> getAppearanceList(){
		return mAppearanceList;
	}
	public int getAppearancesCount(){
		return mAppearanceList.size();
	}
	public Appearance getAppearance(int index){
		return mAppearanceList.get(index);
	}
	public Appearance getAppearance(String name){
		// Looks up by name among all children, and the cast requires the named child to be an
		// Appearance.
		return (Appearance)getChild(name);
	}
		
	public void applyActorDefine(ActorDefine actorDefine) {

	}
	
	public void setPosition(int x, int y){
		// Each axis is set separately, so each axis's public property is updated in turn.
		setPosX(x);
		setPosY(y);
	}
	
	public void setPosX(int posX){
		mPosX = posX;

		changePublicPropertyValue(GroupName_ActorGroup, PropertyName_PosX, mPosX);	
	}	
	public void setPosY(int posY){
		mPosY = posY;

		changePublicPropertyValue(GroupName_ActorGroup, PropertyName_PosY, mPosY);	
	}		
	
	public int getPosX(){
		return mPosX;
	}
	public int getPosY(){
		return mPosY;
	}

	/*
	 * 
	 * Application functions
	 * 
	 * */	
	
	public List<Property> getCostomPropertyList(){
		// Gathers the public property for every property define in every instance define block of
		// the template, using the block name as group and the define name as property. The order
		// follows the blocks, then the defines within each block.
		List<Property> propertyList = new Vector<Property>();
		
		PropertyGroupSet publicProperties = getPublicProperties();
		// Requires a template to be set, since the define blocks come from it.
		List<PropertyDefineBlock> propertyBlockList= getActorTemplate().getInstancePropertyDefines();
		for(PropertyDefineBlock propertyBlock : propertyBlockList){
			List<PropertyDefine> propertyDefineList = propertyBlock.getPropertyDefines();
			for(PropertyDefine propertyDefine : propertyDefineList){
				propertyList.add(publicProperties.getPropertyInGroup(propertyBlock.getName(), propertyDefine.getName()));
			}
		}
				
		return propertyList;
	}	
	
	/*
	 * 
	 * Override functions from EntityObject
	 * 
	 * */

	@Override
	public boolean cloneFrom(EntityObject entity) {

		// assertLog only logs on a false condition; the early returns below are what end the
		// method.
		logger.assertLog(entity != null, "object must not be null");		
		logger.assertLog(entity.getParent() == getParent(), "Parent must be same.");
		
		// The base copy runs first, and a false result stops the actor-specific copy.
		if(super.cloneFrom(entity) == false){
			return false;
		}
		
		logger.assertLog(entity instanceof Actor, "Only can cloneFrom an Actor object");
		// Logging alone does not stop a non-Actor source, so this check returns false for it.
		if((entity instanceof Actor) == false){
			return false;
		}		
		
		Actor actor = (Actor)entity;		
		
		// The copy is placed 32 units right of its source, e.g. a source at x 100 gives 132; only
		// X is changed here.
		setPosX(actor.getPosX() + 32);
		
		// Appearances are paired by index over this actor's count, so both actors must have
		// attached matching appearances in the same order.
		for(int i = 0; i < this.getAppearancesCount(); i++){
			Appearance appearanceA = actor.getAppearance(i);
			Appearance appearanceB = getAppearance(i);
			
			appearanceB.cloneFrom(appearanceA);
		}

		return true;
	}		
}
