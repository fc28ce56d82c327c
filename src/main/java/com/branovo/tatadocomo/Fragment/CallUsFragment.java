/*
 * Shows the call-us screen: it inflates a layout, styles its texts, wires the back button, loads a
 * banner and, when a connection is available, embeds a JavaScript-enabled WebView that loads a URL
 * taken from string resources. onCreateView drives everything in a fixed order. It creates the
 * Util before init and onClick so their catch blocks can report crashes, and it calls init before
 * the banner so the MDN read from the local database is already set. Screen opens and load time
 * are pushed to the Tag Manager data layer as events. Exceptions during setup are passed to
 * Util.registerCrash instead of propagating.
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
import com.branovo.tatadocomo.Adapter.CallJavaScript;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class CallUsFragment extends Fragment {

TextView txtPhotonCall,txtCallNumber,txtWalkyNumber,txtWalkyCode,txtScreenName,txtPhotonCall1,txtMobileWalky,txtPhotonNumber;
LinearLayout mainLinear,linearDropdown,webContainer;
Typeface regularTypeface,boldTypeface;
ConnectionDetector connectionDetector;
WebView webView;
/**
 * Filled by init from the local database and passed to the banner loader; null until init runs.
 */
String mdn;
DataLayer dataLayer;
Util util;
/**
 * startTiming is taken right after inflation, and timeInterval is derived from it once the WebView
 * is attached, giving the reported screen load time.
 */
long startTiming,timeInterval;
ImageView backImage;
FontClass fontHelper=new FontClass();
MyDBHelper dbHelper;
View rootView;
    public CallUsFragment() {
        //required default constructor
    }
    private void init(View view) {
        try{
            dbHelper = new MyDBHelper(getActivity());
            //For Tag Manager
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Records one openScreen event per view creation, keyed by the class's simple name.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : "+getClass().getSimpleName());

            txtPhotonCall=(TextView)view.findViewById(R.id.txt_photon_call);
            txtPhotonCall1=(TextView)view.findViewById(R.id.txt_photon_call1);
            txtMobileWalky=(TextView)view.findViewById(R.id.txt_mobile_walky);
            txtScreenName=(TextView)view.findViewById(R.id.txt_screen_name);
            txtPhotonNumber=(TextView)view.findViewById(R.id.txt_photon_number);
            txtWalkyCode=(TextView)view.findViewById(R.id.txt_walky_code);
            txtWalkyNumber=(TextView)view.findViewById(R.id.txt_walky_number);
            txtCallNumber=(TextView)view.findViewById(R.id.txt_call_number);
            webContainer=(LinearLayout)view.findViewById(R.id.linWebVIew);
            mainLinear=(LinearLayout)view.findViewById(R.id.mainlinear);
            backImage=(ImageView)view.findViewById(R.id.image_back);
            linearDropdown=(LinearLayout)view.findViewById(R.id.linear_dropdown);
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // The regular typeface goes on the whole container first; the bold calls below run
            // after it so they override it for the headings and numbers.
            fontHelper.setFont(mainLinear, regularTypeface);
            txtPhotonCall.setTypeface(boldTypeface);
            txtPhotonCall1.setTypeface(boldTypeface);
            txtScreenName.setTypeface(boldTypeface);
            txtMobileWalky.setTypeface(boldTypeface);
            txtCallNumber.setTypeface(boldTypeface);
            txtWalkyNumber.setTypeface(boldTypeface);
            txtWalkyCode.setTypeface(boldTypeface);
            txtPhotonNumber.setTypeface(boldTypeface);
            mdn = dbHelper.fun_select_MDN();

        }catch (Exception e){
            util.registerCrash(getActivity(), e.toString(),true);
        }
    }
    /**
     * Only the back arrow gets a listener; it hands off to the host activity's back handling, so
     * leaving this screen follows whatever back navigation the activity provides.
     */
    private void onClick() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                }catch (Exception e){
                    util.registerCrash(getActivity(), e.toString(),true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            rootView=inflater.inflate(R.layout.fragment_call_us, container, false);
            // Util must exist before init and onClick run, because their catch blocks call
            // util.registerCrash.
            util=new Util();
            startTiming= util.tvc_startTimingHit();
            init(rootView);
            onClick();
            new ChangeBanner().callBanner(getActivity(),mdn,(WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_call_us));
            connectionDetector=new ConnectionDetector(getActivity());
            // When offline, only a toast is shown: no WebView is created, the container stays
            // empty and no timing event is sent.
            if(connectionDetector.isConnectingToInternet()){
                webView=new WebView(getActivity());
                webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                String callUsUrl =getResources().getString(R.string.getCallUs);
                webView.getSettings().setJavaScriptEnabled(true);
                // Exposes a CallJavaScript instance to scripts in the loaded page under the global
                // name Android.
                webView.addJavascriptInterface(new CallJavaScript(getActivity()), "Android");
                webView.loadUrl(callUsUrl);
                webView.clearCache(true);
                webContainer.addView(webView);

                // Measured after the WebView is added but without waiting for the page to finish
                // loading, so the value covers setup time only.
                timeInterval=util.tvc_calcInterval(startTiming);
                System.out.println("Call us <><> startTiming"+startTiming +"<><> timeInterval"+timeInterval);
                //-------------- TVC User Timings ---------------
                dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Call us", "timingLabel", "NA", "timingValue", timeInterval));

            }else{
                Toast.makeText(getActivity(),"Please check your internet connection",Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            util.registerCrash(getActivity(), e.toString(),true);
        }
        return rootView;
    }

}
