/*
 * Shows the basic services of one postpaid number from the device's local list, fetched from a web
 * service, and lets the user switch numbers through a dropdown and activate or deactivate each
 * service after a confirmation dialog. onCreateView binds the views and calls init, which fills
 * the number list through MDNAdapter, restores the last selection from SharedPreferences and
 * starts GetMyITServices. Its parsed reply goes to showBasicServices, which builds one row per
 * service. Row buttons start DNDActivation or activationanddeactivation, which read the same
 * wrapped array reply and, on success, offer a way back to HomeFragment. The analytics fields
 * hashedNumber, mdnName, cardType, connectionType and encodedEmail are set in init and on each
 * dropdown pick, and the row handlers read them when they push data layer events.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.text.Html;
import android.util.Base64;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.BasicService;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields hold both views and request state shared by the inner adapter and tasks;
 * the work runs in init and the click handlers, and most failures there are caught and passed to
 * util.registerCrash.
 */
public class BasicServiceFragment extends Fragment {
    View rootView;
    LinearLayout mainLinear;
    TextView screenNameText;
    TextView activeServiceText;
    TextView otherServiceText;
    Typeface regularTypeface;
    Typeface boldTypeface;
    FontClass fontHelper =new FontClass();
    TextView numberText;
    TextView typeText;
    LinearLayout dropdownLinear;
    PopupWindow dropdownPopup;
    private MyDBHelper dbHelper;
    private MDNAdapter mdnAdapter;

    /**
     * Starts as an empty array so getCount and the length check in init see zero items before any
     * rows exist; the MDNAdapter constructor replaces it when the database returns numbers.
     */
    String[] mdnList = new String[0];
    /**
     * mdnLabels and mdnIcons run parallel to mdnList, one index per number, and stay null when the
     * cursor has no rows.
     */
    String[] mdnLabels;
    Integer[] mdnIcons;

    View popupView;
    ImageView dropdownImage;
    private ConnectionDetector connectionDetector;
    Fragment nextFragment;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Analytics values for the selected number: set in init and again on each dropdown pick, then
     * read by the activate and deactivate handlers when they build data layer events.
     */
    String mdnName;
    String connectionType;
    String hashedNumber;
    String encodedEmail;
    String cardType;
    /**
     * Shared by the confirmation dialogs and the result dialogs of both activation tasks; each new
     * dialog overwrites this reference, so a later cancel() acts on the dialog created most
     * recently.
     */
    Dialog dialog;
    /**
     * startTime is taken once in onCreateView; timeInterval is computed from it when
     * GetMyITServices shows its result and is pushed as a user timing event.
     */
    long startTime, timeInterval;

    /**
     * The five containers bound by ButterKnife are valid only after ButterKnife.bind in
     * onCreateView; showBasicServices fills and shows or hides them.
     */
    @BindView(R.id.linActiveBasicServices)
    LinearLayout linActiveBasicServices;

    @BindView(R.id.linAvailableBasicServices)
    LinearLayout linAvailableBasicServices;

    @BindView(R.id.linMainActiveBasicServices)
    LinearLayout linMainActiveBasicServices;

    @BindView(R.id.linMainAvailableBasicServices)
    LinearLayout linMainAvailableBasicServices;

    @BindView(R.id.linMainBasicServices)
    LinearLayout linMainBasicServices;

    /**
     * Reset by each GetMyITServices constructor and incremented in fetchServices on the background
     * thread, once per ACTIVE or INACTIVE entry in the reply.
     */
    private int activeCount = 0, deactiveCount = 0;


    /**
     * osParam is the percent-escaped form used in query strings, while appOsVersion keeps the raw
     * "Android|" text and is the form passed to the token builders.
     */
    String osVersion;
    String osParam;
    String appOsVersion;
    String imei;
    Util util;
    DataLayer dataLayer;
    private String screenName;


    /**
     * Builds the screen in a fixed order: inflate, start timing, bind views, then init, which
     * reads the bound views and may start the service request, and finally wire clicks and load
     * the banner for the number that init restored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try{
            rootView = inflater.inflate(R.layout.fragment_basicservice, container, false);
            util = new Util();
            // Start mark for the screen-load timing event that GetMyITServices.showResult pushes
            // once the first reply arrives.
            startTime =util.tvc_startTimingHit();
            // Must run before init, because the reply handled in showBasicServices writes to the
            // bound containers.
            ButterKnife.bind(this, rootView);
            init(rootView);
            DataAdpater();
            onClick();
            // The banner is keyed by the number shown in numberText, which init may have filled
            // from preferences; with no numbers it is the empty string.
            new ChangeBanner().callBanner(getActivity(),numberText.getText().toString().trim(),
                    (WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_basic_service));
        }catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;

    }

    /**
     * Reads saved state, sets up views and fonts, builds the dropdown adapter, derives the
     * analytics fields and sends the first service request for the selected number, or shows a
     * no-network toast. Any exception, such as a type text with fewer than two words, ends the
     * rest of this method and is passed to registerCrash.
     */
    private void init(View rootView) {
        try{
            // The "userType" preferences hold the last selected number, type label and icon,
            // written by the adapter's item click and read back here.
            preferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();

            dbHelper =new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());
            numberText = (TextView) rootView.findViewById(R.id.txt_connection);
            typeText = (TextView) rootView.findViewById(R.id.txt_connection1);
            screenNameText = (TextView) rootView.findViewById(R.id.txt_screen_name);
            activeServiceText = (TextView) rootView.findViewById(R.id.tv_active_service);
            otherServiceText = (TextView) rootView.findViewById(R.id.tv_other_service);
            mainLinear= (LinearLayout)rootView.findViewById(R.id.mainlinear);
            boldTypeface= Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(),"IstokWeb-Regular.ttf");
            dropdownImage=(ImageView) rootView.findViewById(R.id.img_dropdown);
            dropdownLinear=(LinearLayout) rootView.findViewById(R.id.linear_dropdown);

            // Regular typeface is applied to the whole layout first; the bold setTypeface calls
            // that follow then override it on the title and section TextViews, so this order
            // matters.
            fontHelper.setFont(mainLinear,regularTypeface);
            numberText.setTypeface(boldTypeface);
            screenNameText.setTypeface(boldTypeface);
            activeServiceText.setTypeface(boldTypeface);
            otherServiceText.setTypeface(boldTypeface);

