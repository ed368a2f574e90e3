/*
 * Lazily loads config.properties from internal files once, through PropertiesLoader, and serves
 * string values from it.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Properties;

public class GameConfig {

    public static String configFileName = "config.properties";

    private static GameConfig instance;

    private Properties properties;

    /**
     * Synchronized, so concurrent first calls create and load a single instance.
     */
    public synchronized static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
            instance.properties = instance.loadProperties(Gdx.files.internal(configFileName));
        }
        return instance;
    }

    public Properties loadProperties(FileHandle fileHandle) {
        return PropertiesLoader.load(fileHandle);
    }

    public String getProperty(String key) {
        // Returns null for a missing key, and a non-String value fails the cast.
        return (String)properties.get(key);
    }
}
