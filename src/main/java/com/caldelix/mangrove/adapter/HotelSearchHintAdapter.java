/*
 * Shows search suggestions and colors in orange every character of a suggestion that also occurs
 * anywhere in the typed text. An empty or missing list yields one no-data row instead. changeList
 * swaps the query and the list together but does not redraw, so notifyDataSetChanged has to follow
 * it.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.domain.back.HotelSearchHint;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.ViewHolderUtil;

import java.util.List;

public class HotelSearchHintAdapter extends BaseAdapter {

    private String content;
    private Context context;
    private List<HotelSearchHint> list;

    public HotelSearchHintAdapter(Context context, List<HotelSearchHint> list, String content) {
        this.context = context;
        this.list = list;
        this.content = content;
    }

    public void changeList(String content, List<HotelSearchHint> list) {
        this.list = list;
        this.content = content;
    }

    @Override
    public int getCount() {
        // Returns one row when there are no suggestions, for the no-data layout.
        return CommonUtils.isEmpty(list) ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (CommonUtils.isEmpty(list)) {
            convertView = View.inflate(context, R.layout.default_no_data_item, null);
        } else {
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(context, R.layout.item_search_hint, null);
            }
            TextView hint = (TextView) ViewHolderUtil.getView(convertView, R.id.tv_item_search_hint);
            // Concatenating with "" turns a null name into the text "null" rather than failing.
            String str = list.get(position).getName() + "";
            SpannableString builder = new SpannableString(str);
            // Matching works per character, not per substring. For example, with the query "ab"
            // the name "cab" colors only 'a' and 'b'. Each span covers just [a, a+1), and every
            // repeat of a matching character is colored too.
            for (int a = 0; a < str.length(); a++) {
                char charr = str.charAt(a);
                if (content.contains("" + charr)) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff5f26"));
                    builder.setSpan(foregroundColorSpan, a, a + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            hint.setText(builder);
        }
        return convertView;
    }
}
