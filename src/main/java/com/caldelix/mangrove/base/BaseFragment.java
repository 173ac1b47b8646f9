/*
 * Base fragment that requests its data once its view is inflated and it is visible to the user. It
 * requests again each time it becomes visible or its view is created while visible. Subclasses
 * supply the layout id, the view setup and the fetch. Shared helpers provide a two-button confirm
 * dialog and an animated loading dialog, which by default is not cancelable. The snackbar and
 * cancel-listener actions do nothing here.
 */
package com.caldelix.mangrove.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.trycatch.mysnackbar.Prompt;

public abstract class BaseFragment extends Fragment implements IBaseAction {

  /**
   * Together these gate the fetch: the view is inflated, the fragment is visible, and a request
   * was already made.
   */
  protected boolean isViewInitiated;
  protected boolean isVisibleToUser;
  protected boolean isDataRequested;
  protected View view;
  protected Context mContext;
  private ProgressDialog mProgressDialog;

    private Dialog progressDialog=null;

  SweetAlertDialog pDialog;
  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mContext = getContext();
    // Inflated without a parent, so the layout root's own layout params are not applied.
    view = inflater.inflate(getLayoutId(), null);
    isViewInitiated = true;
    initView();
    // Covers a visibility hint that arrived before the view existed, when isViewInitiated was
    // still false.
    prepareGetData();
    return view;
  }


  public abstract int getLayoutId();

  protected abstract void initView();

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.isVisibleToUser = isVisibleToUser;
    // The visibility is passed as forceUpdate, so every true hint fetches again even after a load.
    // A false hint never fetches, because isVisibleToUser is then false.
    prepareGetData(isVisibleToUser);
  }

  private boolean prepareGetData() {
    // Forces the fetch, so each view creation while visible requests data again.
    return prepareGetData(true);
  }

  protected boolean prepareGetData(boolean forceUpdate) {
    // Example: after one load, setUserVisibleHint(true) gives forceUpdate true and
    // getDataFromServer runs again, while prepareGetData(false) returns false.
    if (isVisibleToUser && isViewInitiated && (!isDataRequested || forceUpdate)) {
      getDataFromServer();
      // Records only that getDataFromServer was called, not whether it succeeded.
      isDataRequested = true;
      return true;
    }

    return false;
  }

  protected abstract void getDataFromServer();

  @Override public void showSnackbar(String msg, Prompt color) {
  }

  public void showConfirm(String title,String content,SweetAlertDialog.OnSweetClickListener listener){
    // Only one confirm dialog is kept; an open one is closed before a new one replaces it in
    // pDialog.
    if (pDialog!= null&&pDialog.isShowing()) {
      pDialog.dismiss();
    }
    pDialog = new SweetAlertDialog(getContext());
    pDialog.setTitleText(title)
        .setContentText(content)
        .setCancelText("取消")
        .setConfirmText("确定")
        .showCancelButton(true)
        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
          @Override
          public void onClick(SweetAlertDialog sDialog) {
            // Cancel only closes the dialog; just the confirm button reaches the caller's
            // listener.
            sDialog.dismissWithAnimation();
          }
        })
        .setConfirmClickListener(listener)
        .show();
  }


  @Override public void confrimSnackBar(String msg, View.OnClickListener onClickListener) {
  }

  public void showProgress(){
          // The default is not cancelable and uses a fixed loading message.
          showProgress(false,"正在加载...");

    }
  @Override public void showProgress(boolean cancelable,String msg) {
        // Built from the hosting activity on first use and reused afterwards.
        if(progressDialog==null){progressDialog = new Dialog(getActivity(), R.style.loading_dialog);}

        // While the dialog is showing, a new msg or cancelable flag is ignored until it is
        // dismissed.
        if(!progressDialog.isShowing()) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_loading, null);
            ImageView image = (ImageView) view.findViewById(R.id.dialog_img);

            TextView txt = (TextView) view.findViewById(R.id.dialog_txt);
            image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading_anim));
              txt.setText(msg);
            progressDialog.setCancelable(cancelable);
            progressDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            progressDialog.show();
        }
  }

  @Override public void showProgress(String msg) {
      showProgress(false,msg);
  }

  @Override public void setProgressCancelListener(DialogInterface.OnCancelListener cancelListener) {
  }

  @Override public void dissmissProgress() {
    // Closes both the loading dialog and any confirm dialog, so onDestroy clears both.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (pDialog != null && pDialog.isShowing()) {
      pDialog.dismiss();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    dissmissProgress();
  }
}
