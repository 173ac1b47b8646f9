/*
 * Turns a marker image string into a bitmap, or into its width and height, choosing a loader by a
 * marker found in the string. The text before "pic_as_fm2015" goes to the resource manager, text
 * before "pic_rs_fm2015" is parsed as a resource id, text before "pic_sd_fm2015" is read as a file
 * path, and a string with none of them is read whole as a file path. drawMarker and getImageSize
 * run this same lookup, and the constructor needs FMMapSDK to hold an application context.
 */
package com.norbetor.android.map.callback;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMResourceManager;

import java.io.File;

/**
 * 加载图片，复制到bitmap上，返回bitmap
 */
class FMRenderImageMarker {

    /**
     * Anti-aliased paint used only for copying the loaded image into the returned bitmap.
     */
    private Paint paint;
    private FMResourceManager adapter;
    private Resources res;

    public FMRenderImageMarker() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        adapter = new FMResourceManager(FMMapSDK.getApplicationContext());
        res = FMMapSDK.getApplicationContext().getResources();
    }

    public Bitmap drawMarker(String url) {
        if (url == null || "".equals(url)) {
            return null;
        }

        Bitmap b = null;

        // Markers are tested in this order, and lastIndexOf cuts at the final one, dropping
        // whatever follows it. Example: "icon.pngpic_as_fm2015" has the marker at 8, giving
        // "icon.png".
        int index = url.lastIndexOf("pic_as_fm2015");
        if (index != -1) {
            try {
                String assetName = url.substring(0, index);
                b = adapter.getBitmap(assetName);
            } catch (Exception e) {
                FMLog.le("imagePath error", e.getMessage());
            }

        } else {
            int resIndex = url.lastIndexOf("pic_rs_fm2015");
            if (resIndex != -1) {
                String assetName = url.substring(0, resIndex);
                b = BitmapFactory.decodeResource(res, Integer.parseInt(assetName));
            } else {
                int sdIndex = url.lastIndexOf("pic_sd_fm2015");
                if (sdIndex != -1) {
                    String assetName = url.substring(0, sdIndex);
                    File f = new File(assetName);
                    // A missing file leaves b null.
                    if (f.exists()) {
                        b = BitmapFactory.decodeFile(assetName);
                    }
                } else {
                    File f = new File(url);
                    if (f.exists()) {
                        b = BitmapFactory.decodeFile(url);
                    }
                }

            }
        }

        if (b != null) {
            // The copy is always ARGB_8888 at the source's size, and the source is recycled once
            // drawn.
            Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(b, 0, 0, paint);
            b.recycle();
            return bmp;
        }

        return null;
    }

    /**
     * Returns {width, height}, or null when the string is empty or no image loads.
     */
    public int[] getImageSize(String url) {
        if (url == null || "".equals(url)) {
            return null;
        }
        int[] ret = null;
        Bitmap b = null;

        int index = url.lastIndexOf("pic_as_fm2015");
        if (index != -1) {
            try {
                String assetName = url.substring(0, index);
                b = adapter.getBitmap(assetName);
            } catch (Exception e) {
                FMLog.e("user assets imagePath error", e.getMessage());
            }

        } else {
            int resIndex = url.lastIndexOf("pic_rs_fm2015");
            if (resIndex != -1) {
                String assetName = url.substring(0, resIndex);
                b = BitmapFactory.decodeResource(res, Integer.parseInt(assetName));
            } else {
                int sdIndex = url.lastIndexOf("pic_sd_fm2015");
                if (sdIndex != -1) {
                    String assetName = url.substring(0, sdIndex);
                    File f = new File(assetName);
                    if (f.exists()) {
                        b = BitmapFactory.decodeFile(assetName);
                    }
                } else {
                    File f = new File(url);
                    if (f.exists()) {
                        b = BitmapFactory.decodeFile(url);
                    }
                }
            }
        }

        if (b != null) {
            ret = new int[2];
            ret[0] = b.getWidth();
            ret[1] = b.getHeight();
            // The whole image is decoded just to read its size, then recycled.
            b.recycle();
        }

        return ret;
    }
}
