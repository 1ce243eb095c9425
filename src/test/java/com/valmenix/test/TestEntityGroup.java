/*
 * JUnit tests of EntityObject trees: adding, inserting and swapping children and the indices that
 * result, lookup by name and by index, renaming through the Name property, and resolving
 * slash-separated node paths. Each test builds its own objects, so no state is shared between
 * tests.
 */
package com.valmenix.test;

import com.valmenix.editor.EntityObject;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.apache.log4j.Logger;
import org.junit.Assert;

public class TestEntityGroup {
	static Logger logger = Logger.getLogger(TestEntityGroup.class);
	
	public static Test suite() {
		return new JUnit4TestAdapter( TestEntityGroup.class );
	}
	
	public static void main(String[] args) {
		TestEntityGroup test = new TestEntityGroup();
		test.testEntityGroup();
		test.testNodePath();
	}
	
	@org.junit.Test
	public void testNodePath() {
		EntityObject eGroup = new EntityObject("group");
		EntityObject eChild0 = new EntityObject("child0");
		EntityObject eChild1 = new EntityObject("child1");
		EntityObject eChild2 = new EntityObject("child2");
		
		eGroup.addChild(eChild0);
		eGroup.addChild(eChild1);
		eGroup.addChild(eChild2);
		
		EntityObject eGroup2 = new EntityObject("group_2");
		EntityObject eChild_6 = new EntityObject("child6");
		EntityObject eChild_7 = new EntityObject("child7");
		EntityObject eChild_8 = new EntityObject("child8");
		
		eGroup2.addChild(eChild_6);
		eGroup2.addChild(eChild_7);
		eGroup2.addChild(eChild_8);

		// Hangs group_2 under child2, giving the tree group/child2/group_2/child6..child8.
		eChild2.addChild(eGroup2);
		
		
		Assert.assertEquals("Error!!!", eChild_7, eGroup.parseNodePath("child2/group_2/child7"));
		// A "#n" segment is expected to select the child at index n.
		Assert.assertEquals("Error!!!", eChild_7, eGroup.parseNodePath("child2/group_2/#1"));
		
		// From child8, ".." reaches group_2, "$_parent" reaches child2, and ".." reaches group, so
		// both kinds of segment are expected to climb one level.
		Assert.assertEquals("Error!!!", eGroup, eChild_8.parseNodePath("../$_parent/.."));
		// "../#2" from child6 goes up to group_2 and then to its index 2, which is child8.
		Assert.assertEquals("Error!!!", eChild_8, eChild_6.parseNodePath("../#2"));
		
		
		// The root has no parent, so climbing from it is expected to give null.
		Assert.assertEquals("Error!!!", null, eGroup.parseNodePath(".."));

	}
	
	@org.junit.Test
	public void testRootName() {
		EntityObject eRoot = new EntityObject("root");
		// Setting the Name property is expected to change what getName returns.
		eRoot.modifyPropertyValue("Name", "renamed");
		Assert.assertEquals("Error!!!", "renamed", eRoot.getName());
	}
	
	@org.junit.Test
	public void testEntityGroup() {
		EntityObject eGroup = new EntityObject("group");
		EntityObject eChild0 = new EntityObject("child0");
		EntityObject eChild1 = new EntityObject("child1");
		EntityObject eChild2 = new EntityObject("child2");
		
		eGroup.addChild(eChild0);
		eGroup.addChild(eChild2);
		
		// Adding a child that is already present is expected to leave the order unchanged.
		eGroup.addChild(eChild0);	// ignore
		eGroup.addChild(eChild0);	// ignore
		// child2 is at index 1 at this point, so child1 goes there and child2 moves to 2.
		eGroup.insertChild(eChild1, eChild2.getIndex());
		Assert.assertEquals("Index error!!!", 1, eChild1.getIndex());	// 0:child0  1:child1  2:child2	
		Assert.assertEquals("Index error!!!", 2, eChild2.getIndex());	// 0:child0  1:child1  2:child2
		eGroup.dumpChildren(false, 0);
		
		eGroup.swapChildren(1, 2);
		Assert.assertEquals("Index error!!!", 2, eChild1.getIndex());	// 0:child0  1:child2  2:child1  
		Assert.assertEquals("Index error!!!", 1, eChild2.getIndex());
		eGroup.dumpChildren(false, 0);
		
		Assert.assertEquals("Index error!!!", eChild0, eGroup.getChildByIndex(0));
		Assert.assertEquals("Index error!!!", eChild1, eGroup.getChildByName("child1"));
		Assert.assertEquals("Index error!!!", eChild2, eGroup.getChildByName("child2"));
		
		
		EntityObject eGroup_2 = new EntityObject("group_2");
		eGroup_2.addChild(eChild2);					// 0:child2
		eGroup_2.addChild(eChild0);					// 0:child2	 1:child0
		// child0 already sits at index 1; inserting it at 0 is expected to move it rather than add
		// a second entry.
		eGroup_2.insertChild(eChild0, 0);			// 0:child0	 1:child2
		
		Assert.assertEquals("Index error!!!", eChild0, eGroup_2.getChildByIndex(0));
		Assert.assertEquals("Index error!!!", eChild1, eGroup.getChildByName("child1"));
		Assert.assertEquals("Index error!!!", eChild2, eGroup_2.getChildByName("child2"));
		Assert.assertEquals("Index error!!!", eChild2, eGroup_2.getChildByIndex(1));
	
		eGroup.dumpChildren(false, 0);
		eGroup_2.dumpChildren(false, 0);
		
		// Self, null and the parent group are added to child1 with no assertion on their effect;
		// only group_2 is used by the path checked below.
		eChild1.addChild(eChild1);
		eChild1.addChild(null);
		eChild1.addChild(eGroup);
		eChild1.addChild(eGroup_2);
		Assert.assertEquals("Error!!!", eChild2, eGroup.getChildByName("child1").getChildByName("group_2").getChildByName("child2"));
		
		eGroup.dumpChildren(true, 0);
		
			
	}
}
