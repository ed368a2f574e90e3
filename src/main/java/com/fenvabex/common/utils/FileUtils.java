/*
 * Resolves relative resource paths. When GameConstants.skipIntro or debugMode is set, they are
 * resolved against the process working directory; otherwise they are resolved as libGDX internal
 * files or as plain relative Files.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.fenvabex.common.GameConstants;

import java.io.File;

public class FileUtils{

    public static String readInternalString(String fileName) {
        return Gdx.files.internal(fileName).readString();
    }

    public static FileHandle resolveFile(String relativePath) {
        String curDir = System.getProperty("user.dir");
        FileHandle fileHandle;
        // Both flags lead to the same working-directory path; the internal lookup is used only
        // when both are false.
        if(GameConstants.skipIntro){
            File disFile = new File(curDir + "/" + relativePath);
            fileHandle = new FileHandle(disFile);
        }else if (GameConstants.debugMode){
            File disFile = new File(curDir + "/" + relativePath);
            fileHandle = new FileHandle(disFile);
        }else{
            fileHandle = Gdx.files.internal(relativePath);
        }
        return fileHandle;
    }

    public static File toFile(String relativePath) {
        String curDir = System.getProperty("user.dir");
        if(GameConstants.skipIntro){
            return new File(curDir + "/" + relativePath);
        }else if(GameConstants.debugMode){
            return new File(curDir + "/" + relativePath);
        }else{
            // A relative java.io.File also resolves against the working directory, only without
            // the explicit prefix.
            return new File(relativePath);
        }
    }
}
