/*
 * Exercises the profile screen through the Phone test device, reading and changing number records
 * on the test server through backend.Server.data(). The first test walks the edit form through
 * each refused save, then a valid one, and reads the values back by reopening the profile. The
 * second test disconnects a linked number on the server after login. It then checks that the app
 * offers to remove it, and that the server's link list and the dropdown both lose it.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.R;

import device.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile of a number: its details, editing them, and removing a number no longer active. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void editsTheProfileAndReadsItBackAfterReopening() throws Exception {
        // Kept so the test can check after the refused saves that the server still holds an empty
        // email.
        JSONObject number = backend.Server.data().number("9800000003");
        phone.loginAs("9800000003");
        phone.menu("Profile");
        assertEquals("Meera Iyer", text("tv_holder_name"));
        assertEquals("A1003", text("tv_acc_no"));
        assertEquals("", text("tv_email"));
        phone.tap("btn_edit_profile");

        phone.type("et_ep_email", "meera@example");
        phone.type("et_ep_primary_no", "9811111111");
        phone.tap("btn_ep_update_profile");
        // Refused saves are checked one field at a time: first the email, then, once it is valid,
        // the five-digit secondary number.
        assertEquals(phone.activity().getString(R.string.invalid_email), phone.toast());
        phone.type("et_ep_email", "meera.iyer@example.in");
        phone.type("et_ep_secondary_no", "98111");
        phone.tap("btn_ep_update_profile");
        assertEquals(phone.activity().getString(R.string.invalid_mobile), phone.toast());
        assertEquals("", number.getString("email"));

        phone.type("et_ep_secondary_no", "9822222222");
        phone.tap("btn_ep_update_profile");
        assertEquals(phone.activity().getString(R.string.profile_updated), phone.toast());
        // Reopening the profile from the menu shows what was saved, not what was typed in the
        // form.
        phone.menu("Profile");
        assertEquals("meera.iyer@example.in", text("tv_email"));
        assertEquals("9811111111", text("tv_primary_contact"));
        assertEquals("9822222222", text("tv_secondary_contact"));
    }

    @Test
    public void offersToRemoveANumberNoLongerActive() throws Exception {
        JSONObject other = backend.Server.data().number("9800000011");
        JSONArray links = backend.Server.data().links("9800000010");
        phone.loginAs("9800000010");
        // Disconnected only after login, so the login succeeds and the inactive number is met when
        // it is picked in the profile's dropdown.
        other.put("status", "disconnected");
        phone.menu("Profile");
        phone.tap("linear_dropdown");
        phone.tap("9800000011");
        assertTrue(text("textview_content_popup").contains("9800000011 is no longer active"));
        phone.tap("button_pop_yes");
        assertEquals("This number is successfully removed.", text("textview_content_popup"));
        phone.tap("button_pop_ok");

        assertEquals(HomeScreenActivity.class, phone.activity().getClass());
        // After the removal, only the primary number stays linked on the server.
        assertEquals("[\"9800000010\"]", links.toString());
        assertEquals("9800000010", text("txt_connection"));
        phone.tap("linear_dropdown");
        assertFalse(phone.screen().contains("9800000011"));
    }
}
