package com.caldelix.mangrove.view.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for classes that decode regions of an image.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder.
     * @param context a context for convenience.
     * @param uri the URI of the image.
     * @return dimensions of the full size image.
     * @throws Exception if the decoder cannot be initialised e.g. the source is invalid.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     * @param sRect the region to be loaded.
     * @param sampleSize the downsampling to apply.
     * @return decoded bitmap region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Release the resources held by the decoder.
     */
    void recycle();

    /**
     * Whether the decoder is ready to use.
     */
    boolean isReady();

}
