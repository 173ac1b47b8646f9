/*
 * Opens files from the APK's assets folder through the application context and returns them as a
 * Drawable, a Bitmap, a raw stream or a byte array. getDrawable, getBitmap and readAssetsFile
 * close the stream they open, while open hands it to the caller.
 */
package com.norbetor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 系统资源及缓存管理
 *
 */
public class FMResourceManager {

    private final Context context;

    public FMResourceManager(Context context) {
        // Keeps the application context rather than the one passed in, so a long-lived manager
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 以Drawable形式获取asset目录下图片
     *
     * @param resId
     * @return
     * @throws Exception
     */
    public Drawable getDrawable(String resId) throws Exception {
        Drawable d = null;
        InputStream is = context.getAssets().open(resId);
        if (is != null) {
            d = Drawable.createFromStream(is, null);
            FMFileUtils.closeQuietly(is);
        }
        return d;
    }

    /**
     * 以Bitmap形式获取asset目录下图片
     *
     * @param resId
     * @return
     * @throws Exception
     */
    public Bitmap getBitmap(String resId) throws Exception {
        InputStream inputStream = context.getAssets().open(resId);
        if (inputStream == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        FMFileUtils.closeQuietly(inputStream);
        return bitmap;
    }

    /**
     * 打开IO流
     *
     * @param resId
     * @return
     * @throws Exception
     */
    public InputStream open(String resId) throws Exception {
        // The caller owns the returned stream and must close it.
        return context.getAssets().open(resId);
    }

    /**
     * 读取APK包下asset目录下文件
     *
     * @param resId
     * @return byte array
     */
    public byte[] readAssetsFile(String resId) {
        byte[] data = null;
        InputStream inputStream = null;
        // Any failure, including a missing asset, is printed and swallowed, so the caller gets
        // null rather than an exception.
        try {
            inputStream = context.getAssets().open(resId);
            data = FMFileUtils.toByteArray(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FMFileUtils.closeQuietly(inputStream);
        }
        return data;
    }

}
