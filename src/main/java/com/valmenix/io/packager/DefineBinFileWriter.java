/*
 * Serializes a define file's actor templates to a new binary file: a 16-bit template count, then
 * each template's custom properties as written by PropertyWriter, with no separators between
 * templates.
 */
package com.valmenix.io.packager;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.level.define.ActorTemplate;
import com.valmenix.editor.level.define.DefineFile;
import com.valmenix.util.FileUtil;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

public class DefineBinFileWriter {
	static Logger logger = Logger.getLogger(DefineBinFileWriter.class);

	public void writeToFile(DefineFile defineFile, String filename) throws Exception {

		RandomAccessFile raf = null;
		try {
			FileUtil.deleteFile(filename);
			raf = new RandomAccessFile(filename, "rw");
			writeDefineFile(defineFile, raf);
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

	void writeDefineFile(DefineFile defineFile, RandomAccessFile raf) throws Exception {
		// One context is shared by the property writes of all templates.
		PropertyWriterContext context = new PropertyWriterContext();
		raf.writeShort(defineFile.getActorTemplateSet().getChildrenCount());
		for (EntityObject eo : defineFile.getActorTemplateSet().getChildren()) {
			ActorTemplate template = (ActorTemplate)eo;
			PropertyWriter.writePropertyList(template.getCostomPropertyList(), raf, context);
		}
	}
}
