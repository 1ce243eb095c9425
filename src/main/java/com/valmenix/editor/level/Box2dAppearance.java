/*
 * Represents an axis-aligned rectangle by its left, top, right and bottom edges. The edges are set
 * from string parameters or from edits of four number properties in the "Box Properties" group.
 * Each edge setter clamps its edge against the opposite one, so left stays at most right and top
 * at most bottom unless sDisableValueValidating is set, then mirrors the stored value into its
 * property. show fills the rectangle when a fill color exists and always draws its border;
 * getBoundingBox reports the same four edges.
 */
package com.valmenix.editor.level;

import com.valmenix.editor.Box2d;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.util.MiscUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/*
 * This class is the editor's implementation of Box2dAppearance
 * */
public class Box2dAppearance extends Appearance {
		
	static Logger logger = Logger.getLogger(Box2dAppearance.class);
	
	public final static String ParamName_BorderColor = "border_color";
	public final static String ParamName_FilledColor = "filled_color";
	public final static String ParamName_Left   = "left";
	public final static String ParamName_Top    = "top";	
	public final static String ParamName_Right  = "right";
	public final static String ParamName_Bottom = "bottom";

	final static String GroupName_BoxGroup    	  = "Box Properties";
	final static String PropertyName_Left         = "Left";
	final static String PropertyName_Right        = "Right";
	final static String PropertyName_Top          = "Top";
	final static String PropertyName_Bottom       = "Bottom";
	
	/**
	 * The border defaults to new Color(0). mFilledColor is set only by the filled_color parameter,
	 * and while it stays null show skips the fill.
	 */
	Color               mBorderColor = new Color(0);
	Color               mFilledColor = null;
	
	int mLeft   = 0;
	int mTop    = 0;
	int mRight  = 0;
	int mBottom = 0; 

	boolean mRelativeToActor = true;
	boolean mApplyActorScaleAndFlips = false;
	
	public Box2dAppearance(){
		
		createPropertyGroup(GroupName_BoxGroup);
		
		createPublicProperty(GroupName_BoxGroup, PropertyName_Left, "number");
		createPublicProperty(GroupName_BoxGroup, PropertyName_Right, "number");
		createPublicProperty(GroupName_BoxGroup, PropertyName_Top, "number");
		createPublicProperty(GroupName_BoxGroup, PropertyName_Bottom, "number");
	}

	@Override
	protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications){
		super._handleModifyingPropertyValues(modifications);
		
		for(ListIterator<PropertyValueModification> mi = modifications.listIterator(); mi.hasNext();){
			PropertyValueModification modification = mi.next();
			
			if(modification.mGroupName.equals(GroupName_BoxGroup)){
				boolean handled = true;
				
				if(modification.mPropertyName.equals(PropertyName_Left)){
					// Edits arrive as Float and truncate toward zero, e.g. 7.9 gives 7 and -2.5
					// gives -2, before the setter's clamping applies.
					setLeft((int)((Float)modification.mNewValue).floatValue());
				}else if(modification.mPropertyName.equals(PropertyName_Right)){
					setRight((int)((Float)modification.mNewValue).floatValue());
				}else if(modification.mPropertyName.equals(PropertyName_Top)){
					setTop((int)((Float)modification.mNewValue).floatValue());
				}else if(modification.mPropertyName.equals(PropertyName_Bottom)){
					setBottom((int)((Float)modification.mNewValue).floatValue());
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
		}else if(name.equals(ParamName_Left)){
			// Parameters go through the same clamping setters, so order matters. With both edges
			// at 0, left 10 given before right 50 is clamped to 0, while giving right first keeps
			// left at 10.
			setLeft(MiscUtil.parseInt(value, 0));
		}else if(name.equals(ParamName_Top)){
			setTop(MiscUtil.parseInt(value, 0));
		}else if(name.equals(ParamName_Right)){
			setRight(MiscUtil.parseInt(value, 0));
		}else if(name.equals(ParamName_Bottom)){
			setBottom(MiscUtil.parseInt(value, 0));
		}				
	}
		
	public void setLeft(int left){
		mLeft = left;
		// Clamps to the current right edge: with right at 50, setLeft(80) stores 50; with
		// sDisableValueValidating true, any value is kept.
		if ((sDisableValueValidating == false) && (mLeft > mRight)){
			mLeft = mRight;
		}

		changePublicPropertyValue(GroupName_BoxGroup, PropertyName_Left, mLeft);
	}
	public int getLeft(){
		return mLeft;
	}

	public void setRight(int right){
		mRight = right;
		// Clamps to the current left edge: with left at 50, setRight(30) stores 50.
		if ((sDisableValueValidating == false) && (mRight < mLeft)){
			mRight = mLeft;
		}

		changePublicPropertyValue(GroupName_BoxGroup, PropertyName_Right, mRight);
	}
	public int getRight(){
		return mRight;
	}
	
	public void setTop(int top){
		mTop = top;
		// Same clamp as setLeft, against the bottom edge.
		if ((sDisableValueValidating == false) && (mTop > mBottom)){
			mTop = mBottom;
		}

		changePublicPropertyValue(GroupName_BoxGroup, PropertyName_Top, mTop);
	}
	public int getTop(){
		return mTop;
	}

	public void setBottom(int bottom){
		mBottom = bottom;
		// Same clamp as setRight, against the top edge.
		if ((sDisableValueValidating == false) && (mBottom < mTop)){
			mBottom = mTop;
		}
		
		changePublicPropertyValue(GroupName_BoxGroup, PropertyName_Bottom, mBottom);
	}
	public int getBottom(){
		return mBottom;
	}

	/**
	 * Take a box at 0,0,10,10 and a new region of 20,20,40,40: setLeft(20) against the old right
	 * of 10 would clamp left to 10. The later setRight and setBottom calls push the prewritten
	 * values to their properties.
	 */
	public void setRegionValues(int left, int top, int right, int bottom){
		// left and top are checked against the new right and bottom, not the old ones
		mRight = right;
		mBottom = bottom;
		setLeft(left);
		setTop(top);
		setRight(right);
		setBottom(bottom);
	}
		
	@Override
	public void show(Graphics2D g2, int mapScale){
		// A null graphics context draws nothing.
		if(g2 == null){
			return;
		}

		Color oldColor = g2.getColor();
		
		int x = 0, y = 0;		
		if(mFilledColor != null){
			g2.setColor(mFilledColor);			
			// Width and height are edge differences, e.g. left 10 and right 40 give width 30. x
			// and y are 0, so the rectangle is drawn in local coordinates.
			g2.fillRect(x + mLeft, y + mTop, mRight - mLeft, mBottom - mTop);
		}
		
		// The border is drawn after the fill so it stays on top, and the caller's color is
		// restored afterwards.
		g2.setColor(mBorderColor);
		g2.drawRect(x + mLeft, y + mTop, mRight - mLeft, mBottom - mTop);

		g2.setColor(oldColor);
	}
		
	@Override
	public void getBoundingBox(Box2d box2d) {
		// Passes the edges in left, top, right, bottom order, not as a width and height.
		box2d.set(mLeft, mTop, mRight, mBottom);
	}

	@Override
	public boolean isGeometryAppearance(){
		// Unlike the base Appearance, reports itself as geometry.
		return true;
	}	
}
