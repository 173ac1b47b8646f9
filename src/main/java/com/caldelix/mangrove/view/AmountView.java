/*
 * Holds the current amount and an upper bound and builds three TextViews in a row: minus, number,
 * plus. Both button clicks go through onClick, which only steps within 1..goods_storage. Every
 * change, whether from a click or from code, passes through setText, which updates the number and
 * notifies the listener.
 */
package com.caldelix.mangrove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker "－ n ＋" between 1 and the stock (goods_storage).
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    /**
     * Starts at 1, which the middle TextView shows from construction.
     */
    private int amount = 1;
    private int goods_storage = 1;
    private final TextView btnDecrease;
    private final TextView btnIncrease;
    private final TextView etAmount;
    private OnAmountChangeListener onAmountChangeListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnDecrease = button("－");
        etAmount = button(String.valueOf(amount));
        btnIncrease = button("＋");
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(24, 8, 24, 8);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.onAmountChangeListener = onAmountChangeListener;
    }

    /**
     * The largest amount that can be chosen.
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        // Lowering the stock below the current amount pulls the amount down. For example, amount 5
        // with stock 3 becomes 3 and the listener hears 3. Raising the stock leaves the amount
        // alone.
        if (amount > goods_storage) {
            setText(goods_storage);
        }
    }

    /**
     * Shows amount and tells the listener.
     */
    public void setText(int amount) {
        // There is no bounds check here, so code can set any value; only the buttons keep it
        // within 1..goods_storage.
        this.amount = amount;
        etAmount.setText(String.valueOf(amount));
        if (onAmountChangeListener != null) {
            onAmountChangeListener.onAmountChange(this, amount);
        }
    }

    @Override
    public void onClick(View v) {
        // At amount 1 the minus button does nothing, and at an amount equal to the stock the plus
        // button does nothing, so neither click reaches the listener.
        if (v == btnDecrease && amount > 1) {
            setText(amount - 1);
        } else if (v == btnIncrease && amount < goods_storage) {
            setText(amount + 1);
        }
    }
}
