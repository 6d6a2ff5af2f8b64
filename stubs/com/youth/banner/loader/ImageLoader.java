// Stand-in for the youth Banner image loader (com.youth.banner, not served): the app supplies
// displayImage, which the banner calls for each image it shows.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
