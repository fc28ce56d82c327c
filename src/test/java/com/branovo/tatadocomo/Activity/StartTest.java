/*
 * Drives the app's start through a Phone fixture against the in-process backend server. Each test
 * checks which activity ends up in front and what the dashboard's text views show. A cold start
 * with no login lands on the login screen. Logging in first leaves a stored session, so a later
 * start goes straight to the dashboard. The downtime, version and status tests change shared
 * server data and put the original values back in finally blocks, because a leftover change would
 * break every later test that starts the app.
 */
package com.branovo.tatadocomo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import device.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: splash checks, OTP login, and a registered user's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a Phone of its own.
     */
    private final Phone phone = new Phone();

    /**
     * Finds the view by its resource id name and returns its text; throws ClassCastException if
     * that view is not a TextView.
     */
    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void newUserLogsInWithTheOtpAndSeesTheNumbersBalances() {
        phone.start();
        assertEquals(LoginActivity.class, phone.activity().getClass());

        // loginAs already ends on the dashboard here, so no start call is needed before the
        // checks.
        phone.loginAs("9800000003");
        assertEquals(HomeScreenActivity.class, phone.activity().getClass());
        assertEquals("9800000003", text("txt_connection"));
        assertEquals("42.00", text("txt_balance"));
    }

    @Test
    public void registeredUserStartsOnTheDashboard() {
        // Logging in before start leaves a saved session, so this start skips login and opens the
        // dashboard.
        phone.loginAs("9800000001");
        phone.start();
        assertEquals(HomeScreenActivity.class, phone.activity().getClass());
        assertEquals("125.50", text("txt_balance"));
    }

    @Test
    public void registeredPostpaidUserStartsOnTheDashboardWithTheAccountsNumbers() {
        phone.loginAs("9800000002");
        // The postpaid login first shows a popup listing the account's numbers; it is dismissed
        // and the activity left with back before the fresh start.
        phone.tap("btnPopupOk");
        phone.back();
        phone.start();
        assertEquals(HomeScreenActivity.class, phone.activity().getClass());
        assertEquals("₹ 749.00", text("txt_outstanding_amount"));
        phone.tap("linear_dropdown");
        // Tapping a number's text in the open dropdown switches the dashboard to that linked
        // account.
        phone.tap("9800000005");
        // trim() drops surrounding whitespace, so only the label itself is compared.
        assertEquals("Postpay Photon", text("txt_connection1").trim());
    }

    @Test
    public void pickingALinkedNumberOnTheDashboardShowsItsOwnBalances() {
        phone.loginAs("9800000001");
        phone.tap("linear_dropdown");
        phone.tap("9800000004");
        assertEquals("Prepay Photon", text("txt_connection1").trim());
        assertEquals("3.0", text("txt_data"));
    }

    @Test
    public void wrongOtpAndEmptyNumberAreRefused() {
        phone.start();
        // The terms box is ticked first, so the refusal under test is the one for the empty
        // number.
        phone.tap("chkAgree");
        phone.tap("btn_loginwith_otp");
        assertEquals("Please enter a valid 10 digit mobile number.", phone.toast());

        phone.type("edt_phone", "9800000003");
        phone.tap("btn_loginwith_otp");
        // The OTP the app saved under "OTP" in its otp_session preferences; the default is empty
        // when none was saved.
        String otp = phone.activity().getSharedPreferences("otp_session", Context.MODE_PRIVATE).getString("OTP", "");
        // The typed code always differs from the real one: a real 1111 gives 2222 typed, and
        // anything else gives 1111.
        phone.type("edit_dilog_otp", otp.equals("1111") ? "2222" : "1111");
        phone.tap("chkOtpAgree");
        phone.tap("btn_dialog_otp");
        assertEquals("The OTP you entered is incorrect.", phone.toast());
        // A refused OTP leaves the user on the login screen.
        assertEquals(LoginActivity.class, phone.activity().getClass());
    }

    @Test
    public void downTimeAndOlderVersionsStopTheStart() throws Exception {
        // The server must be running before its data can be read or changed.
        backend.Server.ensureStarted();
        JSONObject data = backend.Server.data().root;
        // The original windows are kept so the finally block can restore them exactly.
        JSONArray windows = data.getJSONArray("downtime");
        try {
            // A single window whose span covers the present, so the start meets it and shows its
            // message instead of going on.
            data.put("downtime", new JSONArray().put(new JSONObject().put("from", "2000-01-01T00:00")
                    .put("to", "2100-01-01T00:00").put("message", "Down for maintenance")));
            phone.start();
            assertEquals("Down for maintenance", text("tv_dailog_remove"));
        } finally {
            data.put("downtime", windows);
        }
        try {
            // Raising minimumVersion makes the start show the upgrade dialog, whose yes button
            // reads Upgrade Now.
            data.getJSONObject("app").put("minimumVersion", "2.4");
            phone.start();
            assertEquals("Upgrade Now", text("btn_dialog_yes"));

            // With the minimum lowered again but a newer version offered, the dialog can be
            // declined, and the start then goes on to login.
            data.getJSONObject("app").put("minimumVersion", "2.0").put("version", "2.4");
            phone.start();
            phone.tap("btn_dialog_no");
            assertEquals(LoginActivity.class, phone.activity().getClass());
        } finally {
            // Restores both fields to the values the other tests run against.
            data.getJSONObject("app").put("minimumVersion", "2.0").put("version", "2.3");
        }
    }

    @Test
    public void disconnectedPrimaryNumberIsSentBackToLogin() throws Exception {
        phone.loginAs("9800000003");
        // The server's record for this number, changed in place so the next start reads the new
        // status.
        JSONObject number = backend.Server.data().number("9800000003");
        try {
            number.put("status", "disconnected");
            // The start finds the saved primary number disconnected and shows a popup instead of
            // the dashboard.
            phone.start();
            assertTrue(text("textview_content_popup").contains("no longer active"));
            phone.tap("button_pop_ok");
            assertEquals(LoginActivity.class, phone.activity().getClass());
        } finally {
            // Set back to active so later logins with this number are unaffected.
            number.put("status", "active");
        }
    }
}
