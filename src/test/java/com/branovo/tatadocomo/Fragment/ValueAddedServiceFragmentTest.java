/*
 * Walks the My services screen through the Phone test device. rows() reads the activated list and
 * the other-services list as '|'-joined names. tapIn() clicks a button inside a chosen row,
 * because rows share view ids and cannot be tapped by name. Activation is a popup showing the
 * charge, a reconfirmation, and a return to the home screen, whose balance shows the charge taken.
 * The balances the screen received are also checked in the Tag Manager data layer pushes. A number
 * with too little balance must get a recharge prompt, and no request is raised.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.R;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import device.Phone;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Value-added services of a prepaid number, opened from the menu's My services: activating and
 * deactivating one, setting a caller tune found by a song search, and the balance check.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueAddedServiceFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** The texts of the views with this id in the rows of a list, each followed by '|'. */
    private String rows(String listId, int textId) {
        // An empty list gives an empty string; otherwise each name ends with '|', so the expected
        // strings also end with '|'.
        ViewGroup list = (ViewGroup) phone.view(listId);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append('|');
        }
        return texts.toString();
    }

    /** Taps the button of the list row whose text view shows this text. */
    private void tapIn(String listId, int textId, String rowText, int buttonId) {
        ViewGroup list = (ViewGroup) phone.view(listId);
        // Only the first row whose text matches exactly is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(rowText)) {
                row.findViewById(buttonId).performClick();
                // Lets the phone run pending work, so the popup the click opens is shown before
                // the next step reads it.
                phone.idle();
                return;
            }
        }
        // Reached only when no row matched, failing with the list and text that were sought.
        fail("no row " + rowText + " in " + listId);
    }

    private void openServices() {
        phone.menu("My services");
        phone.tap("btn_manage_service_vas");
    }

    @Test
    public void activatedServiceIsActiveUntilDeactivated() {
        phone.loginAs("9800000001");
        openServices();
        // Cricket Alerts is the only service active at first for this number.
        assertEquals("Cricket Alerts|", rows("lin_vas_service_activated", R.id.txt_vas_service_name));
        phone.tap("txt_select_category");
        phone.tap("Music");
        assertEquals("Music Unlimited|Devotional Songs|", rows("lin_other_vas", R.id.txt_vas_name));
        // the dashboard's balances came along from My services
        String balances = "";
        // Scans every push, and the last one with this event wins, so later pushes of the same
        // event override earlier ones.
        for (Map<String, Object> push : TagManager.getInstance(phone.activity()).getDataLayer().getPushes()) {
            if ("vas_category select_prepaidgsm_myservice_6".equals(push.get(DataLayer.EVENT_KEY))) {
                balances = push.get("talktimebalance") + " " + push.get("validity");
            }
        }
        assertEquals("125.50 31 Jan 2027", balances);
        tapIn("lin_other_vas", R.id.txt_vas_name, "Music Unlimited", R.id.btn_vas_activate);
        assertTrue(text("textview_content_popup").contains("You will be charged Rs.49 for this request."));
        phone.tap("button_pop_yes");
        assertTrue(text("textview_content_popup").contains("reconfirmation"));
        phone.tap("button_pop_ok");
        assertTrue(phone.activity() instanceof HomeScreenActivity);
        // The 125.50 balance less the Rs.49 charge gives 76.50.
        assertEquals("76.50", text("txt_balance"));

        openServices();
        assertEquals("Cricket Alerts|Music Unlimited|", rows("lin_vas_service_activated", R.id.txt_vas_service_name));
        phone.tap("txt_select_category");
        phone.tap("Music");
        // Once activated, a service leaves its category's list of other services.
        assertEquals("Devotional Songs|", rows("lin_other_vas", R.id.txt_vas_name));
        tapIn("lin_vas_service_activated", R.id.txt_vas_service_name, "Music Unlimited", R.id.btn_deactivate);
        assertTrue(text("textview_content_popup").contains("Deactivation of Music Unlimited"));
        phone.tap("button_pop_ok");

        openServices();
        assertEquals("Cricket Alerts|", rows("lin_vas_service_activated", R.id.txt_vas_service_name));
    }

    @Test
    public void songFoundBySearchBecomesTheCallerTune() {
        phone.loginAs("9800000001");
        openServices();
        // caller tunes are the first category: their charge and songs show at once
        assertEquals("Call Me Tunes", text("txt_select_category"));
        assertEquals("Rs 30/30 days", text("txtCallerTunesAmount"));
        phone.tap("img_search");
        // Searching with an empty field only shows a toast.
        assertEquals("Please enter a song name", phone.toast());

        phone.type("edt_songs", "rain");
        phone.tap("img_search");
        // Results open on a screen headed by the number; back returns to the services screen for
        // the album search.
        assertEquals("9800000001", text("txt_connection"));
        assertEquals("Rain Song|Rain Dance|", rows("lin_other_vas", R.id.txt_vas_name));
        phone.back();
        phone.tap("radio_album");
        phone.type("edt_songs", "sunrise");
        phone.tap("img_search");
        assertEquals("Morning Raga|Flute at Dawn|", rows("lin_other_vas", R.id.txt_vas_name));

        tapIn("lin_other_vas", R.id.txt_vas_name, "Flute at Dawn", R.id.btn_vas_activate);
        assertTrue(text("textview_content_popup").contains("Rs 30/30 days"));
        phone.tap("button_pop_yes");
        assertTrue(text("textview_content_popup").contains("activation of Call Me Tune Services on your mobile number 9800000001"));
        phone.tap("button_pop_ok");
        // The 125.50 balance less the Rs 30 tune charge gives 95.50.
        assertEquals("95.50", text("txt_balance"));

        openServices();
        // The tune is listed as RBT among the activated services, and the category picker no
        // longer opens on caller tunes.
        assertEquals("Cricket Alerts|RBT|", rows("lin_vas_service_activated", R.id.txt_vas_service_name));
        assertEquals("Cricket", text("txt_select_category"));
    }

    @Test
    public void dataCardListsAndActivatesItsOwnOffers() throws Exception {
        phone.loginAs("9800000001");
        // The number is switched before the services screen opens, so that screen acts for the
        // other number.
        phone.tap("linear_dropdown");
        phone.tap("9800000004");
        openServices();
        assertEquals("9800000004", text("txt_connection"));
        phone.tap("txt_select_category");
        phone.tap("News");
        tapIn("lin_other_vas", R.id.txt_vas_name, "News Alerts", R.id.btn_vas_activate);
        phone.tap("button_pop_yes");
        assertTrue(text("textview_content_popup").contains("reconfirmation"));
    }

    @Test
    public void prepaidBalanceBelowThePriceAsksForARecharge() throws Exception {
        phone.loginAs("9800000003");
        // Counted before any attempt, so the test can show that neither activation reached the
        // server.
        JSONArray requests = backend.Server.data().array("serviceRequests");
        int before = requests.length();
        openServices();
        phone.tap("txt_select_category");
        phone.tap("Music");
        tapIn("lin_other_vas", R.id.txt_vas_name, "Music Unlimited", R.id.btn_vas_activate);
        assertTrue(text("textview_content_popup").contains("Insufficient Balance"));
        assertEquals("Recharge", text("button_pop_yes"));
        // Closing the dialog without recharging leaves the list usable for a cheaper service,
        // which gets the normal charge prompt.
        phone.tap("dialog_close");

        tapIn("lin_other_vas", R.id.txt_vas_name, "Devotional Songs", R.id.btn_vas_activate);
        assertTrue(text("textview_content_popup").contains("You will be charged Rs.15 for this request."));
        // Neither attempt was confirmed, so the server holds no new request.
        assertEquals(before, requests.length());
    }
}
