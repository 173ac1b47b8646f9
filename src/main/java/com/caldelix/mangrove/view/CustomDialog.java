/*
 * Builder collects an optional title, message and reason list, plus two button labels with their
 * listeners. create lays these out top to bottom in one vertical LinearLayout inside a new
 * CustomDialog, skipping any part left null. The buttons sit right-aligned, negative before
 * positive. The reason list becomes a RadioGroup whose buttons carry each item's code as their
 * tag, so the change listener can read the choice from the checked button.
 */
package com.caldelix.mangrove.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Dialog with a title, a message or a list of reasons to pick from, and two buttons.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Builds the dialog. Reason items are maps with causeDesc (the text) and causeCode (the radio
     * button's tag).
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Raw maps are used; each item is read only through get with the keys "causeDesc" and
         * "causeCode".
         */
        private List<? extends Map> items;
        private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setItems(List<? extends Map> items) {
            this.items = items;
            return this;
        }

        public Builder setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
            this.onCheckedChangeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(40, 40, 40, 20);
            if (title != null) {
                TextView tv = text(title);
                tv.setTextSize(17);
                layout.addView(tv);
            }
            if (message != null) {
                layout.addView(text(message));
            }
            if (items != null) {
                RadioGroup group = new RadioGroup(context);
                for (Map item : items) {
                    RadioButton button = new RadioButton(context);
                    // RadioGroup tracks the checked button by view id, so each button needs its
                    // own id; generateViewId supplies a fresh one for each.
                    button.setId(View.generateViewId());
                    // String.valueOf turns a missing description into the text "null" instead of
                    // throwing.
                    button.setText(String.valueOf(item.get("causeDesc")));
                    button.setTag(item.get("causeCode"));
                    group.addView(button);
                }
                // No button is checked at build time, so the first callback comes from the user's
                // pick.
                group.setOnCheckedChangeListener(onCheckedChangeListener);
                layout.addView(group);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // Adding the negative button first puts it left of the positive one in the
            // right-aligned row; a null label leaves that button out.
            addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Title, message and button labels all start from this view; callers then change its size,
         * colour or padding.
         */
        private TextView text(String s) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextColor(Color.DKGRAY);
            tv.setPadding(0, 10, 0, 20);
            return tv;
        }

        private void addButton(LinearLayout buttons, final CustomDialog dialog, String label,
                               final DialogInterface.OnClickListener listener, final int which) {
            // With no label there is no button, so a listener given without text is ignored.
            if (label == null) {
                return;
            }
            TextView button = text(label);
            button.setTextColor(Color.parseColor("#f39800"));
            button.setPadding(30, 20, 30, 20);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it;
                    // without one, the button just closes the dialog. which is BUTTON_NEGATIVE or
                    // BUTTON_POSITIVE, so one listener can tell the two apart.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            buttons.addView(button);
        }
    }
}
