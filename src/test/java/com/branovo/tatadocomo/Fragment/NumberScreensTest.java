/*
 * Checks, on a simulated phone, the dashboard screens for prepaid and postpaid numbers: their
 * figures, their plan and plan details, e-bill requests, analytics pushes, popups, and the removal
 * of a number that is no longer active. Tests change the server's live JSON through number()
 * before the app asks for it, which is how balances, statuses, popups and failures are staged.
 * Balances asserted after a charge are worked from the figures set up earlier.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.ExtBannerActivity;
import com.branovo.tatadocomo.R;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import device.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The number screens of the dashboard: each number's figures, its plan, e-bill requests and removal. */
@RunWith(RobolectricTestRunner.class)
public class NumberScreensTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        // Trims the label, so assertions ignore padding around the figures.
        return ((TextView) phone.view(id)).getText().toString().trim();
    }

    private void pick(String mdn) {
        phone.tap("linear_dropdown");
        phone.tap(mdn);
    }

    private static JSONObject number(String mdn) throws Exception {
        // The server's record for the number. The tests change it with put and remove to control
        // what the app is told next.
        return backend.Server.data().number(mdn);
    }

    @Test
    public void prepaidMobileAndPhotonScreensShowTheirOwnFigures() {
        phone.loginAs("9800000001");
        assertEquals("1.5", text("txt_data"));
        assertEquals("GB", text("txt_gb"));
        assertEquals("125.50", text("txt_balance"));
        // endsWith skips whatever prefix the label puts before the date.
        assertTrue(text("txt_validity_balance").endsWith("31 Jan 2027"));

        pick("9800000004");
        assertEquals("3.0", text("txt_data"));
        assertTrue(text("txt_validity_data").endsWith("28 Jan 2027"));
        assertEquals("Photon Plus 299", text("txt_mypack_rupee"));
    }

    @Test
    public void addedWalkyNumberShowsItsBalanceAndChecksItForTheEbill() throws Exception {
        phone.loginAs("9800000003");
        phone.tap("linear_dropdown");
        phone.tap("dismiss");
        phone.tap("txt_connection");
        phone.tap("Walky");
        phone.type("txt_std_code_value", "022");
        phone.type("edt_walky", "12345678");
        phone.tap("chkAgree");
        phone.tap("btn_loginwith_otp");
        // The OTP is read back from the app's otp_session preferences; a missing key types an
        // empty string.
        phone.type("edit_dilog_otp", phone.activity().getSharedPreferences("otp_session", 0).getString("OTP", ""));
        phone.tap("chkOtpAgree");
        phone.tap("btn_dialog_otp");

        // STD code 022 and number 12345678 form 2212345678. Its main balance is set to 10.00
        // before the number is picked, so the screen loads that value.
        number("2212345678").getJSONObject("balance").put("main", "10.00");
        pick("2212345678");
        assertEquals("Prepay Walky", text("txt_connection1"));
        assertEquals("10.00", text("txt_balance"));
        assertEquals("Walky Local 79", text("txt_mypack_rupee"));
        // its own balance, not the mobile number's 42.00, decides: too low for the Rs. 25 fee
        phone.tap("btn_req_ebill");
        // A Recharge button on the popup, instead of a go-ahead, shows that the 10.00 balance was
        // judged too low.
        assertEquals("Recharge", text("button_pop_yes"));
    }

    @Test
    public void postpaidNumbersOfTheAccountShowTheirBillPlanAndData() {
        phone.loginAs("9800000002");
        phone.tap("btnPopupOk");
        assertEquals("8.2 GB", text("dataLeftValue"));
        assertEquals("₹ 749.00", text("txt_outstanding_amount"));
        phone.tap("linMyPlan");
        assertEquals("Postpaid 499", text("txt_plan_name"));

        pick("9800000005");
        assertEquals("Postpay Photon", text("txt_connection1"));
        assertEquals("12.0 GB", text("dataLeftValue"));
        phone.tap("linMyPlan");
        assertEquals("Photon Postpaid 699", text("txt_plan_name"));

        pick("8040001234");
        assertEquals("45 GB", text("dataLeftValue"));
        // The barred number still shows its data, along with the barred message.
        assertTrue(text("txtBarredMessage").contains("barred"));
    }

    @Test
    public void planDetailsListTheBenefitsAndActivePacks() {
        phone.loginAs("9800000002");
        phone.tap("btnPopupOk");
        phone.tap("linMyPlan");
        phone.tap("btn_view_plan_details");
        assertEquals("Postpaid 499", text("txt_plan_name"));
        String screen = phone.screen();
        // The screen dump is searched for quoted texts, and passing it as the message prints the
        // whole dump on failure.
        assertTrue(screen, screen.contains("\"Rental\"") && screen.contains("\"₹ 499.00\""));
        assertTrue(screen, screen.contains("\"Call charges\"") && screen.contains("\"Add on Packs\""));

        pick("9800000005");
        assertEquals("Photon Postpaid 699", text("txt_plan_name"));
        // The Photon plan has no add-on pack group.
        assertFalse(phone.screen().contains("\"Add on Packs\""));
    }

    @Test
    public void ebillRequestCostsTheFeeAndRaisesAServiceRequest() throws Exception {
        phone.loginAs("9800000001");
        phone.tap("btn_req_ebill");
        phone.tap("btn_submit");
        assertTrue(text("textview_content_popup").contains("Service Request No:SR1000001"));
        phone.tap("button_pop_ok");

        pick("9800000001");
        // 125.50 less the Rs. 25 fee leaves 100.50. The number is picked again so the dashboard
        // reloads the balance.
        assertEquals("100.50", text("txt_balance"));
        phone.tap("linMyServices");
        assertEquals("(1)", text("txt_service_request_count"));

        // a data card with less main balance than the fee: the server refuses
        pick("9800000004");
        phone.tap("btn_req_ebill");
        phone.tap("btn_submit");
        assertEquals("Your main balance is too low for an e-bill request. Please recharge and try again.", phone.toast());
    }

    @Test
    public void analyticsGetOnlyTheHashOfAPhotonNumber() {
        phone.loginAs("9800000001");
        pick("9800000004");
        DataLayer layer = TagManager.getInstance(phone.activity()).getDataLayer();
        // The pushes made before the taps are counted, so only the ones the taps add are checked.
        int before = layer.getPushes().size();
        phone.tap("btn_req_ebill");
        phone.tap("dialog_close");
        phone.tap("btn_recharge_now");
        phone.tap("linear_dropdown_rechargeNow");
        phone.tap("Data Packs");
        String pushed = layer.getPushes().subList(before, layer.getPushes().size()).toString();
        assertTrue(pushed, pushed.contains("request_ebill cancel") && pushed.contains("recharge_type click_photon"));
        // The Photon number itself must appear in no pushed value.
        assertFalse(pushed, pushed.contains("9800000004"));
    }

    @Test
    public void popupButtonWithALinkNoAppOpensLeavesTheDashboardOn() throws Exception {
        number("9800000004").put("popup", new JSONObject().put("title", "Data offer").put("text", "Double data this week")
                .put("image", "").put("button", "Check now").put("action", "EXT").put("actionUrl", ""));
        phone.loginAs("9800000001");
        // With checkActivities on, Robolectric throws when no activity can handle a started
        // intent. The EXT button with an empty actionUrl must therefore leave the dashboard
        // showing 3.0.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick("9800000004");
        phone.tap("Check now");
        assertEquals("3.0", text("txt_data"));
    }

    @Test
    public void numberNoLongerActiveIsRemovedAndHomeReturnsToThePrimary() throws Exception {
        phone.loginAs("9800000001");
        number("9800000004").put("status", "disconnected");
        pick("9800000004");
        // The disconnected status set on the server makes the pick end in a "no longer active"
        // popup.
        assertTrue(text("textview_content_popup").contains("no longer active"));
        phone.tap("button_pop_ok");

        assertEquals("This number is successfully removed.", phone.toast());
        assertEquals("9800000001", text("txt_connection"));
        assertEquals("Prepay Mobile", text("txt_connection1"));
        assertEquals("125.50", text("txt_balance"));
        // The server's link list for 9800000001 now holds only itself.
        assertEquals("[\"9800000001\"]", backend.Server.data().links("9800000001").toString());
        phone.tap("linear_dropdown");
        // The reopened dropdown no longer lists the removed number.
        assertFalse(phone.screen().contains("9800000004"));
    }

    @Test
    public void bannerAndAllPlansOpenTheServersPages() {
        phone.loginAs("9800000001");
        phone.tap("image_banners1");
        assertEquals(ExtBannerActivity.class, phone.activity().getClass());
        WebView page = (WebView) phone.activity().findViewById(R.id.wvExtBanner);
        // The banner and the plans page both load from a server on the local machine.
        assertEquals("http://127.0.0.1:8095/selfcare/offers.html", shadowOf(page).getLastLoadedUrl());

        phone.tap("Close");
        phone.menu("View all plans");
        WebView plans = (WebView) phone.activity().findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:8095/selfcare/plans.html", shadowOf(plans).getLastLoadedUrl());
    }

    @Test
    public void serverErrorsShowTheApidownMessage() throws Exception {
        phone.loginAs("9800000001");
        String apidown = phone.activity().getString(R.string.apidown);
        // With no balance record the server cannot answer: the app toasts the apidown text and
        // leaves the data figure empty.
        number("9800000004").remove("balance");
        pick("9800000004");
        assertEquals(apidown, phone.toast());
        assertEquals("", ((TextView) phone.activity().findViewById(R.id.txt_data)).getText().toString());

        pick("9800000001");
        // The toast count is taken before the second failure, so the check proves exactly one new
        // toast rather than an earlier one.
        int toasts = ShadowToast.shownToastCount();
        // Removing bu from 9800000001's record makes the e-bill submit fail.
        number("9800000001").remove("bu");
        phone.tap("btn_req_ebill");
        phone.tap("btn_submit");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(apidown, phone.toast());
    }
}
