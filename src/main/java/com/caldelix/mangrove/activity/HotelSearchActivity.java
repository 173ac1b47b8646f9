/*
 * Shows a pageable hotel list that comes either from a keyword search or from a filter-tag search,
 * with four title bars that open a filter panel. Every network request runs inside the map step of
 * an RxJava Flowable on the io scheduler as a blocking Retrofit call, and the results update the
 * adapter, tag views and progress dialog on the main thread. The list-request subscriptions are
 * kept in a CompositeDisposable that onDestroy clears. The ExtendControl holding the filter data
 * is built lazily the first time any path needs it. Its tags feed the TAG request body, a wrapping
 * TagFlowLayout inside the panel and a horizontal scroll strip above the list, while
 * currentListType and currentPage carry the search mode and page across refresh, load-more and tag
 * taps.
 */
package com.caldelix.mangrove.activity;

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
import com.caldelix.mangrove.adapter.HotelSearchAdapter;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.domain.back.BackHotelSearchPage;
import com.caldelix.mangrove.domain.back.HotelSearchBean;
import com.caldelix.mangrove.domain.send.SendExtendData;
import com.caldelix.mangrove.domain.send.SendHotelIndustry;
import com.caldelix.mangrove.domain.send.SendHotelSearchContent;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.RetrofitUtil;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrove.util.translate.TranslateExtendData;
import com.caldelix.mangrove.view.TagLayout.FlowLayout;
import com.caldelix.mangrove.view.TagLayout.TagAdapter;
import com.caldelix.mangrove.view.TagLayout.TagFlowLayout;
import com.caldelix.mangrove.view.extendlistview.ExtendControl;
import com.caldelix.mangrove.view.extendlistview.ExtendData;
import com.caldelix.mangrove.view.extendlistview.ExtendItem;
import com.caldelix.mangrove.view.extendlistview.ExtendLevel;
import com.caldelix.mangrove.view.extendlistview.ExtendTag;
import com.caldelix.mangrove.view.extendlistview.ExtendViewClickListener;
import com.caldelix.mangrove.view.pulltorefresh.PullToRefreshLayout;
import com.caldelix.mangrove.view.pulltorefresh.PullableListView;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;

import org.reactivestreams.Subscription;

@InLayer(value = R.layout.activity_hotel_search, parent = R.id.center_common)
public class HotelSearchActivity extends CommonActivity {
    @InView
    private RelativeLayout rl_hotel_head;
    @InView
    private TextView toolbar_title;
    @InView
    private TextView tv_hotel_head;
    @InView
    private RelativeLayout rl_hotel_theme;
    @InView
    private TextView tv_hotel_theme;
    @InView
    private ImageView iv_hotel_theme;
    @InView
    private RelativeLayout rl_hotel_destination;
    @InView
    private TextView tv_hotel_destination;
    @InView
    private ImageView iv_hotel_destination;
    @InView
    private RelativeLayout rl_hotel_type;
    @InView
    private TextView tv_hotel_type;
    @InView
    private ImageView iv_hotel_type;
    @InView
    private RelativeLayout rl_hotel_order;
    @InView
    private TextView tv_hotel_order;
    @InView
    private ImageView iv_hotel_order;
    @InView
    private LinearLayout ll_hotel_choice;
    @InView
    private RelativeLayout rl_extend_contain;
    @InView
    private TextView tv_hotel_choice_reset;
    @InView
    private TextView tv_hotel_choice_affirm;
    @InView
    private PullToRefreshLayout ptl_hotel_search;
    @InView
    private PullableListView ptf_hotel_search;

    @InView
    private HorizontalScrollView hsv_hotel_tags;
    @InView
    private LinearLayout ll_scroll_tags;