            // The adapter constructor queries the database and fills mdnList, mdnLabels and
            // mdnIcons, so it has to come before the length check below.
            mdnAdapter=new MDNAdapter(getActivity());
            // Uri.encode keeps only unreserved characters and the ones listed in its second
            // argument, so the pipe here is percent-escaped while letters, digits and dots stay as
            // they are.
            osParam = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = Build.VERSION.RELEASE;
            appOsVersion = "Android|" + getResources().getString(R.string.app_version);
            // getDeviceId needs the phone state permission; a SecurityException thrown here is
            // caught by the catch at the end of init.
            imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
            // The previous selection is restored only when the database returned at least one
            // number; otherwise numberText and typeText keep their layout text.
            if (mdnList.length > 0) {
                numberText.setText(preferences.getString(getResources().getString(R.string.last_selected_number),""));
                // The saved label uses "Postpaid" and is turned back into the displayed "Postpay"
                // form; for example "Postpaid Mobile" becomes "Postpay Mobile". A "Prepaid" label
                // is not rewritten here.
                String typeTextData = preferences.getString(getResources().getString(R.string.last_selected_type), "")
                        .replace("Postpaid", "Postpay")
                        .replace("POSTPAID", "Postpay");
                typeText.setText(typeTextData);

                // Icon resource id saved with the selection; 0 when nothing was saved.
                dropdownImage.setImageResource(preferences.getInt(getResources().getString(R.string.last_selected_image),0));
            }

            screenName = BasicServiceFragment.this.getClass().getSimpleName();

            //google tag
            dataLayer= TagManager.getInstance(getContext()).getDataLayer();
            // Reports the screen to the Tag Manager data layer, using the class's simple name as
            // the screen name.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", BasicServiceFragment.this.getClass().getSimpleName()));
            System.out.println("Screen Name : "+BasicServiceFragment.this.getClass().getSimpleName());
            numberText.getText().toString().trim().getBytes();
            // The number is hashed through AdminHelper.sha256, and this hashed form goes into the
            // number fields of the data layer events instead of the displayed number.
            hashedNumber= AdminHelper.sha256(numberText.getText().toString().trim());
            // Base64.DEFAULT breaks lines and appends a newline, so encodedEmail ends with a line
            // break; getBytes uses the platform default charset.
            encodedEmail = Base64.encodeToString(dbHelper.fun_getEmail().getBytes(), Base64.DEFAULT);

            String currentString = typeText.getText().toString().trim();
            System.out.println("CurrentString000..."+currentString);
            // The type text is split on whitespace into card type and connection type; for example
            // "Postpay Mobile" gives cardType "Postpay" and connectionType "Mobile". A one-word
            // text has no index 1 and throws, which the catch below handles.
            String[] separated = currentString.split("\\s+");
            cardType=separated[0].toString().trim();
            connectionType=separated[1].toString().trim();
            // Display name for the number, sent as "name" in the data layer events.
            mdnName = dbHelper.fun_select_other_mdns_name("A", numberText.getText().toString().trim());

            String mdn,bu,productType,formattedDate;
            String othermdns=numberText.getText().toString().trim();
            // Business unit and product type for this number come from the local database and go
            // into both the query string and the token.
            bu = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(othermdns);
            productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(othermdns);

            mdn = othermdns;
            // Capitalises only the first character of bu, for example "mobile" gives "Mobile"; an
            // empty bu throws StringIndexOutOfBoundsException.
            String mwL = Character.toUpperCase(bu.charAt(0)) + bu.substring(1);
            // The same formattedDate goes into the MDN parameter and the token, so both are built
            // from one timestamp.
            formattedDate= AdminHelper.getDateAndTime(new Date());


            // The MDN parameter is the number and timestamp joined by "|" and URL-encoded, so
            // "12345|<date>" is sent with the pipe escaped; the token is computed by
            // RequestCreator from the raw values.
            String url = getResources().getString(R.string.getMyITServices) + "?MDN="
                    + URLEncoder.encode(mdn + "|" + formattedDate, "UTF-8") + "&BU=" + mwL + "&ProductType="
                    + productType + "&IMEI=" + imei + "&OS=" + osParam + "&OS_VERSION="
                    + osVersion + "&token=" + RequestCreator.getMyITServices(mdn, mwL, productType, imei,
                    appOsVersion, osVersion, "getMyITServices5",formattedDate);

