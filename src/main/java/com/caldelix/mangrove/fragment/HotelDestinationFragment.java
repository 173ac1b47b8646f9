/*
 * Shows a hotel destination picker built from an ExchangePlatformEntity passed in the fragment
 * arguments under "bean". initView builds the views, then init reads the entity. The first content
 * group becomes paged image grids of eight items each, shown in a list header with dot indicators.
 * The group at index 1 or 2, chosen by the static typeDes, becomes a destination list grouped by
 * the pinyin initial of each name, with a side index of the letters that occur. setType rebuilds
 * that list from the other group, and a tap on a grid cell or a destination name opens
 * HotelSearchActivity with the entity's paramType and the item's code and name.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.HotelSearchActivity;
import com.caldelix.mangrove.adapter.ViewPagerAdapter;
import com.caldelix.mangrove.adapter.ShopBaseAdapter;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotelDestinationFragment extends BaseFragment {
    private ViewPager hotel_viewPager;
    private LinearLayout hotel_points_layout;
    private ListView destination_listview;
    private ListView indexview;
    /**
     * One inflated grid page per group of eight image items, in page order; handed to the
     * ViewPagerAdapter in setGridView.
     */
    private List<View> pagerDatas;
    /**
     * One indicator dot per grid page, at the same index as its page; initBackground recolours
     * them.
     */
    private List<View> pointDatas;
    /**
     * Distinct letters in alphabetical order, derived from wordsList; backs the side index, so row
     * i of the index maps to words.get(i).
     */
    private List<String> words;
    /**
     * One sortKey per sorted destination row, duplicates included; only an intermediate step for
     * building words.
     */
    private List<String> wordsList;
    //指明当前页面
    private int dex = 0;
    /**
     * Raw content of the first group, before rows without an image URL are filtered out into
     * datas.
     */
    private List<ExchangePlatformEntity.ParamContentBean.ContentBean> allDates;
    /**
     * Items with a non-empty image URL, in source order; grid page p shows indexes p*8 to p*8+7,
     * and grid taps index into this list.
     */
    private List<ExchangePlatformEntity.ParamContentBean.ContentBean> datas;
    private DestinationAdapter destinationAdapter;
    /**
     * Content of group 1 or 2, picked by typeDes; the input to setDestination.
     */
    private List<ExchangePlatformEntity.ParamContentBean.ContentBean> destinationList;
    /**
     * One map per destination whose pinyin starts with a-z, holding "sortKey" (upper-case letter)
     * and "ContentBean" (the item), in source order.
     */
    private List<HashMap<String, Object>> destinationAllList;
    /**
     * The same maps as destinationAllList, reordered by letter; it is both the destination list's
     * data and what findPostionBySortKey searches.
     */
    private List<HashMap<String, Object>> destinationSortList;
    private ExchangePlatformEntity exchangePlatformEntity;
    /**
     * Static, so it is shared by every instance of this fragment and survives recreation; init
     * reads it, so the last value passed to setType decides which group a new instance shows.
     */
    private static int typeDes = 1;
    private FrameLayout fl_des;
    private TextView tv_title;
    private TextView tv_destination;
    private String paramType;
    private HashMap<String, String> mapD;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_hotel_destination;
    }

    @Override
    protected void initView() {
        wordsList = new ArrayList<>();
        words = new ArrayList<>();
        // The grid pager, dots and both titles live in this separately inflated view, which
        // becomes the destination list's header below.
        View viewDs = LayoutInflater.from(getActivity()).inflate(R.layout.footview_hotel, null);
        hotel_viewPager = viewDs.findViewById(R.id.hotel_viewPager);
        hotel_points_layout = viewDs.findViewById(R.id.hotel_points_layout);
        destination_listview = view.findViewById(R.id.destination_listview);
        indexview = (ListView) view.findViewById(R.id.indexview);
        fl_des = (FrameLayout) view.findViewById(R.id.fl_des);
        tv_title = (TextView) viewDs.findViewById(R.id.tv_title);
        tv_destination = (TextView) viewDs.findViewById(R.id.tv_destination);

        // The header is added before any adapter is set on the list, which older ListView versions
        // require; it shifts every list position by getHeaderViewsCount().
        destination_listview.addHeaderView(viewDs);
        indexview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index row position maps straight to a letter in words, and the lookup finds
                // the first sorted row with that letter.
                int sections = findPostionBySortKey(words.get(position));

                if (sections != -1) {
                    // findPostionBySortKey returns a data index, and the header count is added to
                    // turn it into a ListView position, e.g. data row 5 with one header selects
                    // list position 6.
                    destination_listview.setSelection(sections + destination_listview.getHeaderViewsCount());
                } else {
                    Toast.makeText(getActivity(), "没有以此字母开头的目的地!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        hotel_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Grid taps compute their item from dex, so dex must track the selected page.
                dex = position;
                initBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        // These lists must exist before initFragemet, because init and setDestination append to
        // them without creating them.
        pagerDatas = new ArrayList<>();
        pointDatas = new ArrayList<>();
        datas = new ArrayList<>();
        destinationList = new ArrayList<>();
        destinationAllList = new ArrayList<>();
        destinationSortList = new ArrayList<>();

        initFragemet();
    }

    /**
     * Left empty; all content comes from the serialized entity in the arguments rather than a
     * request.
     */
    @Override
    protected void getDataFromServer() {

    }

    /**
     * Sets the active drawable on the dot at position and the inactive one on all others; a
     * position outside the dot list leaves every dot inactive.
     */
    public void initBackground(int position) {
        //判断当前页面
        int len = pointDatas.size();

        for (int i = 0; i < len; i++) {

            View view = pointDatas.get(i);
            if (i == position) {

                view.setBackgroundResource(R.drawable.hotel_point);

            } else {

                view.setBackgroundResource(R.drawable.hotel_point_false);
            }
        }
    }

    /**
     * Linear scan for the first row of destinationSortList with the given letter. Because setSort
     * groups rows by letter, this is the start of that letter's run; returns -1 if the letter has
     * no rows.
     */
    private int findPostionBySortKey(String word) {

        int len = destinationSortList.size();

        for (int i = 0; i < len; i++) {

            if (word.equals(destinationSortList.get(i).get("sortKey"))) {
                return i;
            }
        }
        return -1;

    }


    /**
     * Without arguments nothing is loaded and the fragment stays empty; with them the entity must
     * be present, since it is logged before init checks it.
     */
    private void initFragemet() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            exchangePlatformEntity = (ExchangePlatformEntity) bundle.getSerializable("bean");
            Log.e("TAG", "exchangePlatformEntity====" + exchangePlatformEntity.toString());
            init();
        }

    }

    public void setGridView() {
        int len1 = datas.size();
        // Page count is the ceiling of len1/8, e.g. 19 items give 19 % 8 = 3, so 19/8 + 1 = 3
        // pages.
        int countPage = len1 % 8 == 0 ? len1 / 8 : len1 / 8 + 1;
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (int i = 0; i < countPage; i++) {

            View view = inflater.inflate(R.layout.gridview_hotel, null);
            GridView gridView = (GridView) view.findViewById(R.id.hotel_grideview);
            List<ExchangePlatformEntity.ParamContentBean.ContentBean> gridViewDatas = new ArrayList<>();

            // Each page takes up to eight items from datas; with 19 items the third page covers k
            // = 16..18 and stops when k reaches 19.
            for (int k = i * 8; k < i * 8 + 8; k++) {
                Log.e("TAG", "j========" + k);

                if (k == len1) {
                    break;
                }
                gridViewDatas.add(datas.get(k));
            }
            Log.e("TAG", "gridViewDatas=====" + gridViewDatas);
            // The field is overwritten on every page, so after the loop it refers only to the last
            // page's adapter; each GridView keeps its own.
            GridviewAdapter = new GridviewAdapter(gridViewDatas);
            gridView.setAdapter(GridviewAdapter);
            pagerDatas.add(view);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (datas != null) {
                        // The item is found from the currently selected page (dex), not from this
                        // page's own loop index, e.g. page 2, cell 3 gives datas index 19. This
                        // assumes the tapped grid is the page the pager has selected.
                        startActivity(paramType, tv_title.getText().toString(), datas.get(dex * 8 + position).getParamCode(), datas.get(dex * 8 + position).getParamName());
                    }
                }
            });

            /**
             * 设置指示点对象
             */
            View points = new View(getActivity());
            // Sizes and margins are raw pixels, not dp, so the dots look smaller on denser
            // screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 8;
            params.rightMargin = 8;
            points.setLayoutParams(params);
            points.setBackgroundResource(R.drawable.hotel_point);

            hotel_points_layout.addView(points);
            pointDatas.add(points);
        }
        /**
         * 为viewPager 设置适配器
         */
        hotel_viewPager.setAdapter(new ViewPagerAdapter(pagerDatas));
        // Every dot starts with the active drawable, so this call is what dims all but the first.
        initBackground(0);
    }

    /**
     * Turns each destination name into comma-separated, toneless pinyin and files it under the
     * upper-case form of its first character. Appends to destinationAllList without clearing it,
     * so a rebuild must clear it first, as setType does.
     */
    public void setDestination() {

        for (int i = 0; i < destinationList.size(); i++) {

            String s;
            try {
                // For a two-character name the result is two syllables joined by ",", and only the
                // first letter of the first syllable is used below.
                s = PinyinHelper.convertToPinyinString(destinationList.get(i).getParamName(), ",", PinyinFormat.WITHOUT_TONE);
            } catch (PinyinException ex) {
                ex.printStackTrace();
                s = null;
            }
            // Names that fail conversion are dropped from the list entirely.
            if (s == null) {
                continue;
            }
            // 按拼音首字母分组
            switch (s.charAt(0)) {
                case 'a':
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("sortKey", "A");
                    map.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map);
                    break;
                case 'b':
                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("sortKey", "B");
                    map1.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map1);
                    break;
                case 'c':
                    HashMap<String, Object> map2 = new HashMap<>();
                    map2.put("sortKey", "C");
                    map2.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map2);
                    break;
                case 'd':
                    HashMap<String, Object> map3 = new HashMap<>();
                    map3.put("sortKey", "D");
                    map3.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map3);
                    break;
                case 'e':
                    HashMap<String, Object> map4 = new HashMap<>();
                    map4.put("sortKey", "E");
                    map4.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map4);
                    break;
                case 'f':
                    HashMap<String, Object> map5 = new HashMap<>();
                    map5.put("sortKey", "F");
                    map5.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map5);
                    break;
                case 'g':
                    HashMap<String, Object> map6 = new HashMap<>();
                    map6.put("sortKey", "G");
                    map6.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map6);
                    break;
                case 'h':
                    HashMap<String, Object> map7 = new HashMap<>();
                    map7.put("sortKey", "H");
                    map7.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map7);
                    break;
                case 'i':
                    HashMap<String, Object> map8 = new HashMap<>();
                    map8.put("sortKey", "I");
                    map8.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map8);
                    break;
                case 'j':
                    HashMap<String, Object> map9 = new HashMap<>();
                    map9.put("sortKey", "J");
                    map9.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map9);
                    break;
                case 'k':
                    HashMap<String, Object> map10 = new HashMap<>();
                    map10.put("sortKey", "K");
                    map10.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map10);
                    break;
                case 'l':
                    HashMap<String, Object> map11 = new HashMap<>();
                    map11.put("sortKey", "L");
                    map11.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map11);
                    break;
                case 'm':
                    HashMap<String, Object> map12 = new HashMap<>();
                    map12.put("sortKey", "M");
                    map12.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map12);
                    break;
                case 'n':
                    HashMap<String, Object> map13 = new HashMap<>();
                    map13.put("sortKey", "N");
                    map13.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map13);
                    break;
                case 'o':
                    HashMap<String, Object> map14 = new HashMap<>();
                    map14.put("sortKey", "O");
                    map14.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map14);
                    break;
                case 'p':
                    HashMap<String, Object> map15 = new HashMap<>();
                    map15.put("sortKey", "P");
                    map15.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map15);
                    break;
                case 'q':
                    HashMap<String, Object> map16 = new HashMap<>();
                    map16.put("sortKey", "Q");
                    map16.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map16);
                    break;
                case 'r':
                    HashMap<String, Object> map17 = new HashMap<>();
                    map17.put("sortKey", "R");
                    map17.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map17);
                    break;
                case 's':
                    HashMap<String, Object> map18 = new HashMap<>();
                    map18.put("sortKey", "S");
                    map18.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map18);
                    break;
                case 't':
                    HashMap<String, Object> map19 = new HashMap<>();
                    map19.put("sortKey", "T");
                    map19.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map19);
                    break;
                case 'u':
                    HashMap<String, Object> map20 = new HashMap<>();
                    map20.put("sortKey", "U");
                    map20.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map20);
                    break;
                case 'v':
                    HashMap<String, Object> map21 = new HashMap<>();
                    map21.put("sortKey", "V");
                    map21.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map21);
                    break;
                case 'w':
                    HashMap<String, Object> map22 = new HashMap<>();
                    map22.put("sortKey", "W");
                    map22.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map22);
                    break;
                case 'x':
                    HashMap<String, Object> map23 = new HashMap<>();
                    map23.put("sortKey", "X");
                    map23.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map23);
                    break;
                case 'y':
                    HashMap<String, Object> map24 = new HashMap<>();
                    map24.put("sortKey", "Y");
                    map24.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map24);
                    break;
                case 'z':
                    HashMap<String, Object> map25 = new HashMap<>();
                    map25.put("sortKey", "Z");
                    map25.put("ContentBean", destinationList.get(i));
                    destinationAllList.add(map25);
                    break;

            }


        }
        // Sorting runs once after all entries are grouped, and it also installs both adapters.
        setSort();
    }

    /**
     * Builds the sorted rows, the distinct letter index and the adapters. Like setDestination it
     * only appends, so destinationSortList, wordsList and words must be empty beforehand or rows
     * repeat.
     */
    public void setSort() {

        // Walking A to Z and copying matches in source order is a stable grouping sort, e.g.
        // source keys B, S, G, B give B, B, G, S with the two B rows still in their original
        // order.
        for (int i = 0; i < "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); i++) {

            String word = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(i, i + 1);

            for (int j = 0; j < destinationAllList.size(); j++) {

                if (word.equals(destinationAllList.get(j).get("sortKey"))) {
                    destinationSortList.add(destinationAllList.get(j));
                }
            }
        }

        if (destinationSortList != null) {
            for (int i = 0; i < destinationSortList.size(); i++) {
                // The + "" turns the Object value into a String, giving one letter per row, e.g.
                // B, B, G, S.
                wordsList.add(destinationSortList.get(i).get("sortKey") + "");
            }
        }


        if (wordsList != null) {
            for (int i = 0; i < wordsList.size(); i++) {
                // Deduplicating while keeping order leaves the present letters alphabetically,
                // e.g. B, G, S; letters with no destinations never appear in the index.
                if (!words.contains(wordsList.get(i))) {
                    words.add(wordsList.get(i));
                }
            }
        }
        /**
         * 设置index字母表
         */
        if (words != null && words.size() > 0) {
            // If no destination produced a letter, neither adapter is replaced, so the views keep
            // whatever adapters they already had.
            indexview.setAdapter(new IndexAdapter(words));
        }

        /**
         * 设置根据首字母排序之后的destinationList
         */
        if (destinationSortList != null && destinationSortList.size() > 0) {
            // A new adapter is created on every sort, which also resets its keys and names
            // bookkeeping for the new data.
            destinationAdapter = new DestinationAdapter(destinationSortList);
            destination_listview.setAdapter(destinationAdapter);
        }
    }


    private GridviewAdapter GridviewAdapter;

    /**
     * Adapter for one grid page; it receives only that page's slice of up to eight items.
     */
    public class GridviewAdapter extends ShopBaseAdapter<ExchangePlatformEntity.ParamContentBean.ContentBean> {

        public GridviewAdapter(List<ExchangePlatformEntity.ParamContentBean.ContentBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are reused when possible, but the child views are looked up again on every bind
            // since no holder is kept.
            if (convertView == null) {

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_hotel_gridview, null);
            }
            ImageView circleImageView = (ImageView) convertView.findViewById(R.id.iv_hot);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_name);

            if (getItem(position) != null) {

                // Centre-cropped image with the same default drawable while loading and on
                // failure; disk caching uses the ALL strategy.
                RequestOptions options = new RequestOptions().centerCrop()
                        .placeholder(R.drawable.default_load_image)
                        .error(R.drawable.default_load_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                        ;
                Glide.with(getActivity())
                        .load(getItem(position).getImageUrl())
                        .apply(options)
                        .into(circleImageView);

                tv.setText(getItem(position).getParamName());
            }


            return convertView;
        }
    }

    /**
     * 目的地ListView的适配器
     */
    class DestinationAdapter extends ShopBaseAdapter<HashMap<String, Object>> {
        //用来看数组中是否有重复的首字母
        private StringBuffer keys = new StringBuffer();
        /**
         * Holds, for each letter seen so far, the name of the first row in that letter's run; a
         * row shows the letter header only when its name is in this list.
         */
        private List<String> names = new ArrayList<>();


        public DestinationAdapter(List<HashMap<String, Object>> list) {
            super(list);
        }


        /**
         * Binds one destination row and decides whether it begins a new letter group, so that only
         * the first row of each group shows the letter above it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotelHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destination, null);
                holder = new HotelHolder();


                holder.sortKeyView = (TextView) convertView.findViewById(R.id.item_sortKey);
                holder.hotelNameView = (TextView) convertView.findViewById(R.id.item_hotel_name);
                convertView.setTag(holder);
            } else {
                holder = (HotelHolder) convertView.getTag();
            }
            // A fresh listener is set on every bind so that a recycled row opens the item at its
            // current position rather than the one it was first bound to.
            holder.hotelNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("TAG", "position====" + position);

                    ExchangePlatformEntity.ParamContentBean.ContentBean bean = (ExchangePlatformEntity.ParamContentBean.ContentBean) getItem(position).get("ContentBean");
                    if (bean != null) {
                        Log.e("TAG", "bean.getParamName()===" + bean.getParamName());
                        // List taps pass the destination section title, while grid taps pass the
                        // grid section title.
                        startActivity(paramType, tv_destination.getText().toString(), bean.getParamCode(), bean.getParamName());
                    }

                }
            });


            // The sortKey and the item are read from the map filled in setDestination, so every
            // row must carry both keys.
            String sortKey = "" + getItem(position).get("sortKey");
            String hotelName = ((ExchangePlatformEntity.ParamContentBean.ContentBean) getItem(position).get("ContentBean")).getParamName();

            // keys and names persist for the adapter's lifetime, so a letter's header is tied to
            // the first row of that letter's run and stays with that name on every later bind.
            if (keys.indexOf(sortKey) == -1) {
                keys.append(sortKey);
                // findPostionBySortKey searches the fragment's destinationSortList, which is the
                // same list this adapter was built from, so it yields the first row of this
                // letter, e.g. the first B row.
                names.add(((ExchangePlatformEntity.ParamContentBean.ContentBean) getItem(findPostionBySortKey(sortKey)).get("ContentBean")).getParamName());
            }
            // Matching is by name, so the header follows whichever rows share the first row's
            // name, not a row position.
            if (names.contains(hotelName)) {
                holder.sortKeyView.setVisibility(View.VISIBLE);
                holder.sortKeyView.setText(sortKey);
            } else {
                holder.sortKeyView.setVisibility(View.GONE);
            }

            holder.hotelNameView.setText(hotelName);

            return convertView;
        }
    }


    /**
     * 索引ListView的适配器
     */
    class IndexAdapter extends ShopBaseAdapter<String> {


        public IndexAdapter(List<String> list) {
            super(list);
        }


        /**
         * Each index row shows one letter from words; the click handler in initView maps the same
         * position back to that letter.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_index, null);
            }
            TextView textView = view.findViewById(R.id.tv_index);
            textView.setText(getItem(i));

            return view;
        }
    }

    /**
     * 目的地这个listview中item的holder
     */
    class HotelHolder {
        /**
         * Letter header above the row, hidden for rows that do not start a group.
         */
        public TextView sortKeyView;
        public TextView hotelNameView;
    }

    /**
     * Switches the destination list to content group 1 or 2 and rebuilds it. It needs init to have
     * stored the entity and initView to have created the views. Any other type value leaves
     * destinationList as it was and rebuilds that list.
     */
    public void setType(int type) {
        // Writing the static field also changes which group any later init uses, in this and any
        // other instance.
        typeDes = type;
        if (destinationAllList != null) {
            // These lists are appended to by setDestination and setSort, so they are cleared first
            // to avoid duplicated rows and letters.
            destinationAllList.clear();
        }
        if (destinationSortList != null) {
            destinationSortList.clear();
        }
        if (wordsList != null) {
            wordsList.clear();
        }
        if (words != null) {
            words.clear();
        }
        if (typeDes == 1) {
            // Group 1 is taken without a size check, so the entity must hold at least two groups
            // for type 1, and three for type 2.
            destinationList = exchangePlatformEntity.getParamContent().get(1).getContent();
            tv_destination.setText(exchangePlatformEntity.getParamContent().get(1).getTitle());

        } else if (typeDes == 2) {
            destinationList = exchangePlatformEntity.getParamContent().get(2).getContent();
            tv_destination.setText(exchangePlatformEntity.getParamContent().get(2).getTitle());
        }
        // setDestination ends in setSort, which replaces both adapters with ones built from the
        // new rows.
        if (destinationList != null) {
            setDestination();
        }
    }

    /**
     * 填充数据
     */
    public void init() {

        if (exchangePlatformEntity != null) {
            paramType = exchangePlatformEntity.getParamType();
            if (exchangePlatformEntity.getParamContent() != null && exchangePlatformEntity.getParamContent().size() > 0) {
                tv_title.setText(exchangePlatformEntity.getParamContent().get(0).getTitle());
                allDates = exchangePlatformEntity.getParamContent().get(0).getContent();
                // typeDes is static, so a value set earlier through setType decides the initial
                // group here; it starts as 1.
                if (typeDes == 1) {
                    destinationList = exchangePlatformEntity.getParamContent().get(1).getContent();
                    tv_destination.setText(exchangePlatformEntity.getParamContent().get(1).getTitle());

                } else if (typeDes == 2) {
                    destinationList = exchangePlatformEntity.getParamContent().get(2).getContent();
                    tv_destination.setText(exchangePlatformEntity.getParamContent().get(2).getTitle());
                }
                if (allDates != null) {
                    for (int i = 0; i < allDates.size(); i++) {
                        ExchangePlatformEntity.ParamContentBean.ContentBean bean = allDates.get(i);
                        if (bean != null) {
                            // Items without an image URL, null or empty, are left out of the grid,
                            // and their positions are not counted in page or tap indexes.
                            if (bean.getImageUrl() != null && !"".equals(bean.getImageUrl())) {
                                datas.add(bean);
                            }
                        }

                    }
                    // With no image items, no pages or dots are created and the pager stays
                    // without an adapter.
                    if (datas != null && datas.size() > 0) {
                        setGridView();
                    }

                    // This sits inside the allDates check, so when group 0 has null content the
                    // destination list is never built, even if destinationList is set.
                    if (destinationList != null) {
                        setDestination();
                    }

                }


            }
        }

    }


    /**
     * Private helper with its own signature, separate from Fragment.startActivity(Intent). It
     * packs the four strings into extras for HotelSearchActivity, marked with TO_HOTEL_FROM_MAIN
     * as its entry type.
     */
    private void startActivity(String paramType, String title, String paramCode, String paramName) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HotelSearchActivity.class);
        intent.putExtra("to_hotel_type", AppConstant.TO_HOTEL_FROM_MAIN);
        intent.putExtra("paramType", paramType);
        intent.putExtra("paramCode", paramCode);
        intent.putExtra("title", title);
        intent.putExtra("paramName", paramName);
        // Started through the host activity, so it runs only while the fragment is attached and
        // getActivity() is not null.
        getActivity().startActivity(intent);
    }


}
