package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for Google Play Games services: shows the given (default) image; nothing is fetched.
 */
public final class ImageManager {
    private ImageManager() {
    }

    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    /**
     * The uri is ignored here, unlike the library, which loads it.
     */
    public void loadImage(ImageView imageView, Uri uri, int defaultResId) {
        imageView.setImageResource(defaultResId);
    }

    public void loadImage(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
