/*
 * Each test starts from a device signed in to the seeded account and drives the mall order screens
 * with Robolectric. Results are read from the views and from the backend stub's stored mallOrders
 * and uploads. The screens load their data asynchronously, so the helpers wait on a condition:
 * awaitRows for the order list, await for a text on a screen, awaitError for a SweetAlertDialog
 * message. refundForm opens the refund form the way a user does, from an order's details, and
 * pickPhoto feeds it a JPEG through a registered content URI. product returns the first product of
 * a stored order, which tests both check and change to set up a case.
 */
package com.caldelix.mangrove.orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.ShoppingDrawbackActivity;
import com.caldelix.mangrove.activity.ShoppingOrderActivity;
import com.caldelix.mangrove.activity.ShoppingOrderDetailsActivity;
import com.caldelix.mangrove.activity.ShoppingSearchActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;

/**
 * Mall orders: the side menu's 商城订单 with its tabs, the search with its saved history, an
 * order's details with its logistics and the hotel's phone, and the refund application of a product
 * with a photo. The seed account has four mall orders: MO201706010001 (paid, two unused electronic
 * codes), MO201705200002 (shipped), MO201704150003 (done) and MO201703100004 (cancelled).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class MallOrdersTest {

    /**
     * The paid order with two unused electronic codes, refunded with a photo in one test and given
     * a one-part spec in another.
     */
    private static final String CODES = "MO201706010001";
    /**
     * The shipped order, the one the search finds and whose refund applications are refused.
     */
    private static final String SHIPPED = "MO201705200002";

    /**
     * Runs before each test, so every screen is built on a set-up device with a signed-in user.
     */
    @Before
    public void setUp() {
        Journey.device();
        Journey.signIn();
    }

    @Test
    public void listsSearchesAndOpensMallOrders() {
        ShoppingOrderActivity list = Robolectric.buildActivity(ShoppingOrderActivity.class).setup().get();
        // Four rows for the four seeded orders, the paid one first and the shipped one second.
        awaitRows(list, 4);
        assertEquals("买家已付款", text(row(list, 0), R.id.tv_shopping_states));
        assertEquals("合计￥210元", text(row(list, 1), R.id.tv_allmoney));
        // the paid order of electronic codes shows its codes
        row(list, 0).findViewById(R.id.bt_check_code).performClick();
        // The code dialog lists one row for each of the paid order's two codes.
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.code_listview)).getAdapter().getCount());

        list.findViewById(R.id.order_takedeliverygoods).performClick();
        // The shipped tab narrows the list to the single shipped order.
        awaitRows(list, 1);
        assertEquals("卖家已发货", text(row(list, 0), R.id.tv_shopping_states));

        list.findViewById(R.id.iv_search).performClick();
        ShoppingSearchActivity search = Journey.follow(list, ShoppingSearchActivity.class);
        ((TextView) search.findViewById(R.id.et_good_search)).setText("椰子糖");
        search.findViewById(R.id.btn_right).performClick();
        // The search opens a new order list rather than filtering the first one.
        ShoppingOrderActivity found = Journey.follow(search, ShoppingOrderActivity.class);
        awaitRows(found, 1);
        // The row's item is a Map; its orderCode shows the search matched the shipped order.
        assertEquals(SHIPPED, ((Map<?, ?>) ((ListView) found.findViewById(R.id.order_listview)).getAdapter().getItem(0)).get("orderCode"));

        shadowOf((ListView) found.findViewById(R.id.order_listview)).performItemClick(0);
        ShoppingOrderDetailsActivity details = Journey.follow(found, ShoppingOrderDetailsActivity.class);
        // The logistics state is awaited first; once it shows, the other fields are read without
        // waiting.
        await(details, R.id.tv_logistics_state, "运输中");
        assertEquals("卖家已发货", text(details, R.id.tv_order_states));
        assertEquals("SL1234567890", text(details, R.id.tv_logistics_number));
        assertEquals("收货地址：示例市滨海路1号示例小区2栋301", text(details, R.id.tv_address));
        assertEquals("210", text(details, R.id.tv_shop_allprice));

        // call the hotel
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.iv_call_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dia_yes).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0898-00000001", call.getDataString());

        // the search is kept in the account's history, until deleted
        ShoppingSearchActivity again = Robolectric.buildActivity(ShoppingSearchActivity.class).setup().get();
        GridView history = again.findViewById(R.id.gd_history);
        assertEquals("椰子糖", text(history.getAdapter().getView(0, null, history), R.id.tv_content));
        again.findViewById(R.id.iv_delete).performClick();
        // The count is read straight after the click, so the delete empties the list at once.
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void appliesForARefundWithAPhoto() throws Exception {
        ShoppingDrawbackActivity form = refundForm(CODES);
        // The photo is picked first, so its bytes can later be compared with what the backend
        // stored.
        byte[] photo = pickPhoto(form);
        form.findViewById(R.id.fl_service).performClick();
        // Confirming the service dialog with the choice it opens on sets the type shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dia_yes).performClick();
        assertEquals("仅退款", text(form, R.id.tv_service_type));
        ((TextView) form.findViewById(R.id.et_drawback_reason)).setText("行程取消");
        form.findViewById(R.id.fl_sum).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dia_yes).performClick();
        // The quantity dialog, confirmed as it opens, sets one of the two codes to refund.
        assertEquals("1", text(form, R.id.tv_all_num));

        form.findViewById(R.id.bt_submit).performClick();

        final JsonObject product = product(CODES);
        // refundState turns to "1" once the backend has taken the application, so the other fields
        // are read only after that.
        Journey.waitFor(() -> "1".equals(product.get("refundState").getAsString()));
        assertEquals("1", product.get("refundNum").getAsString());
        assertEquals("198", product.get("backMoney").getAsString());
        assertEquals("2", product.get("refundType").getAsString());
        assertEquals("行程取消", product.get("refundCause").getAsString());
        // one of the two codes is given back; the photo is kept where its URL says
        JsonArray codes = BackendStub.store().find("mallOrders", "orderCode", CODES).getAsJsonArray("electronicCodeList");
        // The first code is marked given back with state "3", while the second stays unused at
        // "0".
        assertEquals("3", codes.get(0).getAsJsonObject().get("state").getAsString());
        assertEquals("0", codes.get(1).getAsJsonObject().get("state").getAsString());
        JsonArray images = product.getAsJsonArray("refundImages");
        assertEquals(1, images.size());
        // The upload's name is everything after the URL's last '/', so a URL ending in /up/a1.jpg
        // gives a1.jpg; that name keys the upload record, whose Base64 data must decode to the
        // photo's bytes.
        String name = images.get(0).getAsString().substring(images.get(0).getAsString().lastIndexOf('/') + 1);
        assertArrayEquals(photo, Base64.getDecoder().decode(
                BackendStub.store().find("uploads", "name", name).get("data").getAsString()));

        // the refund tab lists it, applied for
        ShoppingOrderActivity list = Robolectric.buildActivity(ShoppingOrderActivity.class).setup().get();
        awaitRows(list, 4);
        // The refund tab lists only the order now under refund, with the refunded amount where the
        // total was.
        list.findViewById(R.id.order_refund).performClick();
        awaitRows(list, 1);
        assertEquals("买家申请退款中", text(row(list, 0), R.id.tv_shopping_states));
        assertEquals("￥198元", text(row(list, 0), R.id.tv_allmoney));
        // back on 全部, the orders are listed again
        list.findViewById(R.id.order_all).performClick();
        // Going back to 全部 must reload all four orders, not keep the refund tab's single row.
        awaitRows(list, 4);
        assertEquals("买家已付款", text(row(list, 0), R.id.tv_shopping_states));
        assertEquals("合计￥210元", text(row(list, 1), R.id.tv_allmoney));
    }

    @Test
    public void refusedRefundsShowTheServersReason() throws Exception {
        // no reason given (nor a photo, which is optional)
        ShoppingDrawbackActivity form = refundForm(SHIPPED);
        // A service type is chosen but the reason is left empty, so the only gap is the reason.
        form.findViewById(R.id.fl_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dia_yes).performClick();
        form.findViewById(R.id.bt_submit).performClick();
        // The backend's refusal is shown in a dialog, and the product's refundState stays "0".
        assertEquals("请选择退款原因", awaitError("请选择退款原因"));
        assertEquals("0", product(SHIPPED).get("refundState").getAsString());

        // a second application for the same product
        product(SHIPPED).addProperty("refundState", "1");
        ((TextView) form.findViewById(R.id.et_drawback_reason)).setText("少发了一盒");
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("该商品已申请退款", awaitError("该商品已申请退款"));
    }

    @Test
    public void aProductWithASpecOfOnePartIsListedAndRefunded() throws Exception {
        // the paid order's product has one spec only, with no '-' in it
        product(CODES).addProperty("proNormDes", "500g");
        ShoppingOrderActivity list = Robolectric.buildActivity(ShoppingOrderActivity.class).setup().get();
        awaitRows(list, 4);
        assertEquals("买家已付款", text(row(list, 0), R.id.tv_shopping_states));

        ShoppingDrawbackActivity form = refundForm(CODES);
        // The single part fills the first label, and the second label stays empty.
        assertEquals("颜色分类：500g规格：", text(form, R.id.tv_goods_detals));
    }

    // ---- helpers ----

    /** The refund form of an order's first product, opened from the order's details as a user does. */
    private static ShoppingDrawbackActivity refundForm(String orderCode) {
        // The details screen is given the order code as an intent extra.
        ShoppingOrderDetailsActivity details = Robolectric.buildActivity(ShoppingOrderDetailsActivity.class,
                new Intent().putExtra("orderCode", orderCode)).setup().get();
        // Seeing the order code on screen means the details, and with them the product list, have
        // loaded.
        await(details, R.id.tv_order_code, orderCode);
        ListView products = details.findViewById(R.id.listview_shop);
        // getView with no recycled view builds the first product's row, whose refund button is
        // then clicked.
        products.getAdapter().getView(0, null, products).findViewById(R.id.bt_drawback).performClick();
        return Journey.follow(details, ShoppingDrawbackActivity.class);
    }

    /** Picks a photo from the gallery, which answers with a content: URI; returns its bytes. */
    private static byte[] pickPhoto(ShoppingDrawbackActivity form) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed as JPEG at quality 90 gives real image bytes for the form
        // to read and upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] photo = out.toByteArray();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The resolver's shadow answers the picked URI with these bytes, so the form reads them as
        // it would a gallery image.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo));
        form.findViewById(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        // Choosing select-photo must start a GET_CONTENT request for a result; that request is
        // then answered with RESULT_OK and the picked URI.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return photo;
    }

    /**
     * The loop returns on its first element, so only an order's first product is used; an order
     * with no products fails with the order code as message.
     */
    private static JsonObject product(String orderCode) {
        for (JsonElement p : BackendStub.store().find("mallOrders", "orderCode", orderCode).getAsJsonArray("productList")) {
            return p.getAsJsonObject();
        }
        throw new AssertionError(orderCode);
    }

    private static void awaitRows(final ShoppingOrderActivity list, final int count) {
        final ListView view = list.findViewById(R.id.order_listview);
        // The first item's orderCode must be set as well, so the wait needs rows carrying order
        // data, not only the right count.
        Journey.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count
                && ((Map<?, ?>) view.getAdapter().getItem(0)).get("orderCode") != null);
    }

    private static View row(ShoppingOrderActivity list, int position) {
        ListView view = list.findViewById(R.id.order_listview);
        // getView with a null view builds the row for that position from the adapter, whether or
        // not the list has laid it out.
        return view.getAdapter().getView(position, null, view);
    }

    private static void await(final Activity screen, final int id, final String value) {
        Journey.waitFor(() -> value.equals(text(screen, id)));
    }

    private static String awaitError(final String text) {
        Journey.waitFor(() -> {
            // Only a showing SweetAlertDialog with exactly this text ends the wait; the text is
            // then read back from that dialog.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && dialog.isShowing()
                    && text.equals(((SweetAlertDialog) dialog).getmContentTextView().getText().toString());
        });
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getmContentTextView().getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    /**
     * Both overloads above end here; a view that is not a TextView fails the cast.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
