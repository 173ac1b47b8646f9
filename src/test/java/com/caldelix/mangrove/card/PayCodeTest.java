/*
 * Drives the pay-code screen end to end against the backend stub: sign in, add a second consume
 * card to the stored cards, let the screen fetch a code, then post the till's scan through Cashier
 * and follow the screens the app starts in reply. The first test switches to the second card and
 * pays 150 through the password page. It then checks the receipt, both stored balances, that
 * replaying the same scan is refused and how the enlarged bar code is grouped. The second test
 * checks that the code issued after coming back from the enlarged bar code is the one that pays.
 */
package com.caldelix.mangrove.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.ConsumeCardActivity;
import com.caldelix.mangrove.activity.DimensionCodeActivity;
import com.caldelix.mangrove.activity.OneCodeActivity;
import com.caldelix.mangrove.activity.PaymenterfaceActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.pay.Cashier;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The pay code of a chosen consume card, scanned by a shop's till and paid with the pay password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class PayCodeTest {

    @Test
    public void aScannedPayCodeIsPaidOnceFromTheChosenCard() throws Exception {
        Journey.device();
        Journey.signIn();
        // deepCopy makes the new card its own object; without it, the two addProperty calls below
        // would change the seeded card 0001 itself.
        JsonObject card = BackendStub.store().find("cards", "cardCode", "6200000000000001").deepCopy();
        card.addProperty("cardCode", "6200000000000002");
        card.addProperty("balance", "300");
        // The copy itself goes into the stored array, so reading `card` later gives the balance
        // the backend changed.
        BackendStub.store().array("cards").add(card);

        final DimensionCodeActivity code = Robolectric.buildActivity(DimensionCodeActivity.class).setup().get();
        final TextView token = code.findViewById(R.id.dimcode);
        // The screen fills in its token only after a fetch, so the test waits for it; the first
        // token is kept to tell when a new one replaces it.
        Journey.waitFor(() -> token.length() > 0);
        String first = token.getText().toString();
        // the user picks the second card: a new code, for that card
        code.findViewById(R.id.change_tv).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lv_onecard);
        // Robolectric lays out no rows for the dialog's list until populateItems, so getChildAt
        // would return null without it.
        shadowOf(cards).populateItems();
        // Row 1 is the copy added above, which sits after the seeded card.
        cards.getChildAt(1).performClick();
        // Only a changed token shows that the code now belongs to the chosen card; a scan of the
        // old token would charge card 0001.
        Journey.waitFor(() -> !first.equals(token.getText().toString()));
        // The label ends with the last four digits of the chosen card's code, 0002.
        assertEquals("一卡通消费卡(0002)", ((TextView) code.findViewById(R.id.onecardsum)).getText().toString());
        assertNotNull(((ImageView) code.findViewById(R.id.iv_bar_code)).getDrawable());
        assertNotNull(((ImageView) code.findViewById(R.id.iv_2_code)).getDrawable());
        String scanned = token.getText().toString();

        // the till scans 150 (above the no-password limit); the next poll asks for the pay password
        String scan = "{\"token\":\"" + scanned + "\",\"amount\":\"150\",\"merName\":\"海景咖啡厅\",\"hotelName\":\"示例园区甲·海景酒店\"}";
        assertEquals("OK", Cashier.post("", "posScanPay", scan).get("status").getAsString());
        // peek leaves the started intent in place, so Journey.follow can still take it.
        Cashier.awaitPoll(() -> shadowOf(code).peekNextStartedActivity() != null);
        PaymenterfaceActivity payPage = Journey.follow(code, PaymenterfaceActivity.class);
        Cashier.payPassword(payPage, "135790");
        // The receipt is followed from the password page, so that page has to close first.
        Journey.waitFor(payPage::isFinishing);
        ConsumeCardActivity receipt = Journey.follow(payPage, ConsumeCardActivity.class);
        assertEquals("-150", ((TextView) receipt.findViewById(R.id.consume_money)).getText().toString());
        assertEquals("6200 **** **** 0002", ((TextView) receipt.findViewById(R.id.cardnumber)).getText().toString());
        // 300 minus the 150 paid leaves 150 on the chosen card, while card 0001 keeps its 800.
        assertEquals("150", card.get("balance").getAsString());
        assertEquals("800", BackendStub.store().find("cards", "cardCode", "6200000000000001").get("balance").getAsString());

        // the same code scanned again is refused
        JsonObject again = Cashier.post("", "posScanPay", scan);
        // Posting the identical scan body again must get ERR with the used-code message and leave
        // the balance at 150.
        assertEquals("ERR", again.get("status").getAsString());
        assertEquals("该付款码已使用", again.get("errMessage").getAsString());
        assertEquals("150", card.get("balance").getAsString());

        // a tap on the bar code enlarges it
        code.findViewById(R.id.iv_bar_code).performClick();
        OneCodeActivity big = Journey.follow(code, OneCodeActivity.class);
        // The regex puts a space after each group of four characters except the last, so a token
        // 123456789012 is expected as "1234 5678 9012".
        assertEquals(scanned.replaceAll("(.{4})(?!$)", "$1 "), ((TextView) big.findViewById(R.id.tv_one_code)).getText().toString());
    }

    @Test
    public void theCodeShownAfterComingBackIsPaidWhenScanned() throws Exception {
        Journey.device();
        Journey.signIn();
        ActivityController<DimensionCodeActivity> screen = Robolectric.buildActivity(DimensionCodeActivity.class).setup();
        final DimensionCodeActivity code = screen.get();
        final TextView token = code.findViewById(R.id.dimcode);
        Journey.waitFor(() -> token.length() > 0);
        String first = token.getText().toString();
        // the bar code enlarged, then back to the pay code
        code.findViewById(R.id.iv_bar_code).performClick();
        Journey.follow(code, OneCodeActivity.class);
        // Stepping the controller through pause, stop, restart, start and resume acts as the user
        // returning to the pay code; the wait below then needs a token other than the first.
        screen.pause().stop().restart().start().resume();
        Journey.waitFor(() -> !first.equals(token.getText().toString()));

        String scan = "{\"token\":\"" + token.getText() + "\",\"amount\":\"50\",\"merName\":\"海景咖啡厅\",\"hotelName\":\"示例园区甲·海景酒店\"}";
        assertEquals("OK", Cashier.post("", "posScanPay", scan).get("status").getAsString());
        Cashier.awaitPoll(() -> shadowOf(code).peekNextStartedActivity() != null);
        // At 50 no password page comes between, so the receipt is followed straight from the code
        // screen.
        ConsumeCardActivity receipt = Journey.follow(code, ConsumeCardActivity.class);
        assertEquals("-50", ((TextView) receipt.findViewById(R.id.consume_money)).getText().toString());
    }
}
