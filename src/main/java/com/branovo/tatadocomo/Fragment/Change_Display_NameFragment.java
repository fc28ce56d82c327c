/*
 * Lets the user pick one of the MDNs stored in the local database and send a new display name for
 * it to a web service, then saves the name locally when the service reports success. onCreateView
 * binds the views and calls init, which builds MyTestAdapter to load the MDN list and fills the
 * header and the name field from shared preferences and the database. onCreateView then calls
 * onClick, which wires the dropdown popup, the back image and the update button. The parallel
 * arrays mdns, types and icons are filled once by the adapter's constructor and read by init, by
 * each list row and by the row click handler. Pressing update builds a GET URL with a token from
 * RequestCreator and runs UpdateName, whose response chooses between an error toast and a return
 * to HomeScreenActivity.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.util.Date;

public class Change_Display_NameFragment extends Fragment {

    FontClass fontHelper = new FontClass();
    /**
     * rootView is kept so that onClick and the row click handler can find the back image and the
     * banner WebView later; popupView holds the most recently inflated popup layout.
     */
    View rootView, popupView;
    /**
     * Every dismissal made by this code also sets this to null. A dismissal caused by a touch
     * outside the popup leaves it set but no longer showing.
     */
    PopupWindow popupWindow;

    LinearLayout dropdownLayout, mainLayout;
    TextView txtConnection, txtConnectionType, txtScreenName;
    ImageView dropdownImage, backImage;

    MyTestAdapter adapter;

    /**
     * Parallel arrays with one slot per row of the adapter's query, so index i of mdns, types and
     * icons all describe the same connection. They are only allocated when that query returns at
     * least one row.
     */
    String[] mdns, types;
    Integer[] icons;
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;
    Typeface regularTypeface, boldTypeface;
    private String screenName;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Created in onCreateView before init runs, because init and every click handler report their
     * exceptions through it.
     */
    Util util;
    DataLayer dataLayer;
    /**
     * startTime is taken near the start of onCreateView and timeInterval at the end of init, so
     * the timing covers inflation, binding and init.
     */
    long startTime, timeInterval;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.btn_update)
    Button btnUpdate;
    /**
     * osName is the percent-encoded form of "Android|" plus app_version, sent as the OS query
     * parameter, so the pipe goes out as %7C. osHeader is the same text unencoded and is passed
     * into the token. osVersion is the platform release string.
     */
    String osName, osVersion, osHeader;
    String imei;

    /**
     * Must run after ButterKnife.bind, because it sets a typeface and text on edtName, and after
     * util and startTime are set. Any exception skips the rest of the steps and is reported
     * through util.registerCrash.
     */
    private void init(View rootView) {
        try {
            screenName = getClass().getSimpleName();
            // Mode 0 is Context.MODE_PRIVATE. The editor is created here, but init only reads from
            // the preferences.
            prefs = this.getActivity().getSharedPreferences("userType",0);
            prefsEditor = prefs.edit();
            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());

            //Google Tag Manager
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", this.getClass().getSimpleName()));
            System.out.println("Screen Name : " + this.getClass().getSimpleName());

            // Finding XML Components
            dropdownImage = (ImageView) rootView.findViewById(R.id.img_dropdown);
            txtConnection = (TextView) rootView.findViewById(R.id.txt_connection);
            txtConnectionType = (TextView) rootView.findViewById(R.id.txt_connection1);
            txtScreenName = (TextView) rootView.findViewById(R.id.txt_screen_name);
            mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlinear);
            dropdownLayout = (LinearLayout) rootView.findViewById(R.id.linear_dropdown);

            // Fonts
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            fontHelper.setFont(mainLayout, regularTypeface);
            txtConnection.setTypeface(boldTypeface);
            txtScreenName.setTypeface(boldTypeface);
            edtName.setTypeface(boldTypeface);

            // Constructing the adapter runs its database query, which fills mdns, types and icons,
            // so it has to come before the mdns.length check below.
            adapter = new MyTestAdapter(getActivity());
            osName = android.net.Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = Build.VERSION.RELEASE;
            osHeader = "Android" + "|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
            // Read once and used twice: as the IMEI query parameter and as an input to the request
            // token.
            imei = telephonyManager.getDeviceId();

            // When MDNs exist, the header restores the last selection saved under the
            // last_selected_* preference keys. With nothing saved, the header text stays empty,
            // and the first list row drawn fills it with the first MDN instead.
            if (mdns.length > 0) {
                // Setting shared pref mdn for last selected MDN
                txtConnection.setText(prefs.getString(getResources().getString(R.string.last_selected_number),""));
                // Setting shared pref mdn type for last selected MDN
                txtConnectionType.setText(prefs.getString(getResources().getString(R.string.last_selected_type),"").replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                // Setting shared pref mdn image for last selected MDN
                dropdownImage.setImageResource(prefs.getInt(getResources().getString(R.string.last_selected_image),0));
                edtName.setText("");
                // Loads the stored display name for the MDN now in the header, so the user edits
                // the current value.
                edtName.setText(ConvertText.convertTextToCapSentences(dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim())));

            }

            // Screen load timing
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("Change Display Name <><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Change Display Name", "timingLabel", "NA", "timingValue", timeInterval));

        }
        catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Must run after init, because it uses dropdownLayout, the adapter and the other views that
     * init found.
     */
    private void onClick() {

        dropdownLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    System.out.println("pppppppppppppp" + popupWindow);
                    System.out.println("ttt2222" + txtConnection.getText().toString());

                    // A showing popupWindow means the list is open. A tap while it is open closes
                    // it, and the next tap builds a new one.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }

                    else {

                        LayoutInflater layoutInflater
                                = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(
                                popupView,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);


                        // Giving the popup a background drawable along with setOutsideTouchable
                        // lets a touch outside the popup dismiss it. setFocusable lets the popup
                        // take input while it is open.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);

                        Button dismissButton = (Button) popupView.findViewById(R.id.dismiss);
                        ListView lv = (ListView) popupView.findViewById(R.id.listview);
                        // Every popup reuses the single adapter built in init, so the list shows
                        // the rows that were loaded when the screen opened.
                        lv.setAdapter(adapter);
                        dismissButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The popup's dismiss button closes the list and replaces
                                // content_frame with Profile_ManageFragment. Adding the
                                // transaction to the back stack lets Back return to this screen.
                                popupWindow.dismiss();
                                popupWindow = null;

                                Profile_ManageFragment fragment_second = new Profile_ManageFragment();
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.content_frame, fragment_second);
                                ft.addToBackStack(null);

                                // Start the transaction.
                                ft.commit();
                            }
                        });


                        if (Build.VERSION.SDK_INT > 23) {  // Android 7 and above: position the popup below the dropdown manually
                            int top = Integer.valueOf(dropdownLayout.getTop());
                            int height = Integer.valueOf(dropdownLayout.getHeight());
                            // The y offset is the bottom edge of the dropdown plus a fixed 450
                            // pixels, minus how far mainLayout has scrolled. For example, top 200,
                            // height 60 and scrollY 100 give 200 + 60 + 450 - 100 = 610 from the
                            // top of the window.
                            int popupHeight = top+height + 450 - mainLayout.getScrollY();
                            System.out.println("<><> Height "+popupHeight + "   "+mainLayout.getScrollY());
                            popupWindow.showAtLocation(dropdownLayout, Gravity.NO_GRAVITY, 0, popupHeight);
                        } else {
                            // On API 23 and below, the popup is anchored directly under
                            // dropdownLayout with no offset.
                            popupWindow.showAsDropDown(dropdownLayout, 0, 0);
                        }

                    }

                }
                catch(Exception e){
                    util.registerCrash(getActivity(),e.toString(), true);
                }
            }
        });

        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                }
                catch (Exception e){
                    util.registerCrash(getActivity(),e.toString(), true);
                }
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The trimmed text is what gets checked, so a name made only of spaces shows
                    // invalid_name. The untrimmed text is what gets sent.
                    if ((edtName.getText().toString().trim()).equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.invalid_name), Toast.LENGTH_LONG).show();
                    }

                    else{
                        // Without a connection no request is built, and the user only sees the
                        // nonetwork toast.
                        if(connectionDetector.isConnectingToInternet()) {

                            String timeStamp= AdminHelper.getDateAndTime(new Date());
                            String mdn=txtConnection.getText().toString().trim();
                            String name=edtName.getText().toString();

                            // The MDN parameter carries the MDN and the timestamp joined by "|",
                            // then URL-encoded as UTF-8. For MDN m and time t, the server receives
                            // the encoded form of m|t.
                            String reqString = mdn+"|"+timeStamp;
                            reqString = (URLEncoder.encode(reqString,"UTF-8")).toString();

                            // The token takes the MDN, the raw name, the IMEI, osHeader,
                            // osVersion, the last path segment of the updateName URL and the same
                            // timeStamp, so it matches the timestamp carried in the MDN parameter.
                            String webUrl = getResources().getString(R.string.updateName)
                                    + "?MDN=" + reqString + "&Name=" + Uri.encode(edtName.getText().toString(),"utf-8")
                                    + "&IMEI=" + imei + "&OS=" + osName +
                                    "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.updateName(mdn,name,imei,osHeader,osVersion,android.net.Uri.parse(getResources().getString(R.string.updateName)).getLastPathSegment(),timeStamp );

                            // The untrimmed name and the trimmed header MDN are kept by the task,
                            // which uses them for the local database update on success.
                            new UpdateName(getActivity(), edtName.getText().toString(), mdn).execute(webUrl);
                        }
                        else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (Exception e){
                    util.registerCrash(getActivity(),e.toString(), true);
                }
            }
        });
    }

    /**
     * onPreExecute shows a dialog on the UI thread, doInBackground makes the GET call off the main
     * thread, and onPostExecute closes the dialog and acts on the reply. Each instance can be
     * executed only once.
     */
    private class UpdateName extends AsyncTask<String, Object, String> {

        private ProgressDialog pDialog;
        Context context;
        String name, mdn;

        public UpdateName(Context context, String name, String mdn) {
            this.context = context;
            this.name = name;
            this.mdn = mdn;
        }

        @Override
        protected String doInBackground(String... params) {
            return callService(params);
        }

        /**
         * A non-null reply is returned as it is. A null reply is logged and returned as null. An
         * exception thrown before any reply arrives returns the initial value "Failed".
         */
        protected String callService(String... params) {

            WebServiceHandler sh = new WebServiceHandler(context);
            String response = "Failed";

            try {

                String urlString = params[0].toString();
                response = sh.makeServiceCall(urlString, WebServiceHandler.GET);

                if (response != null)
                    return response;

            } catch (Exception e) {
                return response;
            }

            Log.e("ServiceHandler", "Couldn't get any data from the url");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Replies are compared without regard to case. null, "Failure" and "FAILED" (which also
         * matches the "Failed" from callService) show apidown. "SUCCESS" saves the name. Any other
         * reply only closes the dialog.
         */
        protected void handleResult(String response) {
            // pDialog is always set by this point, because onPreExecute runs before
            // doInBackground.
            pDialog.dismiss();

            if (response ==null){
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            }else if(response.equalsIgnoreCase("Failure")){
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            }else if(response.equalsIgnoreCase("FAILED")){
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            }
            else if(response.equalsIgnoreCase("SUCCESS")){
                // The local database changes only after the server confirms, so the stored name
                // follows the server's state.
                dbHelper.fun_update_name_for_mdn(name, mdn);
                Toast.makeText(getActivity(), getResources().getString(R.string.display_name_success), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                // With CLEAR_TOP, if HomeScreenActivity is already in the task, the activities
                // above it are finished. The fragment_name extra with the value "home" goes along
                // with the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fragment_name", "home");
                startActivity(intent);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            // Not cancelable, so the user cannot close the dialog while the request is running.
            pDialog.setCancelable(false);
           pDialog.show();
        }
    }

    /**
     * Reads all of its rows once, in the constructor. getView then draws each row and handles the
     * selection when a row is clicked.
     */
    public class MyTestAdapter extends BaseAdapter {

        private Context context;

        public MyTestAdapter(Context context) {

            Cursor cursor;
            this.context = context;
            cursor = dbHelper.fun_selectAll_tbl_temp_other_mdns("A");
            int count = cursor.getCount();
            if (count > 0) {
                // The arrays are sized to the row count, and index follows the cursor order.
                mdns = new String[count];
                icons = new Integer[count];
                types = new String[count];
                int index = 0;

                if (cursor.moveToFirst()) {
                    do {
                        // Column 2 holds the MDN in an encoded form that getDecode turns back into
                        // text. Column 4 is the connection kind, which picks both the icon and the
                        // type label. The label is column 8 followed by a fixed word for Data, by
                        // the BB_set or RWL_set string for the BB and RWL kinds, and otherwise by
                        // column 4 itself.
                        System.out.println("<><>cursor: " + cursor.getString(2));
                        mdns[index] = dbHelper.getDecode(cursor.getString(2));
                        // Setting MDN Type

                        if (cursor.getString(4).equalsIgnoreCase("Data"))
                            types[index] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " Photon");
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB)))
                            types[index] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                        else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL)))
                            types[index] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        else
                            types[index] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));

                        // Setting MDN Image
                        System.out.println("####cursor: " + cursor.getString(4));
                        // Kinds are compared without regard to case, and any kind not listed here
                        // stores 0 as its icon.
                        if (cursor.getString(4).equalsIgnoreCase("Mobile"))
                            icons[index] = R.drawable.phone_icon;
                        else if (cursor.getString(4).equalsIgnoreCase("Walky"))
                            icons[index] = R.drawable.walky_icon;
                        else if (cursor.getString(4).equalsIgnoreCase("Data"))
                            icons[index] = R.drawable.photon_icon;
                        else if(cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB)))
                            icons[index] = R.drawable.broadband_icon;
                        else if(cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL)))
                            icons[index] = R.drawable.retailwireline_icon;
                        else
                            icons[index] = 0;


                        // index moves forward together with the cursor, so cursor row i fills slot
                        // i of each array.
                        index++;
                    } while (cursor.moveToNext());
                }
            }
            // Both the cursor and the readable database are closed once the arrays are filled.
            // Later name lookups go through dbHelper again.
            cursor.close();
            try {
                dbHelper.getReadableDatabase().close();
            }
            catch (Exception e){
                util.registerCrash(getActivity(),e.toString(), true);
            }
        }

        @Override
        public int getCount() {
            // The number of list rows follows the length of mdns.
            return mdns.length;
        }

        @Override
        public Object getItem(int position) {
            return mdns[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            try {
                // When no MDN is in the header yet, drawing a row shows the first MDN and its type.
                if (mdns.length > 0 && txtConnection.getText().toString().trim().isEmpty()) {
                    txtConnection.setText(mdns[0]);
                    txtConnectionType.setText(ConvertText.convertTextToCapSentences(types[0]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                }

                // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs
                // only once for each inflated row.
                if (rowView == null) {
                    ViewHolder viewHolder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.dropdown, parent, false);
                    viewHolder.icon = (ImageView) rowView.findViewById(R.id.img_dropdown);
                    viewHolder.text = (TextView) rowView.findViewById(R.id.text);
                    viewHolder.subText = (TextView) rowView.findViewById(R.id.text1);
                    viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.checkbox_list);
                    rowView.setTag(viewHolder);
                }

                // fill data

                ViewHolder holder = (ViewHolder) rowView.getTag();
                holder.text.setText(mdns[position]);
                holder.subText.setText(ConvertText.convertTextToCapSentences(types[position]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                holder.icon.setImageResource(icons[position]);

                // A new listener is attached on every getView call and captures that call's
                // position, so a recycled row always acts on the position it is showing now.
                rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Selecting a row updates the header MDN, its type and icon, and
                            // reloads the name field from the database for that MDN.
                            txtConnection.setText(mdns[position]);
                            String mdn = txtConnection.getText().toString().trim();
                            txtConnectionType.setText(ConvertText.convertTextToCapSentences(types[position]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                            edtName.setText("");
                            edtName.setText(ConvertText.convertTextToCapSentences(dbHelper.fun_select_other_mdns_name("A", txtConnection.getText().toString().trim())));
                            dropdownImage.setImageResource(icons[position]);
                            String txtType = txtConnectionType.getText().toString().trim();
                            popupWindow.dismiss();
                            // Cleared so that the next tap on the dropdown builds a fresh popup.
                            popupWindow = null;

                            // GTM Event
                            new GTMEvents(dataLayer, prefs.getString(getResources().getString(R.string.last_selected_number), ""), screenName,
                                    getActivity()).dropDownChangeClick();

                            // Reloads the banner WebView for the newly selected MDN.
                            ChangeBanner changeBanner = new ChangeBanner();
                            changeBanner.callBanner(getActivity(), txtConnection.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_change_display_name));

                        } catch (Exception e) {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });

            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }

            return rowView;

        }

        public class ViewHolder {
            TextView text, subText;
            ImageView icon;
            CheckBox checkBox;
        }

    }

    /**
     * The order matters: util and startTime first, then binding, then init, then the listeners,
     * then the banner. rootView is returned even if a step failed, because the failure is caught
     * and reported.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(
                    R.layout.fragment_change_name, container, false);

            util = new Util();
            startTime = util.tvc_startTimingHit();

            // Binding must happen before init, because init writes to edtName.
            ButterKnife.bind(this,rootView);
            init(rootView);
            onClick();

            ChangeBanner changeBanner = new ChangeBanner();
            // The first banner load uses whichever MDN init placed in the header.
            changeBanner.callBanner(getActivity(), txtConnection.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_change_display_name));
        }catch (Exception e){
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

}
