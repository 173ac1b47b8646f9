/*
 * Shows a list of tag strings, each in a layout_room_tags_item view whose tags_name text gets a
 * fixed size, margins and text size at bind time. The constructor reads the display's pixel width
 * and height into fields through the window manager.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;

public class RoomTagsAdapter extends AppBaseAdapter<String, AppBaseAdapter.BaseViewHolder> {
    private Handler UiHandler = new Handler(Looper.getMainLooper());
    Context context;
    int screenWidth, screenHeight;

    public RoomTagsAdapter(Context context) {
        super(context);
        this.context = context;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    @Override
    protected BaseViewHolder createViewHolder(int i, ViewGroup viewGroup) {
        return new BaseViewHolder(View.inflate(getContext(), R.layout.layout_room_tags_item, null));
    }

    @Override
    protected void bindViewHolder(final BaseViewHolder baseViewHolder, final int position, final String s) {

        TextView textView = baseViewHolder.getView(R.id.tags_name);
        // New params are built on every bind, replacing whatever the item layout declared for this
        // view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins, height and width are raw pixels, while setTextSize(16) is in scaled pixels, so
        // the tag box keeps one pixel size on every screen density while its text scales.
        params.setMargins(29, 32, 29, 0);
        textView.setLayoutParams(params);
        textView.setHeight(92);
        textView.setWidth(200);
        textView.setText(s);
        textView.setTextSize(16);
    }
}
