/*
 * Tests the side menu's guest, address and invoice-title screens against BackendStub, signing in
 * before each test and checking both what the lists show and what the stub stores. Each test opens
 * a list activity, waits for its rows, and drives an add or edit screen reached through
 * Journey.follow. It then pauses and resumes the list, after which the list is expected to show
 * the new rows. The helpers share one pattern: rowWith lays out the ListView so its rows exist as
 * children, openRow clicks a row or a button inside it, and stored flattens the signed-in
 * account's records in one stub array into "a/b/c" strings for comparison.
 */
package com.caldelix.mangrove.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.db.dao.CustomerDao;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's 常用信息, 收货地址 and 发票 entries: the account's guests, addresses and
 * invoice titles as the server keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class PersonalDataTest {

    /**
     * Runs before each test, so each screen opens on a device that is already set up with the
     * account signed in.
     */
    @Before
    public void setUp() {
        Journey.device();
        Journey.signIn();
    }

    @Test
    public void guestsAreAddedEditedAndDeleted() {
        ActivityController<CommonInormationActivity> list = Robolectric.buildActivity(CommonInormationActivity.class).setup();
        final ListView rows = list.get().findViewById(R.id.lv_common_information);
        // The signed-in account starts with one guest in the stub.
        Journey.waitFor(() -> rows.getCount() == 1);

        addGuest(list.get(), "王五", "13911112222");
        addGuest(list.get(), "赵六", "13933334444");
        // The list goes from 1 row to 3 only after this pause and resume; the add screens
        // finishing does not update it.
        list.pause().resume();
        Journey.waitFor(() -> rows.getCount() == 3);

        // The guest is found by its shown name, so the row's position in the list does not matter.
        ChangePersonActivity edit = openRow(list.get(), rows, "王五", ChangePersonActivity.class);
        ((TextView) edit.findViewById(R.id.et_lodger_name)).setText("王五一");
        edit.findViewById(R.id.rb_lodger_girl).performClick();
        edit.findViewById(R.id.bt_save_button).performClick();
        Journey.waitFor(edit::isFinishing);

        ChangePersonActivity delete = openRow(list.get(), rows, "赵六", ChangePersonActivity.class);
        // Deleting takes two steps, the screen's right button and then the confirm button of the
        // dialog it opens.
        delete.btn_right.performClick();
        confirm();
        Journey.waitFor(delete::isFinishing);

        // Fields are name/sex/phone: the seeded guest is unchanged, the edited guest carries its
        // new name, and the deleted guest is gone.
        assertEquals("[李四/0/13900139000, 王五一/0/13911112222]", stored("customers", "name", "sex", "phone").toString());
    }

    @Test
    public void theLastGuestDeletedLeavesTheListEmpty() {
        // a fresh install: no guests cached on the phone yet
        CustomerDao customers = new CustomerDao();
        // Clears every locally cached guest so that the list can get its rows only from the
        // server.
        for (Customer customer : customers.findAll()) {
            customers.delete(customer);
        }
        ActivityController<CommonInormationActivity> list = Robolectric.buildActivity(CommonInormationActivity.class).setup();
        final ListView rows = list.get().findViewById(R.id.lv_common_information);
        Journey.waitFor(() -> rows.getCount() == 1);
        ChangePersonActivity delete = openRow(list.get(), rows, "李四", ChangePersonActivity.class);
        delete.btn_right.performClick();
        confirm();
        Journey.waitFor(delete::isFinishing);
        assertEquals("[]", stored("customers", "name").toString());
        // Resets the toast so that the wait below matches only a toast raised by this reload.
        ShadowToast.reset();
        list.pause().resume();
        Journey.waitFor(() -> "数据为空".equals(ShadowToast.getTextOfLatestToast()));
        // After the empty-data toast the list holds no rows at all.
        assertEquals(0, rows.getCount());
    }

    @Test
    public void secondAddressBecomesTheDefault() {
        ActivityController<ManageReceivingAddressActivity> list = Robolectric.buildActivity(ManageReceivingAddressActivity.class).setup();
        final ListView rows = list.get().findViewById(R.id.lv_manage_address);
        Journey.waitFor(() -> rows.getCount() == 2); // one address and the footer

        // Each address is added through the footer row, the list's last child.
        addAddress(list.get(), rows, "张三", "13911112222", "示例市海滨路8号");
        addAddress(list.get(), rows, "李四", "13933334444", "示例市山前路2号");
        list.pause().resume();
        // Three addresses plus the footer give four rows: the one seeded address, then the two
        // added.
        Journey.waitFor(() -> rows.getCount() == 4);

        rowWith(rows, "李四").findViewById(R.id.cb_address).performClick();
        // Waits for the stub to mark this record's defDiv as 1.
        Journey.waitFor(() -> stored("addresses", "name", "defDiv").contains("李四/1"));
        // Only the tapped address has defDiv 1; the seeded address and the first added address
        // hold 0.
        assertEquals("[示例会员/0, 张三/0, 李四/1]", stored("addresses", "name", "defDiv").toString());

        // leaving tells the web page that opened it to reload
        list.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Takes the first broadcast the application recorded, so no other broadcast may be sent
        // earlier in this test.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.mgwaiter.WebMessageReceiver", sent.getAction());
        assertEquals("web", sent.getStringExtra("web"));
    }

    @Test
    public void aFailedDefaultAddressLeavesTheScreenUsable() {
        ActivityController<ManageReceivingAddressActivity> list = Robolectric.buildActivity(ManageReceivingAddressActivity.class).setup();
        final ListView rows = list.get().findViewById(R.id.lv_manage_address);
        Journey.waitFor(() -> rows.getCount() == 2);
        // the address is gone on the server (deleted elsewhere) when the user makes it the default
        BackendStub.store().array("addresses").remove(0);
        ShadowToast.reset();
        rowWith(rows, "示例会员").findViewById(R.id.cb_address).performClick();
        // String.valueOf turns a missing toast into "null", so endsWith can be called before any
        // toast has appeared.
        Journey.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("地址不存在"));
        // The latest dialog is taken to be the loading dialog shown for the request.
        assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLastInvoiceTitleIsDeleted() {
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        final ListView rows = list.findViewById(R.id.lv_invoice_list);
        // One invoice title is seeded for the account.
        Journey.waitFor(() -> rows.getCount() == 1);
        ShadowToast.reset();
        // This delete button needs no confirmation dialog, unlike the guest delete.
        rowWith(rows, "示例会员").findViewById(R.id.ll_invoice_delete).performClick();
        Journey.waitFor(() -> "数据为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stored("invoices", "invoiceName").size());
        assertEquals(0, rows.getCount());
    }

    @Test
    public void invoiceTitleIsAddedThenEdited() {
        ActivityController<InvoiceListActivity> list = Robolectric.buildActivity(InvoiceListActivity.class).setup();
        final ListView rows = list.get().findViewById(R.id.lv_invoice_list);
        AddInvoiceActivity add = addInvoice(list.get(), rows);
        // rb_monad selects a company title, which takes a tax number and a bank account.
        add.findViewById(R.id.rb_monad).performClick();
        type(add, R.id.et_name, "示例科技有限公司");
        type(add, R.id.et_duty_paragraph, "91440300MA5DXXXX01");
        type(add, R.id.et_bank_account, "6222020200001234");
        add.findViewById(R.id.bt_invoice_save).performClick();
        Journey.waitFor(add::isFinishing);
        list.pause().resume();
        // The seeded title plus the new one make two rows.
        Journey.waitFor(() -> rows.getCount() == 2);

        // The edit screen is reached through the row's own edit button, not by clicking the row.
        CompileInvoiceActivity edit = openRow(list.get(), rows, "示例科技有限公司", R.id.ll_invoice_compile, CompileInvoiceActivity.class);
        // The stored tax number is carried into the edit screen's field.
        assertEquals("91440300MA5DXXXX01", ((TextView) edit.findViewById(R.id.et_duty_paragraph)).getText().toString());
        type(edit, R.id.et_name, "示例科技股份有限公司");
        edit.findViewById(R.id.bt_invoice_save).performClick();
        Journey.waitFor(edit::isFinishing);

        // Fields are invoiceName/invoiceStatus/taxNo: the seeded title has status 2 and an empty
        // taxNo, and the company title has status 1. stored writes "" for a missing field, so an
        // absent taxNo looks the same as an empty one.
        assertEquals("[示例会员/2/, 示例科技股份有限公司/1/91440300MA5DXXXX01]",
                stored("invoices", "invoiceName", "invoiceStatus", "taxNo").toString());
        list.pause().resume();
        Journey.waitFor(() -> rowWith(rows, "示例科技股份有限公司") != null);
    }

    @Test
    public void personalTitleIsSavedWithItsNameAlone() {
        ActivityController<InvoiceListActivity> list = Robolectric.buildActivity(InvoiceListActivity.class).setup();
        final ListView rows = list.get().findViewById(R.id.lv_invoice_list);
        AddInvoiceActivity add = addInvoice(list.get(), rows);
        // a company title's short tax number is still refused
        add.findViewById(R.id.rb_monad).performClick();
        type(add, R.id.et_name, "林可欣");
        type(add, R.id.et_duty_paragraph, "9144");
        add.findViewById(R.id.bt_invoice_save).performClick();
        // The toast is read at once, without waiting, so this refusal happens on the screen before
        // any request.
        assertEquals("请输入15、18、20位数字，请勿输入除大写字母、数字以为的数字", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // After switching to a personal title, the same save succeeds even though the short tax
        // number is still in its field.
        add.findViewById(R.id.rb_personage).performClick();
        add.findViewById(R.id.bt_invoice_save).performClick();
        Journey.waitFor(add::isFinishing);
        list.pause().resume();
        Journey.waitFor(() -> rowWith(rows, "林可欣") != null);
        // The personal title is stored with status 2, the same status as the seeded title.
        assertEquals("[示例会员/2, 林可欣/2]", stored("invoices", "invoiceName", "invoiceStatus").toString());
    }

    @Test
    public void emptyNamesAndBadPhonesAreRefused() {
        // a guest without a name is stopped on the screen
        CommonResidentsActivity guest = Robolectric.buildActivity(CommonResidentsActivity.class).setup().get();
        guest.btn_right.performClick();
        // An empty name is refused at once through a dialog.
        assertEquals("姓名不能为空", dialogText());
        // a guest's bad phone number is refused by the server, and the screen stays open
        type(guest, R.id.et_lodger_name, "王五");
        type(guest, R.id.et_lodger_number, "1391111");
        guest.btn_right.performClick();
        // The bad phone number is refused later through a toast, so the test waits for it instead
        // of reading the toast at once.
        Journey.waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(guest.isFinishing());

        // an address with a bad phone number is stopped on the screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAdressActivity.class).putExtra("no", "0");
        AddAdressActivity address = Robolectric.buildActivity(AddAdressActivity.class, intent).setup().get();
        type(address, R.id.et_recipients, "张三");
        type(address, R.id.et_contact_number, "23911112222");
        type(address, R.id.et_detailed_address, "示例市海滨路8号");
        address.btn_right.performClick();
        // The address screen refuses the phone in a dialog, without waiting for the server.
        assertEquals("请输入正确的手机号", dialogText());

        // a guest's phone changed to a bad number is refused by the server, and the screen stays open
        ShadowToast.reset();
        CommonInormationActivity guests = Robolectric.buildActivity(CommonInormationActivity.class).setup().get();
        final ListView guestRows = guests.findViewById(R.id.lv_common_information);
        Journey.waitFor(() -> guestRows.getCount() == 1);
        ChangePersonActivity edit = openRow(guests, guestRows, "李四", ChangePersonActivity.class);
        type(edit, R.id.et_lodger_number, "12345");
        edit.findViewById(R.id.bt_save_button).performClick();
        Journey.waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        // so is an invoice title emptied
        InvoiceListActivity invoices = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        final ListView invoiceRows = invoices.findViewById(R.id.lv_invoice_list);
        Journey.waitFor(() -> invoiceRows.getCount() == 1);
        CompileInvoiceActivity title = openRow(invoices, invoiceRows, "示例会员", R.id.ll_invoice_compile, CompileInvoiceActivity.class);
        type(title, R.id.et_name, "");
        title.findViewById(R.id.bt_invoice_save).performClick();
        // An emptied title is refused through a toast, after which the edit screen must still be
        // open.
        Journey.waitFor(() -> "发票抬头不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(title.isFinishing());

        Journey.settle();
        // None of the refused saves changed the stub: the account still has one guest, one address
        // and one title.
        assertEquals("[李四/13900139000]", stored("customers", "name", "phone").toString());
        assertEquals(1, stored("addresses", "name").size());
        assertEquals("[示例会员]", stored("invoices", "invoiceName").toString());
    }

    /**
     * Adds a guest from the list's right button, then waits for the add screen to finish; the list
     * itself is not reloaded, so callers pause and resume it.
     */
    private static void addGuest(Activity list, String name, String phone) {
        ((CommonInormationActivity) list).btn_right.performClick();
        CommonResidentsActivity add = Journey.follow(list, CommonResidentsActivity.class);
        type(add, R.id.et_lodger_name, name);
        type(add, R.id.et_lodger_number, phone);
        add.btn_right.performClick();
        Journey.waitFor(add::isFinishing);
    }

    private static void addAddress(Activity list, ListView rows, String name, String phone, String where) {
        // Clicks the last child view, the footer, so the rows must already have child views when
        // this runs.
        rows.getChildAt(rows.getChildCount() - 1).performClick(); // the footer
        AddAdressActivity add = Journey.follow(list, AddAdressActivity.class);
        type(add, R.id.et_recipients, name);
        type(add, R.id.et_contact_number, phone);
        type(add, R.id.et_detailed_address, where);
        add.btn_right.performClick();
        Journey.waitFor(add::isFinishing);
    }

    private static AddInvoiceActivity addInvoice(Activity list, ListView rows) {
        // Waits for exactly one row, so both callers start from the single seeded title.
        Journey.waitFor(() -> rows.getCount() == 1);
        list.findViewById(R.id.ll_add_invoice).performClick();
        return Journey.follow(list, AddInvoiceActivity.class);
    }

    /**
     * Uses the row's child index as the adapter position, which matches while the list is
     * unscrolled, as it is after rowWith's layout.
     */
    private static <T extends Activity> T openRow(Activity list, ListView rows, String text, Class<T> screen) {
        View row = rowWith(rows, text);
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        return Journey.follow(list, screen);
    }

    /**
     * Clicks a view inside the matching row, such as its edit button, instead of clicking the row
     * itself.
     */
    private static <T extends Activity> T openRow(Activity list, ListView rows, String text, int button, Class<T> screen) {
        rowWith(rows, text).findViewById(button).performClick();
        return Journey.follow(list, screen);
    }

    /** The shown row that has a text view reading text. */
    private static View rowWith(ListView rows, String text) {
        // Measures the list at exactly 480×2000 and lays it out so it creates child views for its
        // rows; a row below that height would not become a child and so would not be found.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (has(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Recursive search of the view tree for a TextView whose text equals the given text exactly.
     */
    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (has(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the text directly on the field, without any key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicks the confirm button on the latest SweetAlertDialog, which must be the confirmation
     * that the delete opened.
     */
    private static void confirm() {
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getmConfirmButton().performClick();
    }

    private static String dialogText() {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must be showing, not just created, for its text to count as the screen's
        // answer.
        assertTrue(dialog.isShowing());
        return dialog.getmContentTextView().getText().toString();
    }

    /** The signed-in account's records of a section, as "a/b/c" of the given fields. */
    private static List<String> stored(String section, String... fields) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : BackendStub.store().array(section)) {
            JsonObject record = e.getAsJsonObject();
            // Records of other accounts in the same array are skipped.
            if (!Journey.ACCOUNT.equals(record.get("account").getAsString())) {
                continue;
            }
            List<String> values = new ArrayList<>();
            for (String field : fields) {
                // A missing field is written as "", so an absent field and an empty one look the
                // same in the result.
                values.add(record.has(field) ? record.get(field).getAsString() : "");
            }
            out.add(String.join("/", values));
        }
        return out;
    }
}
