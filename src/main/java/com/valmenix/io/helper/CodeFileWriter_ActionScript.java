/*
 * Emits ActionScript source: package and class blocks in braces with one indent level inside them,
 * and static constant declarations that use ActionScript type names.
 */
package com.valmenix.io.helper;

public class CodeFileWriter_ActionScript extends CodeFileWriter {
	static final int IndentsSpaces = 3;

	public CodeFileWriter_ActionScript(String filename) throws Exception {
		super(filename, "as");
	}

	@Override
	public void writePackageHead(String packageName) throws Exception {
		// A null package name yields a bare "package " line.
		writeTextLine("package " + (packageName == null ? "" : packageName));
		writeTextLine("{");
		incIndents();
	}
	@Override
	public void writePackageTail(String packageName) throws Exception {
		decIndents();
		writeTextLine("}");
	}
	@Override
	public void writeClassHead(String packageName) throws Exception {
		// The argument is written as the class name.
		writeTextLine("public class " + packageName);
		writeTextLine("{");
		incIndents();
	}
	@Override
	public void writeClassTail(String packageName) throws Exception {
		decIndents();
		writeTextLine("}");
	}
	/**
	 * Arguments are written verbatim with no quoting or escaping, so a string value must already
	 * carry its quotes. For example, name kMax, type int and value 5 give "static const kMax : int
	 * = 5;" after the caller's "public ".
	 */
	@Override
	public void writeAssignment(String varName, String varType, String varInitialValue,
		boolean bConst, boolean bStatic) throws Exception {

		// example:
		// public static const kName : Type = InitialValue;
		String strStatic = "static ";
		String strConst = "const ";
		String strVar = "var ";
		String strColon = " : ";
		String strEqual = " = ";
		String strEnd = ";";

		// static
		if (bStatic) {
			writeText(strStatic);
		}
		// const
		if (bConst) {
			writeText(strConst);
		}
		else {
			writeText(strVar);
		}
		// varName
		writeText(varName);
		// colon
		writeText(strColon);
		// varType
		writeText(varType);
		// equal
		writeText(strEqual);
		// initial value
		writeText(varInitialValue);
		// END
		writeText(strEnd);
	}

	@Override
	String getBooleanString() {
		return "Boolean";
	}
	@Override
	String getIntString() {
		return "int";
	}
	@Override
	String getFloatString() {
		return "Number";
	}
	@Override
	String getStringString() {
		return "String";
	}

}
