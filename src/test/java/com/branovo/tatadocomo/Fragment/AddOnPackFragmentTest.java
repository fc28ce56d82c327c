/*
 * Checks a postpaid number's add-on packs, reached from the dashboard's view-all link. It covers
 * the active packs, the packs of a chosen segment, activation through a service request on the
 * backend, and the local daily cap. Pack names are read from each row and joined with '|', so a
 * whole list compares as one string. Requests are read from the server's serviceRequests array,
 * whose newest sr_NUMBER must appear in the confirmation popup.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.MyConnectionHelper;
import com.branovo.tatadocomo.R;

import device.Phone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Add-on packs of a postpaid number: activating one, and the daily limit of six. */
@RunWith(RobolectricTestRunner.class)
public class AddOnPackFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** The pack names of a list (the active packs, or the packs of the chosen segment). */
    private String packs(String listId) {
        // Throws ClassCastException unless listId names a ViewGroup; each row must hold a
        // txt_addon_pack_name TextView. Two rows A and B give "A|B|".
        ViewGroup list = (ViewGroup) phone.view(listId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_addon_pack_name)).getText()).append('|');
        }
        return names.toString();
    }

    private JSONArray requests() {
        return backend.Server.data().array("serviceRequests");
    }

    /** The postpaid user's dashboard, then View all add-on packs. */
    private void openAddOnPacks() {
        // The postpaid login shows a popup that must be dismissed before the dashboard's link can
        // be tapped.
        phone.loginAs("9800000002");
        phone.tap("btnPopupOk");
        phone.tap("txt_viwe_all");
    }

    @Test
    public void activatedPackShowsAmongTheActivePacks() throws Exception {
        openAddOnPacks();
        // One pack is active before the test activates another.
        assertEquals(" (1)", text("txt_active_pack_count"));
        assertEquals("National Roaming 100 min - \u20B9 49|", packs("lin_active_addon_packs"));
        phone.tap("txt_pack_name");
        phone.tap("Voice");
        // The Voice segment offers two packs, in this order.
        assertEquals("Local Calls 300 min - \u20B9 75|STD Calls 200 min - \u20B9 99|", packs("lin_addon_packs"));
        phone.tap("btn_activate");
        assertEquals("Local Calls 300 min - \u20B9 75", text("txt_selected_pack_name"));

        phone.tap("btn_proceed");
        // The newest server request is the one this activation made.
        String request = requests().getJSONObject(requests().length() - 1).getString("sr_NUMBER");
        assertTrue(text("textview_content_popup").contains("Service Request No: " + request));
        // The selected-pack screen has closed once the popup appears.
        assertFalse(phone.screen().contains("txt_selected_pack_name"));
        phone.tap("button_pop_ok");
        assertTrue(phone.activity() instanceof HomeScreenActivity);
        // The dashboard's count now includes the new pack.
        assertEquals("2 active", text("txt_adson_pack_count"));

        phone.tap("txt_viwe_all");
        assertEquals(" (2)", text("txt_active_pack_count"));
        assertEquals("National Roaming 100 min - \u20B9 49|Local Calls 300 min - \u20B9 75|", packs("lin_active_addon_packs"));
        phone.tap("txt_pack_name");
        phone.tap("Voice");
        // The activated pack is no longer offered in its segment.
        assertEquals("STD Calls 200 min - \u20B9 99|", packs("lin_addon_packs"));
    }

    @Test
    public void theSixthPackOfTheDayIsTheLast() throws Exception {
        phone.loginAs("9800000002");
        // Today's date in the format the local check table uses, so the seeded count applies to
        // today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Seeds five activations for today, so the next one is the sixth and last allowed.
        new MyConnectionHelper(phone.activity()).fun_insertAll_tbl_addon_packs_check(today, 5, "9800000002");
        phone.tap("btnPopupOk");
        phone.tap("txt_viwe_all");
        phone.tap("btn_activate");
        phone.tap("btn_proceed");
        // The sixth activation still goes through, making one request on the server.
        assertEquals(1, requests().length());
        phone.tap("button_pop_ok");

        phone.tap("txt_viwe_all");
        phone.tap("btn_activate");
        // A seventh is refused locally with a toast before the selection screen opens, and no
        // further request reaches the server.
        assertEquals(phone.activity().getString(R.string.addon_check), phone.toast());
        assertFalse(phone.screen().contains("txt_selected_pack_name"));
        assertEquals(1, requests().length());
    }
}
