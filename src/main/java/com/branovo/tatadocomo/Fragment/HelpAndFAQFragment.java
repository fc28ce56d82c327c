/*
 * Shows help topics as an expandable list in which each topic expands to a WebView that loads that
 * topic's URL. Names and URLs arrive as two parallel string lists in the fragment arguments;
 * createData pairs them by index into Group entries in groups. init also gathers the hashed MDN,
 * the Base64 email, the card type and the connection type. onStart attaches the adapter and pushes
 * the screen-load timing once. Expanding a group pushes a faq_type event that puts the hashed
 * number in the mobile, photon or walky field, according to the connection type.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.Group;
import com.branovo.tatadocomo.R;

import java.util.ArrayList;

public class HelpAndFAQFragment extends Fragment {

    View rootView;
    MyDBHelper dbHelper;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ExpandableListView expandableListView;
    ArrayList<String> menuNames;
    TextView headingView;
    ArrayList<String> menuUrls;
    ConnectionDetector connectionDetector;
    FontClass fontClass = new FontClass();
    Typeface boldFont, regularFont;
    TextView txtScreenName;
    /**
     * Computed once in init and read in onGroupExpanded; typeOfConnection decides which event
     * field receives hashedMdn.
     */
    String typeOfConnection, hashedMdn, encodedEmail, cardType;
    DataLayer dataLayer;
    /**
     * startTime is reset to 0 after the first timing push, so later onStart calls skip the timing.
     */
    long startTime, timeInterval;
    /**
     * Keyed by list index from 0 to menuNames.size() - 1, and shared by reference with the
     * adapter.
     */
    SparseArray<Group> groups = new SparseArray<Group>();
    Util util;
    private String screenName;

    private void init(View rootView) {
        try {
            screenName = getClass().getSimpleName();
            dbHelper = new MyDBHelper(getActivity());
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            System.out.println("Screen Name : "+ getClass().getSimpleName());
            dbHelper.fun_select_MDN().getBytes();
            // Each of these lines reads fun_select_MDN from the database again rather than reusing
            // one value.
            hashedMdn = AdminHelper.sha256(dbHelper.fun_select_MDN());
            // Base64.DEFAULT output ends with a line break, and that break is part of the pushed
            // emailid value.
            encodedEmail = Base64.encodeToString(dbHelper.fun_getEmail().getBytes(), Base64.DEFAULT);
            cardType = dbHelper.fun_select_BU();
            typeOfConnection = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(dbHelper.fun_select_MDN());
            dbHelper = new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());
            // The caller must supply menu_name and menu_url with equal lengths. Missing arguments
            // throw here and skip everything after, including createData and the list lookup.
            menuNames = getArguments().getStringArrayList("menu_name");
            menuUrls = getArguments().getStringArrayList("menu_url");
            prefs = getActivity().getSharedPreferences("name", getActivity().MODE_PRIVATE);
            prefsEditor = prefs.edit();
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            txtScreenName = (TextView) rootView.findViewById(R.id.txt_screen_name);
            txtScreenName.setTypeface(boldFont);
            headingView = (TextView) rootView.findViewById(R.id.textView_help_faq_headingBar);
            // Shows the stored "user" preference, or "Hello " when none is saved.
            headingView.setText(prefs.getString("user", "Hello "));

            // Fills groups before onStart builds the adapter over it.
            createData();
            expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView_help_faqs);
            // The default divider and indicator are switched off; getGroupView draws its own up or
            // down arrow instead.
            expandableListView.setDividerHeight(0);
            expandableListView.setGroupIndicator(null);
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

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

    /**
     * Example: menu_name [A, B] and menu_url [u1, u2] give groups {0: A with child u1, 1: B with
     * child u2}. If menuUrls is shorter, get throws and the entries added so far remain. A repeat
     * call reuses the same keys, so SparseArray.append replaces entries instead of duplicating
     * them.
     */
    public void createData() {
        try {
            for (int j = 0; j < menuNames.size(); j++) {
                Group group = new Group(menuNames.get(j));
                group.children.add(menuUrls.get(j));
                groups.append(j, group);
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_help_and_faq, container, false);
            util = new Util();
            startTime = util.tvc_startTimingHit();
            init(rootView);
            onClick();
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }


        return rootView;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // A new adapter is built on every onStart over the same groups instance.
            MyExpandableListAdapter adapter = new MyExpandableListAdapter(getActivity(), groups);
            expandableListView.setAdapter(adapter);

            // Only the first onStart after onCreateView reports timing, because startTime is
            // zeroed afterwards.
            if (startTime != 0) {
                timeInterval = util.tvc_calcInterval(startTime);
                System.out.println("Help and FAQ <><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
                dataLayer.pushEvent("tvc_user_timing",
                        DataLayer.mapOf("timingCategory", "screen load time", "timingVariable","Help and FAQ",
                        "timingLabel", "NA", "timingValue", timeInterval));
                startTime = 0;
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Each group holds the single URL child added by createData, so every expanded topic shows one
     * WebView row.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        private final SparseArray<Group> groups;
        public LayoutInflater inflater;
        Context context;
        WebView webView;

        public MyExpandableListAdapter(Context context, SparseArray<Group> groups) {
            this.context = context;
            this.groups = groups;
            // The context must be an Activity, or this cast throws.
            inflater = ((Activity) this.context).getLayoutInflater();

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every child and group id is 0, which is consistent with hasStableIds returning
            // false.
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; a fresh one is inflated only when none is offered.
            if (convertView == null) {
                try {
                    convertView = inflater.inflate(R.layout.new_row_helpandfaqs, null);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                    // Returns null when inflation fails.
                    return convertView;
                }
            }
            try {
                // The webView field keeps only the most recently bound child's WebView.
                webView = (WebView) convertView.findViewById(R.id.webView1);
                webView.clearCache(true);
                // The URL reloads on every call, so each rebind of the row, such as after
                // scrolling, loads the page again.
                webView.loadUrl(groups.get(groupPosition).children.get(childPosition));
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }


            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            try {
                // The comparison ignores case. "Mobile" puts hashedMdn in mobilenumber, "Photon"
                // puts it in photonnumber, and any other value puts it in walkynumber. A null
                // typeOfConnection throws, so no event is pushed.
                if (typeOfConnection.equalsIgnoreCase("Mobile")) {
                    dataLayer.pushEvent("faq_type select_common_helpandsupport_6",
                            DataLayer.mapOf("emailid", encodedEmail, "walkynumber", "NA", "photonnumber",
                            "NA", "typeofconnection", typeOfConnection,
                            "screenname", screenName, "cardtype", cardType,
                            "accountnumber", "NA", "address", "",
                            "secondarycontactnumber", "",
                            "mobilenumber", hashedMdn));
                } else if (typeOfConnection.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("faq_type select_common_helpandsupport_6",
                            DataLayer.mapOf("emailid", encodedEmail, "walkynumber", "NA", "photonnumber",
                            hashedMdn, "typeofconnection", typeOfConnection,
                            "screenname", screenName, "cardtype", cardType,
                            "accountnumber", "NA", "address", "",
                            "secondarycontactnumber", "",
                            "mobilenumber", "NA"));
                } else {
                    dataLayer.pushEvent("faq_type select_common_helpandsupport_6",
                            DataLayer.mapOf("emailid", encodedEmail, "walkynumber", hashedMdn, "photonnumber",
                            "NA", "typeofconnection", typeOfConnection,
                            "screenname", screenName, "cardtype", cardType,
                            "accountnumber", "NA", "address", "",
                            "secondarycontactnumber", "",
                            "mobilenumber", "NA"));
                }

                // Runs after the push; if the push throws, the superclass handling is skipped.
                super.onGroupExpanded(groupPosition);
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                try {
                    // Group rows inflate through the application context's inflater, while child
                    // rows use the Activity's inflater.
                    LayoutInflater infalInflater = (LayoutInflater) context
                            .getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.expandable_row_group_helpfaqs, null);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                    return convertView;
                }
            }
            try {
                TextView tv = (TextView) convertView.findViewById(R.id.textView1);
                ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
                Group group = (Group) getGroup(groupPosition);
                tv.setText(group.string);
                // boldFont is the outer fragment's field, loaded in init.
                tv.setTypeface(boldFont);

                // The arrow follows the expanded state each time the row is bound.
                if (isExpanded) {
                    iv.setImageResource(R.drawable.popup_arrows_up);
                } else {
                    iv.setImageResource(R.drawable.popup_arrows);
                }
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // No child row is selectable, so the list reports no child clicks.
            return false;
        }
    }

}
