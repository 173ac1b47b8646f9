/*
 * Shows a paged hotel search list whose results are narrowed by tags picked in a drop-down filter
 * panel. Four header bars open the panel on one of four categories held by an ExtendControl, which
 * is built once on a background thread from a server request. Picked tags appear both inside the
 * panel and in a horizontal strip above the list. Every list request sends all current tags with a
 * page number and page size from the io scheduler, then hands the page to refreshList on the main
 * thread. The flows share currentPage, hotelList and extendControl, and requestList reads
 * extendControl, so the control has to exist before any list request runs.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.HotelReservationActivity;
import com.caldelix.mangrove.adapter.HotelSearchAdapter;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.domain.back.BackHotelSearchPage;
import com.caldelix.mangrove.domain.back.HotelSearchBean;
import com.caldelix.mangrove.domain.send.SendExtendData;
import com.caldelix.mangrove.domain.send.SendHotelIndustry;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.RetrofitUtil;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrove.util.translate.TranslateExtendData;
import com.caldelix.mangrove.view.TagLayout.FlowLayout;
import com.caldelix.mangrove.view.TagLayout.TagAdapter;
import com.caldelix.mangrove.view.TagLayout.TagFlowLayout;
import com.caldelix.mangrove.view.extendlistview.ExtendControl;
import com.caldelix.mangrove.view.extendlistview.ExtendData;
import com.caldelix.mangrove.view.extendlistview.ExtendTag;
import com.caldelix.mangrove.view.extendlistview.ExtendViewClickListener;
import com.caldelix.mangrove.view.pulltorefresh.PullToRefreshLayout;
import com.caldelix.mangrove.view.pulltorefresh.PullableListView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;

import org.reactivestreams.Subscription;

/**
 * Acts as click listener for the four header bars, the reset and confirm buttons and the panel
 * container, and all of them are dispatched in onClick.
 */
public class VCountryHotel extends BaseFragment implements View.OnClickListener{

    // 一页多少酒店
    private static final int PAGE_COUNT = 10;

    /**
     * changeTitle reads each header bar's children by index, so every bar must hold its TextView
     * at child 0 and its ImageView at child 1.
     */
    private RelativeLayout hotelTheme,hotelDestination,hotelType,hotelOrder;
    private TextView hotelThemeText,hotelDestinationText,hotelTypeText,hotelOrderText;
    private ImageView hotelThemeImage,hotelDestinationImage,hotelTypeImage,hotelOrderImage;
    /**
     * Divider views, hidden in initView and not touched again here.
     */
    private TextView line1,line2,line3;

    /**
     * The control is given this container's id, R.id.rl_extend_contain, rather than the field
     * itself.
     */
    private RelativeLayout rl_extend_contain;
    /**
     * Strip above the list with one view per picked tag, rebuilt by resetScrollTag and hidden when
     * there are no tags.
     */
    private HorizontalScrollView hsv_hotel_tags;
    private LinearLayout ll_scroll_tags;
    /**
     * The whole filter panel. It is visible only while a header is open, and changeTitle shows and
     * hides it.
     */
    private LinearLayout ll_hotel_choice;
    /**
     * Tags shown inside the open panel, rebuilt from scratch by resetTableTag.
     */
    private TagFlowLayout tfl_hotel_tags;
    private TextView resetHotelChoice,affirmHotelChoice;

    private PullToRefreshLayout ptl_hotel_search;
    private PullableListView ptf_hotel_search;

    // 弹出框控件
    private ExtendControl extendControl;
    // 当前正在显示的标题
    private RelativeLayout currentShowTitle;
    // 列表信息bean
    private List<HotelSearchBean> hotelList;

    /**
     * Last page that loaded successfully. Every fresh query resets it to 1, and load-more raises
     * it only when the new page is not empty.
     */
    private int currentPage;

    /**
     * Created on the first result in refreshList and reused after that, so later results only swap
     * its data.
     */
    private HotelSearchAdapter hotelSearchAdapter;

