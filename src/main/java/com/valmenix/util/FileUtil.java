/*
 * Static path helpers on java.io.File: canonicalizing names, resolving a name against a base path,
 * and building a relative path from a base directory by comparing the two paths one
 * separator-delimited component at a time. getCanonicalPathFileName and getFullPathFilename log a
 * failure and return null rather than throw. A static stack of directory strings acts as a
 * settable current directory. The one-argument getRelativePathFilename reads its top, so
 * pushCurrentDir must come first, and popCurrentDir restores the previous entry.
 */
package com.valmenix.util;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import org.apache.log4j.Logger;

public class FileUtil {
	static Logger logger = Logger.getLogger(FileUtil.class);
	/**
	 * Shared by every caller; entries are whatever strings were pushed and are not checked to be
	 * directories.
	 */
	static Stack<String> _currentDirStack = new Stack<String>();
	
	// not cached
	public static File getFile(String filename) { 
		return new File(getCanonicalPathFileName(filename));
	}
	
	public static void deleteFile(String filename) {
		// The boolean from delete is dropped, so a missing or locked file fails without notice.
		new File(filename).delete();
	}
	
	public static String getCanonicalPathFileName(String filename) {
		try {
			// The canonical form is absolute with "." and ".." segments removed, so different
			// spellings of one path compare equal as strings.
			return new File(filename).getCanonicalPath();
		} catch (Exception e) {
			logger.error("Error in getCanonicalPathFileName: filename=" + filename);
			return null;
		}
	}
	
	public static String getCurrentDir() throws IOException {
		// The empty path resolves against the process working directory; this is separate from the
		// stack read by getCurrentdir.
		return new File("").getCanonicalPath();
	}
	
	public static String getFileDir(String filename) {
		// Returns null when the name has no parent component, e.g. a bare "d.png".
		return new File(filename).getParent();
	}
	
	public static String getFullPathFilename(String filename, String relativeTo) {
		// Absolute names are returned as given, without canonicalization.
		if (new File(filename).isAbsolute()) {
			return filename;
		}
		
		String relativeTo_CanonicalPathFilename = getCanonicalPathFileName(relativeTo);
		if (!new File(relativeTo_CanonicalPathFilename).isAbsolute()) {
			logger.error("relativeTo must be absolute.");
			return null;
		}
		try {
			// A base that is an existing file stands for its directory: "img\x.png" against
			// "C:\res\map.xml" gives "C:\res\img\x.png". Any other base, even a missing one, is
			// taken as the directory itself.
			if (new File(relativeTo_CanonicalPathFilename).isFile()) {
				return new File(getFileDir(relativeTo_CanonicalPathFilename), filename).getCanonicalPath();
			}
			else {
				return new File(relativeTo_CanonicalPathFilename, filename).getCanonicalPath();
			}
		} catch (Exception e) {
			logger.error(e);
			logger.error("Error in getFullPathFilename. filename=" + filename + ", relativeTo=" + relativeTo_CanonicalPathFilename);
			return null;
		}
	}
	
