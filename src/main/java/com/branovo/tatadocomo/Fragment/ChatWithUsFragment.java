/*
 * Shows a chat page in a WebView that is built at runtime, but only when ConnectionDetector
 * reports a connection; otherwise a toast is shown and the container stays empty. onCreateView
 * runs everything in order. It creates util and records a start time, then runs init, which pushes
 * the openScreen event, looks up views, applies fonts and reads mdn. It then wires the back
 * button, loads this screen's banner with that mdn, and pushes the elapsed time as a
 * tvc_user_timing event. onDestroyView detaches and destroys the WebView it created.
 */
package com.branovo.tatadocomo.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

public class ChatWithUsFragment extends Fragment {

    View rootView;
    ConnectionDetector connectionDetector;
    WebView webView;
    /**
     * webLinear is the container that receives the runtime WebView; mainLinear is the root given
     * the regular font.
     */
    LinearLayout mainLinear, webLinear, dropdownLinear;
    FontClass fontClass = new FontClass();
    Typeface boldFont, regularFont;
    TextView txtScreenName;
    MyDBHelper dbHelper;
    String mdn;
    DataLayer dataLayer;
    Util util;
    /**
     * startTime comes from util.tvc_startTimingHit before init runs; timeInterval is derived from
     * it once the WebView has been added.
     */
    long startTime, timeInterval;

    /**
     * Must run after util is assigned, because its catch reports through util. It must also run
     * before the banner call, which reads the mdn set here.
     */
    private void init(View rootView) {
        try {
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : "+ getClass().getSimpleName());
            txtScreenName = (TextView) rootView.findViewById(R.id.txt_screen_name);
            webLinear = (LinearLayout) rootView.findViewById(R.id.linWebVIew);
            mainLinear = (LinearLayout) rootView.findViewById(R.id.mainlinear);
            dropdownLinear = (LinearLayout) rootView.findViewById(R.id.linear_dropdown);
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            fontClass.setFont(mainLinear, regularFont);

            // Set after fontClass.setFont, so the title ends with boldFont whatever setFont does
            // to mainLinear's children.
            txtScreenName.setTypeface(boldFont);
            dbHelper = new MyDBHelper(getActivity());
            mdn = dbHelper.fun_select_MDN();
        } catch (Exception e ) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    /**
     * The back image hands control to the activity's back handling rather than popping this
     * fragment itself.
     */
    private void onClick() {
        ImageView back = (ImageView) rootView.findViewById(R.id.image_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_chat_with_us, container, false);
            // Created first because every catch in this class calls util.registerCrash.
            util = new Util();
            startTime = util.tvc_startTimingHit();
            init(rootView);
            onClick();
            ChangeBanner callBanner = new ChangeBanner();
            // mdn is null here if init failed before reading it from MyDBHelper.
            callBanner.callBanner(getActivity(), mdn, (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_chat_with_us));

            connectionDetector = new ConnectionDetector(getActivity());
            if (connectionDetector.isConnectingToInternet() == true) {
                // Built in code rather than taken from the layout, so onDestroyView can remove and
                // destroy it; it is sized MATCH_PARENT both ways to fill webLinear.
                webView = new WebView(getActivity());
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(getResources().getString(R.string.chatWithUs));
                // true also clears cached files on disk, not only the in-memory cache.
                webView.clearCache(true);

                webLinear.addView(webView);

                // This measures time up to adding the view and starting the load, not page
                // completion, since loadUrl returns before the page loads.
                timeInterval = util.tvc_calcInterval(startTime);
                System.out.println("Chat With Us <><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
                dataLayer.pushEvent("tvc_user_timing",
                        DataLayer.mapOf("timingCategory", "screen load time", "timingVariable","Chat With Us",
                        "timingLabel", "NA", "timingValue", timeInterval));
            } else {
                // There is no retry; webView stays null, so onDestroyView skips it.
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // webView is null when offline, or when an exception occurred before it was assigned.
        if (webView != null) {
            // The WebView is removed from its parent before destroy, so no view hierarchy still
            // holds a destroyed WebView.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // Cleared so a later onDestroyView with no new WebView skips this block.
            webView = null;
        }
        super.onDestroyView();
    }

}
