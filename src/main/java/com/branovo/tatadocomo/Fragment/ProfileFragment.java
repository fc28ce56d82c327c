/*
 * Shows and edits the profile of one registered number, chosen from a dropdown, inside a
 * HomeScreenActivity host. onCreateView binds the views, then picks a number: the last choice
 * saved in shared preferences, or else the first number the database helper lists. It then starts
 * GetProfileClass, which sends a signed getProfile request off the main thread and fills the
 * screen from the reply. Edits go through UpdateProfile, which fetches the profile again on
 * success. A FAILURE1 reply offers to remove the number through GetDeleteAssociatedNumber, which
 * deletes it locally and restarts the home screen. The field selected_mdns_profile carries the
 * current number across all three requests, and taps, edits and load timings are pushed to the Tag
 * Manager data layer.
 */
package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.DataModel;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.GetNumber;
import com.branovo.tatadocomo.Pojo.GetProfile;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only constructor takes the host activity. The nested tasks and adapters are inner classes
 * that read and write the outer fields below, so they all share the same selection, views,
 * database helper and preference editor.
 */
@SuppressLint("ValidFragment")
public class ProfileFragment extends Fragment {
    /**
     * Data Members
     **/
    TextView mdnText, connectionTypeText, screenNameText, holderNameText, accountNumberText, emailText, primaryContactText, secondaryContactText, addressText;
    /**
     * Layout of the number dropdown, inflated anew each time the dropdown opens.
     */
    View popupView;
    LinearLayout mainLayout, dropdownLayout;
    /**
     * Every dismiss path in this class also sets this to null. The dropdown tap opens a new popup
     * when the field is null or not showing, and closes it otherwise.
     */
    PopupWindow popupWindow;

    Typeface boldTypeface, regularTypeface;
    /**
     * selected_mdns_profile is the number whose profile is shown. callProfile and a dropdown tap
     * set it, and the update, delete and refresh requests all read it back, so a dropdown change
     * redirects every later request.
     */
    String connectionType, mobileNumber, selected_mdns_profile;
    ImageView backImage, dropdownImage;
    Button editProfileButton, updateProfileButton, manageNumberButton;
    View rootView;
    ScrollView scrollView;

    FontClass fontClass = new FontClass();
    DataLayer dataLayer;
    String mobileTypes[];
    String cardType;

    /**
     * startTiming is taken once in onCreateView, and timeInterval is recomputed from it after
     * every profile load. Loads after a dropdown change therefore report the time since the screen
     * was created, not since the tap.
     */
    long startTiming, timeInterval;
    Util util;
    /**
     * Edit profile variables
     **/
    private EditText et_ep_email, et_ep_primary_no, et_ep_secondary_no;
    /**
     * encodedEmail and secondaryNumberHash hold the Base64 email and the AdminHelper.sha256 value
     * of the secondary number; the update event sends these derived values instead of the typed
     * text.
     */
    String encodedEmail, secondaryNumberHash, screenName;

    /**
     * Imei/Os/Versions
     **/
    private String imei, OS, osVersionName, osName;


    /**
     * Filled by DataAdpater, and the same list backs the dropdown's SpinnerAdapter, so it must be
     * loaded before the dropdown can open.
     */
    List<DataModel> dataModels;
    private MyDBHelper dbHelper;
    private ListView oLV1;
    private LinearLayout linMain, limMainContent, linUpdateProfile, linTwoButtons, linEdit;
    /**
     * The userType preferences hold the last dropdown choice under three string-resource keys:
     * number, type and icon. SpinnerAdapter writes them, DataAdpater reads them, and
     * GetDeleteAssociatedNumber removes the number key.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Told PREPAID or POSTPAID, with the shown number and type, each time a profile is requested
     * and after a successful update.
     */
    HomeScreenActivity homeActivity;

    /**
     * Keeps the hosting activity for callbacks.
     **/
    @SuppressLint("ValidFragment")
    public ProfileFragment(Activity activity) {
        // The cast requires the host to be a HomeScreenActivity; any other Activity throws
        // ClassCastException here.
        homeActivity = (HomeScreenActivity) activity;
    }

    /**
     * A DataAdpater function shows the data for spinner
     **/
    private void DataAdpater() {
        // Picks the number to show and starts its profile load. When the saved number is empty or
        // blank after trim, it takes the first database entry, so the list must not be empty;
        // otherwise it restores the saved number, type and icon. The type text has its words
        // rewritten, so Postpaid Mobile becomes Postpay Mobile. Only this first branch runs
        // convertTextToCapSentences, because SpinnerAdapter already passed the saved type through
        // it when storing it.
        dataModels = new ArrayList<>();
        dataModels = dbHelper.getAllRegisteredNumberDetails("A");
        String connectionType = "";
        if (prefs.getString(getResources().getString(R.string.last_selected_number), "").trim().equalsIgnoreCase("")) {
            mdnText.setText(dataModels.get(0).getMdn());

            /** Read Prepaid/Postpaid from DB**/
            connectionType = dataModels.get(0).getMdn_type().replace("Prepaid", "Prepay").replace("PREPAID", "Prepay").replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay");

            connectionTypeText.setText(ConvertText.convertTextToCapSentences(connectionType));
            dropdownImage.setImageResource(dataModels.get(0).getIcon());
            callProfile(dataModels.get(0).getMdn());
        } else {
            connectionType = prefs.getString(getResources().getString(R.string.last_selected_type), "").replace("Prepaid", "Prepay").replace("PREPAID", "Prepay").replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay");
            mdnText.setText(prefs.getString(getResources().getString(R.string.last_selected_number), ""));
            connectionTypeText.setText(connectionType);
            dropdownImage.setImageResource(prefs.getInt(getResources().getString(R.string.last_selected_image), 0));
            callProfile(prefs.getString(getResources().getString(R.string.last_selected_number), ""));
        }
    }

