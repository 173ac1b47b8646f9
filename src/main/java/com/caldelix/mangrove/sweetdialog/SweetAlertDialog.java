package com.caldelix.mangrove.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldelix.mangrove.R;

/**
 * Prompt dialog with a title, a content text, a confirm button and an optional cancel button.
 * The setters can be chained before or after show(); the views take the values once they exist.
 * A button without a listener closes the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;

    private final int mAlertType;
    private String mTitleText;
    private String mContentText;
    private String mCancelText;
    private String mConfirmText;
    private boolean mShowCancel;
    private boolean mCloseFromAnimation;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    private View mDialogView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView mWifiContentTextView;
    private TextView mUpdateContentTextView;
    private Button mConfirmButton;
    private Button mCancelButton;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    /**
     * @param alertType NORMAL_TYPE, ERROR_TYPE or SUCCESS_TYPE; the last two show a mark above the title.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.apputil_sweet_dialog);
        mAlertType = alertType;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sweet_alert);
        mDialogView = findViewById(R.id.sweet_root);
        mTitleTextView = (TextView) findViewById(R.id.sweet_title);
        mContentTextView = (TextView) findViewById(R.id.sweet_content);
        mWifiContentTextView = (TextView) findViewById(R.id.sweet_wifi_content);
        mUpdateContentTextView = (TextView) findViewById(R.id.sweet_update_content);
        mConfirmButton = (Button) findViewById(R.id.sweet_confirm);
        mCancelButton = (Button) findViewById(R.id.sweet_cancel);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        TextView typeView = (TextView) findViewById(R.id.sweet_type);
        if (mAlertType == SUCCESS_TYPE || mAlertType == ERROR_TYPE) {
            boolean success = mAlertType == SUCCESS_TYPE;
            typeView.setText(success ? R.string.apputil_sweet_success_mark : R.string.apputil_sweet_error_mark);
            typeView.setTextColor(getContext().getResources().getColor(success ? R.color.apputil_sweet_success : R.color.apputil_sweet_error));
            typeView.setVisibility(View.VISIBLE);
        }

        setTitleText(mTitleText);
        setContentText(mContentText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
        showCancelButton(mShowCancel);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null && mContentText != null) {
            mContentTextView.setVisibility(mContentText.length() > 0 ? View.VISIBLE : View.GONE);
            mContentTextView.setText(mContentText);
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && mCancelText != null) {
            mCancelButton.setText(mCancelText);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /** The confirm button; null until the dialog is first shown. */
    public Button getmConfirmButton() {
        return mConfirmButton;
    }

    /** The content line; null until the dialog is first shown. */
    public TextView getmContentTextView() {
        return mContentTextView;
    }

    /** Hint line under the content that the download is not over WiFi; hidden by default. */
    public TextView getWifiContentTextView() {
        return mWifiContentTextView;
    }

    /** Hint line for a required update; hidden by default. */
    public TextView getUpdateContentTextView() {
        return mUpdateContentTextView;
    }

    /**
     * Fades and shrinks the dialog, then dismisses it. Repeated calls during the animation are
     * ignored.
     */
    public void dismissWithAnimation() {
        if (mCloseFromAnimation) {
            return;
        }
        if (mDialogView == null) {
            dismiss();
            return;
        }
        mCloseFromAnimation = true;
        mDialogView.animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(120).withEndAction(new Runnable() {
            @Override
            public void run() {
                mCloseFromAnimation = false;
                dismiss();
                // Restored so the same dialog can be shown again.
                mDialogView.setAlpha(1f);
                mDialogView.setScaleX(1f);
                mDialogView.setScaleY(1f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        OnSweetClickListener listener = v.getId() == R.id.sweet_cancel ? mCancelClickListener : mConfirmClickListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }
}
