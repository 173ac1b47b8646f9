/*
 * Contract for screens that show a progress dialog, optionally cancellable and with a cancel
 * listener, plus Prompt-themed snackbars and a confirm snackbar with a click handler.
 */
package com.caldelix.mangrove.base;

import android.content.DialogInterface;
import android.view.View;

import com.trycatch.mysnackbar.Prompt;

public interface IBaseAction {
    void showProgress(boolean canCancel, String msg);
    void showProgress(String msg);
    void dissmissProgress();
    void setProgressCancelListener(DialogInterface.OnCancelListener listener);

    void showSnackbar(String content,Prompt prompt);
    void confrimSnackBar(String string, View.OnClickListener onClickListener);
}
