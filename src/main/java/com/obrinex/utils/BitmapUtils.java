package com.obrinex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * Loads a URL or file path into the view, showing placeholderId while loading and errorId on
     * failure.
     */
    public static void loadImage(ImageView view, String url, Context context, int placeholderId, int errorId) {
        Glide.with(context).load(url).placeholder(placeholderId).error(errorId).into(view);
    }

    /**
     * JPEG bytes of the bitmap at quality 100; empty for null.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return toByteArray(bitmap);
    }
}
