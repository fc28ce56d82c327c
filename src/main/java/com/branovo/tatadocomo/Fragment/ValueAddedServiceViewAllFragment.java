/*
 * Shows a list of the user's registered numbers in a dropdown popup and lets them pick one as the
 * connection shown in the header. onCreateView creates the Util helper and records a start time,
 * then calls three steps in order. init finds the views, sets fonts and pushes a screen-load
 * timing event. DataAdpater loads the numbers from the local database. onClick wires the dropdown
 * toggle and the back arrow. The popupWindow field is shared by the dropdown listener, the popup's
 * dismiss button and each list row; each of these may replace it or set it back to null.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Pojo.DataModel;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

import java.util.List;

public class ValueAddedServiceViewAllFragment extends Fragment {
    View rootView;
    TextView txtConnection;
    TextView txtConnection1;
    TextView txtScreenName;
    /**
     * Null or not showing means no popup is open; every close path in this class dismisses it and
     * then sets it to null.
     */
    PopupWindow popupWindow;
    LinearLayout mainLinear;

    //****popup window Start

    List<DataModel> dataModels;

    String mobileArray[];

    /**
     * The inflated popup_window layout; it is replaced each time the popup is rebuilt.
     */
    View popupView;

    //***popup window End



    Typeface boldTypeface;
    Typeface regularTypeface;
    //dropdown
    LinearLayout dropdownLinear;

    ImageView imgDropdown;

    FontClass fontClass = new FontClass();

    //Analytics

    Util util;
    /**
     * Set in onCreateView before init runs, so init can measure how long the screen took to set
     * up.
     */
    long startTime;
    long timeInterval;
    DataLayer dataLayer;
    private void init(View v){
        try {
            // Fetched first because the timing event at the end of this method is pushed into this
            // data layer.
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            txtConnection = (TextView) v.findViewById(R.id.txt_connection);
            txtConnection1 = (TextView) v.findViewById(R.id.txt_connection1);
            txtScreenName = (TextView) v.findViewById(R.id.txt_screen_name);
            mainLinear = (LinearLayout) v.findViewById(R.id.mainlinear);
            // Both fonts are loaded from app assets; the bold one is applied to the connection
            // number and the screen title.
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            imgDropdown = (ImageView) v.findViewById(R.id.img_dropdown);
            dropdownLinear = (LinearLayout) v.findViewById(R.id.linear_dropdown);

            txtConnection.setTypeface(boldTypeface);
            txtScreenName.setTypeface(boldTypeface);

            // Measured after the views and fonts are ready, so the pushed value covers inflation
            // plus this setup.
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("<><> startTiming" + startTime+"<><> timeInterval"+timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Value Added Service View All", "timingLabel", "NA","timingValue",timeInterval));
        } catch (Exception e) {
            // Any failure above is reported through Util instead of crashing, and the remaining
            // setup steps are skipped.
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    private void DataAdpater() {
        // Holds the list loaded with the "A" argument; the popup adapter is given this same list
        // reference each time it opens.
        dataModels = new MyDBHelper(getActivity()).getAllRegisteredNumberDetails("A");
    }

    private void onClick() {
        dropdownLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    System.out.println("pppppppppppppp" + popupWindow);
                    System.out.println("ttt2222" + txtConnection.getText().toString());
                    // If popupWindow is non-null and still showing, a second tap
                    // closes it. Otherwise the next tap builds a fresh popup.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        LayoutInflater layoutInflater
                                = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        // A background drawable together with outside-touchable and focusable lets
                        // a tap outside the popup or the back key close it.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);

                        Button dismiss = (Button) popupView.findViewById(R.id.dismiss);
                        ListView listView = (ListView) popupView.findViewById(R.id.listview);
                        // With more than three numbers the list gets the fixed _250sdp height and
                        // scrolls; for example, five numbers give a fixed-height scrolling list,
                        // while three keep the layout's own height.
                        if (dataModels.size() > 3) {
                            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._250sdp)));
                        }

                        mobileArray = getResources().getStringArray(R.array.mobile);
                        // Setting the adapter object to the ListView.
                        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), dataModels);
                        listView.setAdapter(spinnerAdapter);

                        dismiss.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    // Closes the popup first, then swaps content_frame to
                                    // Profile_ManageFragment; addToBackStack means Back returns to
                                    // this screen.
                                    popupWindow.dismiss();
                                    popupWindow = null;

                                    Fragment fragment = new Profile_ManageFragment();
                                    FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                                    trans.replace(R.id.content_frame, fragment);
                                    trans.addToBackStack(null);
                                    trans.commit();
                                } catch (Exception e) {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });


                        // Anchored directly below the dropdown row with no x or y offset.
                        popupWindow.showAsDropDown(dropdownLinear, 0, 0);
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        ImageView back = (ImageView) rootView.findViewById(R.id.image_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hands Back to the activity, which pops the fragment back stack when it has
                    // entries.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_value_added_service_view_all,container,false);

            //Analytics
            util = new Util();
            // util must exist before init runs, because init and every catch block call it, and
            // the start time must be taken before init measures from it.
            startTime = util.tvc_startTimingHit();

            // init must run before onClick, since onClick uses dropdownLinear, which init finds;
            // the numbers are loaded before any tap can open the popup.
            init(rootView);
            DataAdpater();
            onClick();
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

    //****popup window adapter Start
    private class SpinnerAdapter extends BaseAdapter {

        Activity activity;
        List<DataModel> items;

        public SpinnerAdapter(Activity activity, List<DataModel> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View vi;
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new dropdown row is inflated on every call; convertView is not reused.
            vi = inflater.inflate(R.layout.dropdown, parent, false);
            TextView number = (TextView) vi.findViewById(R.id.text);
            TextView connection = (TextView) vi.findViewById(R.id.text1);

            number.setText(items.get(position).getMdn());
            // The type string is shown in sentence case under the number.
            connection.setText(ConvertText.convertTextToCapSentences(items.get(position).getMdn_type()));

            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Copies the chosen number and type into the header, then closes the popup
                        // through the outer field.
                        txtConnection.setText(items.get(position).getMdn());
                        txtConnection1.setText(ConvertText.convertTextToCapSentences(items.get(position).getMdn_type()));
                        popupWindow.dismiss();
                        popupWindow = null;
                        System.out.println("ttt333333" + txtConnection.getText().toString());
                    } catch (Exception e){
                        util.registerCrash(getActivity(),e.toString(),true);
                    }
                }
            });

            return vi;
        }

    }
    //****popup window adapter End
}
