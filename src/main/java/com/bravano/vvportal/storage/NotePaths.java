package com.bravano.vvportal.storage;

import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.GuestInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Where the app keeps its files, all under the app's own files folder: books, notes per user,
 * statistics waiting to be sent, dictionary data and fonts.
 */
public class NotePaths {

    public static File getRootDir() {
        return BaseApplication.instance.getFilesDir();
    }

    private static File dir(File parent, String name) {
        File f = new File(parent, name);
        if (!f.exists()) f.mkdirs();
        return f;
    }

    public static File getBookDir(int bookId) {
        return dir(dir(getRootDir(), "books"), String.valueOf(bookId));
    }

    public static File getBookFile(int bookId, String fileName) {
        return new File(getBookDir(bookId), fileName);
    }

    /** A downloaded file kept under its (normalised) path relative to the download folder. */
    public static File getPathFile(String path) {
        return new File(dir(getRootDir(), "download"), path);
    }

    public static File getNoteDir() {
        return new File(getRootDir(), "notes");
    }

    public static String getUserNotePath(int bookId, String fileName) {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        String owner = user == null ? "0" : String.valueOf(user.id);
        return new File(dir(dir(getNoteDir(), owner), String.valueOf(bookId)), fileName).getAbsolutePath();
    }

    public static String getGuestNotePath(int bookId, String fileName) {
        return new File(dir(dir(getNoteDir(), "guest"), String.valueOf(bookId)), fileName).getAbsolutePath();
    }

    public static File getStatisticDir() {
        return dir(getRootDir(), "statistic");
    }

    /** A new folder for one batch of statistic files; it is zipped and sent later. */
    public static File createStatisticDir() {
        return dir(getStatisticDir(), String.valueOf(System.currentTimeMillis()));
    }

    public static File getDictDir() {
        return dir(getRootDir(), "dict");
    }

    public static File getDictFile() {
        return new File(getDictDir(), "dict.db");
    }

    public static File getDictContentDbFile() {
        return new File(getDictDir(), "dict_content.db");
    }

    public static File getDictPageFolder() {
        return dir(getDictDir(), "pages");
    }

    public static String getDictResourceFolder() {
        return dir(getDictDir(), "res").getAbsolutePath();
    }

    public static File getFontDir() {
        return dir(getRootDir(), "fonts");
    }

    /**
     * The channel name shipped in the assets file "channel", cut to maxLength characters; null
     * when the build carries none.
     */
    public static String readChannel(int maxLength) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BaseApplication.instance.getAssets().open("channel"), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            if (TextUtils.isEmpty(line)) return null;
            line = line.trim();
            return line.length() > maxLength ? line.substring(0, maxLength) : line;
        } catch (IOException e) {
            return null;
        }
    }
}