    // 首次加载的订阅,视图销毁时释放
    private Disposable firstRequestDisposable;

    /**
     * Only the first-load subscription is kept and disposed. The other requests in this class are
     * not stored.
     */
    @Override
    public void onDestroyView() {
        // Disposing stops the first-load callbacks from running against views that are being torn
        // down.
        if (firstRequestDisposable != null){
            firstRequestDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Left empty because loading starts from initView through doFirstRequest.
     */
    @Override
    protected void getDataFromServer() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_hotel_search;
    }

    /**
     * Finds every view, wires the listeners and then starts the first load. The load comes last
     * because its callbacks use the views found here.
     */
    @Override
    protected void initView() {

        hotelTheme = (RelativeLayout) view.findViewById(R.id.rl_hotel_theme);
        hotelDestination = (RelativeLayout) view.findViewById(R.id.rl_hotel_destination);
        hotelType = (RelativeLayout) view.findViewById(R.id.rl_hotel_type);
        hotelOrder = (RelativeLayout) view.findViewById(R.id.rl_hotel_order);

        hotelThemeText = (TextView) view.findViewById(R.id.tv_hotel_theme);
        hotelDestinationText = (TextView) view.findViewById(R.id.tv_hotel_destination);
        hotelTypeText = (TextView) view.findViewById(R.id.tv_hotel_type);
        hotelOrderText = (TextView) view.findViewById(R.id.tv_hotel_order);

        hotelThemeImage = (ImageView) view.findViewById(R.id.iv_hotel_theme);
        hotelDestinationImage = (ImageView) view.findViewById(R.id.iv_hotel_destination);
        hotelTypeImage = (ImageView) view.findViewById(R.id.iv_hotel_type);
        hotelOrderImage = (ImageView) view.findViewById(R.id.iv_hotel_order);

        line1 = (TextView) view.findViewById(R.id.tv_line1);
        line2 = (TextView) view.findViewById(R.id.tv_line2);
        line3 = (TextView) view.findViewById(R.id.tv_line3);

        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);

        ll_hotel_choice = (LinearLayout) view.findViewById(R.id.ll_hotel_choice);
        rl_extend_contain = (RelativeLayout) view.findViewById(R.id.rl_extend_contain);

        tfl_hotel_tags = (TagFlowLayout) view.findViewById(R.id.tfl_hotel_tags);
        resetHotelChoice = (TextView) view.findViewById(R.id.tv_hotel_choice_reset);
        affirmHotelChoice = (TextView) view.findViewById(R.id.tv_hotel_choice_affirm);

        hsv_hotel_tags = (HorizontalScrollView) view.findViewById(R.id.hsv_hotel_tags);
        ll_scroll_tags = (LinearLayout) view.findViewById(R.id.ll_scroll_tags);

        ptl_hotel_search = (PullToRefreshLayout) view.findViewById(R.id.ptl_hotel_search);
        // The listener is attached before any data exists, so a pull during the first load starts
        // its own page-1 request.
        ptl_hotel_search.setOnRefreshListener(refreshListener);
        ptf_hotel_search = (PullableListView) view.findViewById(R.id.ptf_hotel_search);

        hotelTheme.setOnClickListener(this);
        hotelDestination.setOnClickListener(this);
        hotelType.setOnClickListener(this);
        hotelOrder.setOnClickListener(this);
        resetHotelChoice.setOnClickListener(this);
        affirmHotelChoice.setOnClickListener(this);
        ll_hotel_choice.setOnClickListener(this);

        // Kept as the last step, since its callbacks touch the list, the strip and the progress
        // dialog.
        doFirstRequest();
    }

