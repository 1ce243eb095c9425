/*
 * Scrollable form that shows one entity's public properties as label and control rows under a
 * title bar with the entity's name. setDataSource links panel and entity in both directions.
 * rebuildComponents then discards all rows and recreates them from getPublicProperties. Rows are
 * rebuilt on every resize, because column widths are fixed into preferred sizes, and on events
 * reporting public property changes. Each control comes from its Property; the panel only arranges
 * them.
 */
package com.valmenix.editor.gui;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.event.EntityChangedEvent;
import com.valmenix.editor.event.EntityObjectListener;
import com.valmenix.editor.property.Property;
import com.valmenix.editor.property.PropertyControl;
import com.valmenix.editor.property.PropertyGroupSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.log4j.Logger;

public class PropertyEditPanel extends JScrollPane 
	implements EntityObjectListener, ComponentListener, AncestorListener {
	
	static Logger logger = Logger.getLogger(PropertyEditPanel.class);
	
	EntityObject mDataSource;
	Hashtable<PropertyControl, Property> mContolPropertyLookupTable;
	JPanel mInnerPanel;
	
	public PropertyEditPanel() {
		this(null);
	}
	
	public PropertyEditPanel(EntityObject dataSource) {
		super( new JPanel() );
		
		mContolPropertyLookupTable = new Hashtable<PropertyControl, Property>();
		
		// Without horizontal scrolling, rows are sized to the viewport width in rebuildComponents.
		setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
				
		// The JPanel passed to super is fetched back from the viewport as its only child.
		JPanel panel = (JPanel)getViewport().getComponent(0);
		
		// Resizes trigger a full rebuild so column widths follow the viewport.
		addComponentListener( this );
		addAncestorListener( this );

		panel.setLayout( new BorderLayout() );
		// property rows stay at the top, the filler panel takes the remaining space
		mInnerPanel = new JPanel();
	    panel.add( mInnerPanel, BorderLayout.NORTH );
	    panel.add( new JPanel(), BorderLayout.CENTER );
	    
	    mInnerPanel.setLayout( new GridBagLayout() );
		
	    setDataSource( dataSource );
	}
	
	public void setDataSource(EntityObject dataSource) {
		// Returns early for the current source, so a redundant call does not rebuild.
		if ( mDataSource == dataSource ) {
			return;
		}
		
		// The old source is told to drop this panel before the new source is attached.
		if ( mDataSource != null ) {
			mDataSource.setPropertyEditPanel( null );
		}
		
		mDataSource = dataSource;
		
		if ( mDataSource != null ) {
			mDataSource.setPropertyEditPanel( this );
		}
		
		// rebuildComponents only invalidates; validate then lays out the new rows.
		rebuildComponents();
		validate();
	}
	
	@Override
	public void doLayout() {
		super.doLayout();
	}
	
	protected void rebuildComponents() {
		mInnerPanel.removeAll();
		mContolPropertyLookupTable.clear();
		
		if ( mDataSource != null ) {
			// Gives labels two fifths of the viewport width and controls the rest. Example: width
			// 300 gives 120 and 180. Before the first layout the width is 0, so both come out 0
			// until componentResized rebuilds.
			int viewWidth = getViewport().getWidth();
			int labelWidth = 2 * viewWidth / 5;
			int componentWidth = viewWidth - labelWidth;
			
			int rowIdx = 0;
			
			GridBagConstraints constraints;
			
			// Row 0 is the title bar, spanning both columns and showing the source's name.
			GroupTitleBar gtb = new GroupTitleBar( mDataSource.getName() );
			constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridx = 0;
			constraints.gridy = rowIdx;
			constraints.gridwidth = 2;
			constraints.ipady = 5;
			mInnerPanel.add( gtb, constraints );
			
			++rowIdx;
			
			PropertyGroupSet groupSet = mDataSource.getPublicProperties();
			// Each property in each group becomes one row: a right-aligned label in column 0 and
			// its control in column 1.
			for ( int iGroup = 0; iGroup < groupSet.getPropertyGroupsCont(); ++iGroup ) {
				for ( int iItem = 0; iItem < groupSet.getPropertiesCountInGroup( iGroup ); ++iItem ) {
					Property property = groupSet.getPropertyInGroup( iGroup, iItem );
					
					JLabel label = new JLabel( property.getLabel() + ": " );
					label.setHorizontalAlignment( JLabel.RIGHT );
					
					// Only the preferred width is forced; the label keeps its own preferred
					// height.
					Dimension labelDimention = label.getPreferredSize();
					labelDimention.setSize( labelWidth, labelDimention.getHeight() );
					label.setPreferredSize( labelDimention );
					
					constraints = new GridBagConstraints();
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.gridx = 0;
					constraints.gridy = rowIdx;
					constraints.gridwidth = 1;
					// The label cell takes the same grid height as the control beside it.
					constraints.gridheight = property.getControlComponentGridHeight();
				    
					mInnerPanel.add( label, constraints );
					
					JComponent component = property.getControlComponent();
					Dimension componentDimention = component.getPreferredSize();
					componentDimention.setSize( componentWidth, componentDimention.getHeight() );
					component.setPreferredSize( componentDimention );
					

					constraints = new GridBagConstraints();
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.gridx = 1;
					constraints.gridy = rowIdx;
					constraints.gridwidth = 1;
					constraints.gridheight = property.getControlComponentGridHeight();
				    
					mInnerPanel.add( component, constraints );
					
					++rowIdx;
				}
			}
		}
		
		invalidate();
	}
	
	class GroupTitleBar extends JLabel {
		
		public GroupTitleBar(String title) {
			super(title);
			setHorizontalAlignment(JLabel.CENTER);
		}
		
		@Override
		public void paintComponent(Graphics g) {
			// Fills a rounded rectangle inset by one pixel, then switches to a bold variant of the
			// current font before the label draws its text on top.
			g.setColor( new Color( 128, 128, 200 ) );
			g.fillRoundRect( 1, 1, getWidth() - 2, getHeight() - 2, 5, 5 );
			Font font = g.getFont();
			g.setFont( new Font( font.getName(), Font.BOLD, font.getSize() ) );
			super.paintComponent(g);
		}
	}
	

	@Override
	public void notifyEntityChanged(EntityChangedEvent event) {
		logger.assertLog(
				mDataSource == event.getSource(), "Something wrong." );
		
		// Name changes also pass this test, because EntityChangedEvent marks public properties as
		// modified whenever a name modification is registered.
		if ( !event.isPublicPropertitesModifiedEvent() )
			return;
		
		rebuildComponents();
		validate();
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
		
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Rebuilds instead of resizing the existing rows, because widths are fixed into each row's
		// preferred size at build time.
		rebuildComponents();
		validate();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		
	}

	@Override
	public void componentShown(ComponentEvent e) {
		
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		
	}

}
