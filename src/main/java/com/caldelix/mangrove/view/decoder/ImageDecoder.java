package com.caldelix.mangrove.view.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for classes that decode a whole image.
 */
public interface ImageDecoder {
    /**
     * Decode an image URI into a {@link Bitmap}.
     *
     * @param context a context for convenience.
     * @param uri     the URI of the image.
     * @return the decoded image.
     * @throws Exception if any error occurs in decoding.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
