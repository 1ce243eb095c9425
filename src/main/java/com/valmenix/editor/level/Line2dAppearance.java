/*
 * Draws a straight line between two points, with an optional filled, black-outlined circle at each
 * end. The four endpoint coordinates are editable number properties. Both property-grid edits and
 * string parameters go through the SetPoint setters, which update the field and the property
 * together. Color, thickness, radii and end colors have no property and are set through
 * setParameter. show paints with the stored values and then restores the caller's color and
 * stroke, and getBoundingBox reports the line's extent, widened when it is flat on an axis.
 */
package com.valmenix.editor.level;

import com.valmenix.editor.Box2d;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;
import com.valmenix.util.MiscUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ListIterator;

public class Line2dAppearance extends Appearance {
	public static final String ParamName_Color = "color";
	public static final String ParamName_Point1X = "point1_x";
	public static final String ParamName_Point1Y = "point1_y";
	public static final String ParamName_Point2X = "point2_x";
	public static final String ParamName_Point2Y = "point2_y";
	public static final String ParamName_Thickness = "thickness";
	public static final String ParamName_StartColor = "start_color";
	public static final String ParamName_EndColor = "end_color";
	public static final String ParamName_StartRadius = "start_radius";
	public static final String ParamName_EndRadius = "end_radius";
	
	/**
	 * new Color(0) is opaque black, so a line with no color parameter draws in black.
	 */
	Color mColor = new Color(0);
	Color mStartColor = new Color(0);
	Color mEndColor = new Color(0);
	/**
	 * Kept at 1 or more by setParameter; it is used both as the stroke width and as the padding in
	 * getBoundingBox.
	 */
	int mLineThickness = 1;
	/**
	 * A radius of 0 or below turns off that end's circle in show.
	 */
	int mStartRadius = 2;
	int mEndRadius = 2;
	
	int mPoint1X = 0;
	int mPoint1Y = 0;
	int mPoint2X = 0;
	int mPoint2Y = 0;
	
	boolean mRelativeToActor = true;
	boolean mApplyActorScaleAndFlips = false;
	
