/*
 * Unit tests checking that ObjectCollector hands out indexes that look objects back up, and that
 * LinkedHashtable's positional getters follow removals and clearing.
 */
package com.valmenix.util;

import org.junit.Assert;
import org.junit.Test;

public class TestCollections {
	@Test
	public void objectCollectorGivesTheIndexThatFindsTheObject() {
		ObjectCollector<String> collector = new ObjectCollector<String>();
		collector.addObject("a");
		int index = collector.addObject("b");
		Assert.assertEquals("b", collector.getObjectAt(index));
		// Adding an equal object again must return the index it already has, not a new one.
		Assert.assertEquals(index, collector.addObject("b"));
	}

	@Test
	public void linkedHashtableForgetsRemovedAndClearedKeys() {
		LinkedHashtable<String, Integer> table = new LinkedHashtable<String, Integer>();
		table.put("a", 1);
		table.put("b", 2);
		table.remove("a");
		// Removing "a" shifts "b" from position 1 to position 0.
		Assert.assertEquals("b", table.getKey(0));
		table.clear();
		table.put("c", 3);
		// After clear, the first new entry takes position 0 again.
		Assert.assertEquals(Integer.valueOf(3), table.getValue(0));
	}
}
