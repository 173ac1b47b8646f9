package com.caldelix.mangrove.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds the dot indicator under an image gallery: one dot per image, the first one marked.
 */
public class GalleryUtils {

    /** Replaces the dots in container with one per entry of images. */
    public void initGallery(Context context, ArrayList<Map> images, ViewGroup container) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        int size = DensityUtil.dip2px(context, 6);
        int margin = DensityUtil.dip2px(context, 3);
        for (int i = 0; i < images.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == 0 ? Color.WHITE : Color.GRAY);
            View view = new View(context);
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            container.addView(view, params);
        }
    }
}
