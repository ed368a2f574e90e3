/*
 * Builds a folder-based asset registry on top of a libGDX AssetManager, with custom loaders
 * registered for the project's own asset types. Each public load method lists the files of one
 * kind under a folder, records an alias for each file, groups the aliases under the folder, and
 * queues the files on the manager. The load methods only queue work. The caller drives the manager
 * returned by getAssetManager and then marks the folder with setLoaded2. getResource turns an
 * alias back into a loaded asset, and falls back to a blocking load when the alias is unknown or
 * not yet loaded. unload and dispose release assets through the same alias and folder maps.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.font.FontAsset;
import com.fenvabex.common.font.FontParams;
import com.fenvabex.common.font.FreeListener;
import com.fenvabex.common.loader.AtlasLoader;
import com.fenvabex.common.loader.BindingLoader;
import com.fenvabex.common.loader.ConfiguredLoader;
import com.fenvabex.common.loader.SpineAtlasLoader;
import com.fenvabex.common.loader.SpineSkeletonLoader;
import com.fenvabex.common.loader.loaderTypes.ActionAsset;
import com.fenvabex.common.loader.loaderTypes.AnimationAsset;
import com.fenvabex.common.loader.loaderTypes.AtlasAsset;
import com.fenvabex.common.loader.loaderTypes.BindingAsset;
import com.fenvabex.common.loader.loaderTypes.FreeSkeletonPool;
import com.fenvabex.common.loader.loaderTypes.SpineAsset;
import com.fenvabex.common.loader.loaderTypes.SpineAssetAlt;
import com.fenvabex.common.loader.loaderTypes.TextureAsset;
import com.fenvabex.common.loader.loaderTypes.UiAsset;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every load method shares one guard: a folder already in loadingPaths or loadedPaths is skipped.
 * The guard is keyed by the folder string alone, not by asset type, so loading the same folder
 * string as two different kinds queues only the first.
 */
public class ResourceLoader implements Disposable {
    /**
     * Created in the constructor and replaced by each call to initAssetManager. Every asset in
     * this class is queued on and fetched from this one manager.
     */
    protected AssetManager assetManager;

    /**
     * Maps a folder to the aliases registered while loading it. unloadInternal reads it to find
     * what to release for that folder.
     */
    protected Map<String, Set<String>> pathAssets = new HashMap<String, Set<String>>();

    /**
     * Maps an alias to the file name the AssetManager knows the asset by. getResource and
     * unloadInternal go through this map, and createResource adds to it.
     */
    protected Map<String, String> assetNameByKey = new HashMap<String, String>();

    /**
     * A folder goes into loadingPaths when a load method first accepts it, and moves to
     * loadedPaths only through setLoaded2. Either set blocks later load calls for that folder, and
     * unloadInternal clears both.
     */
    protected Set<String> loadedPaths = new HashSet<String>();
    protected Set<String> loadingPaths = new HashSet<String>();

    /**
     * These suffixes are public and mutable statics. They drive both the directory filters and the
     * file names built in createResource, so changing one affects every later call.
     */
    public static String batSuffix = ".bat";
    public static String pngSuffix = ".png";

    public static String atlasSuffix = ".atlas";
    public static String jsonSuffix = ".json";
    public static String mp3Suffix = ".mp3";
    public static String fntSuffix = ".fnt";
    public static String particleSuffix = ".p";
    public static String xmlSuffix = ".xml";
    public static String propertiesSuffix = ".properties";

    /**
     * Combined with atlasSuffix and PARTICLE_DIR, this gives the shared atlas path handed to the
     * binding loader for particles.
     */
    public static String particleFolder = "particle";
    /**
     * Passed unchanged as textureName or texturePath in every AtlasLoader, BindingLoader and
     * SpineSkeletonLoader parameter object built below.
     */
    public static String digits = "0123456789" + "101112";

    /**
     * Sets up the manager at once, so the load methods can be called right after construction.
     */
    public ResourceLoader() {
        this.initAssetManager();
    }

