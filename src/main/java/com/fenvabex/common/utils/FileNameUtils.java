/*
 * Strips the last extension from file names.
 */
package com.fenvabex.common.utils;

import java.io.File;

/**
 * 文件名相关工具类
 *
 */
public class FileNameUtils {

    public static String getFileNameWithoutExtension(File file) {

        return removeExtension(file.getName());
    }

    public static String removeExtension(String fileName) {
        int lastDot = fileName.lastIndexOf(".");
        // Requiring a dot past index 0 keeps names like ".hidden" whole, while "a.b.png" becomes
        // "a.b".
        if (lastDot > 0) {
            return fileName.substring(0, lastDot);
        } else {
            return fileName;
        }
    }
}
