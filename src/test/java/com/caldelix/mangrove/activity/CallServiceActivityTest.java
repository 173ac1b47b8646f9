/*
 * Robolectric tests of the butler-call screen, each opening it as a guest would. openFromMapHome
 * wipes the app's data and the map SDK's singletons and signs in. It starts the launcher, lets the
 * map home load resort "2" from a simulated GPS fix, binds room 1101 and presses the call button.
 * Tests then send requests through the screen and play the butler's part with direct HTTP calls to
 * the backend stub. Those calls reach the device as pushes shown in dialogs. Assertions read both
 * the screen's views and the stub's butlerTasks array. Helpers find dialogs and views by their
 * exact text, and waits mostly use Journey.waitWithClock so timers on the main looper can fire.
 */
package com.caldelix.mangrove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.WelcomeActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.common.ResourcePath;
import com.caldelix.mangrove.db.DatabaseHelper;
import com.caldelix.mangrove.im.IMLoginHelper;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;
import com.google.gson.JsonObject;
import com.norbetor.android.wrapmv.service.FMCallService;
import com.norbetor.android.wrapmv.service.FMLocationService;
import com.norbetor.drpeng.OutdoorMapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The guest calls the butler from the map home's call button, waits, chats, cancels, finishes,
 * rates and tips. The butler's side is the backend's staff/acceptTask, staff/askConfirm and
 * staff/finishTask, with the push the guest's device then gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class CallServiceActivityTest {

    /**
     * The signed-in guest's ticket, sent with every backend call the test makes itself.
     */
    private String ticket;
    /**
     * Kept so a test can bring the map home back, and so closeApp can destroy it.
     */
    private ActivityController<OutdoorMapActivity> home;
    /**
     * Set to null by a test that has already destroyed the screen itself, so closeApp skips it.
     */
    private ActivityController<CallServiceActivity> screenController;

    /** The guest leaves the app: its screens close, and the map home stops the map SDK's services. */
    @After
    public void closeApp() {
        // The call screen is closed first, then the map home, each only if a test built it.
        if (screenController != null) {
            screenController.pause().stop().destroy();
        }
        if (home != null) {
            home.destroy();
        }
    }

    @Test
    public void callsAndWaitsUntilAButlerAnswers() {
        CallServiceActivity screen = openFromMapHome();
        assertEquals("您好，请输入您的需求，管家将尽快为您服务", text(screen, R.id.text_top_msg));

        // The request creates task 0, with status 0 and the room taken from the binding.
        send(screen, "请送两瓶矿泉水到1101");
        JsonObject task = task(0);
        assertEquals("0", task.get("taskStatus").getAsString());
        assertEquals("请送两瓶矿泉水到1101", task.get("taskContent").getAsString());
        assertEquals("1101", task.get("roomCode").getAsString());
        // where the guest stood on the map home's map
        assertEquals("2", task.getAsJsonObject("mapInfo").get("hotelCode").getAsString());
        assertEquals("79980", task.getAsJsonObject("mapInfo").get("mapNo").getAsString());
        assertEquals("您的呼叫请求已发送，请等待应答", text(screen, R.id.text_top_msg));
        PopupWindow waiting = popup();
        // two butlers are on duty at resort "2"
        assertEquals("2", ((TextView) waiting.getContentView().findViewById(R.id.tv_sumMaster)).getText().toString());

        // nobody answers within the 120 s; the guest keeps waiting
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertFalse(waiting.isShowing());
        PopupWindow noAnswer = popup();
        // Choosing to wait on opens a fresh waiting popup and raises the task's waitRounds from 0
        // to 1.
        noAnswer.getContentView().findViewById(R.id.waite).performClick();
        // A different popup that is showing proves a new window opened, rather than the old one
        // staying up.
        Journey.waitWithClock(() -> popup() != noAnswer && popup().isShowing());
        assertEquals("1", task(0).get("waitRounds").getAsString());
        assertEquals("2", ((TextView) popup().getContentView().findViewById(R.id.tv_sumMaster)).getText().toString());

        // a butler takes the call
        butler("staff/acceptTask", "{\"taskCode\":\"" + code(0) + "\",\"waiterId\":\"W2001\"}");
        confirmLatestDialog("管家小林已接单");
        // btn_right shows once the screen has switched to the state of a call being served.
        Journey.waitWithClock(() -> screen.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
        assertEquals("管家小林已接单，正在为您服务", text(screen, R.id.text_top_msg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_task_timer).getVisibility());
        assertFalse(popup().isShowing());
    }

    @Test
    public void cancelsWithAReasonAndCallsAgain() {
        CallServiceActivity screen = openFromMapHome();
        send(screen, "请帮忙叫一辆观光车");
        PopupWindow waiting = popup();

        // Cancelling from the waiting popup asks for a reason first.
        waiting.getContentView().findViewById(R.id.bt_cancle_service).performClick();
        Dialog reasons = until("选择取消呼叫服务原因：");
        // The chosen reason is stored as causeCode 2, and the cancelled task gets taskStatus 9.
        click(reasons, "等待时间太长");
        click(reasons, "放弃呼叫");
        // The input box returns once the screen is back in its request state, and it is empty.
        Journey.waitWithClock(() -> screen.findViewById(R.id.edit_msg_content).getVisibility() == View.VISIBLE);
        assertEquals("9", task(0).get("taskStatus").getAsString());
        assertEquals("2", task(0).getAsJsonObject("cancelCause").get("causeCode").getAsString());
        assertFalse(waiting.isShowing());
        assertEquals("", text(screen, R.id.edit_msg_content));

        // A new request creates a second task instead of reusing the cancelled one.
        send(screen, "请送一份早餐菜单");
        assertEquals(2, BackendStub.store().array("butlerTasks").size());
        assertEquals("0", task(1).get("taskStatus").getAsString());
        assertEquals("请送一份早餐菜单", task(1).get("taskContent").getAsString());
    }

    @Test
    public void finishesRatesFromTheReasonsAndTips() {
        CallServiceActivity screen = openFromMapHome();
        // the butler asks the guest to confirm the service done; the guest confirms and rates it badly
        send(screen, "请来修一下空调");
        answered(screen, 0);
        // askConfirm makes the backend push a confirmation dialog to the guest.
        butler("staff/askConfirm", "{\"taskCode\":\"" + code(0) + "\"}");
        click(until("管家小林服务完成确认"), "服务完成");
        Dialog tip = until("您的服务已完成，若您对服务员 管家小林 的服务非常满意，可以进行打赏表扬哦！");
        // Confirming sets the task to status 8 and opens the rating and tip dialog.
        assertEquals("8", task(0).get("taskStatus").getAsString());
        // how long the service took, from its acceptance to the butler's done
        assertFalse(((TextView) tip.findViewById(R.id.time_tm)).getText().toString().isEmpty());
        // A low rating loads its reason list, five entries from the stub, into the grid.
        tip.findViewById(R.id.low_d).performClick();
        final GridView reasons = (GridView) tip.findViewById(R.id.gridview);
        Journey.waitWithClock(() -> reasons.getAdapter().getCount() == 5);
        // Builds the adapter's row at position 1 to click its item view, as a tap on the grid
        // would.
        View slow = reasons.getAdapter().getView(1, null, reasons);
        assertEquals("响应速度慢", ((TextView) slow.findViewById(R.id.causeDesc)).getText().toString());
        slow.findViewById(R.id.ll_item).performClick();
        tip.findViewById(R.id.tv_sure).performClick();
        // The tip record is written when the rating is sent: tipType 2 with the chosen cause.
        Journey.waitWithClock(() -> task(0).has("tip"));
        assertEquals("2", task(0).getAsJsonObject("tip").get("tipType").getAsString());
        assertEquals("2", task(0).getAsJsonObject("tip").getAsJsonObject("cause").get("causeCode").getAsString());

        // the next call the guest ends with a reason, and tips 6
        Journey.waitWithClock(() -> screen.findViewById(R.id.edit_msg_content).getVisibility() == View.VISIBLE);
        send(screen, "请送两个衣架");
        answered(screen, 1);
        // btn_right ends the served call from the guest's side, again asking for a reason.
        screen.findViewById(R.id.btn_right).performClick();
        Dialog finish = until("请选择结束呼叫服务原因：");
        click(finish, "问题已解决");
        click(finish, "确认结束");
        tip = until("您的服务已完成，若您对服务员 管家小林 的服务非常满意，可以进行打赏表扬哦！");
        assertEquals("8", task(1).get("taskStatus").getAsString());
        assertEquals("2", task(1).getAsJsonObject("finishCause").get("causeCode").getAsString());
        // Tipping 6 stores tipType 3 with tipMoney 6 and then opens the payment screen.
        tip.findViewById(R.id.six_d).performClick();
        tip.findViewById(R.id.tv_sure).performClick();
        Journey.waitWithClock(() -> shadowOf(screen).peekNextStartedActivity() != null);

        JsonObject money = task(1).getAsJsonObject("tip");
        assertEquals("3", money.get("tipType").getAsString());
        assertEquals("6", money.get("tipMoney").getAsString());
        // The payment intent carries the amount, the task code, the serial number the backend
        // stored with the tip, and the screen it came from.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("typeq", 0));
        assertEquals("6", pay.getStringExtra("moneyq"));
        assertEquals(code(1), pay.getStringExtra("taskCode"));
        assertEquals("打赏", pay.getStringExtra("leixing"));
        assertEquals(money.get("serialNum").getAsString(), pay.getStringExtra("serialNum"));
        assertEquals("1", pay.getStringExtra("openBalance"));
        assertEquals(5, pay.getIntExtra("payId", 0));
        assertEquals("CallServiceActivity", pay.getStringExtra("WHERR_FROM"));
    }

    @Test
    public void chatsWithTheButlerWhoTookTheCall() {
        CallServiceActivity screen = openFromMapHome();
        send(screen, "请送两瓶矿泉水");
        answered(screen, 0);
        final ViewGroup chat = (ViewGroup) screen.findViewById(R.id.im_content);
        // The chat panel is ready once it shows and holds its send button.
        Journey.waitWithClock(() -> chat.getVisibility() == View.VISIBLE && find(chat, "发送") != null);

        // the request went out as the chat's first message, to the butler who took it
        YWConversation conversation = YWAPI.getIMKitInstance("guest_c000001", IMLoginHelper.appkey)
                .getConversationService().getConversationCreater().createConversationIfNotExist(
                        contact("waiter_2001", IMLoginHelper.waiter_appKey));
        List<YWMessage> messages = conversation.getMessages();
        assertEquals("请送两瓶矿泉水", messages.get(messages.size() - 1).getContent());

        input(chat).setText("再带一条毛巾");
        find(chat, "发送").performClick();
        // A sent message shows in the panel with the "我: " prefix.
        assertNotNull(find(chat, "我: 再带一条毛巾"));
    }

    @Test
    public void theMapHomeTellsOfACallTheButlerEnded() {
        CallServiceActivity screen = openFromMapHome();
        send(screen, "请送一把雨伞");
        answered(screen, 0);
        // the guest goes back to the map home, where the butler's end of the service is told
        screen.onBackPressed();
        screenController.pause().stop().destroy();
        screenController = null;
        home.restart().resume();
        butler("staff/finishTask", "{\"taskCode\":\"" + code(0) + "\"}");
        click(until("您的呼叫服务已结束，请前往确认"), "前往确认");
        Intent call = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CallServiceActivity.class.getName(), call.getComponent().getClassName());
        // The intent that reopens the call screen carries msgType 11 for this push.
        assertEquals(11, call.getIntExtra("msgType", 0));
    }

    @Test
    public void refusesEmptyOrNonTextRequestsAndSendsAnExpiredSessionToLogin() {
        final CallServiceActivity screen = openFromMapHome();
        // an empty request is not sent
        screen.findViewById(R.id.btn_send).performClick();
        Journey.settle();
        assertEquals(0, BackendStub.store().array("butlerTasks").size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_msg_content).getVisibility());

        // a request with an emoji is refused on the screen, and cleared
        ((EditText) screen.findViewById(R.id.edit_msg_content)).setText("请送水\uD83D\uDE00");
        screen.findViewById(R.id.btn_send).performClick();
        confirmLatestDialog("呼叫内容只可输入文字，请重新发送");
        assertEquals("", text(screen, R.id.edit_msg_content));

        // only blanks: the server refuses it, and the screen offers to send it again
        ((EditText) screen.findViewById(R.id.edit_msg_content)).setText("   ");
        screen.findViewById(R.id.btn_send).performClick();
        Journey.waitWithClock(() -> screen.findViewById(R.id.img_resend).getVisibility() == View.VISIBLE);
        assertEquals("呼叫内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BackendStub.store().array("butlerTasks").size());

        // the session ends while the guest is away (ES0001): back on the screen, the login screen opens
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("ticket", "expired").commit();
        screenController.pause().stop().restart().start().resume();
        Journey.waitWithClock(screen::isFinishing);
        assertEquals(LoginAndRegisterFragmentActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The signed-in guest, at resort "2"'s lobby, starts the app: the map home downloads and opens
     * the resort's map; the guest's room there is bound (the seeded stay); the call button opens
     * the call screen, which has read the guest's state.
     */
    private CallServiceActivity openFromMapHome() {
        // Wipes any earlier test's files and singletons before anything is signed in.
        newProcess();
        Journey.device();
        ticket = Journey.signIn();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so the simulated fix below can reach the map home.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After a signed-in start the launcher opens the map home by itself; that intent builds
        // the home.
        Journey.waitWithClock(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        home = Robolectric.buildActivity(OutdoorMapActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        final OutdoorMapActivity map = home.get();
        // A current fix at the resort's coordinates, accurate to 8 m.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(109.4906);
        fix.setLatitude(18.2880);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(location).simulateLocation(fix);
        // The map home offers the resort's map download in pDialog; confirming starts it.
        Journey.waitWithClock(() -> map.pDialog != null && map.pDialog.isShowing());
        map.pDialog.getmConfirmButton().performClick();
        // the guide dialog of the first map load; its button asks for the guest's butler tasks
        Journey.waitWithClock(() -> showing("确定") != null && showing("确定").findViewById(R.id.affirm) != null);
        showing("确定").findViewById(R.id.affirm).performClick();
        // The map counts as loaded when the location layer holds one marker and no progress dialog
        // is up.
        Journey.waitWithClock(() -> map.getMap().getFMLayerProxy().getFMLocationLayer().getCount() == 1
                && (map.progressDialog == null || !map.progressDialog.isShowing()));

        // The binding is made directly on the backend, so the call screen finds a bound room.
        butler("binding", "{\"hotelCode\":\"2\",\"roomCode\":\"1101\",\"idNo\":\"110101199001011234\"}");
        map.findViewById(R.id.call_service_btn).performClick();
        Journey.waitWithClock(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent call = shadowOf(map).getNextStartedActivity();
        assertEquals(CallServiceActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("2", call.getStringExtra("hotelCode"));
        // Paused and stopped, as it would be behind the call screen.
        home.pause().stop();
        screenController = Robolectric.buildActivity(CallServiceActivity.class, call).setup();
        final CallServiceActivity screen = screenController.get();
        // The screen loads the guest's state on start; waiting for its progress dialog and then
        // settling leaves no request in flight.
        Journey.waitWithClock(() -> !screen.progressDialog.isShowing());
        Journey.settle();
        return screen;
    }

    /**
     * Each test is a fresh install of the app: no map data yet, and the map SDK's location and call
     * services begin anew. The data's path and the singletons would otherwise outlive a test in the
     * shared sandbox, still bound to the previous test's files, application and screens.
     */
    private static void newProcess() {
        // Deletes the folder two levels above the map folder, and everything under it.
        delete(new File(ResourcePath.MAP).getParentFile().getParentFile());
        try {
            // Clears DatabaseHelper's static instance, so the next use opens a database on the
            // freshly wiped files.
            Field database = DatabaseHelper.class.getDeclaredField("instance");
            database.setAccessible(true);
            database.set(null, null);
            // The running services are stopped while their instances can still be reached, before
            // those instances are dropped.
            FMLocationService.instance(RuntimeEnvironment.getApplication()).stop();
            FMCallService.instance().stop();
            String service = "com.norbetor.android.wrapmv.service.";
            // Class and static field pairs in the map SDK's service package; each is set to null,
            // so the next use builds a new instance.
            String[][] singletons = {{"FMLocationService", "mInstance"}, {"FMLocationManager", "sLocationManage"},
                    {"FMGpsLocationProvider", "sLocationProvider"}, {"FMWifiLocationProvider", "sLocationProvider"},
                    {"FMCallService", "mCallService"}};
            for (String[] singleton : singletons) {
                Field field = Class.forName(service + singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test at once.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth first: children go before their folder, because a directory that is not empty can't be
     * deleted. A plain file or a missing path has null listFiles and only gets the final delete,
     * and delete results are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The guest types the request and sends it; the server's answer has arrived. */
    private static void send(final CallServiceActivity screen, String request) {
        ((EditText) screen.findViewById(R.id.edit_msg_content)).setText(request);
        screen.findViewById(R.id.btn_send).performClick();
        // The progress dialog closing marks the server's answer; settle then runs whatever that
        // answer posted.
        Journey.waitWithClock(() -> !screen.progressDialog.isShowing());
        Journey.settle();
    }

    /** Butler W2001 takes task n; the guest confirms its push, and the screen shows the service. */
    private void answered(final CallServiceActivity screen, int n) {
        // Waits for the acceptance push and confirms it before returning.
        butler("staff/acceptTask", "{\"taskCode\":\"" + code(n) + "\",\"waiterId\":\"W2001\"}");
        confirmLatestDialog("管家小林已接单");
        Journey.waitWithClock(() -> screen.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
    }

    /** A call to the backend as the guest (binding) or as the butlers' app (staff/...). */
    private void butler(String path, String json) {
        try {
            // Goes straight to the stub over HTTP, bypassing the app.
            HttpURLConnection c = (HttpURLConnection) new URL(BackendStub.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // The guest's ticket, so that "binding" is stored for this guest.
            c.setRequestProperty(BackendStub.TICKET_HEADER, ticket);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // The stub's status header must read OK; the path serves as the assertion message.
            assertEquals(path, "OK", c.getHeaderField("mymhotel-status"));
            // The body is not read; closing the stream ends the exchange.
            c.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Tasks in the order the stub stored them, so n 0 is the first call in the test.
     */
    private static JsonObject task(int n) {
        return BackendStub.store().array("butlerTasks").get(n).getAsJsonObject();
    }

    private static String code(int n) {
        return task(n).get("taskCode").getAsString();
    }

    /**
     * The latest popup the application shadow has seen, which may already be dismissed.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(CallServiceActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The dialog showing the text, once it shows. */
    private static Dialog until(final String shown) {
        // Polls with the clock running, so timers that open the dialog can fire.
        Journey.waitWithClock(() -> showing(shown) != null);
        return showing(shown);
    }

    /**
     * Returns the first recorded dialog that is still showing and holds a TextView with exactly
     * this text; null if there is none.
     */
    private static Dialog showing(String shown) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), shown) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Finds the dialog by its text, presses its sweet_confirm button and runs what that posts.
     */
    private static void confirmLatestDialog(String shown) {
        until(shown).findViewById(R.id.sweet_confirm).performClick();
        Journey.settle();
    }

    /**
     * The label must match exactly; if it is missing, find returns null and the click throws.
     */
    private static void click(Dialog dialog, String label) {
        find(dialog.getWindow().getDecorView(), label).performClick();
        Journey.settle();
    }

    /**
     * Depth-first search for a TextView, buttons included, whose text equals the label exactly;
     * the first in child order wins.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A bare contact with only a user id and an app key, as createConversationIfNotExist needs to
     * find the conversation.
     */
    private static IYWContact contact(final String userId, final String appKey) {
        return new IYWContact() {
            public String getAppKey() {
                return appKey;
            }

            public String getUserId() {
                return userId;
            }

            public String getAvatarPath() {
                return null;
            }

            public String getShowName() {
                return null;
            }
        };
    }

    /**
     * The first EditText in depth-first order under the view, or null.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = input(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
