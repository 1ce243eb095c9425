/*
 * A Hashtable that also keeps its keys in insertion order, so entries can be read by position
 * through getKey and getValue.
 */
package com.valmenix.util;

import java.util.Hashtable;
import java.util.Vector;

public class LinkedHashtable<KeyType, ValueType> extends Hashtable<KeyType, ValueType> {
	Vector<KeyType> mList = new Vector<KeyType>();
	
	@Override
	public ValueType put(KeyType key, ValueType value) {
		// Putting an existing key again moves it to the end, so putting a, b, a gives the order b,
		// a.
		if (super.get(key) != null) {
			mList.remove(key);
		}
		mList.add(key);
		return super.put(key, value);
	}
	
	@Override
	public ValueType remove(Object key) {
		mList.remove(key);
		return super.remove(key);
	}
	
	@Override
	public void clear() {
		mList.clear();
		super.clear();
	}
	
	public KeyType getKey(int index) {
		return mList.get(index);
	}
	
	public ValueType getValue(int index) {
		return get(mList.get(index));
		
	}
	
	
}
