/*
 * Collects the kinds of change an entity undergoes into one bit set, so listeners can be told once
 * about several modifications. Each ModType constant is a bit position. registerModification sets
 * bits and reports duplicates, reset clears them, and the is...Event queries each test bits. The
 * event also keeps its source entity, which listeners compare against the entity they watch.
 */
package com.valmenix.editor.event;

import com.valmenix.editor.EntityObject;

public class EntityChangedEvent {
	
	public static final int ModType_General = 0;
	public static final int ModType_PublicPropertyValuesModified = 1;
	public static final int ModType_PublicPropertyItemsChanged = 2;
	public static final int ModType_Removed = 9;
	public static final int ModType_Appended = 10;
	public static final int ModType_IndexModified = 11;
	public static final int ModType_NameModified = 12;
	
	public static final int ModType_ChildrenRemoved = 16;
	public static final int ModType_ChildrenAppended = 17;
	public static final int ModType_ChildrenIndexesModified = 18;
	public static final int ModType_ChildrenNamesModified = 19;
	
	public static final int ModSource_Child = 0;
	public static final int ModSource_Parent = 1;
	public static final int ModSource_Refer = 2;
	public static final int ModSource_Refed = 3;
	
	/**
	 * Bit n is set once ModType n is registered; the highest type, 19, fits in an int.
	 */
	int mAccumulatedModEvents;
	EntityObject mEventSource;
	
	public EntityChangedEvent(EntityObject source) {
		mEventSource = source;
		reset();
	}
	
	public EntityObject getSource() {
		return mEventSource;
	}
	
	public void reset() {
		mAccumulatedModEvents = 0;
	}
	
	/**
	 * True after any registration until reset is called.
	 */
	public boolean hasEventsToFire() {
		return mAccumulatedModEvents != 0;
	}
	
	/**
	 * Returns false when the type's bit is already set, so callers can skip duplicate work.
	 * Example: from zero, registering ModType_NameModified (12) sets bits 12, 0 and 1, giving
	 * 4099. A later registerModification(ModType_PublicPropertyValuesModified) then returns false.
	 */
	public boolean registerModification(int modType) {
		if ( ( mAccumulatedModEvents & ( 1 << modType ) ) != 0 ) {		// have registered the same modification.
			return false;
		}
		
		mAccumulatedModEvents |= 1 << modType;
        // Every registration also marks the general type, so registering ModType_General after any
        // other type returns false.
        mAccumulatedModEvents |= 1 << ModType_General;

        switch ( modType ) {
        	case ModType_NameModified:
        		// the name is shown with the public properties, so they count as modified too
        		mAccumulatedModEvents |= 1 << ModType_PublicPropertyValuesModified;
        		break;
    	}

        return true;
	}

	public boolean isRemovedEvent() {
        return ( mAccumulatedModEvents & ( 1 << ModType_Removed ) ) != 0;
    }

	public boolean isAppendedEvent() {
        return ( mAccumulatedModEvents & ( 1 << ModType_Appended ) ) != 0;
    }
	
	public boolean isIndexModifiedEvent() {
        return ( mAccumulatedModEvents & ( 1 << ModType_IndexModified ) ) != 0;
    }

	public boolean isNameModifiedEvent() {
        return ( mAccumulatedModEvents & ( 1 << ModType_NameModified ) ) != 0;
    }
	
	public boolean isChildrenNamesModifiedEvent() {
        return ( mAccumulatedModEvents & ( 1 << ModType_ChildrenNamesModified ) ) != 0;
    }
	
	public boolean isChildrenIndexesModifiedEvent() {
        return ( mAccumulatedModEvents & ( 1 << ModType_ChildrenIndexesModified ) ) != 0;
    }
	
	public boolean isChildrenRemovedEvent() {
        return ( mAccumulatedModEvents & ( 1 << ModType_ChildrenRemoved ) ) != 0;
    }
	
	public boolean isChildrenAppendedEvent() {
        return ( mAccumulatedModEvents & ( 1 << ModType_ChildrenAppended ) ) != 0;
    }
	
	/**
	 * Covers removals, appends and reorders of children; child renames are tested separately.
	 */
	public boolean isChildrenListChangedEvent() {
        return isChildrenRemovedEvent()
        	|   isChildrenAppendedEvent()
        	|   isChildrenIndexesModifiedEvent();
    }
	
	public boolean isPublicPropertitesModifiedEvent() {
        return ( mAccumulatedModEvents & ( 1 << ModType_PublicPropertyValuesModified ) ) != 0;
    }
}
