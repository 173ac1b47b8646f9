/*
 * Defines shared string keys and small integer codes as public static constants, with no behaviour
 * of their own. The string values are short key texts, and the integers are flags, counts and
 * request or result codes.
 */
package com.caldelix.mangrove.common;

public class AppConstant {
	public static final String VOCATION_TO_NEXT_TITLE = "title";
	public static final String VOCATION_TO_NEXT_PARAMTYPE = "paramType";
	public static final String VOCATION_TO_NEXT_PARAMCODE = "paramCode";
	public static final String VOCATION_TO_NEXT_PARAMNAME = "paramName";
	public static final String SEARCH_TO_DETAIL_HOTELCODE = "hotelCode";
	public static final String SEARCH_TO_DETAIL_HOTELNAME = "hotelName";
	public static final String SEARCH_TO_DETAIL_SCORE = "score";
	public static final String SEARCH_TO_DETAIL_ADDRESS = "hotelAddress";

	public static final String HOTEL_DETAIL_TO_FRAGMENT = "hotelDetailType";

	/**
	 * Supporting and surrounding are the two detail types, 1 and 2; any other number matches
	 * neither constant.
	 */
	public static final int HOTEL_DETAIL_SUPPORTING = 1;
	public static final int HOTEL_DETAIL_SURROUNDING = 2;
	/**
	 * A limit of 20 as a plain count.
	 */
	public static final int SEARCH_HOTEL_HISTORY_COUNT = 20;
	//用于记录从哪来
	public static final String TO_SHOP_TYPE ="to_shop_type";
	public static final String TO_HOTEL_TYPE ="to_hotel_type";
	public static final String TO_SEEK_TYPE ="to_seek_type";
	/**
	 * The origin codes reuse small numbers across keys: TO_SEEK_FROM_SHOP and TO_HOTEL_FROM_SEEK
	 * are both 3, so a code is only unambiguous when it is read together with its key.
	 */
	public static final int    TO_SEEK_FROM_SHOP=3;
	public static final int    TO_SEEK_FROM_MAIN=1;
	public static final int    TO_SEEK_FROM_HOTEL=2;
	public static final int    TO_HOTEL_FROM_SEEK=3;
	public static final int    TO_HOTEL_FROM_MAIN=4;
	
	//该酒店的外部模块的url
	public static final String HOTEL_SORROUNDING_TO_WEB="hotelSurroundingWeb";
	public static final String SEEK_TO_HOTEL_CONTENT="seekToHotelContent";
	//用于搜索酒店界面，返回数据接收
	public static final int REQUEST_CODE_CONTENT_SEARCH=1001;
	public static final int RESULT_CODE_CONTENT_SEARCH=2001;
	public static final String RESULT_CONTENT_CONTENT_SEARCH="search_content";
	
	//tag,传递，是否来自支付页/支付失败页
	public static final String TO_PAYMENT="to_payment";
	public static final String FROM_PAYMENT="from_payment";
	
}
