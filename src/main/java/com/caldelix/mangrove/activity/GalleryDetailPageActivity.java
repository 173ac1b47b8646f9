/*
 * Shows one picture group, received as a JSON string, in a swipeable ViewPager with a "label i/n"
 * counter. init parses the extra, hands its picList to SamplePagerAdapter, picks the label from
 * picType and updates tv_page while the pager scrolls. The adapter inflates a page for each
 * position and loads its picUrl through Glide, falling back to a default image. The screen is
 * pushed onto ActivityStack in onCreate and popped in onDestroy.
 */
package com.caldelix.mangrove.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.view.photoview.PhotoView;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryDetailPageActivity extends Activity {
    private ArrayList<HashMap<String, String>> imageList = new ArrayList<>();
    @InView
    private ViewPager vp_image;
    String title;
    SamplePagerAdapter spa;
    @InView
    public TextView tv_page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        // init reads the @InView fields vp_image and tv_page without null checks, so they must be
        // filled before it runs.
        setContentView(R.layout.activity_gallery_img_detail);

    }

    @Init
    private void init() {
        // The extra is the Gson form of one group map from GalleryActivity, so picList and picType
        // are read from it directly.
        HashMap returnMap = (HashMap) Handler_Json.jsonToMap(getIntent().getStringExtra("json"));
        imageList = (ArrayList<HashMap<String, String>>) returnMap.get("picList");
        spa = new SamplePagerAdapter(this, imageList, R.layout.activity_img_page_item);
        vp_image.setAdapter(spa);

        // picType is turned into a string and parsed to an int; values other than 1, 2, 3 and 5
        // leave title unchanged.
        switch (Integer.valueOf(returnMap.get("picType") + "")) {
            case 1:
                title = "外景";
                break;
            case 2:
                title = "内景";
                break;
            case 3:
                title = "房间";
                break;
            case 5:
                title = "业态";
                break;
        }
        // selectPosition starts at 0, so while no page has been built this reads "label 1/n",
        // where n is the size of picList.
        tv_page.setText(title + " " + (spa.getSelectPosition() + 1) + "/" + vp_image.getAdapter().getCount());


        vp_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter follows the position reported during each scroll, e.g. on the third
                // of five pictures it reads "label 3/5".
                tv_page.setText(title + " " + (position + 1) + "/" + vp_image.getAdapter().getCount());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onBackPressed() {
        // On 5.0 and later, finishAfterTransition plays the shared-element return to the gallery
        // list; older versions just close.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android5.0以上版本使用共享标签跳转
            finishAfterTransition();
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }

    class SamplePagerAdapter extends PagerAdapter {
        private Context context;
        private int layoutid;
        /**
         * Set by instantiateItem to the position of the page it built most recently.
         */
        private int selectPosition;

        public int getSelectPosition() {
            return selectPosition;
        }

        public class ViewHolder {
            public PhotoView photoView;
        }

        public SamplePagerAdapter(Context context) {
            this.context = context;
        }

        public SamplePagerAdapter(Context context, ArrayList<HashMap<String, String>> imageList, int layoutid) {
            this.context = context;
            this.layoutid = layoutid;
            this.imageIdList = imageList;
        }

        private ArrayList<HashMap<String, String>> imageIdList;

        /**
         * The default image serves as thumbnail, placeholder and error image, so something shows
         * while the URL loads and if it fails; the loaded image skips the memory cache but is kept
         * in the disk cache.
         */
        private void getDrawable(String url, ImageView imageView) {
            RequestBuilder<Drawable> thumbnailRequest =
                    Glide
                            .with(GalleryDetailPageActivity.this)
                            .load(R.drawable.default_load_image);
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.default_load_image)
                    .error(R.drawable.default_load_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide
                    .with(GalleryDetailPageActivity.this)
                    .load(url)
                    .thumbnail(thumbnailRequest)
                    .apply(options)
                    .into(imageView);

        }

        @Override
        public int getCount() {

            return imageIdList.size();
        }

        @Override
        @SuppressWarnings("deprecation")
        public View instantiateItem(ViewGroup viewGroup, int pos) {
            View view = new View(context);
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.activity_img_page_item, null);
            holder.photoView = (PhotoView) view.findViewById(R.id.iv_photo);
            view.setTag(holder);
            System.out.println("调用方法 SamplePagerAdapter  instantiateItem");
            // With an empty list no image is loaded and selectPosition keeps its value.
            if (imageIdList.size() > 0) {
                HashMap map = imageIdList.get(pos);

                if (map.get("picUrl") != null && !"".equals(map.get("picUrl"))) {
                    getDrawable(map.get("picUrl") + "", holder.photoView);
                } else {
                    holder.photoView.setImageResource(R.drawable.default_load_image);
                }

                selectPosition = pos;
            }
            viewGroup.addView(view, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
