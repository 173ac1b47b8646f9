/*
 * Shows product detail under a collapsing toolbar with an image gallery, much like
 * PriceAllPackageActivity, but it adds an options menu and handles app-bar state. init sets up the
 * toolbar, a gallery seeded with three entries, and the list. initRecyclerView puts an empty
 * Product in place of a null productInfo, so the list always gets three section slots. When the
 * app bar expands, the gallery timer restarts and the navigation icon changes; when it collapses,
 * destroy is called on the gallery. getProductInfo and the 801 handler follow the same
 * request-and-rebuild path as in PriceAllPackageActivity.
 */
package com.caldelix.mangrove.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.ImagePagerAdapter;
import com.caldelix.mangrove.adapter.ProductDetailRecyclerViewAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.BaseActivity;
import com.caldelix.mangrove.common.AppBarStateChangeListener;
import com.caldelix.mangrove.entity.Product;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.status.Eyes;
import com.caldelix.mangrove.view.IMGGallery;
import com.caldelix.mangrove.view.SpaceItemDecoration;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InPLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InPLayer(R.layout.activity_product_detail)
public class ProductDetailActivity extends BaseActivity {

    @InView
    public Toolbar toolbar;
    @InView
    public TextView tv_hotel_name;
    @InView
    public IMGGallery gallery_hotel;
    @InView
    public LinearLayout indicator_container;
    @InView
    public RecyclerView rv_product_detail;
    @InView
    public TextView tv_prepaid;
    @InView
    AppBarLayout app_bar;
    @InView
    CollapsingToolbarLayout collapsing_toolbar_layout;
    // ViewPager适配器
    private ImagePagerAdapter ipaAdapter=null;

    private ProductDetailRecyclerViewAdapter adapter;

    private ArrayList<Map> imgList;
    /**
     * Non-null after the first initRecyclerView, which fills it with an empty Product. The
     * response handler later replaces it with the parsed reply.
     */
    private Product productInfo;

    /**
     * Public fields that getProductInfo sends and that are passed to the list adapter.
     */
    public String hotelCode,productCode;

    /**
     * The gallery timer is started in initGallery. The app-bar listener registered in initToolbar
     * restarts it or destroys the gallery as the bar expands or collapses.
     */
    @Init
    private void init(){
        ActivityStack.getInstance().pushActivity(this);
        initToolbar();
        initGallery();
        initRecyclerView();
    }
    /**
     * Returning true makes the inflated menu_shop_acitivity items show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shop_acitivity, menu);
        return true;
    }
    /**
     * Every item is reported as handled with no action taken, and super is never called.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return true;
        }

    }

    private void initRecyclerView() {
        List<Object> list = new ArrayList<>();
        // An empty Product is put in so the block below always runs. The list then holds three
        // entries even before any data arrives.
        if(productInfo==null) {
            productInfo = new Product<>();
        }
        if(productInfo!=null) {
            list.add(productInfo.getProductInfo());
            list.add(productInfo.getRoomTypes());
            list.add(productInfo.getImageTexts());
        }
        adapter = new ProductDetailRecyclerViewAdapter(rv_product_detail,this,list,productCode);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rv_product_detail.setLayoutManager(new LinearLayoutManager(this));
        rv_product_detail.addItemDecoration(new SpaceItemDecoration(this,1,20));
        rv_product_detail.setAdapter(adapter);
    }

    private void initToolbar(){
        TextView tv_title= (TextView) toolbar.findViewById(R.id.tv_title);
        tv_title.setText("商品详情");
        tv_title.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts with spxq_icon_i to match the expanded state; the listener below swaps it.
        toolbar.setNavigationIcon(R.mipmap.spxq_icon_i);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.this.onBackPressed();
            }
        });
        collapsing_toolbar_layout.setStatusBarScrimResource(R.color.title_bg);
        collapsing_toolbar_layout.setContentScrimResource(R.color.title_bg);
        Eyes.setToolbarColor(this,app_bar,collapsing_toolbar_layout,toolbar, ContextCompat.getColor(this, R.color.title_bg));
        // An empty title plus an expanded title colour of 0 (fully transparent ARGB) stops the
        // collapsing layout from drawing its own title, which leaves tv_title as the only title.
        collapsing_toolbar_layout.setTitle("");
        collapsing_toolbar_layout.setExpandedTitleColor(0);
        // EXPANDED restores spxq_icon_i and starts the gallery timer with 5000. COLLAPSED switches
        // to icon_back and calls destroy on the gallery. Any other state changes nothing.
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    toolbar.setNavigationIcon(R.mipmap.spxq_icon_i);
                    gallery_hotel.startTimer(5000);
                } else if (state == State.COLLAPSED) {
                    toolbar.setNavigationIcon(R.mipmap.icon_back);
                    gallery_hotel.destroy();
                }
            }
        });

    }

    /**
     * Builds the same request as PriceAllPackageActivity.getProductInfo, using this class's
     * hotelCode and productCode.
     */
    private void getProductInfo(){
        showLoading("加载中...");
        JsonObject json = new JsonObject();
        json.addProperty("hotelCode",hotelCode);
        json.addProperty("productCode",productCode);
        json.addProperty("showPicList","1");
        json.addProperty("showProductTcs","1");
        json.addProperty("showImageTexts","1");
        json.addProperty("showRoomTypes","1");
        json.addProperty("showProductInfo","1");
        MangrovetreeApplication.instance.http.createProxy(ProductDetailActivity.this).productInfo(json.toString());
    }
    /**
     * Same checks as in PriceAllPackageActivity.result: status 0 and an absent or empty errCode.
     * Then Gson parses the reply into productInfo, the picture list goes to the gallery, and the
     * list is rebuilt.
     */
    @InHttp(801)
    public void result(ResponseEntity response) {
        dissmissLoading();
        if (response.getStatus() == 0) {
            HashMap resultcode = (HashMap) Handler_Json.jsonToMap(response.getContentAsString());
            if(resultcode.get("errCode")==null || TextUtils.isEmpty(resultcode.get("errCode")+"")) {
                productInfo= new Gson().fromJson(response.getContentAsString(),Product.class);
                imgList = (ArrayList<Map>) productInfo.getPicList();
                ipaAdapter.setImageIdList(imgList);
                initRecyclerView();
            }
        }
    }

    /**
     * Seeds three entries that are all the same map, holding a picUrl key, so the gallery has
     * images and the counter reads 1/3 to 3/3 before any reply arrives.
     */
    public void initGallery(){
        imgList = new ArrayList<>();
        Map map = new HashMap<>();
        map.put("picUrl","https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1369014907,1432160731&fm=27&gp=0.jpg");
        imgList.add(map);
        imgList.add(map);
        imgList.add(map);
        ipaAdapter = new ImagePagerAdapter(Glide.with(this),this,imgList,indicator_container,false);
        gallery_hotel.startTimer(5000);
        gallery_hotel.setFocusable(true);
        gallery_hotel.setAdapter(ipaAdapter);
        gallery_hotel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Wraps the position into the image count. With the three seeded entries, position
                // 4 gives 1, shown as 2/3.
                int arg2 = position % imgList.size();
                if(imgList.size()>1){
                    TextView tv = (TextView)indicator_container.getChildAt(0);
                    if(null != tv){
                        tv.setTextSize(14);
                        tv.setTextColor(0xffffffff);
                        tv.setText((arg2+1)+"/"+imgList.size());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gallery_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The gallery is destroyed here on every exit, whatever state the app bar was last in.
        if(gallery_hotel!=null) {
            gallery_hotel.destroy();
        }
        ActivityStack.getInstance().popActivity(this);
    }
}
