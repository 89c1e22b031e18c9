/*
 * Stores each URL's bytes as one file in an images folder under the app's cache directory, named
 * by Utils.md5 of the URL. init must run before the other methods, since it sets the folder. get
 * and getBitmap return null when nothing is stored.
 */
package com.draronia.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draronia.common.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images kept on disk by their URL, so that every screen finds what another one loaded.
 */
public class ImageCache {
    private File mDir;

    public ImageCache(int initialCapacity, long expirationInMinutes, int maxConcurrentThreads) {
    }

    public void init(Context context, int storageDevice) {
        mDir = new File(context.getCacheDir(), "images");
        mDir.mkdirs();
    }

    public File getFile(String url) {
        return new File(mDir, Utils.md5(url));
    }

    public byte[] get(String url) {
        File file = getFile(url);
        if (!file.exists()) {
            return null;
        }
        // The whole file goes into one array sized from its length; read may return fewer bytes,
        // so the loop advances until the array is full.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            return bytes;
        } catch (IOException e) {
            // A read failure is treated like a missing file.
            return null;
        }
    }

    public void put(String url, byte[] bytes) throws IOException {
        writeToFile(getFile(url), bytes);
    }

    public Bitmap getBitmap(String url) {
        byte[] bytes = get(url);
        // decodeByteArray also returns null when the bytes are not an image.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void writeToFile(File file, byte[] bytes) throws IOException {
        // The parent folder is made again in case it was removed after init.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An existing file for the same URL is overwritten.
            out.write(bytes);
        }
    }
}
