/*
 * Declares an empty public class with no fields or methods.
 */
package com.valmenix.io.helper;

public class CodeFileWriter_Cpp {
}
