package com.ralvevan.android.hzbjz.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small file helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Opens the file for writing (truncating it), creating missing parent directories first.
     */
    public static FileOutputStream openOutputStream(File file) throws IOException {
        if (file.isDirectory()) {
            throw new IOException("File '" + file + "' is a directory");
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Directory '" + parent + "' could not be created");
        }
        return new FileOutputStream(file);
    }

    /**
     * Deletes the file at path if there is one; never throws.
     */
    public static void deleteQuietly(String path) {
        if (path == null) {
            return;
        }
        try {
            new File(path).delete();
        } catch (SecurityException e) {
            // ignored
        }
    }
}