    /**
     * The title bar whose filter panel is open, or null when the panel is closed; changeTitle
     * toggles it and uses it to restore the previous bar's text colour and down arrow.
     */
    private RelativeLayout currentShowTitle;
    private ExtendControl extendControl;//扩展控制器
    /**
     * The list handed to the adapter on every load; load-more appends to it, and item clicks look
     * up beans in it by position, so it has to match what the adapter displays.
     */
    private List<HotelSearchBean> hotelList;
    private HotelSearchAdapter hotelSearchAdapter;
    @InView
    private TagFlowLayout tfl_hotel_tags;
    private String searchContent;//搜索内容
    private int currentListType;//当前类表类型 CHARACTER 字符串搜索 TAG 标签搜索
    /**
     * Page of the last successful load: refresh and each new search reset it to 1, while load-more
     * asks for currentPage + 1 and advances it only when that page comes back non-empty.
     */
    private int currentPage;//当前页码
    private static final int CHARACTER = 1;//此处数值定义仅用在此类
    private static final int TAG = 2;
    /**
     * Rows requested per page, sent as the count field of both request bodies.
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Holds the list-request subscriptions so onDestroy can dispose them before their main-thread
     * callbacks reach the views of a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Registers this activity with ActivityStack (popped again in onDestroy), switches the header
     * to its large search-bar form, hooks up pull-to-refresh, and then starts the first load
     * according to how the activity was opened.
     */
    @Init
    public void init() {
        ActivityStack.getInstance().pushActivity(this);
        rl_hotel_head.setVisibility(View.VISIBLE);//显示首标头的大空间
        toolbar_title.setVisibility(View.GONE);//隐藏toolbar
        tv_hotel_head.setVisibility(View.VISIBLE);//显示标题
        ptl_hotel_search.setOnRefreshListener(refreshListener);
        Intent intent = getIntent();
        // A missing extra defaults to TO_HOTEL_FROM_MAIN, the condition entry. Values other than
        // TO_HOTEL_FROM_SEEK and TO_HOTEL_FROM_MAIN start no request.
        int hotelType = intent.getIntExtra("to_hotel_type", AppConstant.TO_HOTEL_FROM_MAIN);
        if (hotelType == AppConstant.TO_HOTEL_FROM_SEEK){//搜素词汇
            searchContent = intent.getStringExtra("seekToHotelContent");
            currentListType= CHARACTER;
            // Keyword entry: the map step runs on the io scheduler, so the blocking filter-data
            // load and the page-1 request both stay off the main thread, and the subscriber then
            // updates views on the main thread.
            disposables.add(Flowable.just(currentListType).map(new Function<Integer, BackHotelSearchPage>() {
                @Override
                public BackHotelSearchPage apply(Integer integer) throws Exception {
                    initExtendControl();
                    currentPage = 1;
                    return requestList(integer,currentPage,PAGE_COUNT);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            showProDialo();
                        }
                    })
                    .subscribe(new Consumer<BackHotelSearchPage>() {
                        @Override
                        public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                            // extendControl is non-null here because the map step built it before
                            // requesting the list; its whole tag list is passed to selectTags
                            // before the scroll strip is rebuilt from it.
                            extendControl.selectTags(extendControl.getAllTags());//选中全部标签
                            resetScrollTag();//左右滑动布局
                            hotelList = backHotelSearchPage.getList();//获取酒店列表
                            refreshList(hotelList,backHotelSearchPage.getTotalCount());
                            dismissProDialog();//取消滚动条
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The null check is needed because initExtendControl may have thrown
                            // while loading the filter data, leaving extendControl unset when the
                            // error arrives.
                            if (extendControl!=null) {
                                extendControl.selectTags(extendControl.getAllTags());//选中全部标签
                                resetScrollTag();//左右滑动布局
                            }
                            ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                            dismissProDialog();//取消滚动条
                        }
                    }));//订阅者
        }else if (hotelType == AppConstant.TO_HOTEL_FROM_MAIN){//条件跳转而来
            // Condition entry: the extras paramType, title and paramCode pick the filter items
            // that configTag marks in the freshly built filter data, before the TAG request reads
            // the control's tags.
            currentListType = TAG;
            final String paramType = intent.getStringExtra("paramType");
            final String title = intent.getStringExtra("title");
            final String paramCode = intent.getStringExtra("paramCode");
            final String paramName = intent.getStringExtra("paramName");
            disposables.add(Flowable.just(currentListType).map(new Function<Integer, BackHotelSearchPage>() {
                @Override
                public BackHotelSearchPage apply(Integer integer) throws Exception {
                    initExtendControl();//初始化扩展控制器
                    // configTag must follow initExtendControl, since it reads extendControl, and
                    // must precede requestList, whose TAG body is built from extendControl's tags.
                    configTag(paramType,title,paramCode,paramName);//配置标签
                    currentPage = 1;
                    return requestList(currentListType,currentPage,PAGE_COUNT);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            showProDialo();
                        }
                    })
                    .subscribe(new Consumer<BackHotelSearchPage>() {
                        @Override
                        public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                            resetScrollTag();//左右滑动布局
                            hotelList = backHotelSearchPage.getList();//获取酒店列表
                            refreshList(hotelList,backHotelSearchPage.getTotalCount());
                            dismissProDialog();//取消滚动条
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            // resetScrollTag checks extendControl for null itself, so this handler
                            // needs no guard even when the filter data failed to load.
                            resetScrollTag();//左右滑动布局
                            ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                            dismissProDialog();//取消滚动条
                        }
                    }));//订阅者
        }

    }

    /**
     * Used by changeTitle when the filter data has not been loaded yet: builds extendControl on
     * the io scheduler, then calls changeTitle again with the same bar and type, which now finds
     * the control and opens or closes the panel.
     */
    private void singleInitExtendControl(final RelativeLayout titleLayout, final int type) {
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
                        showProDialo();
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer parmInt) throws Exception {
                        dismissProDialog();
                        changeTitle(titleLayout, type);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                        dismissProDialog();
                    }
                });
    }

    /**
     * Builds extendControl at most once; later calls return at once. It makes a blocking request
     * through requestExtendData, so every caller runs it from a map step on the io scheduler, and
     * an exception from that request leaves extendControl null.
     */
    private void initExtendControl() throws IOException {
        if (extendControl == null) {
            List<ExtendData> dataList = requestExtendData();
            extendControl = new ExtendControl(this, R.id.rl_extend_contain, dataList);
            // onItemClick rebuilds the panel's tag flow, and the two count methods report to the
            // control the current number of tags and a fixed limit of 10.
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
     * Marks the filter items named by the condition entry as chosen. With no title, the group is
     * treated as one level and the first item whose code equals paramCode is marked. With a title,
     * the first top-level item named title is marked and the search for paramCode continues in its
     * child level. For example, title "A" and paramCode "7" mark the top item named "A" and then
     * its first child with code "7"; if no top item is named "A", nothing is marked.
     */
    private void configTag(String paramType, String title, String paramCode, String paramName) {
        // paramType must name a group that extendControl knows, since the returned data is
        // dereferenced directly.
        ExtendData extendData = extendControl.findDataByType(paramType);
        List<ExtendItem> List = extendData.getExtendLevel().getList();
        if (CommonUtils.isEmpty(title)) {//所点击为单层列表
            if (!CommonUtils.isEmpty(List)) {//保证安全
                for (int i = 0; i < List.size(); i++) {
                    ExtendItem item = List.get(i);
                    // paramCode is the receiver of equals, so it must be non-null whenever the
                    // list has items.
                    if (paramCode.equals(item.getCode())) {
                        item.setChoice(true);
                        break;
                    }
                }
            }
        } else {
            ExtendLevel level = null;
            if (!CommonUtils.isEmpty(List)) {//保证安全
                for (int i = 0; i < List.size(); i++) {
                    ExtendItem item = List.get(i);
                    if (title.equals(item.getName())) {
                        item.setChoice(true);
                        level = item.getChild();
                        break;
                    }
                }

            }
            // level stays null when no top-level item matched title, and then only the search
            // below is skipped.
            if (level != null) {
                List<ExtendItem> list = level.getList();
                for (int i = 0; i < list.size(); i++) {
                    ExtendItem item = list.get(i);
                    if (paramCode.equals(item.getCode())) {
                        item.setChoice(true);
                        break;
                    }
                }
            }
        }
    }


    @InListener(listeners = OnClick.class,
            ids = {R.id.rl_hotel_theme, R.id.rl_hotel_destination,
                    R.id.rl_hotel_type, R.id.rl_hotel_order,
                    R.id.tv_hotel_choice_reset,
                    R.id.tv_hotel_choice_affirm,
                    R.id.rl_hotel_head, R.id.rl_hotel_tag})
    public void onClick(View v) {
        // The four title bars pass types 1 to 4, which changeTitle turns into the fragment keys
        // "1" to "4" for extendControl.showFragment.
        switch (v.getId()) {
            case R.id.rl_hotel_theme://按主题点击
                changeTitle((RelativeLayout) v, 1);
                break;
            case R.id.rl_hotel_destination://按目的地
                changeTitle((RelativeLayout) v, 2);
                break;
            case R.id.rl_hotel_type://按酒店类型
                changeTitle((RelativeLayout) v, 3);
                break;
            case R.id.rl_hotel_order://按排序
                changeTitle((RelativeLayout) v, 4);
                break;
            case R.id.tv_hotel_choice_reset://重置
                // Reset passes the full tag list to selectTags and rebuilds the panel's tag flow
                // from what the control then reports.
                extendControl.selectTags(extendControl.getAllTags());
                resetTableTag();
                break;
            case R.id.tv_hotel_choice_affirm://确认
                // Confirm first closes the open panel: with currentShowTitle as the argument,
                // changeTitle takes its toggle-off branch and leaves currentShowTitle null. The
                // search then switches to TAG mode and reloads page 1 from the control's tags.
                changeTitle(currentShowTitle, -1);
                currentListType = TAG;
                disposables.add(Flowable.just(currentListType).map(new Function<Integer, BackHotelSearchPage>() {
                    @Override
                    public BackHotelSearchPage apply(Integer integer) throws Exception {
                        currentPage = 1;
                        return requestList(integer,currentPage,PAGE_COUNT);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                showProDialo();
                            }
                        })
                        .subscribe(new Consumer<BackHotelSearchPage>() {
                            @Override
                            public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                                hotelList = backHotelSearchPage.getList();//获取酒店列表
                                refreshList(hotelList,backHotelSearchPage.getTotalCount());
                                // If no bar was reopened meanwhile, currentShowTitle is null here,
                                // so null == null selects the closing branch, which keeps the
                                // panel hidden and rebuilds the scroll strip from the tags the
                                // request used.
                                changeTitle(currentShowTitle, -1);
                                dismissProDialog();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                                changeTitle(currentShowTitle, -1);
                                dismissProDialog();
                            }
                        }));
                break;
            case R.id.rl_hotel_head:
                Intent intent = new Intent();
                intent.putExtra("to_seek_type", AppConstant.TO_SEEK_FROM_HOTEL);//携带常量
                intent.setClass(this, HotelSeekActivity.class);
                // The chosen keyword comes back through onActivityResult under
                // REQUEST_CODE_CONTENT_SEARCH.
                startActivityForResult(intent, AppConstant.REQUEST_CODE_CONTENT_SEARCH);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AppConstant.REQUEST_CODE_CONTENT_SEARCH:
                // Only RESULT_CODE_CONTENT_SEARCH carries a new keyword in "search_content"; any
                // other result leaves the current list as it is.
                if (resultCode == AppConstant.RESULT_CODE_CONTENT_SEARCH) {//保证前后一致性
                    // Same flow as the keyword entry in init: the new keyword replaces
                    // searchContent, the list switches to CHARACTER mode, and page 1 is reloaded,
                    // building extendControl first if it is still missing.
                    searchContent = data.getStringExtra("search_content");
                    currentListType = CHARACTER;
                    disposables.add(Flowable.just(currentListType).map(new Function<Integer, BackHotelSearchPage>() {
                        @Override
                        public BackHotelSearchPage apply(Integer integer) throws Exception {
                            initExtendControl();
                            currentPage = 1;
                            return requestList(integer,currentPage,PAGE_COUNT);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Subscription>() {
                                @Override
                                public void accept(Subscription subscription) throws Exception {
                                    showProDialo();
                                }
                            })
                            .subscribe(new Consumer<BackHotelSearchPage>() {
                                @Override
                                public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                                    extendControl.selectTags(extendControl.getAllTags());//选中全部标签
                                    resetScrollTag();//左右滑动布局
                                    hotelList = backHotelSearchPage.getList();//获取酒店列表
                                    refreshList(hotelList,backHotelSearchPage.getTotalCount());
                                    dismissProDialog();//取消滚动条
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Guarded for the same reason as in init: a failed filter-data
                                    // load leaves extendControl null.
                                    if (extendControl!=null) {
                                        extendControl.selectTags(extendControl.getAllTags());//选中全部标签
                                        resetScrollTag();//左右滑动布局
                                    }
                                    ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                                    dismissProDialog();//取消滚动条
                                }
                            }));//订阅者
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pushes a loaded page to the list view. totalCount arrives as a string: an empty value counts
     * as 0, a numeric string is parsed (e.g. "25" gives 25), and any other text makes parseInt
     * throw, which RxJava hands to the calling subscriber's error handler.
     */
    private void refreshList(List<HotelSearchBean> hotelList, String totalCount) {
        int totalCountInt = 0;
        if (!CommonUtils.isEmpty(totalCount))
        {
            totalCountInt = Integer.parseInt(totalCount);
        }
        // The adapter and its click listener are created on the first call only; later calls give
        // it the new list and count and notify it.
        if (hotelSearchAdapter == null) {
            hotelSearchAdapter = new HotelSearchAdapter(this, totalCountInt, hotelList);
            ptf_hotel_search.setAdapter(hotelSearchAdapter);
            ptf_hotel_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the field rather than this method's parameter, picks the bean at the
                    // clicked position and opens the reservation screen with that hotel's code.
                    if (!CommonUtils.isEmpty(HotelSearchActivity.this.hotelList)) {
                        HotelSearchBean bean = HotelSearchActivity.this.hotelList.get(position);
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), HotelReservationActivity.class);
                        intent.putExtra("hotelCode", bean.getCode());
                        startActivity(intent);
                    }
                }
            });
        } else {
            hotelSearchAdapter.setList(hotelList);
            hotelSearchAdapter.setPageCount(totalCountInt);
            hotelSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-down reloads page 1 of the current mode and replaces the list; pull-up requests the
     * next page and appends it. Each handler ends its gesture by calling refreshFinish or
     * loadmoreFinish with SUCCEED or FAIL.
     */
    private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {//刷新
            disposables.add(Flowable.just(currentListType).map(new Function<Integer, BackHotelSearchPage>() {
                @Override
                public BackHotelSearchPage apply(Integer integer) throws Exception {
                    currentPage = 1;//默认页码值 1
                    return requestList(integer,currentPage,PAGE_COUNT);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            showProDialo();
                        }
                    })
                    .subscribe(new Consumer<BackHotelSearchPage>() {
                        @Override
                        public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                            // Replaces hotelList with page 1, dropping any pages that earlier
                            // load-more calls appended.
                            hotelList = backHotelSearchPage.getList();//获取酒店列表
                            refreshList(hotelList,backHotelSearchPage.getTotalCount());
                            ptl_hotel_search.refreshFinish(PullToRefreshLayout.SUCCEED);
                            dismissProDialog();//取消滚动条
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                            ptl_hotel_search.refreshFinish(PullToRefreshLayout.FAIL);
                            dismissProDialog();//取消滚动条
                        }
                    }));//订阅者
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {//加载更多
            disposables.add(Flowable.just(currentListType).map(new Function<Integer, BackHotelSearchPage>() {
                @Override
                public BackHotelSearchPage apply(Integer integer) throws Exception {
                    // currentPage is not advanced here, so a failed request leaves it unchanged
                    // and the next pull-up asks for the same page again.
                    return requestList(integer,currentPage+1,PAGE_COUNT);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            showProDialo();
                        }
                    })
                    .subscribe(new Consumer<BackHotelSearchPage>() {
                        @Override
                        public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                            List<HotelSearchBean> beanList = backHotelSearchPage.getList();//获取酒店列表
                            // Advance only when the page had rows: with currentPage 2, a pull-up
                            // asks for page 3; rows on page 3 make currentPage 3, while an empty
                            // page keeps it at 2 so the next pull-up asks for page 3 again.
                            if (!CommonUtils.isEmpty(beanList)) {
                                currentPage++;
                            }
                            // Appends to the list already shown, and refreshList then gives that
                            // list and the latest total count to the adapter.
                            hotelList.addAll(beanList);//添加到原有集合上
                            refreshList(hotelList,backHotelSearchPage.getTotalCount());
                            ptl_hotel_search.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            dismissProDialog();//取消滚动条
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                            ptl_hotel_search.loadmoreFinish(PullToRefreshLayout.FAIL);
                            dismissProDialog();//取消滚动条
                        }
                    }));//订阅者
        }
    };

    /**
     * Rebuilds the wrapping tag view in the filter panel from extendControl's current tags, one
     * bordered TextView per tag showing its path; it does nothing while extendControl is null.
     */
    private void resetTableTag() {
        if (extendControl != null) {
            final List<ExtendTag> tags = extendControl.getAllTags();
            TagAdapter<ExtendTag> adapter = new TagAdapter<ExtendTag>(extendControl.getAllTags()) {
                @Override
                public View getView(FlowLayout parent, int position, ExtendTag s) {
                    TextView tv = new TextView(getApplicationContext());
                    RelativeLayout.LayoutParams menuParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Margins and padding are raw pixel values, because LayoutParams and
                    // setPadding take pixels.
                    menuParam.setMargins(30, 20, 0, 0);
                    tv.setLayoutParams(menuParam);
                    tv.setText(s.getPath());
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
                    // position indexes the list captured when this adapter was built; after
                    // passing the tag to selectTag the whole view is rebuilt, so the next tap
                    // works on a new adapter and list.
                    ExtendTag tag = tags.get(position);
                    extendControl.selectTag(tag);
                    resetTableTag();
                    return false;
                }
            });
        }
    }

    /**
     * Rebuilds the horizontal strip above the list from extendControl's tags; with no control or
     * no tags the strip is emptied and hidden. Tapping a tag view passes its tag to selectTag,
     * removes that view at once and reloads page 1 in TAG mode.
     */
    private void resetScrollTag() {
        if (extendControl != null && !CommonUtils.isEmpty(extendControl.getAllTags())) {
            hsv_hotel_tags.setVisibility(View.VISIBLE);
            ll_scroll_tags.removeAllViews();//将左右滑动控件中的控件全部移除
            for (final ExtendTag tag : extendControl.getAllTags()) {
                TextView textView = new TextView(this);
                RelativeLayout.LayoutParams menuParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                menuParam.setMargins(30, 0, 0, 0);
                textView.setLayoutParams(menuParam);
                textView.setText(tag.getPath());
                textView.setPadding(20, 10, 20, 10);
                textView.setTextColor(Color.parseColor("#575757"));
                textView.setBackgroundResource(R.drawable.hotel_tag_shape);
                ll_scroll_tags.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        currentListType = TAG;//列表类型 为 条件搜索类型
                        extendControl.selectTag(tag);
                        // The view is dropped right away so the strip reflects the tap before the
                        // request finishes; the strip is rebuilt in full when changeTitle runs
                        // after the reply.
                        ll_scroll_tags.removeView(v);
                        disposables.add(Flowable.just(currentListType).map(new Function<Integer, BackHotelSearchPage>() {
                            @Override
                            public BackHotelSearchPage apply(Integer integer) throws Exception {
                                currentPage = 1;
                                return requestList(integer,currentPage,PAGE_COUNT);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(new Consumer<Subscription>() {
                                    @Override
                                    public void accept(Subscription subscription) throws Exception {
                                        showProDialo();
                                    }
                                })
                                .subscribe(new Consumer<BackHotelSearchPage>() {
                                    @Override
                                    public void accept(BackHotelSearchPage backHotelSearchPage) throws Exception {
                                        hotelList = backHotelSearchPage.getList();//获取酒店列表
                                        refreshList(hotelList,backHotelSearchPage.getTotalCount());
                                        // extendControl exists here, so changeTitle with
                                        // currentShowTitle takes the closing branch: it hides the
                                        // panel if open and calls resetScrollTag to rebuild this
                                        // strip from the control's tags.
                                        changeTitle(currentShowTitle, -1);
                                        dismissProDialog();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                                        changeTitle(currentShowTitle, -1);
                                        dismissProDialog();
                                    }
                                }));
                    }
                });
            }
        } else {
            ll_scroll_tags.removeAllViews();//将左右滑动控件中的控件全部移除
            hsv_hotel_tags.setVisibility(View.GONE);
        }

    }


    /**
     * Toggles the filter panel for a title bar, loading the filter data first when it is missing
     * and rerunning afterwards. A highlighted bar is restored to normal colour and down arrow;
     * tapping that same bar closes the panel, while another bar is highlighted with an up arrow,
     * opens the panel and shows fragment type as a string. E.g. tapping theme opens "1", tapping
     * destination next moves the highlight and shows "2", and tapping destination again closes the
     * panel.
     */
    private void changeTitle(RelativeLayout v, int type) {
        if (extendControl == null) {
            singleInitExtendControl(v, type);
        } else {
            if (currentShowTitle != null) {
                // Each title bar must hold its TextView at child index 0 and its ImageView at
                // index 1, or these casts fail.
                TextView textView = (TextView) currentShowTitle.getChildAt(0);
                ImageView imageView = (ImageView) currentShowTitle.getChildAt(1);
                textView.setTextColor(getResources().getColor(R.color.hotel_title));
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hotel_search_arrow_down));
            }
            // Passing currentShowTitle itself, as the confirm and tag-strip callers do with type
            // -1, lands in this closing branch.
            if (v == currentShowTitle) {
                currentShowTitle = null;//参数为空
                ll_hotel_choice.setVisibility(View.GONE);//为选择为空
                resetScrollTag();//左右滑动布局
            } else {
                TextView textView = (TextView) v.getChildAt(0);
                ImageView imageView = (ImageView) v.getChildAt(1);
                textView.setTextColor(getResources().getColor(R.color.hotel_title_choice));
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hotel_search_arrow_up));
                currentShowTitle = v;
                if (ll_hotel_choice.getVisibility() == View.GONE) {
                    ll_hotel_choice.setVisibility(View.VISIBLE);//为选择显示
                }
                extendControl.showFragment(type + "");
                resetTableTag();//标签布局
            }
        }
    }

    /**
     * Loads the filter groups synchronously: a newly constructed SendHotelIndustry is serialised
     * by Gson into a JSON body, the Retrofit call is executed on the calling thread, and
     * TranslateExtendData converts the response body. execute() blocks, so this must not run on
     * the main thread.
     */
    private List<ExtendData> requestExtendData() throws IOException {
        //检索筛选条数
        //发送获取请求扩展请求数据
        SendHotelIndustry sendHotelIndustry = new SendHotelIndustry();
        String json = new Gson().toJson(sendHotelIndustry);
        RequestBody body = RetrofitUtil.createJsonBody(json);
        return TranslateExtendData.toExtendDataList(RetrofitAssistant.getApiService().getHotelIndustryCall(body).execute().body());
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Builds and sends one page request on the calling thread and returns the response body.
     * CHARACTER mode sends searchContent, TAG mode sends headers converted from the current tags,
     * and page and count go as strings (page 3 with count 10 become "3" and "10"). Any other type
     * sends nothing and returns null.
     */
    private BackHotelSearchPage requestList(int type, int currentPage,int count) throws IOException {
        BackHotelSearchPage backHotelSearchPage = null;//返回数据
        if (type == CHARACTER) {//按名称搜索
            SendHotelSearchContent body = new SendHotelSearchContent();
            body.setPage(currentPage + "");
            body.setCount(count + "");
            body.setContent(searchContent);
            String json = new Gson().toJson(body);
            backHotelSearchPage = RetrofitAssistant.getApiService().getHotelSearchAllCall(RetrofitUtil.createJsonBody(json)).execute().body();//返回
        } else if (type == TAG) {//再次搜索
            SendExtendData body = new SendExtendData();
            // TAG mode reads extendControl's tags, so extendControl must already be built when
            // this branch runs.
            body.setList(TranslateExtendData.toSendExtendHeaders(extendControl.getAllTags()));
            body.setCount(count + "");
            body.setPage(currentPage + "");
            String json = new Gson().toJson(body);
            backHotelSearchPage = RetrofitAssistant.getApiService().getHotelSearchAgainCall(RetrofitUtil.createJsonBody(json)).execute().body();//返回
        }
        return backHotelSearchPage;
    }

    @Override
    protected void onDestroy() {
        // clear() disposes every pending list request, so their success and error callbacks no
        // longer reach this activity's views.
        disposables.clear();
        super.onDestroy();
        // Removes the entry that init pushed onto ActivityStack.
        ActivityStack.getInstance().popActivity(this);
    }
}
