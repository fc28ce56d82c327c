package com.branovo.tatadocomo.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.branovo.tatadocomo.Activity.OtherClass.Util;

/**
 * The object the help and call-us pages reach as "Android". Page scripts call:
 * Android.callNumber(number) to open the dialer with a number, Android.showToast(message) to show
 * a short message, and Android.goBack() to leave the page's screen.
 * The methods run on the WebView's bridge thread, so screen work is posted to the UI thread.
 */
public class CallJavaScript {
    Activity activity;
    Util util = new Util();

    public CallJavaScript(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    @JavascriptInterface
    public void callNumber(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
            activity.startActivity(intent);
        } catch (Exception e) {
            util.registerCrash(activity, e.toString(), true);
        }
    }

    @JavascriptInterface
    public void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    util.registerCrash(activity, e.toString(), true);
                }
            }
        });
    }

    /**
     * Same as the back button: closes the fragment holding the page.
     */
    @JavascriptInterface
    public void goBack() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(activity, e.toString(), true);
                }
            }
        });
    }
}
