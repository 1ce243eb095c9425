/*
 * Writes a binary package file, deleting any existing file first, and lets callers copy whole
 * files in and wrap sections in size prefixes or an offset table. Size-prefixed blocks nest: each
 * begin pushes a DataBlockSizeWriter and each end pops the innermost one, so begins and ends must
 * pair like brackets. Only one offset-table group can be open at a time, and inside it
 * beginDataBlock and endDataBlcok fill the table entries in index order.
 */
package com.valmenix.io.helper;

import com.valmenix.util.FileUtil;

import java.io.RandomAccessFile;
import java.util.Stack;

import org.apache.log4j.Logger;

public class BinaryFilePackager extends RandomAccessFile {
	static Logger logger = Logger.getLogger(BinaryFilePackager.class);
	/**
	 * The innermost open size-prefixed block is on top, and the stack depth is the current nesting
	 * level.
	 */
	Stack<DataBlockSizeWriter> mDataBlockSizeWriterStack;
	DataBlockOffsetsWriter mDataBlockOffsetsWriter;
	public BinaryFilePackager(String filename) throws Exception{
		super(preHandle(filename), "rw");
		mDataBlockSizeWriterStack = new Stack<DataBlockSizeWriter>();
		mDataBlockOffsetsWriter = null;
	}
	//////////////////////////////////////////////////////////////
	// Utiliy function
	/////////////////////////////////////////////////////////////
	static String preHandle(String filename) {
		// The file is deleted first because "rw" mode leaves an existing file's bytes in place
		// past the new end. The name is returned unchanged for the super call.
		FileUtil.deleteFile(filename);
		return filename;
	}
	//////////////////////////////////////////////////////////////
	// Interface
	/////////////////////////////////////////////////////////////
	public void writeFile(String filename) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		try {
			// Reads the source in one call into a buffer sized to its whole length, then appends
			// those bytes at this file's current position.
			byte[] buffer = new byte[(int)raf.length()];
			int nSize = raf.read(buffer);
			write(buffer, 0, nSize);
		}
		finally {
			raf.close();
		}
	}
	public void beginDataBlockWithSize() throws Exception {
		DataBlockSizeWriter writer = new DataBlockSizeWriter(this);
		mDataBlockSizeWriterStack.push(writer);
		writer.beginDataBlock();
	}
	public void endDataBlockWithSize() throws Exception {
		DataBlockSizeWriter writer = mDataBlockSizeWriterStack.pop();
		logger.assertLog(writer != null, "mDataBlockSizeWriterStack is blank.");
		writer.endDataBlcok();
	}
	public void beginDataBlcoksWithOffsetTable(int count) throws Exception {
		// Opening a second group while one is open throws rather than replacing the writer, whose
		// table position would otherwise be lost.
		if (mDataBlockOffsetsWriter != null) {
			logger.error("mDataBlockOffsetsWriter should be null now.");
			throw new Exception("mDataBlockOffsetsWriter should be null now.");
		}
		mDataBlockOffsetsWriter = new DataBlockOffsetsWriter(this);
		mDataBlockOffsetsWriter.beginDataBlocks(count);
	}
	public void endDataBlcoksWithOffsetTable() throws Exception {
		mDataBlockOffsetsWriter.endDataBlocks();
		mDataBlockOffsetsWriter = null;
	}
	/**
	 * Valid only between beginDataBlcoksWithOffsetTable and endDataBlcoksWithOffsetTable. Entries
	 * are filled in order, and the block ID advances on each end call.
	 */
	public void beginDataBlock() throws Exception {
		mDataBlockOffsetsWriter.beginDataBlock();
	}
	public void endDataBlcok() throws Exception {
		mDataBlockOffsetsWriter.endDataBlock();
	}
}