	static final String GroupName_Line2dGroup = "Line2d Properties";
	static final String PropertyName_Point1X = "Point1 X";
	static final String PropertyName_Point1Y = "Point1 Y";
	static final String PropertyName_Point2X = "Point2 X";
	static final String PropertyName_Point2Y = "Point2 Y";
	public Line2dAppearance() {
		createPropertyGroup(GroupName_Line2dGroup);
		createPublicProperty(GroupName_Line2dGroup, PropertyName_Point1X, "number");
		createPublicProperty(GroupName_Line2dGroup, PropertyName_Point1Y, "number");
		createPublicProperty(GroupName_Line2dGroup, PropertyName_Point2X, "number");
		createPublicProperty(GroupName_Line2dGroup, PropertyName_Point2Y, "number");
	}
	/**
	 * Handles edits to the four point properties, truncating the Float values, so 12.9 sets a
	 * coordinate of 12. isHandled stays false for an unknown name in this group, and that entry is
	 * left in the list for other handling.
	 */
	protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications) {
		super._handleModifyingPropertyValues(modifications);
		ListIterator<PropertyValueModification> iter = modifications.listIterator();
		PropertyValueModification modification;
		boolean isHandled;
		while (iter.hasNext()) {
			modification = iter.next();
			if (modification.mGroupName.equals(GroupName_Line2dGroup)) {
				isHandled = true;
				if (modification.mPropertyName.equals(PropertyName_Point1X)) {
					SetPoint1X(((Float)modification.mNewValue).intValue());
				} else if (modification.mPropertyName.equals(PropertyName_Point1Y)) {
					SetPoint1Y(((Float)modification.mNewValue).intValue());					
				} else if (modification.mPropertyName.equals(PropertyName_Point2X)) {
					SetPoint2X(((Float)modification.mNewValue).intValue());
				} else if (modification.mPropertyName.equals(PropertyName_Point2Y)) {
					SetPoint2Y(((Float)modification.mNewValue).intValue());
				} else isHandled = false;
				if (isHandled) iter.remove();
			}
		}
	}
	
	/**
	 * Unknown parameter names are ignored without error. If parsing fails, points fall back to 0,
	 * the radii to 0 (which hides the circle), colors to black, and thickness to 1. Thickness is
	 * then clamped, so "0" or "-3" both become 1.
	 */
	public void setParameter(String paramName, String paramValue) {
		if (paramName.equals(ParamName_Color)) {
			mColor = MiscUtil.parseColor(paramValue, 0);
		} else if (paramName.equals(ParamName_Point1X)) {
			this.SetPoint1X(MiscUtil.parseInt(paramValue, 0));
		} else if (paramName.equals(ParamName_Point1Y)) {
			this.SetPoint1Y(MiscUtil.parseInt(paramValue, 0));
		} else if (paramName.equals(ParamName_Point2X)) {
			this.SetPoint2X(MiscUtil.parseInt(paramValue, 0));
		} else if (paramName.equals(ParamName_Point2Y)) {
			this.SetPoint2Y(MiscUtil.parseInt(paramValue, 0));
		} else if (paramName.equals(ParamName_Thickness)) {
			mLineThickness = MiscUtil.parseInt(paramValue, 1);
			if (mLineThickness < 1) mLineThickness = 1;
		} else if (paramName.equals(ParamName_StartRadius)) {
			mStartRadius = MiscUtil.parseInt(paramValue, 0);
		} else if (paramName.equals(ParamName_EndRadius)) {			
			mEndRadius = MiscUtil.parseInt(paramValue, 0);
		} else if (paramName.equals(ParamName_StartColor)) {
			mStartColor = MiscUtil.parseColor(paramValue, 0);
		} else if (paramName.equals(ParamName_EndColor)) {			
			mEndColor = MiscUtil.parseColor(paramValue, 0);
		}
	}
	
	/**
	 * Every point setter also writes the new value into its public property, so the editor's
	 * property view shows changes made from code or from parameters.
	 */
	public void SetPoint1X(int value) { 
		mPoint1X = value;
		changePublicPropertyValue(GroupName_Line2dGroup, PropertyName_Point1X, mPoint1X);
	}
	public int getPoint1X() { return mPoint1X; }
	public void SetPoint1Y(int value) { 
		mPoint1Y = value; 
		changePublicPropertyValue(GroupName_Line2dGroup, PropertyName_Point1Y, mPoint1Y);
	}
	public int getPoint1Y() { return mPoint1Y; }
	public void SetPoint2X(int value) { 
		mPoint2X = value;
		changePublicPropertyValue(GroupName_Line2dGroup, PropertyName_Point2X, mPoint2X);
	}
	public int getPoint2X() { return mPoint2X; }
	public void SetPoint2Y(int value) {
		mPoint2Y = value;
		changePublicPropertyValue(GroupName_Line2dGroup, PropertyName_Point2Y, mPoint2Y);
	}
	public int getPoint2Y() { return mPoint2Y; }
	
	/**
	 * The stroke is restored right after the line, so the circle outlines are drawn with the
	 * caller's stroke and not the line thickness. Each circle's box sits at point minus radius
	 * with a side of twice the radius; a point at (10,10) with radius 2 fills a 4x4 box at (8,8).
	 */
	public void show(Graphics2D graphics, int frame) {
		Color oldColor = graphics.getColor();
		Stroke oldStroke = graphics.getStroke();
		graphics.setColor(mColor);
		graphics.setStroke(new BasicStroke(mLineThickness));
		graphics.drawLine(mPoint1X, mPoint1Y, mPoint2X, mPoint2Y);
		graphics.setStroke(oldStroke);
		if (mStartRadius > 0) {		
			graphics.setColor(mStartColor);
			graphics.fillArc(mPoint1X - mStartRadius, mPoint1Y - mStartRadius, mStartRadius + mStartRadius, mStartRadius + mStartRadius, 0, 360);			
			graphics.setColor(new Color(0));
			graphics.drawArc(mPoint1X - mStartRadius, mPoint1Y - mStartRadius, mStartRadius + mStartRadius, mStartRadius + mStartRadius, 0, 360);
		}
		if (mEndRadius > 0) {		
			graphics.setColor(mEndColor);
			graphics.fillArc(mPoint2X - mEndRadius, mPoint2Y - mEndRadius, mEndRadius + mEndRadius, mEndRadius + mEndRadius, 0, 360);
			graphics.setColor(new Color(0));
			graphics.drawArc(mPoint2X - mEndRadius, mPoint2Y - mEndRadius, mEndRadius + mEndRadius, mEndRadius + mEndRadius, 0, 360);
		}
		graphics.setColor(oldColor);
	}
	/**
	 * When the horizontal extent is under 1, as for a vertical line, left and right are pushed out
	 * by the thickness; with x at 5 and thickness 1 they become 4 and 6. A flat vertical extent is
	 * padded the same way, so the box is never zero-sized.
	 */
	public void getBoundingBox(Box2d box) {
		box.set(mPoint1X, mPoint1Y, mPoint2X, mPoint2Y);
		if (box.right - box.left < 1) {
			box.left -= mLineThickness; box.right += mLineThickness;
		}
		if (box.bottom - box.top < 1) {
			box.top -= mLineThickness; box.bottom += mLineThickness;
		}
	}
	public boolean isGeometryAppearance() { return true; }
}
