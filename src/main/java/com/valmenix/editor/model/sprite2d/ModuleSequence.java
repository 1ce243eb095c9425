/*
 * A module part with an added duration, kept as a Float number property inside the part's own
 * property group, on top of the offset, flip and palette data of ModulePart. Duration edits are
 * consumed here before the remaining modifications reach the part handler.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;

import java.util.ListIterator;


public class ModuleSequence extends ModulePart
{


	public ModuleSequence( Module refModule, int offsetX, int offsetY, int ctrlFlags, int paletteID, int duration ) {
		super( refModule, offsetX, offsetY, ctrlFlags, paletteID );
		createPublicProperty( GroupName_ModulePartGroup, PropertyName_Duration, "number" );
		setDuration( duration );
	}

	public ModuleSequence( Module refModule, int offsetX, int offsetY ) {
		// The shorter constructors default the duration to 1, the smallest value that setDuration
		// keeps.
		this( refModule, offsetX, offsetY, 0, 0, 1 );
	}

	public ModuleSequence( Module refModule ) {
		this( refModule, 0, 0, 0, 0, 1 );
	}

	public ModuleSequence() {
		this( null );
	}

	@Override
	public String getDefaultName() { return "Frame"; }

	protected void _handleModifyingPropertyValues( PropertyValueModificationList modifications ) {
		for ( ListIterator<PropertyValueModification> iterator = modifications.listIterator(); iterator.hasNext(); )
		{
			PropertyValueModification modification = iterator.next();
			if ( modification.mGroupName.equals( GroupName_ModulePartGroup ) ) {
				// The duration shares the part's group name, so it must be matched here, before
				// the part handler sees the same group.
				if ( modification.mPropertyName.equals( PropertyName_Duration ) ) {
					setDuration( (int) ( (float) ( (Float) modification.mNewValue ) ) );
					iterator.remove();
				}
			}
		}
		super._handleModifyingPropertyValues( modifications );
	}

	public void setDuration( int duration ) {
		// Zero and negative durations are raised to 1, so getDuration never returns less than 1.
		if ( duration <= 0 ) duration = 1;
		mDuration = duration;
		changePublicPropertyValue( GroupName_ModulePartGroup, PropertyName_Duration, new Float( mDuration ) );
	}

	public int getDuration() { return mDuration; }


	public static final String PropertyName_Duration	= "Duration";


	ModulePart mModuleInstance;

	int mDuration;

}
