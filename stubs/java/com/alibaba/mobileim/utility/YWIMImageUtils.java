// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: decodes drawable resources once and keeps them.
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.alibaba.wxlib.util.SysUtil;

public class YWIMImageUtils {
    private static final SparseArray<Bitmap> cache = new SparseArray<>();

    public static synchronized Bitmap getFromCacheOrDecodeResource(int resId) {
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(SysUtil.getApplication().getResources(), resId);
            cache.put(resId, bitmap);
        }
        return bitmap;
    }
}
