/*
 * Shows the strings passed in the launching intent under "static_text_navi" as one block of text,
 * one entry per line, in a single TextView.
 */
package com.norbetor.drpeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.caldelix.mangrove.R;

import java.util.ArrayList;
import java.util.Iterator;

public class StaticTextNaviActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textstatic_navi);

        Intent intent = getIntent();
        ArrayList<String> indicators = intent.getStringArrayListExtra("static_text_navi");
        TextView tv_static_navi_rs = (TextView)findViewById(R.id.tv_static_navi_rs);
        // Without that extra the TextView keeps whatever text the layout gives it.
        if(indicators != null){
            StringBuffer sb = new StringBuffer();
            Iterator<String> it = indicators.iterator();
            while (it.hasNext()){
                sb.append(it.next() + "\n");
            }
            // drop the trailing line break, if any
            if (sb.length() > 0) {
                // For ["A", "B"] the buffer holds "A\nB\n" and ends as "A\nB"; an empty list
                // leaves an empty string.
                sb.deleteCharAt(sb.length()-1);
            }
            tv_static_navi_rs.setText(sb.toString());
        }
    }
}
