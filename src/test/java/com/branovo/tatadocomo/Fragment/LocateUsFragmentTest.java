/*
 * Finds stores through the menu's Locate us screen in three ways: from a simulated GPS fix, from a
 * chosen circle and city, and from a PIN code. Each successful search sets the city label and a
 * results count, and tapping the count opens a list whose store names are read back. A fix far
 * from every store, a malformed PIN and a PIN with no stores each give their own toast instead.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.branovo.tatadocomo.Pojo.MarkerPojo;
import com.branovo.tatadocomo.R;

import device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Locate us from the menu: stores near the phone's position, by circle and city, by PIN code. */
@RunWith(RobolectricTestRunner.class)
public class LocateUsFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** The phone's GPS has a fix here. */
    private void positionAt(double latitude, double longitude) {
        // Builds a GPS fix stamped with the current time and hands it to the shadow
        // LocationManager as the latest location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
    }

    private String store(int row) {
        // The name from the results list adapter's item at this row; throws if the row is out of
        // range or the item is not a MarkerPojo.
        return ((MarkerPojo) ((ListView) phone.view("listview")).getAdapter().getItem(row)).getName();
    }

    @Test
    public void storesOfTheUsersCityAreListedNearestFirst() {
        phone.loginAs("9800000001");
        // This fix lies nearest the Mumbai stores, so the city resolves to Mumbai and the nearer
        // Dadar store is listed first.
        positionAt(19.02, 72.845);
        phone.menu("Locate us");
        assertEquals("Mumbai", text("txtCity"));
        assertEquals("2 Results (List View)", text("txt_results"));
        phone.tap("txt_results");
        assertEquals("Dadar Store", store(0));
        assertEquals("Andheri Store", store(1));
    }

    @Test
    public void aPositionFarFromEveryStoreFindsNoCity() {
        phone.loginAs("9800000001");
        // This fix is far from every store, so no city is found.
        positionAt(28.61, 77.21);
        phone.menu("Locate us");
        assertEquals("Sorry We are not able to find the city", phone.toast());
    }

    @Test
    public void userFindsStoresByCircleAndCity() {
        phone.loginAs("9800000001");
        phone.menu("Locate us");
        phone.tap("txtCity");
        phone.pick("spinner_circle", "Karnataka");
        phone.pick("spinner_city", "Bengaluru");
        phone.tap("button_map");
        assertEquals("Bengaluru", text("txtCity"));
        assertEquals("2 Results (List View)", text("txt_results"));
        phone.tap("txt_results");
        assertEquals("Koramangala Store", store(0));

        // a PIN search after it shows its own stores in the list
        phone.tap("txtCity");
        phone.tap("linear_pincode");
        phone.type("edt_enter_pincode", "400028");
        phone.tap("button_pincode");
        phone.tap("txt_results");
        ListView list = (ListView) phone.view("listview");
        // The first drawn row is read instead of the adapter, checking what the list shows after
        // the PIN search.
        assertEquals("Dadar Store", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void userFindsStoresByPincodeOnlyForAValidKnownOne() {
        phone.loginAs("9800000001");
        phone.menu("Locate us");
        phone.tap("txtCity");
        phone.tap("linear_pincode");
        // Five digits fail the six-digit check.
        phone.type("edt_enter_pincode", "40006");
        phone.tap("button_pincode");
        assertEquals("Please enter a valid 6 digit PIN code.", phone.toast());

        // A well-formed PIN with no stores gives a different toast.
        phone.type("edt_enter_pincode", "400001");
        phone.tap("button_pincode");
        assertEquals("We don’t have any stores at the PIN code entered by you. Kindly  enter another PIN code.", phone.toast());

        // A known PIN sets the city and lists its single store.
        phone.type("edt_enter_pincode", "400069");
        phone.tap("button_pincode");
        assertEquals("Mumbai", text("txtCity"));
        assertEquals("1 Results (List View)", text("txt_results"));
        phone.tap("txt_results");
        assertEquals("Andheri Store", store(0));
    }
}
