package com.valmenix.io.packager;

import com.valmenix.editor.EntityObject;
import com.valmenix.editor.level.define.ActorTemplate;
import com.valmenix.editor.level.define.DefineFile;
import com.valmenix.util.FileUtil;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

public class DefineBinFileWriter {
	static Logger logger = Logger.getLogger(DefineBinFileWriter.class);

	public void writeToFile(DefineFile defineFile, String filename) {

		try {
			FileUtil.deleteFile(filename);
			RandomAccessFile raf = new RandomAccessFile(filename, "rw");
			writeDefineFile(defineFile, raf);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	void writeDefineFile(DefineFile defineFile, RandomAccessFile raf) throws Exception {
		PropertyWriterContext context = new PropertyWriterContext();
		raf.writeShort(defineFile.getActorTemplateSet().getChildrenCount());
		for (EntityObject eo : defineFile.getActorTemplateSet().getChildren()) {
			ActorTemplate template = (ActorTemplate)eo;
			PropertyWriter.writePropertyList(template.getCostomPropertyList(), raf, context);
		}
	}
}
