/*
 * Lists hotel products fetched from the server and opens a price-package screen for a tapped
 * product. initView starts requestMangroveHotelList on an IO thread, and that method flattens each
 * hotel's products into one list of VProduct that also carries the hotel's code and name. On the
 * main thread the result is stored in productList and shown by refreshList, which creates the
 * adapter once and only updates it on later calls. The request's Disposable is released in
 * onDestroyView.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.PriceAllPackageActivity;
import com.caldelix.mangrove.adapter.VMangroveAdapter;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.domain.back.BackVMangrove;
import com.caldelix.mangrove.domain.back.VMangroveHotel;
import com.caldelix.mangrove.domain.back.VMangroveProduct;
import com.caldelix.mangrove.domain.entity.VProduct;
import com.caldelix.mangrove.domain.send.SendNull;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.RetrofitUtil;
import com.caldelix.mangrove.util.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

import retrofit2.Response;

/**
 * 酒店产品列表
 */

public class VMangroveHotelFragment extends BaseFragment {

    private ListView lv_v_mangrove_hotel;

    private VMangroveAdapter mangroveAdapter;

    /**
     * The most recently loaded list, shared by the adapter and the item click handler. A list
     * position indexes straight into it.
     */
    private List<VProduct> productList;

    private Disposable listDisposable;

    @Override
    protected void initView() {

        lv_v_mangrove_hotel = view.findViewById(R.id.lv_v_mangrove_hotel);

        // One dummy item triggers the blocking request in map on the IO scheduler, and the
        // resulting list is delivered on the main thread.
        listDisposable = Flowable.fromArray(1).map(new Function<Integer, List<VProduct>>() {
            @Override
            public List<VProduct> apply(Integer integer) throws Exception {
                return requestMangroveHotelList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                showProgress();
            }
        }).subscribe(new Consumer<List<VProduct>>() {
            @Override
            public void accept(List<VProduct> hotels) throws Exception {
                dissmissProgress();
                // Assigned before refreshList because refreshList and the click handler read this
                // field rather than a parameter.
                productList = hotels;
                refreshList();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dissmissProgress();
                // An HTTP failure thrown by requestMangroveHotelList reaches here, and its message
                // is shown as a toast.
                ToastUtil.showToast(getActivity(), throwable.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps a late result from calling refreshList on a destroyed view. Nulling the
        // field makes a second call harmless.
        if (listDisposable != null) {
            listDisposable.dispose();
            listDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_v_mangrove_hotel;
    }

    @Override
    protected void getDataFromServer() {

    }

    /**
     * The first call creates the adapter and the click listener. Later calls hand the new list to
     * the existing adapter and notify it, so the listener is attached only once.
     */
    private void refreshList() {
        if (mangroveAdapter == null) {
            mangroveAdapter = new VMangroveAdapter(getActivity(), productList);
            lv_v_mangrove_hotel.setAdapter(mangroveAdapter);
            lv_v_mangrove_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the field at click time, so after a refresh the position maps into the
                    // current list.
                    VProduct product = productList.get(position);
                    Intent intent = new Intent(getActivity(), PriceAllPackageActivity.class);
                    // The hotel and product codes are the only extras passed to
                    // PriceAllPackageActivity.
                    intent.putExtra("hotelCode", product.getHotelCode());
                    intent.putExtra("productCode", product.getProductCode());
                    startActivity(intent);
                }
            });
        } else {
            mangroveAdapter.setData(productList);
            mangroveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 连接接口
     */
    private List<VProduct> requestMangroveHotelList() throws IOException {
        // The request body is the JSON form of a new SendNull object.
        SendNull sendNull = new SendNull();

        Gson gson = new Gson();

        String sendStr = gson.toJson(sendNull);

        Response<BackVMangrove> response = RetrofitAssistant.getApiService().getVMangroveList(RetrofitUtil.createJsonBody(sendStr)).execute();

        BackVMangrove backVMangrove = response.body();
        // A non-2xx status or an empty body is turned into an IOException, for example "HTTP 500
        // Internal Server Error", which the subscriber's error consumer shows as a toast.
        if (!response.isSuccessful() || backVMangrove == null) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }

        // Always returned, so a reply with no hotels gives an empty list rather than null.
        List<VProduct> productList = new ArrayList<>();

        // Hotels and product lists that CommonUtils.isEmpty reports as empty are skipped. For
        // example, two hotels with 3 and 0 products yield 3 entries, all carrying the first
        // hotel's code and name.
        if (!CommonUtils.isEmpty(backVMangrove.getList())) {
            for (VMangroveHotel hotel : backVMangrove.getList()) {
                if (!CommonUtils.isEmpty(hotel.getProductList())) {
                    for (VMangroveProduct product : hotel.getProductList()) {
                        VProduct vProduct = new VProduct();
                        // Added before its fields are filled, and the setters below still affect
                        // the same object held in the list.
                        productList.add(vProduct);
                        vProduct.setHotelCode(hotel.getCode());
                        vProduct.setHotelName(hotel.getName());
                        vProduct.setDescribe(product.getDescribe());
                        vProduct.setProductCode(product.getCode());
                        vProduct.setTitle(product.getTitle());
                        vProduct.setImageUrl(product.getImageUrl());
                        vProduct.setMaxPrice(product.getMaxPrice());
                        vProduct.setMinPrice(product.getMinPrice());
                    }
                }
            }
        }
        return productList;
    }
}
