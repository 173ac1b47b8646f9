/*
 * Shows a paged list of a hotel's surrounding or supporting items, picked by the fragmentType
 * argument, with a tag filter panel that narrows the list. Data comes from two blocking Retrofit
 * calls: one for the filter categories and one for a page of items. Each runs inside an RxJava
 * chain that does the call on the io thread and updates views on the main thread. The
 * ExtendControl built from the categories holds the chosen tags; every list request reads them,
 * and both the panel's tag flow and the chip row are rebuilt from them. The first load, pull to
 * refresh, filter confirm and chip removal all restart at page 1, while load more appends; all of
 * them share currentPage, isLoadingAll and hotelDetailList.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.WebViewCommonActivity;
import com.caldelix.mangrove.adapter.HotelDetailAdapter;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.domain.back.BackHotelDetail;
import com.caldelix.mangrove.domain.back.BackHotelSurroundingType;
import com.caldelix.mangrove.domain.back.HotelDetail;
import com.caldelix.mangrove.domain.send.SendHotelSurroundingSearch;
import com.caldelix.mangrove.domain.send.SendHotelSurroundingType;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.RetrofitUtil;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrove.util.translate.TranslateSurroundingExtendData;
import com.caldelix.mangrove.view.TagLayout.FlowLayout;
import com.caldelix.mangrove.view.TagLayout.TagAdapter;
import com.caldelix.mangrove.view.TagLayout.TagFlowLayout;
import com.caldelix.mangrove.view.extendlistview.ExtendControl;
import com.caldelix.mangrove.view.extendlistview.ExtendData;
import com.caldelix.mangrove.view.extendlistview.ExtendTag;
import com.caldelix.mangrove.view.extendlistview.ExtendViewClickListener;
import com.caldelix.mangrove.view.refreshlayout.SimpleBottomView;
import com.caldelix.mangrove.view.refreshlayout.SimpleLoadView;
import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshLayout;
import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import org.reactivestreams.Subscription;

/**
 * Implements View.OnClickListener so the filter button, the reset and affirm buttons and the panel
 * container all route through onClick below.
 */
public class HotelSurroundingFragment extends BaseFragment implements View.OnClickListener {
    //酒店周边详情类型
    private int fragmentType;
    //当前页数
    private int currentPage;
    /**
     * Set once the held list reaches totalCount; onLoadMore then returns without a request. Every
     * fresh page 1 load clears it.
     */
    private boolean isLoadingAll;
    //筛选控件是否展开
    private boolean isControlShow = false;
    //酒店code
    private String hotelCode;
    /**
     * Built once by initControl from the category response and never replaced; it stays null until
     * that request succeeds, so most methods check it first. It holds the chosen tags that each
     * list request sends.
     */
    private ExtendControl extendControl;
    /**
     * List bound to the adapter. A fresh load swaps in the server's list object, while load more
     * appends to the current one in place.
     */
    private List<HotelDetail> hotelDetailList;
    /**
     * Created on the first refreshList call and then reused through setList.
     */
    private HotelDetailAdapter detailAdapter;
    /**
     * Page size for every list request. Example with totalCount "5": pages 1, 2 and 3 return 2, 2
     * and 1 items, so the size reaches 5 after page 3 and isLoadingAll stops further pulls.
     */
    private static final int PAGE_COUNT = 2;

