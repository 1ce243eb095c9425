/*
 * Reads back the binary exports of the sprite, level and define writers field by field with
 * DataInputStream. Each assertion pins one big-endian value in the order the writers produce them,
 * and a final read of -1 shows nothing trails. Other tests check that exporting holds no file
 * descriptor afterwards, that writing into a missing folder throws, and that the ActionScript code
 * writer and the packager's size-prefixed block give the expected output. Every file lives in a
 * JUnit temporary folder filled from the test resources.
 */
package com.valmenix.io.packager;

import com.valmenix.editor.level.Actor;
import com.valmenix.editor.level.LevelFile;
import com.valmenix.editor.level.define.DefineFile;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.io.editor.FileCache;
import com.valmenix.io.helper.BinaryFilePackager;
import com.valmenix.io.helper.CodeFileWriter_ActionScript;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.management.UnixOperatingSystemMXBean;

public class TestBinFileWriters {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		for (String data : new String[] {"tiles.png", "sample.xSprite2d", "sample.xDefine"})
			Files.copy(getClass().getResourceAsStream("/" + data), new File(mFolder.getRoot(), data).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	String path(String name) {
		return new File(mFolder.getRoot(), name).getPath();
	}

	@Test
	public void spriteFileIsExportedWholeWithAnimatedModuleRefs() throws Exception {
		Sprite2dBinFileWriter.writeSprite2dBinFile(FileCache.getSprite2dFile(path("sample.xSprite2d")), path("sprite.bin"));
		DataInputStream in = new DataInputStream(new FileInputStream(path("sprite.bin")));
		Assert.assertEquals(1, in.readShort());				// module images
		Assert.assertEquals("tiles.png", in.readUTF());
		Assert.assertEquals(1, in.readShort());				// pure module groups
		Assert.assertEquals(0, in.readShort());				// its module image
		Assert.assertEquals(2, in.readShort());
		// Skips 16 bytes, the eight shorts that follow the module count of 2.
		in.skipBytes(2 * 8);
		Assert.assertEquals(1, in.readShort());				// composited module groups
		Assert.assertEquals(1, in.readShort());
		Assert.assertEquals(2, in.readShort());				// parts of "pair"
		Assert.assertEquals(0, in.readShort());				// p0: pure group 0
		Assert.assertEquals(0, in.readShort());				//     module 0
		// 0x8000 does not fit a signed short, so the value read is -32768 and is masked to its
		// unsigned 16 bits before comparing.
		Assert.assertEquals(0x8000, in.readShort() & 0xFFFF);	//     flip x
		Assert.assertEquals(-8, in.readShort());
		Assert.assertEquals(4, in.readShort());
		// 2 << 12 is 8192, which still fits a positive short.
		Assert.assertEquals(2 << 12, in.readShort());		// p1: animated group 0
		Assert.assertEquals(0, in.readShort());
		in.skipBytes(2 * 3);
		Assert.assertEquals(1, in.readShort());				// animated module groups
		Assert.assertEquals(1, in.readShort());
		Assert.assertEquals(2, in.readShort());				// frames of "blink"
		in.skipBytes(2 * 6 * 2);
		Assert.assertEquals(1, in.readShort());				// tile palettes
		in.skipBytes(2 * 4 + 2 * 3);						// grid, tile 0
		Assert.assertEquals(2 << 12, in.readShort());		// tile 1 is the animation
		in.skipBytes(2 * 2);
		Assert.assertEquals(1, in.readShort());				// backgrounds
		in.skipBytes(2 * 4);
		Assert.assertEquals(1, in.readShort());				// layers
		in.skipBytes(2 * 4);
		Assert.assertEquals(3 << 12, in.readShort());		// cell (0, 0): palette 0
		Assert.assertEquals(1, in.readShort());				//              tile 1
		Assert.assertEquals(0x8000, in.readShort() & 0xFFFF);
		// An empty cell is a single -1 short, while a filled cell takes three.
		Assert.assertEquals(-1, in.readShort());				// cell (0, 1) is empty
		Assert.assertEquals(3 << 12, in.readShort());
		Assert.assertEquals(0, in.readShort());
		in.skipBytes(2);
		Assert.assertEquals(-1, in.readShort());
		// read gives -1 only at end of file, so the export must end after the last cell.
		Assert.assertEquals(-1, in.read());
		in.close();
	}

	@Test
	public void levelAndDefineFilesAreExportedWithTheirProperties() throws Exception {
		LevelFile levelFile = new LevelFile();
		DefineFile defineFile = FileCache.getDefineFile(path("sample.xDefine"));
		levelFile.setDefineFile(defineFile);
		Actor wall = levelFile.createActorFromTemplate(defineFile.getActorTemplate("Wall"));
		wall.setPosition(10, 20);
		Actor hero = levelFile.createActorFromTemplate(defineFile.getActorTemplate("Hero"));
		hero.setPosition(30, -40);

		new LevelBinFileWriter().writeToFile(levelFile, path("level.bin"));
		DataInputStream in = new DataInputStream(new FileInputStream(path("level.bin")));
		// Actor count 2, then for each actor a leading short and its x and y; the Hero's record
		// ends with its Speed.
		Assert.assertEquals(2, in.readShort());
		Assert.assertEquals(1, in.readShort());
		Assert.assertEquals(10, in.readShort());
		Assert.assertEquals(20, in.readShort());
		Assert.assertEquals(0, in.readShort());
		Assert.assertEquals(30, in.readShort());
		Assert.assertEquals(-40, in.readShort());
		Assert.assertEquals(3, in.readShort());				// Speed
		Assert.assertEquals(-1, in.read());
		in.close();

		new DefineBinFileWriter().writeToFile(defineFile, path("define.bin"));
		in = new DataInputStream(new FileInputStream(path("define.bin")));
		Assert.assertEquals(2, in.readShort());
		Assert.assertEquals(5, in.readShort());				// Hero's Lives; Wall has none
		Assert.assertEquals(-1, in.read());
		in.close();
	}

	void exportAll(Sprite2dFile sprite2dFile, LevelFile levelFile, DefineFile defineFile, BinaryFilePackager packager) throws Exception {
		Sprite2dBinFileWriter.writeSprite2dBinFile(sprite2dFile, path("sprite.bin"));
		new LevelBinFileWriter().writeToFile(levelFile, path("level.bin"));
		new DefineBinFileWriter().writeToFile(defineFile, path("define.bin"));
		packager.writeFile(path("sprite.bin"));
	}

	@Test
	public void exportsCloseTheirFilesAndFailuresReachTheCaller() throws Exception {
		Sprite2dFile sprite2dFile = FileCache.getSprite2dFile(path("sample.xSprite2d"));
		LevelFile levelFile = new LevelFile();
		DefineFile defineFile = FileCache.getDefineFile(path("sample.xDefine"));
		BinaryFilePackager packager = new BinaryFilePackager(path("pack.bin"));
		// The cast needs a JVM whose operating-system bean has getOpenFileDescriptorCount, as on
		// Unix-like systems; elsewhere it throws ClassCastException.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		exportAll(sprite2dFile, levelFile, defineFile, packager);	// loads what the exports use
		// Counted after a first export has loaded everything, so a second full export must end
		// with the same number of open descriptors; any stream it leaves open raises the count.
		long openFiles = os.getOpenFileDescriptorCount();
		exportAll(sprite2dFile, levelFile, defineFile, packager);
		Assert.assertEquals(openFiles, os.getOpenFileDescriptorCount());
		// The packager stays open across both exports and is closed only after the count is
		// compared.
		packager.close();

		// The "missing" folder is never created, so opening the output fails and each writer must
		// let the exception reach the caller.
		String missing = path("missing/out.bin");
		Assert.assertThrows(Exception.class, () -> Sprite2dBinFileWriter.writeSprite2dBinFile(sprite2dFile, missing));
		Assert.assertThrows(Exception.class, () -> new LevelBinFileWriter().writeToFile(levelFile, missing));
		Assert.assertThrows(Exception.class, () -> new DefineBinFileWriter().writeToFile(defineFile, missing));
	}

	@Test
	public void codeFileAndPackagedBlockSize() throws Exception {
		CodeFileWriter_ActionScript codeFile = new CodeFileWriter_ActionScript(path("Defines"));
		codeFile.writePackageHead(null);
		codeFile.writeClassHead("Defines");
		codeFile.writeConstIntegerVariable("kHero", 0);
		codeFile.writeClassTail("Defines");
		codeFile.writePackageTail(null);
		codeFile.close();
		// The writer adds the .as extension to the name it was given.
		String code = new String(Files.readAllBytes(new File(path("Defines.as")).toPath()), "UTF-8");
		// Expects six-space indentation and a CRLF line ending.
		Assert.assertTrue(code.contains("      public static const kHero : int = 0;\r\n"));

		BinaryFilePackager packager = new BinaryFilePackager(path("pack.bin"));
		// Between begin and end, the packaged bytes are prefixed with their size as an int.
		packager.beginDataBlockWithSize();
		packager.writeFile(path("Defines.as"));
		packager.endDataBlockWithSize();
		packager.close();
		DataInputStream in = new DataInputStream(new FileInputStream(path("pack.bin")));
		// The int read first must equal the copied file's length; code.length() counts chars,
		// which equals the byte count only while the file is all single-byte UTF-8 text.
		Assert.assertEquals(code.length(), in.readInt());
		in.close();
	}
}
