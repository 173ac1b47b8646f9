package com.caldelix.mangrove.util;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds the indicator of an image gallery: one counter text ("1/3"), the container's first child,
 * which the gallery's selection listener updates.
 */
public class GalleryUtils {

    /** Replaces the container's views with the counter for images. */
    public void initGallery(Context context, ArrayList<Map> images, ViewGroup container) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        TextView counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        if (images.size() > 1) {
            counter.setText("1/" + images.size());
        }
        container.addView(counter);
    }
}
