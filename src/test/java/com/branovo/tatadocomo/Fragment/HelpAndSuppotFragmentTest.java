/*
 * Opens the help and support items from the home screen's menu. It checks which fragment ends up
 * in the content frame and which URL each page's WebView was given. One test stops the backend
 * server only for the Write to us tap and restarts it in a finally block, so later tests still
 * find it running.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.R;

import device.Phone;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Help and support from the menu: the FAQ, the call-us and chat pages, and Rate us. (Robolectric
 * does not lay WebViews out, so the pages are read from the view tree, not from the screen.)
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndSuppotFragmentTest {

    private final Phone phone = new Phone();

    private Fragment shown() {
        // Throws ClassCastException if the current activity is not a HomeScreenActivity.
        return ((HomeScreenActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The page in the WebView under the view with this id. */
    private String page(String id) {
        View v = phone.view(id);
        // The id may name the WebView itself, a view holding a webView1 child, or a group whose
        // first child is the WebView; these are tried in that order.
        WebView web = v instanceof WebView ? (WebView) v : (WebView) v.findViewById(R.id.webView1);
        if (web == null) {
            web = (WebView) ((ViewGroup) v).getChildAt(0);
        }
        return web.getUrl();
    }

    @Test
    public void userReadsTheFaq() {
        phone.loginAs("9800000001");
        phone.menu("Help and support");
        phone.tap("FAQ");
        assertTrue(shown() instanceof HelpAndFAQFragment);

        phone.tap("Bills and payments");
        // Expanding the Bills and payments topic loads its page in the list's WebView.
        assertEquals("http://127.0.0.1:8095/selfcare/faq_bills.html", page("expandableListView_help_faqs"));
    }

    @Test
    public void callUsAndChatOpenTheirPages() {
        phone.loginAs("9800000001");
        phone.menu("Help and support");
        phone.tap("Call US");
        assertTrue(shown() instanceof CallUsFragment);
        assertEquals("http://127.0.0.1:8095/selfcare/getCallUs.html", page("linWebVIew"));

        // Back returns to help and support so the next item can be tapped.
        phone.back();
        phone.tap("Chat With US");
        assertTrue(shown() instanceof ChatWithUsFragment);
        assertEquals("http://127.0.0.1:8095/selfcare/chat.html", page("linWebVIew"));
    }

    @Test
    public void rateUsOpensFromTheMenuAndGoesBack() {
        phone.loginAs("9800000001");
        phone.menu("Rate us");
        assertTrue(shown() instanceof RateUsFragment);
        phone.tap("Back");
        // The Back entry on Rate us returns to the home fragment.
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void writeToUsWithTheServerDownShowsTheApidownMessage() throws Exception {
        phone.loginAs("9800000001");
        phone.menu("Help and support");
        // The running server sits in a private static field, read by reflection so it can be
        // stopped.
        Field running = backend.Server.class.getDeclaredField("running");
        running.setAccessible(true);
        backend.Server server = (backend.Server) running.get(null);
        server.stop();
        try {
            phone.tap("Write to us");
        } finally {
            // Restarted at the base URL derived from the working directory even if the tap throws.
            server.start(backend.Server.baseUrl(new File(System.getProperty("user.dir"))));
        }
        // With no server the tap shows the apidown toast and leaves help and support in place.
        assertEquals(phone.activity().getString(R.string.apidown), phone.toast());
        assertTrue(shown() instanceof HelpAndSuppotFragment);
    }
}
