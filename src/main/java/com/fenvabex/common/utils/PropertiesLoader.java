/*
 * Loads a properties file as UTF-8 text, so non-ASCII values need no escapes; on any read or parse
 * error it logs the path and returns null.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * properties加载
 */
public class PropertiesLoader {

	public static Properties load(FileHandle fh){
		Properties prop=new Properties();
		try {
			prop.load(new InputStreamReader(fh.read(), "UTF-8"));
			return prop;
		} catch (Exception e) {
			Gdx.app.error("fenvabex-common", "read() - error,fh="+fh.path()+",e="+e.getMessage(),e);
			return null;
		}
	}

}
