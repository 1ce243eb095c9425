/*
 * Keeps a one-way reference from an owning entity to a target entity, with both sides' bookkeeping
 * in step. The link sits in the owner's mRefedEntities from construction until destroy, and in the
 * target's mEntityRefers while it points there. Each change is reported back to the owner.
 */
package com.valmenix.editor;

import com.valmenix.editor.event.EntityChangedEvent;

import org.apache.log4j.Logger;

public class EntityRefLink {
	static Logger logger = Logger.getLogger(EntityRefLink.class);
	
	EntityObject mEntityRefer;
	EntityObject mRefedEntity;

	public EntityRefLink( EntityObject refer ) {
		this( refer, null );
	}

	public EntityRefLink( EntityObject refer, EntityObject refedEntity ) {
		logger.assertLog(refer != null, "refer can't be null.");
		
    	mEntityRefer = refer;
        mEntityRefer.mRefedEntities.add(this);
        setRefedEntity( refedEntity );
	}
	
	public void destroy() {
		// setRefedEntity dereferences mEntityRefer, so it must run before that field is nulled.
		setRefedEntity( null );
        mEntityRefer.mRefedEntities.remove( this );
        mEntityRefer = null;
	}

	public boolean isNull() {
		return mRefedEntity == null;
	}

	public void setRefedEntity( EntityObject entity ) {
		if ( mRefedEntity == entity ) {
			return;
		}
		
		// The owner can veto the change; on refusal the old target stays and nothing is notified.
		if ( !mEntityRefer.checkReferability( this, entity ) ) {
			return;
		}
		
		EntityObject oldRefEntity = mRefedEntity;
		
		if ( mRefedEntity != null ) {
			mRefedEntity.mEntityRefers.remove( this );
			mRefedEntity = null;
			mEntityRefer.notifyModified( EntityChangedEvent.ModType_General );
		}
		if ( entity != null ) {
			mRefedEntity = entity;
			mRefedEntity.mEntityRefers.add( this );
			mEntityRefer.notifyModified( EntityChangedEvent.ModType_General );
		}
		
		// Fires once per real change, even when a switch from one target to another sent two
		// general notifications.
		if ( oldRefEntity != mRefedEntity ) {
			mEntityRefer.notifyEntityRefLinkModified( this );
		}
	}
	
	public EntityObject getEntityRefer() {
		return mEntityRefer;
	}
	
	public EntityObject getRefedEntity() {
		return mRefedEntity;
	}

}
