/*
 * Resolves localized strings from I18NBundle files, choosing the bundle from an optional prefix of
 * the key. getString splits the key, and getBundle finds the bundle in a local map or asks
 * GoodLogic.resourceLoader for it. The private helpers then look up or format the value and turn
 * any error into a RuntimeException naming the bundle and key. The locale is held separately and
 * defaults lazily.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.utils.I18NBundle;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizationManager {

    protected Locale locale;
    protected Map<String,I18NBundle> bundles = new HashMap<>();

    public String getLanguage2() {
        // Gives the language code of the locale, for example "en" for Locale.US.
        return getLocale().getLanguage();
    }

    public void setLocale(Locale locale) {
        this.locale=locale;
    }

    /**
     * The locale is fixed on first read to the JVM default unless it was set earlier; setting null
     * makes the next read pick the default again.
     */
    public Locale getLocale() {
        if(locale==null){
            locale=createDefaultLocale();
        }
        return locale;
    }

    protected Locale createDefaultLocale(){
        return Locale.getDefault();
    }

    private String getStringFromBundle(String baseFileName, String key) {
        try {
            I18NBundle bundle = getBundle(baseFileName);
            String value = bundle.get(key);
            return value;
        }catch (Exception e){
            throw new RuntimeException("getString() - error, bundleName=" + baseFileName+",key="+key);
        }
    }

    private String formatStringFromBundle(String baseFileName, String key,Object... objs) {
        try {
            I18NBundle bundle = getBundle(baseFileName);
            String value = bundle.format(key,objs);
            return value;
        }catch (Exception e){
            throw new RuntimeException("format() - error, bundleName=" + baseFileName+",key="+key);
        }
    }

    // key 可写作 "bundle/key"，未指定 bundle 时使用默认字符串文件
    public String getString(String originalKey) {
        String baseFileName = GameConstants.STRINGS_FILE;
        String key = originalKey;

        // The split is at the first slash: "menu/title" reads key "title" from bundle "menu", and
        // "a/b/c" reads key "b/c" from bundle "a".
        final int indexOf = originalKey.contains("/") ? originalKey.indexOf("/") : -1;
        if(indexOf != -1){
            baseFileName = originalKey.substring(0,indexOf);
            key = originalKey.substring(indexOf + "/".length());
        }

        String str = getStringFromBundle(baseFileName,key);

        return str;
    }

    /**
     * Uses the same "bundle/key" rule as getString and fills placeholders from objs.
     */
    public String getString(String originalKey,Object... objs) {
        String baseFileName = GameConstants.STRINGS_FILE;
        String key = originalKey;

        final int indexOf = originalKey.contains("/") ? originalKey.indexOf("/") : -1;
        if(indexOf != -1){
            baseFileName = originalKey.substring(0,indexOf);
            key = originalKey.substring(indexOf + "/".length());
        }

        String str = formatStringFromBundle(baseFileName,key,objs);

        return str;
    }

    public void clearBundles(){
        bundles.clear();
    }

    /**
     * An entry in bundles takes precedence; otherwise the bundle comes from the resource loader.
     * clearBundles empties the map.
     */
    public I18NBundle getBundle(String bundleName) {
        I18NBundle bundle = bundles.get(bundleName);
        if(bundle==null){
            bundle = GoodLogic.resourceLoader.getResource(bundleName,I18NBundle.class);
        }
        return bundle;
    }
}
