/*
 * Checks that a number's service requests screen lists the requests raised by a DND activation and
 * a VAS deactivation made earlier in the same test, newest first. requests() flattens the list
 * rows into "name number status" lines. The expected request numbers are read from the last two
 * entries of the server's serviceRequests array, because the server generates them when the
 * requests are raised.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.branovo.tatadocomo.R;

import device.Phone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Service requests of a number, opened from its dashboard: the ones its activations raised. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestFragmentTest {

    private final Phone phone = new Phone();

    /** Name, number and status of each request row, one line each. */
    private String requests() {
        ViewGroup list = (ViewGroup) phone.view("linSRList");
        StringBuilder rows = new StringBuilder();
        // Rows are read in view order, so comparing the joined text also checks their order.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_sr_name_val)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.txt_sr_no_val)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.txt_status_val)).getText()).append('\n');
        }
        return rows.toString();
    }

    /** The dashboard's My Services list, then Service Request. */
    private void openRequests() {
        phone.tap("linMyServices");
        phone.tap("linServiceRequest");
    }

    @Test
    public void requestsRaisedByActivationsAreListedNewestFirst() throws Exception {
        phone.loginAs("9800000001");
        openRequests();
        assertEquals("No service request has been raised on this number.", ((TextView) phone.view("txt_default")).getText().toString());
        // Back to the dashboard before the menu steps that raise the requests.
        phone.back();

        // The DND flow: activate, confirm in the OTP dialog, then dismiss the result.
        phone.menu("DND");
        phone.tap("btn_activate_dnd");
        phone.tap("btn_dialog_otp");
        phone.tap("button_pop_ok");
        phone.menu("My services");
        phone.tap("btn_manage_service_vas");
        phone.tap("btn_deactivate");
        phone.tap("button_pop_ok");

        JSONArray raised = backend.Server.data().array("serviceRequests");
        // The DND request was raised first, so it is second to last on the server, and the screen
        // must list it below the VAS request.
        String dnd = raised.getJSONObject(raised.length() - 2).getString("sr_NUMBER");
        String vas = raised.getJSONObject(raised.length() - 1).getString("sr_NUMBER");
        openRequests();
        assertEquals("VAS deactivation - Cricket Alerts " + vas + " Open\n"
                + "Do Not Disturb activation " + dnd + " Open\n", requests());
    }
}