    //控件声明----------------------------------------------------------------------
    private TextView tv_hotel_surrounding_screen;
    private LinearLayout ll_scroll_tags;
    private LinearLayout ll_hotel_choice;
    private TagFlowLayout tfl_hotel_tags;
    private TextView tv_hotel_choice_reset;
    private TextView tv_hotel_choice_affirm;
    private ListView lv_hotel_detail;
    private SimpleRefreshLayout refreshLayout;
    /**
     * Pull down reloads page 1 with the current filters; pull up fetches and appends the next
     * page.
     */
    private SimpleRefreshLayout.OnSimpleRefreshListener refreshListener = new SimpleRefreshLayout.OnSimpleRefreshListener() {
        @Override
        public void onRefresh() {
            // Unlike the other fresh loads, this passes page 1 explicitly rather than reading
            // currentPage.
            Flowable.just(fragmentType)
                    .map(new Function<Integer, BackHotelDetail>() {
                        @Override
                        public BackHotelDetail apply(Integer integer) throws Exception {
                            return requestHotelSurroundingList(integer, 1, PAGE_COUNT);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            showProgress();
                            // doOnSubscribe runs on the subscribing thread when the chain is
                            // subscribed, before subscribeOn schedules the request. The page reset
                            // is therefore in place before any response arrives.
                            currentPage = 1;
                            isLoadingAll = false;
                        }
                    })
                    .subscribe(new Consumer<BackHotelDetail>() {
                        @Override
                        public void accept(BackHotelDetail commentSearch) throws Exception {
                            List<HotelDetail> hotelDetails = commentSearch.getList();
                            // A refresh replaces the list instead of appending. totalCount arrives
                            // as a string and is parsed for the end-of-data check.
                            hotelDetailList = hotelDetails;
                            if (hotelDetailList.size()>=Integer.parseInt(commentSearch.getTotalCount())){
                                isLoadingAll = true;
                            }
                            // Ends the header animation before the list is rebound.
                            refreshLayout.onRefreshComplete();
                            refreshList();
                            dissmissProgress();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure the header animation still ends and the adapter is
                            // rebound with the list already held, so the screen keeps matching the
                            // state.
                            refreshLayout.onRefreshComplete();
                            refreshList();
                            dissmissProgress();
                            ToastUtil.showToast(getActivity(),throwable.getMessage());
                        }
                    });
        }

        @Override
        public void onLoadMore() {
            // Nothing is left to fetch, so the footer finishes at once instead of staying in its
            // loading state.
            if (isLoadingAll){
                refreshLayout.onLoadMoreComplete();
                return;
            }
            Flowable.just(fragmentType)
                    .map(new Function<Integer, BackHotelDetail>() {
                        @Override
                        public BackHotelDetail apply(Integer integer) throws Exception {
                            // Asks for the page after the last one appended; currentPage itself
                            // moves only once that page comes back with items.
                            return requestHotelSurroundingList(integer, currentPage + 1, PAGE_COUNT);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            showProgress();
                        }
                    })
                    .subscribe(new Consumer<BackHotelDetail>() {
                        @Override
                        public void accept(BackHotelDetail hotelDetail) throws Exception {
                            List<HotelDetail> hotelDetails = hotelDetail.getList();
                            // An empty page leaves currentPage unchanged, so the next pull up asks
                            // for the same page again.
                            if (!CommonUtils.isEmpty(hotelDetails)){
                                currentPage++;
                                hotelDetailList.addAll(hotelDetails);
                            }
                            // Same end check as a refresh, but here against the grown list.
                            // Example: 4 held plus 1 new against totalCount "5" sets the flag.
                            if (hotelDetailList.size()>=Integer.parseInt(hotelDetail.getTotalCount())){
                                isLoadingAll = true;
                            }
                            refreshLayout.onLoadMoreComplete();
                            refreshList();
                            dissmissProgress();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // After a failed load more, currentPage has not moved, so the next
                            // pull up retries the same page.
                            refreshLayout.onLoadMoreComplete();
                            refreshList();
                            dissmissProgress();
                            ToastUtil.showToast(getActivity(),throwable.getMessage());
                        }
                    });
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argments = getArguments();
        // fragmentType must be set here because getLayoutId reads it. HOTEL_DETAIL_SUPPORTING
        // picks the config layout and any other value the surrounding one. getInt yields 0 when
        // the key is absent.
        fragmentType  = argments.getInt("hotelDetailType");
        // Sent with both the category request and the list request.
        hotelCode = argments.getString("hotelCode");
    }
    /**
     * Left empty; the first load is started from initView instead.
     */
    @Override
    protected void getDataFromServer() {
    }
    @Override
    protected void initView() {
        tv_hotel_surrounding_screen = view.findViewById(R.id.tv_hotel_surrounding_screen);
        ll_scroll_tags = view.findViewById(R.id.ll_scroll_tags);
        ll_hotel_choice = view.findViewById(R.id.ll_hotel_choice);
        tfl_hotel_tags = view.findViewById(R.id.tfl_hotel_tags);
        tv_hotel_choice_reset = view.findViewById(R.id.tv_hotel_choice_reset);
        tv_hotel_choice_affirm = view.findViewById(R.id.tv_hotel_choice_affirm);
        lv_hotel_detail = view.findViewById(R.id.lv_hotel_detail);
        refreshLayout = view.findViewById(R.id.srl_refreshlayout);

        // Both pull directions are on; the header, footer and bottom views supply the refresh,
        // load-more and end visuals.
        refreshLayout.setScrollEnable(true);
        refreshLayout.setPullUpEnable(true);
        refreshLayout.setPullDownEnable(true);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setHeaderView(new SimpleRefreshView(getActivity()));
        refreshLayout.setFooterView(new SimpleLoadView(getActivity()));
        refreshLayout.setBottomView(new SimpleBottomView(getActivity()));
        refreshLayout.setOnSimpleRefreshListener(refreshListener);

        tv_hotel_surrounding_screen.setOnClickListener(this);
        tv_hotel_choice_reset.setOnClickListener(this);
        tv_hotel_choice_affirm.setOnClickListener(this);
        // The panel container has no case in onClick. Registering the listener still makes it
        // clickable, so taps on it stop there and do nothing.
        ll_hotel_choice.setOnClickListener(this);
        // First load: fetch the categories, build extendControl, then fetch page 1. All three
        // steps run in one io-thread chain, so the list request already finds the control.
        Flowable.just(fragmentType)
                .map(new Function<Integer, BackHotelDetail>() {
                    @Override
                    public BackHotelDetail apply(Integer integer) throws Exception {
                        BackHotelSurroundingType control = requestHotelSurroundingType(integer);
                        // Building the control before the list request lets
                        // requestHotelSurroundingList send the control's tags instead of a null
                        // list.
                        initControl(control);
                        // Reads currentPage after doOnSubscribe has set it to 1, so page 1 is
                        // requested.
                        return requestHotelSurroundingList(integer, currentPage, PAGE_COUNT);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        showProgress();
                        currentPage = 1;
                        isLoadingAll = false;
                    }
                })
                .subscribe(new Consumer<BackHotelDetail>() {
                    @Override
                    public void accept(BackHotelDetail commentSearch) throws Exception {
                        List<HotelDetail> hotelDetails = commentSearch.getList();
                        hotelDetailList = hotelDetails;
                        if (hotelDetailList.size()>=Integer.parseInt(commentSearch.getTotalCount())){
                            isLoadingAll = true;
                        }
                        refreshList();
                        dissmissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the category request fails, extendControl stays null; the filter
                        // button then tries to build it again on its first tap.
                        refreshList();
                        dissmissProgress();
                        ToastUtil.showToast(getActivity(),throwable.getMessage());
                    }
                });
    }
    @Override
    public int getLayoutId() {
        // HOTEL_DETAIL_SUPPORTING gets the config layout; any other type, including the 0 from a
        // missing argument, gets the surrounding layout.
        return fragmentType == AppConstant.HOTEL_DETAIL_SUPPORTING?R.layout.fragment_hotel_config:R.layout.fragment_hotel_surrounding;
    }

    /**
     * 刷新列表
     */
    private void refreshList(){
            // The adapter and item click listener are set up only once. Later calls push the
            // current list reference, which is needed because fresh loads replace hotelDetailList
            // rather than mutate it.
            if (detailAdapter == null){
                detailAdapter = new HotelDetailAdapter(getActivity(),hotelDetailList);
                lv_hotel_detail.setAdapter(detailAdapter);
                lv_hotel_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Guards against a tap while the list is null or empty.
                        if (CommonUtils.isEmpty(hotelDetailList))return;
                        // The tapped item's id goes to the shared web view activity as a string
                        // extra, with tag "10".
                        long pid = hotelDetailList.get(position).getId();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewCommonActivity.class);
                        intent.putExtra("tag", "10");
                        intent.putExtra("hotelSurroundingWeb",pid+"");
                        startActivity(intent);
                    }
                });
        }else{
                detailAdapter.setList(hotelDetailList);
                detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds extendControl once; while it exists, later calls ignore the new tag data.
     * HOTEL_DETAIL_SUPPORTING and HOTEL_DETAIL_SURROUNDING get different container ids. initView
     * calls this on the io thread.
     */
    private void initControl(BackHotelSurroundingType control) throws IOException {
        if (extendControl == null){
            // The categories are converted, according to fragmentType, into the ExtendData entries
            // the control is built from.
            List<ExtendData> baseTypes = TranslateSurroundingExtendData.toSurroundingExtendData(control,fragmentType);
            if (fragmentType == AppConstant.HOTEL_DETAIL_SUPPORTING){
                extendControl = new ExtendControl(getActivity(),R.id.rl_extend_contain_config,baseTypes);
            }else if (fragmentType == AppConstant.HOTEL_DETAIL_SURROUNDING){
                extendControl = new ExtendControl(getActivity(),R.id.rl_extend_contain_surrounding,baseTypes);
            }
            // The listener ties the control to the panel: any item choice redraws the tag flow,
            // and the control compares the current tag count with a cap of 10.
            extendControl.setClickListener(new ExtendViewClickListener() {
                @Override
                public void onItemClick() {
                    resetTableTag();
                }
                @Override
                public int getCurrentTagCount() {
                    return extendControl.getAllTags().size();
                }
                @Override
                public int maxTagCount() {
                    return 10;
                }
            });
        }

    }
    /**
     * Toggles the filter panel. Opening it first calls showFragment with fragmentType as a string
     * and then shows the container. With no control yet, nothing changes and isControlShow keeps
     * its value.
     */
    private void changeControlShow(){
        if (extendControl != null){
            if (isControlShow) {
                ll_hotel_choice.setVisibility(View.GONE);
                isControlShow = false;
            } else {
                extendControl.showFragment(fragmentType+"");
                ll_hotel_choice.setVisibility(View.VISIBLE);
                isControlShow = true;
            }
        }

    }

    /**
     * 获取条件tag
     */
    private BackHotelSurroundingType requestHotelSurroundingType(int type) throws IOException {
        // Asks for page 1 with a page size of 1000, so the categories come back in a single call.
        SendHotelSurroundingType it = new SendHotelSurroundingType();
        it.setType(type+"");
        it.setCode(hotelCode);
        it.setPage("1");
        it.setPageCount("1000");
        String json = new Gson().toJson(it);
        // execute() blocks until the response arrives, so this must not run on the main thread;
        // each caller wraps it in a subscribeOn(Schedulers.io()) chain. Retrofit's body() is null
        // for a non-success response.
        return RetrofitAssistant.getApiService().getHotelSurroundingType(RetrofitUtil.createJsonBody(json)).execute().body();
    }

    /**
     * 获取酒店信息
     */
    private BackHotelDetail requestHotelSurroundingList(int type,int page,int pageCount) throws IOException {
        SendHotelSurroundingSearch hotelSurround = new SendHotelSurroundingSearch();
        hotelSurround.setType(type+"");
        hotelSurround.setCurrentPage(page+"");
        hotelSurround.setPageCount(pageCount+"");
        // The control's chosen tags are converted into search items. Before the control exists,
        // the request's list field is null.
        if (extendControl != null){
            hotelSurround.setList(TranslateSurroundingExtendData.toSurroundingSearchItems(extendControl.getAllTags()));
        }else{
            hotelSurround.setList(null);
        }
        hotelSurround.setCode(hotelCode);
        String json = new Gson().toJson(hotelSurround);
        // Blocking call like the category request; a failure surfaces as an IOException in the
        // calling chain, whose error consumer shows the message.
        return RetrofitAssistant.getApiService().getHotelSurrounding(RetrofitUtil.createJsonBody(json)).execute().body();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // First tap: fetch the categories, build the control, then open the panel. Later taps
            // only toggle the panel.
            case R.id.tv_hotel_surrounding_screen:
                if (extendControl != null){
                    changeControlShow();
                }else {
                    Flowable.just(fragmentType)
                            .map(new Function<Integer, BackHotelSurroundingType>() {
                                @Override
                                public BackHotelSurroundingType apply(Integer integer) throws Exception {
                                    return requestHotelSurroundingType(integer);
                                }
                            })
                            .map(new Function<BackHotelSurroundingType, Boolean>() {
                                @Override
                                public Boolean apply(BackHotelSurroundingType control) throws Exception {
                                    // The control is built on the io thread; changeControlShow
                                    // runs on the main thread after the Boolean arrives.
                                    initControl(control);
                                    return true;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Subscription>() {
                                @Override
                                public void accept(Subscription subscription) throws Exception {
                                    showProgress();
                                }
                            })
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    dissmissProgress();
                                    changeControlShow();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    dissmissProgress();
                                    ToastUtil.showToast(getActivity(),throwable.getMessage());
                                }
                            });
                }
                break;
            case R.id.tv_hotel_choice_reset:
                // Hands every current tag to selectTags, then redraws the tag flow from whatever
                // tags the control holds afterwards.
                extendControl.selectTags(extendControl.getAllTags());
                resetTableTag();
                break;
            case R.id.tv_hotel_choice_affirm:
                // changeControlShow toggles, so with the panel open this closes it. The chip row
                // is then rebuilt from the chosen tags before page 1 is reloaded with them.
                changeControlShow();
                resetScrollTag();
                Flowable.just(fragmentType)
                        .map(new Function<Integer, BackHotelDetail>() {
                            @Override
                            public BackHotelDetail apply(Integer integer) throws Exception {
                                // currentPage is read after doOnSubscribe has reset it, so the
                                // filtered list restarts at page 1.
                                return requestHotelSurroundingList(integer, currentPage, PAGE_COUNT);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                showProgress();
                                currentPage = 1;
                                isLoadingAll = false;
                            }
                        })
                        .subscribe(new Consumer<BackHotelDetail>() {
                            @Override
                            public void accept(BackHotelDetail hotelDetail) throws Exception {
                                List<HotelDetail> hotelDetails = hotelDetail.getList();
                                hotelDetailList = hotelDetails;
                                if (hotelDetailList.size()>=Integer.parseInt(hotelDetail.getTotalCount())){
                                    isLoadingAll = true;
                                }
                                refreshList();
                                dissmissProgress();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                refreshList();
                                dissmissProgress();
                                ToastUtil.showToast(getActivity(),throwable.getMessage());
                            }
                        });
                break;
        }
    }

    /**
     * 重置标签布局的子view
     */
    private void resetTableTag(){
        // Without a control there are no tags to draw.
        if (extendControl == null)return;
        // tags is kept for the click listener, while the adapter gets its own getAllTags result.
        // Because each tag click rebuilds the adapter, a clicked position always refers to the
        // list as it was at the last build.
        final List<ExtendTag> tags = extendControl.getAllTags();
        final TagAdapter adapter = new TagAdapter<ExtendTag>(extendControl.getAllTags()) {
            @Override
            public View getView(FlowLayout parent, int position, ExtendTag tag) {
                TextView tv = new TextView(getActivity());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixel values, not scaled for screen density.
                params.setMargins(30, 20, 0, 0);
                tv.setLayoutParams(params);
                tv.setText(tag.getPath());
                tv.setPadding(20, 10, 20, 10);
                tv.setTextColor(Color.parseColor("#575757"));
                tv.setBackgroundResource(R.drawable.hotel_tag_shape);
                return tv;
            }
        };
        tfl_hotel_tags.setAdapter(adapter);
        tfl_hotel_tags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ExtendTag tag = tags.get(position);
                // Passes the tapped tag to selectTag, then redraws the flow from the updated tag
                // list so positions stay in step.
                extendControl.selectTag(tag);
                resetTableTag();
                return false;
            }
        });
    }

    private void resetScrollTag(){
        // With no control or no tags, the row is just cleared.
        if (extendControl == null || CommonUtils.isEmpty(extendControl.getAllTags())){
            ll_scroll_tags.removeAllViews();
            return;
        }
        ll_scroll_tags.removeAllViews();
        // One chip per current tag, styled like the panel tags but with no top margin, added in
        // tag order.
        for (final ExtendTag tag : extendControl.getAllTags()){
            final TextView tv = new TextView(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(30, 0, 0, 0);
            tv.setLayoutParams(params);
            tv.setText(tag.getPath());
            tv.setPadding(20, 10, 20, 10);
            tv.setTextColor(Color.parseColor("#575757"));
            tv.setBackgroundResource(R.drawable.hotel_tag_shape);
            ll_scroll_tags.addView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chip view is removed at once; the list reload follows.
                    ll_scroll_tags.removeView(v);
                    Flowable.just(fragmentType)
                            .map(new Function<Integer, BackHotelDetail>() {
                                @Override
                                public BackHotelDetail apply(Integer integer) throws Exception {
                                    return requestHotelSurroundingList(integer, currentPage, PAGE_COUNT);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Subscription>() {
                                @Override
                                public void accept(Subscription subscription) throws Exception {
                                    showProgress();
                                    currentPage = 1;
                                    // selectTag runs here, on the main thread and before the io
                                    // request starts, so the request already reflects this chip's
                                    // change. The panel's tag flow is then redrawn to match.
                                    extendControl.selectTag(tag);
                                    resetTableTag();
                                    isLoadingAll = false;
                                }
                            })
                            .subscribe(new Consumer<BackHotelDetail>() {
                                @Override
                                public void accept(BackHotelDetail commentSearch) throws Exception {
                                    List<HotelDetail> hotelDetails = commentSearch.getList();
                                    hotelDetailList = hotelDetails;
                                    if (hotelDetailList.size()>=Integer.parseInt(commentSearch.getTotalCount())){
                                        isLoadingAll = true;
                                    }
                                    refreshList();
                                    dissmissProgress();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    refreshList();
                                    dissmissProgress();
                                    ToastUtil.showToast(getActivity(),throwable.getMessage());
                                }
                            });
                }
            });
        }
    }
}
