/*
 * Reverses a byte scramble on an image file and decodes the result into a Pixmap.
 */
package com.fenvabex.common.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

public class FileDecipher {
    // The first 24 bytes are XOR-ed with the hash of the given name.
    public static Pixmap decipherPixmap2(FileHandle fileHandle, String fileName) {
        try {
            byte[] fileBytes = fileHandle.readBytes();
            int i = 0;
            for (int i1 = 0; i1 < fileBytes.length; i1++) {
                i++;
                if (i <= 24) {
                    // The compound ^= narrows the int hash to a byte, so only its low eight bits
                    // affect each of those bytes.
                    fileBytes[i1] ^= fileName.hashCode();
                } else {
                    fileBytes[i1] = fileBytes[i1];
                }

            }
            return new Pixmap(fileBytes, 0, fileBytes.length);
        } catch (Exception e1) {
            e1.printStackTrace();
            Gdx.app.log("FileDecipher", "decipherPixmap()- error,handle=" + fileHandle, e1);
            return null;
        }
    }
}
