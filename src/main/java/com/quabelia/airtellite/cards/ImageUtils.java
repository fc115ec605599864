package com.quabelia.airtellite.cards;

import android.widget.ImageView;

import com.quabelia.airtellite.util.StringUtils;

public class ImageUtils {
    /**
     * Null or empty urls are skipped, and the loader is not called; the image is cleared.
     */
    public static void load(String url, ImageView imageView, ImageLoader imageLoader) {
        if (!StringUtils.isNullOrEmpty(url)) {
            imageLoader.load(url, imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
