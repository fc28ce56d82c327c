/*
 * Shows a postpaid bill payment screen for one connection number and lets the user pay it or look
 * at its payment history. During creation it reads the number and its type either from
 * friends-and-family arguments or from local database lookups. It then fetches the outstanding
 * amount in a background task and writes it, prefixed with the rupee symbol, into a disabled
 * field. A dropdown popup backed by MyTestAdapter lists registered postpaid numbers; picking one
 * rewrites the labels, saves the choice in the "userType" preferences and fetches the amount
 * again. Pay now checks the entered amount, pushes Tag Manager events, writes amount, number and
 * business unit to the "recharge_session" preferences, then fetches payment options and passes the
 * raw response to PaymentAmountFragment.
 */
package com.branovo.tatadocomo.Fragment;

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
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

/**
 * The host must be a HomeScreenActivity, because onAttach casts to it. Most fields are shared
 * between onCreateView, init, the click listeners and the two background tasks, so the order in
 * which onCreateView calls them matters.
 */
public class Make_Payment_PostpaidFragment extends Fragment{

  /**
   * Kept so that click listeners and adapter rows can look up views long after onCreateView has
   * returned.
   */
  View rootView;
  Util util;
  /**
   * Row numbers for the dropdown, filled in MyTestAdapter's constructor and kept index-aligned
   * with typeLabels and iconResIds. It stays null when the query returns no rows, and getCount
   * then reports zero.
   */
  String[] mdnList;
  private MyDBHelper dbHelper;
  private SharedPreferences sharedPreferences;
  private SharedPreferences.Editor editor;
  private String screenName;
  /**
   * Base64 form of the email that the database holds for the shown number. It is set by the
   * payment history and pay now listeners before their analytics pushes read it.
   */
  String encodedEmail;
  private ConnectionDetector connectionDetector;
  /**
   * Second whitespace-separated word of the type label, for example "Mobile" from "Postpay
   * Mobile". It chooses which number key in an analytics map gets the hashed number.
   */
  String connectionType;
  /**
   * First word of the type label, for example "Postpay" from "Postpay Mobile", sent as the
   * cardtype analytics value.
   */
  String cardType;
  String customerName;
  /**
   * Number currently shown on screen. init sets it, a dropdown row click replaces it, and pay now
   * saves it as "mobile" in the recharge preferences.
   */
  private String mdns;
  /**
   * Unencoded "Android|" plus the app version string. The token builders receive this form, while
   * encodedOs is the form placed in query strings.
   */
  private String osName = null;
  private String osVersionName;
  private String encodedOs;
  /**
   * Sent as the BU query parameter and passed to the token builder. Friends-and-family mode fixes
   * it to "POSTPAID"; otherwise it comes from a database lookup on the shown number.
   */
  private String businessUnit;
  /**
   * Device id from TelephonyManager, sent both in the IMEI parameter and inside each request
   * token.
   */
  private String imei;
  /**
   * Editor for "recharge_session". Pay now commits the amount, number and business unit through it
   * before GetPaymentOptions reads "mobile" back.
   */
  private SharedPreferences.Editor rechargeEditor;
  private SharedPreferences rechargePref;
  Typeface boldFont, regularFont;
  @BindView(R.id.txt_rs) TextView enter_txt_rs;
  @BindView(R.id.edt_amount_to_paid) EditText edtAmountToPaid;
  /**
   * Per-row type labels built from two cursor columns, for example "Postpaid Photon" for a Data
   * row.
   */
  String[] typeLabels;
  /**
   * SHA-256 of the trimmed shown number, computed by AdminHelper before each analytics push and
   * sent under the one key that matches the connection type.
   */
  String hashedMdn;
  TextView connectionNumberText;
  TextView resendOtpText;
  TextView confirmDetailsText;
  TextView connectionTypeText;
  TextView screenNameText;
  Button payNowButton;
  Button payViaPaytmButton;
  ImageView bannerImage;
  TextView outstandingValueText;
  LinearLayout mainLayout;
  LinearLayout dropdownLayout;
  LinearLayout dropdownIconLayout;
  @BindView(R.id.edt_amount_entered)
  EditText edtAmountEntered;

  @BindView(R.id.btn_pay_now)
  Button btnPayNow;
  TextView selectNumberPromptText;
  TextView amountToBePaidText;
  /**
   * Non-null only while the dropdown is open. Every dismissal path in this class also sets it to
   * null, so the next dropdown tap builds a new popup instead of toggling a stale one.
   */
  PopupWindow dropdownPopup;
  /**
   * Drawable ids per row, index-aligned with mdnList. A type outside the five handled ones stores
   * 0, and setImageResource(0) shows no image.
   */
  Integer[] iconResIds;
  @BindView(R.id.layoutcommonnumberdropdownimage)
  ImageView layoutcommonnumberdropdownimage;
  @BindView(R.id.img_dropdown) ImageView imgDropdown;
  @BindView(R.id.paymentHistoryView)
  View paymentHistoryView;
  View popupView;
  ImageView backImage;

  /**
   * Built once in init and attached to each new popup's list, so the database is queried once per
   * view creation and not on each popup.
   */
  MyTestAdapter numberListAdapter;
  /**
   * The string "true" switches the screen to friends-and-family mode. In that mode the number and
   * type come from the two arguments below, and dropdown, prompt and history are hidden.
   */
  private String friendsFamilyRecharge;
  private String friendsFamilyRechargeConnectionType;
  private String friendsFamilyRechargeNumber;

  /**
   * Tag Manager data layer obtained in init. Every analytics push in this class goes through it,
   * so init must run before any listener fires.
   */
  DataLayer dataLayer;
  /**
   * Taken in onCreateView and compared against the clock in GetOutstandingAmount.onPostExecute to
   * report screen load time. Later refetches from the dropdown still measure from this same start.
   */
  long startTiming;
  long timeInterval;
  /**
   * Fragment arguments read in init and by the listeners. init dereferences them without a null
   * check, so a fragment created without arguments stops inside init and is reported through
   * registerCrash.
   */
  Bundle arguments;
  private HomeScreenActivity homeScreenActivity;

