/*
 * Root entity of one 2D sprite document. The constructor builds seven fixed container entities and
 * attaches them as its children: module images, three kinds of module groups, tile palettes, tiled
 * backgrounds and predefined models. Each container's isValidChild limits which entity type it may
 * hold. The createNew* factories build a fresh element and add it to the matching container, so
 * callers never add to the containers directly. The file is a host object whose entity name
 * follows the host filename, and getSprite2dFileHostedIn walks up the parent chain from any
 * descendant to find the file that owns it.
 */
package com.valmenix.editor.model.sprite2d;

import com.valmenix.editor.EntityObject;
import com.valmenix.util.FileUtil;

import org.apache.log4j.Logger;

/**
 * 存储完整的2D精灵文件数据，工程文件以xSprite2d格式存储，文件名为Sprite2dFile.getName()。 2D精灵文件包括以下数据： <br>
 * -- ModuleImageSet： 模块图片集合<br>
 * -- ModuleGroupSet： 模块组集合，包括：<br>
 * -- --PureModuleGroupSet： 纯图片模块组集合<br>
 * -- --CompositedModuleGroupSet： 组合图片模块组集合<br>
 * -- --AnimatedModuleGroupSet： 动画组模块集合<br>
 * -- ModelSet： 模型集合，包括：<br>
 * -- --Sprite2dModel： 使用模块图片，模块组，动画组等构建而成的角色模型对象 <br>
 * -- TilePaletteSet： 瓦片模板集合<br>
 * -- TiledBackgroundSet： 瓦片地图集合<br>
 * 
 */
public class Sprite2dFile extends EntityObject {

    static Logger logger = Logger.getLogger(Sprite2dFile.class);

    /**
     * Display names of the container entities. Each container passes its name to the EntityObject
     * constructor and then locks its Name property, so these labels cannot be edited through the
     * property system.
     */
    public static final String EntityName_ModuleImageSet = "Module Images";
    public static final String EntityName_PureModuleGroupSet = "Pure Module Groups";
    public static final String EntityName_CompositedModuleGroupSet = "Composited Module Groups";
    public static final String EntityName_AnimatedModuleGroupSet = "Animated Module Groups";
    public static final String EntityName_ProdefinedModelSet = "Predefined Models";
    public static final String EntityName_TilePaletteSet = "Tile Palettes";
    public static final String EntityName_TiledBackgroundSet = "Tiled Backgrounds";

    // 模块图片库
    ModuleImageSet mModuleImageSet;

    /**
     * Each container is created once in the constructor and is also attached as a child of this
     * file, so the getters hand out the same objects that sit in the entity tree.
     */
    PureModuleGroupSet mPureModuleGroupSet;
    CompositedModuleGroupSet mCompositedModuleGroupSet;
    AnimatedModuleGroupSet mAnimationGroupSet;
    TilePaletteSet mTilePaletteSet;
    TiledBackgroundSet mTiledBackgroundSet;

    // 使用上述图片库和模块组库，创建出来的模型
    ModelSet mPredefinedModelSet;


    public ModuleImageSet getModuleImageSet() {
        return mModuleImageSet;
    }

    public PureModuleGroupSet getPureModuleGroupSet() {
        return mPureModuleGroupSet;
    }

    public CompositedModuleGroupSet getCompositedModuleGroupSet() {
        return mCompositedModuleGroupSet;
    }

    public AnimatedModuleGroupSet getAnimatedModuleGroupSet() {
        return mAnimationGroupSet;
    }

    public ModelSet getPredefinedModelSet() {
        return mPredefinedModelSet;
    }


    public TilePaletteSet getTilePaletteSet() {
        return mTilePaletteSet;
    }

    public TiledBackgroundSet getTiledBackgroundSet() {
        return mTiledBackgroundSet;
    }

    /**
     * Builds a ModuleImage in its default state and appends it to the module image set, then
     * returns it so the caller can fill it in. Every createNew* method below follows the same
     * build-then-addChild pattern with its own container.
     */
    public ModuleImage createNewModuleImage() {
        ModuleImage image = new ModuleImage();
        mModuleImageSet.addChild(image);
        return image;
    }

    public PureModuleGroup createNewPureModuleGroup() {
        PureModuleGroup group = new PureModuleGroup();
        mPureModuleGroupSet.addChild(group);
        return group;
    }

    public CompositedModuleGroup createNewCompositedModuleGroup() {
        CompositedModuleGroup group = new CompositedModuleGroup();
        mCompositedModuleGroupSet.addChild(group);
        return group;
    }

    public AnimatedModuleGroup createNewAnimatedModuleGroup() {
        AnimatedModuleGroup group = new AnimatedModuleGroup();
        mAnimationGroupSet.addChild(group);
        return group;
    }

    public Sprite2dModel createNewModel() {
        Sprite2dModel model = new Sprite2dModel();
        mPredefinedModelSet.addChild(model);
        return model;
    }

    public Tiled2dPalette createNewTilePalette() {
        Tiled2dPalette palette = new Tiled2dPalette();
        mTilePaletteSet.addChild(palette);
        return palette;
    }

