/*
 * A FileHandle whose External and Local paths resolve against AutoPlayLevels.homeDir and workDir.
 * Its child, sibling and parent handles stay of this class, so that resolution carries over.
 */
package com.fenvabex.match3.autoplay.stats;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;

public final class ExternalFileHandle extends FileHandle {
    public ExternalFileHandle(String fileName, Files.FileType type) {
        super(fileName, type);
    }

    public ExternalFileHandle(File file, Files.FileType type) {
        super(file, type);
    }

    @Override
    public FileHandle child(String name) {
        // An empty path stands for the root, so a child of the root is just the name.
        return new ExternalFileHandle(file.getPath().length() == 0 ? new File(name) : new File(file, name), type);
    }

    @Override
    public FileHandle sibling(String name) {
        if (file.getPath().length() == 0) {
            throw new GdxRuntimeException("Cannot get the sibling of the root.");
        }
        return new ExternalFileHandle(new File(file.getParent(), name), type);
    }

    @Override
    public FileHandle parent() {
        // A top-level path has no parent file. Absolute falls back to the filesystem root and
        // other types fall back to the empty root, e.g. the parent of .prefs is the empty path.
        File parent = file.getParentFile();
        if (parent == null) {
            if (type == Files.FileType.Absolute) {
                parent = new File("/");
            } else {
                parent = new File("");
            }
        }
        return new ExternalFileHandle(parent, type);
    }

    @Override
    public File file() {
        if (type == Files.FileType.External) {
            return new File(AutoPlayLevels.homeDir, file.getPath());
        } else if (type == Files.FileType.Local) {
            return new File(AutoPlayLevels.workDir, file.getPath());
        } else {
            return file;
        }
    }
}