    /**
     * Binds each project asset class to its loader. A later assetManager.load with one of these
     * classes is routed to the matching loader, and every loader resolves paths as internal files.
     * A repeated call builds a fresh manager; it does not change the old one.
     */
    public void initAssetManager() {
        assetManager = new AssetManager();
        assetManager.setLoader(com.fenvabex.common.loader.loaderTypes.TextureAsset.class, new com.fenvabex.common.loader.TextureLoader2(new InternalFileHandleResolver()));
        assetManager.setLoader(com.fenvabex.common.loader.loaderTypes.AtlasAsset.class, new com.fenvabex.common.loader.AtlasLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(com.fenvabex.common.loader.loaderTypes.BindingAsset.class, new com.fenvabex.common.loader.BindingLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(com.fenvabex.common.loader.loaderTypes.SpineAsset.class, new com.fenvabex.common.loader.SpineAtlasLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(com.fenvabex.common.loader.loaderTypes.SpineAssetAlt.class, new com.fenvabex.common.loader.SpineSkeletonLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(com.fenvabex.common.loader.loaderTypes.ActionAsset.class, new com.fenvabex.common.loader.ActionLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(com.fenvabex.common.loader.loaderTypes.AnimationAsset.class, new com.fenvabex.common.loader.AnimationLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(com.fenvabex.common.loader.loaderTypes.UiAsset.class, new com.fenvabex.common.loader.UiLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(com.fenvabex.common.loader.loaderTypes.FreeSkeletonPool.class, new com.fenvabex.common.loader.FreeSkeletonPoolLoader(new InternalFileHandleResolver()));
        // FontAsset goes to ConfiguredLoader, which receives the ConfiguredLoaderParameters built
        // in loadFreeFonts2.
        assetManager.setLoader(com.fenvabex.common.font.FontAsset.class, new com.fenvabex.common.loader.ConfiguredLoader(new InternalFileHandleResolver()));
    }

    /**
     * 获取目录.
     */
    protected FileHandle getFileHandle(String folder) {
        // All directory listings and bundle handles in this class resolve through this one method,
        // so subclasses can redirect where folders are read from.
        return FileUtils.resolveFile(folder);
    }

    /**
     * Strips the childFolder prefix by length, then drops everything from the last dot. For
     * example, "images/ui.atlas" with childFolder "images/" gives "ui.atlas" and then "ui".
     * fileName must be at least as long as childFolder and must contain a dot, or substring
     * throws.
     */
    protected String relativeBaseName(String fileName, String childFolder) {
        String baseName = fileName.substring(childFolder.length());
        baseName = baseName.substring(0, baseName.lastIndexOf("."));
        return baseName;
    }

    /**
     * Despite the parameter names, callers pass the folder as fileName and the listed file name as
     * suffix. The key is the folder with the base directory's length cut off, plus the file name
     * without its extension. For example, folder "music/" with MUSIC_DIR "music/" and file
     * "theme.mp3" gives "" + "theme" = "theme".
     */
    protected String buildKey(String fileName, String childFolder, String suffix) {
        return fileName.substring(childFolder.length()) + suffix.substring(0, suffix.lastIndexOf("."));
    }

    /**
     * Plain string concatenation with no separator added, so callers supply any slash themselves.
     */
    protected String concatPath(String folder, String childFolder) {
        return folder + childFolder;
    }

    /**
     * Returns the internal PARTICLE_DIR handle whatever folder is passed. Particle images are
     * therefore looked up in that one directory.
     */
    protected FileHandle getImagesDir(String folder) {
        return Gdx.files.internal(GameConstants.PARTICLE_DIR);
    }

    /**
     * Chooses between one atlas per folder and one texture per png, based on
     * GameConstants.soundOnByDefault.
     */
    public void loadTextures2(String folder) {
        if (GameConstants.soundOnByDefault) {
            this.loadTextureAtlases(folder);
        } else {
            this.loadTexturesFromFolder(folder);
        }
    }

    private void loadTexturesFromFolder(String folder) {
        Gdx.app.log("gamekit-core", "loadTextures() - path=" + folder);
        // The else branch only logs, so a repeat call for a folder that is loading or loaded
        // neither lists nor queues anything.
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            // list(suffix) returns only the direct children of the folder that end in ".png";
            // subfolders are not searched.
            FileHandle[] assetList = this.getFileHandle(folder).list(pngSuffix);
            if (assetList != null && assetList.length > 0) {
                // A single linear-filter parameter object is shared by every texture queued from
                // this folder.
                TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
                params.minFilter = Texture.TextureFilter.Linear;
                params.magFilter = Texture.TextureFilter.Linear;
                for (int index = 0; index < assetList.length; index++) {
                    // A slash is appended before the IMAGE_DIR prefix is cut. For example, folder
                    // "images/ui" with IMAGE_DIR "images/" and file "button.png" gives alias
                    // "ui/button", while the asset name becomes "images/ui/button.png".
                    String alias = this.buildKey(folder + "/", GameConstants.IMAGE_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder + "/", assetList[index].name());
                    assetNameByKey.put(alias, assetName);

                    // The folder's alias set is created the first time an alias is added, so a
                    // folder with no matching files never gets an entry in pathAssets.
                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);

                    // The check skips files already loaded, for example through another folder
                    // string, so they are not queued again. The alias is still recorded above, so
                    // getResource can find them.
                    if (!assetManager.isLoaded(assetName, Texture.class)) {
                        assetManager.load(assetName, Texture.class, params);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading,path=" + folder);
        }
    }

    private void loadTextureAtlases(String folder) {
        // The atlas path is derived from the folder name itself, with IMAGE_DIR as the prefix
        // stripped to form the alias.
        this.loadTextureAtlasEx2(folder, GameConstants.IMAGE_DIR);
    }

    private void loadTextureAtlasEx2(String folder, String directory) {
        Gdx.app.log("gamekit-core", "loadTextureAtlasEx() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            // The atlas sits next to the folder rather than inside it. For example, folder
            // "images/ui" gives the file "images/ui.atlas" and the alias "ui".
            String fileName = this.concatPath(folder, atlasSuffix);
            String alias = this.relativeBaseName(fileName, directory);
            assetNameByKey.put(alias, fileName);
            Set<String> keys = pathAssets.get(folder);
            if (keys == null) {
                keys = new HashSet<String>();
                pathAssets.put(folder, keys);
            }
            keys.add(alias);
            // The atlas is queued as AtlasAsset, so it goes through the project's AtlasLoader
            // registered in initAssetManager, not through libGDX's TextureAtlas loader.
            AtlasLoader.AtlasLoaderParameters params = new AtlasLoader.AtlasLoaderParameters();
            params.textureName = ResourceLoader.digits;
            if (!assetManager.isLoaded(fileName, AtlasAsset.class)) {
                assetManager.load(fileName, AtlasAsset.class, params);
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Queues every .mp3 directly under the folder as streaming Music. The alias is relative to
     * MUSIC_DIR, so folder must begin with that prefix, or at least be as long as it, for buildKey
     * to work.
     */
    public void loadMusics2(String folder) {
        Gdx.app.log("gamekit-core", "loadMusics() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(mp3Suffix);
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    // Unlike textures, no slash is appended here, so folder is expected to end
                    // with its own separator for concatPath to yield a valid path.
                    String alias = this.buildKey(folder, GameConstants.MUSIC_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder, assetList[index].name());
                    assetNameByKey.put(alias, assetName);
                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);
                    if (!assetManager.isLoaded(assetName, Music.class)) {
                        assetManager.load(assetName, Music.class);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouces is loading, path=" + folder);
        }
    }

    /**
     * Sounds are also filtered by .mp3, so the folder passed decides whether a file becomes a
     * Sound or a Music.
     */
    public void loadSounds2(String folder) {
        Gdx.app.log("gamekit-core", "loadSounds() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(mp3Suffix);
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    // Aliases are cut relative to SOUND_DIR. A sound and a music file with the
                    // same relative name would overwrite each other's entry in assetNameByKey.
                    String alias = this.buildKey(folder, GameConstants.SOUND_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder, assetList[index].name());
                    assetNameByKey.put(alias, assetName);
                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);
                    if (!assetManager.isLoaded(assetName, Sound.class)) {
                        assetManager.load(assetName, Sound.class);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Queues each .fnt file as a BitmapFont. The default libGDX loader then loads the page images
     * that the .fnt references.
     */
    public void loadFonts2(String folder) {
        Gdx.app.log("gamekit-core", "loadFonts() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(fntSuffix);
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    // Aliases are relative to FONT_DIR, the same prefix createResource uses to
                    // rebuild a path from a font alias.
                    String alias = this.buildKey(folder, GameConstants.FONT_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder, assetList[index].name());
                    assetNameByKey.put(alias, assetName);
                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);
                    if (!assetManager.isLoaded(assetName, BitmapFont.class)) {
                        assetManager.load(assetName, BitmapFont.class);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * 粒子.
     * </br>
     * Ex=即粒子绑定图集(纹理集).
     */
    public void loadParticleEffects(String folder) {
        // GameConstants.musicOnByDefault selects between particles bound to a shared atlas and
        // plain ParticleEffects that read images from a directory.
        if (GameConstants.musicOnByDefault) {
            this.loadParticlesEx2(folder);
        } else {
            this.loadParticles2(folder);
        }
    }

    public void loadSpineDatas(String folder) {
        // GameConstants.vibrationOn selects which Spine asset class, and so which registered
        // loader, handles the folder's .json files.
        if (GameConstants.vibrationOn) {
            this.innerLoadSpineExDatas2(folder);
        } else {
            this.innerLoadSpineDatas2(folder);
        }
    }

    /**
     * Queues each .json skeleton as SpineAssetAlt. Each skeleton is paired with an atlas of the
     * same base name.
     */
    private void innerLoadSpineExDatas2(String folder) {
        Gdx.app.log("gamekit-core", "innerLoadSpineExDatas() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(jsonSuffix);
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    // As with textures, a slash is appended before SPINE_DIR is cut off, so folder
                    // is given without a trailing separator.
                    String alias = this.buildKey(folder + "/", GameConstants.SPINE_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder + "/", assetList[index].name());
                    assetNameByKey.put(alias, assetName);
                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);
                    com.fenvabex.common.loader.SpineSkeletonLoader.SpineSkeletonLoaderParameters params = new com.fenvabex.common.loader.SpineSkeletonLoader.SpineSkeletonLoaderParameters();
                    params.texturePath = ResourceLoader.digits;
                    params.skeletonPath = assetName;
                    // replace swaps every ".json" in the path for ".atlas". For example,
                    // "spine/hero.json" becomes "spine/hero.atlas", so each skeleton needs a
                    // matching atlas beside it.
                    params.atlasPath = assetName.replace(jsonSuffix, atlasSuffix);
                    if (!assetManager.isLoaded(assetName, SpineAssetAlt.class)) {
                        assetManager.load(assetName, SpineAssetAlt.class, params);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Same listing and aliasing as the SpineAssetAlt path, but queued as SpineAsset through
     * SpineAtlasLoader, whose parameters carry no texturePath.
     */
    private void innerLoadSpineDatas2(String folder) {
        Gdx.app.log("gamekit-core", "innerLoadSpineDatas() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(jsonSuffix);
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    String alias = this.buildKey(folder + "/", GameConstants.SPINE_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder + "/", assetList[index].name());
                    assetNameByKey.put(alias, assetName);
                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);
                    com.fenvabex.common.loader.SpineAtlasLoader.SpineAtlasLoaderParameters params = new com.fenvabex.common.loader.SpineAtlasLoader.SpineAtlasLoaderParameters();
                    params.skeletonPath = assetName;
                    params.atlasPath = assetName.replace(jsonSuffix, atlasSuffix);
                    if (!assetManager.isLoaded(assetName, SpineAsset.class)) {
                        assetManager.load(assetName, SpineAsset.class, params);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Queues each .p file as a BindingAsset. All effects in the folder share a single parameter
     * object that points to one common atlas.
     */
    private void loadParticlesEx2(String folder) {
        Gdx.app.log("gamekit-core", "loadParticlesEx() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(particleSuffix);
            BindingLoader.BindingLoaderParameters params = new BindingLoader.BindingLoaderParameters();
            // For example, a PARTICLE_DIR of "particle/" would give the atlas path
            // "particle/particle.atlas". The path does not depend on the folder being loaded.
            params.atlasPath = this.concatPath(GameConstants.PARTICLE_DIR, particleFolder + atlasSuffix);
            params.texturePath = ResourceLoader.digits;

            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    // Aliases are cut relative to PARTICLE_DIR, matching the path createResource
                    // rebuilds for BindingAsset and ParticleEffect.
                    String alias = this.buildKey(folder, GameConstants.PARTICLE_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder, assetList[index].name());
                    assetNameByKey.put(alias, assetName);

                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);

                    if (!assetManager.isLoaded(assetName, BindingAsset.class)) {
                        assetManager.load(assetName, BindingAsset.class, params);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Loads .p files as standard libGDX ParticleEffects. The emitters' image files are resolved
     * from imagesDir, not from an atlas.
     */
    private void loadParticles2(String folder) {
        Gdx.app.log("gamekit-core", "loadParticles() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(particleSuffix);
            ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
            // getImagesDir ignores its argument, so every effect reads its images from
            // PARTICLE_DIR even when folder points elsewhere.
            params.imagesDir = this.getImagesDir(folder);
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    String alias = this.buildKey(folder, GameConstants.PARTICLE_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder, assetList[index].name());
                    assetNameByKey.put(alias, assetName);

                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);
                    if (!assetManager.isLoaded(assetName, ParticleEffect.class)) {
                        assetManager.load(assetName, ParticleEffect.class, params);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Queues each .xml file as an ActionAsset. Actions, animations and UIs all use the .xml
     * suffix, so only the folder and method chosen tell them apart.
     */
    public void loadActions2(String folder) {
        Gdx.app.log("gamekit-core", "loadActions() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(xmlSuffix);
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    String alias = this.buildKey(folder, GameConstants.ACTION_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder, assetList[index].name());
                    assetNameByKey.put(alias, assetName);
                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);
                    if (!assetManager.isLoaded(assetName, ActionAsset.class)) {
                        assetManager.load(assetName, ActionAsset.class);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Same scheme as loadActions2, with aliases relative to ANIMATION_DIR and files queued as
     * AnimationAsset.
     */
    public void loadAnimations2(String folder) {
        Gdx.app.log("gamekit-core", "loadAnimations() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(xmlSuffix);
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    String alias = this.buildKey(folder, GameConstants.ANIMATION_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder, assetList[index].name());
                    assetNameByKey.put(alias, assetName);
                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);
                    if (!assetManager.isLoaded(assetName, AnimationAsset.class)) {
                        assetManager.load(assetName, AnimationAsset.class);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Same scheme again, with aliases relative to UI_DIR and files queued as UiAsset.
     */
    public void loadUIs2(String folder) {
        Gdx.app.log("gamekit-core", "loadUIs() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle[] assetList = this.getFileHandle(folder).list(xmlSuffix);
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    String alias = this.buildKey(folder, GameConstants.UI_DIR, assetList[index].name());
                    String assetName = this.concatPath(folder, assetList[index].name());
                    assetNameByKey.put(alias, assetName);
                    Set<String> keys = pathAssets.get(folder);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        pathAssets.put(folder, keys);
                    }
                    keys.add(alias);
                    if (!assetManager.isLoaded(assetName, UiAsset.class)) {
                        assetManager.load(assetName, UiAsset.class);
                    }
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Treats the folder string itself as one asset: it serves as the alias, the asset name and the
     * only member of its pathAssets entry.
     */
    public void loadFreeSkeletonPools2(String folder) {
        Gdx.app.log("gamekit-core", "loadFreeSkeletonPools() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            String assetName = folder;
            String alias = folder;
            assetNameByKey.put(alias, assetName);
            Set<String> keys = pathAssets.get(folder);
            if (keys == null) {
                keys = new HashSet<String>();
                pathAssets.put(folder, keys);
            }
            keys.add(alias);
            if (!assetManager.isLoaded(assetName, FreeSkeletonPool.class)) {
                Gdx.app.log("gamekit-core", "loadFreeSkeletonPools()");
                // Null parameters leave FreeSkeletonPoolLoader to work out its inputs from the
                // path alone.
                assetManager.load(assetName, FreeSkeletonPool.class, null);
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * Queues one I18NBundle per base properties file. Both the alias and the asset name are
     * extension-less, which is the form I18NBundleLoader expects, and it then picks the locale
     * variant itself.
     */
    public void loadI18nBundles2(String folder, Locale locale, String encoding) {
        Gdx.app.log("gamekit-core", "loadI18nBundles() - path=" + folder);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            // The filter rejects names whose base contains an underscore. For example,
            // "strings.properties" is kept while "strings_de.properties" is dropped, leaving
            // locale variants for the bundle loader to resolve.
            FileHandle[] assetList = this.getFileHandle(folder).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(propertiesSuffix) && !FileNameUtils.removeExtension(name).contains("_");
                }
            });
            for (FileHandle tempHandle : assetList) {
                // The alias is the bare base name, for example "strings", so bundles from
                // different folders with the same name share one entry in assetNameByKey.
                String fileName = FileNameUtils.getFileNameWithoutExtension(tempHandle.file());
                String alias = fileName;
                String assetName = this.concatPath(folder, fileName);
                assetNameByKey.put(alias, assetName);
                Set<String> keys = pathAssets.get(folder);
                if (keys == null) {
                    keys = new HashSet<String>();
                    pathAssets.put(folder, keys);
                }
                keys.add(alias);
                if (!assetManager.isLoaded(assetName, I18NBundle.class)) {
                    Gdx.app.log("gamekit-core", "loadI18nBundles() - filePath=" + assetName);
                    // Picks the constructor that matches the non-null arguments. An encoding given
                    // without a locale is ignored, and with neither set the loader's defaults
                    // apply.
                    I18NBundleLoader.I18NBundleParameter params = null;
                    if (locale != null && encoding != null) {
                        params = new I18NBundleLoader.I18NBundleParameter(locale, encoding);
                    } else if (locale != null) {
                        params = new I18NBundleLoader.I18NBundleParameter(locale);
                    } else {
                        params = new I18NBundleLoader.I18NBundleParameter();
                    }
                    assetManager.load(assetName, I18NBundle.class, params);
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * 按配置文件加载字体, 并按语言调整文字与大小.
     */
    public void loadFreeFonts2(String folder, String language, FreeListener freeLoadListener) {
        // Here folder names one config file, not a directory. FontConfigParser turns it into a
        // GameConfig whose level ids name the fonts. The per-id entries then supply color, size
        // and text, and language selects a per-language override.
        Gdx.app.log("gamekit-core", "loadFreeFonts() - path=" + folder + ",language=" + language);
        if (!(loadedPaths.contains(folder) || loadingPaths.contains(folder))) {
            loadingPaths.add(folder);
            FileHandle handle = this.getFileHandle(folder);
            FontConfigParser fontParser = new FontConfigParser();
            com.fenvabex.common.config.GameConfig configuration = fontParser.parseFile(handle);
            List<String> animationIds = configuration.getLevelIds();
            Map<String, com.fenvabex.common.config.GameConfig.Animation2> animations = configuration.getAnimations();
            Map<String, com.fenvabex.common.config.GameConfig.Frame> frames = configuration.getFrames();
            Map<String, com.fenvabex.common.config.GameConfig.Skin> skins = configuration.getSkins();

            // Each id serves as both alias and asset name. The id is expected to have an entry in
            // animations, because its fields are read without a null check.
            for (String animationId : animationIds) {
                String assetName = animationId;
                String alias = animationId;
                assetNameByKey.put(alias, assetName);
                Set<String> keys = pathAssets.get(folder);
                if (keys == null) {
                    keys = new HashSet<String>();
                    pathAssets.put(folder, keys);
                }
                keys.add(alias);
                com.fenvabex.common.config.GameConfig.Animation2 animation = animations.get(animationId);
                FontParams fontParams = new FontParams();
                // The frame count of the animation entry is used as the base font size before any
                // language scaling.
                int word = animation.getFrameCount();
                // A non-blank path string is parsed as the font color.
                if (NumberFormatUtils.isNotBlank(animation.getPath())) {
                    fontParams.setColor(UiUtils.parseColor(animation.getPath()));
                }
                // The loop flag is passed through as the font's enabled flag.
                fontParams.setEnabled(animation.isLoop());
                // When flipX is set, the font has a per-language override looked up by language.
                // Text comes from the frame's region only when flipY is also set, while the size
                // is scaled by the frame's duration either way.
                if (animation.isFlipX()) {
                    com.fenvabex.common.config.GameConfig.Frame frame = frames.get(language);
                    if (animation.isFlipY() && frame != null) {
                        if (NumberFormatUtils.isNotBlank(frame.getRegion())) {
                            fontParams.setText(frame.getRegion());
                        }
                    }
                    // The product is truncated toward zero. For example, a frame count of 25 with
                    // duration 1.5 gives 37.5, which becomes a size of 37; a duration of exactly 1
                    // leaves the size unchanged.
                    if (frame != null && frame.getDuration() != 1f) {
                        word = (int) (word * frame.getDuration());
                    }
                } else {
                    // Without a per-language override, non-blank event text from the animation
                    // entry is used as the font text.
                    if (NumberFormatUtils.isNotBlank(animation.getEvent())) {
                        fontParams.setText(animation.getEvent());
                    }
                }
                fontParams.setSize(word);

                // ConfiguredLoader receives the listener and the font settings through the generic
                // first and second slots of the parameter object.
                ConfiguredLoader.ConfiguredLoaderParameters params = new ConfiguredLoader.ConfiguredLoaderParameters();
                params.first = freeLoadListener;
                params.second = fontParams;
                com.fenvabex.common.config.GameConfig.Skin skin = skins.get(animationId);
                // The extra characters to include come from the skin entry with the same id,
                // resolved against the current global locale rather than the language argument.
                String appendText = this.buildAppendText(GoodLogic.localization.getLocale(), skin);
                if (NumberFormatUtils.isNotBlank(appendText)) {
                    params.name = appendText;
                    Gdx.app.log("gamekit-core", "loadFreeFonts() - font=" + animationId + ",appendText=" + appendText);
                }

                if (!assetManager.isLoaded(assetName, FontAsset.class)) {
                    assetManager.load(assetName, FontAsset.class, params);
                }
            }
        } else {
            Gdx.app.log("gamekit-core", "resouce is loading, path=" + folder);
        }
    }

    /**
     * 收集字体需额外包含的字符(去重), 未配置时使用可打印的ASCII字符.
     */
    private String buildAppendText(Locale locale, com.fenvabex.common.config.GameConfig.Skin skin) {
        // Collects the characters a generated font must contain. Skin texturePath holds
        // comma-separated string keys, each of which may be "bundle/key"; the messages they
        // resolve to are joined, and repeated characters are then removed.
        StringBuffer buffer = new StringBuffer();
        // With no skin or a blank key list, the font falls back to printable ASCII from "!" to
        // "~"; the space character is not part of that list.
        if (skin == null || !NumberFormatUtils.isNotBlank(skin.getTexturePath())) {
            buffer.append(this.asciiChars());
        } else {
            String texturePath = skin.getTexturePath();
            String[] keys;
            if (NumberFormatUtils.isNotBlank(texturePath)) {
                if (texturePath.contains(",")) {
                    keys = texturePath.split(",");
                } else {
                    keys = new String[]{texturePath};
                }
            } else {
                keys = null;
            }
            // A value made only of commas, such as ",", splits into an empty array. The method
            // then returns null, and the caller leaves params.name unset.
            if (keys == null || keys.length == 0) {
                return null;
            }
            // The bundles are rebuilt from disk for every font, because the map is not cached
            // between calls.
            Map<String, I18NBundle> bundles = this.createBundles(locale);
            for (String key : keys) {
                try {
                    String bundleName = GameConstants.STRINGS_FILE;
                    // The split happens at the first slash. For example, "menu/title" reads key
                    // "title" from bundle "menu", while "title" alone reads from
                    // GameConstants.STRINGS_FILE.
                    if (key.contains("/")) {
                        int lastIndex = key.indexOf("/");
                        bundleName = key.substring(0, lastIndex);
                        key = key.substring(lastIndex + 1);
                    }
                    I18NBundle bundle = bundles.get(bundleName);
                    if (bundle != null) {
                        // I18NBundle.get throws for a missing key. The catch below logs the error
                        // and moves on, so one bad key does not stop the remaining keys.
                        String message = bundle.get(key);
                        if (message != null) {
                            buffer.append(message);
                        }
                    }
                } catch (Exception ex) {
                    System.err.println("key is error, key=" + key);
                    ex.printStackTrace();
                }
            }
        }
        // Keeps the first occurrence of each char in its original order. For example, "hello" +
        // "world" gives "helowrd".
        StringBuffer tempBuffer = new StringBuffer();
        Set<String> containKeys = new HashSet<String>();
        char[] chars = buffer.toString().toCharArray();
        for (char entry1 : chars) {
            if (containKeys.add(entry1 + "")) {
                tempBuffer.append(entry1 + "");
            }
        }
        return tempBuffer.toString();
    }

    /**
     * Loads every base bundle in VALUES_DIR for the given locale and keys it by file name without
     * extension. A bundle that fails to load is logged and left out of the map, so lookups for it
     * yield null.
     */
    protected Map<String, I18NBundle> createBundles(Locale locale) {
        Map<String, I18NBundle> bundles = new HashMap<String, I18NBundle>();
        FileHandle[] assetList = this.getFileHandle(GameConstants.VALUES_DIR).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(propertiesSuffix) && !FileNameUtils.removeExtension(name).contains("_");
            }
        });

        for (FileHandle tempHandle : assetList) {
            String fileName = FileNameUtils.getFileNameWithoutExtension(tempHandle.file());

            // VALUES_DIR is joined directly to the base name, so it must end with a separator.
            // createBundle expects this extension-less base handle and finds the locale file
            // itself.
            FileHandle handle = this.getFileHandle(GameConstants.VALUES_DIR + fileName);
            try {
                I18NBundle bundle = I18NBundle.createBundle(handle, locale);
                bundles.put(fileName, bundle);
            } catch (Exception ex) {
                Gdx.app.error("gamekit-core", "getBundle() - getBundles, locale=" + locale);
                ex.printStackTrace();
            }
        }

        return bundles;
    }

    /**
     * Always passes true, so the folder's aliases, its pathAssets entry and its load flags are all
     * dropped, and the folder can be loaded again.
     */
    public void unload(String folder) {
        this.unloadInternal(folder, true);
    }

    /**
     * Unloads each asset recorded for the folder that the manager still reports as loaded. Aliases
     * are removed only for assets that were loaded, so entries for assets still queued remain in
     * assetNameByKey.
     */
    private void unloadInternal(String folder, boolean reload) {
        Set<String> assets = pathAssets.get(folder);
        if (assets != null && assets.size() > 0) {
            for (String alias : assets) {
                String fileName = assetNameByKey.get(alias);
                if (fileName != null) {
                    // AssetManager keeps reference counts, so unloading a file that is still a
                    // dependency of another asset lowers its count instead of freeing it.
                    if (assetManager.isLoaded(fileName)) {
                        if (reload) {
                            assetNameByKey.remove(alias);
                        }
                        assetManager.unload(fileName);
                        Gdx.app.log("gamekit-core", fileName + " unloaded.");
                    }
                }
            }
        }
        // Clearing both flag sets lets a later load call for this folder list and queue its files
        // again.
        if (reload) {
            pathAssets.remove(folder);
            loadedPaths.remove(folder);
            loadingPaths.remove(folder);
        }
    }

    /**
     * Callers invoke this once the manager has finished the folder's queued files. Until then the
     * folder stays in loadingPaths, and repeat load calls are ignored either way.
     */
    public void setLoaded2(String folder) {
        Gdx.app.log("gamekit-core", "setLoaded() - path=" + folder);
        loadedPaths.add(folder);
        loadingPaths.remove(folder);
    }

    /**
     * Exposed so callers can drive asynchronous loading with update or finishLoading.
     */
    public AssetManager getAssetManager() {
        return assetManager;
    }

    /**
     * Resolves an alias through assetNameByKey and returns the asset if the manager has it loaded.
     * Otherwise, including for an unknown alias, it loads synchronously through createResource,
     * which can return null for unsupported types.
     */
    public <T> T getResource(String name, Class<T> type) {
        Object resource;
        String fileName = assetNameByKey.get(name);
        // The empty-string check skips the manager lookup for a blank mapping and sends the call
        // to createResource.
        if (fileName != null && !"".equals(fileName) && assetManager.isLoaded(fileName)) {
            resource = assetManager.get(fileName, type);
        } else {
            resource = null;
        }
        return resource != null ? (T) resource : this.createResource(name, type);
    }

    /**
     * Builds the file path from the type's base directory, the alias and the suffix, records the
     * mapping, queues the file, and blocks until it is loaded. The class being passed has to match
     * one of the listed types.
     */
    private <T> T createResource(String name, Class<T> type) {
        Gdx.app.log("gamekit-core", "ResourceLoader.createResource() - name=" + name + ",type=" + type);
        String fileName;
        // TextureAsset and TextureAtlas are not handled here and yield null, so those types come
        // only from prior folder loads.
        if (type == TextureAsset.class) {
            Gdx.app.log("gamekit-core", "ResourceLoader.createResource() - name=" + name + "," + "type=" + type + ", 不可能出现这种情况啊!");
            return null;
        } else if (type == Texture.class) {
            // For example, alias "ui/button" becomes IMAGE_DIR + "ui/button.png", which matches
            // the asset name loadTexturesFromFolder would have produced for the same alias.
            fileName = GameConstants.IMAGE_DIR + name + ResourceLoader.pngSuffix;
            assetNameByKey.put(name, fileName);
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.minFilter = Texture.TextureFilter.Linear;
            params.magFilter = Texture.TextureFilter.Linear;
            assetManager.load(fileName, Texture.class, params);
            // finishLoading blocks until every queued asset is loaded, not just this one, so any
            // pending folder loads complete here too.
            assetManager.finishLoading();
            return (T) assetManager.get(fileName, Texture.class);
        } else if (type == AtlasAsset.class) {
            // The atlas is loaded with the same parameter value that loadTextureAtlasEx2 uses, so
            // it goes through the same AtlasLoader path.
            fileName = GameConstants.IMAGE_DIR + name + ResourceLoader.atlasSuffix;
            assetNameByKey.put(name, fileName);
            AtlasLoader.AtlasLoaderParameters params = new AtlasLoader.AtlasLoaderParameters();
            params.textureName = ResourceLoader.digits;
            assetManager.load(fileName, AtlasAsset.class, params);
            assetManager.finishLoading();
            return (T) assetManager.get(fileName, AtlasAsset.class);
        } else if (type == TextureAtlas.class) {
            Gdx.app.log("gamekit-core", "ResourceLoader.createResource() - name=" + name + "," + "type=" + type + ", 不可能出现这种情况啊!");
            return null;
        } else if (type == Music.class) {
            // Music and Sound share the .mp3 suffix but are looked up under different base
            // directories.
            fileName = GameConstants.MUSIC_DIR + name + ResourceLoader.mp3Suffix;
            assetNameByKey.put(name, fileName);
            assetManager.load(fileName, Music.class);
            assetManager.finishLoading();
            return (T) assetManager.get(fileName, Music.class);
        } else if (type == Sound.class) {
            fileName = GameConstants.SOUND_DIR + name + ResourceLoader.mp3Suffix;
            assetNameByKey.put(name, fileName);
            assetManager.load(fileName, Sound.class);
            assetManager.finishLoading();
            return (T) assetManager.get(fileName, Sound.class);
        } else if (type == BitmapFont.class) {
            fileName = GameConstants.FONT_DIR + name + ResourceLoader.fntSuffix;
            assetNameByKey.put(name, fileName);
            assetManager.load(fileName, BitmapFont.class);
            assetManager.finishLoading();
            return (T) assetManager.get(fileName, BitmapFont.class);
        } else if (type == ParticleEffect.class) {
            // Directory-based images are used for particles here, as in loadParticles2, regardless
            // of the flag that selects between the two forms in loadParticleEffects.
            fileName = GameConstants.PARTICLE_DIR + name + ResourceLoader.particleSuffix;
            assetNameByKey.put(name, fileName);
            ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
            params.imagesDir = this.getImagesDir(GameConstants.PARTICLE_DIR);
            assetManager.load(fileName, ParticleEffect.class, params);
            assetManager.finishLoading();
            return (T) assetManager.get(fileName, ParticleEffect.class);
        } else if (type == BindingAsset.class) {
            // Builds the same shared particle atlas path as loadParticlesEx2, written here as a
            // direct concatenation.
            fileName = GameConstants.PARTICLE_DIR + name + ResourceLoader.particleSuffix;
            assetNameByKey.put(name, fileName);
            BindingLoader.BindingLoaderParameters params = new BindingLoader.BindingLoaderParameters();
            params.atlasPath = GameConstants.PARTICLE_DIR + particleFolder + ResourceLoader.atlasSuffix;
            params.texturePath = ResourceLoader.digits;
            assetManager.load(fileName, BindingAsset.class, params);
            assetManager.finishLoading();
            return (T) assetManager.get(fileName, BindingAsset.class);
        } else if (type == SpineAsset.class) {
            // The skeleton path and its derived atlas path follow the same .json to .atlas rule as
            // the folder loaders.
            fileName = GameConstants.SPINE_DIR + name + ResourceLoader.jsonSuffix;
            assetNameByKey.put(name, fileName);
            SpineAtlasLoader.SpineAtlasLoaderParameters params = new SpineAtlasLoader.SpineAtlasLoaderParameters();
            params.skeletonPath = fileName;
            params.atlasPath = fileName.replace(ResourceLoader.jsonSuffix, ResourceLoader.atlasSuffix);
            assetManager.load(fileName, SpineAsset.class, params);
            assetManager.finishLoading();
            return (T) assetManager.get(fileName, SpineAsset.class);
        } else if (type == SpineAssetAlt.class) {
            fileName = GameConstants.SPINE_DIR + name + ResourceLoader.jsonSuffix;
            assetNameByKey.put(name, fileName);
            SpineSkeletonLoader.SpineSkeletonLoaderParameters params = new SpineSkeletonLoader.SpineSkeletonLoaderParameters();
            params.texturePath = ResourceLoader.digits;
            params.skeletonPath = fileName;
            params.atlasPath = fileName.replace(ResourceLoader.jsonSuffix, ResourceLoader.atlasSuffix);
            assetManager.load(fileName, SpineAssetAlt.class, params);
            assetManager.finishLoading();
            return (T) assetManager.get(fileName, SpineAssetAlt.class);
        }
        // Any other class, including ActionAsset, AnimationAsset, UiAsset, FontAsset and
        // I18NBundle, is not rebuilt on demand and returns null.
        return null;
    }

    /**
     * Disposing the manager releases every asset it holds. The maps and sets are then cleared so
     * no alias points at a freed asset.
     */
    @Override
    public void dispose() {
        Gdx.app.log("gamekit-core", "ResouceLoader.dispose()");
        assetManager.dispose();
        assetNameByKey.clear();
        pathAssets.clear();
        loadedPaths.clear();
        loadingPaths.clear();
    }

    /**
     * Printable ASCII characters from "!" to "~", used when a font has no configured text keys.
     */
    private String asciiChars() {
        return "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
    }
}
