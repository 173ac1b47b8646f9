/*
 * Walks each class name in the app's own dex file, skips names the filter rejects and passes the
 * rest to the callback.
 */
package com.caldelix.mangrovetreelibray.ioc.util;

import android.content.Context;

import com.caldelix.mangrovetreelibray.ioc.ioc.kernel.KernelLang;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;

public class DalvikHelper {
    public static void scanDexEntries(final Context context, final KernelLang.CallbackBreak<String> cb, final KernelLang.FilterTemplate<String> filter)
    {
        // A BreakException from the callback ends the scan early, and an IOException ends it
        // silently; neither reaches the caller.
        try {
            DexFile dexFile = new DexFile(context.getPackageCodePath());
            try {
            Enumeration<String> entries = dexFile.entries();
            for (Enumeration<String> iterator = entries; iterator.hasMoreElements(); ) {
                String clazz = iterator.nextElement();
                // A null filter lets every entry through.
                if (filter != null && !filter.doWith(clazz)) {
                    continue;
                }
                cb.doWith(clazz);
            }
            } finally {
            // Closing in finally releases the dex file even when the callback throws to stop
            // early.
            if (null != dexFile) {
                dexFile.close();
            }
            }
        } catch (KernelLang.BreakException ignore) {
        } catch (IOException ignore) {

        }
    }
}
