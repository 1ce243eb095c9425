/*
 * Writes a 4-byte size placeholder, and after the block's data seeks back to fill in the byte
 * count of the data alone, then returns to the end.
 */
package com.valmenix.io.helper;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

class DataBlockSizeWriter {
	static Logger logger = Logger.getLogger(DataBlockSizeWriter.class);

	RandomAccessFile mRandomAccessFile;
	long mSizeValueFilePointer;
	long mDataBeginFilePointer;

	public DataBlockSizeWriter(RandomAccessFile raf) {
		mRandomAccessFile = raf;
	}
	public void beginDataBlock() throws Exception {
		mSizeValueFilePointer = mRandomAccessFile.getFilePointer();
		mRandomAccessFile.writeInt(0);
		mDataBeginFilePointer = mRandomAccessFile.getFilePointer();
	}
	public void endDataBlcok() throws Exception {
		long endPointer = mRandomAccessFile.getFilePointer();
		mRandomAccessFile.seek(mSizeValueFilePointer);
		// The size excludes the placeholder itself: a placeholder at 10 with data from 14 to 114
		// gives 100.
		mRandomAccessFile.writeInt((int)(endPointer - mDataBeginFilePointer));
		mRandomAccessFile.seek(endPointer);
	}
}
