/*
 * Tests the QR screen by typing a code into its text field instead of scanning. scan() opens QR
 * from the menu, checks that QRActivity is shown, and returns the notes that phone.command gives
 * for tapping the scan button. A code with an in-app action must leave the home screen showing the
 * locate-us fragment in its content frame. A link code is checked only through those notes, which
 * report the view intent the app would start.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Spinner;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.QRActivity;
import com.branovo.tatadocomo.R;

import device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QR from the menu: the scanner opens, and the scanned code is looked up and acted on. */
@RunWith(RobolectricTestRunner.class)
public class QrFragmentTest {

    private final Phone phone = new Phone();

    private String scan(String code) {
        phone.menu("QR");
        assertEquals(QRActivity.class, phone.activity().getClass());
        phone.type("edtQrCode", code);
        return phone.command("tap btnQrScan");
    }

    @Test
    public void knownCodesOpenTheirActionInTheAppOrTheirLink() {
        phone.loginAs("9800000001");
        scan("STORES-NEAR-YOU");
        // The fragment is looked up in the home screen's content frame, because the screen name
        // alone does not show which fragment is open.
        Fragment shown = ((HomeScreenActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof LocateUsFragment);
        assertEquals(4, ((Spinner) phone.view("spinner_circle")).getCount());

        String notes = scan("WEEKEND-OFFER");
        assertTrue(notes, notes.contains("would open android.intent.action.VIEW http://127.0.0.1:8095/selfcare/offers.html"));
    }

    @Test
    public void anUnknownCodeIsRefused() {
        phone.loginAs("9800000001");
        scan("NOT-OURS-123");
        // A refused code goes back to the home screen with a toast and opens nothing.
        assertEquals(HomeScreenActivity.class, phone.activity().getClass());
        assertEquals("This QR code is not valid.", phone.toast());
    }
}
