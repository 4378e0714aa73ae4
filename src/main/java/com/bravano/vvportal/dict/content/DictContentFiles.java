package com.bravano.vvportal.dict.content;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.main.data.bean.DictBook;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.storage.NotePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The dictionary's data: one package on the resource server at the dictionary book's base path,
 * downloaded once and kept as the dictionary file. It unpacks into the content database
 * ("dict_content.db"), the entry page files ("pages/") and the pages' resources ("res/"); the
 * fonts the words are shown in are put beside them from the app's assets.
 */
public final class DictContentFiles {
    private DictContentFiles() {
    }

    /**
     * Downloads and unpacks the package unless the dictionary file is there. Blocks; run it off the
     * main thread and before the content database is opened.
     */
    public static synchronized void install(DictBook book) {
        File pack = NotePaths.getDictFile();
        if (pack.exists()) return;
        File part = new File(pack.getPath() + ".part");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BaseApplication.instance.appInfo.resourceUrl + "/" + book.getBase()).openConnection();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                copy(in, out);
            } finally {
                c.disconnect();
            }
            unpack(part);
            copyFonts();
            part.renameTo(pack);
        } catch (IOException e) {
            ErrorLogger.log(e);
            part.delete();
        }
    }

    private static void unpack(File pack) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pack))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                String fileName = new File(name).getName();
                File target = name.equals("dict_content.db") ? NotePaths.getDictContentDbFile()
                        : name.startsWith("pages/") ? new File(NotePaths.getDictPageFolder(), fileName)
                        : name.startsWith("res/") ? new File(NotePaths.getDictResourceFolder(), fileName) : null;
                if (target == null || entry.isDirectory()) continue;
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out);
                }
            }
        }
    }

    /** The fonts the entries are shown in come with the app (assets "fonts/"); they are read from the fonts folder. */
    private static void copyFonts() throws IOException {
        for (String font : BaseApplication.instance.getAssets().list("fonts")) {
            try (InputStream in = BaseApplication.instance.getAssets().open("fonts/" + font);
                 OutputStream out = new FileOutputStream(new File(NotePaths.getFontDir(), font))) {
                copy(in, out);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
