/*
 * Membership hub screen with a colored header and five tappable entries. When the view is built,
 * it asks the server on an IO thread whether the user holds a V card and, if so, swaps the icons
 * of two entries. Taps either open WebViewCommonActivity with a tag, or repeat the membership
 * check and open VHotelSearchActivity for members or the sign-up page for non-members. Every check
 * shows progress when subscribed and dismisses it on both success and error.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.VHotelSearchActivity;
import com.caldelix.mangrove.activity.WebViewCommonActivity;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.domain.back.BackVCheck;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrove.util.status.Eyes;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import org.reactivestreams.Subscription;

import retrofit2.Response;

/**
 * V客会 会
 */

public class VGuestWillFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Five entry labels, bound in initAction, all routed to this fragment's onClick.
     */
    private TextView tv_v_p, tv_v_hsl, tv_v_inhotel, tv_v_outhotel,tv_v_membership;

    private Toolbar toolbar;

    AppBarLayout app_bar;

    /**
     * Holds only the initial membership check so it can be cancelled in onDestroyView.
     */
    private Disposable memberCheckDisposable;

    @Override
    protected void initView() {
        initHeadView();
        initAction();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vguest_will;
    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    public void onDestroyView() {
        // Disposing stops the pending result from touching views that no longer exist. Nulling the
        // field makes a second call a no-op.
        if (memberCheckDisposable != null) {
            memberCheckDisposable.dispose();
            memberCheckDisposable = null;
        }
        super.onDestroyView();
    }

    /**
     * 初始化头部
     */
    private void initHeadView() {
        Eyes.setStatusBarColor(getActivity(),
                ContextCompat.getColor(getActivity(), R.color.v_title_bg));

        toolbar = view.findViewById(R.id.toolbar_actionbar);

        app_bar = view.findViewById(R.id.app_bar);

        app_bar.setBackgroundResource(R.color.v_title_bg);

        // Both the app bar and the toolbar are colored, so no default toolbar background shows
        // through.
        toolbar.setBackgroundResource(R.color.v_title_bg);

        // 标题
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("V客会");
        tv_title.setVisibility(View.VISIBLE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity instead of popping this fragment.
                getActivity().finish();
            }
        });

        toolbar.setNavigationIcon(R.mipmap.icon_back);
    }

    /**
     * 初始化动作
     */
    private void initAction() {

        tv_v_membership=view.findViewById(R.id.tv_v_membership);

        tv_v_p = view.findViewById(R.id.tv_v_p);

        tv_v_hsl = view.findViewById(R.id.tv_v_hsl);

        tv_v_inhotel = view.findViewById(R.id.tv_v_inhotel);

        tv_v_outhotel = view.findViewById(R.id.tv_v_outhotel);

        tv_v_membership.setOnClickListener(this);

        tv_v_p.setOnClickListener(this);

        tv_v_hsl.setOnClickListener(this);

        tv_v_inhotel.setOnClickListener(this);

        tv_v_outhotel.setOnClickListener(this);

        // fromArray(1) emits one dummy item, only so that map can run the blocking requestVMember
        // call on the IO scheduler. The Boolean result is then delivered on the main thread.
        memberCheckDisposable = Flowable.fromArray(1).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                return requestVMember();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                // showProgress runs at subscribe time, before the request starts, and is balanced
                // by dissmissProgress in both consumers.
                showProgress();
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                dissmissProgress();
                // True means the server reported the user as a member, and only then are the top
                // icons of the hotel-search and in-hotel entries replaced. setBounds is required
                // because setCompoundDrawables draws with the drawable's existing bounds, and
                // without it the icons would have zero size.
                if (aBoolean) {
                    Drawable drawable1 = ContextCompat.getDrawable(getActivity(), R.drawable.v_mangrove);
                    Drawable drawable4 = ContextCompat.getDrawable(getActivity(), R.drawable.v_country);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                    tv_v_hsl.setCompoundDrawables(null, drawable1, null, null);
                    tv_v_inhotel.setCompoundDrawables(null, drawable4, null, null);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dissmissProgress();
                // A failed request, such as an IOException thrown by execute, ends up here and is
                // shown as a toast with the exception message.
                ToastUtil.showToast(getActivity().getApplicationContext(), throwable.getMessage());
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped entry.
        switch (view.getId()) {
            case R.id.tv_v_membership:
                /*
                成为V卡会员，
                 */
                startWebActivity(1);
                // Type 1 opens the web page with tag "12".
                break;

            case R.id.tv_v_p:
                // Type 2 opens the web page with tag "14".
                startWebActivity(2);
                break;
            case R.id.tv_v_hsl:
                /*
                会员跳转酒店搜索界面，否则打开V卡办理页面
                 */
                Flowable.fromArray(1).map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        return requestVMember();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        showProgress();
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        dissmissProgress();
                        if (aBoolean) {
                            Intent intent = new Intent(getActivity(), VHotelSearchActivity.class);
                            // Type 0 marks the hotel-search entry, and the in-hotel branch below
                            // passes 1. How the value is read is up to VHotelSearchActivity.
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        } else {
                            // Non-members are sent to the sign-up page, the same target as the
                            // membership entry.
                            startWebActivity(1);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dissmissProgress();
                        ToastUtil.showToast(getActivity(), throwable.getMessage());
                    }
                });
                break;
            case R.id.tv_v_inhotel:
                /*
                会员跳转酒店搜索界面，否则打开V卡办理页面
                 */
                Flowable.fromArray(1).map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        return requestVMember();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        showProgress();
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        dissmissProgress();
                        if (aBoolean) {
                            Intent intent = new Intent(getActivity(), VHotelSearchActivity.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        } else {
                            startWebActivity(1);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dissmissProgress();
                        ToastUtil.showToast(getActivity(), throwable.getMessage());
                    }
                });
                break;
            case R.id.tv_v_outhotel:
                // The out-of-hotel entry only shows an under-construction toast and navigates
                // nowhere.
                ToastUtil.showToast(getActivity(), "建设中，敬请期待");
                break;
            default:
                break;
        }
    }

    /**
     * 跳转网站
     *
     * @param type 类型 1 对应 tag 12，2 对应 tag 14
     */
    private void startWebActivity(int type) {
        // Any type other than 1 or 2 still starts WebViewCommonActivity, just without a tag extra.
        // For example, startWebActivity(2) puts tag "14".
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewCommonActivity.class);
        if (type == 1) {
            intent.putExtra("tag", "12");
        } else if(type==2){
            intent.putExtra("tag","14");
        }
        startActivity(intent);
    }

    /**
     * 查询是否为V卡会员
     */
    private boolean requestVMember() throws IOException {
        // execute is synchronous and blocks the calling thread, which is why every caller runs it
        // inside map on Schedulers.io. Its IOException propagates into the subscriber's error
        // consumer.
        Response<BackVCheck> response = RetrofitAssistant.getApiService().getVCheck().execute();
        BackVCheck backVCheck = response.body();
        // Only an isVcark value of exactly 1 counts as a member; 0 or any other value yields
        // false.
        return backVCheck.getIsVcark() == 1;
    }
}
