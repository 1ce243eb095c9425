/*
 * Loads two sprite files through FileCache and writes each with Sprite2dBinFileWriter to a binary
 * file, all at fixed absolute paths. Nothing is asserted, so the test passes when no exception is
 * thrown, and it needs those files to exist.
 */
package com.valmenix.test;

import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.io.editor.FileCache;
import com.valmenix.io.packager.Sprite2dBinFileWriter;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.apache.log4j.Logger;

public class TestResPackager {
	static Logger logger = Logger.getLogger(TestResPackager.class);
	
	public static Test suite() {
		return new JUnit4TestAdapter( TestJavaGeneral.class );
	}
	
	public static void main(String[] args) throws Exception {
		// Runs the test directly, outside a JUnit runner.
		new TestResPackager().testResPackager();
	}
	
	@org.junit.Test
	public void testResPackager() throws Exception {
		String filename1 = "F:\\projects\\FlexApp\\res\\box.xSprite2d";
		String filename2 = "F:\\projects\\FlexApp\\res\\map1.xSprite2d";
		
		Sprite2dFile srpite2dfile1 = FileCache.getSprite2dFile(filename1);
		Sprite2dFile srpite2dfile2 = FileCache.getSprite2dFile(filename2);
		
		Sprite2dBinFileWriter.writeSprite2dBinFile(srpite2dfile1, "C:\\Users\\someuser\\Desktop\\___temp1.bin");
		Sprite2dBinFileWriter.writeSprite2dBinFile(srpite2dfile2, "C:\\Users\\someuser\\Desktop\\___temp2.bin");
		
	}
}
