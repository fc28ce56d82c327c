/*
 * A screen that shows the user's connections in a header and lets them pick one from a dropdown
 * popup. onCreateView creates the Util, calls init and then onClick, then loads a banner for the
 * header's connection. init builds MyTestAdapter, whose constructor reads rows from MyDBHelper
 * into three parallel arrays (names, descriptions, icon ids) held as fields of the fragment, and
 * init then copies entry 0 into the header. Tapping the dropdown area toggles a popup listing the
 * adapter's rows. Tapping a row copies that entry into the header, closes the popup, pushes an
 * analytics event and reloads the banner for the chosen name.
 */
package com.branovo.tatadocomo.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

public class manage_data_services extends Fragment {

    ImageView dropdownImage,backImage;
    LinearLayout dropdownLayout,mdsLayout;
    PopupWindow dropDownPopup;
    View popupView;
    TextView connectionText,connectionDetailText,screenNameText;
    MyDBHelper dbHelper;
    ConnectionDetector connectionDetector;

    /**
     * serviceNames, serviceDescriptions and iconIds are parallel: index i in each describes the
     * same database row, and the adapter constructor gives all three the same length.
     */
    String[] serviceNames;
    String[] serviceDescriptions;
    Integer[] iconIds;
    private MyTestAdapter myTestAdapter;

    Button startStopButton;
    DataLayer dataLayer;
    /**
     * Set to the simple class name in init and passed to GTMEvents when a row is chosen.
     */
    private String screenName;
    Typeface boldTypeface, regularTypeface;
    View rootView;

    Util util;
    /**
     * Start time from util.tvc_startTimingHit(), taken once per onCreateView.
     */
    long timingStart;

    /**
     * Preferences file "userType"; a row tap reads the last selected number from it.
     */
    SharedPreferences userTypePrefs;
    SharedPreferences.Editor prefsEditor;
    FontClass fontClass = new FontClass();