    /**
     * Loads the profile of the selected Mdn.
     *
     * @param selected_mdns_profile this parameter contains the selected Mdn.
     **/
    private void callProfile(String selected_mdns_profile) {
        this.selected_mdns_profile = selected_mdns_profile;
        // The business unit comes from the local database, lowercased and then given a capital
        // first letter, so POSTPAID becomes Postpaid. An empty value would make charAt(0) throw.
        // Any value other than Prepaid tells the host POSTPAID.
        String business_unit = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(this.selected_mdns_profile).toLowerCase();

        System.out.println("<><> Profile BU " + business_unit);
        {
            business_unit = Character.toUpperCase(business_unit.charAt(0)) + business_unit.substring(1);
            if (business_unit.equalsIgnoreCase("Prepaid")) {
                homeActivity.getDataFromFragment("PREPAID", mdnText.getText().toString().trim(), connectionTypeText.getText().toString().trim());
            } else {
                homeActivity.getDataFromFragment("POSTPAID", mdnText.getText().toString().trim(), connectionTypeText.getText().toString().trim());
            }

        }

        // The timestamp is read once so that the URL and the token below are built from the same
        // value.
        String timeStamp = AdminHelper.getDateAndTime(new Date());
        String requrl = null;
        try {
            // The number is joined to the timestamp as number|timestamp and URL-encoded, so the
            // pipe travels as %7C. BU, IMEI and OS_VERSION go in as they are, and OS is the form
            // already encoded in init. RequestCreator builds the token from the raw number, the
            // unencoded osName and the last path segment of the service URL. Every Java platform
            // must support UTF-8, so URLEncoder does not throw here.
            requrl = getResources().getString(R.string.getProfile) + "?MDN=" + URLEncoder.encode(this.selected_mdns_profile + "|" + timeStamp, "UTF-8") + "&BU=" + business_unit +
                    "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getProfile(selected_mdns_profile, business_unit, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getProfile)).getLastPathSegment(), timeStamp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A new task is created per request, since an AsyncTask instance can run only once. The
        // String array passed to execute reaches doInBackground as its params.
        GetProfileClass getProfileClass = new GetProfileClass(getActivity());
        System.out.println("<><> Profile URL " + requrl);
        getProfileClass.execute(new String[]{requrl});
    }

    /**
     * Initialize all data members
     **/

    private void init(View view) {
        // The class's simple name is the screen name in every data layer event pushed here,
        // starting with the openScreen event below.
        this.screenName = this.getClass().getSimpleName();

        dataLayer = TagManager.getInstance(getContext()).getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
        System.out.println("Screen Name : " + getClass().getSimpleName());

        // Preferences and the database helper must exist before DataAdpater runs, which is why
        // onCreateView calls init first.
        prefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
        editor = prefs.edit();

        dbHelper = new MyDBHelper(getActivity());
        oLV1 = (ListView) view.findViewById(R.id.lv1);
        oLV1.setDividerHeight(0);

        linMain = (LinearLayout) view.findViewById(R.id.linMain);
        linEdit = (LinearLayout) view.findViewById(R.id.linEdit);
        scrollView = (ScrollView) view.findViewById(R.id.myprofilescrollview);
        linUpdateProfile = (LinearLayout) view.findViewById(R.id.linUpdateProfile);
        linTwoButtons = (LinearLayout) view.findViewById(R.id.linTwoButtons);
        limMainContent = (LinearLayout) view.findViewById(R.id.limMainContent);

        //Edit view profile
        et_ep_email = (EditText) view.findViewById(R.id.et_ep_email);
        et_ep_primary_no = (EditText) view.findViewById(R.id.et_ep_primary_no);
        et_ep_secondary_no = (EditText) view.findViewById(R.id.et_ep_secondary_no);

        mdnText = (TextView) view.findViewById(R.id.txt_connection);
        holderNameText = (TextView) view.findViewById(R.id.tv_holder_name);
        accountNumberText = (TextView) view.findViewById(R.id.tv_acc_no);
        emailText = (TextView) view.findViewById(R.id.tv_email);
        primaryContactText = (TextView) view.findViewById(R.id.tv_primary_contact);
        secondaryContactText = (TextView) view.findViewById(R.id.tv_secondary_contact);
        addressText = (TextView) view.findViewById(R.id.tv_address);
        updateProfileButton = (Button) view.findViewById(R.id.btn_ep_update_profile);

        screenNameText = (TextView) view.findViewById(R.id.txt_screen_name);

        editProfileButton = (Button) view.findViewById(R.id.btn_edit_profile);
        manageNumberButton = (Button) view.findViewById(R.id.btn_manage_number);
        dropdownImage = (ImageView) view.findViewById(R.id.img_dropdown);
        connectionTypeText = (TextView) view.findViewById(R.id.txt_connection1);
        dropdownLayout = (LinearLayout) view.findViewById(R.id.linear_dropdown);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainlinear);
        // Typefaces come from app assets. fontClass applies the regular face across mainLayout,
        // and the three header texts are switched to bold afterwards, so the bold calls must
        // follow setFont.
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        fontClass.setFont(mainLayout, regularTypeface);
        mdnText.setTypeface(boldTypeface);
        holderNameText.setTypeface(boldTypeface);
        screenNameText.setTypeface(boldTypeface);
        //Imei/Os/version  an uri encode
        OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
        osVersionName = Build.VERSION.RELEASE;
        osName = "Android|" + getResources().getString(R.string.app_version);
        // getDeviceId needs the READ_PHONE_STATE permission. The value is sent as IMEI and goes
        // into every request token.
        imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Sets up the click listeners of the screen and pushes their tracking events.
     **/
    private void onClick() {

        //Drop down to choose mdn
        dropdownLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("pppppppppppppp" + popupWindow);
                System.out.println("ttt2222" + mdnText.getText().toString());
                // A showing popup means it is open, so a second tap on the dropdown closes it.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;

                } else {
                    // Opening builds a fresh popup over the numbers in dataModels. Outside touches
                    // and focus let a tap elsewhere, or Back, close it.
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    popupView = inflater.inflate(R.layout.popup_window, null);

                    popupWindow = new PopupWindow(
                            popupView, ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.WRAP_CONTENT);
                    // this is to get rid of the black border
                    popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

                    // set the popup to be out side touchable
                    popupWindow.setOutsideTouchable(true);
                    // set the popup focusable
                    popupWindow.setFocusable(true);

                    // get a reference to the button inside the popup to dismiss it
                    Button dismissButton = (Button) popupView.findViewById(R.id.dismiss);
                    ListView listView = (ListView) popupView.findViewById(R.id.listview);

                    // With more than three numbers, the list gets a fixed height from the _250sdp
                    // dimension so it scrolls instead of growing. With three or fewer, it wraps
                    // its content.
                    if (dataModels.size() > 3) {

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._250sdp));
                        listView.setLayoutParams(params);
                    }
                    mobileTypes = getResources().getStringArray(R.array.mobile);
                    listView.setAdapter(new SpinnerAdapter(getActivity(), dataModels));


