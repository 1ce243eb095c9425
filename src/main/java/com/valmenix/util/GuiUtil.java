/*
 * Swing helpers for finding the enclosing Frame of a component and for showing a file chooser. The
 * chooser and the last approved path are static and shared across calls. Each dialog therefore
 * starts near the previous selection unless the caller's initial directory points elsewhere.
 */
package com.valmenix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

public class GuiUtil {
	static Logger logger = Logger.getLogger(GuiUtil.class);
	/**
	 * Absolute path of the last approved selection, including any appended extension.
	 */
	static String sLastFilename = null;
	static JFileChooser _JFileChooser = null;
	
	public static Frame getTopFrame(Component c) {
		// Checks c itself before its ancestors and yields null if no Frame is found.
		while (c != null) {
			if (c instanceof Frame) {
				return (Frame) c;
			}
			c = c.getParent();
		}
		return null;
	}
	
	public static String popupFileChooser(	Container parent, String dialogTitle, boolean isOpenDialog, String allowExtension,
																							String fileTypeDescription, String initialDir) {
		return popupFileChooser(parent, dialogTitle, isOpenDialog, (allowExtension == null) ? null : new String[] {allowExtension}, fileTypeDescription, initialDir);
	}
	
	public static String popupFileChooser(	Container parent, String dialogTitle, boolean isOpenDialog, String[] allowExtension,
																							String fileTypeDescription, String initialDir) {
		// Open dialogs reuse one chooser and keep the folder the user browsed to; each save dialog
		// gets a new chooser.
		if ((_JFileChooser == null) || (isOpenDialog == false)) {
			_JFileChooser = new JFileChooser();
		}
		if ((isOpenDialog == true) && (initialDir != null) && (initialDir.trim().length() > 0)) {
			if (sLastFilename == null) {
				_JFileChooser.setCurrentDirectory(new File(initialDir));
			}
			else {
				File d0 = new File(initialDir);
				if (d0.isDirectory() == false) {
					d0 = d0.getParentFile();
				}
				File d1 = new File(sLastFilename);
				if (d1.isDirectory() == false) {
					d1 = d1.getParentFile();
				}
				
				// Jumps to initialDir only when its directory differs from that of the last
				// selection. For example, "C:\res\a.png" with a last selection of "C:\res\b.png"
				// both give C:\res, so the chooser stays where it was.
				if ((d0 != null) && (d0.equals(d1) == false)) {
					_JFileChooser.setCurrentDirectory(new File(initialDir));
				}
			}
		}
		else {
			// Save dialogs, and open dialogs with no initialDir, start in the last selection's
			// directory.
			if (sLastFilename != null) {
				File d = new File(sLastFilename);
				if (d.isDirectory() == false) {
					d = d.getParentFile();
				}
				_JFileChooser.setCurrentDirectory(d);
			}
		}
		
		// Clears the filters left by an earlier call on the reused chooser.
		_JFileChooser.resetChoosableFileFilters();
		if ((allowExtension != null) && (allowExtension.length > 0)) {
			_JFileChooser.setFileFilter(new FileNameExtensionFilter(fileTypeDescription, allowExtension));
		}
		
		_JFileChooser.setDialogType(isOpenDialog ? JFileChooser.OPEN_DIALOG : JFileChooser.SAVE_DIALOG);
		int ret = _JFileChooser.showDialog(parent, null);
		if (ret == JFileChooser.APPROVE_OPTION) {
			String filename = _JFileChooser.getSelectedFile().getAbsolutePath();
			// With exactly one extension, ".ext" is appended when it appears nowhere in the path;
			// with several extensions, nothing is appended.
			if ((allowExtension != null) && (allowExtension.length == 1) && (filename.lastIndexOf("." + allowExtension[0]) < 0)) {
				filename = filename + "." + allowExtension[0];
			}
			sLastFilename = filename;
			return filename;
		}
		else {
			return null;
		}
	}
	
}
