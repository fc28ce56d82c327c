/*
 * Checks, on a simulated phone, the services screens reached from the menu. Each screen lists the
 * login's numbers in a dropdown, and picking one switches the labels on that screen. The caller
 * tune list opened from the basic services "view all" link activates a searched song on the number
 * shown in its own dropdown.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The services screens of the menu show the user's numbers and switch between them. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void menuScreensListTheNumbers() {
        phone.loginAs("9800000001");
        phone.menu("My services");
        // the list closed by Back opens again on the next tap
        phone.tap("linear_dropdown");
        phone.back();
        // The second tap must open the list again, or the pick of 9800000004 has nothing to tap.
        phone.tap("linear_dropdown");
        phone.tap("9800000004");
        assertEquals("9800000004", text("txt_connection"));
        // trim drops padding around the type label; the two screens word the same number's type
        // differently.
        assertEquals("Prepaid Photon", text("txt_connection1").trim());

        phone.menu("Manage data services");
        // The data services screen starts on the login number, not the one picked on the previous
        // screen.
        assertEquals("9800000001", text("txt_connection"));
        phone.tap("linear_dropdown");
        phone.tap("9800000004");
        assertEquals("9800000004", text("txt_connection"));
        assertEquals("Prepay Photon", text("txt_connection1").trim());
    }

    @Test
    public void basicViewAllOpensTheCallerTunesWhereAFoundSongIsSet() {
        phone.loginAs("9800000001");
        phone.menu("My services");
        phone.tap("tv_basic_service_view_all");
        phone.type("edt_songs", "rain");
        phone.tap("img_search");
        assertEquals("Rain Song", text("txt_vas_name"));
        phone.tap("btn_vas_activate");
        phone.tap("button_pop_yes");
        assertTrue(text("textview_content_popup").contains("activation of Call Me Tune Services on your mobile number 9800000001"));
    }

    @Test
    public void aCallerTuneIsSetOnTheNumberPickedInItsDropdown() {
        // This login has a second number, 9800000011, in its dropdown; the tune must go to that
        // picked number, not the login one.
        phone.loginAs("9800000010");
        phone.menu("My services");
        phone.tap("tv_basic_service_view_all");
        phone.tap("linear_dropdown");
        phone.tap("9800000011");
        phone.type("edt_songs", "rain");
        phone.tap("img_search");
        phone.tap("btn_vas_activate");
        phone.tap("button_pop_yes");
        assertTrue(text("textview_content_popup").contains("on your mobile number 9800000011"));
    }
}
