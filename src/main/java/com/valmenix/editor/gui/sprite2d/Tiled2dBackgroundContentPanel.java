package com.valmenix.editor.gui.sprite2d;

import com.valmenix.app.AppRegistry;
import com.valmenix.editor.EntityObject;
import com.valmenix.editor.gui.EntityChildrenListView;
import com.valmenix.editor.gui.PropertyEditPanel;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.editor.model.sprite2d.Tiled2dBackground;
import com.valmenix.editor.model.sprite2d.Tiled2dPalette;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class Tiled2dBackgroundContentPanel extends JPanel {

	static Logger logger = Logger.getLogger(Tiled2dBackgroundContentPanel.class);

	JSplitPane	mSplitPane_Main;
	JSplitPane	mSplitPane_View;
	JSplitPane	mSplitPane_Bottom;
	JSplitPane	mSplitPane_Side;
	
	JTabbedPane	mTabbedPanel;
	
	public Tiled2dBackgroundContentPanel(Tiled2dBackground obj) {
		
		int contentPanelWidth = (Integer)(AppRegistry.getRegistry("editor.sprite2d.contentPanel.width"));
		int contentPanelHeight = (Integer)(AppRegistry.getRegistry("editor.sprite2d.contentPanel.height"));
		
		/**
		 * TabbedPanel as Palette Groups
		 */
		mTabbedPanel = new JTabbedPane();
		{		
			Sprite2dFile.TilePaletteSet tilePaletteSet = ((Sprite2dFile)obj.getHost()).getTilePaletteSet();
			for(EntityObject resObj : tilePaletteSet.getChildren()) {
				Tiled2dPalette palette = (Tiled2dPalette)resObj;
				mTabbedPanel.add(palette.toString(), new Tiled2dPaletteView(palette));
			}
		}
		
		/**
		 * Background
		 */
		final Tiled2dBackgroundView backgroundView = new Tiled2dBackgroundView(obj);
		backgroundView.setMinimumSize(new Dimension(320,320));
		
		/**
		 * view side panel
		 */
		final EntityChildrenListView layersView = new EntityChildrenListView(obj);
		final PropertyEditPanel propertyEditPanel = new PropertyEditPanel();
		layersView.setPropertyEditPanel(propertyEditPanel);
		layersView.getListComponent().addMouseListener(backgroundView);
		layersView.getListComponent().setCellRenderer(new Tiled2dLayerListCellRenderer());

		mSplitPane_Side = new JSplitPane(JSplitPane.VERTICAL_SPLIT, propertyEditPanel, layersView);
		mSplitPane_Side.setResizeWeight(0);
		mSplitPane_Side.setDividerSize(2);
		mSplitPane_Side.setDividerLocation(contentPanelHeight/4);
		
		/**
		 * center panel
		 */
		mSplitPane_View = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mSplitPane_Side, backgroundView);
		mSplitPane_View.setResizeWeight(0);
		mSplitPane_View.setDividerSize(2);
		mSplitPane_View.setDividerLocation(contentPanelWidth/4);

		mSplitPane_Main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mSplitPane_View, mTabbedPanel);
		mSplitPane_Main.setResizeWeight(1);
		mSplitPane_Main.setDividerSize(2);
		mSplitPane_Main.setDividerLocation(contentPanelHeight*2/3);
		
		setLayout(new BorderLayout());
		add(mSplitPane_Main, BorderLayout.CENTER);
	}

}
