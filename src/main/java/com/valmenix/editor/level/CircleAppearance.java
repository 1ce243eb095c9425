/*
 * Represents a circle by integer center and radius. These are set from string parameters or from
 * edits of three number properties in the "Circle Properties" group, and each setter stores the
 * value and mirrors it into its property. The radius setter turns negative values into 0, while
 * the center coordinates accept any int. show draws an optional fill and a border inside the
 * circle's bounding square, and getBoundingBox reports that square.
 */
package com.valmenix.editor.level;

import com.valmenix.editor.Box2d;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.util.MiscUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ListIterator;

/*
 * This class is the editor's implementation of CircleAppearance
 * */
public class CircleAppearance extends Appearance {
	
	public final static String ParamName_BorderColor = "border_color";
	public final static String ParamName_FilledColor = "filled_color";
	public final static String ParamName_Radius   = "radius";
	public final static String ParamName_CenterX = "center_x";
	public final static String ParamName_CenterY = "center_y";

	final static String GroupName_CircleGroup    	  = "Circle Properties";
	final static String PropertyName_Radius       = "Radius";
	final static String PropertyName_CenterX      = "Center X";
	final static String PropertyName_CenterY      = "Center Y";
	
	/**
	 * mFilledColor stays null, and the fill is skipped, until the filled_color parameter is
	 * applied.
	 */
	Color               mBorderColor = new Color(0);
	Color               mFilledColor = null;
	
	/**
	 * A default radius of 5 at center 0,0 gives a bounding box from -5,-5 to 5,5 before any
	 * parameter is set.
	 */
	int mRadius   = 5;
	int mCenterX  = 0;
	int mCenterY  = 0;

	boolean mRelativeToActor = true;
	boolean mApplyActorScaleAndFlips = false;
	
	public CircleAppearance(){
		
		// The group is created before its three properties.
		createPropertyGroup(GroupName_CircleGroup);
		
		createPublicProperty(GroupName_CircleGroup, PropertyName_Radius, "number");
		createPublicProperty(GroupName_CircleGroup, PropertyName_CenterX, "number");
		createPublicProperty(GroupName_CircleGroup, PropertyName_CenterY, "number");
	}

	@Override
	protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications){
		super._handleModifyingPropertyValues(modifications);
		
		for(ListIterator<PropertyValueModification> mi = modifications.listIterator(); mi.hasNext();){
			PropertyValueModification modification = mi.next();
			
			if(modification.mGroupName.equals(GroupName_CircleGroup)){
				boolean handled = true;
				
				if(modification.mPropertyName.equals(PropertyName_Radius)){
					// Float edits truncate toward zero, e.g. 4.8 gives a radius of 4; a negative
					// result is then clamped by SetRadius.
					SetRadius((int)((Float)modification.mNewValue).floatValue());
				}else if(modification.mPropertyName.equals(PropertyName_CenterX)){
					SetCenterX((int)((Float)modification.mNewValue).floatValue());
				}else if(modification.mPropertyName.equals(PropertyName_CenterY)){
					SetCenterY((int)((Float)modification.mNewValue).floatValue());
				}else{
					handled = false; 
				}
				
				if(handled == true){
					mi.remove();
				}
			}			
		}
	}		
	
	@Override
	public void setParameter(String name, String value){
		if(name.equals(ParamName_BorderColor)){
			mBorderColor = MiscUtil.parseColor(value, 0);								
		}else if(name.equals(ParamName_FilledColor)){
			mFilledColor = MiscUtil.parseColor(value, 0x60ffffff);
		}else if(name.equals(ParamName_Radius)){
			SetRadius(MiscUtil.parseInt(value, 0));
		}else if(name.equals(ParamName_CenterX)){
			SetCenterX(MiscUtil.parseInt(value, 0));
		}else if(name.equals(ParamName_CenterY)){
			SetCenterY(MiscUtil.parseInt(value, 0));
		}				
	}
		
	public void SetRadius(int radius){
		// A negative radius becomes 0, e.g. -3 gives 0, so the 2 × radius size used by show stays
		// at least 0.
		if(radius < 0){
			radius = 0;
		}
			
		mRadius = radius;

		changePublicPropertyValue(GroupName_CircleGroup, PropertyName_Radius, mRadius);
	}
	public int getRadius(){
		return mRadius;
	}

	public void SetCenterX(int centerX){
		mCenterX = centerX;

		changePublicPropertyValue(GroupName_CircleGroup, PropertyName_CenterX, mCenterX);
	}
	public int getCenterX(){
		return mCenterX;
	}
	
	public void SetCenterY(int centerY){
		mCenterY = centerY;

		changePublicPropertyValue(GroupName_CircleGroup, PropertyName_CenterY, mCenterY);
	}
	public int getCenterY(){
		return mCenterY;
	}

	@Override
	public void show(Graphics2D g2, int mapScale){
		// g2 must not be null, since its color is read first; that color is restored at the end.
		Color oldColor = g2.getColor();
		
		if(mFilledColor != null){
			g2.setColor(mFilledColor);			
			// A 0 to 360 degree arc fills the square at center minus radius with side 2 × radius;
			// center 10,20 and radius 5 give x 5, y 15, size 10 by 10.
			g2.fillArc(mCenterX - mRadius, mCenterY - mRadius, mRadius + mRadius, mRadius + mRadius, 0, 360);
		}
		
		g2.setColor(mBorderColor);
		// The border is drawn after any fill, so it stays on top.
		g2.drawArc(mCenterX - mRadius, mCenterY - mRadius, mRadius + mRadius, mRadius + mRadius, 0, 360);

		g2.setColor(oldColor);
	}
		
	@Override
	public void getBoundingBox(Box2d box2d) {
		// Same square as show, given as corners: center 10,20 and radius 5 give 5,15 to 15,25.
		box2d.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
	}

	@Override
	public boolean isGeometryAppearance(){
		// Reports itself as geometry, unlike the base Appearance.
		return true;
	}	
}
