package com.norbetor.drpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.BindRoomAcitivity;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.domain.back.BackBandingHouse;
import com.caldelix.mangrove.domain.send.SendBandingHouse;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.login.UnbundleActivity;
import com.caldelix.mangrove.util.RetrofitUtil;
import com.google.gson.Gson;
import com.norbetor.android.FMDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** From the map home's butler button a guest binds this device to their room, then unbinds it. */
// its own sandbox, as a fresh process: the app's process-wide singletons (map SDK services, databases) start anew
@Config(instrumentedPackages = "fresh.process.RoomBindingTest")
@RunWith(RobolectricTestRunner.class)
public class RoomBindingTest {

    @Test
    public void guestBindsTheirRoomAndUnbindsIt() throws Exception {
        final OutdoorMapActivity map = MapHome.loaded().get();

        // no room bound yet: the butler button offers to bind one
        callButler(map);
        assertEquals("用户未绑定客房,是否前去绑房？", map.pDialog.getmContentTextView().getText().toString());
        map.pDialog.getmConfirmButton().performClick();
        BindRoomAcitivity bind = MapHome.next(map, BindRoomAcitivity.class).get();
        ((EditText) bind.findViewById(R.id.et_bind_room_code)).setText("1101");
        ((EditText) bind.findViewById(R.id.et_bind_id_no)).setText("110101199001011234");
        bind.findViewById(R.id.bt_bind_room).performClick();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return shadowOf(bind).peekNextStartedActivity() != null;
            }
        });
        assertEquals("绑房成功", ShadowToast.getTextOfLatestToast());
        final UnbundleActivity unbundle = MapHome.next(bind, UnbundleActivity.class).get();
        assertEquals("1101", ((TextView) unbundle.findViewById(R.id.tv_home_number)).getText().toString());
        assertEquals("1234", ((TextView) unbundle.findViewById(R.id.tv_id_number)).getText().toString());

        // the map home's binding check now reports the room at resort "2"
        BackBandingHouse bound = checkBindingInfo(map);
        assertEquals(0, bound.getResultCode());
        assertEquals("2", bound.getHotelCode());
        assertEquals("C000001", bound.getCustomerId());

        unbundle.findViewById(R.id.bt_unbundle).performClick();
        unbundle.pDialog.getmConfirmButton().performClick();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return unbundle.isFinishing();
            }
        });
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BackendStub.store().array("bindings").size());
        // back on the map the butler button offers binding again
        callButler(map);
        assertEquals("用户未绑定客房,是否前去绑房？", map.pDialog.getmContentTextView().getText().toString());
    }

    private static void callButler(final OutdoorMapActivity map) {
        map.findViewById(R.id.call_service_btn).performClick();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return map.pDialog != null && map.pDialog.isShowing();
            }
        });
    }

    /** checkBindingInfo as the map home sends it (this device, its token). */
    private static BackBandingHouse checkBindingInfo(OutdoorMapActivity map) throws Exception {
        SendBandingHouse send = new SendBandingHouse();
        send.setDeviceId(FMDevice.getMacAddress());
        send.setDeviceToken(map.getDeviceToken());
        return RetrofitAssistant.getApiService().checkBindingInfo(RetrofitUtil.createJsonBody(new Gson().toJson(send))).execute().body();
    }
}
