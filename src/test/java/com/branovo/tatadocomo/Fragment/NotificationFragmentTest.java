/*
 * Drives the notifications inbox opened from the menu on a simulated phone. When no alerts are
 * stored, the inbox shows the server's messages for the subscriber's numbers. Alerts are stored by
 * pushing JSON built by push(). Rows are ticked through their checkbox, which drives the delete
 * bar's count label. The bar then deletes the ticked rows. The age test shifts the JVM default
 * time zone between the push and the read to fake two hours passing, and restores it afterwards.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.R;

import device.Phone;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notifications inbox from the menu: the server's message when empty, stored alerts, their action, deletion. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    private final Phone phone = new Phone();

    /** A push as the operator sends it: "message" holds {"data": the alert}. */
    static String push(String header, String action) {
        // header and action are pasted into the JSON unescaped, so they must contain no quote or
        // backslash. Every alert is for 9800000001 and has a View button.
        return "{\"message\":{\"data\":{\"message\":\"" + header + " for you\",\"actionName\":\"" + action + "\",\"MDN\":\"9800000001\","
                + "\"image\":\"\",\"button\":\"View\",\"header\":\"" + header + "\",\"type\":\"T\",\"ext_url\":\"\",\"params\":\"\"}}}";
    }

    private Fragment shown() {
        return ((HomeScreenActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Ticks or unticks the selection box of the list's row. */
    private void tick(ListView list, int row) {
        // getChildAt counts only the rows laid out on screen, so the row index works only while
        // every row fits the screen.
        list.getChildAt(row).findViewById(R.id.chkAgree).performClick();
        phone.idle();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyInboxShowsTheMessagesOfTheSubscribersNumbersNewestFirst() {
        phone.loginAs("9800000001");
        phone.menu("Notifications");
        assertTrue(shown() instanceof NotificationFragment);
        // An empty inbox hides the list and shows the server's messages in a text view instead.
        assertEquals(View.GONE, phone.activity().findViewById(R.id.listview).getVisibility());
        String message = ((TextView) phone.view("txt_notification_default")).getText().toString();
        // 9800000001's own messages and those of its linked 9800000004; not another subscriber's
        assertTrue(message, message.matches("(?s).*Data pack offer.*Low data balance.*Recharge done.*"));
        assertFalse(message, message.contains("Bill generated"));
    }

    @Test
    public void storedAlertIsListedAndItsButtonOpensItsScreen() {
        phone.loginAs("9800000001");
        phone.push(push("Service request", "SR"));
        phone.menu("Notifications");
        ListView list = (ListView) phone.view("listview");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Service request", text(list.getChildAt(0), R.id.txt_notification_header));
        assertEquals("Service request for you", text(list.getChildAt(0), R.id.txt_notification_desc));

        // The View button comes from the push's button field, and actionName SR opens the service
        // request screen.
        phone.tap("View");
        assertTrue(shown() instanceof ServiceRequestFragment);
    }

    @Test
    public void onlyTheAlertsStillSelectedAreDeleted() {
        phone.loginAs("9800000001");
        phone.push(push("First", "SR"));
        phone.push(push("Second", "VAS"));
        phone.menu("Notifications");
        ListView list = (ListView) phone.view("listview");
        // newest first: row 0 is "Second"
        tick(list, 0);
        tick(list, 1);
        assertEquals("Delete 2 Notifications", ((TextView) phone.view("txtDeleteNotification")).getText().toString());
        // Ticking row 0 again unticks it. Only row 1 ("First") stays selected, so the count falls
        // from 2 to 1 and the label turns singular.
        tick(list, 0);
        assertEquals("Delete 1 Notification", ((TextView) phone.view("txtDeleteNotification")).getText().toString());

        phone.tap("linBottom");
        assertEquals(1, list.getAdapter().getCount());
        // Deleting removes "First", keeps "Second" and hides the delete bar.
        assertEquals("Second", text(list.getChildAt(0), R.id.txt_notification_header));
        assertEquals(View.GONE, phone.activity().findViewById(R.id.linBottom).getVisibility());
    }

    /** A zone whose clock now shows this hour. */
    private static TimeZone zoneAt(int hour) {
        // The offset is the wanted hour minus the current UTC hour: UTC 10:xx and hour 13 give
        // GMT+03:00. %+03d writes the sign and two digits.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    @Test
    public void anAfternoonAlertReadTwoHoursLaterIsTwoHoursOld() {
        TimeZone zone = TimeZone.getDefault();
        // Swapping the default zone moves the local clock from 13:xx to 15:xx with the same
        // minutes, so the alert reads as two hours old; finally restores the zone for the other
        // tests.
        try {
            TimeZone.setDefault(zoneAt(13));
            phone.loginAs("9800000001");
            phone.push(push("Afternoon offer", "SR"));
            TimeZone.setDefault(zoneAt(15));
            phone.menu("Notifications");
            assertEquals("2 hours", text(((ListView) phone.view("listview")).getChildAt(0), R.id.txt_date));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
