/*
 * A numeric password field capped at six characters reports its text to a single listener after
 * each edit. The TextWatcher added in the constructor drives both callbacks, so nothing is heard
 * until setOnEditTextContentListener has been called.
 */
package com.caldelix.mangrove.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit payment password field. The listener hears every change, and onComplete once all
 * six digits are in.
 */
public class MyEditText extends EditText {
    private static final int PASSWORD_LENGTH = 6;
    private EditTextContentListener mListener;

    public interface EditTextContentListener {
        void onTextChanged(CharSequence text);

        void onComplete(CharSequence text);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter drops input past six characters, so the text never grows longer than
        // PASSWORD_LENGTH and the equality check below is the only completion test needed.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.onTextChanged(s);
                    // This fires on every edit that leaves six characters, so deleting one digit
                    // and typing another calls onComplete again.
                    if (s.length() == PASSWORD_LENGTH) {
                        mListener.onComplete(s);
                    }
                }
            }
        });
    }

    public void setOnEditTextContentListener(EditTextContentListener listener) {
        mListener = listener;
    }
}
