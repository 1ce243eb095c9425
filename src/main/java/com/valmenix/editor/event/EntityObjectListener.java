/*
 * Callback that receives an EntityChangedEvent describing an entity's accumulated changes.
 */
package com.valmenix.editor.event;

public interface EntityObjectListener {

	public void notifyEntityChanged( EntityChangedEvent event );
}
