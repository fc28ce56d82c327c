/*
 * Drives the app through a Phone test device under Robolectric. Each test logs in as a prepaid
 * number, taps through the history screens and asserts the text of views found by their id names.
 * Steps within a test build on each other: a recharge made early in a test changes what both
 * histories list later in the same test. The notification test builds its push payload by hand,
 * and the recharge test captures console output to check the mailed receipt.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.branovo.tatadocomo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import device.Phone;

/**
 * A prepaid user's histories, reached from the prepaid number's dashboard or a notification: the
 * recharges with their receipts, and what the number was charged (call history).
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidHistoryTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Phone and no view
     * state carries across tests.
     */
    private final Phone phone = new Phone();

    /**
     * Casts the found view to TextView, so the test fails with a ClassCastException if the id
     * names a view of another kind.
     */
    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void callHistoryListsWhatTheNumberWasChargedByDay() {
        phone.loginAs("9800000001");
        phone.tap("btn_call_history");

        // Four deductions before any recharge; the recharge test later expects five, because its
        // recharge is listed as one more deduction.
        assertEquals("Last 4 Deductions", text("txt_last_six_bills"));
        assertEquals("15 Dec 2026", text("textView1"));
        assertEquals("9822012345", text("txt_destination_value"));
        assertEquals("60 Secs", text("txt_call_duration"));
        assertEquals("₹ 0.50", text("txt_amount"));
    }

    @Test
    public void aNotificationOpensAPhotonNumbersDataUsage() throws Exception {
        phone.loginAs("9800000001");
        // The alert names a Photon number other than the logged-in one. Despite the CALLHISTORY
        // action name, opening it must show that number's data usage, not call history.
        JSONObject alert = new JSONObject().put("message", "See what your data cost").put("actionName", "CALLHISTORY")
                .put("MDN", "9800000004").put("image", "").put("button", "View").put("header", "Data usage")
                .put("type", "1").put("ext_url", "").put("params", "");
        // The payload is encoded twice: the alert is a JSON string under data, and that object is
        // in turn a string under message.
        phone.push(new JSONObject().put("message", new JSONObject().put("data", alert.toString()).toString()).toString());
        phone.openNotification();
        phone.tap("btn_notification");

        assertEquals("Data Usage History", text("txt_screen_name"));
        assertEquals("9800000004", text("txt_connection"));
        assertEquals("Data Used", text("txtAmountHeading"));
        assertEquals("118.0 MB", text("txt_amount"));
        // The destination row has no id name that phone.view accepts, so it is found from the root
        // view by resource id; data usage rows must keep it hidden.
        assertFalse(phone.view("txt_amount").getRootView().findViewById(R.id.linear_destination_mdn).isShown());
    }

    @Test
    public void aRechargeFromTheBalanceShowsInBothHistoriesAndItsReceiptIsMailed() {
        phone.loginAs("9800000001");
        phone.tap("btn_recharge_now");
        // tap takes either a view id name or, as here, the visible text of what to tap, such as a
        // plan's price.
        phone.tap("₹ 98");
        phone.tap("btn_pay_via_balance");
        // Confirms paying from the balance, then dismisses the result popup.
        phone.tap("button_pop_yes");
        phone.tap("button_pop_ok");

        phone.tap("btn_recharge_history");
        assertEquals("Last 4 Recharges", text("txt_last_six_bills"));
        assertEquals("December 2026", text("textView1"));
        assertEquals("₹ 98", text("txt_amount"));
        // the receipt carries the amount of the row it was asked from, not of the rows shown after it
        phone.tap("November 2026");
        phone.tap("btn_email_recept");
        phone.type("edit_dilog_email", "asha@example.in");
        // The mail is not sent by the app's UI, so the receipt is read from what the server prints
        // during the submit tap.
        String mailed = printed(() -> phone.tap("btn_email_submit"));
        assertEquals(phone.activity().getString(R.string.recharge_email_success), phone.toast());
        // The line must end right after 98, so an amount such as 980 would not pass.
        assertTrue(mailed, mailed.contains("Amount Paid : Rs.98\n"));

        phone.back();
        phone.tap("btn_call_history");
        assertEquals("Last 5 Deductions", text("txt_last_six_bills"));
        // The recharge is now the newest deduction, and the count rises from four to five.
        assertEquals("₹ 98", text("txt_amount"));
    }

    @Test
    public void aNumberWithNoHistoryShowsWhy() {
        phone.loginAs("9800000003");
        phone.tap("btn_recharge_history");
        // With no records, the lin_default panel is shown, and its text names which history is
        // empty.
        assertTrue(phone.view("lin_default").isShown());
        assertEquals("No recharges were found for this number.", text("txt_default"));

        phone.back();
        phone.tap("btn_call_history");
        assertTrue(phone.view("lin_default").isShown());
        assertEquals("No deductions were found for this number.", text("txt_default"));
    }

    /** What the server replacement (in this JVM) prints while the action runs. */
    private static String printed(Runnable action) {
        // Keeps the real stream so it can be put back whatever the action does.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing tap does not leave System.out redirected for later
            // tests.
            System.setOut(console);
        }
        // Echoes the captured text, so it still shows in the test log.
        console.print(out);
        return out.toString();
    }
}
