package com.caldelix.mangrove.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.R;

import java.util.List;

/**
 * Small helpers shared by the screens and adapters.
 */
public class CommonUtils {

    /** True for null, "" and blank text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** True for null and empty lists. */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The text of a server's "code|text" message; a message without the separator shows as is, a missing one as "". */
    public static String messageText(Object message) {
        String msg = message == null ? "" : message.toString();
        String[] parts = msg.split("\\|");
        return parts.length > 1 ? parts[1] : msg;
    }

    /** Loads the image at url into imageView, cropped to fill it, with the default image while loading and on failure. */
    public static void glideShow(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_load_image)
                .error(R.drawable.default_load_image);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** A dialog showing the given layout, shown at once so that its views can be looked up. */
    public static AlertDialog createDialog(Activity activity, int layoutId) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layoutId).create();
        dialog.show();
        return dialog;
    }

    /**
     * Downloads the new app package from url through the system download manager, which shows
     * the progress and, when done, a notification that opens the package for installing.
     */
    public static void startupdateApp(Context context, String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(context.getString(R.string.apputil_update_title));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
