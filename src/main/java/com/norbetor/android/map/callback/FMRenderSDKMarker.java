/*
 * Turns a marker image string into a bitmap, or into its width and height, using the same marker
 * lookup as FMRenderImageMarker except in the last case. Text before "pic_as_fm2015" goes to the
 * resource manager, text before "pic_rs_fm2015" is parsed as a resource id, and text before
 * "pic_sd_fm2015" is read as a file path. A string with none of them is passed whole to the
 * resource manager rather than read as a file. drawSDKMarker and getSDKImageSize share this lookup
 * and the fields set in the constructor, which needs FMMapSDK's application context.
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
class FMRenderSDKMarker {

    private Paint paint;
    private FMResourceManager adapter;
    private Resources res;

    public FMRenderSDKMarker() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        adapter = new FMResourceManager(FMMapSDK.getApplicationContext());
        res = FMMapSDK.getApplicationContext().getResources();
    }

    public Bitmap drawSDKMarker(String url) {
        if (url == null || "".equals(url)) {
            return null;
        }

        Bitmap b = null;

        // Order matters, because a string holding the first marker never reaches the later tests.
        // Example: "pin.pngpic_sd_fm2015" has that marker at 7 and yields the path "pin.png".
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
                    // Only this fallback differs from FMRenderImageMarker: the unmarked string
                    // goes to the resource manager, and any failure is logged, leaving b null.
                    try {
                        b = adapter.getBitmap(url);
                    } catch (Exception e) {
                        FMLog.e("sdk assets imagePath error", e.getMessage());
                    }
                }

            }
        }

        if (b != null) {
            // The image is copied into a fresh ARGB_8888 bitmap of equal size and the source is
            // recycled, so the caller holds the only live bitmap.
            Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(b, 0, 0, paint);
            b.recycle();
            return bmp;
        }

        return null;
    }

    /**
     * Yields {width, height} from the same lookup, or null for an empty string or an image that
     * fails to load.
     */
    public int[] getSDKImageSize(String url) {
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
                    try {
                        b = adapter.getBitmap(url);
                    } catch (Exception e) {
                        FMLog.e("sdk assets imagePath error", e.getMessage());
                    }
                }
            }
        }

        if (b != null) {
            ret = new int[2];
            ret[0] = b.getWidth();
            ret[1] = b.getHeight();
            // The decoded image serves only to read its size and is recycled before returning.
            b.recycle();
        }

        return ret;
    }
}
