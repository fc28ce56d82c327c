/*
 * Shows a fixed plan-view screen and reports how long it took to load. onCreateView inflates the
 * layout, records a start time through Util, then calls init and onClick. init looks up the views,
 * applies the asset typefaces and pushes a screen-load timing event to the Tag Manager data layer;
 * onClick wires the detail and back buttons. The order matters: util and startTime must be set
 * before init, and rootView before onClick, which looks up the back image from it. Exceptions in
 * every step go to Util.registerCrash instead of propagating.
 */
package com.branovo.tatadocomo.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

public class ViewPlanFragment extends Fragment {

    LinearLayout mainLinear,dropdownLinear;
    View rootView;
    FontClass fontClass = new FontClass();
    Button detailButton;
    Typeface boldTypeface,regularTypeface;
    TextView planName1,planName2,planName3,planName4,screenNameText;

    private DataLayer dataLayer;
    Util util;
    /**
     * startTime comes from Util.tvc_startTimingHit in onCreateView; timeInterval is derived from
     * it by Util.tvc_calcInterval in init and sent as timingValue.
     */
    long startTime, timeInterval;

    private void init(View rootView) {
        try {
            TagManager tagManager = TagManager.getInstance(getContext());
            dataLayer = tagManager.getDataLayer();
            planName1 = (TextView) rootView.findViewById(R.id.plan_name1);
            planName2 = (TextView) rootView.findViewById(R.id.plan_name2);
            planName3 = (TextView) rootView.findViewById(R.id.plan_name3);
            planName4 = (TextView) rootView.findViewById(R.id.plan_name4);
            screenNameText = (TextView) rootView.findViewById(R.id.txt_screen_name);
            detailButton = (Button) rootView.findViewById(R.id.btn_detail1);
            mainLinear = (LinearLayout) rootView.findViewById(R.id.mainlinear);
            dropdownLinear= (LinearLayout) rootView.findViewById(R.id.linear_dropdown);
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // The regular face goes on mainLinear through FontClass before the bold calls below,
            // so the five labels end up bold whatever setFont does to them.
            fontClass.setFont(mainLinear, regularTypeface);
            planName1.setTypeface(boldTypeface);
            planName2.setTypeface(boldTypeface);
            planName3.setTypeface(boldTypeface);
            planName4.setTypeface(boldTypeface);
            screenNameText.setTypeface(boldTypeface);

            // Measured after the view lookups and typeface loading, so the interval covers
            // inflation and init work since tvc_startTimingHit was called in onCreateView.
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("View Plan <><> startTiming"+ startTime +"<><> timeInterval"+ timeInterval);

            //     For Setting Time Value
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time",
                    "timingVariable", "View Plan", "timingLabel", "NA", "timingValue", timeInterval));

        } catch (Exception e) {
            // A failure here, such as a view id that is missing from the layout and leaves a field
            // null, is only reported, and the rest of init is skipped; onCreateView still returns
            // the view.
            util.registerCrash(getActivity(),e.toString(),true);
        }
    }

    private void onClick() {
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MyBestOffersViewDetailsFragment myOffersViewDetailsFragment = new MyBestOffersViewDetailsFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, myOffersViewDetailsFragment);
                    // Adding the transaction to the back stack means back restores this fragment
                    // in content_frame.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    util.registerCrash(getActivity(),e.toString(),true);
                }
            }
        });
        ImageView backImg = (ImageView) rootView.findViewById(R.id.image_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The back arrow does the same thing as the system back key.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(),e.toString(),true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_view_plan, container, false);
            // util is created after inflation but before init, which uses it for timing and crash
            // reporting.
            util = new Util();
            startTime = util.tvc_startTimingHit();
            init(rootView);
            onClick();
        } catch (Exception e) {
            util.registerCrash(getActivity(),e.toString(),true);
        }
        // If inflation itself failed, rootView is still null here.
        return rootView;
    }
}
