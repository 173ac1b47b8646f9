/*
 * Base screen behavior shared by subclasses. On create, it lets the window draw under a
 * transparent status bar on API 21 and later, reports app start to the push agent, binds the
 * layout's toolbar as the action bar and tints the system bars. It also supplies the shared
 * feedback actions: snackbars on the decor view, an animated loading dialog and a platform
 * ProgressDialog. Both dialogs are created lazily, kept in fields and reused, and onDestroy
 * dismisses whichever one is still showing.
 */
package com.caldelix.mangrove.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrovetreelibray.utils.SystemStatusManager;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;
import com.umeng.message.PushAgent;

public class BaseActivity extends CommonReceiver implements IBaseAction {


  /**
   * Filled by the first getToolbar call that finds a view with id toolbar; it stays null if no
   * such view exists yet.
   */
  private Toolbar mToolbar;
  private ProgressDialog mProgressDialog;
    private Dialog progressDialog=null;
  public void finish() {
    super.finish();


  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= 21) {
      View decorView = getWindow().getDecorView();
      decorView.setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
    PushAgent.getInstance(getApplicationContext()).onAppStart();

    // These run after super.onCreate, so the toolbar is found only if the content view already
    // exists at this point; otherwise no action bar is set.
    initToolBar();
    setStatusBar();
  }

  private void initToolBar() {
    // getToolbar fills mToolbar as a side effect, so mToolbar is non-null inside this branch.
    if (getToolbar() != null) {
      setSupportActionBar(mToolbar);
    }
  }

  public Toolbar getToolbar() {
    if (mToolbar == null) {
      mToolbar = (Toolbar) findViewById(R.id.toolbar);
    }
    return mToolbar;
  }

  @TargetApi(Build.VERSION_CODES.M)
  protected void setStatusBar() {
    SystemStatusManager tintManager = new SystemStatusManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setNavigationBarTintEnabled(true);
    // Both bars start from the statusbg color resource, and then setTintColor with a fully
    // transparent ARGB value is applied last.
    tintManager.setStatusBarTintResource(R.color.statusbg);
    tintManager.setNavigationBarTintResource(R.color.statusbg);

    tintManager.setTintColor(Color.parseColor("#00000000"));
  }

  @Override public void showSnackbar(String text, Prompt prompt) {
    int duration = 0;
    TSnackbar
        .make(this.getWindow().getDecorView(), text, duration, 0)
        .setPromptThemBackground(prompt)
        .show();
  }

  @Override public void confrimSnackBar(final String msg, View.OnClickListener onClickListener) {
    // Unlike showSnackbar, this passes -2 as the duration, adds a loading icon, and sends clicks
    // on the cancel-labelled action to onClickListener.
    TSnackbar snackbar = TSnackbar.make(this.getWindow().getDecorView(), msg, -2, 0);
    snackbar.setAction("取消", onClickListener);
    snackbar.setPromptThemBackground(Prompt.SUCCESS);
    snackbar.addIconProgressLoading(0, true, false);
    snackbar.show();
  }



    public void showLoading(String msg){


        // One Dialog per activity, created on first use and reused by later calls.
        if(progressDialog==null){progressDialog = new Dialog(BaseActivity.this, R.style.loading_dialog);}

        // An already showing dialog is left as it is, so showLoading("A") followed by
        // showLoading("B") still shows A.
        if(!progressDialog.isShowing()) {

            // A fresh view is inflated each time the dialog is shown, so the message and the
            // animation start over with the new msg.
            View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_loading, null);
            ImageView image = (ImageView) view.findViewById(R.id.dialog_img);

            TextView txt = (TextView) view.findViewById(R.id.dialog_txt);
            image.startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, R.anim.loading_anim));
            txt.setText(msg);

            // Not cancelable, so only dissmissLoading or onDestroy closes it.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            progressDialog.show();
        }

    }
    public void dissmissLoading(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

  @Override public void showProgress(boolean cancelable, String msg) {
    // The cancelable flag and the message are applied only when the dialog is first built. For
    // example, showProgress("Saving") after showProgress("Loading") still shows Loading.
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(this);
      mProgressDialog.setProgressStyle(-1);
      mProgressDialog.setCancelable(cancelable);
      mProgressDialog.setCanceledOnTouchOutside(false);
      mProgressDialog.setMessage(msg);
    }
    mProgressDialog.show();
  }

  @Override public void showProgress(String msg) {
    // The one-argument form always asks for a cancelable dialog.
    showProgress(true, msg);
  }

  @Override public void setProgressCancelListener(DialogInterface.OnCancelListener cancelListener) {
    // Takes effect only if showProgress has already built the dialog; a listener passed earlier is
    // dropped.
    if (mProgressDialog != null) {
      mProgressDialog.setOnCancelListener(cancelListener);
    }
  }

  @Override public void dissmissProgress() {
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }

  }



  @Override protected void onDestroy() {
    super.onDestroy();

    // Both dialogs are closed here so that neither stays attached to the window of the destroyed
    // activity.
    dissmissProgress();
    dissmissLoading();
  }
}