  /**
   * Applies the regular font to every text view under mainLayout. init then gives selected views
   * the bold font.
   */
  FontClass fontHelper = new FontClass();


  /**
   * Keeps a typed reference to the host. The cast throws ClassCastException when the fragment is
   * attached to any other activity.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    homeScreenActivity = (HomeScreenActivity) context;
  }

  /**
   * Order matters here. ButterKnife must bind the annotated fields before init uses them; init
   * must assign the views and data that onClick wires; and the banner call reads the number init
   * has just written.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Any exception in the steps below is reported through util.registerCrash, and the possibly
    // half-set-up rootView is still returned.
    try {
      rootView =
          inflater.inflate(R.layout.fragment_make_payment_postpaid, container, false);
      util = new Util();
      // Start of the screen load timing. GetOutstandingAmount reports the interval from here to
      // its result.
      startTiming = util.tvc_startTimingHit();
      // Fills every @BindView field from rootView. init depends on this, for example for
      // edtAmountToPaid and layoutcommonnumberdropdownimage.
      ButterKnife.bind(Make_Payment_PostpaidFragment.this, rootView);
      init(rootView);
      onClick();


      // Loads a banner for the shown number into the banner WebView. The callback runs when the
      // banner is clicked, and it rebuilds the analytics values from the labels as they are at
      // click time.
      new ChangeBanner().callBanner(getActivity(), connectionNumberText.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_postpaid_payment),
          new ChangeBanner.BannerClick() {
            @Override
            public void checkBannerClick() {

              System.out.println("");
              connectionNumberText.getText().toString().getBytes();

              // Hashed at click time, so the hash follows any number chosen from the dropdown
              // after the banner was loaded.
              hashedMdn = AdminHelper.sha256(connectionNumberText.getText().toString().trim());

              String connectionTypeText1 = connectionTypeText.getText().toString().trim();
              // Splits on whitespace runs, so "Postpay  Mobile" gives two parts. The label must
              // hold at least two words, or reading split[1] throws
              // ArrayIndexOutOfBoundsException.
              String[] split = connectionTypeText1.split("\\s+");
              cardType = split[0].toString().trim();
              connectionType = split[1].toString().trim();

              System.out.println("<><> Clicked "+ connectionType);
              // Each branch pushes the same event with the hash under one number key and "NA"
              // under the others. Mobile uses mobilenumber, Photon photonnumber, Walky
              // walkynumber, BB_set tvc_broadbandnumber and RWL_set tvc_landlinenumber. Any other
              // type pushes nothing.
              if (connectionType.equalsIgnoreCase("Mobile")) {
                dataLayer.pushEvent("bottom_banner click_postpaidgsm_paynow_11",
                    DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                        connectionType, "screenname", screenName
                        , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", hashedMdn
                        , "postpaidbillpayamount", "NA", "address", "NA", "postpaidactiveplan", "NA", "bannername", "NA"
                    )
                );
              } else if (connectionType.equalsIgnoreCase("Photon")) {
                dataLayer.pushEvent("bottom_banner click_postpaidgsm_paynow_11",
                    DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", "NA", "walkynumber", "NA", "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                        connectionType, "screenname", screenName
                        , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                        , "postpaidbillpayamount", "NA", "address", "NA", "postpaidactiveplan", "NA", "bannername", "NA"
                    )
                );
              } else if (connectionType.equalsIgnoreCase("Walky")) {
                dataLayer.pushEvent("bottom_banner click_postpaidgsm_paynow_11",
                    DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", "NA", "walkynumber", hashedMdn, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                        connectionType, "screenname", screenName
                        , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                        , "postpaidbillpayamount", "NA", "address", "NA", "postpaidactiveplan", "NA", "bannername", "NA"
                    )
                );
              } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {
                dataLayer.pushEvent("bottom_banner click_postpaidgsm_paynow_11",
                    DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                        connectionType, "screenname", screenName
                        , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                        , "postpaidbillpayamount", "NA", "address", "NA", "postpaidactiveplan", "NA", "bannername", "NA"
                    )
                );
              } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {
                dataLayer.pushEvent("bottom_banner click_postpaidgsm_paynow_11",
                    DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                        connectionType, "screenname", screenName
                        , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                        , "postpaidbillpayamount", "NA", "address", "NA", "postpaidactiveplan", "NA", "bannername", "NA"
                    )
                );
              }

            }

          });
    } catch (Exception e) {
      // Crashes in setup are logged through Util instead of being thrown, so the screen can appear
      // partly initialised.
      util.registerCrash(getActivity(), e.toString(), true);
    }
    return rootView;

  }

  /**
   * Reads preferences, arguments, device data and views, picks the number and type to show, sets
   * the icon, and starts the first outstanding-amount request. All of this is guarded by one try
   * block, so a failure skips every later step.
   */
  private void init(View view) {
    try {

      // Resolves to the runtime class's simple name. The analytics pushes send it as screenname
      // and the openScreen event sends it as screenName.
      screenName = getClass().getSimpleName();

      dataLayer = TagManager.getInstance(getContext()).getDataLayer();
      dataLayer.pushEvent("openScreen", DataLayer.mapOf(
          "screenName", this.getClass().getSimpleName()));

      System.out.println("Screen Name : " + getClass().getSimpleName());

      bannerImage = (ImageView) view.findViewById(R.id.image_banner_2g_3g);

      // "recharge_session" is written by pay now and read back in GetPaymentOptions.onPostExecute
      // as the MDN to pass on.
      rechargePref = getActivity().getSharedPreferences("recharge_session", Context.MODE_PRIVATE);
      rechargeEditor = rechargePref.edit();

      // "userType" preferences hold the last dropdown selection, written in MyTestAdapter's row
      // click.
      sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
      editor = sharedPreferences.edit();
      arguments = getArguments();
      // Queried before each network request. When there is no connection, a toast is shown and no
      // task starts.
      connectionDetector = new ConnectionDetector(getActivity());
      dbHelper = new MyDBHelper(getActivity());


      // Uri.encode escapes the '|' separator and other characters outside its allowed set, so the
      // value can sit in the OS query parameter, for example "Android|x" becomes "Android%7Cx".
      encodedOs = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");

      osVersionName = Build.VERSION.RELEASE;
      osName = "Android|" + getResources().getString(R.string.app_version);
      TelephonyManager telephonyManager =
          (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
      // getDeviceId needs the phone-state permission at run time. Without it a SecurityException
      // lands in this method's catch and the rest of init, including the amount request, is
      // skipped.
      imei = telephonyManager.getDeviceId();


      // These views are looked up by hand and not bound by ButterKnife, but they come from the
      // same rootView, so both sets of fields refer to the same layout.
      connectionNumberText = (TextView) view.findViewById(R.id.txt_connection);
      confirmDetailsText = (TextView) view.findViewById(R.id.txt_confirm_details_pay);
      connectionTypeText = (TextView) view.findViewById(R.id.txt_connection1);
      screenNameText = (TextView) view.findViewById(R.id.txt_screen_name);
      resendOtpText = (TextView) view.findViewById(R.id.txt_resend_otp);
      selectNumberPromptText = (TextView) view.findViewById(R.id.makePaymentPleaseSelectNumber);
      amountToBePaidText = (TextView) view.findViewById(R.id.txt_amount_to_be_paid);
      payNowButton = (Button) view.findViewById(R.id.btn_pay_now);
      payViaPaytmButton = (Button) view.findViewById(R.id.btn_pay_via_paytm);
      outstandingValueText = (TextView) view.findViewById(R.id.txt_outstanding_value);
      mainLayout = (LinearLayout) view.findViewById(R.id.mainlinear);
      dropdownLayout = (LinearLayout) view.findViewById(R.id.linear_dropdown);
      dropdownIconLayout = (LinearLayout) view.findViewById(R.id.imageDropDownIconLinear);


      // Both font files must exist in the app's assets; createFromAsset throws when one is
      // missing.
      boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
      regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
      // The regular font is applied to the whole layout first, so the bold assignments that follow
      // override it for the chosen views.
      fontHelper.setFont(mainLayout, regularFont);
      connectionNumberText.setTypeface(boldFont);
      screenNameText.setTypeface(boldFont);
      confirmDetailsText.setTypeface(boldFont);
      outstandingValueText.setTypeface(boldFont);
      amountToBePaidText.setTypeface(boldFont);
      edtAmountToPaid.setTypeface(boldFont);
      edtAmountEntered.setTypeface(boldFont);
      enter_txt_rs.setTypeface(boldFont);


      // Queries registered numbers for the "Postpaid" business unit immediately, which fills
      // mdnList, typeLabels and iconResIds before any popup opens.
      numberListAdapter = new MyTestAdapter(getActivity(), "Postpaid");

      // "othermdns" is the number to show in normal mode. In friends-and-family mode it is
      // replaced below by friendsFamilyRechargeNumber.
      mdns = arguments.getString("othermdns");
      friendsFamilyRecharge = arguments.getString("friendsFamilyRecharge");
      friendsFamilyRechargeConnectionType = arguments.getString("friendsFamilyRechargeConnectionType");
      friendsFamilyRechargeNumber = arguments.getString("friendsFamilyRechargeNumber");

      String selectedConnectionType;
      // TextUtils.equals tolerates null, so a missing flag falls through to normal mode instead of
      // throwing.
      if (TextUtils.equals(friendsFamilyRecharge, "true")) {
        businessUnit = "POSTPAID";
        connectionNumberText.setText(friendsFamilyRechargeNumber);
        mdns = friendsFamilyRechargeNumber;
        selectedConnectionType = friendsFamilyRechargeConnectionType;
        // Builds a label such as "Postpay Photon" from a type of "Data". The word "Postpay" always
        // comes first, so the two-word split in the listeners holds.
        connectionTypeText.setText(ConvertText.convertTextToCapSentences(("Postpay "+
            selectedConnectionType.replace("Data","Photon"))));

        System.out.println("<><> 1221 "+connectionTypeText.getText().toString());

        // Converts registration-style labels to the BB and RWL resource values, so the icon chain
        // below can match broadband and retail wireline.
        if (selectedConnectionType.equalsIgnoreCase(getResources().getString(R.string.broadband_reg))) {
          selectedConnectionType = getResources().getString(R.string.BB);
        } else if (selectedConnectionType.equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))) {
          selectedConnectionType = getResources().getString(R.string.RWL);
        }

        // A friend's number cannot be switched or browsed, so the dropdown image, the select
        // prompt, the payment history link and its view are hidden.
        layoutcommonnumberdropdownimage.setVisibility(View.GONE);
        selectNumberPromptText.setVisibility(View.GONE);
        resendOtpText.setVisibility(View.GONE);
        paymentHistoryView.setVisibility(View.GONE);
      } else {
        // Business unit and service type both come from the temporary other-numbers table keyed by
        // the shown number, so mdns must be present there.
        businessUnit = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
        connectionNumberText.setText(mdns);
        selectedConnectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);

        // "othermdns_type" is required here. For example "POSTPAID Mobile" becomes "Postpay
        // Mobile" before the capital-sentence conversion.
        String s1 = arguments.getString("othermdns_type").replace("POSTPAID","Postpay").replace("Postpaid","Postpay");
        System.out.println("<><> s1 "+connectionTypeText.getText().toString());
        connectionTypeText.setText(ConvertText.convertTextToCapSentences(s1));

      }
      // Picks the icon next to the number from the service type. Data and Photon share one icon,
      // and an unmatched type leaves the layout's default image.
      if (selectedConnectionType.trim().equalsIgnoreCase("Mobile")) {
        imgDropdown.setImageResource(R.drawable.phone_icon);
      }
      else if (selectedConnectionType.trim().equalsIgnoreCase("Walky")) {
        imgDropdown.setImageResource(R.drawable.walky_icon);
      }
      else if (selectedConnectionType.trim().equalsIgnoreCase("Data") || selectedConnectionType.trim().equalsIgnoreCase("Photon")) {
        imgDropdown.setImageResource(R.drawable.photon_icon);
      }
      else if (selectedConnectionType.trim().equalsIgnoreCase(getResources().getString(R.string.BB))) {
        imgDropdown.setImageResource(R.drawable.broadband_icon);
      }
      else if (selectedConnectionType.trim().equalsIgnoreCase(getResources().getString(R.string.RWL))) {
        imgDropdown.setImageResource(R.drawable.retailwireline_icon);
      }