    /**
     * Builds the filter control and loads page 1 in one background map step. Both are blocking
     * calls, and doing them in this order makes sure requestList sees a non-null extendControl.
     */
    private void doFirstRequest(){
        firstRequestDisposable = Flowable.just(1)
                .map(new Function<Integer, BackHotelSearchPage>() {
                    @Override
                    public BackHotelSearchPage apply(Integer integer) throws Exception {
                        initExtendControl();
                        currentPage = 1;
                        return requestList(currentPage,PAGE_COUNT);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        showProgress();
                    }
                }).subscribe(new Consumer<BackHotelSearchPage>() {
            @Override
            public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                // Makes the same selectTags call the reset button makes, then builds the tag strip
                // from the control's tags.
                extendControl.selectTags(extendControl.getAllTags());
                resetScrollTag();

                hotelList = backHotelSearchPage.getList();
                refreshList(hotelList,backHotelSearchPage.getTotalCount());
                dissmissProgress();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The error may come from initExtendControl before the control exists. In that
                // case the strip is left alone and only the toast and progress are handled.
                if (extendControl != null){
                    extendControl.selectTags(extendControl.getAllTags());
                    resetScrollTag();
                }

                ToastUtil.showToast(getActivity().getApplicationContext(),throwable.getMessage());
                dissmissProgress();
            }
        });
    }

    private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Pull-to-refresh starts again at page 1 with the current tags and replaces hotelList
            // rather than adding to it.
            Flowable.just(1).map(new Function<Integer, BackHotelSearchPage>() {
                @Override
                public BackHotelSearchPage apply(Integer integer) throws Exception {
                    currentPage = 1;
                    return requestList(currentPage,PAGE_COUNT);
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new Consumer<Subscription>() {
                @Override
                public void accept(Subscription subscription) throws Exception {
                    showProgress();
                }
            }).subscribe(new Consumer<BackHotelSearchPage>() {
                @Override
                public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                    hotelList = backHotelSearchPage.getList();
                    refreshList(hotelList,backHotelSearchPage.getTotalCount());
                    // Success reports SUCCEED and the error path reports FAIL, so the layout hears
                    // back on both paths.
                    ptl_hotel_search.refreshFinish(PullToRefreshLayout.SUCCEED);
                    dissmissProgress();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.showToast(getActivity().getApplicationContext(),throwable.getMessage());
                    ptl_hotel_search.refreshFinish(PullToRefreshLayout.FAIL);
                    dissmissProgress();
                }
            });
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            Flowable.just(1).map(new Function<Integer, BackHotelSearchPage>() {
                @Override
                public BackHotelSearchPage apply(Integer integer) throws Exception {
                    // Asks for the next page without touching currentPage. The counter moves only
                    // once a non-empty page comes back.
                    return requestList(currentPage+1,PAGE_COUNT);
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new Consumer<Subscription>() {
                @Override
                public void accept(Subscription subscription) throws Exception {
                    showProgress();
                }
            }).subscribe(new Consumer<BackHotelSearchPage>() {
                @Override
                public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                    List<HotelSearchBean> li = backHotelSearchPage.getList();
                    // For example, if currentPage is 3 and page 4 comes back empty, currentPage
                    // stays 3 and the next pull asks for page 4 again.
                    if (!CommonUtils.isEmpty(li)){
                        currentPage = currentPage+1;
                    }
                    // Adds the new page to the list built from earlier pages, and the adapter then
                    // gets the whole accumulated list.
                    hotelList.addAll(li);
                    refreshList(hotelList,backHotelSearchPage.getTotalCount());
                    ptl_hotel_search.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    dissmissProgress();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.showToast(getActivity().getApplicationContext(),throwable.getMessage());
                    ptl_hotel_search.loadmoreFinish(PullToRefreshLayout.FAIL);
                    dissmissProgress();
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        // The four headers pass 1 to 4 to changeTitle, which turns that number into the
        // showFragment key, so header order matches the control's category keys.
        switch (v.getId()){
            case R.id.rl_hotel_theme:
                changeTitle((RelativeLayout)v,1);
                break;
            case R.id.rl_hotel_destination:
                changeTitle((RelativeLayout)v,2);
                break;
            case R.id.rl_hotel_type:
                changeTitle((RelativeLayout)v,3);
                break;
            case R.id.rl_hotel_order:
                changeTitle((RelativeLayout)v,4);
                break;
            // Reset rebuilds only the panel's tags. It does not rebuild the strip or run a new
            // query.
            case R.id.tv_hotel_choice_reset:
                extendControl.selectTags(extendControl.getAllTags());
                resetTableTag();
                break;
            case R.id.tv_hotel_choice_affirm:
                // 关闭当前的选择面板
                changeTitle(currentShowTitle,-1);
                Flowable.just(1).map(new Function<Integer, BackHotelSearchPage>() {
                    @Override
                    public BackHotelSearchPage apply(Integer integer) throws Exception {
                        // A confirmed filter always starts at page 1 with the tags as they are
                        // now.
                        currentPage = 1;

                        return requestList(currentPage,PAGE_COUNT);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                showProgress();
                            }
                        })
                        .subscribe(new Consumer<BackHotelSearchPage>() {
                            @Override
                            public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                                hotelList = backHotelSearchPage.getList();
                                refreshList(hotelList,backHotelSearchPage.getTotalCount());
                                // By now currentShowTitle is null, so this call hides the panel
                                // again and rebuilds the strip from the confirmed tags.
                                changeTitle(currentShowTitle,-1);
                                dissmissProgress();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.showToast(getActivity().getApplicationContext(),throwable.getMessage());
                                changeTitle(currentShowTitle,-1);
                                dissmissProgress();
                            }
                        });
                break;
        }
    }

    /**
     * Gets the total as a string. If it is empty the total stays 0, otherwise Integer.parseInt
     * turns, for example, "25" into 25, which goes to the adapter constructor on the first call
     * and to setPageCount on later calls.
     */
    @SuppressWarnings("unchecked")
    private void refreshList(List<HotelSearchBean> li,String total){
        int totalI = 0;
        if (!CommonUtils.isEmpty(total)){
            totalI = Integer.parseInt(total);
        }
        if (hotelSearchAdapter == null){
            hotelSearchAdapter = new HotelSearchAdapter(getActivity(),totalI,li);
            ptf_hotel_search.setAdapter(hotelSearchAdapter);
            ptf_hotel_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes hotelList, which is the same list handed to the
                    // adapter, so a row maps to the hotel drawn there.
                    if (!CommonUtils.isEmpty(hotelList)){
                        HotelSearchBean bean = hotelList.get(position);
                        Intent i = new Intent();
                        i.setClass(getActivity(), HotelReservationActivity.class);
                        // The reservation screen gets the hotel's code and a fixed fromType of 2.
                        i.putExtra("hotelCode",bean.getCode());
                        // 跳转酒店预订界面,fromType传整数2
                        i.putExtra("fromType",2);
                        startActivity(i);
                    }
                }
            });
        }else {
            hotelSearchAdapter.setList(li);
            hotelSearchAdapter.setPageCount(totalI);
            hotelSearchAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called from io threads by doFirstRequest and singleInitExtendControl. Being synchronized,
     * together with the null check, means a second caller that arrives while the first is building
     * waits and then reuses the same control.
     */
    private synchronized void initExtendControl() throws IOException{
        if (extendControl == null){
            // A blocking network call, so an IOException here reaches the caller's error consumer
            // and extendControl stays null.
            List<ExtendData> extendDatas = requestExtendData();
            extendControl = new ExtendControl(getActivity(),R.id.rl_extend_contain,extendDatas);
            extendControl.setClickListener(new ExtendViewClickListener() {
                @Override
                public void onItemClick() {
                    // A tap on an item in the control rebuilds the panel's tag list to match.
                    resetTableTag();
                }

                @Override
                public int getCurrentTagCount() {
                    return extendControl.getAllTags().size();
                }

                @Override
                public int maxTagCount() {
                    // Returns the page size as the tag limit, so both values come from PAGE_COUNT.
                    return PAGE_COUNT;
                }
            });
        }
    }

    /**
     * The which value is 1 to 4 for a header, and -1 from the close calls, which never reach
     * showFragment. There are three cases: the control is not built yet, the open header is tapped
     * again (or currentShowTitle is passed in), or a different header is tapped.
     */
    private void changeTitle(RelativeLayout rl, int which){
        // 筛选控件还未初始化时，先异步初始化再切换标题
        if (extendControl == null){
            // The async path calls changeTitle again with the same arguments once the control
            // exists.
            singleInitExtendControl(rl, which);
            return;
        }

        // Puts the previously open header back to its normal colour and down arrow before deciding
        // what to open.
        if (currentShowTitle != null){
            // 修改之前选中文页的标题
            TextView currentText  = (TextView) currentShowTitle.getChildAt(0);
            ImageView currentImage = (ImageView) currentShowTitle.getChildAt(1);

            currentText.setTextColor(getResources().getColor(R.color.hotel_title));
            currentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.hotel_search_arrow_down));

        }
        // Tapping the open header closes the panel instead of reopening it.
        if (rl == currentShowTitle){
            // 重复选择相同页面，视为取消当前页面
            currentShowTitle = null;
            ll_hotel_choice.setVisibility(View.GONE);
            // 同时重置列表中的标签
            resetScrollTag();

        }else {
            // 修改新正确要显示页面的标题
            TextView titleText  = (TextView) rl.getChildAt(0);
            ImageView titleImage = (ImageView) rl.getChildAt(1);

            titleText.setTextColor(getResources().getColor(R.color.hotel_title_choice));
            titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.hotel_search_arrow_up));

            // Remembered so the next call can restore this header and detect a repeat tap.
            currentShowTitle = rl;

            if (ll_hotel_choice.getVisibility() == View.GONE){
                ll_hotel_choice.setVisibility(View.VISIBLE);
            }

            // 选择刚才应该显示的界面
            extendControl.showFragment(""+which);
            // 重置内容中的标签
            resetTableTag();

        }
    }

    /**
     * Used when a header is tapped before the control exists. It builds the control on an io
     * thread, then replays changeTitle on the main thread, where the normal path runs. On error
     * only a toast is shown and the header stays as it was.
     */
    private void singleInitExtendControl(final RelativeLayout rl, final int which){
        Flowable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                initExtendControl();
                return integer;
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                showProgress();
            }
        })
        .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                dissmissProgress();
                changeTitle(rl,which);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showToast(getActivity().getApplicationContext(),throwable.getMessage());
                dissmissProgress();
            }
        });
    }

    /**
     * Rebuilds the strip from the control's current tags and hides it when there is no control or
     * no tags. Each tag becomes a clickable TextView.
     */
    private void resetScrollTag(){
        if (extendControl == null || CommonUtils.isEmpty(extendControl.getAllTags())){
            ll_scroll_tags.removeAllViews();
            hsv_hotel_tags.setVisibility(View.GONE);
        }else {
            hsv_hotel_tags.setVisibility(View.VISIBLE);
            ll_scroll_tags.removeAllViews();
            for (final ExtendTag tag : extendControl.getAllTags()){
                TextView tv_scroll_histroy_tag = new TextView(getActivity().getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The margin values and the padding below are raw pixels, not dp.
                params.setMargins(30,0,0,0);
                tv_scroll_histroy_tag.setLayoutParams(params);
                tv_scroll_histroy_tag.setText(tag.getPath());
                tv_scroll_histroy_tag.setPadding(20,10,20,10);
                tv_scroll_histroy_tag.setTextColor(Color.parseColor("#575757"));
                tv_scroll_histroy_tag.setBackgroundResource(R.drawable.hotel_tag_shape);

                ll_scroll_tags.addView(tv_scroll_histroy_tag);

                tv_scroll_histroy_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Makes the same selectTag call the panel makes when a tag is tapped
                        // there. The view is removed at once, and the whole strip is rebuilt when
                        // the reload closes the panel.
                        extendControl.selectTag(tag);
                        final View view = v;
                        ll_scroll_tags.removeView(view);

                        Flowable.just(1).map(new Function<Integer, BackHotelSearchPage>() {
                            @Override
                            public BackHotelSearchPage apply(Integer integer) throws Exception {
                                // Dropping a tag from the strip reruns the search from page 1 with
                                // the remaining tags.
                                currentPage = 1;

                                return requestList(currentPage,PAGE_COUNT);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(new Consumer<Subscription>() {
                                    @Override
                                    public void accept(Subscription subscription) throws Exception {
                                        showProgress();
                                    }
                                }).subscribe(new Consumer<BackHotelSearchPage>() {
                            @Override
                            public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                                hotelList = backHotelSearchPage.getList();
                                refreshList(hotelList,backHotelSearchPage.getTotalCount());
                                // 同时执行确定方法,关闭页面
                                changeTitle(currentShowTitle,-1);
                                dissmissProgress();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.showToast(getActivity().getApplicationContext(),throwable.getMessage());
                                changeTitle(currentShowTitle,-1);
                                dissmissProgress();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Replaces the flow layout's adapter on every call instead of updating it. It does nothing
     * until the control exists.
     */
    private void resetTableTag(){
        if (extendControl == null){
            return;
        }

        // Captured when the adapter is built, so a click position indexes the tags as they were
        // then. Each click rebuilds the adapter, which keeps positions and tags in step.
        final List<ExtendTag> tags = extendControl.getAllTags();
        TagAdapter<ExtendTag> adapter = new TagAdapter<ExtendTag>(extendControl.getAllTags()) {
            @Override
            public View getView(FlowLayout parent, int position, ExtendTag tag) {
                TextView tv_histroy_tag = new TextView(getActivity().getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(30,20,0,0);
                tv_histroy_tag.setLayoutParams(params);
                tv_histroy_tag.setText(tag.getPath());
                tv_histroy_tag.setPadding(20,10,20,10);
                tv_histroy_tag.setTextColor(Color.parseColor("#575757"));
                tv_histroy_tag.setBackgroundResource(R.drawable.hotel_tag_shape);

                return tv_histroy_tag;
            }
        };

        tfl_hotel_tags.setAdapter(adapter);
        tfl_hotel_tags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ExtendTag tag = tags.get(position);
                extendControl.selectTag(tag);
                // After selectTag changes the tags, the panel is rebuilt so it shows the new list.
                resetTableTag();
                return false;
            }
        });
    }

    /**
     * Posts a default-built SendHotelIndustry as JSON and waits for the reply with execute(), so
     * it must run off the main thread. The raw list in the reply is converted into the control's
     * category data.
     */
    private List<ExtendData> requestExtendData()throws IOException{
        // 标签条件查询
        SendHotelIndustry sendHotelIndustry = new SendHotelIndustry();
        Gson gson1 = new Gson();
        String json1 = gson1.toJson(sendHotelIndustry);
        RequestBody body1 = RetrofitUtil.createJsonBody(json1);

        List backHotels = RetrofitAssistant.getApiService().getHotelIndustryCall(body1).execute().body();

        List<ExtendData> extendDatas = TranslateExtendData.toExtendDataList(backHotels);
        return extendDatas;

    }

    /**
     * Blocking request for one page. Page and count go as strings, so page 2 with count 10 is sent
     * as "2" and "10", together with hotelType "1" and every tag currently held by extendControl.
     */
    private BackHotelSearchPage requestList(int page,int count)throws IOException{
        // 分页条件查询,联动extend中的所有数据
        SendExtendData sendExtendData = new SendExtendData();
        // Reads extendControl with no null check, which is why every list request runs only after
        // the control has been built.
        sendExtendData.setList(TranslateExtendData.toSendExtendHeaders(extendControl.getAllTags()));
        sendExtendData.setCount(""+count);
        sendExtendData.setPage(""+page);
        sendExtendData.setHotelType("1");

        Gson gson2 = new Gson();
        String json2 = gson2.toJson(sendExtendData);
        RequestBody body2 = RetrofitUtil.createJsonBody(json2);

        BackHotelSearchPage backHotelSearchPage = RetrofitAssistant.getApiService().getHotelSearchAgainCall(body2).execute().body();
        return backHotelSearchPage;
    }
}
