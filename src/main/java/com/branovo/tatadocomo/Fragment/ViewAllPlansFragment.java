/*
 * Shows a web page whose address comes from the fragment arguments under "url", inside an
 * in-screen WebView. onCreateView inflates the layout, starts a timing hit, binds the annotated
 * view fields with ButterKnife, then calls init. init clears the cache, enables JavaScript and DOM
 * storage, loads the page, keeps link clicks inside the WebView, wires the back arrow and pushes a
 * screen-load timing event. onDestroyView releases the bindings.
 */
package com.branovo.tatadocomo.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.R;

public class ViewAllPlansFragment extends Fragment {
    /**
     * These four fields are filled by ButterKnife.bind in onCreateView and cleared by unbind in
     * onDestroyView.
     */
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    private Typeface typeface_heading;
    //Analytics

    Util util;
    long startTime;
    long timeInterval;
    DataLayer dataLayer;
    View rootView;
    /**
     * Kept so onDestroyView can release the bound view fields; null once released.
     */
    private Unbinder unbinder;

    private void init(View view) {
        try{
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            typeface_heading = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            txtScreenName.setTypeface(typeface_heading);
            Bundle bundle = getArguments();
            // Passing true also clears the cache files on disk, so the page is fetched again.
            webview.clearCache(true);
            WebSettings settings = webview.getSettings();
            // JavaScript and DOM storage are enabled so pages that use scripts and web storage can
            // work.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            System.out.println("<><> URL"+" "+bundle.getString("url"));
            webview.loadUrl(bundle.getString("url"));
            // Loading the link in this WebView and returning true keeps navigation inside
            // the screen.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });



            imageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            // Timed after the load request is issued, not after the page finishes loading.
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("View All Plans <><> startTiming" + startTime+"<><> timeInterval"+timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "View All Plans", "timingLabel", "NA","timingValue",timeInterval));
        }catch (Exception e){
            // A missing argument bundle or url lands here and is reported instead of crashing.
            util.registerCrash(getActivity(),e.toString(),true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    try{
        rootView = inflater.inflate(R.layout.fragment_view_all_plans, container, false);
        util = new Util();
        startTime = util.tvc_startTimingHit();
        // Binding must come before init, because init reads webview, txtScreenName and imageBack.
        unbinder = ButterKnife.bind(this,rootView);
        init(rootView);
    } catch (Exception e){
        util.registerCrash(getActivity(),e.toString(),true);
    }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if its bindings were already cleared, so the null check and reset keep a
        // second call from reaching it.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        rootView = null;
    }

}
