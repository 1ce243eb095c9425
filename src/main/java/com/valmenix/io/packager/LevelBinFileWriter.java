/*
 * Serializes a level's actors to a new binary file: a 16-bit actor count, then for each actor its
 * template index, X and Y as shorts, followed by its custom properties.
 */
package com.valmenix.io.packager;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.level.Actor;
import com.valmenix.editor.level.LevelFile;
import com.valmenix.util.FileUtil;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

public class LevelBinFileWriter {
	static Logger logger = Logger.getLogger(LevelBinFileWriter.class);

	public LevelBinFileWriter() {
	}

	public void writeToFile(LevelFile levelFile, String filename) throws Exception {

		RandomAccessFile raf = null;
		try {
			FileUtil.deleteFile(filename);
			raf = new RandomAccessFile(filename, "rw");
			writeLevelFile(levelFile, raf);
			raf.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			if (raf != null)
				raf.close();
			FileUtil.deleteFile(filename);	// a half-written file is not left behind
			throw e;
		}
	}

	void writeLevelFile(LevelFile levelFile, RandomAccessFile raf) throws Exception {
		PropertyWriterContext context = new PropertyWriterContext();
		// writeShort keeps the low 16 bits, so counts and positions outside the short range wrap.
		raf.writeShort(levelFile.getActorsCount());
		for (EntityObject eo : levelFile.getActorList()) {
			Actor actor = (Actor)eo;
			raf.writeShort(actor.getActorTemplate().getIndex());
			raf.writeShort(actor.getPosX());
			raf.writeShort(actor.getPosY());
			// The property bytes follow with no length, so a reader must know each template's
			// property types to find the next actor.
			PropertyWriter.writePropertyList(actor.getCostomPropertyList(), raf, context);
		}
	}
}
