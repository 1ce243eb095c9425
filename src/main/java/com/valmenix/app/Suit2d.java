/*
 * Starts the editor: it configures logging, then on the Swing event thread sets the system look
 * and feel, builds the main frame, makes its close button close every open editor before exiting,
 * centers the frame and shows it.
 */
package com.valmenix.app;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * <ul>
 * Program entry point.
 * 
 */

public class Suit2d {
	static {
		// Runs before the logger field below is created, so log4j already has its basic console
		// setup.
		BasicConfigurator.configure();
	}
	
	static Logger logger = Logger.getLogger(Suit2d.class);

	public static void main(String[] args) {
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(
							UIManager.getSystemLookAndFeelClassName());
				} catch (Exception ex) {
					logger.warn("Error when setting look and feel.");
				}
				
				final Suit2dMainFrame mainFrame = new Suit2dMainFrame();
				// The window is not closed automatically; windowClosing below decides whether to
				// exit.
				mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				mainFrame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						Suit2dMainFrame mainFrame = (Suit2dMainFrame) e.getWindow();
						// Exits only when every tab was closed; a cancel in any save prompt keeps
						// the window open.
						if (mainFrame.closeAllFileEditors()) {
							mainFrame.dispose();
							System.exit(0);
						}
					}
				});
				
				mainFrame.pack();
				int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
				int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
				int mainFrameWidth = mainFrame.getSize().width;
				int mainFrameHeight = mainFrame.getSize().height;
				// Centers the packed frame; e.g. a 1920x1080 screen and an 820x700 frame give
				// location (550, 190).
				mainFrame.setLocation((screenWidth - mainFrameWidth)/2, (screenHeight - mainFrameHeight)/2);
				
				mainFrame.setVisible(true);
		
			}
		});
					

	}

}
