/*
 * Takes the room-binding screen through three refusals against the backend stub. First, an empty
 * room number is refused on the screen itself. Second, a room and ID pair with no matching stay is
 * refused by the server. Third, an unbind is refused while the guest has an open butler task. The
 * stub's bindings array shows what each step stored.
 */
package com.caldelix.mangrove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.login.UnbundleActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** RoomBindingTest's refusals: a missing room number, a room the guest does not stay in, unbinding while the butler serves. */
@RunWith(RobolectricTestRunner.class)
public class BindRoomRefusalsTest {

    @Test
    public void refusedBindingAndBusyUnbindingAreSaid() {
        // A prepared device and a signed-in guest come before the screen is built.
        Journey.device();
        Journey.signIn();
        // as the map home's butler button opens it, for the resort shown
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindRoomAcitivity.class).putExtra("hotelCode", "2");
        final BindRoomAcitivity bind = Robolectric.buildActivity(BindRoomAcitivity.class, intent).setup().get();
        EditText room = (EditText) bind.findViewById(R.id.et_bind_room_code);
        EditText idNo = (EditText) bind.findViewById(R.id.et_bind_id_no);

        // Nothing typed yet: the screen refuses with a toast before sending any request.
        bind.findViewById(R.id.bt_bind_room).performClick();
        assertEquals("请输入房间号", ShadowToast.getTextOfLatestToast());

        room.setText("1102");
        idNo.setText("110101199001011234");
        bind.findViewById(R.id.bt_bind_room).performClick();
        // The server's refusal arrives asynchronously, so the test waits for its toast text.
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return "未查到该房间的入住信息，请核对房间号和证件号".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(bind.isFinishing());
        // The wrong room left no binding in the stub.
        assertEquals(0, BackendStub.store().array("bindings").size());

        // bound to the right room, the guest calls the butler; while the call is open the room stays bound
        room.setText("1101");
        bind.findViewById(R.id.bt_bind_room).performClick();
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return shadowOf(bind).peekNextStartedActivity() != null;
            }
        });
        // A successful binding starts UnbundleActivity; follow builds it from the intent that was
        // started.
        UnbundleActivity unbundle = Journey.follow(bind, UnbundleActivity.class);
        // An open task (taskStatus 0) for the guest, put straight into the stub, is what makes the
        // unbind refused.
        JsonObject task = new JsonObject();
        task.addProperty("taskCode", "T900002");
        task.addProperty("customerId", "C000001");
        task.addProperty("taskStatus", "0");
        BackendStub.store().array("butlerTasks").add(task);
        unbundle.findViewById(R.id.bt_unbundle).performClick();
        // The unbind asks for confirmation in pDialog; confirming sends the request.
        unbundle.pDialog.getmConfirmButton().performClick();
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return "您正在使用呼叫管家，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(unbundle.isFinishing());
        // The binding made above is still the only one.
        assertEquals(1, BackendStub.store().array("bindings").size());
    }
}
