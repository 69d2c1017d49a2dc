/*
 * Small file-system helpers: the app's private files folder as a path, and a directory check that
 * creates missing folders.
 */
package com.aloha.base.util;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /**
     * The app's own root folder.
     */
    public static String getRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean ensureDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
