/*
 * Keeps one static map from File to the object loaded from it, so images, sprite files, level
 * files and define files are parsed once and then reused. Each getter returns null for a blank
 * name or a missing file. A cached object is returned only if it has the requested type; otherwise
 * the file is loaded, registered and returned. Every registration also adds the file to a shared
 * ObjectCollector. Exceptions while loading are logged, and the getter then returns null without
 * registering anything.
 */
package com.valmenix.io.editor;

import com.valmenix.editor.level.LevelFile;
import com.valmenix.editor.level.define.DefineFile;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.util.FileUtil;
import com.valmenix.util.ObjectCollector;
import com.valmenix.util.XmlUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class FileCache {

    /**
     * Keys are File objects, so two spellings of a path share an entry only if FileUtil.getFile
     * maps them to equal File objects.
     */
    static Hashtable<File, Object> sLoadedFiles = new Hashtable<File, Object>();
    /**
     * Gets every file passed to registerLoadedFileAsset, including repeated registrations of the
     * same file.
     */
    static ObjectCollector<File> mFileCollector = new ObjectCollector<File>();

    static public ObjectCollector<File> getFileCollector() {
        return mFileCollector;
    }

    static public Object getLoadedFileAsset(File file) {
        return sLoadedFiles.get(file);
    }

    static public Object getLoadedFileAsset(String filename) {
        File file = FileUtil.getFile(filename);
        return sLoadedFiles.get(file);
    }

    static public void registerLoadedFileAsset(String filename, Object fileObject) {
        registerLoadedFileAsset(FileUtil.getFile(filename), fileObject);
    }

    /**
     * Replaces any earlier object for the same file. Hashtable rejects a null fileObject with a
     * NullPointerException.
     */
    static public void registerLoadedFileAsset(File file, Object fileObject) {
        sLoadedFiles.put(file, fileObject);
        mFileCollector.addObject(file);
    }

    static public BufferedImage getImage(String filename) {
        if (filename.trim().length() == 0) {
            return null;
        }

        File file = FileUtil.getFile(filename);
        if(!file.exists()) {
            return null;
        }

        Object loadedFileObject = getLoadedFileAsset(file);
        // An entry of another type for this file counts as a miss, and the new load then replaces
        // it in the map.
        BufferedImage bufferedImage = (loadedFileObject instanceof BufferedImage) ? (BufferedImage) loadedFileObject : null;

        if (bufferedImage == null) {
            try {
                // ImageIO.read returns null when no reader fits the file. Registering that null
                // throws inside the try, so the failure is logged and null is returned.
                bufferedImage = ImageIO.read(file);
                registerLoadedFileAsset(file, bufferedImage);
            } catch (Exception e) {
                logger.error("Creating BufferedImage with filename [" + filename + "] failed");
            }
        }
        return bufferedImage;
    }

    static public Sprite2dFile getSprite2dFile(String filename) {
        if (filename.trim().length() == 0) {
            return null;
        }

        File file = FileUtil.getFile(filename);

        if(!file.exists()) {
            return null;
        }

        Object loadedFileObject = sLoadedFiles.get(file);
        Sprite2dFile sprite2dFile = (loadedFileObject instanceof Sprite2dFile) ? (Sprite2dFile)loadedFileObject : null;

        if(sprite2dFile == null) {
            try {
                Document document = XmlUtil.loadXmlFile(filename);

                boolean parse_ok = true;

                // The root element picks the loader: Sprite2d, Animation or Map, and all three
                // yield a Sprite2dFile. Any other root leaves the result null and caches nothing,
                // with no log entry.
                if(XmlUtil.getChildElementByName(document, "Sprite2d") != null) {
                    Sprite2dXmlFileLoader sprite2dXmlFileLoader = new Sprite2dXmlFileLoader();
                    sprite2dFile = sprite2dXmlFileLoader.loadFromXmlDocument(document, filename);
                } else if(XmlUtil.getChildElementByName(document, "Animation") != null) {
                    AnimXmlFileLoader animXmlFileLoader = new AnimXmlFileLoader();
                    sprite2dFile = animXmlFileLoader.loadFromXmlDocument(document, filename);
                } else if(XmlUtil.getChildElementByName(document, "Map") != null) {
                    PlayfieldXmlFileLoader playfieldXmlFileLoader = new PlayfieldXmlFileLoader();
                    sprite2dFile = playfieldXmlFileLoader.loadFromXmlDocument(document, filename);

                } else {
                    parse_ok = false;
                }

                if(parse_ok) {
                    registerLoadedFileAsset(file, sprite2dFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("Create sprite2d file error: " + filename);
            }
        }
        return sprite2dFile;
    }

    static public LevelFile getLevelFile(String filename) {
        if (filename.trim().length() == 0) {
            return null;
        }

        File file = FileUtil.getFile(filename);

        if(!file.exists()) {
            return null;
        }

        Object loadedFileObject = sLoadedFiles.get(file);
        LevelFile levelFile = (loadedFileObject instanceof LevelFile) ? (LevelFile)loadedFileObject : null;

        if(levelFile == null) {
            try {
                Document document = XmlUtil.loadXmlFile(filename);
                {
                    // Any document that parses is handed to the level loader; unlike
                    // getSprite2dFile, its root element is not checked first.
                    LevelXmlFileLoader levelXmlFileLoader = new LevelXmlFileLoader();
                    levelFile = levelXmlFileLoader.loadFromXmlDocument(document, filename);
                    registerLoadedFileAsset(file, levelFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("Create level file error: " + filename);
            }
        }
        return levelFile;
    }

    static public DefineFile getDefineFile(String filename) {
        if (filename.trim().length() == 0) {
            return null;
        }

        File file = FileUtil.getFile(filename);

        if(!file.exists()) {
            return null;
        }

        Object loadedFileObject = sLoadedFiles.get(file);
        DefineFile defineFile = (loadedFileObject instanceof DefineFile) ? (DefineFile)loadedFileObject : null;

        if(defineFile == null) {
            try {
                Document document = XmlUtil.loadXmlFile(filename);
                {
                    // As in getLevelFile, the document's root is not checked before the define
                    // loader runs.
                    DefineXmlFileLoader defineXmlFileLoader = new DefineXmlFileLoader();
                    defineFile = defineXmlFileLoader.loadFromXmlDocument(document, filename);
                    registerLoadedFileAsset(file, defineFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("Create define file error: " + filename);
            }
        }
        return defineFile;
    }

    static Logger logger = Logger.getLogger(FileCache.class);
}
