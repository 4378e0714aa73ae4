package com.bravano.vvportal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.storage.NotePaths;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes the app's note files, and packs and sends the statistic files: each batch folder is zipped,
 * encrypted with a password (AES, the key is the SHA-256 of the password, a random IV leads the
 * file) and sent with the key it was made with.
 */
public class NoteFileWriter {
    private static final String KEYS = "zip_keys";
    private static final String BOUNDARY = "----vvportal" + System.currentTimeMillis();

    public static void init() {
        NotePaths.getNoteDir().mkdirs();
        NotePaths.getStatisticDir();
    }

    public static void clear() {
        delete(NotePaths.getNoteDir());
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }

    private static void writeText(String path, String text) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    /** Caches a book's notes as JSON, in the current user's folder or the guest's. */
    public static void writeNotes(int bookId, String noteJson) {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        String path = user == null || user.isGuest()
                ? NotePaths.getGuestNotePath(bookId, "epubx_note.json")
                : NotePaths.getUserNotePath(bookId, "epubx_note.json");
        writeText(path, noteJson);
    }

    /** Records when the course was last studied, in milliseconds. */
    public static void write(int courseId) {
        writeText(NotePaths.getUserNotePath(courseId, "last_study_time"), String.valueOf(System.currentTimeMillis()));
    }

    /** Zips the folder's files, encrypts the zip with the password, then removes the folder. */
    public static void zipWithPassword(File dir, File zipFile, String password) throws IOException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher;
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        try (FileOutputStream fos = new FileOutputStream(zipFile)) {
            fos.write(iv);
            try (ZipOutputStream zos = new ZipOutputStream(new CipherOutputStream(fos, cipher))) {
                for (File f : dir.listFiles()) {
                    if (!f.isFile()) continue;
                    zos.putNextEntry(new ZipEntry(f.getName()));
                    copy(new FileInputStream(f), zos);
                    zos.closeEntry();
                }
            }
        }
        delete(dir);
    }

    private static SharedPreferences keys() {
        return BaseApplication.instance.getSharedPreferences(KEYS, Context.MODE_PRIVATE);
    }

    /** Keeps the key a folder's zip was made with, under the zip's name. */
    public static void saveZipKey(String key, File dir) {
        keys().edit().putString(dir.getName(), key).apply();
    }

    /**
     * Sends the zips (each with its key) and the plain files in one multipart POST. Unless
     * keepFiles is set, what was sent is deleted once the server accepts it.
     */
    public static void uploadFiles(String url, Map<String, File> zips, List<File> files, boolean keepFiles) throws IOException {
        if (zips.isEmpty() && files.isEmpty()) return;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            for (Map.Entry<String, File> e : zips.entrySet()) {
                writeField(out, e.getKey() + "_key", keys().getString(e.getKey(), ""));
                writeFile(out, "zip", e.getValue());
            }
            for (File f : files) {
                writeFile(out, "file", f);
            }
            out.writeBytes("--" + BOUNDARY + "--\r\n");
        }
        int code = conn.getResponseCode();
        conn.disconnect();
        if (code != HttpURLConnection.HTTP_OK) throw new IOException("upload failed: " + code);
        if (!keepFiles) {
            SharedPreferences.Editor editor = keys().edit();
            for (Map.Entry<String, File> e : zips.entrySet()) {
                e.getValue().delete();
                editor.remove(e.getKey());
            }
            editor.apply();
            for (File f : files) f.delete();
        }
    }

    private static void writeField(DataOutputStream out, String name, String value) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes(StandardCharsets.UTF_8));
        out.writeBytes("\r\n");
    }

    private static void writeFile(DataOutputStream out, String name, File file) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        copy(new FileInputStream(file), out);
        out.writeBytes("\r\n");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream is = in) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
        }
    }
}
