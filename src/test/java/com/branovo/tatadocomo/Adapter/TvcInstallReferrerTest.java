/*
 * Sends the store's install-referrer broadcast to the application and checks that its UTM fields
 * land in the installref preferences with ir_sent set. It then starts the app and checks that the
 * first new push on the Tag Manager data layer carries the source, and that ir_sent has been
 * cleared. The flag thus hands the stored referrer from the broadcast over to the next start.
 */
package com.branovo.tatadocomo.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The store's install referrer broadcast: kept by TvcInstallReferrer, sent to analytics at the next start. */
@RunWith(RobolectricTestRunner.class)
public class TvcInstallReferrerTest {

    @Test
    public void installReferrerIsStoredAndSentAtTheNextStart() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=newsletter&utm_medium=email&utm_campaign=winter"));
        // Broadcast delivery is queued on the main looper; idling it runs the receiver before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("installref", 0);
        assertEquals("newsletter", stored.getString("utm_source", null));
        assertEquals("winter", stored.getString("utm_campaign", null));
        assertTrue(stored.getBoolean("ir_sent", false));

        DataLayer dataLayer = TagManager.getInstance(RuntimeEnvironment.getApplication()).getDataLayer();
        // Pushes already on the data layer are skipped, so index before is the first push made by
        // this start.
        int before = dataLayer.getPushes().size();
        new Phone().start();
        Map<String, Object> first = dataLayer.getPushes().get(before);
        assertEquals("newsletter", first.get("utm_source"));
        assertEquals("true", dataLayer.get("tvc_ir_present"));
        // The default of true would make this fail if the key were missing, so passing proves
        // ir_sent was written as false.
        assertFalse(stored.getBoolean("ir_sent", true));
    }
}