    private void init(View v){
        // The same class name is pushed to the data layer as the "openScreen" event below.
        screenName = getClass().getSimpleName();
        connectionDetector = new ConnectionDetector(getActivity());
        dataLayer = TagManager.getInstance(getContext()).getDataLayer();
        dbHelper = new MyDBHelper(getActivity());

        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
        System.out.println("Screen Name : " + getClass().getSimpleName());

        dropdownImage = (ImageView)v.findViewById(R.id.img_dropdown);
        connectionText = (TextView)v.findViewById(R.id.txt_connection);
        connectionDetailText = (TextView) v.findViewById(R.id.txt_connection1);
        screenNameText = (TextView) v.findViewById(R.id.managedataservicesscreenname);

        startStopButton = (Button) v.findViewById(R.id.startstopdataservices);
        mdsLayout = (LinearLayout) v.findViewById(R.id.mdslinearlayout);

        backImage = (ImageView)v.findViewById(R.id.image_back);
        dropdownLayout = (LinearLayout) v.findViewById(R.id.linear_dropdown);
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

        // The regular typeface is applied to the whole mdsLayout first, so the two bold
        // setTypeface calls after it override it for the header and screen name.
        fontClass.setFont(mdsLayout, regularTypeface);

        connectionText.setTypeface(boldTypeface);
        screenNameText.setTypeface(boldTypeface);

        userTypePrefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
        prefsEditor = userTypePrefs.edit();

        // The adapter must be built before the check below, because its constructor is what fills
        // serviceNames, serviceDescriptions and iconIds from the database.
        myTestAdapter = new MyTestAdapter(getActivity());
        if(serviceNames != null && serviceNames.length > 0){
            connectionText.setText(serviceNames[0]);
            // The header description swaps plan words in this order: "Postpaid" and "POSTPAID"
            // become "Postpay", "PREPAID" and "Prepaid" become "Prepay". For example "Prepaid
            // Mobile" becomes "Prepay Mobile". Unlike getView, this path does not pass the text
            // through convertTextToCapSentences again.
            String temp = serviceDescriptions[0].replace("Postpaid","Postpay").replace("POSTPAID","Postpay")
                    .replace("PREPAID","Prepay").replace("Prepaid","Prepay");
            connectionDetailText.setText(temp);
            // iconIds[0] stays null when the row's type matches none of the five known types, so
            // the header image is then left unchanged.
            if(iconIds[0] != null) dropdownImage.setImageResource(iconIds[0]);
        }
    }
    private void onClick(){
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while going back is reported through util.registerCrash rather than
                // thrown.
                try{
                    getActivity().onBackPressed();
                }catch (Exception ex){
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });
        dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    System.out.println("pppppppppppppp"+dropDownPopup);
                    System.out.println("ttt2222"+connectionText.getText().toString());
                    // A popup that is showing is closed by a tap. Otherwise the tap
                    // builds a fresh popup.
                    if (dropDownPopup != null && dropDownPopup.isShowing()) {
                        dropDownPopup.dismiss();
                        dropDownPopup = null;
                    } else {

                        // The popup spans the full width and wraps its content in height. It gets
                        // a transparent background and is set outside-touchable and focusable.
                        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        int screenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        int screenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                        dropDownPopup = new PopupWindow(popupView, screenWidth, screenHeight);
                        dropDownPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        dropDownPopup.setOutsideTouchable(true);
                        dropDownPopup.setFocusable(true);

                        Button dismissButton = (Button) popupView.findViewById(R.id.dismiss);

                        ListView listView = (ListView) popupView.findViewById(R.id.listview);
                        // The same adapter instance is reused each time the popup is rebuilt, so
                        // the database is read once per init, not once per popup.
                        listView.setAdapter(myTestAdapter);

                        // The popup's dismiss button closes the popup and swaps content_frame to
                        // Profile_ManageFragment. The transaction is added to the back stack, so
                        // Back returns to this screen.
                        dismissButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dropDownPopup.dismiss();
                                dropDownPopup = null;

                                Fragment fragment = new Profile_ManageFragment();
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.content_frame, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        });
                        // Anchored directly below dropdownLayout with zero offsets.
                        dropDownPopup.showAsDropDown(dropdownLayout, 0, 0);
                    }
                }catch (Exception ex){
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });

    }
    /**
     * Read-only list adapter over the fragment's three parallel arrays. Rows are recycled through
     * ViewHolder tags.
     */
    public class MyTestAdapter extends BaseAdapter {
        private Context context;

        public MyTestAdapter(Context context) {
            this.context = context;

            // Rows come from dbHelper.fun_selectAll_tbl_temp_other_mdns with "A". Column 2 is
            // decoded into the name. Column 4 is the connection type and picks the description
            // suffix and the icon. Column 8 is the start of the description.
            Cursor cursor_selectallMSISDN = dbHelper.fun_selectAll_tbl_temp_other_mdns("A");
            int i = 0;
            // With no rows the arrays keep their current values. On first build these are null, so
            // getCount returns 0 and init leaves the header empty.
            if (cursor_selectallMSISDN.getCount() > 0) {
                serviceNames = new String[cursor_selectallMSISDN.getCount()];
                iconIds = new Integer[cursor_selectallMSISDN.getCount()];
                serviceDescriptions = new String[cursor_selectallMSISDN.getCount()];
                if (cursor_selectallMSISDN.moveToFirst()) {
                    do {
                        for(int cnt=0; cnt<1; cnt++){
                            System.out.println("<><>cursor: " + cursor_selectallMSISDN.getString(2));
                            serviceNames[i] = dbHelper.getDecode(cursor_selectallMSISDN.getString(2));
                            // A "Data" row gets a fixed word as suffix. Types equal (ignoring
                            // case) to the BB or RWL string resources get BB_set or RWL_set. Any
                            // other type is appended as is. For example, column 8 "postpaid" with
                            // type "Mobile" passes "postpaid Mobile" to convertTextToCapSentences.
                            if(cursor_selectallMSISDN.getString(4).equalsIgnoreCase("Data")){
                                serviceDescriptions[i] = ConvertText.convertTextToCapSentences(cursor_selectallMSISDN.getString(8) + " " + "Photon");
                            }else if(cursor_selectallMSISDN.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))){
                                serviceDescriptions[i] = ConvertText.convertTextToCapSentences(cursor_selectallMSISDN.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                            }else if(cursor_selectallMSISDN.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))){
                                serviceDescriptions[i] = ConvertText.convertTextToCapSentences(cursor_selectallMSISDN.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                            }else{
                                serviceDescriptions[i] = ConvertText.convertTextToCapSentences(cursor_selectallMSISDN.getString(8) + " " + cursor_selectallMSISDN.getString(4));
                            }
                            System.out.println("####cursor: " + cursor_selectallMSISDN.getString(4));
                            // Only Mobile, Walky, Data, BB and RWL get an icon. Other types leave
                            // a null slot, which getView and the row tap turn into a cleared
                            // image.
                            if(cursor_selectallMSISDN.getString(4).equalsIgnoreCase("Mobile")){
                                iconIds[i] = R.drawable.phone_icon;
                            }else if(cursor_selectallMSISDN.getString(4).equalsIgnoreCase("Walky")){
                                iconIds[i] = R.drawable.walky_icon;
                            }else if(cursor_selectallMSISDN.getString(4).equalsIgnoreCase("Data")){
                                iconIds[i] = R.drawable.photon_icon;
                            }else if(cursor_selectallMSISDN.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))){
                                iconIds[i] = R.drawable.broadband_icon;
                            }else if(cursor_selectallMSISDN.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))){
                                iconIds[i] = R.drawable.retailwireline_icon;
                            }
                        }
                        // i advances once per cursor row, so each row lands in the matching slot
                        // of all three arrays.
                        i = i + 1;
                    } while (cursor_selectallMSISDN.moveToNext());
                }
            }
            // The cursor is closed before the readable database. A failure closing the database is
            // reported through util.registerCrash instead of escaping the constructor.
            cursor_selectallMSISDN.close();
            try {
                dbHelper.getReadableDatabase().close();
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
        }
        @Override
        public int getCount() {
            // Null-safe so a list with no loaded rows shows nothing.
            return serviceNames == null ? 0 : serviceNames.length;
        }

        @Override
        public Object getItem(int i) {
            return serviceNames[i];
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; rows have no other key.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            try{
                // A row bind fills the header with the first connection only while the header is
                // empty, so a row the user tapped stays shown.
                if(serviceNames.length > 0 && connectionText.getText().length() == 0){
                    connectionText.setText(serviceNames[0]);
                    String temp = ConvertText.convertTextToCapSentences(serviceDescriptions[0]).replace("Postpaid","Postpay")
                            .replace("POSTPAID","Postpay").replace("PREPAID","Prepay").replace("Prepaid","Prepay");
                    connectionDetailText.setText(temp);
                }
            // A new row is inflated only when no recycled view is offered. Otherwise the
            // ViewHolder stored in the tag gives the child views without looking them up again.
            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.dropdown,viewGroup,false);
                viewHolder.icon = (ImageView) view.findViewById(R.id.img_dropdown);
                viewHolder.title = (TextView) view.findViewById(R.id.text);
                viewHolder.subtitle = (TextView) view.findViewById(R.id.text1);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_list);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

                // Every field is rebound for each position, and the icon is cleared when the slot
                // is null, so a recycled row never keeps the previous row's icon.
                viewHolder.title.setText(serviceNames[position]);
                viewHolder.subtitle.setText(ConvertText.convertTextToCapSentences(serviceDescriptions[position]).replace("Postpaid","Postpay")
                        .replace("POSTPAID","Postpay").replace("PREPAID","Prepay").replace("Prepaid","Prepay"));
                if (iconIds[position] != null) viewHolder.icon.setImageResource(iconIds[position]);
                else viewHolder.icon.setImageDrawable(null);
                // The listener is set again on every bind so it captures the current final
                // position, not the one the recycled view had before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            // The header gets the same text the row shows, with the same plan-word
                            // swaps, and its icon is cleared when the slot is null.
                            connectionText.setText(serviceNames[position]);
                            connectionText.getText().toString().trim();
                            connectionDetailText.setText(ConvertText.convertTextToCapSentences(serviceDescriptions[position]).replace("Postpaid","Postpay")
                                    .replace("POSTPAID","Postpay").replace("PREPAID","Prepay").replace("Prepaid","Prepay"));
                            if (iconIds[position] != null) dropdownImage.setImageResource(iconIds[position]);
                            else dropdownImage.setImageDrawable(null);

                            connectionDetailText.getText().toString().trim();
                            // Setting the field to null after dismiss makes the next header tap
                            // take the build branch instead of the dismiss branch.
                            dropDownPopup.dismiss();
                            dropDownPopup = null;

                            // The last selected number is read from preferences and defaults to an
                            // empty string when absent.
                            GTMEvents gtmEvents = new GTMEvents(dataLayer,
                                    userTypePrefs.getString(getResources().getString(R.string.last_selected_number), ""),
                                    screenName, getActivity());
                            gtmEvents.dropDownChangeClick();

                            // Change the banner for the selected connection
                            ChangeBanner changeBanner = new ChangeBanner();
                            // The banner is reloaded with the trimmed header text, which now holds
                            // the chosen connection's name.
                            changeBanner.callBanner(getActivity(), connectionText.getText().toString().trim(),
                                    (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_change_display_name));
                        }catch (Exception ex){
                            util.registerCrash(getActivity(), ex.toString(), true);
                        }
                    }
                });
           }catch (Exception ex){
            // On any failure while binding, the crash is reported and the view is still returned,
            // as built so far.
            util.registerCrash(getActivity(), ex.toString(), true);
        }
            return view;
        }

        public class ViewHolder {
            ImageView icon;
            TextView title;
            TextView subtitle;
            CheckBox checkBox;
        }
    }

    public manage_data_services() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try{
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_manage_data_services, container, false);
            // Util is created before init and onClick because the adapter and listeners report
            // failures through it.
            util = new Util();
            timingStart = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            init(rootView);
            onClick();

            // Show the banner for the selected connection
            ChangeBanner changeBanner = new ChangeBanner();
            // Uses whatever init put in the header: the first connection's name, or empty text
            // when no rows were loaded.
            changeBanner.callBanner(getActivity(), connectionText.getText().toString().trim(),
                    (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_change_display_name));

            return rootView;
        }catch (Exception ex){
            util.registerCrash(getActivity(), ex.toString(), true);
        }
        // Reached only after a caught failure; rootView is null here if inflation itself failed.
        return rootView;
    }

}
