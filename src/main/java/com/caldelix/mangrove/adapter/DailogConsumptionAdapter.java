/*
 * Renders one row per date from a string map, showing "rateDate" alongside a value line. The
 * format of that value line is chosen by type and supportPayType, and the line always ends with an
 * "x" multiplier set to subDays. The constructor reads the screen size from the WindowManager
 * display metrics.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.Map;

/**
 * 消费记录Adapter
 */
public class DailogConsumptionAdapter extends AppBaseAdapter<Map<String, String>, AppBaseAdapter.BaseViewHolder> {


    private Handler UiHandler = new Handler(Looper.getMainLooper());
    Context context;
    int screenHeight, screenWidth;
    int type = 0;
    int supportPayType = 0;
    int subDays = 1;


    /**
     * type picks between pricing text (0) and breakfast text (any other value); supportPayType
     * picks the pricing format; subDays is the multiplier appended to every row.
     */
    public DailogConsumptionAdapter(Context selfContext, int type, int supportPayType, int subDays) {
        super(selfContext);

        context = selfContext;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager systemService = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Fills dm in place with the default display's pixel size.
        systemService.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        this.subDays = subDays;
        this.type = type;
        this.supportPayType = supportPayType;
    }

    @Override
    protected BaseViewHolder createViewHolder(int position, ViewGroup parent) {
        BaseViewHolder vh = new BaseViewHolder(View.inflate(getContext(), R.layout.dialog_consumption_list_item, null));
        return vh;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position, Map<String, String> item) {

        String rateDate = item.get("rateDate");
        TextView t_d_date = (TextView) holder.getView(R.id.d_tv_date);
        TextView t_d_tv_value = (TextView) holder.getView(R.id.d_tv_value);
        t_d_date.setText(item.get("rateDate"));
        Ioc.getIoc().getLogger().debug("type===" + type );
        // For example, supportPayType 1 with rateDateMoney "200" and subDays 2 gives "200元 x2"; a
        // supportPayType outside 0 to 3 leaves the value text as it was.
        if (type == 0) {
            if (supportPayType == 0) {
                t_d_tv_value.setText(item.get("rateDateIdx") + "点" + " x" + subDays);
            }
            if (supportPayType == 1) {
                t_d_tv_value.setText(item.get("rateDateMoney") + "元" + " x" + subDays);
            }
            if (supportPayType == 2) {
                // Mode 2 shows both values, e.g. "3 点 /200元 x2".
                t_d_tv_value.setText(item.get("rateDateIdx") + " 点" + " /" + item.get("rateDateMoney") + "元" + " x" + subDays);
            }
            if (supportPayType == 3) {
                t_d_tv_value.setText(item.get("rateDateIdx") + "晚" + " x" + subDays);
            }

        } else {

            // Prefers "breakfast" and falls back to "breakfastDesc"; here there is no space before
            // the x, as in "2x1".
            if (item.get("breakfast") != null) {
                t_d_tv_value.setText(item.get("breakfast") + "x" + subDays);
            } else {
                t_d_tv_value.setText(item.get("breakfastDesc") + "x" + subDays);
            }
        }
    }

}
