/*
 * Switches a basic service of a postpaid number on and then off through the menu's My services
 * screen. It reads the active and available lists by each row's service name. Each switch passes a
 * confirm popup and creates a service request on the server, whose newest sr_NUMBER must appear in
 * the result popup. The screen is reopened after every change, and both lists are compared in
 * order, so a service's position is checked as well as its presence.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branovo.tatadocomo.R;

import device.Phone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Basic services of a postpaid number, opened from the menu's My services: one switched on, then off. */
@RunWith(RobolectricTestRunner.class)
public class BasicServiceFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** The service names of a list, each followed by '|'. */
    private String services(String listId) {
        ViewGroup list = (ViewGroup) phone.view(listId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are read in display order, and each must hold a txtServiceName TextView, or
            // findViewById returns null and this throws.
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txtServiceName)).getText()).append('|');
        }
        return names.toString();
    }

    /** Taps the button of the service row showing this name. */
    private void tapIn(String listId, String name, int buttonId) {
        // Clicks the given button in the first row whose name matches exactly, then lets the phone
        // idle before returning; the test fails if no row matches.
        ViewGroup list = (ViewGroup) phone.view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtServiceName)).getText().toString().equals(name)) {
                row.findViewById(buttonId).performClick();
                phone.idle();
                return;
            }
        }
        fail("no service " + name + " in " + listId);
    }

    private String lastRequest() throws Exception {
        // The newest request on the server; with none, index length - 1 is -1 and getJSONObject
        // throws JSONException.
        JSONArray requests = backend.Server.data().array("serviceRequests");
        return requests.getJSONObject(requests.length() - 1).getString("sr_NUMBER");
    }

    private void openBasicServices() {
        // Reopened after each popup so both lists are read fresh from a new screen.
        phone.menu("My services");
        phone.tap("btn_manage_service");
    }

    @Test
    public void serviceSwitchedOnIsActiveUntilSwitchedOff() throws Exception {
        phone.loginAs("9800000002");
        phone.tap("btnPopupOk");
        openBasicServices();
        assertEquals("9800000002", text("txt_connection"));
        // Two services start active and three available.
        assertEquals("International Calling|Call Waiting|", services("linActiveBasicServices"));
        assertEquals("International Roaming|Missed Call Alerts|Do Not Disturb|", services("linAvailableBasicServices"));

        tapIn("linAvailableBasicServices", "International Roaming", R.id.btnServiceActivate);
        assertTrue(text("textview_content_popup").contains("activate the International Roaming service for 9800000002"));
        phone.tap("button_pop_yes");
        assertTrue(text("textview_content_popup").contains("Service Request No: " + lastRequest()));
        phone.tap("button_pop_ok");

        openBasicServices();
        // Once active, International Roaming sits between the two services that were already
        // active.
        assertEquals("International Calling|International Roaming|Call Waiting|", services("linActiveBasicServices"));
        tapIn("linActiveBasicServices", "International Roaming", R.id.btnServiceDeactivate);
        assertTrue(text("textview_content_popup").contains("deactivate the International Roaming service"));
        phone.tap("button_pop_yes");
        assertTrue(text("textview_content_popup").contains("Service Request No: " + lastRequest()));
        phone.tap("button_pop_ok");

        openBasicServices();
        // After switching off, both lists are back to how they started.
        assertEquals("International Calling|Call Waiting|", services("linActiveBasicServices"));
        assertEquals("International Roaming|Missed Call Alerts|Do Not Disturb|", services("linAvailableBasicServices"));
    }
}
