package com.caldelix.mangrove.http;

import com.caldelix.mangrove.domain.back.BackBandingHouse;
import com.caldelix.mangrove.domain.back.BackExtendHeader;
import com.caldelix.mangrove.domain.back.BackHotelDetail;
import com.caldelix.mangrove.domain.back.BackHotelSearchHint;
import com.caldelix.mangrove.domain.back.BackHotelSearchPage;
import com.caldelix.mangrove.domain.back.BackHotelSurroundingType;
import com.caldelix.mangrove.domain.back.BackSourceVersion;
import com.caldelix.mangrove.domain.back.BackVBookingDetail;
import com.caldelix.mangrove.domain.back.BackVCheck;
import com.caldelix.mangrove.domain.back.BackVMangrove;
import com.caldelix.mangrove.domain.back.BackVOrder;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit 接口，路径为方法名
 */
public interface ApiService {

    /** 地图资源包版本 */
    @POST("checkSourceVersion")
    Call<BackSourceVersion> checkSourceVersion(@Body RequestBody body);

    /** 设备绑定的房间 */
    @POST("checkBindingInfo")
    Call<BackBandingHouse> checkBindingInfo(@Body RequestBody body);

    /** 搜索提示 */
    @POST("getHotelSearchHint")
    Observable<BackHotelSearchHint> getHotelSearchHint(@Body RequestBody body);

    /** 筛选条件 */
    @POST("getHotelIndustryCall")
    Call<List<BackExtendHeader>> getHotelIndustryCall(@Body RequestBody body);

    /** 按关键字搜索酒店 */
    @POST("getHotelSearchAllCall")
    Call<BackHotelSearchPage> getHotelSearchAllCall(@Body RequestBody body);

    /** 按筛选条件搜索酒店 */
    @POST("getHotelSearchAgainCall")
    Call<BackHotelSearchPage> getHotelSearchAgainCall(@Body RequestBody body);

    /** V客会酒店及产品 */
    @POST("getVMangroveList")
    Call<BackVMangrove> getVMangroveList(@Body RequestBody body);

    /** 酒店设施/周边的筛选条件 */
    @POST("getHotelSurroundingType")
    Call<BackHotelSurroundingType> getHotelSurroundingType(@Body RequestBody body);

    /** 酒店设施/周边列表 */
    @POST("getHotelSurrounding")
    Call<BackHotelDetail> getHotelSurrounding(@Body RequestBody body);

    /** 是否V客会会员 */
    @POST("getVCheck")
    Call<BackVCheck> getVCheck();

    /** V客会预订明细 */
    @POST("getVBookingDetail")
    Call<BackVBookingDetail> getVBookingDetail(@Body RequestBody body);

    /** V客会下单 */
    @POST("getVOrder")
    Call<BackVOrder> getVOrder(@Body RequestBody body);
}
