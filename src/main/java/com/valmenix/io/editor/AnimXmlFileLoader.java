/*
 * Turns an XML document with an Animation root into a Sprite2dFile in four stages. First it
 * creates one image, then a group of pure modules cut from that image. Next come composited frames
 * whose parts point at those modules, and last animated actions whose sequences point at those
 * frames. Each stage resolves references by index into the group built by the stage before it, so
 * the stages must run in this order. The source filename is kept in a field so that the image path
 * can be resolved relative to it.
 */
package com.valmenix.io.editor;

import com.valmenix.editor.model.sprite2d.AnimatedModule;
import com.valmenix.editor.model.sprite2d.AnimatedModuleGroup;
import com.valmenix.editor.model.sprite2d.CompositedModule;
import com.valmenix.editor.model.sprite2d.CompositedModuleGroup;
import com.valmenix.editor.model.sprite2d.Module;
import com.valmenix.editor.model.sprite2d.ModuleGroup;
import com.valmenix.editor.model.sprite2d.ModuleImage;
import com.valmenix.editor.model.sprite2d.ModulePart;
import com.valmenix.editor.model.sprite2d.ModuleSequence;
import com.valmenix.editor.model.sprite2d.PureModule;
import com.valmenix.editor.model.sprite2d.PureModuleGroup;
import com.valmenix.editor.model.sprite2d.Sprite2dFile;
import com.valmenix.util.FileUtil;
import com.valmenix.util.XmlUtil;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnimXmlFileLoader {
    /**
     * Path of the animation file being loaded; set by loadFromXmlDocument before parsing and read
     * when resolving the image attribute.
     */
    String mAnimXmlFilename;

    /**
     * The field must be set before loadAnimXmlFile runs, because that method reads it to locate
     * the image; the host filename is recorded only after the file is filled.
     */
    public Sprite2dFile loadFromXmlDocument(Document doc, String animXmlFilename) {
        mAnimXmlFilename = animXmlFilename;

        Sprite2dFile sprite2dFile = new Sprite2dFile();
        loadAnimXmlFile(doc, sprite2dFile);
        sprite2dFile.setHostFilename(animXmlFilename);

        return sprite2dFile;
    }

    /**
     * The same path serves as the XML source and as the base for relative image paths.
     */
    public Sprite2dFile loadFromFile(String filename) {
        Document doc = XmlUtil.loadXmlFile(filename);
        return loadFromXmlDocument(doc, filename);
    }

    void loadAnimXmlFile(Document doc, Sprite2dFile sprite2dFile) {
        Element root = XmlUtil.getChildElementByName(doc, "Animation");

        ModuleImage moduleImage = sprite2dFile.createNewModuleImage();
        {
            moduleImage.setName("image");
            // The image attribute is first resolved against the animation file's location. If that
            // gives no valid image, only the bare filename part is tried against the same
            // location, so an image stored beside the XML is still found.
            moduleImage.setImageFilename(FileUtil.getFullPathFilename(root.getAttribute("image"), mAnimXmlFilename));
            if(!moduleImage.isValid()) {
                moduleImage.setImageFilename(FileUtil.getFullPathFilename(FileUtil.getFilename(root.getAttribute("image")), mAnimXmlFilename));
            }
        }

        PureModuleGroup pureModuleGroup = sprite2dFile.createNewPureModuleGroup();
        {
            pureModuleGroup.setName("Pure Modules");
            // Index 0 of the image set is the image created just above on this new file.
            pureModuleGroup.setModuleImage((ModuleImage) sprite2dFile.getModuleImageSet().getChildByIndex(0));

            Element modulesElement = XmlUtil.getChildElementByName(root, "Modules");
            int moduleIndex = 0;
            // Each Module element becomes an x, y, w, h rectangle in the image. Its position among
            // the Module elements is the module_id that frames use below.
            for (Element moduleElement : XmlUtil.getChildElementsByName(modulesElement, "Module")) {
                PureModule pureModule = pureModuleGroup.createNewModule();
                {
                    pureModule.setName("Module_" + moduleIndex++);
                    pureModule.setX(XmlUtil.parseAttributeAsInt(moduleElement, "x"));
                    pureModule.setY(XmlUtil.parseAttributeAsInt(moduleElement, "y"));
                    pureModule.setWidth(XmlUtil.parseAttributeAsInt(moduleElement, "w"));
                    pureModule.setHeight(XmlUtil.parseAttributeAsInt(moduleElement, "h"));
                }
            }
        }

        CompositedModuleGroup compositedModuleGroup = sprite2dFile.createNewCompositedModuleGroup();
        {
            compositedModuleGroup.setName("Compostied Modules");

            Element framesElement = XmlUtil.getChildElementByName(root, "Frames");
            for (Element frameElement : XmlUtil.getChildElementsByName(framesElement, "Frame")) {
                CompositedModule compositedModule = compositedModuleGroup.createNewCompositedModule();
                {
                    compositedModule.setName(frameElement.getAttribute("name"));

                    int partIndex = 0;
                    for (Element spriteElement : XmlUtil.getChildElementsByName(frameElement, "Sprite")) {
                        ModulePart modulePart = compositedModule.createNewModulePart();
                        modulePart.setName("Part_" + partIndex++);

                        int moduleId = XmlUtil.parseAttributeAsInt(spriteElement, "module_id");
                        // A negative module_id gives a part with no module. Any other value
                        // indexes the pure module group built above, in the order the Module
                        // elements appeared.
                        Module module = (moduleId < 0) ? null : (Module) ((ModuleGroup) sprite2dFile.getPureModuleGroupSet().getChildByIndex(0)).getChildByIndex(moduleId);

                        float m00 = XmlUtil.parseAttributeAsFloat(spriteElement, "m00");
                        // Only the signs of the matrix diagonal are kept, as flip flags, and any
                        // scale size is dropped. The translation terms m02 and m12 are cast to
                        // int, which truncates toward zero, so -2.7 becomes -2.
                        boolean flipX = (m00 < 0);
                        float m11 = XmlUtil.parseAttributeAsFloat(spriteElement, "m11");
                        boolean flipY = (m11 < 0);

                        int offsetX = (int)XmlUtil.parseAttributeAsFloat(spriteElement, "m02");
                        int offsetY = (int)XmlUtil.parseAttributeAsFloat(spriteElement, "m12");

                        modulePart.setModule(module);
                        modulePart.setOffsetX(offsetX);
                        modulePart.setOffsetY(offsetY);
                        modulePart.setFlipX(flipX);
                        modulePart.setFlipY(flipY);
                        modulePart.setPaletteID(0);
                        modulePart.setFlags(0);
                    }
                }
            }
        }

        AnimatedModuleGroup animatedModuleGroup = sprite2dFile.createNewAnimatedModuleGroup();
        {
            animatedModuleGroup.setName("Animated Modules");

            Element actionsElement = XmlUtil.getChildElementByName(root, "Actions");

            for (Element actionElement : XmlUtil.getChildElementsByName(actionsElement, "Action")) {
                AnimatedModule animatedModule = animatedModuleGroup.createNewAnimatedModule();
                {
                    animatedModule.setName(actionElement.getAttribute("name"));

                    Element mechModel = XmlUtil.getChildElementByName(actionElement, "MechModel");
                    // Motion values are divided by 256, so a vx of 512 means a move of 2 pixels
                    // per step.
                    float ax = XmlUtil.parseAttributeAsFloat(mechModel, "ax") / 256.0f;
                    float ay = XmlUtil.parseAttributeAsFloat(mechModel, "ay") / 256.0f;
                    float vx = XmlUtil.parseAttributeAsFloat(mechModel, "vx") / 256.0f;
                    float vy = XmlUtil.parseAttributeAsFloat(mechModel, "vy") / 256.0f;

                    float bx = 0.0f;
                    float by = 0.0f;

                    // With no velocity and no acceleration every step would sit at the same
                    // offset, so such sequences are kept as single entries.
                    boolean noMotion = (ax == 0 && ay == 0 && vx == 0 && vy == 0);

                    int sequenceIndex = 0;
                    for (Element sequenceElement : XmlUtil.getChildElementsByName(actionElement, "Sequence")) {
                        int compositedModuleId = XmlUtil.parseAttributeAsInt(sequenceElement, "id");
                        // The id indexes the composited group built above, in Frame element order.
                        Module compositedModule = (Module) ((ModuleGroup) sprite2dFile.getCompositedModuleGroupSet().getChildByIndex(0)).getChildByIndex(compositedModuleId);
                        int duration = XmlUtil.parseAttributeAsInt(sequenceElement, "duration");

                        int step_duration;
                        int step_count;

                        // A moving action with duration d > 1 is expanded into d one-tick
                        // sequences, so each tick can carry its own offset. In every other case
                        // one sequence keeps the whole duration, even a duration of 0 or below.
                        // Example: vx 1, ax 0.5 and duration 3 give x offsets 0, 1 and 2 (2.5
                        // truncated).
                        if (duration > 1 && !noMotion) {
                            step_count = duration;
                            step_duration = 1;
                        } else {
                            step_count = 1;
                            step_duration = duration;
                        }

                        // bx, by, vx and vy live outside the Sequence loop, so motion carries on
                        // from where the previous Sequence element of the same action stopped.
                        // sequenceIndex likewise keeps counting across them.
                        while (--step_count >= 0) {
                            ModuleSequence moduleSequence = animatedModule.createNewModuleSequence();
                            {
                                moduleSequence.setName("Sequence_" + sequenceIndex++);
                                moduleSequence.setModule(compositedModule);
                                moduleSequence.setOffsetX((int) bx);
                                moduleSequence.setOffsetY((int) by);
                                moduleSequence.setFlipX(false);
                                moduleSequence.setFlipY(false);
                                moduleSequence.setPaletteID(0);
                                moduleSequence.setFlags(0);
                                moduleSequence.setDuration(step_duration);
                                bx += vx;
                                by += vy;
                                vx += ax;
                                vy += ay;
                            }
                        }
                    }
                }
            }
        }
    }

    static Logger logger = Logger.getLogger(AnimXmlFileLoader.class);

}