                    // From API 24 the popup is placed at an absolute y: the dropdown's top, plus
                    // its height, plus AdminHelper.getHeight(), minus the scroll view's current
                    // scroll. For example, top 400, height 80, offset 120 and scroll 150 give 450.
                    // Older versions anchor the popup directly below the dropdown.
                    if (Build.VERSION.SDK_INT > 23) {
                        Integer integer = Integer.valueOf(dropdownLayout.getTop());
                        Integer heightint = Integer.valueOf(dropdownLayout.getHeight());
                        int height = integer + heightint + AdminHelper.getHeight() - scrollView.getScrollY();
                        System.out.println("<><> Height " + height + "   " + scrollView.getScrollY());
                        popupWindow.showAtLocation(dropdownLayout, Gravity.NO_GRAVITY, 0, height);


                    } else {
                        popupWindow.showAsDropDown(dropdownLayout, 0, 0);
                    }


                    // The popup's own button closes it and opens AddNewNumberFragment in
                    // content_frame. The transaction is added to the back stack, so Back returns
                    // here.
                    dismissButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            Fragment fragment = new AddNewNumberFragment();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


                        }
                    });
                }
            }
        });


        //Edit Profile shows form for email address, contact num etc

        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the edit event, then switches the screen into edit mode. The connection
                // label is split on whitespace into a card type and a connection type, so Prepay
                // Mobile gives Prepay and Mobile. The label must therefore hold at least two
                // words, or reading index 1 throws.
                byte[] data_number = et_ep_secondary_no.getText().toString().getBytes();
                secondaryNumberHash = AdminHelper.sha256(et_ep_secondary_no.getText().toString().trim());
                byte[] data = et_ep_email.getText().toString().getBytes();
                encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);
                String cardType_type = connectionTypeText.getText().toString().trim();
                String aArray[] = cardType_type.split("\\s+");
                cardType = aArray[0].toString().trim();
                connectionType = aArray[1].toString().trim();
                System.out.println("<><> 1");
                // The mobileNumber field goes into the slot named for the connection type:
                // mobilenumber for Mobile, photonnumber for Photon and walkynumber for anything
                // else. The other two slots get NA. The update and manage-number events follow the
                // same pattern.
                if (connectionType.equalsIgnoreCase("Mobile")) {
                    System.out.println("edit_profile click_common_myprofile_3" + connectionType);
                    dataLayer.pushEvent("edit_profile click_common_myprofile_3", DataLayer.mapOf("cardtype", cardType, "typeofconnection", connectionType, "screenname", screenName,
                            "photonnumber", "NA", "walkynumber", "NA", "mobilenumber", mobileNumber));
                    System.out.println("<><> 2");
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    System.out.println("edit_profile click_common_myprofile_3" + connectionType);
                    dataLayer.pushEvent("edit_profile click_common_myprofile_3", DataLayer.mapOf("cardtype", cardType, "typeofconnection", connectionType, "screenname", screenName,
                            "photonnumber", mobileNumber, "walkynumber", "NA", "mobilenumber", "NA"));
                    System.out.println("<><> 3");
                } else {
                    System.out.println("edit_profile click_common_myprofile_3" + connectionType);
                    dataLayer.pushEvent("edit_profile click_common_myprofile_3", DataLayer.mapOf("cardtype", cardType, "typeofconnection", connectionType, "screenname", screenName,
                            "photonnumber", "NA", "walkynumber", mobileNumber, "mobilenumber", "NA"));
                    System.out.println("<><> 4");
                }
                // View mode and edit mode are each a pair of layouts that are switched together.
                // The back arrow and a successful profile load switch back to view mode.
                screenNameText.setText("Edit Profile");
                linMain.setVisibility(View.GONE);
                linTwoButtons.setVisibility(View.GONE);
                linEdit.setVisibility(View.VISIBLE);
                linUpdateProfile.setVisibility(View.VISIBLE);

                // The form is seeded from the texts currently shown, so its values are those of
                // the last successful profile load.
                et_ep_email.setText(emailText.getText().toString().trim());
                et_ep_primary_no.setText(primaryContactText.getText().toString().trim());
                et_ep_secondary_no.setText(secondaryContactText.getText().toString().trim());

            }


        });

        updateProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in two stages. First, an empty email or primary number stops the
                // update with a toast. Next, the update event is pushed before the format checks,
                // so it is sent even when those checks reject the input. The email must then match
                // Patterns.EMAIL_ADDRESS, and each non-empty number needs at least ten characters
                // after trim: 98765 has five and is rejected. An empty secondary number passes.
                if ((et_ep_email.getText().toString().trim().equalsIgnoreCase("")) && et_ep_primary_no.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter valid emailid and primary number", Toast.LENGTH_LONG).show();

                } else if (et_ep_email.getText().toString().trim().equalsIgnoreCase(""))
                    Toast.makeText(getActivity(), "Please Enter valid emailid", Toast.LENGTH_LONG).show();

                else if (et_ep_primary_no.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter valid primary number", Toast.LENGTH_LONG).show();
                } else {
                    byte[] data_number = et_ep_secondary_no.getText().toString().getBytes();
                    secondaryNumberHash = AdminHelper.sha256(et_ep_secondary_no.getText().toString().trim());
                    byte[] data = et_ep_email.getText().toString().getBytes();
                    // Base64.DEFAULT ends the encoded email with a newline. Together with the hash
                    // of the secondary number, this encoded email is what the event sends in place
                    // of the typed text.
                    encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                    String cardType_type = connectionTypeText.getText().toString().trim();
                    String aArray[] = cardType_type.split("\\s+");
                    cardType = aArray[0].toString().trim();
                    connectionType = aArray[1].toString().trim();
                    if (connectionType.equalsIgnoreCase("Mobile")) {
                        dataLayer.pushEvent("update_profileclick_common_myprofile_5", DataLayer.mapOf("address", addressText.getText().toString(),
                                "secondarycontactnumber", secondaryNumberHash, "emailid", encodedEmail, "accountnumber", accountNumberText.getText().toString(),
                                "cardtype", cardType, "typeofconnection", connectionType, "screenname", screenName, "photonnumber", "NA", "walkynumber",
                                "NA", "mobilenumber", mobileNumber));
                    } else if (connectionType.equalsIgnoreCase("Photon")) {
                        dataLayer.pushEvent("update_profileclick_common_myprofile_5", DataLayer.mapOf("address", addressText.getText().toString(),
                                "secondarycontactnumber", secondaryNumberHash, "emailid", encodedEmail, "accountnumber", accountNumberText.getText().toString(),
                                "cardtype", cardType, "typeofconnection", connectionType, "screenname", screenName, "photonnumber", mobileNumber, "walkynumber",
                                "NA", "mobilenumber", "NA"));
                    } else {
                        dataLayer.pushEvent("update_profileclick_common_myprofile_5", DataLayer.mapOf("address", addressText.getText().toString(),
                                "secondarycontactnumber", secondaryNumberHash, "emailid", encodedEmail, "accountnumber", accountNumberText.getText().toString(),
                                "cardtype", cardType, "typeofconnection", connectionType, "screenname", screenName, "photonnumber", "NA", "walkynumber",
                                mobileNumber, "mobilenumber", "NA"));
                    }
                    // The business unit is read again here because a dropdown change may have
                    // moved selected_mdns_profile since the last load. The capitalisation is the
                    // same as in callProfile.
                    String business_unit = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(selected_mdns_profile).toLowerCase();
                    business_unit = Character.toUpperCase(business_unit.charAt(0)) + business_unit.substring(1);

                    if (!Patterns.EMAIL_ADDRESS.matcher(et_ep_email.getText().toString().trim()).matches()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                    } else if (!et_ep_primary_no.getText().toString().trim().equalsIgnoreCase("") && et_ep_primary_no.getText().toString().trim().length() < 10) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.invalid_mobile), Toast.LENGTH_LONG).show();
                    } else if (!et_ep_secondary_no.getText().toString().trim().equalsIgnoreCase("") && et_ep_secondary_no.getText().toString().trim().length() < 10) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.invalid_mobile), Toast.LENGTH_LONG).show();
                    } else {
                        String timeStamp = AdminHelper.getDateAndTime(new Date());

                        String requrl = null;
                        try {
                            // The email is URL-encoded, and both contact numbers are appended
                            // trimmed and not URL-encoded. The token is computed over the same
                            // trimmed values.
                            requrl = getResources().getString(R.string.updateProfile) + "?MDN=" + URLEncoder.encode(selected_mdns_profile + "|" + timeStamp, "UTF-8") + "&BU=" + business_unit + "&Email=" + URLEncoder.encode(et_ep_email.getText().toString().trim(), "UTF-8") + "&Contact1=" + et_ep_primary_no.getText().toString().trim() + "&Contact2=" + et_ep_secondary_no.getText().toString().trim() + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName
                                    + "&token=" + RequestCreator.updateProfile(selected_mdns_profile, business_unit, et_ep_email.getText().toString().trim(), et_ep_primary_no.getText().toString().trim(), et_ep_secondary_no.getText().toString().trim(), imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.updateProfile)).getLastPathSegment(), timeStamp);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        System.out.println("<><> Profile Update " + requrl);
                        // Runs only when every check has passed. The result handling in
                        // UpdateProfile decides whether the screen reloads.
                        new UpdateProfile(getActivity()).execute(new String[]{requrl});
                    }
                }
            }
        });

        manageNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] data_number = et_ep_secondary_no.getText().toString().getBytes();
                secondaryNumberHash = AdminHelper.sha256(et_ep_secondary_no.getText().toString().trim());
                byte[] data = et_ep_email.getText().toString().getBytes();
                encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

                String cardType_type = connectionTypeText.getText().toString().trim();
                String aArray[] = cardType_type.split("\\s+");
                cardType = aArray[0].toString().trim();
                connectionType = aArray[1].toString().trim();
                if (connectionType.equalsIgnoreCase("Mobile")) {
                    // Pushes the manage-numbers event, then opens AddNewNumberFragment the same
                    // way as the button inside the dropdown popup.
                    dataLayer.pushEvent("manage_numbers click_common_myprofile_4", DataLayer.mapOf("cardtype", cardType, "typeofconnection", connectionType, "screenname", screenName,
                            "photonnumber", "NA", "walkynumber", "NA", "mobilenumber", mobileNumber));
                } else if (connectionType.equalsIgnoreCase("Photon")) {
                    dataLayer.pushEvent("manage_numbers click_common_myprofile_4", DataLayer.mapOf("cardtype", cardType, "typeofconnection", connectionType, "screenname", screenName,
                            "photonnumber", mobileNumber, "walkynumber", "NA", "mobilenumber", "NA"));
                } else {
                    dataLayer.pushEvent("manage_numbers click_common_myprofile_4", DataLayer.mapOf("cardtype", cardType, "typeofconnection", connectionType, "screenname", screenName,
                            "photonnumber", "NA", "walkynumber", mobileNumber, "mobilenumber", "NA"));
                }

                Fragment fragment = new AddNewNumberFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


            }
        });

        // rootView must already be set, which holds because onCreateView assigns it before calling
        // onClick.
        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, Back returns to view mode without a request and leaves the typed
                // edits in the form. Otherwise Back goes to the activity.
                if (linEdit.getVisibility() == View.VISIBLE) {
                    screenNameText.setText("My Profile");
                    linEdit.setVisibility(View.GONE);
                    linUpdateProfile.setVisibility(View.GONE);
                    linMain.setVisibility(View.VISIBLE);
                    linTwoButtons.setVisibility(View.VISIBLE);
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

    }

    /**
     * Called to have the fragment instantiate its user interface view.
     **/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Timing starts before any loading, so the first profile load reports the full time to
        // show the screen. The order init, DataAdpater, onClick matters: DataAdpater needs the
        // views, preferences and database from init, and the dropdown listener reads the list that
        // DataAdpater loads.
        util = new Util();
        startTiming = util.tvc_startTimingHit();
        init(rootView);
        DataAdpater();
        onClick();

        // Requested after DataAdpater has put the selected number into mdnText. SpinnerAdapter
        // repeats this call when the selection changes.
        new ChangeBanner().callBanner(getActivity(), mdnText.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_profile));
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Class GetProfileClass calls the getProfile service,
     * which gives details about the selected mdn.
     */

    private class GetProfileClass extends AsyncTask {
        /**
         * The dialog belongs to this task, and showProfile dismisses it before handling any
         * result.
         */
        ProgressDialog dialog;
        Context context;
        /**
         * Filled on the background thread and read in showProfile on the main thread. Each task
         * instance has its own profile.
         */
        GetProfile profile;
        /**
         * Kept from every parsed reply; the FAILURE1 dialog shows it as HTML.
         */
        private String statusMessage;
        ArrayList<GetNumber> phoneNumbers;

        public GetProfileClass(Context context) {
            this.context = context;
            profile = new GetProfile();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the screen stays blocked until showProfile
            // dismisses it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Runs on the background thread via doInBackground and maps the reply to one string for
         * showProfile, ignoring case in the status. SUCCESS gives Success after filling profile
         * and updating the database. FAILURE1 gives Failure1, and FAILURE gives the server's
         * statusMessage. Any other status, or a JSON error, gives Failure. No reply at all gives
         * null.
         */
        protected String fetchProfile(String... urls) {
            System.out.println("<><> Profile Request URL " + urls[0]);
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            // Making a request to requrl and getting response
            String jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            JSONObject jsonObj = null;
            System.out.println("<><> Profile Response " + jsonStr);

            String returnValue = null;
            if (jsonStr != null) {
                try {
                    jsonObj = new JSONObject(jsonStr);
                    HashMap<String, Object> DataResponse = new HashMap<String, Object>();
                    // Both status and statusMessage must be present. A missing key throws
                    // JSONException, and the result becomes Failure.
                    String status = jsonObj.get("status").toString();
                    statusMessage = jsonObj.get("statusMessage").toString();
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        profile.setName(jsonObj.getString("name"));
                        profile.setAddress(jsonObj.getString("address"));
                        profile.setEmailID(jsonObj.getString("emailId"));
                        profile.setAlternateNumber(jsonObj.getString("alternateNumber"));
                        profile.setSecondaryNumber(jsonObj.getString("alternateNumber2"));
                        profile.setAccountNumber(jsonObj.getString("accountNumber"));
                        phoneNumbers = new ArrayList<>();
                        JSONArray arr = jsonObj.getJSONArray("profileNumbersList");
                        GetNumber number;
                        // Each entry of profileNumbersList supplies a service type and a number.
                        // Entries keep the reply's order and become the rows of
                        // PhoneNumberAdapter.
                        for (int i = 0; i < arr.length(); i++) {
                            number = new GetNumber();
                            JSONObject jsonObje = (JSONObject) arr.get(i);
                            number.setType(jsonObje.getString("serviceType"));
                            number.setPhoneNumber(jsonObje.getString("number"));
                            phoneNumbers.add(number);
                        }
                        profile.setPhoneNumbers(phoneNumbers);

                        // The primary number's record is updated only when the selected number is
                        // the one the database holds as primary. The record of other numbers is
                        // updated on every success. Both database writes run off the main thread.
                        if (dbHelper.fun_select_MDN().equalsIgnoreCase(selected_mdns_profile))
                            dbHelper.updatePrimaryMDN(selected_mdns_profile, jsonObj.getString("bu"), jsonObj.getString("serviceType"), jsonObj.getString("productType"));

                        dbHelper.updateOtherMDN(selected_mdns_profile, jsonObj.getString("bu"), jsonObj.getString("serviceType"), jsonObj.getString("productType"));
                        returnValue = "Success";

                    } else if (status.equalsIgnoreCase("FAILURE1")) {
                        returnValue = "Failure1";


                    } else {
                        if (status.equalsIgnoreCase("FAILURE")) {

                            returnValue = statusMessage;

                        } else {
                            returnValue = "Failure";
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    returnValue = "Failure";
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return returnValue;
        }


        /**
         * Runs on the main thread. It first closes the progress dialog and pushes the load time
         * for every outcome, then branches on the string from fetchProfile. Null and Failure both
         * show the service-down message.
         */
        protected void showProfile(String result) {
            dialog.dismiss();
            timeInterval = util.tvc_calcInterval(startTiming);
            System.out.println("Profile <><> startTiming" + startTiming + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Profile", "timingLabel", "NA", "timingValue", timeInterval));

            if (result == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                screenNameText.setText("My Profile");
                limMainContent.setVisibility(View.VISIBLE);
                linMain.setVisibility(View.VISIBLE);
                linTwoButtons.setVisibility(View.VISIBLE);
                linEdit.setVisibility(View.GONE);
                linUpdateProfile.setVisibility(View.GONE);

                holderNameText.setText(profile.getName());
                accountNumberText.setText(profile.getAccountNumber());
                // An email reading null, in any letter case, is shown and stored as empty. The
                // stored email is keyed by the number shown in mdnText.
                if (profile.getEmailID().equalsIgnoreCase("NULL")) {
                    emailText.setText("");
                    dbHelper.fun_email_for_mdn("", mdnText.getText().toString().trim());
                } else {
                    emailText.setText(profile.getEmailID());
                    dbHelper.fun_email_for_mdn(profile.getEmailID(), mdnText.getText().toString().trim());
                }
                // Contact numbers reading null, in any letter case, are shown as empty, so the
                // edit form later starts blank for them.
                if (profile.getAlternateNumber().equalsIgnoreCase("null") || profile.getAlternateNumber() == null)
                    primaryContactText.setText("");
                else
                    primaryContactText.setText(profile.getAlternateNumber());

                if (profile.getSecondaryNumber().equalsIgnoreCase("null") || profile.getSecondaryNumber() == null)
                    secondaryContactText.setText("");
                else
                    secondaryContactText.setText(profile.getSecondaryNumber());

                addressText.setText(profile.getAddress());
                phoneNumbers = profile.getPhoneNumbers();
                System.out.println("Size::::::::::::" + phoneNumbers.size());
                System.out.println(phoneNumbers.get(0).getPhoneNumber());
                PhoneNumberAdapter adapter = new PhoneNumberAdapter(phoneNumbers);
                oLV1.setAdapter(adapter);
                LinearLayout.LayoutParams params;
                // The number list sits inside a scroll view, so its height is set here by hand
                // from the row count.
                params = (LinearLayout.LayoutParams) oLV1.getLayoutParams();
                View view = View.inflate(context, R.layout.layout_phone, null);
                LinearLayout parent = (LinearLayout) view.findViewById(R.id.contentholder1);

                // The row height in dp is stored in the row layout's tag
                final float scale = context.getResources().getDisplayMetrics().density;
                // Row height in pixels is the tag value in dp times the density, plus 0.5,
                // truncated to int, then multiplied by the row count. A tag of 60 with density 2.0
                // and three numbers gives (int)120.5 = 120, times 3 = 360. The tag must hold an
                // integer, or parseInt throws.
                int pixels = (int) (Integer.parseInt(parent.getTag().toString()) * scale + 0.5f) * adapter.getCount();
                params.height = pixels;
            } else if (result.equalsIgnoreCase("Failure1")) {
                String PrimaryMDN = dbHelper.fun_select_MDN();
                final Dialog dialog;
                // A Failure1 reply opens a two-button dialog with the service's message. No only
                // closes the dialog. Yes sends a deleteAssociatedNumber request for the selected
                // number against the primary number.
                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                dialog.setContentView(((LayoutInflater) getActivity().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_txt_two_buttons1, null, true));
                dialog.setCanceledOnTouchOutside(true);
                Button yesButton = (Button) dialog.findViewById(R.id.button_pop_yes);
                Button noButton = (Button) dialog.findViewById(R.id.button_pop_no);
                TextView textView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                textView.setText(Html.fromHtml(statusMessage));
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        String timeStamp = AdminHelper.getDateAndTime(new Date());
                        String PrincipalMDN = dbHelper.fun_select_MDN();
                        String requrl = null;
                        try {
                            // The primary number read from the database is joined to the timestamp
                            // and URL-encoded, while OtherMDN is the selected number unencoded.
                            // The token covers both numbers, the unencoded osName and the same
                            // timestamp.
                            requrl = getResources().getString(R.string.deleteAssociatedNumber) + "?PrimaryMDN=" + URLEncoder.encode(PrincipalMDN + "|" + timeStamp, "UTF-8") + "&OtherMDN=" + selected_mdns_profile + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName
                                    + "&token=" + RequestCreator.deleteAssociatedNumber(PrincipalMDN, selected_mdns_profile, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.deleteAssociatedNumber)).getLastPathSegment(), timeStamp);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        new GetDeleteAssociatedNumber(getActivity()).execute(new String[]{requrl});
                    }
                });
            } else {
                // A FAILURE status puts the service's own message in result, and it lands here as
                // the toast text.
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(Object[] params) {
            // As a raw AsyncTask, this receives Object[]. Since execute is called with a String
            // array, that array itself arrives here, so the cast to String[] succeeds.
            return fetchProfile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showProfile((String) result);
        }
    }

    /**
     * Class UpdateProfile calls the updateProfile service
     * to update edited email and mobile nos.
     */

    private class UpdateProfile extends AsyncTask {
        private ProgressDialog dialog;
        Context context;
        GetProfile profile;

        public UpdateProfile(Context context) {
            this.context = context;
            profile = new GetProfile();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Unlike GetProfileClass, this does no JSON parsing: the whole reply body is the result.
         * No reply becomes Failure, so showProfile never receives null from here.
         */
        protected String fetchProfile(String... urls) {
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            // Making a request to requrl and getting response
            String jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
            String returnValue = null;
            if (jsonStr != null) {
                returnValue = jsonStr;

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                returnValue = "Failure";
            }
            return returnValue;
        }


        protected void showProfile(String result) {
            dialog.dismiss();
            // Only a body equal to Success, ignoring case, counts as success. Any other body,
            // apart from Failure, is shown as a toast.
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                Toast.makeText(context, getActivity().getResources().getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();

                // On success the host is told the prepaid or postpaid choice again, and a fresh
                // profile request is sent for the same number. The current activity's intent is
                // then started again.
                String mdn_finalformat = selected_mdns_profile;
                String business_unit = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn_finalformat).toLowerCase();
                business_unit = Character.toUpperCase(business_unit.charAt(0)) + business_unit.substring(1);
                {

                    if (business_unit.equalsIgnoreCase("Prepaid")) {
                        homeActivity.getDataFromFragment("PREPAID", mdnText.getText().toString().trim(), connectionTypeText.getText().toString().trim());
                    } else {
                        homeActivity.getDataFromFragment("POSTPAID", mdnText.getText().toString().trim(), connectionTypeText.getText().toString().trim());
                    }
                }

                String timeStamp = AdminHelper.getDateAndTime(new Date());
                String requrl = null;
                try {
                    requrl = getResources().getString(R.string.getProfile) + "?MDN=" + URLEncoder.encode(mdn_finalformat + "|" + timeStamp, "UTF-8") + "&BU=" + business_unit +
                            "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getProfile(mdn_finalformat, business_unit, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getProfile)).getLastPathSegment(), timeStamp);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                GetProfileClass getProfileClass = new GetProfileClass(getActivity());
                getProfileClass.execute(new String[]{requrl});

                Intent intent = getActivity().getIntent();
                startActivity(intent);

            } else {
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(Object[] params) {
            return fetchProfile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showProfile((String) result);
        }
    }

    /**
     * Class PhoneNumberAdapter lists the numbers of the selected profile.
     */

    class PhoneNumberAdapter extends BaseAdapter {

        ArrayList<GetNumber> numbers;
        String phoneNumbers[];
        String typeLabels[];

        public PhoneNumberAdapter(ArrayList<GetNumber> numbers) {
            super();
            // Labels are worked out once, in the constructor. Service type rwl shows LANDLINE, bb
            // shows BROADBAND and data shows PHOTON, all ignoring case, so DATA also gives PHOTON.
            // Any other type is shown as received.
            this.numbers = numbers;
            phoneNumbers = new String[numbers.size()];
            typeLabels = new String[numbers.size()];
            for (int i = 0; i < numbers.size(); i++) {
                phoneNumbers[i] = numbers.get(i).getPhoneNumber();
                if (numbers.get(i).getType().equalsIgnoreCase("rwl"))
                    typeLabels[i] = "LANDLINE";
                else if (numbers.get(i).getType().equalsIgnoreCase("bb"))
                    typeLabels[i] = "BROADBAND";
                else if (numbers.get(i).getType().equalsIgnoreCase("data"))
                    typeLabels[i] = "PHOTON";
                else
                    typeLabels[i] = numbers.get(i).getType();
            }
        }

        @Override
        public int getCount() {
            return numbers.size();
        }

        @Override
        public Object getItem(int position) {
            return numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A new row is inflated on every call, without reusing convertView. Its label and
            // number come from the arrays built in the constructor.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_phone, null);
            // Locate the TextViews in layout_phone.xml

            TextView txtphoneLabel = (TextView) convertView.findViewById(R.id.tv2);

            TextView txtphoneNumber = (TextView) convertView
                    .findViewById(R.id.tv3);

            // Capture position and set results to the TextViews
            txtphoneLabel.setText(typeLabels[position]);
            txtphoneNumber.setText(phoneNumbers[position]);
            return convertView;
        }


    }

    /**
     * Class SpinnerAdapter lists the registered numbers in the dropdown;
     * choosing one loads its profile details.
     */


    private class SpinnerAdapter extends BaseAdapter {
        Activity activity;
        List<DataModel> dataModels;

        /**
         * The list is the fragment's own dataModels object, so the adapter and the fragment see
         * the same entries.
         */
        public SpinnerAdapter(Activity selfCareActivity, List<DataModel> billingDetailsmodel) {
            activity = selfCareActivity;

            dataModels = billingDetailsmodel;
        }

        @Override
        public int getCount() {
            return dataModels.size();
        }

        @Override
        public Object getItem(int position) {
            return dataModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each row shows the number, its type with the Prepay/Postpay rewrite and
            // convertTextToCapSentences applied, and its icon. A new row is inflated on every
            // call.
            convertView = inflater.inflate(R.layout.dropdown, parent, false);
            TextView txt_connection, text_connection_type;
            ImageView dropImageView;

            txt_connection = (TextView) convertView.findViewById(R.id.text);
            text_connection_type = (TextView) convertView.findViewById(R.id.text1);
            txt_connection.setText(dataModels.get(position).getMdn());
            String connectionType = "";
            connectionType = dataModels.get(position).getMdn_type().replace("Prepaid", "Prepay").replace("PREPAID", "Prepay").replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay");
            text_connection_type.setText(ConvertText.convertTextToCapSentences(connectionType));
            dropImageView = (ImageView) convertView.findViewById(R.id.img_dropdown);
            dropImageView.setImageResource(dataModels.get(position).getIcon());

            // A row tap copies the entry into the header, loads its profile, and stores the choice
            // for DataAdpater on the next visit. It then pushes the dropdown event, reloads the
            // banner and closes the popup. position is final, so each row's listener keeps its own
            // entry.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String connectionType = "";
                    mdnText.setText(dataModels.get(position).getMdn());
                    connectionType = dataModels.get(position).getMdn_type().replace("Prepaid", "Prepay").replace("PREPAID", "Prepay").replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay");
                    connectionTypeText.setText(ConvertText.convertTextToCapSentences(connectionType));
                    dropdownImage.setImageResource(dataModels.get(position).getIcon());
                    selected_mdns_profile = mdnText.getText().toString();
                    callProfile(selected_mdns_profile);
                    editor.putString(getResources().getString(R.string.last_selected_number), dataModels.get(position).getMdn());
                    // The stored type goes through convertTextToCapSentences but keeps the Prepaid
                    // or Postpaid wording. DataAdpater applies the Prepay and Postpay rewrite when
                    // it reads the type back.
                    editor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(dataModels.get(position).getMdn_type()));
                    editor.putInt(getResources().getString(R.string.last_selected_image), dataModels.get(position).getIcon());
                    // The choice is committed before the GTMEvents call reads the number back from
                    // the same preferences.
                    editor.commit();
                    new GTMEvents(dataLayer, prefs.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).dropDownChangeClick();

                    new ChangeBanner().callBanner(getActivity(), mdnText.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_profile));


                    // The outer popupWindow field, set when the dropdown opened this popup, is
                    // closed and cleared so the next dropdown tap opens a fresh popup.
                    popupWindow.dismiss();
                    popupWindow = null;
                    System.out.println("ttt333333" + mdnText.getText().toString());

                }
            });

            return convertView;
        }
    }

    /**
     * Class GetDeleteAssociatedNumber calls the deleteAssociatedNumber service
     * in order to remove the selected mdn.
     */

    private class GetDeleteAssociatedNumber extends AsyncTask {
        ProgressDialog dialog;
        Context context;

        public GetDeleteAssociatedNumber(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

        }

        protected String fetchResponse(String... urls) {
            WebServiceHandler sh = new WebServiceHandler(getActivity());

            // Making a request to requrl and getting response
            String jsonStr = "Failure";
            try {
                jsonStr = sh.makeServiceCall(urls[0].toString(), WebServiceHandler.GET);
                if (jsonStr == null) {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");

                    return null;

                } else {
                    return jsonStr;
                }
            } catch (Exception e) {
                return jsonStr;
            }
        }

        protected void showResult(String result) {

            dialog.dismiss();
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {

                final Dialog dialog;
                // The dialog is built over an empty view and shown first. Its window attributes
                // are then applied, widening it to full width, and its content view is set.
                dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                dialog.setContentView(((LayoutInflater) getActivity().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_txt_button, null, true));

                Button okButton = (Button) dialog.findViewById(R.id.button_pop_ok);
                TextView textView = (TextView) dialog.findViewById(R.id.textview_content_popup);
                textView.setText(Html.fromHtml("This number is successfully removed."));


                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // OK deletes the removed number from the local database and clears the
                        // saved dropdown choice, so DataAdpater falls back to the first registered
                        // number on the next visit. It then finishes the activity and starts
                        // HomeScreenActivity with FLAG_ACTIVITY_CLEAR_TOP.
                        String OtherMdns_finalFormat = selected_mdns_profile;

                        dbHelper.fun_delete_othermdns(OtherMdns_finalFormat);
                        editor.remove(getResources().getString(R.string.last_selected_number)).commit();

                        dialog.dismiss();
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                });

            } else {
                // Any other reply body is shown as the toast text as it was received.
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(Object[] params) {
            return fetchResponse((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
    }


}
