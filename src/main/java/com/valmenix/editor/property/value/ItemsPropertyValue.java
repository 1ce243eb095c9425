package com.valmenix.editor.property.value;

import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyValue;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A selection from items parsed from a node path; items and values are matched by their toString.
 */
public class ItemsPropertyValue
	extends PropertyValue
{
	/// Static logger.
	static Logger logger = Logger.getLogger(ItemsPropertyValue.class);

	//==========================================================================

	/// The selected values.
	List<Object> mSelectedItems = new LinkedList<>();

	/// The node path of the item list.
	String mListNodePath;

	/// All values.
	List<Object> mAllItems;

	/** Can we select more than one items. */
	boolean mMultipalSelectionsAllowed;

	/// We can select no items?
	boolean mNullSelectionAllowed;

	//==========================================================================

	/** Define parameter names. */
	public static final String Param_ItemList = "item_list";

	//==========================================================================

	public ItemsPropertyValue(Property prop)
	{
		super(prop);
		// Single selection by default.
		setMultipalSelectionsAllowed(false);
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
		// Returns the internal list itself, not a copy.
		return mSelectedItems;
	}

	/** Get string format of this value. */
	public String toString()
	{
		// Puts ';' before each item, e.g. ";a;b", while getValueAsString puts it after, e.g.
		// "a;b;". split(";") yields an extra empty token for the first form only.
		String sum = "";
		for(Object obj : mSelectedItems)
		{
			sum += ";" + obj.toString();
		}
		return sum;
	}

	/** Modify this property with a new value. */
	protected boolean modify(Object newValue)
	{
		creatAllItems();
		if(newValue instanceof List)
		{
			// The same list passed back would be cleared before it is read, so it is kept as is.
			if(newValue == mSelectedItems)
				return true;

			// Every item whose string matches is added, so duplicates add more than once. Values
			// not in the list are dropped, and true is still returned even if nothing matched.
			mSelectedItems.clear();
			for(Object value : (List<Object>) newValue)
				for(Object item : mAllItems)
					if(item.toString().equals(value.toString()))
						mSelectedItems.add(item);

			return true;
		}
		else if(newValue instanceof String)
		{
			mSelectedItems.clear();
			for(String value : ((String) newValue).split(";"))
				for(Object item : mAllItems)
					if(item.toString().equals(value))
						mSelectedItems.add(item);

			return true;
		}

		// Any other type, null included, empties the selection and returns false.
		mSelectedItems.clear();
		return false;
	}

	/** Get string format of this value. */
	public String getValueAsString()
	{
		String sum = "";
		for(Object obj : mSelectedItems)
		{
			sum += obj.toString() + ";";
		}
		return sum;
	}

	/** Convert the data from a property control into a new value of this property. */
	protected Object makeLegalValueFromControl(Object[] data)
	{
		creatAllItems();
		if(getControlType().equals("select_list"))
		{
			// Index 0 is the blank entry; index i gives item i-1 as a string, e.g. 2 gives the
			// string of item 1, the form modify(String) accepts.
			int itemIndex = (Integer) data[0];
			if (itemIndex <= 0)
				return null;
			else 
				return mAllItems.get(itemIndex-1).toString();
		}
		// Other control types produce no value.
		return null;
	}

	/** Make data for a property control. */
	protected Object[] makeDataForControl()
	{
		Vector<Object> items = new Vector<>();
		items.add("");

		creatAllItems();
		if(null != mAllItems)
		{
			items.addAll(mAllItems);
		}

		// Only the first selected item is shown; one that is not in the list gives -1 + 1 = 0, the
		// blank entry.
		int selectedIndex = 0;
		if(mSelectedItems.size() > 0)
		{
			selectedIndex = mAllItems.indexOf(mSelectedItems.get(0)) + 1;
		}

		return new Object[]{
			selectedIndex,
			items,
		};
	}

	/** Create all the items. */
	void creatAllItems()
	{
		// Parsed once and cached; on failure it logs and stays null, so the next call tries again.
		if(mAllItems == null)
		try
		{
			mAllItems = (List<Object>) getProperty().getOwner().parseNodePath(mListNodePath);
		}
		catch(Exception ex)
		{
			logger.error("Error when parsing mListNodePath.");
		}
	}
	
	/** Set parameters of this value. */
	protected boolean _setParameter(String name,Object param)
	{
		if(name.equals(Param_ItemList))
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

	/** Can we select more than one items? */
	public boolean isMultipalSelectionsAllowed()
	{
		return mMultipalSelectionsAllowed;
	}

	/** Can we select more than one items? */
	public void setMultipalSelectionsAllowed(boolean multipalSelectionsAllowed)
	{
		this.mMultipalSelectionsAllowed = multipalSelectionsAllowed;
	}

	/**
	 * -1 when nothing is selected or the first selected item is not in the list.
	 */
	public int getSelectedIndex()
	{
		if (mSelectedItems.size() == 0)
			return -1;

		creatAllItems();
		Object selectedItem = mSelectedItems.get(0);
		return mAllItems.indexOf(selectedItem);
	}

	public int[] getSelectedIndices()
	{
		int[] selectedIndices = new int[mSelectedItems.size()];

		creatAllItems();
		int i = 0;
		for (Object selectedItem : mSelectedItems)
		{
			// Items not found in mAllItems give -1 here.
			selectedIndices[i++] = mAllItems.indexOf(selectedItem);
		}

		return selectedIndices;
	}
	
	//==========================================================================
}
