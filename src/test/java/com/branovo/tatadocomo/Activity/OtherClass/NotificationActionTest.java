/*
 * Exercises the routing of in-app actions. Each test plants an offer popup on the backend record
 * for a number, reopens Home, taps the popup's button, and then checks which fragment
 * HomeScreenActivity put in content_frame. The action is a JSON object serialised to a string and
 * stored under the popup's actionUrl, wrapped under data in the same shape a push alert uses.
 * Analytics are checked by noting the size of the Tag Manager data layer before the tap and
 * reading only the pushes added after it.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Fragment.AddNewNumberFragment;
import com.branovo.tatadocomo.Fragment.CallHistoryFragment;
import com.branovo.tatadocomo.Fragment.HomeFragment;
import com.branovo.tatadocomo.Fragment.Make_Payment_PrepaidFragment;
import com.branovo.tatadocomo.Fragment.ServiceRequestFragment;
import com.branovo.tatadocomo.Fragment.ViewPackDetailsFragment;
import com.branovo.tatadocomo.R;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import device.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** In-app (INT) actions, here from the dashboard's offer popup, routed by NotificationAction. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {

    private final Phone phone = new Phone();

    /** The number's next dashboard shows an offer whose button runs this in-app action; then home is reopened. */
    private void offer(String mdn, String actionName) throws Exception {
        // Most actions take no extra parameters, so params is sent empty.
        offer(mdn, actionName, "");
    }

    private void offer(String mdn, String actionName, String params) throws Exception {
        // The keys mirror a push alert: actionName chooses the screen, and params carries
        // caret-separated extras when an action needs them.
        JSONObject action = new JSONObject().put("message", "Track your requests").put("actionName", actionName).put("image", "")
                .put("button", "Check now").put("header", "Requests").put("type", "T").put("ext_url", "").put("params", params);
        // actionUrl holds a JSON string rather than a nested object, and the action INT marks the
        // popup as an in-app route instead of an external link.
        backend.Server.data().number(mdn).put("popup", new JSONObject().put("title", "Requests").put("text", "Track your requests")
                .put("image", "").put("button", "Check now").put("action", "INT").put("actionUrl", new JSONObject().put("data", action).toString()));
        // This must follow the backend change, so that the dashboard shown next is built from the
        // new popup.
        phone.menu("Home");
    }

    private Fragment shown() {
        return ((HomeScreenActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private List<Map<String, Object>> pushes() {
        return TagManager.getInstance(phone.activity()).getDataLayer().getPushes();
    }

    @Test
    public void intActionOfTheDashboardOfferOpensItsScreen() throws Exception {
        phone.loginAs("9800000001");
        offer("9800000001", "SR");
        // Only pushes at or after this index come from the tap, which keeps events from login and
        // dashboard loading out of the check.
        int before = pushes().size();
        phone.tap("Check now");
        assertTrue(shown() instanceof ServiceRequestFragment);
        // the tap's analytics event reached the data layer, for the number's type
        Map<String, Object> click = pushes().get(before);
        assertEquals("promotionalchecknow_click_newevents_screen_10", click.get(DataLayer.EVENT_KEY));
        assertEquals("MOBILE", click.get("typeofconnection"));
    }

    @Test
    public void actionNamesMatchTrimmedInAnyCaseAndAnUnknownOneStaysOnTheScreen() throws Exception {
        phone.loginAs("9800000001");
        offer("9800000001", "No Such Action");
        int before = pushes().size();
        phone.tap("Check now");
        assertTrue(shown() instanceof HomeFragment);
        for (Map<String, Object> push : pushes().subList(before, pushes().size())) {
            // An unknown action must leave HomeFragment in place without logging an
            // exceptionOccured event; each push is passed as the assertion message so a failure
            // shows which event broke it.
            assertTrue(push.toString(), !"exceptionOccured".equals(push.get(DataLayer.EVENT_KEY)));
        }

        // Surrounding spaces and lower case still have to resolve to the same SR screen.
        offer("9800000001", "  sr ");
        phone.tap("Check now");
        assertTrue(shown() instanceof ServiceRequestFragment);
    }

    @Test
    public void packDetailsAndCallHistoryOpenForAnAccountWithNoPrepaidNumber() throws Exception {
        phone.loginAs("9800000002");
        // Logging in as this number raises a popup first, which has to be dismissed before the
        // offer flow can run.
        phone.tap("btnPopupOk");
        offer("9800000002", "VIEWPACK");
        phone.tap("Check now");
        assertTrue(shown() instanceof ViewPackDetailsFragment);

        offer("9800000002", "CALLHISTORY");
        phone.tap("Check now");
        assertTrue(shown() instanceof CallHistoryFragment);
        // its empty number list still offers to add a number
        phone.tap("linear_dropdown");
        phone.tap("dismiss");
        assertTrue(shown() instanceof AddNewNumberFragment);
    }

    @Test
    public void aRechargeOfferWithNoPayByPhoneFlagOpensThePayment() throws Exception {
        phone.loginAs("9800000001");
        // message, validity, amount, description, sub-category, and an empty pay-by-phone flag
        offer("9800000001", "RECHARGE1", "Recharge now^28 days^199^Unlimited calls^Top Ups^");
        phone.tap("Check now");
        // Because the final field after the last caret is empty, the tap goes straight to the
        // prepaid payment screen.
        assertTrue(shown() instanceof Make_Payment_PrepaidFragment);
    }
}
