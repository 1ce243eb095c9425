/*
 * Collects distinct objects into a list and gives each a stable index equal to its position in
 * insertion order. A Hashtable maps each object back to its index, so lookups avoid scanning the
 * list.
 */
package com.valmenix.util;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class ObjectCollector<T> {
	private List<T> mObjectList = new LinkedList<T>();
	private Hashtable<T, Integer> mIndexLookupTable = new Hashtable<T, Integer>();
	
	public int addObject(T obj) {
		int objIndex = getObjectIndex(obj);
		// An equal object that is already held returns its old index instead of being added twice.
		if (objIndex < 0) {
			mIndexLookupTable.put(obj, mObjectList.size());
			mObjectList.add(obj);
			objIndex = mObjectList.size() - 1;
		}
		return objIndex;
	}
	
	public int getObjectIndex(T obj) {
		Integer i = mIndexLookupTable.get(obj);
		if (i == null) {
			return -1;
		}
		else {
			return i;
		}
	}
	
	public int getObjectsCount() {
		return mObjectList.size();
	}
	
	public T getObjectAt(int index) {
		return mObjectList.get(index);
	}
	
	public List<T> getObjectList() {
		List<T> l = new LinkedList<T>();
		l.addAll(mObjectList);
		return l;
	}
}
