/*
 * Lists picture sections, where each map in list_data holds a numeric picType and a picList of
 * picture maps. Each bound row gets a fixed heading from picType and a new GalleryItemRecyAdapter
 * in a three-column grid for its picList. Taps inside that nested grid are relayed to this
 * adapter's OnItemClickLitener with the section's position and picType, not the tapped picture's
 * index.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;

import java.util.HashMap;
import java.util.List;

public class GalleryRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   private    LayoutInflater inflater;

    private Context context;

    private List<HashMap<String, Object>> list_data;

    /**
     * Holds only the nested adapter of the row bound most recently; each bind overwrites it.
     */
    private GalleryItemRecyAdapter pAdapter;

    int screenWidth;

    int screenHeight;

    public GalleryRecyAdapter(List<HashMap<String, Object>> list_data, Context mContext){
        this.list_data = list_data;
        inflater = LayoutInflater.from(mContext);
        context = mContext;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    /**
     * Swaps the list reference instead of copying it, so later changes the caller makes to that
     * list are read on the next bind.
     */
    public void setData(List<HashMap<String, Object>> list_data) {
        this.list_data = list_data;
        this.notifyDataSetChanged();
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
        View view = inflater.inflate(R.layout.activity_gallery_grid_title,parent, false);
        TViewHolder tViewHolder = new TViewHolder(view);
        return tViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final HashMap items = list_data.get(position) ;


        if (items != null){
            TViewHolder viewHolder = (TViewHolder)holder;
            // picType must parse as an integer: a missing value becomes "null" and throws
            // NumberFormatException. Values other than 1, 2, 3 and 5 clear the title.
            switch (Integer.valueOf(items.get("picType")+"")){
                case 1:
                    viewHolder.tv_title.setText("外景");
                    break;
                case 2:
                    viewHolder.tv_title.setText("内景");
                    break;
                case 3:
                    viewHolder.tv_title.setText("房间");
                    break;
                case 5:
                    viewHolder.tv_title.setText("业态");
                    break;
                default:
                    viewHolder.tv_title.setText("");
                    break;
            }

            // The nested adapter and layout manager are rebuilt on every bind. picList is cast
            // without a check, so it must be a non-null list of maps, or the nested adapter fails
            // when it reads its size or items.
            pAdapter = new GalleryItemRecyAdapter((List<HashMap<String, Object>>)items.get("picList"),context);
            viewHolder.rv_grid.setLayoutManager(new GridLayoutManager(context,3));
            viewHolder.rv_grid.setAdapter(pAdapter);
            viewHolder.rv_grid.setVisibility(View.VISIBLE);

            // The nested grid is wired up only when a listener was registered before this bind;
            // otherwise the nested adapter attaches no tap handler.
            if(mOnItemClickLitener != null){

                pAdapter.setOnItemClickLitener(new GalleryItemRecyAdapter.OnItemClickLitener() {
                    @Override
                    public void OnItemClick(View view, int position_item, int type_item) {

                        // position_item is ignored, and the section position and picType are
                        // passed on, with picType parsed again at tap time. Example: a tap on any
                        // picture in section 2 with picType 3 reports (view, 2, 3).
                        mOnItemClickLitener.OnItemClick(view, position,Integer.valueOf(items.get("picType")+""));
                    }

                    @Override
                    public void OnItemLongClick(View view, int position) {

                    }
                });


            }

        }

    }

    @Override
    public int getItemCount() {
        return  list_data.size();
    }


    /**
     * Holder for a section row, caching its heading and its nested grid.
     */
    class TViewHolder extends RecyclerView.ViewHolder{

        LinearLayout linear_g;
        TextView tv_title;
        RecyclerView rv_grid;
        public TViewHolder(View itemView) {
            super(itemView);
            linear_g = (LinearLayout) itemView.findViewById(R.id.linear_g);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            rv_grid = (RecyclerView) itemView.findViewById(R.id.rv_grid);
        }
    }

    class GViewHolder extends RecyclerView.ViewHolder{

        LinearLayout linear_g;
        ImageView img_room;
        public GViewHolder(View itemView) {
            super(itemView);
            linear_g = (LinearLayout) itemView.findViewById(R.id.linear_g);
            img_room = (ImageView) itemView.findViewById(R.id.img_room);

        }
    }
}
