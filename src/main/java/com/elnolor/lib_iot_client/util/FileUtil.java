package com.elnolor.lib_iot_client.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Map buffers in the app's files, and the SDK's bundled text files.
 */
public class FileUtil {
    public static void writeFile(String fileName, byte[] data, Context context) {
        if (data == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored map buffer; an empty map (size zero bytes) when none of that size is stored.
     */
    public static byte[] readMapFile(String fileName, int size, Context context) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists() && file.length() == size) {
            try (FileInputStream in = new FileInputStream(file)) {
                return readAll(in);
            } catch (IOException e) {
                // an unreadable cache counts as none
            }
        }
        return new byte[size];
    }

    /**
     * An app asset of that name (the app's own settings), or else the text file bundled beside
     * the class (a resource of its package); "" when neither exists.
     */
    public static String inputStreamToString(Class<?> cls, String name, Context context) {
        InputStream in = null;
        try {
            try {
                in = context == null ? null : context.getAssets().open(name);
            } catch (IOException e) {
                in = null;
            }
            if (in == null) {
                in = cls.getResourceAsStream(name);
            }
            return in == null ? "" : new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
