/*
 * Contract for loading an image url into a view, plus its provider.
 */
package com.quabelia.airtellite.cards;

import android.widget.ImageView;

public interface ImageLoader {

    void load(String url, ImageView imageView);

    interface ImageLoaderProvider {
        ImageLoader getImageLoader();
    }
}
