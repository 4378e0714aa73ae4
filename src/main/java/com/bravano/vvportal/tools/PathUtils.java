package com.bravano.vvportal.tools;

import com.bravano.vvportal.storage.NotePaths;

import java.io.File;
import java.io.IOException;

/**
 * Folders of the downloaded books.
 */
public class PathUtils {

    /**
     * The folder that holds every book's folder; with create it is made when missing.
     */
    public static String getBookRoot(boolean create) throws IOException {
        File dir = new File(NotePaths.getRootDir(), "books");
        if (create && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }
}
