/*
 * Entity kept in a Sprite2dFile's model set. It supplies the default name "Model" and otherwise
 * relies on EntityObject for naming and properties.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.PropertyValueModification;
import com.valmenix.editor.PropertyValueModificationList;

import java.util.ListIterator;

public class Sprite2dModel extends EntityObject {

    /**
     * Passes a null name straight to the EntityObject constructor.
     */
    public Sprite2dModel() {
        this(null);
    }

    public Sprite2dModel(String name) {
        super(name);
    }

    @Override
    public String getDefaultName() {
        return "Model";
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void _handleModifyingPropertyValues(PropertyValueModificationList modifications) {
        ListIterator iterator = modifications.listIterator();

        while (iterator.hasNext()) {
            PropertyValueModification modification = (PropertyValueModification) iterator.next();
        }
    }

    public void setAnimationGroup() {}

}
