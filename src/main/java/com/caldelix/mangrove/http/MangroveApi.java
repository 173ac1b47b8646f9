/*
 * Declares the server calls made through the library proxy. A caller gets a proxy bound to itself
 * with MangrovetreeApplication.instance.http.createProxy(this) and calls one of these methods with
 * a JSON string. Every method returns void, so nothing comes back at the call site; the
 * ResponseEntity later reaches the caller's method annotated with the same key. For example,
 * LeftFragment.onResume calls getUserInfo("{}"), and because getUserInfo declares key 11, the
 * reply lands in LeftFragment.userInfoResult, which is marked @InHttp(11).
 */
package com.caldelix.mangrove.http;

import com.caldelix.mangrove.BuildConfig;
import com.caldelix.mangrovetreelibray.ioc.annotation.InNet;
import com.caldelix.mangrovetreelibray.ioc.net.InPost;

import java.util.HashMap;

/**
 * 服务器接口：每个方法 POST 一个 JSON 字符串到 服务器地址 + 方法名，
 * 结果交给调用对象中 @InHttp(key) 的方法
 */
@InNet(BuildConfig.API_SERVER_URL)
public interface MangroveApi {

	@InPost(value = "login", key = 0)
	void login(String json);

	/**
	 * Consecutive keys such as 3, 4 and 5 are still separate routes: each reply goes only to the
	 * handler with its own number.
	 */
	@InPost(value = "checkAccount", key = 3)
	void checkAccount(String json);

	@InPost(value = "getCode", key = 4)
	void getCode(String json);

	@InPost(value = "checkCaptcha", key = 5)
	void checkCaptcha(String json);

	@InPost(value = "modifyMember", key = 6)
	void modifyMember(String json);

	/**
	 * Key 11 is matched by LeftFragment.userInfoResult, which reads openBalance, sex and nickname
	 * from the JSON reply.
	 */
	@InPost(value = "getUserInfo", key = 11)
	void getUserInfo(String json);

	@InPost(value = "getActivityDetail", key = 13)
	void getActivityDetail(String json);

	@InPost(value = "orderGetAllList", key = 18)
	void orderGetAllList(String json);

	@InPost(value = "getOrderDetails", key = 19)
	void getOrderDetails(String json);

	@InPost(value = "goPay", key = 20)
	void goPay(String json);

	@InPost(value = "cancelOrder", key = 21)
	void cancelOrder(String json);

	@InPost(value = "orderComment", key = 22)
	void orderComment(String json);

	@InPost(value = "refundBudget", key = 43)
	void refundBudget(String json);

	@InPost(value = "settingPassword", key = 51)
	void settingPassword(String json);

	/**
	 * Keys increase through the file in blocks (0–51, 101–111, 123, 200, 301–322, 401–409,
	 * 501–507, 600–618, 701–732, 801–803, then 888 up to 1009). Before adding a method, check that
	 * its key is unused, or its replies will also reach the other method's handler.
	 */
	@InPost(value = "addTask", key = 101)
	void addTask(String json);

	@InPost(value = "cancelTaskDesclist", key = 102)
	void cancelTaskDesclist(String json);

	@InPost(value = "cancelTask", key = 103)
	void cancelTask(String json);

	@InPost(value = "getTaskInfo", key = 104)
	void getTaskInfo(String json);

	@InPost(value = "confirmTask", key = 106)
	void confirmTask(String json);

	@InPost(value = "scoreTask", key = 107)
	void scoreTask(String json);

	@InPost(value = "binding", key = 108)
	void binding(String json);

	@InPost(value = "unBinding", key = 109)
	void unBinding(String json);

	@InPost(value = "quickLogin", key = 111)
	void quickLogin(String json);

	@InPost(value = "zhifubaoPay", key = 123)
	void zhifubaoPay(String json);

	@InPost(value = "weixinPay", key = 200)
	void weixinPay(String json);

	@InPost(value = "getFloorPlan", key = 301)
	void getFloorPlan(String json);

	@InPost(value = "getIntexImageList", key = 302)
	void getIntexImageList(String json);

	@InPost(value = "getRoomreCommend", key = 303)
	void getRoomreCommend(String json);

	@InPost(value = "getRoomTypeArray", key = 304)
	void getRoomTypeArray(String json);

	@InPost(value = "getFloorArray", key = 305)
	void getFloorArray(String json);

	@InPost(value = "getRoomDetail", key = 306)
	void getRoomDetail(String json);

	@InPost(value = "getRoomTypeInfo", key = 307)
	void getRoomTypeInfo(String json);

	@InPost(value = "getRoomBaseInfo", key = 308)
	void getRoomBaseInfo(String json);

	@InPost(value = "getHotelInfo", key = 309)
	void getHotelInfo(String json);

	@InPost(value = "getHotelPics", key = 310)
	void getHotelPics(String json);

	@InPost(value = "getLockRoom", key = 311)
	void getLockRoom(String json);

	@InPost(value = "getBudgetDailyRate", key = 313)
	void getBudgetDailyRate(String json);

	@InPost(value = "getRoomTypeDetail", key = 314)
	void getRoomTypeDetail(String json);

	@InPost(value = "getTraditionBudgetDailyRate", key = 315)
	void getTraditionBudgetDailyRate(String json);

	@InPost(value = "createTraditionOrder", key = 316)
	void createTraditionOrder(String json);

