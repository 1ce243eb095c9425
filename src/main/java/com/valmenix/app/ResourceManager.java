package com.valmenix.app;

import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * As the resources used in our program, this class will show where to find
 * their actual path. This class is not a singleton, but we just use its static
 * members.
 */

public class ResourceManager {
	
	static Logger logger = Logger.getLogger(ResourceManager.class);
	
	private ResourceManager() {
		// Not allow to create instance.
	}
	
	static Hashtable<String, ImageIcon> mIconTable = new Hashtable<String, ImageIcon>();
	static Hashtable<String, String> mFilenameTable = new Hashtable<String, String>();
	
	static {
		// Keys are the names passed to getIcon; paths are resolved from the root of the system
		// class path.
		mFilenameTable.put("save", "icons/save.gif");
		mFilenameTable.put("open", "icons/open.gif");
		mFilenameTable.put("new", "icons/new.gif");
		mFilenameTable.put("close", "icons/close.gif");
		mFilenameTable.put("add", "icons/add.png");
		mFilenameTable.put("insert", "icons/insert.png");
		mFilenameTable.put("delete", "icons/del.png");
		mFilenameTable.put("up", "icons/up.png");
		mFilenameTable.put("down", "icons/down.png");
	}
	
	public static ImageIcon getIcon(String name) {
		String filename = mFilenameTable.get(name);
		
		// assertLog only logs when the condition is false; execution continues either way.
		logger.assertLog(filename != null, "The icon with name [" + name + "] is not registered.");
		// Icons are cached by filename, so each image file is loaded only once however many
		// actions share it.
		ImageIcon icon = mIconTable.get(filename);
		if (icon == null) {
			icon = new ImageIcon(ClassLoader.getSystemResource(filename));
			mIconTable.put(filename, icon);
		}
		logger.assertLog(icon != null, "The icon with filename [" + filename + "] is not created.");
		
		return icon;
	}
	
}
