/*
 * Drives the push path from a logged-in number through the status bar to the inbox. Each test
 * hands a payload to phone.push and then reads posted notifications through Robolectric's shadow
 * of the system NotificationManager. The first test opens the posted notification and expects
 * HomeScreenActivity to show NotificationFragment listing the stored alert. The second sends two
 * payloads that must both be dropped: one missing its params key, and one flagged as
 * deleted_messages.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Fragment.NotificationFragment;
import com.branovo.tatadocomo.R;

import device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Push messages: the receiver hands them to GCMIntentService1, which stores and shows them. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentService1Test {

    private final Phone phone = new Phone();

    /**
     * Each alert key is present, with params last, so the second test can cut out exactly
     * ,"params":"" with a plain replace and still leave valid JSON.
     */
    private static final String ALERT = "{\"message\":\"Your bill of Rs. 499 is due\",\"actionName\":\"RECHARGE\",\"MDN\":\"9800000001\","
            + "\"image\":\"\",\"button\":\"Pay Now\",\"header\":\"Bill due\",\"type\":\"T\",\"ext_url\":\"\",\"params\":\"\"}";

    /**
     * Looked up from whichever activity is current, so the helper works both before and after the
     * notification is opened.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) phone.activity().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushShowsANotificationThatOpensTheInbox() throws Exception {
        phone.loginAs("9800000001");
        phone.push("{\"message\":{\"data\":" + ALERT + "}}");
        assertEquals(1, notifications().size());
        // The notification body carries the alert's message value.
        assertEquals("Your bill of Rs. 499 is due", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        phone.openNotification();
        // Opening the notification lands inside the home screen's content_frame rather than in a
        // separate activity.
        assertTrue(((HomeScreenActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotificationFragment);
        ListView list = (ListView) phone.view("listview");
        assertEquals(1, list.getAdapter().getCount());
        // The row shows the header value, not the message text, which tells the two fields apart.
        assertEquals("Bill due", ((TextView) list.getChildAt(0).findViewById(R.id.txt_notification_header)).getText().toString());
    }

    @Test
    public void anIncompletePushOrADeletedMessagesNoticeIsNeitherStoredNorShown() {
        phone.loginAs("9800000001");
        // Removing the leading comma together with the key keeps the JSON parseable, so only the
        // missing key makes this push incomplete.
        phone.push("{\"message\":{\"data\":" + ALERT.replace(",\"params\":\"\"", "") + "}}");
        // This payload carries the full alert, so only message_type being deleted_messages can
        // cause it to be dropped.
        phone.push("{\"message_type\":\"deleted_messages\",\"message\":{\"data\":" + ALERT + "}}");
        assertEquals(0, notifications().size());

        phone.menu("Notifications");
        // The test treats a GONE list view as an inbox with no stored alerts.
        assertEquals(View.GONE, phone.activity().findViewById(R.id.listview).getVisibility());
    }
}
