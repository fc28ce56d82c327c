/*
 * Checks which plans the recharge screens list by matching quoted labels in the whole-screen text
 * that phone.screen() returns. The recharge type dropdown switches the plan list, and the
 * best-offers screen follows the number picked in its own dropdown. The last test clears every
 * plan's best-seller flag on the server before login, which sends the best-offers recharge button
 * to Top Ups.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import device.Phone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing recharge plans: by recharge type on the recharge screen, and the best offers per prepaid number. */
@RunWith(RobolectricTestRunner.class)
public class Recharge_Now_FragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void plansAreListedByTheChosenRechargeType() {
        phone.loginAs("9800000001");
        phone.tap("btn_recharge_now");
        // the first type is preselected: the number's best picks, shown as "Best Offers"
        assertEquals("Best Offers", text("txt_connection1"));
        assertTrue(phone.screen().contains("\"₹ 149\""));

        phone.tap("linear_dropdown_rechargeNow");
        phone.tap("Data Packs");
        assertEquals("Data Packs", text("txt_connection1"));
        String screen = phone.screen();
        assertTrue(screen.contains("\"2G Data\"") && screen.contains("\"3G Data\"") && screen.contains("\"₹ 19\""));
        // The Best Offers price must be gone once Data Packs is the chosen type.
        assertTrue(!screen.contains("\"₹ 149\""));
        phone.tap("3G Data");
        // The opening quote with no closing one matches the start of a longer plan description.
        assertTrue(phone.screen().contains("\"1.5 GB of 3G data"));
    }

    @Test
    public void bestOffersFollowThePrepaidNumberChosen() {
        phone.loginAs("9800000001");
        phone.tap("btn_my_best_offers");
        assertTrue(phone.screen().contains("\"₹ 98\""));

        phone.tap("linear_dropdown");
        phone.tap("9800000004");
        assertEquals("9800000004", text("txt_connection"));
        String screen = phone.screen();
        // The other number's offers replace the first number's, so the first number's price must
        // be absent.
        assertTrue(screen.contains("\"1 GB of data\"") && !screen.contains("\"₹ 98\""));
    }

    @Test
    public void rechargeNowFromAMobileWithNoBestOffersOpensTopUps() throws Exception {
        JSONArray plans = backend.Server.data().array("rechargePlans");
        // Every plan loses its flag before login, so no best offers exist when the screens load.
        for (int i = 0; i < plans.length(); i++) {
            plans.getJSONObject(i).put("bestSellerFlag", false);
        }
        phone.loginAs("9800000001");
        phone.tap("btn_my_best_offers");
        phone.tap("btn_recharge_now_from_best_offers");
        assertEquals("Top Ups", text("txt_connection1"));
    }
}
