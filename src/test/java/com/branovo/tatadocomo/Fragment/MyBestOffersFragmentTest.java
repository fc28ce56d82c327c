/*
 * Walks the best offers of postpaid number 9800000002 on a simulated phone: the offers list, a
 * plan's detail groups, and a plan change started from either the list or the details screen.
 * After each change, the test checks the text of the result popup against the newest service
 * request in the server's data and against today's date in the server's zone. The test then checks
 * that the server record holds the new plan id. A number barred for non-payment is sent to the
 * payment screen instead of seeing offers.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Pojo.BestFitPlan;
import com.branovo.tatadocomo.R;

import device.Phone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** My best offers of a postpaid number: the offers, their details, a plan change from either. */
@RunWith(RobolectricTestRunner.class)
public class MyBestOffersFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private Fragment shown() {
        // The fragment now in the home activity's content frame; the cast fails if another
        // activity is in front.
        return ((HomeScreenActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The postpaid user's dashboard, My Plan, My best offers. */
    private void openBestOffers() {
        phone.loginAs("9800000002");
        phone.tap("btnPopupOk");
        phone.tap("linMyPlan");
        phone.tap("btn_my_best_offers");
    }

    private String plan(int row) {
        // Name of the plan at that adapter row, whether or not the row is laid out on screen.
        return ((BestFitPlan) ((ListView) phone.view("listBestFitPlan")).getAdapter().getItem(row)).getPlanName();
    }

    /** The last service request the server raised. */
    private String lastRequest() throws Exception {
        JSONArray requests = backend.Server.data().array("serviceRequests");
        // Takes the last entry of the server's request list. With an empty list the index is -1
        // and getJSONObject throws, so call it only after a request has been raised.
        return requests.getJSONObject(requests.length() - 1).getString("sr_NUMBER");
    }

    /** Today, as the server's offers give the effective date (its time zone). */
    private static String today(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Fixed at +05:30 rather than the machine's zone, so the expected date still matches the
        // server's day when the two zones fall on different dates.
        format.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        return format.format(new Date());
    }

    @Test
    public void offersAreThoseOfTheNumbersTypeWithTheirDetails() {
        openBestOffers();
        assertEquals(1, ((ListView) phone.view("listBestFitPlan")).getAdapter().getCount());
        assertEquals("Postpaid 799", plan(0));

        phone.tap("btn_plan_details");
        assertTrue(shown() instanceof MyBestOffersViewDetailsFragment);
        assertEquals("Postpaid 799", text("txt_plan_name"));
        assertEquals(4, ((ExpandableListView) phone.view("expandableListView_plan_details")).getExpandableListAdapter().getGroupCount());
        phone.tap("Monthly rental");
        assertEquals("Rental", text("txt_desc"));
        assertEquals("\u20B9 799.00", text("txt_amount"));

        phone.back();
        phone.tap("linear_dropdown");
        // Picking 9800000005 in the dropdown reloads the list with that number's own offer.
        phone.tap("9800000005");
        assertEquals("Photon Postpaid 999", plan(0));
    }

    @Test
    public void planChangedFromTheListTakesEffectAndLeavesNoBetterPlan() throws Exception {
        openBestOffers();
        phone.tap("btn_plan_activate");
        // The confirm popup writes the date as d-M-yyyy, without zero padding.
        assertEquals("You have opted for Postpaid 799 (taxes applicable) and will be effective from " + today("d-M-yyyy") + ".",
                text("textview_content_popup"));
        phone.tap("button_pop_yes");
        // The result popup quotes the newest service request and the date as dd MMM yyyy. The
        // server's planId for the number now holds the offered plan's id.
        assertEquals("Your Bill plan change request has been received and your request no. is " + lastRequest()
                + "\nBill plan effective date : " + today("dd MMM yyyy"), text("textview_content_popup"));
        assertEquals("POS799", backend.Server.data().number("9800000002").getString("planId"));

        phone.tap("button_pop_ok");
        assertTrue(shown() instanceof HomeFragment);
        phone.tap("linMyPlan");
        assertEquals("Postpaid 799", text("txt_plan_name"));
        phone.tap("btn_my_best_offers");
        // Once the number is on the offered plan, the offers screen shows the empty-state text and
        // no list.
        assertEquals("There is no better plan for your number right now. Please check again later.", text("txt_default"));
        assertFalse(phone.screen().contains("listBestFitPlan"));
    }

    @Test
    public void planChangedFromTheOfferDetails() throws Exception {
        openBestOffers();
        phone.tap("btn_plan_details");
        phone.tap("btn_plan_activate");
        // From the details screen, the change goes through a summary text and a proceed button
        // instead of the yes popup, and its result writes the date as dd/MM/yyyy.
        assertEquals("You have opted for:\nPlan Name: Postpaid 799\nEffective from: " + today("d-M-yyyy") + "\n*Taxes applicable",
                text("txt_plan_details"));
        phone.tap("btn_proceed");
        assertEquals("Your Bill Plan change request has been received and your request no. is " + lastRequest()
                + "\nBill plan effective from : " + today("dd/MM/yyyy") + ".", text("textview_content_popup"));
        assertEquals("POS799", backend.Server.data().number("9800000002").getString("planId"));

        phone.tap("button_pop_ok");
        assertTrue(shown() instanceof HomeFragment);
        assertFalse(phone.screen().contains("txt_plan_details"));
    }

    @Test
    public void numberWithAnOverdueBillIsAskedToPayFirst() {
        openBestOffers();
        phone.tap("linear_dropdown");
        phone.tap("8040001234");
        // Picking the barred number brings up the payment popup at once; Pay Now opens the
        // postpaid payment screen.
        assertEquals("Outgoing services on 8040001234 are barred for non-payment. Pay \u20B9 1598.00 now to resume them.",
                text("textview_content_popup"));
        phone.tap("Pay Now");
        assertTrue(shown() instanceof Make_Payment_PostpaidFragment);
    }
}