      // One timestamp feeds both the MDN parameter and the token, so the two stay consistent.
      String timestamp = AdminHelper.getDateAndTime(new Date());
      // The number and timestamp are joined with '|' and URL-encoded, so the separator travels as
      // %7C.
      String encodedMobile = URLEncoder.encode(mdns + "|" + timestamp, "UTF-8");
      // The token is built by RequestCreator from the same number, business unit, device data and
      // timestamp, plus the endpoint's last path segment.
      String urlOutstandingAmount =
          getResources().getString(R.string.getOutstandingAmount) + "?MDN=" + encodedMobile
              + "&BU=" + businessUnit + "&IMEI=" + imei + "&OS=" + encodedOs
              + "&OS_VERSION=" + osVersionName + "&token="
              + RequestCreator.getOutstandingAmount(mdns, businessUnit, imei, osName,
              osVersionName, Uri.parse(getResources().getString(R.string.getOutstandingAmount)).getLastPathSegment(), timestamp);

      // The request runs only when a connection is reported; offline, the user sees the no-network
      // toast and the amount field keeps its layout value.
      if (connectionDetector.isConnectingToInternet()) {
        new GetOutstandingAmount(getActivity()).execute(urlOutstandingAmount);
      } else {
        Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
      }
    } catch (Exception e) {
      util.registerCrash(getActivity(), e.toString(), true);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Wires the dropdown, back, payment history and pay now listeners. It must run after init,
   * because it uses the views, adapter and preferences init assigned.
   */
  private void onClick() {

    // Opens or closes the list of registered numbers. In friends-and-family mode the whole body is
    // skipped, so tapping does nothing.
    dropdownLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          //Not for friends & family recharge
          if (!TextUtils.equals(friendsFamilyRecharge, "true")) {
            // Turns off the main scroll view's touch listener, scroll bars and enabled state while
            // the dropdown is being used.
            ScrollView mainScrollView = (ScrollView) rootView.findViewById(R.id.main_scrollview);
            mainScrollView.setOnTouchListener(null);
            mainScrollView.setHorizontalScrollBarEnabled(false);
            mainScrollView.setVerticalScrollBarEnabled(false);
            mainScrollView.setEnabled(false);


          System.out.println("pppppppppppppp" + dropdownPopup);
          System.out.println("ttt2222" + connectionNumberText.getText().toString());

            // A second tap on an open dropdown closes it. Clearing the field makes the next tap
            // build a new popup.
            if (dropdownPopup != null && dropdownPopup.isShowing()) {
                dropdownPopup.dismiss();
                dropdownPopup = null;
            } else {
              LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              // The popup is inflated without a parent, since a PopupWindow supplies its own
              // container.
              popupView = layoutInflater.inflate(R.layout.popup_window, null);
              dropdownPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              // A background drawable is set together with outside-touchable and focusable, so
              // taps outside the popup and the back key can dismiss it.
              dropdownPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
              dropdownPopup.setOutsideTouchable(true);
              dropdownPopup.setFocusable(true);

              // This button closes the popup and opens AddNewNumberFragment in the content frame.
              Button cancelButton = (Button) popupView.findViewById(R.id.dismiss);
              ListView listView = (ListView) popupView.findViewById(R.id.listview);
              listView.setAdapter(numberListAdapter);
              cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dropdownPopup.dismiss();
                  dropdownPopup = null;
                  AddNewNumberFragment addNewNumberFragment = new AddNewNumberFragment();
                  // No back-stack entry is added, so pressing back from the add-number screen does
                  // not return to this fragment.
                  getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, addNewNumberFragment).commit();
                }
              });
              // Above API 23 the popup is placed at an absolute y. For example top 400, height
              // 120, AdminHelper.getHeight() 200 and scroll 100 give 400 + 120 + 200 − 100 = 620.
              if (Build.VERSION.SDK_INT > 23) {
                Integer y = Integer.valueOf(dropdownLayout.getTop());
                Integer pHeight = Integer.valueOf(dropdownLayout.getHeight());
                int Height = y + pHeight + AdminHelper.getHeight() - (mainScrollView.getScrollY());
                System.out.println("<><> Height " + Height + "   " + mainScrollView.getScrollY());
                dropdownPopup.showAtLocation(dropdownLayout, Gravity.NO_GRAVITY, 0, Height);
              } else {
                // On API 23 and below the popup is anchored directly under the dropdown layout.
                dropdownPopup.showAsDropDown(dropdownLayout, 0, 0);
              }
            }


          }
        } catch (Exception e) {
          util.registerCrash(getActivity(), e.toString(), true);
        }
      }
    });

    // Back delegates to the activity, so the fragment back stack decides which screen appears.
    backImage = (ImageView) rootView.findViewById(R.id.image_back);
    backImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          getActivity().onBackPressed();
        } catch (Exception e) {
          util.registerCrash(getActivity(), e.toString(), true);
        }
      }
    });

    // Pushes a payment history analytics event and then opens PaymentHistoryFragment for the
    // numbers this fragment received.
    resendOtpText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {

          connectionNumberText.getText().toString().getBytes();

          // Hash and type split are recomputed from the labels at click time, so they match the
          // number chosen last in the dropdown.
          hashedMdn = AdminHelper.sha256(connectionNumberText.getText().toString().trim());
          String connectionTypeText1 = connectionTypeText.getText().toString().trim();
          String[] split = connectionTypeText1.split("\\s+");
          cardType = split[0].toString().trim();
          connectionType = split[1].toString().trim();


          // The stored email for the number is required; a null result makes getBytes throw, the
          // catch reports it, and navigation is skipped.
          String email = dbHelper.fun_getMDNEmail(connectionNumberText.getText().toString());
          byte[] data = email.getBytes();
          encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);

          // The name is looked up with the status argument "A" and is sent as the name value in
          // the photon and default event families below.
          customerName = dbHelper.fun_select_other_mdns_name("A", connectionNumberText.getText().toString());


          System.out.println("selected_cardtype3333 " + cardType);
          System.out.println("selected_typeofconnection3333 " + connectionType);
          System.out.println("selected_name3333 " + customerName);
          System.out.println("selected_email3333 " + encodedEmail);


          // The "from" argument picks the event family: "footerbillpay", "photon", or any other
          // value including the empty default.
          String stringFrom = arguments.getString("from", "");
          if (stringFrom.equalsIgnoreCase("footerbillpay")) {
            if (connectionType.equalsIgnoreCase("Mobile")) {

              dataLayer.pushEvent("payment_history click_common_footerbillpay_8",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", hashedMdn
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );

            } else if (connectionType.equalsIgnoreCase("Photon")) {

              dataLayer.pushEvent("payment_history click_common_footerbillpay_8",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );

            } else if (connectionType.equalsIgnoreCase("Walky")) {

              dataLayer.pushEvent("payment_history click_common_footerbillpay_8",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {

              dataLayer.pushEvent("payment_history click_common_footerbillpay_8",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {

              dataLayer.pushEvent("payment_history click_common_footerbillpay_8",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );
            }
          } else if (stringFrom.equalsIgnoreCase("photon")) {
            if (connectionType.equalsIgnoreCase("Mobile")) {

              dataLayer.pushEvent("payment_history click_photon_postpaidhomescreen_10",
                  DataLayer.mapOf("mobilenumber", hashedMdn, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );

            } else if (connectionType.equalsIgnoreCase("Photon")) {

              dataLayer.pushEvent("payment_history click_photon_postpaidhomescreen_10",
                  DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );

            } else if (connectionType.equalsIgnoreCase("Walky")) {

              dataLayer.pushEvent("payment_history click_photon_postpaidhomescreen_10",
                  DataLayer.mapOf("mobilenumber", "NA", "walkynumber", hashedMdn, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {

              dataLayer.pushEvent("payment_history click_photon_postpaidhomescreen_10",
                  DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {

              dataLayer.pushEvent("payment_history click_photon_postpaidhomescreen_10",
                  DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );
            }
          } else {
            if (connectionType.equalsIgnoreCase("Mobile")) {

              dataLayer.pushEvent("payment_history click_postpaidgsm_paynow_10",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", hashedMdn
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );

            } else if (connectionType.equalsIgnoreCase("Photon")) {

              dataLayer.pushEvent("payment_history click_postpaidgsm_paynow_10",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );

            } else if (connectionType.equalsIgnoreCase("Walky")) {

              dataLayer.pushEvent("payment_history click_postpaidgsm_paynow_10",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", hashedMdn, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {

              dataLayer.pushEvent("payment_history click_postpaidgsm_paynow_10",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {

              dataLayer.pushEvent("payment_history click_postpaidgsm_paynow_10",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );
            }
          }

          // The history screen receives the two arguments this fragment was created with, read
          // again from the arguments bundle.
          Bundle bundle = new Bundle();

          bundle.putString("othermdns", arguments.getString("othermdns"));
          bundle.putString("othermdns_type", arguments.getString("othermdns_type"));

          PaymentHistoryFragment paymentHistoryFragment = new PaymentHistoryFragment();
          paymentHistoryFragment.setArguments(bundle);

          FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
          fragmentTransaction.replace(R.id.content_frame, paymentHistoryFragment);
          // Added to the back stack, so back returns to this payment screen.
          fragmentTransaction.addToBackStack(null);
          fragmentTransaction.commit();
        } catch (Exception e) {
          util.registerCrash(getActivity(), e.toString(), true);
        }
      }
    });

    // Checks the entered amount, pushes four groups of analytics events, saves the payment data,
    // then requests payment options.
    payNowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {

          // Rejects empty, blank, zero and negative amounts with a toast. Text that is not a
          // number, such as "abc", makes parseFloat throw, and registerCrash then reports it with
          // no toast.
          if (edtAmountEntered.getText().toString().equalsIgnoreCase("") || edtAmountEntered.getText().toString().trim().equalsIgnoreCase("") || Float.parseFloat(edtAmountEntered.getText().toString()) <= 0.0f) {
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_postpaid_number), Toast.LENGTH_LONG).show();
          } else {

            connectionNumberText.getText().toString().getBytes();

            hashedMdn = AdminHelper.sha256(connectionNumberText.getText().toString().trim());

            String connectionTypeText1 = connectionTypeText.getText().toString().trim();
            String[] split = connectionTypeText1.split("\\s+");
            cardType = split[0].toString().trim();
            connectionType = split[1].toString().trim();

            // The email must exist for the shown number, as in the history listener; a null lookup
            // stops the payment before any event or request.
            String email = dbHelper.fun_getMDNEmail(connectionNumberText.getText().toString());
            byte[] data = email.getBytes();
            encodedEmail = Base64.encodeToString(data, Base64.DEFAULT);
            // First group: the footer bill-pay event, keyed by connection type like the other
            // groups.
            if (connectionType.equalsIgnoreCase("Mobile")) {
              dataLayer.pushEvent("pay_now click_common_footerbillpay_7",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", hashedMdn
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );

            } else if (connectionType.equalsIgnoreCase("Photon")) {

              dataLayer.pushEvent("pay_now click_common_footerbillpay_7",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );

            } else if (connectionType.equalsIgnoreCase("Walky")) {

              dataLayer.pushEvent("pay_now click_common_footerbillpay_7",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", hashedMdn, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {

              dataLayer.pushEvent("pay_now click_common_footerbillpay_7",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {

              dataLayer.pushEvent("pay_now click_common_footerbillpay_7",
                  DataLayer.mapOf("secondarycontactnumber", "", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "address", "", "mobilenumber", "NA"
                      , "billpayamount", edtAmountEntered.getText().toString(), "outstandingamount", edtAmountToPaid.getText().toString()
                  )
              );
            }


            // Second group: the postpaid pay-now event with encodedEmail as the name value.
            if (connectionType.equalsIgnoreCase("Mobile")) {
              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", encodedEmail, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", hashedMdn
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );

            } else if (connectionType.equalsIgnoreCase("Photon")) {

              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", encodedEmail, "walkynumber", "NA", "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );

            } else if (connectionType.equalsIgnoreCase("Walky")) {

              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", encodedEmail, "walkynumber", hashedMdn, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {

              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", encodedEmail, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {

              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", encodedEmail, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );
            }


            // Third group: the photon home-screen pay-now event. customerName is whatever the
            // history listener last set, or null if that listener has not run.
            if (connectionType.equalsIgnoreCase("Mobile")) {

              dataLayer.pushEvent("pay_now click_photon_postpaidhomescreen_9",
                  DataLayer.mapOf("mobilenumber", hashedMdn, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );

            } else if (connectionType.equalsIgnoreCase("Photon")) {

              dataLayer.pushEvent("pay_now click_photon_postpaidhomescreen_9",
                  DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );

            } else if (connectionType.equalsIgnoreCase("Walky")) {

              dataLayer.pushEvent("pay_now click_photon_postpaidhomescreen_9",
                  DataLayer.mapOf("mobilenumber", "NA", "walkynumber", hashedMdn, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );

            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {

              dataLayer.pushEvent("pay_now click_photon_postpaidhomescreen_9",
                  DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );

            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {

              dataLayer.pushEvent("pay_now click_photon_postpaidhomescreen_9",
                  DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name"
                      , customerName, "photonbillduedate", "NA", "photonamountpaid", edtAmountEntered.getText().toString(), "photonactiveplan", "NA"
                  )
              );

            }

            // Fourth group: the postpaid pay-now event again, this time with customerName as the
            // name value. Each click can therefore push two events under this name.
            if (connectionType.equalsIgnoreCase("Mobile")) {
              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", hashedMdn
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );

            } else if (connectionType.equalsIgnoreCase("Photon")) {

              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", hashedMdn, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );

            } else if (connectionType.equalsIgnoreCase("Walky")) {

              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", hashedMdn, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set))) {

              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", hashedMdn, "tvc_landlinenumber", "NA", "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );
            } else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set))) {

              dataLayer.pushEvent("postpaid_paynow click_postpaidgsm_paynow_9",
                  DataLayer.mapOf("billpayoutstandingamount", edtAmountToPaid.getText().toString(), "validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", hashedMdn, "typeofconnection",
                      connectionType, "screenname", screenName
                      , "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA"
                      , "postpaidbillpayamount", edtAmountEntered.getText().toString(), "address", "", "postpaidactiveplan", "NA")
              );
            }

            // commit writes synchronously, so GetPaymentOptions.onPostExecute reads this "mobile"
            // value when it builds the next screen's arguments.
            rechargeEditor.putString("amount", edtAmountEntered.getText().toString());
            rechargeEditor.putString("mobile", mdns);
            rechargeEditor.putString("bu", "Postpaid");
            rechargeEditor.commit();

            getResources().getString(R.string.billDeskConnectPP);

            // Base URL of the payment-options endpoint. Its last path segment also goes into the
            // token below.
            String code = getResources().getString(R.string.getPaymentOptions);
            String timestamp = AdminHelper.getDateAndTime(new Date());
            // As with the outstanding-amount request, the device id and timestamp are joined with
            // '|' and URL-encoded as one parameter, and the token uses the same timestamp.
            String encodedImei = URLEncoder.encode(imei + "|" + timestamp, "UTF-8");
            String token = RequestCreator.checkDownTime(imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getPaymentOptions)).getLastPathSegment(), timestamp);
            String url = code + "?IMEI=" + encodedImei + "&OS=" + encodedOs
                + "&OS_VERSION=" + osVersionName + "&token=" + token;

            // Offline, only a toast appears. The preferences and analytics written above have
            // already been stored.
            if (connectionDetector.isConnectingToInternet()) {
              new GetPaymentOptions().execute(url);
            } else {
              Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();

            }
          }

        } catch (Exception e) {
          util.registerCrash(getActivity(), e.toString(), true);
        }
      }
    });
  }

  /**
   * Adapter for the dropdown list. It reads all rows once in its constructor into the outer
   * fragment's three parallel arrays, and getView binds rows by position from those arrays.
   */
  public class MyTestAdapter extends BaseAdapter {

    private Context context;
    ViewHolder viewHolder = null;

    /**
     * Runs the query with the given business unit and the status argument "A". From each row,
     * column 2 is decoded into the number, column 4 is the connection type, and column 8 begins
     * the label.
     */
    public MyTestAdapter(Context context, String businessUnit) {
      this.context = context;
      Cursor cursor = dbHelper.fun_selectAll_registeredNumbersForRecharge("A", businessUnit);
      int othermdns = cursor.getCount();
      if (othermdns > 0) {
        // The arrays are replaced only when rows exist. With zero rows they keep their earlier
        // contents, which are null on a fresh fragment.
        mdnList = new String[othermdns];
        System.out.println("othermdns size::" + othermdns + mdnList);
        iconResIds = new Integer[othermdns];
        typeLabels = new String[othermdns];
        int i = 0;

        if (cursor.moveToFirst()) {
          do {
            System.out.println("<><>cursor: " + cursor.getString(2));
            // Column 2 holds an encoded number, which dbHelper.getDecode turns back into the
            // displayed form.
            mdnList[i] = dbHelper.getDecode(cursor.getString(2));
            // Labels join column 8 and a type word, for example "Postpaid" and "Data" give
            // "Postpaid Photon". Broadband and retail wireline rows use the BB_set and RWL_set
            // resources, and other types keep the column 4 text.
            if (cursor.getString(4).equalsIgnoreCase("Data")) {
              typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " Photon");
            } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
              typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
            } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
              typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
            } else {
              typeLabels[i] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));
            }
            // Types other than these five get no icon (resource 0) for that row.
            if (cursor.getString(4).equalsIgnoreCase("Mobile")) {
              iconResIds[i] = R.drawable.phone_icon;
            } else if (cursor.getString(4).equalsIgnoreCase("Walky")) {
              iconResIds[i] = R.drawable.walky_icon;
            } else if (cursor.getString(4).equalsIgnoreCase("Data")) {
              iconResIds[i] = R.drawable.photon_icon;
            } else if (cursor.getString(4).equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
              iconResIds[i] = R.drawable.broadband_icon;
            } else if (cursor.getString(4).equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
              iconResIds[i] = R.drawable.retailwireline_icon;
            } else {
              iconResIds[i] = 0;
            }
            i++;

          } while (cursor.moveToNext());
        }

      }
      // The cursor is closed and then the database. Any error while closing the database is
      // ignored, so setup continues.
      cursor.close();
      try {
        dbHelper.getReadableDatabase().close();
      } catch (Exception e) {
      }
    }


    @Override
    public int getCount() {

      // Returns zero when no numbers were loaded, so an empty popup shows no rows instead of
      // failing on a null array.
      return mdnList == null ? 0 : mdnList.length;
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
     * Reuses row views through the ViewHolder stored as the view's tag. Only inflation happens on
     * the first use of a row view.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
      View convertView = view;
      try {
        if (convertView == null) {
          viewHolder = new ViewHolder();
          LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          convertView = layoutInflater.inflate(R.layout.dropdown, parent, false);
          viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.img_dropdown);
          viewHolder.primaryText = (TextView) convertView.findViewById(R.id.text);
          viewHolder.secondaryText = (TextView) convertView.findViewById(R.id.text1);
          viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_list);
          convertView.setTag(viewHolder);
        } else {
          viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text and icon are set on every call, since a recycled view still shows the previous
        // row's data.
        viewHolder.primaryText.setText(mdnList[position]);
        // Prepaid or postpaid wording is shortened, for example "Postpaid Mobile" becomes "Postpay
        // Mobile". A label with neither word leaves the second text view unchanged.
        if (typeLabels[position].indexOf("Prepaid") >= 0 || typeLabels[position].indexOf("PREPAID") >= 0) {
          viewHolder.secondaryText.setText(ConvertText.convertTextToCapSentences(typeLabels[position].replace("PREPAID","Prepay").replace("Prepaid","Prepay")));
        } else if (typeLabels[position].indexOf("POSTPAID") >= 0 || typeLabels[position].indexOf("Postpaid")>=0) {
          viewHolder.secondaryText.setText(ConvertText.convertTextToCapSentences(typeLabels[position].replace("POSTPAID","Postpay").replace("Postpaid","Postpay")));
        }
        viewHolder.iconImage.setImageResource(iconResIds[position]);

        // The click listener is attached to the whole row and captures the final position, so a
        // tap acts on the row shown at that position.
        convertView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // Copies the chosen number, label and icon into the main screen, closes the popup
              // and clears its field, then persists the choice.
              connectionNumberText.setText(mdnList[position]);
              String connectionTypeTemp = typeLabels[position].replace("POSTPAID","Postpay").replace("Postpaid","Postpay");
              connectionTypeText.setText(ConvertText.convertTextToCapSentences(connectionTypeTemp));
              imgDropdown.setImageResource(iconResIds[position]);
              dropdownPopup.dismiss();
              dropdownPopup = null;
              // The last selection is saved under resource-named keys in "userType". The GTM event
              // below reads the saved number back from the same preferences.
              editor.putString(getResources().getString(R.string.last_selected_number), mdnList[position]);
              editor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(typeLabels[position]));
              editor.putInt(getResources().getString(R.string.last_selected_image), iconResIds[position]);
              editor.commit();


              // Switching the number also looks up its business unit again, so the next amount
              // request and pay now use the new values.
              mdns = mdnList[position];

              businessUnit = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);

              // Reloads the banner for the new number, without a click callback this time.
              new ChangeBanner().callBanner(getActivity(), connectionNumberText.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_postpaid_payment));
              String timestamp = AdminHelper.getDateAndTime(new Date());
              String encodedMobile = URLEncoder.encode(mdns + "|" + timestamp, "UTF-8");

              String urlOutstandingAmount = getResources().getString(R.string.getOutstandingAmount) + "?MDN=" + encodedMobile + "&BU=" + businessUnit + "&IMEI=" + imei
                  + "&OS=" + encodedOs + "&OS_VERSION=" + osVersionName + "&token="
                  + RequestCreator.getOutstandingAmount(mdns, businessUnit, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getOutstandingAmount)).getLastPathSegment(), timestamp);

              // Fetches the new number's outstanding amount. The dropdown-change analytics event
              // is sent only when a connection is available.
              if (connectionDetector.isConnectingToInternet()) {
                new GetOutstandingAmount(getActivity()).execute(urlOutstandingAmount);
                new GTMEvents(dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).dropDownChangeClick();
              } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();

              }

            } catch (Exception e) {
              util.registerCrash(getActivity(), e.toString(), true);
            }
          }
        });

      } catch (Exception e) {
        util.registerCrash(getActivity(), e.toString(), true);
      }


      return convertView;

    }

    /**
     * Caches a row's views, so getView does not look them up again for a recycled row.
     */
    public class ViewHolder {
      ImageView iconImage;
      TextView primaryText;
      TextView secondaryText;
      CheckBox checkBox;
    }
  }




  /**
   * Fetches the outstanding amount off the main thread and shows it, or shows an error toast
   * chosen by the response status.
   */
  private class GetOutstandingAmount extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    /**
     * Parts of the response split on '|'. onPostExecute reads index 1 as the message or the
     * amount.
     */
    String[] responseParts;
    /**
     * Context for the result toasts, passed in when the task is created.
     */
    Context context;

    public GetOutstandingAmount(Context context) {
      this.context = context;

    }


    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setMessage("Loading...");
      progressDialog.setCancelable(false);
      progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
      // Defaults to "Failed", so a response with no '|' or a thrown exception both end up as the
      // API-down toast.
      String success = "Failed";
      try {
        String response = null;
        WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
        response = webServiceHandler.makeServiceCall(params[0], WebServiceHandler.GET);
        // A response of "OK|1250.00" gives status "OK" and amount "1250.00". A null response
        // throws here, and the catch below keeps "Failed".
        if(response.contains("|")) {
          responseParts = response.split("\\|");
          success = responseParts[0];
        } else {
          success = "Failed";
        }

      } catch (Exception re) {
      }
      return success;

    }

    @Override
    protected void onPostExecute(String result) {
      progressDialog.dismiss();


      // The load time is reported on every completion, including each refetch after a dropdown
      // change, always measured from startTiming.
      timeInterval = util.tvc_calcInterval(startTiming);
      System.out.println("Make Payment Postpaid <><> startTiming"+startTiming+"<><> timeInterval"+timeInterval);
      dataLayer.pushEvent("tvc_user_timing",
          DataLayer.mapOf(
              "timingCategory", "screen load time",
              "timingVariable", "Make Payment Postpaid",
              "timingLabel", "NA",
              "timingValue", timeInterval));



      // result is never null here, but a status part equal to the text "null" is handled as a
      // failure.
      if (result!=null && !result.equalsIgnoreCase("null")) {
        // ERR0 shows the invalid-postpaid message. ERR1 and Failed show the API-down message.
        if (result.equalsIgnoreCase("ERR0")) {
          Toast.makeText(context, getResources().getString(R.string.invalid_postpaid), Toast.LENGTH_LONG).show();
        } else if (result.equalsIgnoreCase("ERR1")) {
          Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();

        } else if (result.equalsIgnoreCase("Failed")) {
          Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
        } else if (result.equalsIgnoreCase("Failure")) {
          // For "Failure", the server's own message from the second part is shown.
          Toast.makeText(context, responseParts[1], Toast.LENGTH_LONG).show();
        } else {
          // Any other status counts as success. For example "1250.00" becomes the rupee symbol, a
          // space and "1250.00", and the field is locked against editing.
          edtAmountToPaid.setText(getResources().getString(R.string.rupee_symbol) + " " + responseParts[1]);
          edtAmountToPaid.setEnabled(false);
        }
      } else {
        Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
      }
    }
  }


  /**
   * Requests payment options and then moves to PaymentAmountFragment with the raw response,
   * whether or not the request worked.
   */
  public class GetPaymentOptions extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

      // Stays null when the request throws. onPostExecute passes that null along unchanged.
      String response = null;
      try {
        WebServiceHandler sh = new WebServiceHandler(getActivity());
        response = sh.makeServiceCall(params[0], WebServiceHandler.GET);

      } catch (Exception e) {
        e.printStackTrace();
      }
      return response;
    }

    @Override
    protected void onPostExecute(String response) {
      super.onPostExecute(response);


      try {
        // The primary number from the database is forwarded next to the number that was paid for.
        String primaryMDN = dbHelper.fun_select_MDN();
        Bundle jsonPaymentBundle = new Bundle();
        jsonPaymentBundle.putString("othermdns", arguments.getString("othermdns"));
        jsonPaymentBundle.putString("othermdns_type", arguments.getString("othermdns_type"));
        jsonPaymentBundle.putString("BU", "POSTPAID");
        jsonPaymentBundle.putString("PrimaryMDN",  primaryMDN);

        // The raw response string is handed on unparsed; PaymentAmountFragment does the
        // interpreting.
        jsonPaymentBundle.putString("jsonPaymentAmountValues", response);

        // Read back from "recharge_session", which pay now committed just before starting this
        // task.
        jsonPaymentBundle.putString("MDN", rechargePref.getString("mobile", ""));
        jsonPaymentBundle.putString("Amount", edtAmountEntered.getText().toString());

        PaymentAmountFragment fragInfo = new PaymentAmountFragment();

        fragInfo.setArguments(jsonPaymentBundle);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Added to the back stack, so back returns to this payment screen with its entered amount.
        fragmentTransaction.replace(R.id.content_frame, fragInfo);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }


}
