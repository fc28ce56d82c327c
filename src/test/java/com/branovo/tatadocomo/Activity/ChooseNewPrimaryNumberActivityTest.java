package com.branovo.tatadocomo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A user whose primary number was disconnected picks one of the other numbers as the new primary. */
@RunWith(RobolectricTestRunner.class)
public class ChooseNewPrimaryNumberActivityTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** 9800000010 (with 9800000011) logs in, then the operator disconnects it, as curl does (README). */
    @Before
    public void primaryIsDisconnected() throws Exception {
        phone.loginAs("9800000010");
        backend.Server.baseUrl(new File(".")).resolve("disconnect?MDN=9800000010").toURL().openStream().close();
    }

    @Test
    public void picksANewPrimaryNumber() {
        phone.start();
        assertEquals(ChooseNewPrimaryNumberActivity.class, phone.activity().getClass());
        assertTrue(text("txtMessage").contains("9800000010 is no longer active"));
        phone.tap("btnUpdate");
        assertEquals("Please choose any number from list", phone.toast());

        phone.pick("listNumbers", "9800000011");
        phone.tap("btnUpdate");
        assertEquals(HomeScreenActivity.class, phone.activity().getClass());
        // the old primary number, still the one last shown, is dropped from the app
        assertTrue(text("textview_content_popup").contains("9800000010"));
        phone.tap("button_pop_ok");
        assertEquals("9800000011", text("txt_connection"));
        assertEquals("310.00", text("txt_balance"));

        phone.start();
        assertEquals(HomeScreenActivity.class, phone.activity().getClass());
        assertEquals("9800000011", text("txt_connection"));
    }

    @Test
    public void decliningLogsOut() {
        phone.start();
        phone.tap("btnCancel");
        assertEquals(LoginActivity.class, phone.activity().getClass());
    }
}
