/*
 * Links extra numbers to a logged-in primary number through the add form opened from the dashboard
 * dropdown. The tests cover the form's OTP dialog, removing a number, the form's refusals and the
 * terms page served by the backend. They also cover a restart while an OTP is pending and the
 * alternate-number case that asks which card. Tests check both the screen and the server's link
 * array for the primary. That array is fetched before acting and read again afterwards, so those
 * checks rely on the server changing that same array.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.NewPopup;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.R;

import device.Phone;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Adding numbers by OTP from the dashboard, removing them, and the checks of the add form. */
@RunWith(RobolectricTestRunner.class)
public class AddNewNumberFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** The numbers the server links to this primary number. */
    private static JSONArray links(String primary) throws Exception {
        // Returns the server's array of numbers linked to the given primary.
        return backend.Server.data().links(primary);
    }

    /** The dashboard's number list, then its add-number button. */
    private void openAddNumber() {
        phone.tap("linear_dropdown");
        phone.tap("dismiss");
    }

    /** The OTP the server sent, as the user reads it from the SMS. */
    private void enterOtp() {
        // Types the OTP saved in otp_session, or an empty string if none, ticks the OTP terms box
        // and submits; the order matches the dialog's checks.
        phone.type("edit_dilog_otp", phone.activity().getSharedPreferences("otp_session", Context.MODE_PRIVATE).getString("OTP", ""));
        phone.tap("chkOtpAgree");
        phone.tap("btn_dialog_otp");
    }

    @Test
    public void addsASecondNumberByOtpAndSeesItOnTheDashboard() throws Exception {
        // Fetched before the add so the later contains check sees the server's change to this
        // array.
        JSONArray links = links("9800000003");
        phone.loginAs("9800000003");
        openAddNumber();
        phone.type("edt_phone", "9800000001");
        phone.tap("chkAgree");
        phone.tap("btn_loginwith_otp");
        enterOtp();

        assertEquals(HomeScreenActivity.class, phone.activity().getClass());
        // The server now links the new number to the primary.
        assertTrue(links.toString().contains("9800000001"));
        phone.tap("linear_dropdown");
        // Switching to the added number shows its own connection and balance, not the primary's.
        phone.tap("9800000001");
        assertEquals("9800000001", text("txt_connection"));
        assertEquals("125.50", text("txt_balance"));
    }

    @Test
    public void removesAnAddedNumber() throws Exception {
        JSONArray links = links("9800000010");
        phone.loginAs("9800000010");
        openAddNumber();
        // This primary starts with one linked number, listed on the add screen with a remove
        // button.
        assertEquals("9800000011", text("tv_mn_display_number"));
        phone.tap("btn_mn_remove");
        // Confirms the removal in its dialog.
        phone.tap("btn_dialog_yes");

        // Only the primary itself is left in its link list.
        assertEquals("[\"9800000010\"]", links.toString());
        assertFalse(phone.screen().contains("btn_mn_remove"));
        // After a restart the dropdown still lacks the removed number, so the removal reached
        // storage and not just the screen.
        phone.start();
        phone.tap("linear_dropdown");
        assertFalse(phone.screen().contains("9800000011"));
    }

    @Test
    public void refusesAnEmptyNumberOneAlreadyAddedAndAnEleventh() {
        phone.loginAs("9800000003");
        openAddNumber();
        // The checks fire in order: without the terms tick the terms toast, then an empty number
        // the length toast, then the primary's own number the already-added toast.
        phone.tap("btn_loginwith_otp");
        assertEquals(phone.activity().getString(R.string.terms_and_conditions), phone.toast());
        phone.tap("chkAgree");
        phone.tap("btn_loginwith_otp");
        assertEquals("Please enter a valid 10 digit mobile number.", phone.toast());
        phone.type("edt_phone", "9800000003");
        phone.tap("btn_loginwith_otp");
        assertEquals(phone.activity().getString(R.string.numberexists), phone.toast());

        // nine more numbers make ten
        MyDBHelper db = new MyDBHelper(phone.activity());
        for (int i = 0; i < 9; i++) {
            // Rows go straight into the local database, so the limit toast that follows shows the
            // check counts this table; i runs 0 to 8, giving 9700000000 to 9700000008.
            db.fun_insertAll_tbl_temp_other_mdns("A1003", "970000000" + i, "9800000003", "MOBILE", "A", "N", "GSM", "PREPAID", "", "");
        }
        phone.type("edt_phone", "9800000001");
        phone.tap("btn_loginwith_otp");
        // At the limit the new number is refused before any dialog opens, which the screen check
        // confirms.
        assertEquals(phone.activity().getString(R.string.maximummdn), phone.toast());
        assertFalse(phone.screen().contains("dialog:"));
    }

    @Test
    public void termsPageComesFromTheServer() throws Exception {
        phone.start();
        phone.tap("txtTerms1");
        // The terms page opens in a dialog, so its WebView is found through the latest dialog and
        // not through phone.view.
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview_terms_and_conditions);
        // The URL is the serverUrl string resource with the page name appended.
        assertEquals(phone.activity().getString(R.string.serverUrl) + "terms_and_conditons.html", page.getUrl());

        // Fetches that URL for real to prove the server serves the terms page with a 200 status.
        HttpURLConnection http = (HttpURLConnection) new URL(page.getUrl()).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>Terms and conditions</h2>"));
        }
    }

    @Test
    public void pendingOtpIsAskedAgainAfterARestartAndAddsThePostpaidAccount() throws Exception {
        JSONArray links = links("9800000003");
        phone.loginAs("9800000003");
        openAddNumber();
        phone.type("edt_phone", "9800000002");
        phone.tap("chkAgree");
        phone.tap("btn_loginwith_otp");
        // A restart while the OTP is pending; reopening the add screen asks for it again, so
        // enterOtp can finish the add.
        phone.start();
        openAddNumber();
        enterOtp();

        // Adding this postpaid number shows NewPopup, listing the account's other numbers before
        // returning home.
        assertEquals(NewPopup.class, phone.activity().getClass());
        assertTrue(phone.screen().contains("TextView \"9800000005\""));
        assertTrue(phone.screen().contains("TextView \"8040001234\""));
        phone.tap("btnPopupOk");
        assertEquals(HomeScreenActivity.class, phone.activity().getClass());
        // Confirming links the added number and both of the account's numbers to the primary.
        assertTrue(links.toString().contains("\"9800000002\""));
        assertTrue(links.toString().contains("\"9800000005\""));
        assertTrue(links.toString().contains("\"8040001234\""));
    }

    @Test
    public void photonByAnAlternateNumberOfTwoCardsAsksWhichCard() throws Exception {
        JSONArray links = links("9800000010");
        phone.loginAs("9800000010");
        openAddNumber();
        // Choosing the Photon connection type and the alternate-number option sends the add
        // through a card-choice popup.
        phone.tap("txt_connection");
        phone.tap("Photon");
        phone.tap("radio_alter_phone_number");
        phone.type("edt_phone", "9800000011");
        phone.tap("chkAgree");
        phone.tap("btn_loginwith_otp");
        // The alternate number serves two cards, so the app asks which one; the card's number is
        // typed and submitted.
        phone.type("editText_popup_edit1", "9800000012");
        phone.tap("button_pop_submit1");
        // the answer's FLAG is kept for the OTP submit, as the first answer's is
        assertEquals("0", phone.activity().getSharedPreferences("otp_session", Context.MODE_PRIVATE).getString("FLAG", null));
        enterOtp();

        // The chosen card's number is what gets linked, not the alternate number typed in the
        // form.
        assertTrue(links.toString().contains("9800000012"));
        phone.tap("linear_dropdown");
        phone.tap("9800000012");
        assertEquals("9800000012", text("txt_connection"));
    }
}
