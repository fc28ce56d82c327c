package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.branovo.tatadocomo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;
import device.Phone;

/**
 * A postpaid user's bill screens, reached from the postpaid number's dashboard: the bill, the
 * e-bill requests, the billing and payment histories with their receipts, and data usage.
 */
@RunWith(RobolectricTestRunner.class)
public class PostpaidBillsTest {

    private final Phone phone = new Phone();

    /** Ravi logs in with his postpaid mobile and closes the "numbers added" popup. */
    private void dashboard() {
        phone.loginAs("9800000002");
        phone.tap("btnPopupOk");
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** Picks another postpaid number in the screen's dropdown. */
    private void pickNumber(String mdn) {
        phone.tap("linear_dropdown");
        phone.tap(mdn);
    }

    @Test
    public void viewBillShowsTheCurrentBill() {
        dashboard();
        phone.tap("btn_view_bill");

        assertEquals("Unpaid", text("txt_bill_text"));
        assertEquals("₹ 749.00", text("txt_bill_amount"));
        assertEquals("₹ 749.00", text("txt_outstanding_value"));
        assertEquals("01 Nov 2026 - 30 Nov 2026", text("txt_bill_cycle"));
        assertEquals("21 Dec 2026", text("txt_due_date"));
    }

    @Test
    public void billingHistoryListsTheBillsByMonthAndSendsADuplicate() throws Exception {
        dashboard();
        // the profile screen is where the app learns the number's email address
        phone.menu("Profile");
        phone.back();
        phone.tap("btn_billing_history");

        assertEquals("Last 6 Bills", text("txt_last_six_bills"));
        assertEquals("December 2026", text("textView1"));
        assertEquals("INV2612P2001A", text("txt_invoice"));
        // bills come by email to this number: the row's request mails the bill again
        phone.tap("btn_request");
        phone.tap("btn_email_bill");

        assertTrue(text("textview_content_popup").contains("Service Request No:SR1000001"));
        JSONObject request = Server.data().array("serviceRequests").getJSONObject(0);
        assertEquals("Duplicate Bill - Dec 2026", request.getString("sr_NAME"));
        assertEquals("9800000002", request.getString("MDN"));
    }

    @Test
    public void aNumberBilledOnPaperRegistersForEbills() throws Exception {
        dashboard();
        phone.tap("btn_view_bill");
        pickNumber("9800000005");
        phone.tap("btn_request_ebill");
        phone.type("edt_email_id", "ravi.bills@");
        phone.tap("txt_register");
        assertEquals(phone.activity().getString(R.string.invalid_email), phone.toast());

        phone.type("edt_email_id", "ravi+bills@example.in");
        phone.tap("txt_register");
        assertTrue(text("textview_content_popup").contains("Service Request No:SR1000001"));
        assertEquals("ravi+bills@example.in", backend.Server.data().number("9800000005").getJSONObject("bill").getString("email"));

        // its bill now comes by email: the e-bill dialog offers to mail it
        phone.tap("button_pop_ok");
        pickNumber("9800000005");
        phone.tap("btn_request_ebill");
        assertTrue(phone.view("btn_email_bill").isShown());
    }

    @Test
    public void aNumberBarredForNonPaymentIsAskedToPayFirst() {
        dashboard();
        phone.tap("btn_view_bill");
        pickNumber("8040001234");

        assertTrue(text("textview_content_popup").contains("barred for non-payment. Pay ₹ 1598.00"));
        phone.tap("Pay Now");
        assertTrue(((FragmentActivity) phone.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof Make_Payment_PostpaidFragment);
    }

    @Test
    public void paymentHistoryEmailsAReceipt() {
        dashboard();
        phone.tap("btn_payment_history");

        assertEquals("Last 5 Payments", text("txt_last_six_bills"));
        assertEquals("November 2026", text("textView1"));
        assertEquals("15-Nov-2026 13:20", text("txt_date"));
        phone.tap("btn_email_receipt");
        phone.type("edit_dilog_email", "ravi@");
        phone.tap("btn_email_submit");
        assertEquals(phone.activity().getString(R.string.invalid_email), phone.toast());

        phone.type("edit_dilog_email", "ravi@example.in");
        phone.tap("btn_email_submit");
        assertEquals(phone.activity().getString(R.string.payment_email_success), phone.toast());
    }

    @Test
    public void usageHistorySplitsDayAndNightOnlyOnTheDayNightPlan() {
        dashboard();
        phone.tap("btn_usage_history");

        // newest first: 15 Dec is on the day/night plan the number moved to on 11 Dec
        assertEquals("15-Dec-2026", text("txtDate"));
        assertEquals("260.10 MB", text("txt_day_daily_usage"));
        assertEquals("590.30 MB", text("txt_night_daily_usage"));
        assertEquals("10-Dec-2026", text("txt_date"));
        assertEquals("462.30 MB", text("txt_daily_usage"));
    }
}
