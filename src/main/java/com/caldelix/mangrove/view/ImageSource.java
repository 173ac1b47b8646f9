/*
 * Wraps a Bitmap for SubsamplingScaleImageView.setImage, which reads it back through the
 * package-private getBitmap.
 */
package com.caldelix.mangrove.view;

import android.graphics.Bitmap;

/**
 * The picture handed to SubsamplingScaleImageView.setImage.
 */
public final class ImageSource {
    private final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        // Rejecting null here means getBitmap never returns null.
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new ImageSource(bitmap);
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
