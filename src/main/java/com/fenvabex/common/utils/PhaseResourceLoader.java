/*
 * Groups resource definitions from an XML file and loads or unloads them one group at a time
 * through GoodLogic.resourceLoader. The singleton parses resourceFileName on the first
 * getInstance. For each group element it stores the child definitions: type, path, an unload flag
 * and every attribute as a string map. loadGroup hands each resource to a type-specific loader
 * method, and updateLoading advances the shared AssetManager. unloadGroup and unloadGroupExcept
 * release the paths again. dispose drops the singleton and its parsed groups, so the next
 * getInstance parses the file again.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.font.FreeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhaseResourceLoader implements Disposable {
    
    /**
     * Maps each group name to its resources in document order; a repeated group name replaces the
     * earlier list.
     */
    private Map<String, List<ResourceDefine>> resourcesByGroup;
    private static PhaseResourceLoader instance = null;
    /**
     * Read as an internal file on the first getInstance; changing it later has no effect until
     * dispose.
     */
    public static String resourceFileName = "resources.xml";

    private PhaseResourceLoader() {
        resourcesByGroup = new HashMap<String, List<ResourceDefine>>();
    }

    public static PhaseResourceLoader getInstance() {
        // Creation and parsing run under the class lock, so concurrent first calls parse the file
        // only once.
        synchronized (PhaseResourceLoader.class) {
            if (instance == null) {
                instance = new PhaseResourceLoader();
                instance.load();
            }
            return instance;
        }
    }

    /**
     * Returns null for an unknown group; the methods below treat null and empty lists alike.
     */
    public List<ResourceDefine> getResources(String group) {
        return resourcesByGroup.get(group);
    }

    private void load() {
        String xmlContent = FileUtils.readInternalString(resourceFileName);
        XmlReader xmlReader = new XmlReader();
        Element xmlRoot = xmlReader.parse(xmlContent);
        int childCount = xmlRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Element groupElement = xmlRoot.getChild(i);
            // Each child of the root is a group, and its name attribute is read without a
            // fallback.
            String groupName = groupElement.getAttribute("name");
            List<ResourceDefine> resourceList = parseDefines(groupElement);
            resourcesByGroup.put(groupName, resourceList);
        }
    }

    private List<ResourceDefine> parseDefines(Element groupElement) {
        List<ResourceDefine> resources = new ArrayList<ResourceDefine>();
        int resourceCount = groupElement.getChildCount();

        for (int i = 0; i < resourceCount; i++) {
            Element resourceElement = groupElement.getChild(i);
            // type and path are read without a fallback. unload defaults to true when absent, and
            // any value other than "true", compared ignoring case, means false.
            String type = resourceElement.getAttribute("type");
            String unload = resourceElement.getAttribute("unload", null);
            String path = resourceElement.getAttribute("path");

            ResourceDefine resource = new ResourceDefine();
            resource.setType(parseResourceType(type));
            resource.setUnload(unload != null ? Boolean.parseBoolean(unload) : true);
            resource.setPath(path);

            // Copies every attribute, type, path and unload included, so extra keys such as
            // encoding can be read later with getProp.
            ObjectMap<String, String> attrs = resourceElement.getAttributes();
            Map<String, String> propMap = new HashMap<String, String>();
            Iterator<String> it = attrs.keys().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = attrs.get(key);
                propMap.put(key, value);
            }
            resource.setProps(propMap);
            resources.add(resource);
        }

        return resources;
    }

    /**
     * Matching is exact and case-sensitive; an unrecognised type gives null.
     */
    private ResourceType parseResourceType(String type) {
        switch (type) {
            case "Texture":
                return ResourceType.Texture;
            case "Sound":
                return ResourceType.Sound;
            case "Music":
                return ResourceType.Music;
            case "BitmapFont":
                return ResourceType.BitmapFont;
            case "FreeBitmapFont":
                return ResourceType.FreeBitmapFont;
            case "ParticleEffect":
                return ResourceType.ParticleEffect;
            case "Spine":
                return ResourceType.Spine;
            case "Action":
                return ResourceType.Action;
            case "Animation":
                return ResourceType.Animation;
            case "UI":
                return ResourceType.UI;
            case "FreeSkeletonPool":
                return ResourceType.FreeSkeletonPool;
            case "I18N":
                return ResourceType.I18N;
            default:
                return null;
        }
    }
    /**
     * Returns true once the AssetManager has finished everything queued, so it is called
     * repeatedly, for example once per frame, after loadGroup.
     */
    public boolean updateLoading() {
        AssetManager assetManager = GoodLogic.resourceLoader.getAssetManager();
        return assetManager.update();
    }

    /**
     * Unloads every path in the group whatever its unload flag says; an unknown or empty group
     * does nothing.
     */
    public void unloadGroup(String groupName) {
        List<ResourceDefine> resources = getResources(groupName);
        if (resources != null && resources.size() > 0) {
            for (ResourceDefine resource : resources) {
                GoodLogic.resourceLoader.unload(resource.path);
            }
        }
    }

    @Override
    public void dispose() {
        // Only drops references; assets that are already loaded are not unloaded here.
        instance = null;
        resourcesByGroup = null;
    }

    /**
     * Returns false for an unknown or empty group, and true once every resource has been passed to
     * its loader.
     */
    public boolean loadGroup(String groupName) {
        List<ResourceDefine> resources = getResources(groupName);
        if (resources != null && resources.size() > 0) {
            for (ResourceDefine resource : resources) {
                loadResource(resource);
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps resources whose unload flag is false and any whose path also appears in excludeGroup.
     * Example: group A holds x (unload true), y (unload false) and z, and group B holds z; only x
     * is unloaded.
     */
    public void unloadGroupExcept(String groupToUnload, String excludeGroup) {
        List<ResourceDefine> resourcesToUnload = getResources(groupToUnload);
        List<ResourceDefine> resourcesToExclude = getResources(excludeGroup);
        
        if (resourcesToUnload != null && resourcesToUnload.size() > 0) {
            for (ResourceDefine resource : resourcesToUnload) {
                if (shouldUnload(resource, resourcesToExclude)) {
                    GoodLogic.resourceLoader.unload(resource.getPath());
                }
            }
        }
    }

    /**
     * Paths are compared by exact string equality. With no exclude list, every resource whose flag
     * allows it is unloaded.
     */
    private boolean shouldUnload(ResourceDefine resource, List<ResourceDefine> excludeResources) {
        if (!resource.isUnload()) {
            return false;
        }
        
        if (excludeResources != null && !excludeResources.isEmpty()) {
            for (ResourceDefine excludeResource : excludeResources) {
                if (resource.path.equals(excludeResource.path)) {
                    return false;
                }
            }
            return true;
        }
        
        return true;
    }

    private void loadResource(ResourceDefine resource) {
        ResourceType type = resource.getType();
        String path = resource.getPath();

        switch (type) {
            case Texture:
                GoodLogic.resourceLoader.loadTextures2(path);
                break;
            case Sound:
                GoodLogic.resourceLoader.loadSounds2(path);
                break;
            case Music:
                GoodLogic.resourceLoader.loadMusics2(path);
                break;
            case BitmapFont:
                GoodLogic.resourceLoader.loadFonts2(path);
                break;
            case FreeBitmapFont:
                // Free fonts are loaded for the current language code and are given
                // GoodLogic.freeListener.
                String langCode = GoodLogic.localization.getLanguage2();
                FreeListener countryListener = GoodLogic.freeListener;
                GoodLogic.resourceLoader.loadFreeFonts2(path, langCode, countryListener) ;
                break;
            case ParticleEffect:
                GoodLogic.resourceLoader.loadParticleEffects(path);
                break;
            case Spine:
                GoodLogic.resourceLoader.loadSpineDatas(path);
                break;
            case Action:
                GoodLogic.resourceLoader.loadActions2(path);
                break;
            case Animation:
                GoodLogic.resourceLoader.loadAnimations2(path);
                break;
            case UI:
                GoodLogic.resourceLoader.loadUIs2(path);
                break;
            case FreeSkeletonPool:
                GoodLogic.resourceLoader.loadFreeSkeletonPools2(path);
                break;
            case I18N:
                // Uses the current locale and the optional encoding attribute, which is null when
                // the element did not set it.
                Locale currentLocale = GoodLogic.localization.getLocale();
                String encoding = resource.getProp("encoding");
                GoodLogic.resourceLoader.loadI18nBundles2(path, currentLocale, encoding);
                break;
        }
    }

    /**
     * The constant names match the type attribute values accepted by parseResourceType.
     */
    public enum ResourceType {
        Texture, Sound, Music, BitmapFont, ParticleEffect, Spine, Action, Animation, UI, FreeSkeletonPool,
        I18N, FreeBitmapFont;
    }

    /**
     * One resource element; props holds all of its raw attributes as strings.
     */
    class ResourceDefine {
        public ResourceType type;
        public String path;
        public boolean unload;
        public Map<String, String> props;

        public ResourceDefine() {}

        public ResourceType getType() {
            return type;
        }

        public void setType(ResourceType type) {
            this.type = type;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isUnload() {
            return unload;
        }

        public void setUnload(boolean unload) {
            this.unload = unload;
        }

        public void setProps(Map<String, String> props) {
            this.props = props;
        }

        /**
         * Returns null when the attribute was not present on the element.
         */
        public String getProp(String key) {
            return props.get(key);
        }

        @Override
        public String toString() {
            return "ResourceDefine{type=" + this.type + ", path='" + this.path + "', unload=" + this.unload + ", propMap=" + this.props + "}";
        }
    }
}