	@InPost(value = "getSerchindustry", key = 317)
	void getSerchindustry(String json);

	@InPost(value = "getChooseMaxDate", key = 318)
	void getChooseMaxDate(String json);

	@InPost(value = "getMasterSum", key = 322)
	void getMasterSum(String json);

	@InPost(value = "customerArray", key = 401)
	void customerArray(String json);

	@InPost(value = "addCustomer", key = 402)
	void addCustomer(String json);

	@InPost(value = "delCustomer", key = 403)
	void delCustomer(String json);

	@InPost(value = "modifyCustomer", key = 404)
	void modifyCustomer(String json);

	@InPost(value = "addressArray", key = 405)
	void addressArray(String json);

	@InPost(value = "addAddress", key = 406)
	void addAddress(String json);

	@InPost(value = "delAddress", key = 407)
	void delAddress(String json);

	@InPost(value = "modifyAddress", key = 408)
	void modifyAddress(String json);

	@InPost(value = "setDefault", key = 409)
	void setDefault(String json);

	@InPost(value = "modifyPayPassword", key = 501)
	void modifyPayPassword(String json);

	@InPost(value = "resetPayPassword", key = 502)
	void resetPayPassword(String json);

	@InPost(value = "checkPayPassword", key = 503)
	void checkPayPassword(String json);

	@InPost(value = "settingPayPassword", key = 505)
	void settingPayPassword(String json);

	@InPost(value = "accountInfo", key = 506)
	void accountInfo(String json);

	@InPost(value = "qrView", key = 507)
	void qrView(String json);

	@InPost(value = "consumeArray", key = 600)
	void consumeArray(String json);

	@InPost(value = "zhishuPay", key = 601)
	void zhishuPay(String json);

	@InPost(value = "holidayPay", key = 602)
	void holidayPay(String json);

	@InPost(value = "cartoonPay", key = 603)
	void cartoonPay(String json);

	@InPost(value = "zhishucharge", key = 605)
	void zhishucharge(String json);

	@InPost(value = "pleasePay", key = 606)
	void pleasePay(String json);

	@InPost(value = "moneybag", key = 607)
	void moneybag(String json);

	@InPost(value = "cardarray", key = 608)
	void cardarray(String json);

	@InPost(value = "onecardarray", key = 610)
	void onecardarray(String json);

	@InPost(value = "offlinepay", key = 612)
	void offlinepay(String json);

	@InPost(value = "paybyscan", key = 613)
	void paybyscan(String json);

	@InPost(value = "scanpayinfo", key = 614)
	void scanpayinfo(String json);

	@InPost(value = "vcardpay", key = 615)
	void vcardpay(String json);

	@InPost(value = "pleaseIM", key = 616)
	void pleaseIM(String json);

	@InPost(value = "refundscan", key = 617)
	void refundscan(String json);

	@InPost(value = "refundqrview", key = 618)
	void refundqrview(String json);

	@InPost(value = "getInvoiceList", key = 701)
	void getInvoiceList(String json);

	@InPost(value = "createInvoiceInfo", key = 702)
	void createInvoiceInfo(String json);

	@InPost(value = "updateInvoiceInfo", key = 703)
	void updateInvoiceInfo(String json);

	@InPost(value = "delInvoiceInfo", key = 704)
	void delInvoiceInfo(String json);

	@InPost(value = "getCardList", key = 732)
	void getCardList(String json);

	@InPost(value = "productInfo", key = 801)
	void productInfo(String json);

	@InPost(value = "getProductPetail", key = 802)
	void getProductPetail(String json);

	@InPost(value = "getProductArray", key = 803)
	void getProductArray(String json);

	@InPost(value = "tipTask", key = 888)
	void tipTask(String json);

	@InPost(value = "refund", key = 987)
	void refund(String json);

	@InPost(value = "getvCard", key = 998)
	void getvCard(String json);

	@InPost(value = "getTipDescList", key = 999)
	void getTipDescList(String json);

	@InPost(value = "details", key = 999)
	void details(String json);

	/**
	 * endTask and getupdate likewise share key 1000.
	 */
	@InPost(value = "endTask", key = 1000)
	void endTask(String json);

	/**
	 * getupdate takes no JSON argument, unlike the methods around it, so a call passes no body
	 * string.
	 */
	@InPost(value = "getupdate", key = 1000)
	void getupdate();

	@InPost(value = "cancelEndTask", key = 1001)
	void cancelEndTask(String json);

	/**
	 * getImageUrls is the only method here that takes a map of Object values rather than a JSON
	 * string. Callers pass the entries directly instead of serialising them first.
	 */
	@InPost(value = "getImageUrls", key = 1003)
	void getImageUrls(HashMap<String, Object> files);

	@InPost(value = "orderShoppingList", key = 1004)
	void orderShoppingList(String json);

	@InPost(value = "getShoppingOrderDetails", key = 1005)
	void getShoppingOrderDetails(String json);

	@InPost(value = "getDrawBack", key = 1006)
	void getDrawBack(String json);

	@InPost(value = "orderDrawbackShoppingList", key = 1007)
	void orderDrawbackShoppingList(String json);

	@InPost(value = "getShoppingOrderlogistics", key = 1008)
	void getShoppingOrderlogistics(String json);

	@InPost(value = "orderDrawback", key = 1009)
	void orderDrawback(String json);
}
