package com.obrinex.robot.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, ignoring nulls and errors.
 */
public class CloseUtils {

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
