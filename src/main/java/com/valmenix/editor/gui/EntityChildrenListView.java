/*
 * Swing panel that lists an entity's children in a JList, with a toolbar for adding, inserting,
 * deleting and reordering them. Toolbar actions change the entity and then call
 * commitModifications. The view listens to the entity and refreshes the list when children are
 * renamed or the child list changes. The selection drives two optional followers: a
 * PropertyEditPanel showing the selected child, and a nested EntityChildrenListView showing that
 * child's children, so views can form a drill-down chain. Listener registration follows setEntity
 * and the view's ancestor events.
 */
package com.valmenix.editor.gui;

import com.valmenix.app.ResourceManager;
import com.valmenix.editor.EntityObject;
import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.event.EntityObjectListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class EntityChildrenListView 
	extends JPanel
	implements EntityObjectListener
		, AncestorListener
		, ListSelectionListener {
	
	static Logger logger = Logger.getLogger(EntityChildrenListView.class);
	
	EntityObject mEntity;
	/**
	 * Optional panel that receives the selected child as its data source.
	 */
	PropertyEditPanel mPropertyEditPanel;
	/**
	 * Optional next view in the chain; selecting a child here makes that child its entity.
	 */
	EntityChildrenListView mGrandChildrenView;
	JScrollPane mScrollPane;
	JPanel mRootPanel;
	JList mList;
	JToolBar	mToolbar;
	
	public EntityChildrenListView() {
		this( null, true, true, true );
	}
	
	public EntityChildrenListView( EntityObject entity ) {
		this( entity, true, true, true );
	}
	
	/**
	 * opNew adds both the New and Insert buttons, opDelete adds Delete, and opAdjustOrder adds Up
	 * and Down.
	 */
	public EntityChildrenListView( EntityObject entity
			, boolean opNew
			, boolean opDelete
			, boolean opAdjustOrder ) {
		
		// The list must exist before setEntity, which fills it; mPropertyEditPanel is still null
		// at this point.
		mList = new JList();
		mList.addListSelectionListener( this );
		
		setEntity( entity );
		
		addAncestorListener( this );
				
		mScrollPane = new JScrollPane( mList );
		
    	mToolbar = new JToolBar();
    	mToolbar.setFloatable( false );
    	mToolbar.setBorderPainted( true );
    	mToolbar.setRollover( true );

    	if ( opNew ) {
	    	mToolbar.add( new NewChildAction( ResourceManager.getIcon("add") ) );
			mToolbar.add( new InsertChildAction( ResourceManager.getIcon("insert") ) );
    	}
    	
    	if ( opDelete ) {
			mToolbar.add( new DeleteChildAction( ResourceManager.getIcon("delete") ) );
    	}
    	
    	if ( opAdjustOrder ) {
			mToolbar.add( new MoveUpChildAction( ResourceManager.getIcon("up") ) );
			mToolbar.add( new MoveDownChildAction( ResourceManager.getIcon("down") ) );
    	}
		
		setLayout( new BorderLayout() );
		add( mToolbar, BorderLayout.NORTH );
		add( mScrollPane, BorderLayout.CENTER );
	}
	
	public JList getListComponent() {
		return mList;
	}
	
	/**
	 * Ignored when there is no entity or the index lies outside 0 to childrenCount minus one.
	 */
	public void setSelectedIndex(int index) {
		if ( mEntity == null ) {
			return;
		}
		
		if ( index < 0 || index >= mEntity.getChildrenCount() ) {
			return;
		}
		
		mList.setSelectedIndex(index);
	}
	
	public void setEntity(EntityObject entity) {
		// Detaches from the old entity first. When the new entity is null, the list keeps its
		// current contents.
		if ( mEntity != null ) {
			mEntity.removeEntityObjectListener(this);
		}
		mEntity = entity;
		if ( mEntity != null ) {
			
			// An entity without children gives no selection to feed the property panel, so the
			// panel is cleared here rather than through valueChanged.
			if ( mPropertyEditPanel != null 
					&& mEntity.getChildrenCount() == 0 ) {
				mPropertyEditPanel.setDataSource(null);
			}
			mList.setListData(mEntity.getChildren());
			mEntity.addEntityObjectListener(this);
			repaint();
		}
	}
	
	public EntityObject getEntity() {
		return mEntity;
	}
	
	public void setPropertyEditPanel(PropertyEditPanel panel) {
		mPropertyEditPanel = panel;
	}
	
	public void setGrandChildrenView(EntityChildrenListView view) {
		mGrandChildrenView = view;
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// Pairs with ancestorRemoved so a view taken out of the displayed hierarchy stops
		// listening and listens again when put back.
		if ( mEntity != null ) {
			mEntity.addEntityObjectListener(this);
		}
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
		
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		if ( mEntity != null ) {
			mEntity.removeEntityObjectListener(this);
		}
		
	}

	@Override
	public void notifyEntityChanged(EntityChangedEvent event) {
		logger.assertLog(
				mEntity == event.getSource(), "Somewhere is wrong." );
		// Only child renames or child list changes matter here; property-only changes are left to
		// the property panel.
		if ( !event.isChildrenNamesModifiedEvent()
				&& !event.isChildrenListChangedEvent() )
			return;
		if ( mEntity != null ) {
			// Keeps the selection near its old row after the list shrinks. Example: row 4 selected
			// with 4 children left gives row 3. With no children, the -1 becomes 0.
			int currentSelected = mList.getMinSelectionIndex();
			if ( currentSelected >= mEntity.getChildrenCount() ) {
				currentSelected = mEntity.getChildrenCount() - 1;
			}
			if ( currentSelected < 0 ) {
				currentSelected = 0;
			}
			mList.setListData(mEntity.getChildren());
			mList.setSelectedIndex(currentSelected);
		}
		// Called directly so both followers track the refreshed selection even when the selected
		// index did not change.
		valueChanged(null);
		repaint();
		
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Reads the selection from the list, not from the event, so a call with null works too.
		// Nothing happens when no row is selected.
		int selected = mList.getSelectedIndex();
		if ( selected >= 0 ) {
			if ( mPropertyEditPanel != null ) {
				mPropertyEditPanel.setDataSource(mEntity.getChildByIndex(selected));
			}
			if ( mGrandChildrenView != null ) {
				mGrandChildrenView.setEntity(mEntity.getChildByIndex(selected));
				// The grandchildren view starts at its first child; its setSelectedIndex ignores
				// this when that child has no children.
				mGrandChildrenView.setSelectedIndex(0);
			}
		}
		
	}
	
	class NewChildAction extends AbstractAction {
		
		public NewChildAction(Icon icon) {
		    super( "New", icon );
		}
		
	    public void actionPerformed(ActionEvent evt) {
	    	if ( mEntity == null ) {
	    		return;
	    	}
	    	mEntity.addNewChild();
	    	// addNewChild appends, so the new child's index is the new count minus one.
	    	mList.setSelectedIndex( mEntity.getChildrenCount() - 1 );
	    	mEntity.commitModifications();
	    }
	}
	
	class InsertChildAction extends AbstractAction {
		
		public InsertChildAction(Icon icon) {
		    super( "Insert", icon );
		}
		
	    public void actionPerformed(ActionEvent evt) {
	    	if ( mEntity == null ) {
	    		return;
	    	}
	    	int selected = mList.getSelectedIndex();
	    	if ( selected >= 0 ) {
	    		// Passes the selected row to insertNewChild; without a selection nothing is
	    		// inserted or committed.
	    		mEntity.insertNewChild( selected );
	    		mEntity.commitModifications();
	    	}
	    }
	}
	
	class DeleteChildAction extends AbstractAction {
		
		public DeleteChildAction(Icon icon) {
		    super( "Del", icon );
		}
		
	    public void actionPerformed(ActionEvent evt) {
	    	if ( mEntity == null ) {
	    		return;
	    	}
	    	int selected = mList.getSelectedIndex();
	    	if ( selected >= 0 ) {
	    		mEntity.removeChild( selected );
	    	}
	    	// Keeps a selection after the last row is deleted. Example: three children with row 2
	    	// selected leave two, so row 1 is selected.
	    	if ( selected >= mEntity.getChildrenCount() ) {
	    		mList.setSelectedIndex( mEntity.getChildrenCount() - 1 );
	    	}
	    	mEntity.commitModifications();
	    }
	}
	
	class MoveUpChildAction extends AbstractAction {
		
		public MoveUpChildAction(Icon icon) {
		    super( "Up", icon );
		}
		
	    public void actionPerformed(ActionEvent evt) {
	    	if ( mEntity == null ) {
	    		return;
	    	}
	    	int selected = mList.getSelectedIndex();
	    	// Row 0 has nothing above it; commitModifications still runs either way.
	    	if ( selected > 0 ) {
	    		mEntity.swapChildren( selected, selected - 1 );
	    		mList.setSelectedIndex( selected - 1 );
	    	}
	    	mEntity.commitModifications();
	    }
	}
	
	class MoveDownChildAction extends AbstractAction {
		
		public MoveDownChildAction(Icon icon) {
		    super( "Down", icon );
		}
		
	    public void actionPerformed(ActionEvent evt) {
	    	if ( mEntity == null ) {
	    		return;
	    	}
	    	int selected = mList.getSelectedIndex();
	    	// The last row has nothing below it. Example: with 5 children, only rows 0 to 3 can
	    	// move down.
	    	if ( selected >= 0 && selected < mEntity.getChildrenCount() - 1 ) {
	    		mEntity.swapChildren( selected, selected + 1 );
	    		mList.setSelectedIndex( selected + 1 );
	    	}
	    	mEntity.commitModifications();
	    }
	}
	
}
