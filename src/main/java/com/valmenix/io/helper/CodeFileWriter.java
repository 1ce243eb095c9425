/*
 * Base for writers that emit source text into a freshly created file. It handles file naming,
 * indentation and line output, while subclasses supply the language syntax. Indentation is kept as
 * a count of spaces that incIndents and decIndents move by a step size, and indented text picks it
 * up when written. Each const-variable helper writes the indent and "public ", delegates the
 * declaration to the subclass's writeAssignment with const and static both set and the subclass's
 * type name, then ends the line with CRLF.
 */
package com.valmenix.io.helper;

import com.valmenix.util.FileUtil;

import java.io.RandomAccessFile;

public abstract class CodeFileWriter extends RandomAccessFile {

	/**
	 * Spaces added or removed per indent level; the constructor sets 3.
	 */
	int mIndents;
	/**
	 * Current indentation in spaces. It is never negative, because setCurrentIndents clamps it.
	 */
	int mTotalIndentSpaces;

	public CodeFileWriter(String filename, String extName) throws Exception {
		super(preHandle(filename, extName), "rw");
		mIndents = 3;
		mTotalIndentSpaces = 0;
	}
	//////////////////////////////////////////////////////////////
	// Utiliy function
	/////////////////////////////////////////////////////////////
	static String preHandle(String filename, String extName) {
		// The extension is appended only when the name's current extension differs from it. The
		// file is then deleted because "rw" mode does not truncate an existing file.
		if (!FileUtil.getFilenameExt(filename).equals(extName)) {
			filename += "." + extName;
		}
		FileUtil.deleteFile(filename);
		return filename;
	}
	//////////////////////////////////////////////////////////////
	// getter 
	/////////////////////////////////////////////////////////////
	public void setIndents(int indents) {
		mIndents = indents;
	}
	public int getIndents() {
		return mIndents;
	}
	public void setCurrentIndents(int indents) {
		// Negative values clamp to zero, so extra decIndents calls stop at no indentation:
		// starting from 3 with step 3, two calls give 0 and then 0 again.
		if (indents < 0) {
			indents = 0;
		}
		mTotalIndentSpaces = indents;
	}
	public int getCurrentIndents() {
		return mTotalIndentSpaces;
	}
	//////////////////////////////////////////////////////////////
	// Interface - Write Text
	/////////////////////////////////////////////////////////////
	public void incIndents() {
		setCurrentIndents(mTotalIndentSpaces + mIndents);
	}
	public void decIndents() {
		setCurrentIndents(mTotalIndentSpaces - mIndents);
	}
	public void writeIndentSpaces() throws Exception {
		for (int i = 0; i < mTotalIndentSpaces; i++) {
			writeByte(' ');
		}
	}
	public void writeTextLine(String text) throws Exception {
		writeTextLine(text, true);
	}
	public void writeTextLine(String text, boolean indentSpaces) throws Exception {
		writeText(text, indentSpaces);
		writeNewLine();
	}
	/**
	 * Plain writeText defaults to no indentation, while writeTextLine defaults to indenting. A
	 * line built from several pieces therefore indents only where asked.
	 */
	public void writeText(String text) throws Exception {
		writeText(text, false);
	}
	public void writeText(String text, boolean indentSpaces) throws Exception {
		if (indentSpaces) {
			writeIndentSpaces();
		}
		// writeBytes keeps only the low byte of each char, so the text goes out as single-byte
		// characters.
		writeBytes(text);
	}
	public void writeNewLine() throws Exception {
		writeNewLines(1);
	}
	/**
	 * A zero or negative count writes nothing, and each line ends with CRLF.
	 */
	public void writeNewLines(int count) throws Exception {
		while (--count >= 0) {
			writeBytes("\r\n");
		}
	}
	//////////////////////////////////////////////////////////////
	// Interface - Write Code
	/////////////////////////////////////////////////////////////
	public abstract void writeAssignment(
		String varName, String varType, String varInitialValue, boolean bConst, boolean bStatic) throws Exception;
	
	abstract String getBooleanString();
	abstract String getIntString();
	abstract String getFloatString();
	abstract String getStringString();

	public abstract void writePackageHead(String packageName) throws Exception;
	public abstract void writePackageTail(String packageName) throws Exception;
	public abstract void writeClassHead(String packageName) throws Exception;
	public abstract void writeClassTail(String packageName) throws Exception;

	public void writeConstBooleanVariable(String varName, boolean varValue) throws Exception {
		writeIndentSpaces();
		writeText("public ");
		writeAssignment(varName, getBooleanString(), (varValue ? "true" : "false"), true, true);
		writeBytes("\r\n");
	}
	public void writeConstIntegerVariable(String varName, int varValue) throws Exception {
		writeConstIntegerVariable(varName, "" + varValue);
	}
	public void writeConstIntegerVariable(String varName, String varValue) throws Exception {
		writeIndentSpaces();
		writeText("public ");
		writeAssignment(varName, getIntString(), varValue, true, true);
		writeBytes("\r\n");
	}
	public void writeConstHexIntegerVariable(String varName, int varValue) throws Exception {
		// toHexString gives lowercase two's-complement digits: 255 gives "0xff" and -1 gives
		// "0xffffffff".
		String hexStr = "0x" + Integer.toHexString(varValue);
		writeConstIntegerVariable(varName, hexStr);
	}
	public void writeConstFloatVariable(String varName, float varValue) throws Exception {
		writeIndentSpaces();
		writeText("public ");
		writeAssignment(varName, getFloatString(), "" + varValue, true, true);
		writeBytes("\r\n");
	}
	public void writeConstStringVariable(String varName, String varValue) throws Exception {
		writeIndentSpaces();
		writeText("public ");
		writeAssignment(varName, getStringString(), varValue, true, true);
		writeBytes("\r\n");
	}
}
