/*
 * Shows a hotel product: a collapsing toolbar over an auto-advancing image gallery, with a list of
 * product sections below it. init reads hotelCode and productCode from the Intent, builds the
 * gallery and an empty list, then posts a product-info request. The handler tagged 801 parses the
 * reply into productInfo, gives its picture list to the gallery adapter and rebuilds the list
 * adapter with three sections. A click on a list item or on tv_prepaid opens
 * PackageDetailActivity, but only once productInfo has been loaded.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.ComplexRecyclerViewAdapter;
import com.caldelix.mangrove.adapter.ImagePagerAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.BaseActivity;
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

@InPLayer(R.layout.activity_aprice_all_package)
public class PriceAllPackageActivity extends BaseActivity {

    @InView
    public Toolbar toolbar;
    @InView
    public TextView tv_hotel_name;
    @InView
    public IMGGallery gallery_hotel;
    @InView
    public LinearLayout indicator_container;
    @InView
    public RecyclerView rv_package;
    @InView
    public TextView tv_prepaid;
    @InView
    AppBarLayout app_bar;
    @InView
    CollapsingToolbarLayout collapsing_toolbar_layout;
    // ViewPager适配器
    private ImagePagerAdapter ipaAdapter=null;

    private ComplexRecyclerViewAdapter adapter;

    /**
     * The gallery's source list. It is replaced by the reply's picture list, and the selection
     * listener reads it for the counter text.
     */
    private ArrayList<Map> imgList;
    /**
     * Null until a successful 801 reply arrives. It gates navigation and decides whether the list
     * gets its three sections.
     */
    private Product productInfo;

    /**
     * Copied from the Intent in init, sent in the request and forwarded to the detail screen.
     */
    public String hotelCode,productCode;

    @Init
    private void init(){
        ActivityStack.getInstance().pushActivity(this);
        hotelCode = getIntent().getStringExtra("hotelCode");
        productCode = getIntent().getStringExtra("productCode");
        // The visible title is a TextView inside the toolbar layout. The action bar's own title is
        // blanked so that only this text shows.
        TextView tv_title= (TextView) toolbar.findViewById(R.id.tv_title);
        tv_title.setText("商品详情");
        tv_title.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceAllPackageActivity.this.onBackPressed();
            }
        });
        imgList = new ArrayList<>();
        collapsing_toolbar_layout.setStatusBarScrimResource(R.color.v_title_bg);
        collapsing_toolbar_layout.setContentScrimResource(R.color.v_title_bg);
        Eyes.setToolbarColor(this,app_bar,collapsing_toolbar_layout,toolbar, ContextCompat.getColor(this, R.color.v_title_bg));
        // The gallery and list adapters are built before the request is sent, because result
        // writes to ipaAdapter and rebuilds the list.
        initGallery();
        initRecyclerView();
        getProductInfo();
        tv_prepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity();
            }
        });
    }

    /**
     * Runs from init while productInfo is still null, which gives an empty adapter, and again from
     * result. Each call builds a new adapter whose sections come in this order: product info, room
     * types, image texts.
     */
    private void initRecyclerView() {
        List<Object> list = new ArrayList<>();
        if(productInfo!=null) {
            list.add(productInfo.getProductInfo());
            list.add(productInfo.getRoomTypes());
            list.add(productInfo.getImageTexts());
        }
        adapter = new ComplexRecyclerViewAdapter(rv_package,this,list,productCode);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity();
            }
        });
        rv_package.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is unset only on the first call, so the spacing decoration is added once.
        // Adding it again on each rebuild would stack the gaps.
        if (rv_package.getAdapter() == null) {
            rv_package.addItemDecoration(new SpaceItemDecoration(this,1,20));
        }
        rv_package.setAdapter(adapter);
    }

    /**
     * A private overload with no arguments. The call at its end passes an Intent, so it resolves
     * to Activity.startActivity(Intent), not to this method.
     */
    private void startActivity(){
        // 商品信息尚未加载时不跳转
        if (productInfo == null) {
            return;
        }
        Intent intent = new Intent(PriceAllPackageActivity.this,PackageDetailActivity.class);
        intent.putExtra("hotelCode",hotelCode);
        intent.putExtra("productCode",productCode);
        // Title and address are read from the product-info section, so getProductInfo() must
        // return non-null here.
        intent.putExtra("productName",productInfo.getProductInfo().getProductTitle());
        intent.putExtra("hotelAddress",productInfo.getProductInfo().getHotelAddress());
        startActivity(intent);
    }

    /**
     * Shows a loading indicator, then sends hotelCode, productCode and five show* flags set to "1"
     * as one JSON string through the application's HTTP proxy.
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
        MangrovetreeApplication.instance.http.createProxy(PriceAllPackageActivity.this).productInfo(json.toString());
    }
    /**
     * Dismisses the loader first, so the indicator closes whether or not the reply succeeds.
     * Parsing goes ahead only when the status is 0 and errCode is absent or empty. The same body
     * is parsed twice: first into a map for that check, then by Gson into Product.
     */
    @InHttp(801)
    public void result(ResponseEntity response) {
        dissmissLoading();
        if (response.getStatus() == 0) {
            HashMap resultcode = (HashMap) Handler_Json.jsonToMap(response.getContentAsString());
            if(resultcode.get("errCode")==null || TextUtils.isEmpty(resultcode.get("errCode")+"")) {
                productInfo= new Gson().fromJson(response.getContentAsString(),Product.class);
                imgList = (ArrayList<Map>) productInfo.getPicList();
                // imgList is reassigned before the adapter gets the list, so the selection
                // listener counts the same images that are shown.
                ipaAdapter.setImageIdList(imgList);
                initRecyclerView();
            }
        }
    }

    public void initGallery(){
        imgList = new ArrayList<>();
        ipaAdapter = new ImagePagerAdapter(Glide.with(this),this,imgList,indicator_container,false);
        gallery_hotel.startTimer(5000);
        gallery_hotel.setFocusable(true);
        gallery_hotel.setAdapter(ipaAdapter);
        gallery_hotel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position is taken modulo the image count, so an index past the end wraps around.
                // For example, position 7 with 3 images gives 1, shown as 2/3. The list must be
                // non-empty here, since modulo by zero throws.
                int arg2 = position % imgList.size();
                // The counter is written only when there are two or more images, and it goes into
                // the first child of indicator_container.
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
        // The gallery is destroyed before this screen's ActivityStack entry is popped.
        if(gallery_hotel!=null) {
            gallery_hotel.destroy();
        }
        ActivityStack.getInstance().popActivity(this);
    }
}
