/*
 * Checks the pack details list of a prepaid number, then of another number picked from the header
 * dropdown. Before login, the test writes one active pack into the server's record for the first
 * number. rows() reads each list row as header, amount and validity, so the expected text covers
 * the main balance, the data balance and any packs in view order.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.branovo.tatadocomo.R;

import device.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pack details of a prepaid number: its balances and packs, and of the number picked instead. */
@RunWith(RobolectricTestRunner.class)
public class ViewPackDetailsFragmentTest {

    private final Phone phone = new Phone();

    /** Each row as "header amount validity", one a line. */
    private String rows() {
        ViewGroup list = (ViewGroup) phone.view("lin_view_pack_details");
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_header)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.txt_main_balance_value)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.txt_main_balance_validity)).getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void balancesAndPacksOfTheChosenNumber() throws Exception {
        // The pack's balance and units are joined in the amount column, giving "1 GB".
        backend.Server.data().number("9800000001").put("activePacks", new JSONArray().put(new JSONObject().put("packID", "NIGHT1")
                .put("packName", "Night data 1 GB").put("balance", "1").put("units", "GB").put("validity", "20 Dec 2026")));
        phone.loginAs("9800000001");
        phone.tap("linMyPack");
        phone.tap("linViewPackDetails");
        assertEquals("Main balance \u20B9 125.50 31 Jan 2027\n"
                + "Data balance 1.5 GB 15 Jan 2027\n"
                + "Night data 1 GB 1 GB 20 Dec 2026\n", rows());

        phone.tap("linear_dropdown");
        phone.tap("9800000004");
        // The other number's main balance has no validity, shown as NA, and no pack rows follow
        // its data balance.
        assertEquals("Main balance \u20B9 20.00 NA\n"
                + "Data balance 3.0 GB 28 Jan 2027\n", rows());
        // the list opened again keeps the number picked in the header
        phone.tap("linear_dropdown");
        // Trimmed before comparing, so spaces around the header text do not matter.
        assertEquals("9800000004", ((TextView) phone.view("txt_connection")).getText().toString().trim());
    }
}
