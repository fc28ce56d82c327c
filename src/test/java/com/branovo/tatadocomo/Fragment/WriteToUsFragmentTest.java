/*
 * Fills the Write to us form through the Phone test device and checks what the server records.
 * openAndChooseComplaintAboutNetwork() logs in, opens the form from Help and support, and picks
 * Complaint, then Network, in the form's two pickers. requests() counts the server's
 * serviceRequests. A complete form must add a request named by type and subtype, shown with its
 * number in the popup. A blank subject, or a description of only a space, must be refused with a
 * toast and add nothing.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import device.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Write to us, reached from Help and support: a request sent becomes a service request. */
@RunWith(RobolectricTestRunner.class)
public class WriteToUsFragmentTest {

    private final Phone phone = new Phone();

    private void openAndChooseComplaintAboutNetwork() {
        phone.loginAs("9800000001");
        phone.menu("Help and support");
        phone.tap("Write to us");
        phone.tap("txtDefaultLOV");
        phone.tap("Complaint");
        phone.tap("txtOtherLOV");
        phone.tap("Network");
    }

    private int requests() {
        return backend.Server.data().array("serviceRequests").length();
    }

    @Test
    public void userSendsARequest() throws Exception {
        openAndChooseComplaintAboutNetwork();
        phone.type("txtSubject", "No signal");
        phone.type("txtDescription", "No signal at home since Monday");
        // The human check is tapped before submit, both here and in the refusal test.
        phone.tap("are_you_human_button");
        phone.tap("btn_submit");

        JSONArray requests = backend.Server.data().array("serviceRequests");
        JSONObject raised = requests.getJSONObject(requests.length() - 1);
        assertEquals("9800000001", raised.getString("MDN"));
        assertEquals("Complaint - Network", raised.getString("sr_NAME"));
        String shown = ((TextView) phone.view("textview_content_popup")).getText().toString();
        assertTrue(shown, shown.contains("Service Request No: " + raised.getString("sr_NUMBER")));
    }

    @Test
    public void emptySubjectOrDescriptionIsRefused() {
        openAndChooseComplaintAboutNetwork();
        int before = requests();
        phone.tap("are_you_human_button");
        // The subject is left empty, so the subject toast comes first.
        phone.type("txtDescription", "No signal at home");
        phone.tap("btn_submit");
        assertEquals("Please enter a subject.", phone.toast());

        phone.type("txtSubject", "No signal");
        // A description of a single space is refused like an empty one.
        phone.type("txtDescription", " ");
        phone.tap("btn_submit");
        assertEquals("Please describe your request.", phone.toast());
        assertEquals(before, requests());
    }
}
