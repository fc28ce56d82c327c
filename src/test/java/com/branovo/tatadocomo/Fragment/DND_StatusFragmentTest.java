/*
 * Switches Do Not Disturb on from the menu's DND screen for a prepaid number and for a postpaid
 * one. The postpaid number then switches it off again among its basic services. Every switch is
 * confirmed by the server's newest service request number appearing in the result popup. The DND
 * screen then shows the status line in place of the activate button once the service is on, and
 * the button again once it is off.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branovo.tatadocomo.R;

import device.Phone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Do Not Disturb, opened from the menu: a prepaid number switches it on (getDNDActivation), a
 * postpaid one through the basic services request, and switches it off among its basic services.
 */
@RunWith(RobolectricTestRunner.class)
public class DND_StatusFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private String lastRequest() throws Exception {
        JSONArray requests = backend.Server.data().array("serviceRequests");
        return requests.getJSONObject(requests.length() - 1).getString("sr_NUMBER");
    }

    private void activateDnd() throws Exception {
        phone.menu("DND");
        // Before activation the screen has the activate button and no status line.
        assertFalse(phone.screen().contains("txt_dnd_status"));
        phone.tap("btn_activate_dnd");
        // The dialog's confirm button sends the activation request.
        phone.tap("btn_dialog_otp");
        assertTrue(text("textview_content_popup").contains("Service Request No: " + lastRequest()));
        phone.tap("button_pop_ok");
    }

    @Test
    public void prepaidNumberSwitchesDndOn() throws Exception {
        phone.loginAs("9800000001");
        activateDnd();

        phone.menu("DND");
        // The status ends with the activation time, so only the fixed prefix is compared.
        assertTrue(text("txt_dnd_status").startsWith("Do Not Disturb is active on this number since "));
        assertFalse(phone.screen().contains("btn_activate_dnd"));
    }

    @Test
    public void postpaidDndIsABasicServiceThatSwitchesOff() throws Exception {
        phone.loginAs("9800000002");
        phone.tap("btnPopupOk");
        activateDnd();

        phone.menu("My services");
        phone.tap("btn_manage_service");
        ViewGroup active = (ViewGroup) phone.view("linActiveBasicServices");
        // Do Not Disturb is expected last among the active services, having just been added.
        View dnd = active.getChildAt(active.getChildCount() - 1);
        assertEquals("Do Not Disturb", ((TextView) dnd.findViewById(R.id.txtServiceName)).getText().toString());
        dnd.findViewById(R.id.btnServiceDeactivate).performClick();
        // Idles so the popup opened by the click is shown before its yes button is tapped.
        phone.idle();
        phone.tap("button_pop_yes");
        assertTrue(text("textview_content_popup").contains("Service Request No: " + lastRequest()));
        phone.tap("button_pop_ok");

        phone.menu("DND");
        assertTrue(phone.screen().contains("btn_activate_dnd"));
        assertFalse(phone.screen().contains("txt_dnd_status"));
    }
}