            // The request runs only when ConnectionDetector reports a connection; otherwise a
            // toast is shown and no service rows are built.
            if (connectionDetector.isConnectingToInternet()) {
                new GetMyITServices(getActivity()).execute(new String[]{url});

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }
    /**
     * Wires the dropdown header and the back icon; called once from onCreateView after init, so
     * mdnAdapter already exists when the popup is first built.
     */
    private void onClick() {
        dropdownLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The scroll view is looked up each time rather than stored, and its scroll
                    // offset is read below to place the popup.
                    final ScrollView myScroll = (ScrollView) rootView.findViewById(R.id.main_scrollview);
                    myScroll.setOnTouchListener(null);
                    // Disable the scroll view and hide its scrollbars
                    myScroll.setHorizontalScrollBarEnabled(false);
                    myScroll.setVerticalScrollBarEnabled(false);
                    myScroll.setEnabled(false);
                    System.out.println("pppppppppppppp"+dropdownPopup);
                    System.out.println("ttt2222"+numberText.getText().toString());
                    // The header works as a toggle: a tap closes a showing dropdownPopup and
                    // clears the field; otherwise it builds a new one.
                    if(dropdownPopup!=null && dropdownPopup.isShowing()){
                        // A popup dismissed by an outside touch keeps a non-null reference but
                        // isShowing() is false, so the next tap goes to the else branch and builds
                        // a fresh one.
                        dropdownPopup.dismiss();
                        dropdownPopup=null;
                    }
                    else {
                        // A new popup view and PopupWindow are inflated on every open; the same
                        // mdnAdapter is reused, so its item list is not queried again.
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        dropdownPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        // A background drawable, even a transparent one, lets outside-touch
                        // dismissal work on older platform versions; focusable lets the popup take
                        // key and touch focus.
                        dropdownPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        dropdownPopup.setOutsideTouchable(true);
                        dropdownPopup.setFocusable(true);
                        Button dismissbtn = (Button) popupView.findViewById(R.id.dismiss);

                        ListView myListView = (ListView) popupView.findViewById(R.id.listview);
                        // The list is backed by the adapter built in init, which holds one row per
                        // number found in the database.
                        myListView.setAdapter(mdnAdapter);
                        // The popup's own dismiss button closes it and clears the field so the
                        // header tap can open it again.
                        dismissbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dropdownPopup.dismiss();
                                dropdownPopup=null;
                            }
                        });

                        // On API 24 and later the popup is placed at a computed y position; older
                        // versions use showAsDropDown directly under the header.
                        if (Build.VERSION.SDK_INT > 23) {
                            // y is the header's bottom edge inside the scroll content, plus
                            // AdminHelper.getHeight(), minus the current scroll offset; for
                            // example top 300, height 80, getHeight 200 and scrollY 100 give 480.
                            int y = Integer.valueOf(dropdownLinear.getTop()) + Integer.valueOf(dropdownLinear.getHeight()) + AdminHelper.getHeight()-myScroll.getScrollY();
                            System.out.println("<><> Height " + y + "   " + myScroll.getScrollY());
                            dropdownPopup.showAtLocation(dropdownLinear, Gravity.NO_GRAVITY, 0, y);

                        } else {
                            dropdownPopup.showAsDropDown(dropdownLinear, 0, 0);
                        }
                    }

                }catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
        // The back icon delegates to the activity's back handling, so whatever the activity does
        // on back also applies here.
        ImageView back = (ImageView) rootView.findViewById(R.id.image_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    getActivity().onBackPressed();
                }catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }

            }
        });
    }
    private void DataAdpater() {


    }
    /**
     * Dropdown adapter over the parallel arrays mdnList, mdnLabels and mdnIcons; picking a row
     * makes that number current for the whole screen and reloads its services.
     */
    public class MDNAdapter extends BaseAdapter {
        private Context mContext;
        public class ViewHolder {
            ImageView imageIcon;
            TextView label;
            TextView subLabel;
            CheckBox checkBox;
        }

        /**
         * Fills the outer arrays from the database once, at construction; the list does not change
         * later unless a new adapter is built.
         */
        public MDNAdapter(Context c) {
            mContext = c;

            // Cursor of numbers from funGetNumberForBasicServices with "A" and "Postpaid"; columns
            // 2, 4 and 8 are read below.
            Cursor othermdnsCursor = dbHelper.funGetNumberForBasicServices("A","Postpaid");
            int othermdnssize = othermdnsCursor.getCount();
            int count = 0;
            // With no rows, mdnList stays the empty array and mdnLabels and mdnIcons stay null, so
            // getCount returns 0 and getView is never called.
            if (othermdnssize > 0) {
                mdnList = new String[othermdnssize];
                System.out.println("othermdns size::" + othermdnssize + mdnList);
                mdnIcons = new Integer[othermdnssize];
                mdnLabels = new String[othermdnssize];
                if (othermdnsCursor.moveToFirst()) {
                    do {
                        System.out.println("<><>cursor: " + othermdnsCursor.getString(2));
                        // Column 2 is passed through dbHelper.getDecode before it is shown and
                        // stored as the number.
                        mdnList[count] = dbHelper.getDecode(othermdnsCursor.getString(2));

                        // The label is column 8 plus a type word taken from column 4: "Data"
                        // becomes "Photon", the BB and RWL type strings become their _set strings,
                        // and any other type is used as it is; for example columns "Postpaid" and
                        // "Mobile" give "Postpaid Mobile" before ConvertText formats it. init
                        // later splits this label into cardType and connectionType.
                        if (othermdnsCursor.getString(4).equalsIgnoreCase("Data")) {
                            mdnLabels[count] = ConvertText.convertTextToCapSentences(othermdnsCursor.getString(8) + " Photon");
                        } else if (othermdnsCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            mdnLabels[count] = ConvertText.convertTextToCapSentences(othermdnsCursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                        } else if (othermdnsCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            mdnLabels[count] = ConvertText.convertTextToCapSentences(othermdnsCursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        } else {
                            mdnLabels[count] = ConvertText.convertTextToCapSentences(othermdnsCursor.getString(8) + " " + othermdnsCursor.getString(4));

                        }
                        System.out.println("####cursor: " + othermdnsCursor.getString(4));
                        // Icon chosen from the same column 4 type; a type that matches none of the
                        // four gets 0.
                        if (othermdnsCursor.getString(4).equalsIgnoreCase("Mobile")) {
                            mdnIcons[count] = R.drawable.phone_icon;
                        } else if (othermdnsCursor.getString(4).equalsIgnoreCase("Walky")) {
                            mdnIcons[count] = R.drawable.walky_icon;
                        } else if (othermdnsCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                            mdnIcons[count] = R.drawable.broadband_icon;
                        } else if (othermdnsCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            mdnIcons[count] = R.drawable.retailwireline_icon;
                        } else {
                            mdnIcons[count] = 0;
                        }

                        count++;
                    } while (othermdnsCursor.moveToNext());
                }
            }
            // The cursor is closed after the loop; closing the readable database may throw, and
            // that exception is swallowed on purpose so the adapter is still built.
            othermdnsCursor.close();
            try {
                dbHelper.getReadableDatabase().close();
            }catch (Exception e){

            }

        }

        /**
         * Item count follows mdnList, which is 0 until the constructor finds rows.
         */
        @Override
        public int getCount() {
            return mdnList.length;
        }

        @Override
        public Object getItem(int position) {
            return mdnList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are recycled through the ViewHolder tag, so findViewById runs only when
         * convertView is new; text, icon and click listener are set again on every call so a
         * reused view shows and acts on the current position.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;


            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater vi = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.dropdown, parent, false);

                holder.imageIcon = (ImageView) convertView.findViewById(R.id.img_dropdown);
                holder.label = (TextView) convertView.findViewById(R.id.text);
                holder.subLabel = (TextView) convertView.findViewById(R.id.text1);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_list);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(mdnList[position]);
            // The sub label shows the stored label with the payment word shortened; for example
            // "Prepaid Mobile" is shown as "Prepay Mobile" and "POSTPAID Walky" as "Postpay
            // Walky".
            if (mdnLabels[position].indexOf("Prepaid")>=0||mdnLabels[position].indexOf("PREPAID")>=0) {
                holder.subLabel.setText(ConvertText.convertTextToCapSentences(mdnLabels[position].replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
            } else if (mdnLabels[position].indexOf("POSTPAID")>=0||mdnLabels[position].indexOf("Postpaid")>=0) {
                holder.subLabel.setText(ConvertText.convertTextToCapSentences(mdnLabels[position].replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
            }
            holder.imageIcon.setImageResource(mdnIcons[position]);


            // The listener is replaced on every bind so it captures the current position rather
            // than the one the view first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Header text and icon switch to the picked number; typeText gets the
                        // "Postpay" form of its label.
                        numberText.setText(mdnList[position]);

                        String temp = mdnLabels[position].replace("Postpaid", "Postpay");
                        temp = temp.replace("POSTPAID", "Postpay");
                        typeText.setText(ConvertText.convertTextToCapSentences(temp));
                        dropdownImage.setImageResource(mdnIcons[position]);

                        String bu,productType,formattedDate;
                        String othermdns=mdnList[position];
                        // bu and productType are read for the picked number before the popup
                        // closes, for use in the request built below.
                        bu = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(othermdns);
                        productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(othermdns);

                        // The field is cleared after dismiss so the header click treats the next
                        // tap as an open.
                        dropdownPopup.dismiss();
                        dropdownPopup=null;


                        // The selection is saved with the long payment words restored, for example
                        // "Postpay Mobile" becomes "Postpaid Mobile", which init turns back into
                        // "Postpay" on the next start. commit() writes synchronously.
                        preferencesEditor.putString(getResources().getString(R.string.last_selected_number),mdnList[position]);
                        String mdnLabelsPosition=mdnLabels[position].replace("Prepay", "Prepaid");
                        mdnLabelsPosition=mdnLabelsPosition.replace("Postpay", "Postpaid");
                        preferencesEditor.putString(getResources().getString(R.string.last_selected_type),ConvertText.convertTextToCapSentences(mdnLabelsPosition));
                        preferencesEditor.putInt(getResources().getString(R.string.last_selected_image),mdnIcons[position]);
                        preferencesEditor.commit();

                        // The banner is reloaded for the new number after numberText has been
                        // updated.
                        new ChangeBanner().callBanner(getActivity(),numberText.getText().toString().trim(),
                                (WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_basic_service));
                        // Same first-letter capitalisation as in init; the same empty-string rule
                        // applies.
                        String mwL = Character.toUpperCase(bu.charAt(0)) + bu.substring(1);
                        formattedDate= AdminHelper.getDateAndTime(new Date());

                        String url = getResources().getString(R.string.getMyITServices) + "?MDN="
                                + URLEncoder.encode(mdnList[position] + "|" + formattedDate, "UTF-8") + "&BU=" + mwL + "&ProductType="
                                + productType + "&IMEI=" + imei + "&OS=" + osParam + "&OS_VERSION="
                                + osVersion + "&token=" + RequestCreator.getMyITServices(mdnList[position], mwL, productType, imei,
                                appOsVersion, osVersion, "getMyITServices5",formattedDate);

                        // The service list is fetched again for the picked number, and the
                        // dropdown change event is logged only when a request is actually sent.
                        if (connectionDetector.isConnectingToInternet()) {
                            new GetMyITServices(getActivity()).execute(new String[]{url});

                            new GTMEvents(dataLayer,preferences.getString(getResources().getString(R.string.last_selected_number),""),screenName,getActivity()).dropDownChangeClick();

                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                        }



                        // The analytics fields are recomputed for the new selection so later
                        // activate and deactivate events describe this number; the type split
                        // again needs at least two words.
                        hashedNumber = AdminHelper.sha256(numberText.getText().toString().trim());
                        mdnName = dbHelper.fun_select_other_mdns_name("A", numberText.getText().toString().trim());
                        String[] separated = typeText.getText().toString().trim().split("\\s+");
                        cardType = separated[0].trim();
                        connectionType = separated[1].trim();

                        // A fragment switch into content_frame_home happens only when nextFragment
                        // has been set; otherwise an error is logged.
                        if (nextFragment != null) {

                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.content_frame_home, nextFragment)
                                    .commit();
                        } else {
                            Log.e("MainActivity", "Error in creating fragment");
                        }
                    }catch (Exception e) {
                        util.registerCrash(getActivity(), e.toString(), true);
                    }

                }
            });

            return convertView;
        }
    }
    /**
     * Rebuilds both service sections from the parsed list. A non-empty list hides both sections,
     * removes their old rows and then shows a section only when a row is added to it. Entries
     * whose status is neither ACTIVE nor INACTIVE, compared after trimming and ignoring case, are
     * skipped. An empty list leaves the layout as it was.
     */
    private void showBasicServices(final ArrayList<BasicService> basicServices) {
        try{
            if (basicServices.size() > 0) {
                linMainBasicServices.setVisibility(View.VISIBLE);
                linMainActiveBasicServices.setVisibility(View.GONE);
                linMainAvailableBasicServices.setVisibility(View.GONE);
                linActiveBasicServices.removeAllViews();
                linAvailableBasicServices.removeAllViews();

                int activeServiceCount = 0;
                int inactiveServiceCount = 0;
                // Each row's handlers capture their own final basicService, so a button always
                // acts on the service of its row.
                for (int i = 0; i < basicServices.size(); i++) {
                    final BasicService basicService = basicServices.get(i);
                    // INACTIVE services go to the available section with an activate button;
                    // ACTIVE ones go to the active section with a deactivate button.
                    if (basicService.getServiceStatus().trim().equalsIgnoreCase("INACTIVE")) {
                        inactiveServiceCount += 1;
                        // Inflated without a parent, so the layout's root parameters are applied
                        // only when addView attaches the row.
                        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_available_basic_services, null, true);
                        final TextView txtServiceName = (TextView) convertView.findViewById(R.id.txtServiceName);
                        final Button btnActivateService = (Button) convertView.findViewById(R.id.btnServiceActivate);
                        View view = (View) convertView.findViewById(R.id.view);

                        txtServiceName.setText(basicService.getServiceName());
                        // An activate tap logs the click, then opens a confirmation dialog;
                        // nothing is sent to the server until Proceed is pressed.
                        btnActivateService.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    new GTMEvents(dataLayer,preferences.getString(getResources().getString(R.string.last_selected_number),""),screenName,getActivity()).myActiveBasicServiceActivateClick(basicService.getServiceName());
                                    System.out.println("basicService "+basicService.getServiceName());
                                    // Only one number field of the event gets the hashed number,
                                    // chosen by connectionType: mobilenumber, photonnumber,
                                    // walkynumber, tvc_broadbandnumber or tvc_landlinenumber; the
                                    // others are "NA". When connectionType matches none of the
                                    // five, no event is pushed, but the dialog still opens.
                                    if(connectionType.equalsIgnoreCase("Mobile")) {
                                        dataLayer.pushEvent("activate_click_postpaidgsm_myservices_1",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                        "NA","tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber",hashedNumber,
                                                        "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }
                                    else if(connectionType.equalsIgnoreCase("Photon")){
                                        dataLayer.pushEvent("activate_click_postpaidgsm_myservices_1",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                        hashedNumber,"tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                        "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }else if(connectionType.equalsIgnoreCase("Walky")){
                                        dataLayer.pushEvent("activate_click_postpaidgsm_myservices_1",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber",hashedNumber,"photonnumber",
                                                        "NA","tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber",
                                                        "NA","address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))){
                                        dataLayer.pushEvent("activate_click_postpaidgsm_myservices_1",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                        "NA","tvc_broadbandnumber",hashedNumber,"tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber",
                                                        "NA","address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))){
                                        dataLayer.pushEvent("activate_click_postpaidgsm_myservices_1",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                        "NA","tvc_broadbandnumber","NA","tvc_landlinenumber",hashedNumber,"typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber",
                                                        "NA","address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }
                                    // The confirmation dialog is stored in the shared dialog
                                    // field, which its own close and Proceed handlers later
                                    // cancel.
                                    dialog = AlertBuilder.createDialog(getActivity());
                                    dialog.show();
                                    View view = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                                            .inflate(R.layout.popup_txt_two_buttons, null, true);
                                    dialog.setContentView(view);
                                    // Touching outside dismisses the dialog without sending a
                                    // cancel event; only the close icon pushes one.
                                    dialog.setCanceledOnTouchOutside(true);


                                    final Button btnYes = (Button) view.findViewById(R.id.button_pop_yes);
                                    btnYes.setText("Proceed");
                                    ImageView dialogClose = (ImageView) view.findViewById(R.id.dialog_close);
                                    TextView textview_content = (TextView) view.findViewById(R.id.textview_content_popup);
                                    textview_content.setTypeface(regularTypeface);
                                    // The service name and number are embedded in HTML and
                                    // rendered by Html.fromHtml, so markup in either value would
                                    // be interpreted.
                                    String styledText = "<b>Are you sure you want to activate the <font color='#f26e21'>"
                                            + basicService.getServiceName()+ "</font> service for <font color='#f26e21'>"
                                            + numberText.getText().toString() + "</font>?</b>";
                                    textview_content.setText(Html.fromHtml(styledText));
                                    dialogClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Cancelling sends the matching "activate_cancel"
                                            // event, with the hashed number in the field chosen by
                                            // connectionType as above.
                                            dialog.cancel();
                                            System.out.println("basicService "+basicService.getServiceName());
                                            if(connectionType.equalsIgnoreCase("Mobile")) {
                                                dataLayer.pushEvent("activate_cancel click_postpaidgsm_myservices_4",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                                "NA","tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber",hashedNumber,
                                                                "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }
                                            else if(connectionType.equalsIgnoreCase("Photon")){
                                                dataLayer.pushEvent("activate_cancel click_postpaidgsm_myservices_4",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                                hashedNumber,"tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                                "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }else if(connectionType.equalsIgnoreCase("Walky")){
                                                dataLayer.pushEvent("activate_cancel click_postpaidgsm_myservices_4",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber",hashedNumber,"photonnumber",
                                                                "NA","tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                                "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))){
                                                dataLayer.pushEvent("activate_cancel click_postpaidgsm_myservices_4",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                                "NA","tvc_broadbandnumber",hashedNumber,"tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                                "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))){
                                                dataLayer.pushEvent("activate_cancel click_postpaidgsm_myservices_4",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                                "NA","tvc_broadbandnumber","NA","tvc_landlinenumber",hashedNumber,"typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                                "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }
                                        }
                                    });
                                    btnYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Proceed logs the choice, cancels the dialog and then
                                            // builds the request; the endpoint is picked by the
                                            // service's shortCode.
                                            new GTMEvents(dataLayer,preferences.getString(getResources().getString(R.string.last_selected_number),""),screenName,getActivity()).myActiveBasicServiceActivateProceedClick(basicService.getServiceName());
                                            System.out.println("basicService "+basicService.getServiceName());
                                            if(connectionType.equalsIgnoreCase("Mobile")) {
                                                dataLayer.pushEvent("activate_proceed click_postpaidgsm_myservices_3",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                                "NA","tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber",hashedNumber,
                                                                "address","NA","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }
                                            else if(connectionType.equalsIgnoreCase("Photon")){
                                                dataLayer.pushEvent("activate_proceed click_postpaidgsm_myservices_3",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                                hashedNumber,"tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                                "address","NA","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }else if(connectionType.equalsIgnoreCase("Walky")){
                                                dataLayer.pushEvent("activate_proceed click_postpaidgsm_myservices_3",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber",hashedNumber,"photonnumber",
                                                                "NA","tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                                "address","NA","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))){
                                                dataLayer.pushEvent("activate_proceed click_postpaidgsm_myservices_3",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                                "NA","tvc_broadbandnumber",hashedNumber,"tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                                "address","NA","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))){
                                                dataLayer.pushEvent("activate_proceed click_postpaidgsm_myservices_3",
                                                        DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                                "NA","tvc_broadbandnumber","NA","tvc_landlinenumber",hashedNumber,"typeofconnection",connectionType,
                                                                "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                                "address","NA","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                            }
                                            dialog.cancel();

                                            // bu from the reply is trimmed, lower-cased and given
                                            // a capital first letter, so "MOBILE" or "mobile" both
                                            // give "Mobile"; an empty bu throws here.
                                            String bu = basicService.getBu().trim().toLowerCase();
                                            String mwL = Character.toUpperCase(bu.charAt(0)) + bu.substring(1);
                                            // A shortCode of "DND", ignoring case and surrounding
                                            // spaces, goes to the getDNDActivation endpoint with
                                            // ACTIVITY=act and no SERVICE parameter; every other
                                            // code uses doActivateDeactivateService with
                                            // ACTIVITY=ACT.
                                            if (basicService.getShortCode().trim().equalsIgnoreCase("DND")) {
                                                String url = null;
                                                String formattedDate = null;
                                                formattedDate= AdminHelper.getDateAndTime(new Date());
                                                try {
                                                    // The method name in the token is the final path
                                                    // segment of the endpoint string, so the token
                                                    // follows whatever path that resource string holds.
                                                    url = getResources().getString(R.string.getDNDActivation) + "?MDN="
                                                            + URLEncoder.encode(basicService.getMdn().trim()+"|"+formattedDate, "UTF-8")
                                                            + "&BU=" + mwL
                                                            + "&ACTIVITY=act"
                                                            + "&IMEI=" + imei
                                                            + "&OS=" + osParam
                                                            + "&OS_VERSION=" + osVersion
                                                            + "&token="
                                                            + RequestCreator.getDNDActivation(basicService.getMdn().trim(), mwL, "act",
                                                            imei, appOsVersion, osVersion,Uri.parse(getResources().getString(R.string.getDNDActivation)).getLastPathSegment(),formattedDate);
                                                } catch (UnsupportedEncodingException e) {
                                                    // UTF-8 is a charset every Java platform must
                                                    // support, so this catch is not expected to run; if
                                                    // it did, url would stay null.
                                                    e.printStackTrace();
                                                }
                                                // DNDActivation shows its own progress dialog and
                                                // result; the service list on screen is not
                                                // refreshed afterwards.
                                                new DNDActivation(getActivity(), "act").execute(new String[]{url});
                                            } else {
                                                String url = null;
                                                String formattedDate = null;
                                                formattedDate= AdminHelper.getDateAndTime(new Date());
                                                try {
                                                    // SERVICE carries the URL-encoded shortCode, while
                                                    // the token is built from the raw trimmed shortCode.
                                                    url = getResources().getString(R.string.doActivateDeactivateService) + "?MDN="
                                                            + URLEncoder.encode(basicService.getMdn().trim()+"|"+formattedDate, "UTF-8")
                                                            + "&BU=" + mwL
                                                            + "&ACTIVITY=ACT"
                                                            + "&SERVICE=" + URLEncoder.encode(basicService.getShortCode().trim(), "utf-8")
                                                            + "&IMEI=" + imei
                                                            + "&OS=" + osParam
                                                            + "&OS_VERSION=" + osVersion
                                                            + "&token="
                                                            + RequestCreator.doActivateDeactivateService(basicService.getMdn().trim(), mwL, "ACT",
                                                            basicService.getShortCode().trim(), imei, appOsVersion, osVersion,
                                                            Uri.parse(getResources().getString(R.string.doActivateDeactivateService)).getLastPathSegment(),formattedDate);
                                                    // Log only the endpoint, the full URL carries the request token
                                                    Log.i("url", getResources().getString(R.string.doActivateDeactivateService));
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                // activationanddeactivation posts the request and
                                                // shows the service request number; the rows on
                                                // screen keep their current state.
                                                new activationanddeactivation(getActivity(), "ACT").execute(new String[]{url});

                                            }
                                        }
                                    });
                                }catch (Exception e) {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }

                        });

                        linMainAvailableBasicServices.setVisibility(View.VISIBLE);
                        linAvailableBasicServices.addView(convertView);
                    } else if (basicService.getServiceStatus().trim().equalsIgnoreCase("ACTIVE")) {
                        // The active branch mirrors the available one, with deactivate events, a
                        // deactivate dialog and lower-case "deact" or upper-case "DEACT"
                        // activities.
                        activeServiceCount += 1;
                        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_active_basic_services, null, true);
                        final TextView txtServiceName = (TextView) convertView.findViewById(R.id.txtServiceName);
                        final Button btnDeactivateService = (Button) convertView.findViewById(R.id.btnServiceDeactivate);
                        View view = (View) convertView.findViewById(R.id.view);

                        txtServiceName.setText(basicService.getServiceName());
                        // A deactivate tap logs the click, pushes a "deactivate_click" event
                        // shaped like the activate one, and opens a confirmation dialog.
                        btnDeactivateService.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    new GTMEvents(dataLayer,preferences.getString(getResources().getString(R.string.last_selected_number),""),screenName,getActivity()).myActiveBasicServiceDeactivateClick(basicService.getServiceName());
                                    System.out.println("basicService "+basicService.getServiceName());
                                    if(connectionType.equalsIgnoreCase("Mobile")) {
                                        dataLayer.pushEvent("deactivate_click_postpaidgsm_myservices_2",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                        "NA","tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber",hashedNumber,
                                                        "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }
                                    else if(connectionType.equalsIgnoreCase("Photon")){
                                        dataLayer.pushEvent("deactivate_click_postpaidgsm_myservices_2",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                        hashedNumber,"tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                        "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }else if(connectionType.equalsIgnoreCase("Walky")){
                                        dataLayer.pushEvent("deactivate_click_postpaidgsm_myservices_2",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber",hashedNumber,"photonnumber",
                                                        "NA","tvc_broadbandnumber","NA","tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                        "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))){
                                        dataLayer.pushEvent("deactivate_click_postpaidgsm_myservices_2",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                        "NA","tvc_broadbandnumber",hashedNumber,"tvc_landlinenumber","NA","typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                        "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }else if(connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))){
                                        dataLayer.pushEvent("deactivate_click_postpaidgsm_myservices_2",
                                                DataLayer.mapOf("validity","NA","name",mdnName,"walkynumber","NA","photonnumber",
                                                        "NA","tvc_broadbandnumber","NA","tvc_landlinenumber",hashedNumber,"typeofconnection",connectionType,
                                                        "screenname",screenName,"cardtype",cardType,"accountnumber","NA","emailid",encodedEmail,"mobilenumber","NA",
                                                        "address","","postpaidactiveplan","NA","servicename",basicService.getServiceName()));
                                    }

                                    dialog = AlertBuilder.createDialog(getActivity());
                                    dialog.show();
                                    View view = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                                            .inflate(R.layout.popup_txt_two_buttons, null, true);
                                    dialog.setContentView(view);
                                    dialog.setCanceledOnTouchOutside(true);

                                    final Button btnYes = (Button) view.findViewById(R.id.button_pop_yes);
                                    btnYes.setText("Proceed");
                                    ImageView dialogClose = (ImageView) view.findViewById(R.id.dialog_close);
                                    TextView textview_content = (TextView) view.findViewById(R.id.textview_content_popup);
                                    textview_content.setTypeface(regularTypeface);
                                    String styledText = "<b>Are you sure you want to deactivate the <font color='#f26e21'>"
                                            + basicService.getServiceName() + "</font> service for <font color='#f26e21'>"
                                            + numberText.getText().toString() + "</font>?</b>";
                                    textview_content.setText(Html.fromHtml(styledText));
                                    // In this dialog the close icon only cancels; no cancel event
                                    // is pushed here, unlike the activate path.
                                    dialogClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });
                                    // Proceed logs the choice, cancels the dialog and sends the
                                    // deactivation request for this row's service.
                                    btnYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String url = null;
                                            new GTMEvents(dataLayer,preferences.getString(getResources().getString(R.string.last_selected_number),""),screenName,getActivity()).myActiveBasicServiceDeactivateProceedClick(basicService.getServiceName());
                                            dialog.cancel();

                                            // Same bu capitalisation as the activate path; for
                                            // example "walky" gives "Walky".
                                            String bu = basicService.getBu().trim().toLowerCase();

                                            String mwL = Character.toUpperCase(bu.charAt(0)) + bu.substring(1);
                                            // DND deactivation uses the getDNDActivation endpoint
                                            // with ACTIVITY=deact; other codes use
                                            // doActivateDeactivateService with ACTIVITY=DEACT.
                                            if (basicService.getShortCode().trim().equalsIgnoreCase("DND")) {
                                                String dndUrl = null;
                                                String formattedDate = null;
                                                formattedDate= AdminHelper.getDateAndTime(new Date());
                                                try {
                                                    dndUrl = getResources().getString(R.string.getDNDActivation) + "?MDN="
                                                            + URLEncoder.encode(basicService.getMdn().trim()+"|"+formattedDate, "UTF-8")
                                                            + "&BU=" + mwL
                                                            + "&ACTIVITY=deact"
                                                            + "&IMEI=" + imei
                                                            + "&OS=" + osParam
                                                            + "&OS_VERSION=" + osVersion
                                                            + "&token="
                                                            + RequestCreator.getDNDActivation(basicService.getMdn().trim(), mwL, "deact",
                                                            imei, appOsVersion, osVersion, Uri.parse(getResources().getString(R.string.getDNDActivation)).getLastPathSegment(),formattedDate);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                new DNDActivation(getActivity(), "deact").execute(new String[]{dndUrl});

                                            } else {
                                                String id1 = "";
                                                String formattedDate = null;
                                                try {
                                                    // The shortCode is URL-encoded once here and the
                                                    // encoded id1 feeds both the SERVICE parameter and
                                                    // the token.
                                                    id1 = URLEncoder.encode(basicService.getShortCode().trim(), "UTF-8");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                formattedDate= AdminHelper.getDateAndTime(new Date());
                                                try {
                                                    // The MDN parameter again joins the number from the
                                                    // reply and the timestamp with "|" before encoding,
                                                    // and the same formattedDate goes into the token.
                                                    url = getResources().getString(R.string.doActivateDeactivateService) + "?MDN="
                                                            + URLEncoder.encode(basicService.getMdn().trim()+"|"+formattedDate, "UTF-8")
                                                            + "&BU=" + mwL
                                                            + "&ACTIVITY=DEACT"
                                                            + "&SERVICE=" + id1
                                                            + "&IMEI=" + imei
                                                            + "&OS=" + osParam
                                                            + "&OS_VERSION=" + osVersion
                                                            + "&token="
                                                            + RequestCreator.doActivateDeactivateService(basicService.getMdn().trim(), mwL, "DEACT",
                                                            id1, imei, appOsVersion, osVersion,
                                                            Uri.parse(getResources().getString(R.string.doActivateDeactivateService)).getLastPathSegment(),formattedDate);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                // The task is created with "DEACT", stored as its
                                                // action.
                                                new activationanddeactivation(getActivity(), "DEACT").execute(new String[]{url});


                                            }
                                        }
                                    });
                                }catch (Exception e) {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }

                            }
                        });
                        // A section becomes visible only when at least one row of its kind is
                        // added, so a list of only ACTIVE services shows just the active section.
                        linMainActiveBasicServices.setVisibility(View.VISIBLE);
                        linActiveBasicServices.addView(convertView);
                    }
                }
            }
        }catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }
    /**
     * Loads the service list for one URL on a background thread and hands a status string to
     * showResult on the UI thread. A progress dialog stays up for the whole call and blocks
     * cancelling. Parsed services collect in the services list, which showResult passes to
     * showBasicServices only on "Success".
     */
    private class GetMyITServices extends AsyncTask {
        Context context;
        ArrayList<BasicService> services;
        private ProgressDialog pDialog;
        private String respMessage = "";

        /**
         * A new task resets the outer activeCount and deactiveCount, so each request counts from
         * zero.
         */
        public GetMyITServices(Context context) {
            this.context = context;
            services = new ArrayList<>();
            activeCount = 0;
            deactiveCount = 0;
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return fetchServices((String[]) arg0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is not cancelable, so the user waits until showResult dismisses
            // it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        /**
         * Returns "Success" with services filled, "FAILURE5" with respMessage set, the server's
         * statusMessage for a "failure" status, "failed" for any other status, "Failure" on a JSON
         * error, "Failed" when the call throws, and null when the reply is null.
         */
        protected String fetchServices(String... arg0) {
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String result = "Failed";
            String httpResponse;
            try {
                // Making a request to url and getting response
                httpResponse = sh.makeServiceCall(arg0[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
                // Any exception from the HTTP call becomes "Failed", which showResult shows as the
                // API-down toast.
                return result;
            }
            if (httpResponse != null) {
                try {
                    JSONObject jSonObj = new JSONObject(httpResponse);
                    // "status" is read with get().toString(), so a non-string status is compared
                    // in its text form; a missing key throws JSONException and gives "Failure".
                    String respStatus = jSonObj.get("status").toString();
                    if (respStatus.equalsIgnoreCase("success")) {
                        // Each element of serviceDetails becomes one BasicService, and its status
                        // is counted into the outer counters as it is parsed.
                        JSONArray jSonArray = jSonObj.getJSONArray("serviceDetails");
                        for (int i = 0; i < jSonArray.length(); i++) {
                            BasicService service = new BasicService();
                            JSONObject c = (JSONObject) jSonArray.get(i);
                            service.setShortCode(c.getString("shortCode"));
                            service.setServiceName(c.getString("serviceName"));
                            if (c.getString("serviceStatus").trim().equalsIgnoreCase("INACTIVE")) {
                                deactiveCount = deactiveCount + 1;
                            } else if (c.getString("serviceStatus").trim().equalsIgnoreCase("ACTIVE")) {
                                activeCount = activeCount + 1;
                            }
                            service.setServiceStatus(c.getString("serviceStatus"));
                            // bu and mdn are read from the top-level object, not from each entry,
                            // so every service in one reply shares them; the activate and
                            // deactivate requests later use these values.
                            service.setBu(jSonObj.getString("bu"));
                            service.setMdn(jSonObj.getString("mdn"));
                            services.add(service);
                        }
                        result = "Success";
                    }
                    else if (respStatus.equalsIgnoreCase("FAILURE5")) {
                        // The FAILURE5 message is kept in respMessage for the pay dialog; the
                        // result string only selects that branch.
                        respMessage = jSonObj.getString("statusMessage");
                        result = "FAILURE5";
                    } else if (respStatus.equalsIgnoreCase("failure")) {
                        // For a plain failure the server message itself becomes the result, and
                        // showResult's last branch shows it as a toast.
                        result = jSonObj.getString("statusMessage");
                    }
                    else {
                        result = "failed";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                // A null reply returns null, which showResult maps to the API-down toast.
                return null;
            }
            return result;
        }

        /**
         * Runs on the UI thread: closes the progress dialog, pushes the screen timing event, then
         * picks a branch with equalsIgnoreCase, so "failed" from fetchServices matches the
         * "Failed" branch and "FAILURE5" matches "Failure5".
         */
        protected void showResult(String result) {
            pDialog.dismiss();
            // The interval is measured from startTime, which onCreateView sets once.
            timeInterval=util.tvc_calcInterval(startTime);
            System.out.println("Basic Service <><> startTiming"+startTime+"<><> timeInterval"+timeInterval);
            dataLayer.pushEvent("tvc_user_timing",
                    DataLayer.mapOf("timingCategory","screen load time",
                            "timingVariable","Basic Service",
                            "timingLabel","NA",
                            "timingValue",timeInterval));
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure5")) {
                // The dialog starts with an empty placeholder view; the real layout is set after
                // show.
                final Dialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(new View(getActivity())).create();
                WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                // Window attributes are copied, widened to match the parent, and applied only
                // after show(), once the dialog has a window to apply them to.
                lWindowParams.copyFrom(dialog.getWindow().getAttributes());
                lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(lWindowParams);
                View view = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.dialog_promise_to_pay, null, true);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(false);
                // Neither the back key nor an outside touch closes this dialog; only the close
                // icon or Pay Now do.
                dialog.setCancelable(false);
                final Button btnProceed = (Button) dialog.findViewById(R.id.btnProceed);
                Button dialogButton = (Button) dialog.findViewById(R.id.btnPromise);
                ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                btnProceed.setText("Pay Now");
                btnProceed.setBackgroundResource(R.drawable.bg_button_orange);
                TextView dialogText = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // respMessage from the FAILURE5 reply is rendered as HTML.
                dialogText.setText(Html.fromHtml(respMessage));
                dialogButton.setVisibility(View.GONE);

                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                btnProceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pay Now passes the current number, its type text and "photon" as "from"
                        // to Make_Payment_PostpaidFragment in content_frame, with a back-stack
                        // entry so back returns here.
                        dialog.cancel();
                        Bundle bundle = new Bundle();
                        bundle.putString("othermdns", numberText.getText().toString().trim());
                        bundle.putString("othermdns_type", typeText.getText().toString().trim());
                        bundle.putString("from", "photon");

                        Fragment someFragment = new Make_Payment_PostpaidFragment();
                        someFragment.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, someFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // Any exception while building the rows is turned into the API-down toast.
                    showBasicServices(services);
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

                }
            } else {
                // A server failure message hides both sections and shows the message text as a
                // toast.
                linMainActiveBasicServices.setVisibility(View.GONE);
                linMainAvailableBasicServices.setVisibility(View.GONE);
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends one DND activation or deactivation request in the background and reports the outcome
     * as a toast or, on success, a dialog with the service request number. callService stores the
     * parsed values in fields that showResult reads later on the UI thread.
     */
    private class DNDActivation extends AsyncTask {
        Context context;
        String action;
        private ProgressDialog pDialog;
        String mdn, srNumber, resolutionTime;
        private String str_json_msg;

        public DNDActivation(Context context, String action) {

            this.context = context;
            this.action = action;
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return callService((String[]) arg0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog uses the passed context and cannot be cancelled by the user.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        /**
         * Returns "SUCCESS", "Failed" with str_json_msg set, "Failure" on a JSON error, or null
         * when no reply came back.
         */
        protected String callService(String... arg0) {
            String result;
            WebServiceHandler calltypeservicehandler = new WebServiceHandler(context);

            // Making a request to url and wrapping the response array in an object
            String response = calltypeservicehandler.makeServiceCall(arg0[0].toString(), WebServiceHandler.GET);
            // The reply is a bare JSON array, so it is wrapped as {"value": ...} to be read
            // through JSONObject; for example [a,b,c] becomes { "value":[a,b,c]}.
            String str_jsonResponce = response == null ? null : "{ \"value\":" + response + "}";
            // No reply leaves it null, which ends as a technical error.
            if (str_jsonResponce != null) {
                try {
                    JSONObject jSonObj = new JSONObject(str_jsonResponce);
                    JSONArray jSonArray = jSonObj.getJSONArray("value");
                    // Element 0 holds the status under "Value"; on "Failure", element 1 holds the
                    // message. Any other status reads element 2, whose "Value" is an array of
                    // request records.
                    JSONObject statusResultCount = jSonArray.getJSONObject(0);
                    String respStatus = statusResultCount.getString("Value");
                    if (respStatus.equalsIgnoreCase("Failure")) {
                        JSONObject messageobj = jSonArray.getJSONObject(1);
                        str_json_msg = messageobj.getString("Value");
                        result = "Failed";

                    } else {
                        JSONObject mdnobj = jSonArray.getJSONObject(2);
                        JSONArray jsArray = mdnobj.getJSONArray("Value");

                        // Each pass overwrites mdn, srNumber and resolutionTime, so with two
                        // records the second record's values are shown; an empty array leaves them
                        // null.
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject c = (JSONObject) jsArray.get(i);
                            // Keys here are SR_NUMBER and RESOLUTION_TIME in upper case, unlike
                            // the mixed case used in activationanddeactivation.
                            mdn = c.get("MDN").toString();
                            srNumber = c.get("SR_NUMBER").toString();
                            resolutionTime = c.get("RESOLUTION_TIME").toString();
                        }

                        result = "SUCCESS";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;
        }

        /**
         * Maps null to "Technical Error", "Failure" to a retry toast and "Failed" to the server
         * message; "SUCCESS" opens a dialog with the service request number.
         */
        protected void showResult(String result) {
            pDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, "Technical Error", Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, str_json_msg, Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("SUCCESS")) {
                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                View view = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(view);

                Button dialogButton = (Button) dialog.findViewById(R.id.button_pop_ok);
                ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                TextView dialogText = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // A JSON null read with get().toString() arrives as the text "null", so both a
                // null field and that text fall back to "Request submitted" instead of a closure
                // date.
                if (resolutionTime != null && !resolutionTime.equalsIgnoreCase("null")) {
                    dialogText.setText(Html.fromHtml("Thanks for your request.<br>" +
                            "<br> Service Request No: " + srNumber + "<br>" +
                            "Closure Date:" + resolutionTime));
                } else {
                    dialogText.setText(Html.fromHtml("Thanks for your request.<br>" +
                            "<br> Service Request No: " + srNumber + "<br>" +
                            "Request submitted"));
                }

                dialogButton.setText("OK");
                // OK cancels the dialog and opens HomeFragment in content_frame with a back-stack
                // entry; the close icon only cancels.
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        Fragment someFragment = new HomeFragment(getActivity());
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, someFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

            }
        }
    }

    /**
     * Sends one non-DND activate or deactivate request and reports it in the same way as
     * DNDActivation, with the same wrapped-array reading and the same result strings.
     */
    private class activationanddeactivation extends AsyncTask {
        Context context;
        String action;
        ProgressDialog progressDialog;
        String mdn, srNumber, resolutionTime;
        private String str_json_msg;

        public activationanddeactivation(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return callService((String[]) arg0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);

        }

        /**
         * Same rules as DNDActivation.callService: element 0 status, element 1 message on failure,
         * otherwise element 2 records, with the last record winning.
         */
        protected String callService(String... arg0) {
            String result;
            WebServiceHandler calltypeservicehandler = new WebServiceHandler(context);

            // Making a request to url and wrapping the response array in an object
            String response = calltypeservicehandler.makeServiceCall(arg0[0].toString(), WebServiceHandler.GET);
            // Same wrapping of the bare array reply as in DNDActivation, so the array can be read
            // under the "value" key.
            String str_jsonResponce = response == null ? null : "{ \"value\":" + response + "}";
            // As in DNDActivation, no reply ends as a technical error.
            if (str_jsonResponce != null) {
                try {
                    JSONObject jSonObj = new JSONObject(str_jsonResponce);

                    JSONArray jSonArray = jSonObj.getJSONArray("value");
                    JSONObject statusResultCount = jSonArray.getJSONObject(0);
                    String respStatus = statusResultCount.getString("Value");

                    if (respStatus.equalsIgnoreCase("Failure")) {
                        JSONObject messageobj = jSonArray.getJSONObject(1);
                        str_json_msg = messageobj.getString("Value");
                        result = "Failed";

                    } else {
                        JSONObject mdnobj = jSonArray.getJSONObject(2);
                        JSONArray jsArray = mdnobj.getJSONArray("Value");

                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject c = (JSONObject) jsArray.get(i);
                            mdn = c.get("MDN").toString();
                            // Record keys here are SR_Number and Resolution_Time in mixed case; a
                            // missing key throws JSONException and the result becomes "Failure".
                            srNumber = c.get("SR_Number").toString();
                            resolutionTime = c.get("Resolution_Time").toString();

                        }
                        result = "SUCCESS";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;
        }

        /**
         * Closes the progress dialog and picks the message from the result string exactly as
         * DNDActivation.showResult does.
         */
        protected void showResult(String result) {
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, "Technical Error", Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();

            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, str_json_msg, Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("SUCCESS")) {

                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                View view = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(view);

                Button dialogButton = (Button) dialog.findViewById(R.id.button_pop_ok);
                ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                TextView dialogText = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // The "null" text check covers a JSON null turned into a string by toString(), as
                // in DNDActivation.
                if (resolutionTime != null && !resolutionTime.equalsIgnoreCase("null")) {
                    dialogText.setText(Html.fromHtml("Thanks for your request.<br>" +
                            "<br> Service Request No: " + srNumber + "<br>" +
                            "Closure Date:" + resolutionTime));
                } else {
                    dialogText.setText(Html.fromHtml("Thanks for your request.<br>" +
                            "<br> Service Request No: " + srNumber + "<br>" +
                            "Request submitted"));
                }

                dialogButton.setText("OK");
                // The OK button and the close icon are the handlers set on this dialog.
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // After OK the fragment in content_frame is replaced by a new HomeFragment
                        // and added to the back stack, so back returns to this screen.
                        Fragment someFragment = new HomeFragment(getActivity());
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, someFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }
                });


            }

        }
    }
    }
