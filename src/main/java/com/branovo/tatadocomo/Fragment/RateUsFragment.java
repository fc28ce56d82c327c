/*
 * Shows a static screen styled with two fonts from bundled assets, with a back image that returns
 * through the activity's back handling. onCreateView stores rootView before calling onClick, which
 * looks up the back image in that field.
 */
package com.branovo.tatadocomo.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

public class RateUsFragment extends Fragment {
    View rootView;
    LinearLayout mainLayout;
    TextView titleText;
    FontClass fontClass = new FontClass();
    Typeface regularTypeface, boldTypeface;


    /*
     *:::::::initialize id's::::::::::::
     */

    private void init(View rootView) {

        titleText = (TextView) rootView.findViewById(R.id.txt_screen_name);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlinear);
        // Both typefaces are loaded from the asset files again each time the view is created.
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        // The regular font goes on everything under mainLayout first and the title is set bold
        // afterwards, so the title ends up bold even if it sits inside mainLayout.
        fontClass.setFont(mainLayout, regularTypeface);

        titleText.setTypeface(boldTypeface);
    }

    /*
     *:::::::Implement Onclick Listener::::::::::::
     */

    private void onClick() {

        ImageView imageBack = (ImageView) rootView.findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through the activity's back handling rather than removing this fragment
                // directly.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_rate_us, container, false);
        /*initialize id's*/
        init(rootView);
        /*Implement Onclick Listener*/
        onClick();
        return rootView;
    }

}
