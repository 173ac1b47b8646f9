package com.caldelix.mangrove.util;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Limits an input field to an amount of money: digits with at most two decimals and no
 * leading zero, e.g. "0.5", "12", "12.34"; "012", ".5" and "1.234" cannot be typed.
 */
public class AstrictMoney {

    public static void limitMoneyInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // null keeps the edit, "" drops it.
                return result.matches("((0|[1-9]\\d*)(\\.\\d{0,2})?)?") ? null : "";
            }
        }});
    }
}
