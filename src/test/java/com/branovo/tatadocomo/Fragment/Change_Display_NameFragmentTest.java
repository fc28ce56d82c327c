/*
 * Changes a number's display name from the menu: a blank name is refused, a new name appears with
 * each word capitalized in both the greeting and the form, and it survives a restart.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.branovo.tatadocomo.R;

import device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The display name of a number. */
@RunWith(RobolectricTestRunner.class)
public class Change_Display_NameFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void changesTheDisplayNameAndKeepsItAfterARestart() throws Exception {
        phone.loginAs("9800000003");
        phone.menu("Change display name");
        assertEquals("Meera Iyer", text("edt_name").trim());
        // A name of only spaces counts as empty and gives the invalid-name toast.
        phone.type("edt_name", "   ");
        phone.tap("btn_update");
        assertEquals(phone.activity().getString(R.string.invalid_name), phone.toast());

        phone.type("edt_name", "Meera at home");
        phone.tap("btn_update");
        assertEquals(phone.activity().getString(R.string.display_name_success), phone.toast());
        // The name comes back with every word starting upper case, so "at home" is shown as "At
        // Home".
        assertEquals("Hi Meera At Home!", text("txt_screen_name"));

        // A fresh start reads the name back, showing it was stored and not only shown.
        phone.start();
        assertEquals("Hi Meera At Home!", text("txt_screen_name"));
        phone.menu("Change display name");
        assertEquals("Meera At Home", text("edt_name").trim());
    }
}
