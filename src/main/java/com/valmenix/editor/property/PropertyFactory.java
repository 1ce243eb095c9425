/*
 * Maps type strings to PropertyValue and PropertyControl classes, and creates instances by
 * reflection. init must run before any Property is built with a non-null type, or every lookup
 * finds nothing. Value classes need a public constructor taking a Property; control classes need a
 * public no-argument constructor. An unknown type or a failed construction is logged and gives
 * null.
 */
package com.valmenix.editor.property;

import com.valmenix.editor.property.control.FileChooserPropertyControl;
import com.valmenix.editor.property.control.InputPropertyControl;
import com.valmenix.editor.property.control.NumberPropertyControl;
import com.valmenix.editor.property.control.SelectListPropertyControl;
import com.valmenix.editor.property.value.BoolPropertyValue;
import com.valmenix.editor.property.value.EntityLinkPropertyValue;
import com.valmenix.editor.property.value.ItemsPropertyValue;
import com.valmenix.editor.property.value.NumberPropertyValue;
import com.valmenix.editor.property.value.StringPropertyValue;
import com.valmenix.util.MiscUtil;

import java.util.Hashtable;

import org.apache.log4j.Logger;


public class PropertyFactory
{
	
	static Logger logger = Logger.getLogger(PropertyFactory.class);
	
	// property value data types
	public final static String ValueType_Number = "number";
	public final static String ValueType_String = "string";
	public final static String ValueType_Items = "items";
	public final static String ValueType_EntityRef = "entity_ref";
	public final static String ValueType_Boolean = "boolean";
	
	// property control
	public final static String ControlType_Input = "input";
	public final static String ControlType_SelectList = "select_list";
	public final static String ControlType_ChooseFile = "choose_file";
	/**
	 * Shares its string with ValueType_Number; the two live in separate tables, so there is no
	 * clash.
	 */
	public final static String ControlType_Number = "number";

	
    /**
     * These tables are static and shared by every caller. Registering a type again replaces its
     * class.
     */
    static Hashtable<String, Class> mPropertyValueTypes = new Hashtable<String, Class>();
    static Hashtable<String, Class> mPropertyControlTypes = new Hashtable<String, Class>();
    
    /**
     * Calling init a second time only overwrites each entry with the same class.
     */
    public static void init()
    {
        registerPropertyValueType(ValueType_Number, NumberPropertyValue.class);
        registerPropertyValueType(ValueType_String, StringPropertyValue.class);
        registerPropertyValueType(ValueType_Items, ItemsPropertyValue.class);
        registerPropertyValueType(ValueType_EntityRef, EntityLinkPropertyValue.class);
        registerPropertyValueType(ValueType_Boolean, BoolPropertyValue.class);
        
        registerPropertyControlType(ControlType_Input, InputPropertyControl.class);
        registerPropertyControlType(ControlType_SelectList, SelectListPropertyControl.class);
        registerPropertyControlType(ControlType_ChooseFile, FileChooserPropertyControl.class);
        registerPropertyControlType(ControlType_Number, NumberPropertyControl.class);
    }

    public static PropertyValue getPropertyValue(String type, Property p)
    {
        // Hashtable.get throws NullPointerException for a null key, which is why callers turn a
        // null type into a default before they get here.
        Class c = mPropertyValueTypes.get(type);
        if (c == null) {
            logger.warn("ProperyValue [" + type + "] doesn't exist.");
            return null;
        }
        try {
            // getConstructor finds only public constructors. A missing one, or an exception thrown
            // inside the constructor, lands in the catch and gives null.
            return (PropertyValue) c.getConstructor(com.valmenix.editor.property.Property.class).newInstance(p);
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    public static PropertyControl getPropertyControl(String type)
    {
        // PropertyValue turns a null type into its default control type before calling here.
        Class c = mPropertyControlTypes.get(type);
        if (c == null) {
            logger.warn("PropertyControl [" + type + "] doesn't exist.");
            return null;
        }
        try {
            return (PropertyControl) c.getConstructor().newInstance();
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    public static void registerPropertyValueType(String type, Class c)
    {
        // assertLog only logs, so a class that fails the check is still put in the table.
        logger.assertLog(MiscUtil.isSubSuperRelation(c, PropertyValue.class),
                "Only sub class of PropertyValue can be registered.");

        mPropertyValueTypes.put(type, c);
    }

    public static void registerPropertyControlType(String type, Class c)
    {
        logger.assertLog(MiscUtil.isSubSuperRelation(c, PropertyControl.class),
                "Only sub class of PropertyControl can be registered.");
        mPropertyControlTypes.put(type, c);
    }
}