    /**
     * New backgrounds come from the Tiled2dBackground no-argument constructor, so they start as a
     * 50 by 50 grid at the layer default cell size with one base layer already inside.
     */
    public Tiled2dBackground createNewTiledBackground() {
        Tiled2dBackground background = new Tiled2dBackground();
        mTiledBackgroundSet.addChild(background);
        return background;
    }


    /**
     * The file starts with the name "unnamed" until setHostFilename renames it. Every container is
     * created and then attached with addChild, so each factory method has a target from
     * construction on.
     */
    public Sprite2dFile() {
        super("unnamed");

        // 模块图片库
        mModuleImageSet = new ModuleImageSet();

        mPureModuleGroupSet = new PureModuleGroupSet();
        mCompositedModuleGroupSet = new CompositedModuleGroupSet();
        mAnimationGroupSet = new AnimatedModuleGroupSet();
        mTilePaletteSet = new TilePaletteSet();
        mTiledBackgroundSet = new TiledBackgroundSet();

        // 使用上述图片库和模块组库，创建出来的模型
        mPredefinedModelSet = new ModelSet();


        addChild(mModuleImageSet);
        addChild(mPureModuleGroupSet);
        addChild(mCompositedModuleGroupSet);
        addChild(mAnimationGroupSet);
        addChild(mTilePaletteSet);
        addChild(mTiledBackgroundSet);
        addChild(mPredefinedModelSet);
    }

    /**
     * These sets are inner (non-static) classes, so each one can only be created through an
     * enclosing Sprite2dFile instance. This one accepts only ModuleImage children.
     */
    public class ModuleImageSet extends EntityObject {

        protected ModuleImageSet() {
            super(EntityName_ModuleImageSet);

            // Locking the Name property keeps the container label equal to its EntityName_
            // constant. The other sets do the same.
            getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
        }

        @Override
        protected boolean isValidChild(EntityObject child) {
            return child instanceof ModuleImage;
        }
    }

    public class PureModuleGroupSet extends EntityObject {

        public PureModuleGroupSet() {
            super(EntityName_PureModuleGroupSet);

            getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
        }

        @Override
        protected boolean isValidChild(EntityObject child) {
            return child instanceof PureModuleGroup;
        }

    }

    public class CompositedModuleGroupSet extends EntityObject {

        public CompositedModuleGroupSet() {
            super(EntityName_CompositedModuleGroupSet);

            getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
        }

        @Override
        protected boolean isValidChild(EntityObject child) {
            return child instanceof CompositedModuleGroup;
        }
    }

    public class AnimatedModuleGroupSet extends EntityObject {

        public AnimatedModuleGroupSet() {
            super(EntityName_AnimatedModuleGroupSet);

            getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
        }

        @Override
        protected boolean isValidChild(EntityObject child) {
            return child instanceof AnimatedModuleGroup;
        }
    }

    public class ModelSet extends EntityObject {

        public ModelSet() {
            super(EntityName_ProdefinedModelSet);

            getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
        }

        @Override
        protected boolean isValidChild(EntityObject child) {
            return child instanceof Sprite2dModel;
        }
    }

    public class TilePaletteSet extends EntityObject {

        public TilePaletteSet() {
            super(EntityName_TilePaletteSet);

            getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
        }

        @Override
        protected boolean isValidChild(EntityObject child) {
            // Accepts any Tiled2dGrid, the shared abstract base of the tile grid classes, rather
            // than one concrete class.
            return child instanceof Tiled2dGrid;
        }
    }

    /**
     * Unlike the other sets it extends ModuleGroup, but it still admits only Tiled2dBackground
     * children.
     */
    public class TiledBackgroundSet extends ModuleGroup {

        public TiledBackgroundSet() {
            super(EntityName_TiledBackgroundSet);

            getPublicProperty(GroupName_Entity, PropertyName_Name).setEditable(false);
        }

        @Override
        protected boolean isValidChild(EntityObject child) {
            return child instanceof Tiled2dBackground;
        }
    }


    public static String getFileExtension() {
        return "xSprite2d";
    }

    @Override
    public boolean isHostObject() {
        return true;
    }

    /**
     * Stores the host filename through the base class, then renames this entity from it via
     * FileUtil.getFilenameWithoutExt, so the tree label follows the file it is saved in.
     */
    @Override
    public void setHostFilename(String filename) {
        super.setHostFilename(filename);
        setName(FileUtil.getFilenameWithoutExt(filename));
    }

    @Override
    public String getDefaultName() {
        return "Sprite";
    }

    /**
     * The walk starts at the descendant itself, so passing a Sprite2dFile returns that same
     * object. Otherwise it climbs getParent until a file is found, and returns null for a subtree
     * whose top is not a file. The null check only logs through assertLog and does not stop the
     * call; a null argument skips the loop and returns null.
     */
    public static Sprite2dFile getSprite2dFileHostedIn(EntityObject descendant) {
        logger.assertLog(descendant != null, "descendant can't be null.");

        EntityObject parent = descendant;

        while (parent != null) {
            if (parent instanceof Sprite2dFile) {
                return (Sprite2dFile) parent;
            }

            parent = parent.getParent();
        }

        return null;
    }
}
