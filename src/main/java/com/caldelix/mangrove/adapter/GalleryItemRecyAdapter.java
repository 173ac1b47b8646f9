/*
 * Shows one picture grid in which each map in list_data is a cell whose picUrl is loaded with
 * Glide into a square image. The constructor reads the screen size once, and each GViewHolder uses
 * it to size its image to a third of the width after a 100-pixel allowance. Taps are forwarded to
 * the registered OnItemClickLitener with the cell position and a type of 1.
 */
package com.caldelix.mangrove.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.R;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.HashMap;
import java.util.List;

public class GalleryItemRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

   private    LayoutInflater inflater;

    private Context context;

    private List<HashMap<String, Object>> list_data;



    int screenWidth;

    int screenHeight;

    public GalleryItemRecyAdapter(List<HashMap<String, Object>> list_data, Context mContext){
        this.list_data = list_data;
        inflater = LayoutInflater.from(mContext);
        context = mContext;
        // Metrics come from the default display and are in pixels. GViewHolder reads screenWidth
        // when each holder is created.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }


    public interface OnItemClickLitener {
        void OnItemClick(View view, int position, int type_item);
        void OnItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View，并实例化,创建ViewHolder
        View view = inflater.inflate(R.layout.activity_gallery_grid_item,parent, false);
        GViewHolder tViewHolder = new GViewHolder(view);
        return tViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // picUrl is stringified, so a missing value is passed to Glide as the text null.
        final HashMap items = list_data.get(position) ;


        if (items != null){
            final GViewHolder viewHolder = (GViewHolder)holder;
            DownloadImg(items.get("picUrl")+"",viewHolder.img_room);

            // The tap listener is attached only if one was registered before this bind. It reports
            // the whole item view, not the tapped LinearLayout.
            if(mOnItemClickLitener != null){
                viewHolder.linear_g.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.OnItemClick(viewHolder.itemView,position,1);
                    }
                });
            }

        }

    }

    /**
     * Starts the target with a shared-element transition on transitioningView, and the intent
     * carries no extras. context must be an Activity for the casts to succeed. The target's shared
     * view needs the transition name GalleryDetailPageActivity for the animation to pair up.
     */
    public static void startIntentparams(Context context, Class targetActivity,
                                          View transitioningView) {
        Intent intent = new Intent(context, targetActivity);

         ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                   transitioningView, "GalleryDetailPageActivity");
        ActivityCompat.startActivity((Activity) context, intent, compat.toBundle());
    }

    @Override
    public int getItemCount() {
        return  list_data.size();
    }


    class GViewHolder extends RecyclerView.ViewHolder{

        LinearLayout linear_g;
        ImageView img_room;
        public GViewHolder(View itemView) {
            super(itemView);
            linear_g = (LinearLayout) itemView.findViewById(R.id.linear_g);
            img_room = (ImageView) itemView.findViewById(R.id.img_room);

            // The square side is (screenWidth - 100) / 3 with integer division: a 1080-pixel
            // screen gives 980 / 3 = 326 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((screenWidth-100)/3, (screenWidth-100)/3);
            img_room.setLayoutParams(params);

        }
    }

    private void DownloadImg(String url, ImageView mImageView) {

        // Decodes at 200 by 200 pixels and crops to fill, whatever the on-screen cell size. The
        // placeholder and the error image are the same default image.
        RequestOptions options = new RequestOptions()
                .override(200, 200)
                .centerCrop()

                .placeholder(R.drawable.default_load_image)
                .error(R.drawable.default_load_image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(Ioc.getIoc().getApplicationContext())
                .load(url)

                .apply(options)
                .into(mImageView);

    }
}
