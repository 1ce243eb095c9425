/*
 * Writes a block count followed by a table of begin and end file offsets, one 8-byte entry per
 * block. Each entry is filled in place as its block's data is written after the table.
 */
package com.valmenix.io.helper;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

class DataBlockOffsetsWriter {
	static Logger logger = Logger.getLogger(DataBlockOffsetsWriter.class);

	RandomAccessFile mRandomAccessFile;
	/**
	 * -1 means no group is open; beginDataBlocks sets the count and endDataBlocks resets it.
	 */
	int mDataBlocksCount;
	long mTableBeginFilePointer;
	int mCurrentBlockID;

	public DataBlockOffsetsWriter(RandomAccessFile raf) {
		mRandomAccessFile = raf;
		mDataBlocksCount = -1;
	}
	public void beginDataBlocks(int count) throws Exception {
		logger.assertLog(mDataBlocksCount < 0, "mDataBlocksCount should be less than 0 now.");
		mDataBlocksCount = count;
		mCurrentBlockID = 0;

		mRandomAccessFile.writeInt(count);
		// The table starts right after the 4-byte count. With the count at offset 0 and 3 blocks,
		// the entries occupy bytes 4 to 27 and stay zero until filled.
		mTableBeginFilePointer = mRandomAccessFile.getFilePointer();
		while (count-- > 0) {
			mRandomAccessFile.writeInt(0);
			mRandomAccessFile.writeInt(0);
		}
	}
	public void endDataBlocks() throws Exception {
		mDataBlocksCount = -1;
	}
	public void beginDataBlock(int blockID) throws Exception {
		logger.assertLog(blockID >= 0 && blockID < mDataBlocksCount, "blockID (" + blockID + ") is out of range.");
		long beginPointer = mRandomAccessFile.getFilePointer();
		// The entry for block 2 starts 16 bytes into the table. The begin offset is its first int,
		// and offsets are cut to int.
		mRandomAccessFile.seek(mTableBeginFilePointer + blockID * 8);
		mRandomAccessFile.writeInt((int)beginPointer);
		mRandomAccessFile.seek(beginPointer);
	}
	public void endDataBlock(int blockID) throws Exception {
		// assertLog only logs an out-of-range ID; the write below still happens.
		logger.assertLog(blockID >= 0 && blockID < mDataBlocksCount, "blockID (" + blockID + ") is out of range.");
		long endPointer = mRandomAccessFile.getFilePointer();
		// The end offset is the entry's second int, 4 bytes after the begin offset.
		mRandomAccessFile.seek(mTableBeginFilePointer + blockID * 8 + 4);
		mRandomAccessFile.writeInt((int)endPointer);
		mRandomAccessFile.seek(endPointer);
	}

	public void beginDataBlock() throws Exception {
		beginDataBlock(mCurrentBlockID);
	}
	public void endDataBlock() throws Exception {
		endDataBlock(mCurrentBlockID);
		// The ID advances only on end, so the no-argument calls must alternate begin and end for
		// blocks in order.
		mCurrentBlockID++;
	}
}
