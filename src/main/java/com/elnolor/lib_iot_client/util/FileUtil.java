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
     * The stored map buffer when it has exactly the expected size, else null.
     */
    public static byte[] readMapFile(String fileName, int size, Context context) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists() || file.length() != size) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A text file bundled beside the class (a resource of its package), or else an app asset of
     * that name; "" when neither exists.
     */
    public static String inputStreamToString(Class<?> cls, String name, Context context) {
        InputStream in = cls.getResourceAsStream(name);
        try {
            if (in == null && context != null) {
                in = context.getAssets().open(name);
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