	// currentDirectoryPath should be a directory, for example: c:\a\b\
	public static String getRelativePathFilename(String filename, String currentDirectoryPath) {
		// returns a path relative to currentDirectoryPath, ex: "..\..\dir\sub\"
		String filename_CanonicalPathFilename = getCanonicalPathFileName(filename);
		String currentDirectoryPath_CanonicalPathFilename = getCanonicalPathFileName(currentDirectoryPath);
		String filename_Full = getFullPathFilename(filename_CanonicalPathFilename, currentDirectoryPath_CanonicalPathFilename);
		
		// A trailing separator on each side lets the prefix loop below compare whole components.
		if (new File(currentDirectoryPath_CanonicalPathFilename).isDirectory()) {
			currentDirectoryPath_CanonicalPathFilename += File.separatorChar;
		} 
		// A name that is not an existing file, such as a directory or a missing path, is treated
		// as a directory.
		if (!new File(filename_Full).isFile()) {
			filename_Full += File.separatorChar;
		} 

		// sameIndex ends at the last separator up to which both paths agree, compared ignoring
		// case.
		int index, lastIndex, sameIndex = 0;
		// Base "C:\a\b\" and name "C:\a\c\d.png": "C:\" and "\a\" match, but "\b\" and "\c\" do
		// not, so sameIndex stops at 4.
		while ((index = currentDirectoryPath_CanonicalPathFilename.indexOf(File.separatorChar, sameIndex + 1)) > 0) {
			if (currentDirectoryPath_CanonicalPathFilename.regionMatches(true, sameIndex, filename_Full, sameIndex, index + 1 - sameIndex)) {
				sameIndex = index;
			} else {
				break;
			}
		}
		
		lastIndex = sameIndex;
		int level = 0;
		// Counts the base's separators past sameIndex, i.e. how many directories to climb; this is
		// 1 in the example above.
		while ((index = currentDirectoryPath_CanonicalPathFilename.indexOf(File.separatorChar, lastIndex + 1)) > 0) {
			lastIndex = index;
			level++;
		}

		StringBuffer sb = new StringBuffer(255);
		if ((level == 0) && (sameIndex == filename_Full.length())) {
			sb.append('.');
			sb.append(File.separatorChar);
		}
		else {
			// Emits one "..\" per level, then the name after the shared prefix, giving
			// "..\c\d.png" in the example.
			while (--level >= 0) {
				sb.append('.');
				sb.append('.');
				sb.append(File.separatorChar);
			}
			
			sb.append(filename_Full.substring(sameIndex + 1));
		}
		return sb.toString();
	}
	
	public static String getRelativePathFilename(String filename) throws Exception {
		// Uses the top of the directory stack; with an empty stack, peek throws
		// EmptyStackException.
		return getRelativePathFilename(filename, FileUtil.getCurrentdir());
	}
	
	
	public static String getFilename(String filename) {
		// for example: C:\a\b\c\d.png => d.png
		filename = getCanonicalPathFileName(filename);
		int lastSeperatorIndex = filename.lastIndexOf(File.separatorChar);
		return filename.substring(lastSeperatorIndex + 1);
	}
	
	public static String getFilenameWithoutExt(String filename) {
		filename = getCanonicalPathFileName(filename);
		int lastSeperatorIndex = filename.lastIndexOf(File.separatorChar);
		
		lastSeperatorIndex = lastSeperatorIndex + 1;
		
		int lastDotIndex = filename.lastIndexOf(".");
		// The dot must come after the name's first character, so ".cfg" keeps its whole name while
		// "a.tar.gz" gives "a.tar".
		if (lastDotIndex > lastSeperatorIndex) {
			return filename.substring(lastSeperatorIndex, lastDotIndex);
		}
		else {
			return filename.substring(lastSeperatorIndex);
		}
	}
	
	public static String getFilenameExt(String filename) {
		filename = getCanonicalPathFileName(filename);
		int lastDotIndex = filename.lastIndexOf(".");
		
		if (lastDotIndex < 0) {
			return "";
		}
		else {
			// A separator after the last dot means the dot is in a directory name, as in
			// "C:\a.b\c", so there is no extension; "x.png" gives "png".
			int lastSeperatorIndex = filename.indexOf(File.separatorChar, lastDotIndex);
			if (lastSeperatorIndex < 0) {	// if no seperator behind last dot.
				return filename.substring(lastDotIndex + 1);
			}
			else {
				return "";
			}
		}
	}
	
	public static void pushCurrentDir(String currentDir) {
		_currentDirStack.push(currentDir);
	}
	
	public static String getCurrentdir() {
		// Reads the top without removing it; popCurrentDir removes it.
		return _currentDirStack.peek();
	}
	
	public static String popCurrentDir() {
		return _currentDirStack.pop();
	}
	
	public static void clearCurrentDirStack() {
		_currentDirStack.clear();
	}
}
