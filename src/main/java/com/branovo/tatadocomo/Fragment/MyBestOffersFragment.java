/*
 * Shows best-offer plans for a number the user picks, and lets the user view a plan's details or
 * ask to switch to that plan. onCreateView binds the views and calls init, which restores the last
 * selected number from shared preferences and starts GetBestFitPlanClass; its result fills
 * BestFitPlanAdapter, whose buttons start GetPlanDetailsClass or, after a confirmation dialog,
 * ActivatePlan. A popup list driven by MyTestAdapter changes the selected number, saves it under
 * the same preference keys and fetches offers again. The inner classes share the fragment's
 * fields, chiefly mdns, cardType, connectionType and the analytics values, so init must run before
 * any of them is used.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.ListAdapter;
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
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.BestFitPlan;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBestOffersFragment extends Fragment
{
    /**
     * Null whenever this code has closed the dropdown popup. The dropdown handler opens the popup
     * when this is null or not showing and closes it otherwise, so a popup closed by an outside
     * touch, which leaves the field set, still counts as closed. Every close path in this class
     * sets it back to null.
     */
    PopupWindow popupWindow;
    private ConnectionDetector connectionDetector;
    /**
     * boldTypeface is also applied later to txtDefault in the no-offer branch, and regularTypeface
     * to the activation dialog text, so both must be loaded in init before any fetch completes.
     */
    Typeface boldTypeface, regularTypeface;
    private MyDBHelper dbHelper;
    /**
     * Preferences file userType holds the last selected number, type text and icon. init reads it
     * to restore the header, and a dropdown pick writes it through prefsEditor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * mdn comes only from the arguments. mdns starts from the arguments, is replaced in init by
     * the number shown in txtConnection, and is replaced again on an online dropdown pick; every
     * request URL and database lookup below reads it at call time.
     */
    private String mdn, mdns;
    /**
     * typeLabels and mdnNumbers, with typeIcons, are parallel arrays indexed by dropdown position
     * and filled together in the MyTestAdapter constructor. cardType and connectionType are the
     * first two whitespace-separated words of a type label: Postpaid Mobile gives Postpaid and
     * Mobile. The analytics branches switch on connectionType.
     */
    String otherMdnsType, typeLabels[], cardType, connectionType, mdnNumbers[], billDueDate, amountPaid, activePlan, customerName;
    private String imei, OS, osName, osVersionName, forSetText;
    /**
     * Base64 of the stored email and the sha256 of mdns, both computed once in init; the analytics
     * events carry these values in place of the raw email and number.
     */
    String encodedEmail, mdnHash;
    View popupView, rootView;

    Integer[] typeIcons;
    private MyTestAdapter myTestAdapter;
    private String screenName;
    /**
     * Receives each dropdown selection through getDataFromFragment, so the hosting activity must
     * be a HomeScreenActivity.
     */
    HomeScreenActivity homeActivity;

    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.img_dropdown)
    ImageView imgDropdown;
    @BindView(R.id.lin_default)
    LinearLayout linDefault;
    @BindView(R.id.linear_dropdown)
    LinearLayout linearDropdown;
    @BindView(R.id.listBestFitPlan)
    ListView listBestFitPlan;
    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;
    @BindView(R.id.main_scrollview)
    ScrollView myBestOffersScrollView;
    @BindView(R.id.btn_recharge_now_from_best_offers)
    Button rechargeNow;
    @BindView(R.id.rechargeNowFromBestOffers)
    LinearLayout rechargeNowFromBestOffers;
    @BindView(R.id.txt_connection)
    TextView txtConnection;
    @BindView(R.id.txt_connection1)
    TextView txtConnection1;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;

    /**
     * Tag Manager data layer that every screen, click and timing event in this class is pushed to;
     * it is set in init, so nothing may push before init has run.
     */
    DataLayer dataLayer;

    /* TVC Timing code*/
    Util util;
    /**
     * Start time from util.tvc_startTimingHit, taken once in onCreateView.
     * GetBestFitPlanClass.onPostExecute turns it into timeInterval and pushes that as the screen
     * load time, so a refetch after a dropdown pick reports the time since the screen was created.
     */
    long startTiming;
    long timeInterval;

    FontClass fontHelper = new FontClass();
    /**
     * The fragment's own argument bundle, kept so the recharge button can pass the same bundle on
     * to Recharge_Now_Fragment.
     */
    Bundle arguments;

    public MyBestOffersFragment()
    {
    }


    /**
     * The fragment must be created with an argument bundle. The values read here and in init come
     * from it, and a missing bundle throws into the catch, which leaves the inflated but unfilled
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            rootView = inflater.inflate(R.layout.fragment_my_best_offers, container, false);

            // util is created before anything else because every catch block in the class reports
            // through it. The timing start is taken before any loading so the later load-time
            // event covers all of it.
            util = new Util();
            startTiming = util.tvc_startTimingHit();

            arguments = getArguments();
            // Views must be bound before init and onClick, because both read the bound fields.
            ButterKnife.bind(this, rootView);
            // The cast requires the host activity to be a HomeScreenActivity; otherwise it throws
            // here and init is skipped through the catch.
            homeActivity = (HomeScreenActivity) getActivity();

            System.out.println("<><> Other MDN type " + arguments.getString("othermdns_type"));

            // init restores the selection and starts the offers request, and onClick then wires
            // the controls; this order means the first popup finds the adapter that init built.
            init(rootView);
            onClick();

            // Runs after init because the banner request uses the number that init restored into
            // txtConnection.
            new ChangeBanner().callBanner(getActivity(), txtConnection.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_my_best_offers));

        }
        catch (Exception e)
        {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

    /**
     * Reads the arguments and preferences into fields, prepares the device and analytics values,
     * then requests best offers for the displayed number. All steps share one try, so the first
     * exception skips every later step, including the request.
     */
    private void init(View v)
    {
        try
        {
            screenName = this.getClass().getSimpleName();
            dbHelper = new MyDBHelper(getActivity());

            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Pushes an openScreen event with this class's simple name as the screen name, once
            // per view creation.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", this.getClass().getSimpleName()));
            System.out.println("Screen Name : " + this.getClass().getSimpleName());

            dbHelper = new MyDBHelper(getActivity());
            prefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            connectionDetector = new ConnectionDetector(getActivity());

            // Both typefaces come from the app's assets; a missing file throws and ends init in
            // the catch before any request is sent.
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            fontHelper.setFont(mainlinear, regularTypeface);

            txtScreenName.setTypeface(boldTypeface);
            txtConnection.setTypeface(boldTypeface);

            // The photon* values are carried unchanged into the second event of each button
            // handler in BestFitPlanAdapter; nothing else here reads them.
            Bundle b = getArguments();
            mdn = b.getString("mdn");
            mdns = b.getString("mdns");
            otherMdnsType = b.getString("othermdns_type");
            billDueDate = b.getString("photonbillduedate");
            amountPaid = b.getString("photonamountpaid");
            activePlan = b.getString("photonactiveplan");

            System.out.println("<><>mdns : " + mdns);
            System.out.println("<><>mdn : " + mdn);
            System.out.println("<><>othermdns_type : " + typeLabels);
            // The type argument is expected as two whitespace-separated words, card type first and
            // connection type second. A null value or a single word throws, which is swallowed, so
            // cardType and connectionType keep their earlier values, null on first creation.
            try
            {
                String[] separated = otherMdnsType.split("\\s+");
                cardType = separated[0].toString().trim();
                connectionType = separated[1].toString().trim();
            }
            catch (Exception e)
            {
            }

            // OS is the percent-encoded form of osName for the query string, with the pipe
            // encoded, while the plain osName is what RequestCreator receives for the token.
            OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);
            imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            // The email, hash and customer name are looked up for the argument mdns, before mdns
            // is replaced by the restored selection further down, so the analytics fields describe
            // the number the screen was opened with.
            String email = dbHelper.fun_getMDNEmail(mdns);
            byte[] data2 = email.getBytes();
            encodedEmail = Base64.encodeToString(data2, Base64.DEFAULT);
            byte[] data3 = mdns.getBytes();
            mdnHash = AdminHelper.sha256(mdns);

            customerName = dbHelper.fun_select_other_mdns_name("A", mdns);

            // Built once here; its constructor fills the parallel dropdown arrays from the
            // database, so they are ready before the popup is first opened.
            myTestAdapter = new MyTestAdapter(getActivity());
            // Restores the header from the last saved selection. The type text has its paid words
            // shortened, so Postpaid Mobile shows as Postpay Mobile, and the icon key falls back
            // to 0 when nothing was saved.
            txtConnection.setText(prefs.getString(getResources().getString(R.string.last_selected_number), ""));
            txtConnection1.setText(ConvertText.convertTextToCapSentences(prefs.getString(getResources().getString(R.string.last_selected_type), "")
                    .replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("Prepaid", "Prepay").replace("PREPAID", "Prepay")));
            imgDropdown.setImageResource(prefs.getInt(getResources().getString(R.string.last_selected_image), 0));

            // From here on mdns is the restored displayed number, which drives the request below
            // and every later database lookup.
            mdns = txtConnection.getText().toString().trim();
            String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
            // Upper-cases only the first letter, so postpaid becomes Postpaid; an empty stored
            // value makes charAt throw and ends init in the catch before the request.
            buType = Character.toUpperCase(buType.charAt(0)) + buType.substring(1);
            String dateAndTime = AdminHelper.getDateAndTime(new Date());

            // The MDN parameter is the URL-encoded number joined to the request time by a pipe.
            // RequestCreator builds the token from the same values plus the endpoint's last path
            // segment, so one dateAndTime value has to feed both.
            String bestFitPlan = getResources().getString(R.string.getBestFitPlan) + "?MDN=" + URLEncoder.encode(mdns + "|" + dateAndTime, "UTF-8") + "&BU=" + buType + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getBestFitPlan(mdns, buType, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getBestFitPlan)).getLastPathSegment(), dateAndTime);
            // When offline no request is sent, so the list stays unfilled and no load-time event
            // is pushed.
            if (connectionDetector.isConnectingToInternet())
            {
                new GetBestFitPlanClass(getActivity()).execute(bestFitPlan);
            }
            else
            {
                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Wires the recharge, dropdown and back controls; it reads bound views and the stored
     * arguments, so it runs after binding and init.
     */
    private void onClick()
    {
        rechargeNow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click is logged against the number last saved to preferences rather than the
                // mdns field.
                GTMEvents gtmEvents = new GTMEvents(dataLayer, prefs.getString(getResources().getString(R.string.last_selected_number), ""),  screenName, getActivity());
                gtmEvents.bestOffersRechargeNowClick();

                arguments.putString("othermdns", arguments.getString("othermdns"));
                arguments.putString("othermdns_type", arguments.getString("othermdns_type"));

                // Hands this fragment's own argument bundle to the recharge screen; replace with
                // addToBackStack lets Back return to this screen.
                Fragment rechargeNow = new Recharge_Now_Fragment();
                rechargeNow.setArguments(arguments);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, rechargeNow);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        linearDropdown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                try
                {
                    // A showing popupWindow means the popup is open. A second tap on the dropdown
                    // closes it instead of stacking another.
                    if (popupWindow != null && popupWindow.isShowing())
                    {
                        // Second tap on the dropdown: closes the open popup and clears the field
                        // so the next tap builds a new one.
                        popupWindow.dismiss();
                        popupWindow = null;

                    }
                    else
                    {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflate the popup layout
                        popupView = inflater.inflate(R.layout.popup_window, null);
                        // Creating the PopupWindow

                        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Clear the default translucent background
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        // An outside touch or Back closes the popup through these flags; that path
                        // leaves popupWindow set, which the isShowing check above tolerates.
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);

                        Button dismissButton = (Button) popupView.findViewById(R.id.dismiss);
                        ListView list = (ListView) popupView.findViewById(R.id.listview);
                        // The adapter built in init is reused each time the popup opens, so the
                        // rows reflect the database as it was when the screen was created.
                        list.setAdapter(myTestAdapter);

                        dismissButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Nulls the field as well, so the toggle opens a fresh popup on
                                // the next tap.
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        });

                        // Displaying the popup at the specified location, + offsets.
                        if (android.os.Build.VERSION.SDK_INT > 23)
                        {
                            // Above API level 23 the popup is placed at an absolute y: the
                            // dropdown's bottom edge within its parent, plus
                            // AdminHelper.getHeight(), minus the current scroll. With top 200,
                            // height 60, getHeight 80 and scrollY 50, y is 290.
                            int height = (Integer.valueOf(linearDropdown.getTop()) + Integer.valueOf(linearDropdown.getHeight()) + AdminHelper.getHeight()) - myBestOffersScrollView.getScrollY();
                            System.out.println("<><> Height " + height + "   " + myBestOffersScrollView.getScrollY());
                            popupWindow.showAtLocation(linearDropdown, Gravity.NO_GRAVITY, 0, height);
                        }
                        else
                        {
                            // Older levels anchor the popup directly under the dropdown with no
                            // offset.
                            popupWindow.showAsDropDown(linearDropdown, 0, 0);
                        }
                    }

                }
                catch (Exception e)
                {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        imageBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Delegates to the activity's back handling, so the back stack pops this
                    // screen the same way as the system Back key.
                    getActivity().onBackPressed();
                }
                catch (Exception e)
                {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }

    /**
     * Fetches best-offer plans from one request URL, then switches the screen between the offer
     * list, a no-offer panel and a payment prompt. init and every online dropdown pick start a new
     * instance, and onPostExecute writes the fragment's timeInterval and, in the message branch,
     * cardType.
     */
    private class GetBestFitPlanClass extends AsyncTask<String, Void, String>
    {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible on the UI thread. status1 keeps the raw server status, which
         * onPostExecute checks again in its Failure branch.
         */
        private String statusMessage = "";
        private String status1 = "";
        private ProgressDialog pDialog;
        Context context;
        /**
         * Filled on the worker thread and handed to BestFitPlanAdapter only when the result is
         * Success.
         */
        ArrayList<BestFitPlan> plans;

        public GetBestFitPlanClass(Context context)
        {
            // The context given here is used for toasts, while dialogs and resources go through
            // getActivity().
            this.context = context;
            plans = new ArrayList<>();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Not cancelable, so the user waits for the response; onPostExecute dismisses it
            // before branching, on every outcome.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            System.out.println("<><> Request Best Offers " + params[0]);

            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
            // Starts as Failed, so an exception from the service call returns Failed, which
            // onPostExecute shows as the API-down message.
            String json = "Failed";
            try
            {
                json = webServiceHandler
                        .makeServiceCall(params[0].toString(),
                                WebServiceHandler.GET);
                System.out.println("<><> Response Best Offers " + json);
            }
            catch (Exception e)
            {
                return json;
            }

            String result = null;
            // Possible outcomes: the server's statusMessage for FAILURE, FAILURE5, Success once
            // plans are parsed, Failure for malformed JSON or a missing field, and null when no
            // body came back.
            if (json != null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    // mdn, statusMessage and status are read before the status is checked, so a
                    // response lacking any of them fails as Failure even for an error status.
                    String mdn = jsonObject.get("mdn").toString();
                    statusMessage = jsonObject.getString("statusMessage").toString();
                    status1 = jsonObject.getString("status").toString();
                    if (status1.equalsIgnoreCase("FAILURE"))
                    {
                        // The server's message itself becomes the result. In onPostExecute it
                        // normally reaches the final else and is shown in the no-offer panel,
                        // unless its text equals one of the keywords tested first.
                        result = statusMessage;
                    }
                    else if (status1.equalsIgnoreCase("FAILURE5"))
                    {
                        result = "FAILURE5";
                    }
                    else
                    {
                        // Any status other than the two failures is read as a plan list; a missing
                        // plans array throws and gives Failure.
                        JSONArray arr = jsonObject.getJSONArray("plans");
                        for (int i = 0; i < arr.length(); i++)
                        {
                            BestFitPlan bestFitPlan = new BestFitPlan();
                            JSONObject ajsonobject = (JSONObject) arr.get(i);
                            bestFitPlan.setMdn(mdn);
                            bestFitPlan.setPlanName(ajsonobject.get("planName").toString());
                            bestFitPlan.setPackageId(ajsonobject.get("packageId").toString());
                            // Validity is read from the top-level response, not from the plan
                            // item, so every plan in one response carries the same validity
                            // string.
                            bestFitPlan.setValidity(jsonObject.getString("validity").toString());
                            plans.add(bestFitPlan);
                        }
                        // Set only after the whole array is parsed; an error part-way drops to
                        // Failure, and the plans already added are not shown.
                        result = "Success";
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A parsing error gives Failure, which hides the list and shows the no-offer
                    // panel.
                    result = "Failure";
                }
            }
            else
            {
                // A null body gives null, which shows the no-best-fit-plan toast.
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Dismissed before anything else, so no branch leaves the progress dialog on screen.
            pDialog.dismiss();

            // Measured from the start time taken in onCreateView and pushed as the screen load
            // time for every fetch, including refetches started from the dropdown.
            timeInterval = util.tvc_calcInterval(startTiming);
            System.out.println("My Best Offer <><> startTiming" + startTiming + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "My Best Offer", "timingLabel", "NA", "timingValue", timeInterval));
            System.out.println("<><>! best_result" + result);
            // For the three error outcomes the list is hidden and the default panel shown first,
            // including a list left from an earlier successful fetch; the message is chosen below.
            if (result == null || result.equalsIgnoreCase("Failure") || result.equalsIgnoreCase("Failed"))
            {
                listBestFitPlan.setVisibility(View.GONE);
                linDefault.setVisibility(View.VISIBLE);
            }
            if (result == null)
            {
                // null means no body came back, and only the generic no-plan toast is shown.
                Toast.makeText(context, getResources().getString(R.string.nobestfitplan), Toast.LENGTH_SHORT).show();
            }
            else if (result.equalsIgnoreCase("Failure"))
            {
                // Failure here comes from a parsing error, or from a server message that is itself
                // Failure. Only in the second case does status1 hold FAILURE, and then the server
                // message is shown in the panel and in a toast.
                if (status1.equalsIgnoreCase("FAILURE"))
                {
                    txtDefault.setText(statusMessage);
                    Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context, context.getResources().getString(R.string.nobestfitplan), Toast.LENGTH_SHORT).show();
                }
            }
            else if (result.equalsIgnoreCase("Failed"))
            {
                // Failed comes from an exception in the service call and is shown as the API-down
                // message.
                Toast.makeText(context, getResources().getString(R.string.apidown),
                        Toast.LENGTH_SHORT).show();
            }
            else if (result.equalsIgnoreCase("Failure5"))
            {
                // A placeholder view is needed to create the dialog; the real layout replaces it
                // after show.
                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // The attributes are copied before show and applied after it so the shown dialog
                // spans the full screen width.
                lp.copyFrom(alertDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                android.app.AlertDialog dialog = alertDialog;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflate the view from a predefined XML layout
                View layout = inflater.inflate(R.layout.dialog_promise_to_pay, null, true);
                // setContentView swaps in the payment prompt. Outside touches and Back cannot
                // close it, so the close icon and Pay Now are the only exits.
                dialog.setContentView(layout);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                Button proceed = (Button) dialog.findViewById(R.id.btnProceed);
                Button promise = (Button) dialog.findViewById(R.id.btnPromise);
                ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                //update TextView
                proceed.setText("Pay Now");
                proceed.setBackgroundResource(R.drawable.bg_button_orange);
                TextView text = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // statusMessage is rendered as HTML, so markup in the server's text shows
                // formatted.
                text.setText(Html.fromHtml(statusMessage));
                // Only the Pay Now path is offered here; the second button of the shared layout is
                // hidden.
                promise.setVisibility(View.GONE);

                dialogClose.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();
                    }
                });
                proceed.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();

                        // The payment screen receives the currently displayed number and type
                        // rather than the original arguments, with from set to photon.
                        Bundle b = new Bundle();
                        b.putString("othermdns", txtConnection.getText().toString().trim());
                        b.putString("othermdns_type", txtConnection1.getText().toString().trim());
                        b.putString("from", "photon");

                        Fragment homeFragment = new Make_Payment_PostpaidFragment();
                        homeFragment.setArguments(b);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, homeFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });
            }
            else if (result.equalsIgnoreCase("Success"))
            {
                try
                {
                    // Shows the list and hides both the no-offer panel and the recharge link,
                    // which an earlier failed fetch may have made visible.
                    listBestFitPlan.setVisibility(View.VISIBLE);
                    linDefault.setVisibility(View.GONE);
                    rechargeNowFromBestOffers.setVisibility(View.GONE);
                    BestFitPlanAdapter adapter = new BestFitPlanAdapter(getActivity(), plans);
                    listBestFitPlan.setAdapter(adapter);
                    // The list sits inside the scroll view, so its height is fixed to the sum of
                    // its rows to show every plan without nested scrolling.
                    setListViewHeightBasedOnChildren(listBestFitPlan);
                }
                catch (Exception e)
                {
                    // Any exception while filling the list falls back to the no-plan toast,
                    // leaving the visibility changes above in place.
                    Toast.makeText(context, getResources().getString(R.string.nobestfitplan), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // Reached when the result is a server message. The message goes into the default
                // panel in bold and the list is hidden.
                linDefault.setVisibility(View.VISIBLE);
                txtDefault.setText(statusMessage);
                // cardType is overwritten with the bu type stored for mdns, and that value also
                // feeds later analytics events. Any type other than Postpaid, compared ignoring
                // case, shows the recharge link.
                cardType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
                System.out.println("<><> Card Type " + cardType);
                if (!cardType.equalsIgnoreCase("Postpaid"))
                {
                    rechargeNowFromBestOffers.setVisibility(View.VISIBLE);
                }
                listBestFitPlan.setVisibility(View.GONE);
                txtDefault.setTypeface(boldTypeface);
            }
        }
    }

    /**
     * Lists the plans from one successful fetch, one row per plan, each with a details button and
     * an activate button. The handlers read the fragment's current mdns, connectionType and
     * analytics fields at click time, so a later dropdown pick changes what a row still on screen
     * sends.
     */
    public class BestFitPlanAdapter extends BaseAdapter
    {
        ArrayList<BestFitPlan> plans;
        private LayoutInflater Layf;

        private Context context;
        MyDBHelper dbHelper;
        /**
         * Recomputed from the database on each click rather than fixed when the adapter is built.
         */
        String buType;

        public BestFitPlanAdapter(Context context, ArrayList<BestFitPlan> plans)
        {
            this.context = context;
            this.Layf = (LayoutInflater.from(context));
            this.plans = plans;
            dbHelper = new MyDBHelper(context);
        }

        @Override
        public int getCount()
        {
            // One row per parsed plan; the list is not modified after construction.
            return plans.size();
        }

        @Override
        public Object getItem(int position)
        {
            return plans.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder tag, and both click listeners are set again on
         * every call, so each one captures the current position rather than the position the
         * recycled row first showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            try
            {

                if (convertView != null)
                {
                    holder = (ViewHolder) convertView.getTag();

                }
                else
                {
                    // Inflated without a parent, so the row's own layout parameters are ignored;
                    // the holder binds its views once per new row.
                    convertView = Layf.inflate(R.layout.layout_best_fit_plan, null);

                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
                holder.planName.setText(plans.get(position).getPlanName());

                holder.btnPlanDetails.setTag(holder.planName.getText().toString());
                holder.btnPlanDetails.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // The service, product and bu types are read fresh for the current
                            // mdns because the plan-details request and its token need all three.
                            String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);
                            String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdns);
                            buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
                            buType = Character.toUpperCase(buType.charAt(0)) + buType.substring(1);
                            System.out.println("selected item btnPlanDetails : " + plans.get(position).getPlanName());

                            // Exactly one branch puts the hashed number into the field named for
                            // the connection type, with NA in the other number fields; a
                            // connectionType outside these five sends no event. A number stored as
                            // Data has a label ending in Photon, so its events take the Photon
                            // branch.
                            if (connectionType.equalsIgnoreCase("Mobile"))
                            {
                                dataLayer.pushEvent("view_details click_postpaidgsm_mybestoffers_1", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }
                            else if (connectionType.equalsIgnoreCase("Photon"))
                            {
                                dataLayer.pushEvent("view_details click_postpaidgsm_mybestoffers_1", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }
                            else if (connectionType.equalsIgnoreCase("Walky"))
                            {
                                dataLayer.pushEvent("view_details click_postpaidgsm_mybestoffers_1", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                            {
                                dataLayer.pushEvent("view_details click_postpaidgsm_mybestoffers_1", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", mdnHash, "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                            {
                                dataLayer.pushEvent("view_details click_postpaidgsm_mybestoffers_1", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", mdnHash, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }

                            // A second event with the same branching adds the bill due date,
                            // amount paid and active plan taken from the arguments in init.
                            if (connectionType.equalsIgnoreCase("Mobile"))
                            {
                                dataLayer.pushEvent("view_details click_photon_postpaidhomescreen_17", DataLayer.mapOf("mobilenumber", mdnHash, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }
                            else if (connectionType.equalsIgnoreCase("Photon"))
                            {
                                dataLayer.pushEvent("view_details click_photon_postpaidhomescreen_17", DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", mdnHash, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }
                            else if (connectionType.equalsIgnoreCase("Walky"))
                            {
                                dataLayer.pushEvent("view_details click_photon_postpaidhomescreen_17", DataLayer.mapOf("mobilenumber", "NA", "walkynumber", mdnHash, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                            {
                                dataLayer.pushEvent("view_details click_photon_postpaidhomescreen_17", DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", mdnHash, "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                            {
                                dataLayer.pushEvent("view_details click_photon_postpaidhomescreen_17", DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", mdnHash, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }

                            // As in the offers request, this time stamp goes into both the MDN
                            // parameter and the token, so one value must serve both.
                            String dateAndTime = AdminHelper.getDateAndTime(new Date());
                            String url = context.getResources()
                                    .getString(R.string.getPlanDetails)
                                    + "?"
                                    + "MDN="
                                    + URLEncoder.encode(mdns + "|" + dateAndTime, "UTF-8")
                                    + "&BU="
                                    + buType
                                    + "&PackageId="
                                    + plans.get(position).getPackageId()
                                    + "&ServiceType="
                                    + serviceType
                                    + "&ProductType="
                                    + productType
                                    + "&IMEI="
                                    + imei
                                    + "&OS="
                                    + OS
                                    + "&OS_VERSION="
                                    + osVersionName
                                    + "&token="
                                    + RequestCreator.getPlanDetails(mdns, buType, plans.get(position).getPackageId(), serviceType, productType, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getPlanDetails)).getLastPathSegment(), dateAndTime);

                            // The plan name and validity go with the task so the details screen
                            // can show them without another lookup.
                            new GetPlanDetailsClass(context, mdns, buType, plans.get(position).getPackageId(), plans.get(position).getPlanName(), plans.get(position).getValidity()).execute(url);
                        }
                        catch (Exception e)
                        {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });

                holder.btnPlanActivate.setTag(holder.planName.getText().toString());
                // Activation goes through a confirmation dialog; only its Proceed button sends the
                // change request.
                holder.btnPlanActivate.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            System.out.println("selected item btnPlanActivate : " + plans.get(position).getPlanName());
                            // Same per-type branching as the details button, under the activation
                            // event names.
                            if (connectionType.equalsIgnoreCase("Mobile"))
                            {
                                dataLayer.pushEvent("active_now click_postpaidgsm_mybestoffers_2", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }
                            else if (connectionType.equalsIgnoreCase("Photon"))
                            {
                                dataLayer.pushEvent("active_now click_postpaidgsm_mybestoffers_2", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }
                            else if (connectionType.equalsIgnoreCase("Walky"))
                            {
                                dataLayer.pushEvent("active_now click_postpaidgsm_mybestoffers_2", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                            {
                                dataLayer.pushEvent("active_now click_postpaidgsm_mybestoffers_2", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", mdnHash, "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                            {
                                dataLayer.pushEvent("active_now click_postpaidgsm_mybestoffers_2", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", mdnHash, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                            }

                            // Second activation event, again with the photon* values from the
                            // arguments.
                            if (connectionType.equalsIgnoreCase("Mobile"))
                            {
                                dataLayer.pushEvent("mbo_proceed click_photon_postpaidhomescreen_18", DataLayer.mapOf("mobilenumber", mdnHash, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }
                            else if (connectionType.equalsIgnoreCase("Photon"))
                            {
                                dataLayer.pushEvent("mbo_proceed click_photon_postpaidhomescreen_18", DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", mdnHash, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }
                            else if (connectionType.equalsIgnoreCase("Walky"))
                            {
                                dataLayer.pushEvent("mbo_proceed click_photon_postpaidhomescreen_18", DataLayer.mapOf("mobilenumber", "NA", "walkynumber", mdnHash, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                            {
                                dataLayer.pushEvent("mbo_proceed click_photon_postpaidhomescreen_18", DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", mdnHash, "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }
                            else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                            {
                                dataLayer.pushEvent("mbo_proceed click_photon_postpaidhomescreen_18", DataLayer.mapOf("mobilenumber", "NA", "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", mdnHash, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "secondarycontactnumber", "", "address", "NA", "name", customerName, "photonbillduedate", billDueDate, "photonamountpaid", amountPaid, "photonactiveplan", activePlan));
                            }

                            final String convertedDate;
                            try
                            {
                                Calendar calendar = Calendar.getInstance();
                                int year = calendar.get(Calendar.YEAR);
                                // Calendar months are zero-based, so adding 1 lets the switch
                                // match 1 to JAN through 12 to DEC.
                                int monthNumber = calendar.get(Calendar.MONTH) + 1;
                                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                                String monthName = "";
                                switch (monthNumber)
                                {
                                    case 1:
                                        monthName = "JAN";
                                        break;
                                    case 2:
                                        monthName = "FEB";
                                        break;
                                    case 3:
                                        monthName = "MAR";
                                        break;
                                    case 4:
                                        monthName = "APR";
                                        break;
                                    case 5:
                                        monthName = "MAY";
                                        break;
                                    case 6:
                                        monthName = "JUN";
                                        break;
                                    case 7:
                                        monthName = "JUL";
                                        break;
                                    case 8:
                                        monthName = "AUG";
                                        break;
                                    case 9:
                                        monthName = "SEP";
                                        break;
                                    case 10:
                                        monthName = "OCT";
                                        break;
                                    case 11:
                                        monthName = "NOV";
                                        break;
                                    case 12:
                                        monthName = "DEC";
                                        break;
                                }

                                convertedDate = dayOfMonth + "-" + monthName + "-" + year;
                            }
                            catch (Exception e)
                            {
                            }

                            // The dialog is shown before its content is set; setContentView then
                            // replaces the view of the dialog from AlertBuilder with the
                            // two-button layout.
                            Dialog dialog = AlertBuilder.createDialog(getActivity());
                            dialog.show();
                            dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_txt_two_buttons, null, true));

                            // Plan validity is expected as day/month/year separated by slashes. If
                            // parsing fails, date stays null and the setTime call below throws
                            // into the outer catch.
                            SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
                            Date date = null;
                            Calendar cal = Calendar.getInstance();
                            try
                            {
                                date = fmt.parse(plans.get(position).getValidity());
                            }
                            catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                            cal.setTime(date);
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH);
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            // Rebuilt without zero padding and with the month counted from 1: a
                            // parsed day 7 with month index 2 gives 7-3 followed by the year.
                            final String convertedDate1 = day + "-" + (month + 1) + "-" + year;

                            Button btnProceed = (Button) dialog.findViewById(R.id.button_pop_yes);
                            ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                            btnProceed.setText("Proceed");
                            TextView content = (TextView) dialog.findViewById(R.id.textview_content_popup);
                            // The broadband type gets a fixed resource message; every other type
                            // names the plan in orange along with the effective date from
                            // validity.
                            if (txtConnection1.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.broadband)))
                            {
                                content.setText(Html.fromHtml(getResources().getString(R.string.best_fit_broadband)));
                            }
                            else
                            {
                                content.setText(Html.fromHtml("You have opted for <font color='#f56d23'>" + plans.get(position).getPlanName() + "</font> (taxes applicable) and will be effective from " + convertedDate1 + "."));
                            }
                            content.setTypeface(regularTypeface);
                            // The close icon only cancels the dialog; no event is pushed and no
                            // request is sent.
                            dialogClose.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.cancel();
                                }
                            });

                            btnProceed.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    try
                                    {
                                        System.out.println("selected item btnPlanDetails : " + plans.get(position).getPlanName());

                                        // Third event for the same plan, using the proceed event
                                        // name and the same per-type branching.
                                        if (connectionType.equalsIgnoreCase("Mobile"))
                                        {
                                            dataLayer.pushEvent("proceed_click_postpaidgsm_mybestoffers_4", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", mdnHash, "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                                        }
                                        else if (connectionType.equalsIgnoreCase("Photon"))
                                        {
                                            dataLayer.pushEvent("proceed_click_postpaidgsm_mybestoffers_4", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", mdnHash, "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                                        }
                                        else if (connectionType.equalsIgnoreCase("Walky"))
                                        {
                                            dataLayer.pushEvent("proceed_click_postpaidgsm_mybestoffers_4", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", mdnHash, "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                                        }
                                        else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.BB_set)))
                                        {
                                            dataLayer.pushEvent("proceed_click_postpaidgsm_mybestoffers_4", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", mdnHash, "tvc_landlinenumber", "NA", "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                                        }
                                        else if (connectionType.equalsIgnoreCase(getResources().getString(R.string.RWL_set)))
                                        {
                                            dataLayer.pushEvent("proceed_click_postpaidgsm_mybestoffers_4", DataLayer.mapOf("validity", "NA", "name", customerName, "walkynumber", "NA", "photonnumber", "NA", "tvc_broadbandnumber", "NA", "tvc_landlinenumber", mdnHash, "typeofconnection", connectionType, "screenname", screenName, "cardtype", cardType, "accountnumber", "NA", "emailid", encodedEmail, "mobilenumber", "NA", "address", "", "postpaidactiveplan", "NA", "mybestoffername", plans.get(position).getPlanName()));
                                        }

                                        // The dialog is closed before the request starts. The bu
                                        // type is read again, so the request uses the mdns current
                                        // at this click.
                                        dialog.cancel();
                                        buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
                                        buType = Character.toUpperCase(buType.charAt(0)) + buType.substring(1);
                                        String dateAndTime = AdminHelper.getDateAndTime(new Date());
                                        // Same scheme of number plus time stamp, and a token built
                                        // from the same values, for the changeBillPlan endpoint
                                        // with the chosen package id.
                                        String url = context.getResources()
                                                .getString(R.string.changeBillPlan)
                                                + "?"
                                                + "MDN="
                                                + URLEncoder.encode(mdns + "|" + dateAndTime, "UTF-8")
                                                + "&BU="
                                                + buType
                                                + "&PackageId="
                                                + plans.get(position).getPackageId()
                                                + "&IMEI="
                                                + imei
                                                + "&OS="
                                                + OS
                                                + "&OS_VERSION="
                                                + osVersionName
                                                + "&token="
                                                + RequestCreator.changeBillPlan(mdns, buType, plans.get(position).getPackageId(), imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.changeBillPlan)).getLastPathSegment(), dateAndTime);

                                        // ActivatePlan shows its own progress and outcome and, on
                                        // success, offers navigation to the home screen.
                                        new ActivatePlan(getActivity(), "").execute(url);
                                    }
                                    catch (Exception e)
                                    {
                                        util.registerCrash(getActivity(), e.toString(), true);
                                    }
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return convertView;
        }

        /**
         * Holds the three row views, bound by ButterKnife once per inflated row.
         */
        class ViewHolder
        {

            @BindView(R.id.plan_name)
            TextView planName;
            @BindView(R.id.btn_plan_details)
            Button btnPlanDetails;
            @BindView(R.id.btn_plan_activate)
            Button btnPlanActivate;

            ViewHolder(View item)
            {
                ButterKnife.bind(this, item);
            }
        }

    }


    /**
     * Sums the measured height of every adapter row and sets it as the list height, so a ListView
     * inside a ScrollView shows all its rows: three rows of 120 pixels give 360. Returns without
     * change when no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
        try
        {
            ListAdapter listAdapter = listView.getAdapter();

            if (listAdapter == null)
                return;

            // Uses the list's current width with UNSPECIFIED mode, so each row is measured at its
            // natural size.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),

                    View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // One view is passed back as the convert view on each pass, so the adapter can
                // reuse a single row for all measurements.
                view = listAdapter.getView(i, view, listView);
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Only the row heights are summed; the new height takes effect when the layout params
            // are set again.
            params.height = totalHeight;
            listView.setLayoutParams(params);
        }
        catch (Exception e)
        {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Fetches the sections of one plan's details and, on success, opens
     * MyBestOffersViewDetailsFragment with them; a FAILURE5 status shows the same Pay Now prompt
     * as the offers task. Each click on a details button runs a new instance.
     */
    private class GetPlanDetailsClass extends AsyncTask<String, Void, String>
    {

        private String respMessage = "";
        private ProgressDialog pDialog;
        Context context;
        ArrayList<HashMap<String, String>> detailRows;
        String buType;
        String packageId;
        String planName;
        String validity;
        /**
         * headers keeps the section order, and subheaderMap maps each header to its cleaned lines.
         * Only sections with at least one line are added to either.
         */
        HashMap<String, List<String>> subheaderMap;
        ArrayList<String> headers;

        public GetPlanDetailsClass(Context context, String mdn, String buType, String packageId, String planName, String validity)
        {
            this.context = context;
            detailRows = new ArrayList<>();
            this.buType = buType;
            this.packageId = packageId;
            this.planName = planName;
            this.validity = validity;
            subheaderMap = new HashMap<>();
            headers = new ArrayList<>();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Uses the adapter's context, which is the activity, so the dialog attaches to the
            // current window.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            System.out.println("<><> Plan Details " + params[0].toString());
            WebServiceHandler webServiceHandler = new WebServiceHandler(
                    context);

            // A null body gives null, which onPostExecute shows as the API-down message.
            String json = webServiceHandler
                    .makeServiceCall(params[0].toString(),
                            WebServiceHandler.GET);
            Log.i("json", String.valueOf(json));

            String result = null;
            if (json != null)
            {

                try
                {

                    JSONObject jobj = new JSONObject(json);
                    // The status is trimmed before matching, and Success, Failure5 and Failure are
                    // compared ignoring case.
                    String status = jobj.getString("status").trim();

                    if (status.equalsIgnoreCase("Success"))
                    {
                        status = jobj.getString("statusMessage");
                        String mdn = jobj.getString("mdn");
                        String billPlanName = jobj.getString("billPlanName");

                        JSONArray jsonArray = jobj.getJSONArray("planViewList");
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject innerjsonObj = jsonArray.getJSONObject(i);

                            String header = innerjsonObj.getString("header");

                            JSONArray subarray = innerjsonObj.getJSONArray("planViewMap");
                            // Sections with an empty planViewMap are skipped, so headers and
                            // subheaderMap stay in step.
                            if (subarray.length() > 0)
                            {
                                headers.add(header);
                                List<String> subheaders = new ArrayList<>();
                                for (int j = 0; j < subarray.length(); j++)
                                {
                                    // Each map entry is turned into a string and stripped of
                                    // braces and quotes, so an entry {"a":"b"} becomes a:b. A
                                    // repeated header adds a second entry to headers, while its
                                    // map entry is replaced by the later lines.
                                    String endResult = subarray.getString(j).replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("\"", "");
                                    subheaders.add(endResult);
                                }
                                subheaderMap.put(header, subheaders);
                            }
                        }
                        result = "Success";
                    }
                    else if (status.equalsIgnoreCase("Failure5"))
                    {
                        respMessage = jobj.getString("statusMessage");
                        result = "Failure5";
                    }
                    else if (status.equalsIgnoreCase("Failure"))
                    {
                        // The server's message becomes the result and is shown as a toast by the
                        // final else in onPostExecute.
                        result = jobj.getString("statusMessage");
                    }
                    else
                    {
                        // any other status is treated as success
                        result = "Success";
                    }

                }
                catch (JSONException e)
                {

                    e.printStackTrace();
                    // Malformed JSON or a missing field gives Failure, shown as the API-down
                    // message.
                    result = "Failure";

                }
            }
            else
            {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {

            // Dismissed first so the progress dialog is gone before navigating or showing a
            // prompt.
            pDialog.dismiss();
            if (result == null)
            {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            }
            else if (result.equalsIgnoreCase("Failure"))
            {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            }
            else if (result.equalsIgnoreCase("Failure5"))
            {
                // The same full-width Pay Now prompt as in GetBestFitPlanClass, here showing
                // respMessage captured for FAILURE5.
                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(alertDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                android.app.AlertDialog dialog = alertDialog;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflate the view from a predefined XML layout
                View layout = inflater.inflate(R.layout.dialog_promise_to_pay, null, true);
                dialog.setContentView(layout);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                Button proceed = (Button) dialog.findViewById(R.id.btnProceed);
                Button promise = (Button) dialog.findViewById(R.id.btnPromise);
                ImageView dialogClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                //update TextView
                proceed.setText("Pay Now");
                proceed.setBackgroundResource(R.drawable.bg_button_orange);
                TextView text = (TextView) dialog.findViewById(R.id.textview_content_popup);
                text.setText(Html.fromHtml(respMessage));
                promise.setVisibility(View.GONE);

                dialogClose.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();
                    }
                });
                proceed.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();

                        Bundle b = new Bundle();
                        // The payment screen receives the number and type shown in the header when
                        // Pay Now is pressed.
                        b.putString("othermdns", txtConnection.getText().toString().trim());
                        b.putString("othermdns_type", txtConnection1.getText().toString().trim());
                        b.putString("from", "photon");

                        Fragment homeFragment = new Make_Payment_PostpaidFragment();
                        homeFragment.setArguments(b);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, homeFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });
            }
            else if (result.equalsIgnoreCase("Success"))
            {
                Bundle b = new Bundle();
                // headers and subheaderMap go into the bundle as Serializable values, keeping the
                // section order alongside the lines for each header.
                b.putSerializable("header", headers);
                b.putSerializable("subheader", subheaderMap);
                // mdns is the number current when the task finished, and pack_date is the validity
                // carried from the clicked plan.
                b.putString("mdns", mdns);
                b.putString("packageid", packageId);
                b.putString("pack_date", validity);
                b.putString("planname", planName);
                b.putString("othermdns_type", planName);
                // This second put under othermdns_type replaces the first, so the details screen
                // receives otherMdnsType from the arguments.
                b.putString("othermdns_type", otherMdnsType);
                Fragment homeFragment = new MyBestOffersViewDetailsFragment();
                homeFragment.setArguments(b);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, homeFragment);
                ft.addToBackStack(null);
                // Added to the back stack, so Back from the details screen returns to the offer
                // list.
                ft.commit();
            }
            else
            {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the plan-change request and shows the server's error text, a generic failure toast, or
     * a confirmation with the request number and effective date.
     */
    private class ActivatePlan extends AsyncTask<String, Void, String>
    {

        private ProgressDialog pDialog;
        Context context;
        ArrayList<HashMap<String, String>> resultRows;
        String srName;
        String resolutionTime;
        String requestTag;
        /**
         * Set only when the server reports Failure, and shown as the toast for the Failed result.
         */
        String errorMessage;

        public ActivatePlan(Context context, String requestTag)
        {
            this.context = context;
            this.requestTag = requestTag;
            resultRows = new ArrayList<>();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            WebServiceHandler webServiceHandler = new WebServiceHandler(
                    context);

            String json = webServiceHandler
                    .makeServiceCall(params[0].toString(),
                            WebServiceHandler.GET);
            // The response is wrapped as the value of an object so that a top-level JSON array can
            // be read through JSONObject. A null response becomes the text null inside the
            // wrapper, so getJSONArray throws and the result is Failure.
            json = "{" + " \"value\":" + json + "}";

            String result = null;
            if (json != null)
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(json);

                    JSONArray jsonarr = jsonObj.getJSONArray("value");
                    // The array is positional: element 0's Value is the status, element 1's Value
                    // holds the error text on Failure, and element 2's Value holds the list of
                    // request records otherwise.
                    JSONObject jsonobj1 = jsonarr.getJSONObject(0);
                    String mesg = jsonobj1.getString("Value");

                    if (mesg.equalsIgnoreCase("Failure"))
                    {
                        JSONObject jsonobj2 = jsonarr.getJSONObject(1);
                        errorMessage = jsonobj2.getString("Value");
                        result = "Failed";
                    }
                    else
                    {
                        // A non-Failure status with fewer than three elements throws here and
                        // gives Failure.
                        JSONObject jsonobj3 = jsonarr.getJSONObject(2);
                        JSONArray jsonarr2 = jsonobj3.getJSONArray("Value");
                        // Each record overwrites mdn, srName and resolutionTime, so the last
                        // record is the one shown; mdn here is the fragment's field.
                        for (int i = 0; i < jsonarr2.length(); i++)
                        {
                            JSONObject jsonobj4 = (JSONObject) jsonarr2.get(i);
                            mdn = jsonobj4.get("MDN").toString();
                            srName = jsonobj4.get("SR_Name").toString();
                            resolutionTime = jsonobj4.get("Resolution_Time").toString();

                        }
                        result = "SUCCESS";
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    result = "Failure";
                }
            }
            else
            {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            pDialog.dismiss();
            // null and Failure both show the generic activation-failed message, while Failed shows
            // the server's own text.
            if (result == null)
            {
                Toast.makeText(context, context.getResources().getString(R.string.planactivationfailed),
                        Toast.LENGTH_SHORT).show();
            }
            else if (result.equalsIgnoreCase("Failure"))
            {
                Toast.makeText(context, context.getResources().getString(R.string.planactivationfailed),
                        Toast.LENGTH_SHORT).show();

            }
            else if (result.equalsIgnoreCase("Failed"))
            {
                Toast.makeText(context, errorMessage,
                        Toast.LENGTH_SHORT).show();

            }
            else if (result.equalsIgnoreCase("SUCCESS"))
            {
                // On success a one-button dialog shows the request number and effective date; OK
                // replaces this screen with HomeFragment and keeps it on the back stack.
                Dialog dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_txt_button, null, true));

                Button proceed = (Button) dialog.findViewById(R.id.button_pop_ok);
                proceed.setText("OK");
                TextView content = (TextView) dialog.findViewById(R.id.textview_content_popup);
                content.setText(Html.fromHtml("Your Bill plan change request has been received and your request no. is " + srName + "<br>Bill plan effective date : " + resolutionTime));
                proceed.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();
                        Fragment homeFragment = new HomeFragment(getActivity());
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, homeFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });
            }
        }
    }

    /**
     * Feeds the number-picker popup from the rows of type POSTPAID in the local table and keeps
     * their numbers, type labels and icons in the fragment's parallel arrays. Picking a row makes
     * it the current selection, saves it to preferences, notifies the activity and fetches offers
     * again.
     */
    public class MyTestAdapter extends BaseAdapter
    {
        private Context context;

        MyDBHelper dbHelper;


        public MyTestAdapter(Context context)
        {
            this.context = context;
            dbHelper = new MyDBHelper(context);

            // Column 2 holds the stored number, passed through getDecode for display; column 4 is
            // the connection kind and column 8 the prefix of the label.
            Cursor mdnsCursor = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("POSTPAID");
            int itemCount = mdnsCursor.getCount();
            if (itemCount > 0)
            {
                // The arrays are sized to the row count, and count advances once per row, so index
                // i in all three arrays describes the same row.
                mdnNumbers = new String[itemCount];
                typeIcons = new Integer[itemCount];
                typeLabels = new String[itemCount];

                int count = 0;
                if (mdnsCursor.moveToFirst())
                {
                    do
                    {
                        System.out.println("<><>cursor: " + mdnsCursor.getString(2));
                        mdnNumbers[count] = dbHelper.getDecode(mdnsCursor.getString(2));

                        // Each label is the prefix plus a connection word: Data becomes Photon,
                        // the BB and RWL kinds use their _set strings, and any other kind is used
                        // as it is. A prefix Postpaid with kind Mobile gives Postpaid Mobile
                        // before convertTextToCapSentences.
                        if (mdnsCursor.getString(4).equalsIgnoreCase("Data"))
                        {
                            typeLabels[count] = ConvertText.convertTextToCapSentences(mdnsCursor.getString(8) + " Photon");
                        }
                        else if (mdnsCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB)))
                        {
                            typeLabels[count] = ConvertText.convertTextToCapSentences(mdnsCursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                        }
                        else if (mdnsCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL)))
                        {
                            typeLabels[count] = ConvertText.convertTextToCapSentences(mdnsCursor.getString(8) + " " + getActivity().getResources().getString(R.string.RWL_set));
                        }
                        else
                        {
                            typeLabels[count] = ConvertText.convertTextToCapSentences(mdnsCursor.getString(8) + " " + mdnsCursor.getString(4));
                        }

                        System.out.println("####cursor: " + mdnsCursor.getString(4));
                        // Icons follow the same kinds, with Walky getting its own icon; a kind
                        // that matches none of the five leaves that icon entry null.
                        if (mdnsCursor.getString(4).equalsIgnoreCase("Mobile"))
                        {
                            typeIcons[count] = R.drawable.phone_icon;
                            forSetText = "Mobile";
                        }
                        else if (mdnsCursor.getString(4).equalsIgnoreCase("Walky"))
                        {
                            typeIcons[count] = R.drawable.walky_icon;
                            forSetText = "Mobile";
                        }
                        else if (mdnsCursor.getString(4).equalsIgnoreCase("Data"))
                        {
                            typeIcons[count] = R.drawable.photon_icon;
                            forSetText = "Data";
                        }
                        else if (mdnsCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB)))
                        {
                            typeIcons[count] = R.drawable.broadband_icon;
                            forSetText = getActivity().getResources().getString(R.string.BB_set);
                        }
                        else if (mdnsCursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL)))
                        {
                            typeIcons[count] = R.drawable.retailwireline_icon;
                            forSetText = getActivity().getResources().getString(R.string.RWL_set);
                        }

                        count++;
                    } while (mdnsCursor.moveToNext());
                }
            }
            // The cursor is closed only after all rows have been copied into the arrays.
            mdnsCursor.close();

            try
            {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.close();
            }
            catch (Exception ex)
            {
            }
        }

        @Override
        public int getCount()
        {
            // Count is the length of the arrays allocated in the constructor, one entry per stored
            // row.
            return mdnNumbers.length;
        }

        @Override
        public Object getItem(int pos)
        {
            return mdnNumbers[pos];
        }

        @Override
        public long getItemId(int pos)
        {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            try
            {
                // Convert-view recycling: the views are looked up once per inflated row and kept
                // in the tag.
                if (convertView == null)
                {
                    holder = new ViewHolder();
                    LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.dropdown, parent, false);
                    holder.icon = (ImageView) convertView.findViewById(R.id.img_dropdown);
                    holder.nameText = (TextView) convertView.findViewById(R.id.text);
                    holder.typeText = (TextView) convertView.findViewById(R.id.text1);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_list);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.nameText.setText(mdnNumbers[position]);
                System.out.println("<><> MDN TYPE " + typeLabels[position]);
                // Shortens Prepaid or Postpaid in the label for display; when a label contains
                // neither, the type text is left unchanged.
                if (typeLabels[position].indexOf("Prepaid") >= 0 || typeLabels[position].indexOf("PREPAID") >= 0)
                {
                    holder.typeText.setText(ConvertText.convertTextToCapSentences(typeLabels[position].replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
                }
                else if (typeLabels[position].indexOf("POSTPAID") >= 0 || typeLabels[position].indexOf("Postpaid") >= 0)
                {
                    holder.typeText.setText(ConvertText.convertTextToCapSentences(typeLabels[position].replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
                }
                // The icon and label come from the same index, so a row shows the icon chosen for
                // its own connection kind.
                holder.icon.setImageResource(typeIcons[position]);

                convertView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        try
                        {
                            // The header is updated first, so the banner call and the activity
                            // callback below read the new number and type.
                            txtConnection.setText(mdnNumbers[position]);
                            txtConnection1.setText(ConvertText.convertTextToCapSentences(typeLabels[position]).replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay"));
                            imgDropdown.setImageResource(typeIcons[position]);
                            new ChangeBanner().callBanner(getActivity(), txtConnection.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_my_best_offers));
                            // Closes the popup and clears the field so the next dropdown tap opens
                            // a fresh one.
                            popupWindow.dismiss();
                            popupWindow = null;
                            // Only a label equal to Prepaid as a whole, ignoring case, reports
                            // PREPAID to the activity; every other label reports POSTPAID.
                            if (typeLabels[position].toString().equalsIgnoreCase("Prepaid"))
                            {
                                homeActivity.getDataFromFragment("PREPAID", txtConnection.getText().toString().trim(), txtConnection1.getText().toString().trim());
                            }
                            else
                            {
                                homeActivity.getDataFromFragment("POSTPAID", txtConnection.getText().toString().trim(), txtConnection1.getText().toString().trim());
                            }
                            // These are the keys that init reads to restore the selection when the
                            // screen is created again.
                            prefsEditor.putString(getResources().getString(R.string.last_selected_number), mdnNumbers[position]);
                            prefsEditor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(typeLabels[position]));
                            prefsEditor.putInt(getResources().getString(R.string.last_selected_image), typeIcons[position]);
                            prefsEditor.commit();

                            // Splits the raw label, so Postpaid Mobile gives cardType Postpaid and
                            // connectionType Mobile for the analytics branches. A one-word label
                            // makes the second index throw into the catch, after the preferences
                            // are already saved.
                            String[] separated = typeLabels[position].split("\\s+");
                            cardType = separated[0].toString().trim();
                            connectionType = separated[1].toString().trim();

                            if (connectionDetector.isConnectingToInternet())
                            {
                                // mdns is updated only on this online path; offline, the new
                                // selection is saved and displayed while mdns keeps the previous
                                // number.
                                mdns = txtConnection.getText().toString().trim();
                                String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
                                buType = Character.toUpperCase(buType.charAt(0)) + buType.substring(1);
                                String dateAndTime = AdminHelper.getDateAndTime(new Date());

                                String bestFitPlan = getResources().getString(R.string.getBestFitPlan) + "?MDN=" + URLEncoder.encode(mdns + "|" + dateAndTime, "UTF-8") + "&BU=" + buType + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getBestFitPlan(mdns, buType, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getBestFitPlan)).getLastPathSegment(), dateAndTime);
                                // A new offers task replaces the list contents for the new number
                                // once its response arrives.
                                new GetBestFitPlanClass(getActivity()).execute(bestFitPlan);


                                // The dropdown-change event uses the number just committed to
                                // preferences.
                                GTMEvents gtmEvents = new GTMEvents(dataLayer, prefs.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity());
                                gtmEvents.dropDownChangeClick();
                            }
                            else
                            {
                                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (Exception e)
                        {
                            util.registerCrash(getActivity(), e.toString(), true);
                        }
                    }
                });

            }
            catch (Exception e)
            {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return convertView;
        }

        /**
         * Plain holder for the views of one dropdown row, stored in the row's tag.
         */
        public class ViewHolder
        {
            TextView nameText;
            TextView typeText;
            ImageView icon;
            CheckBox checkBox;
        }
    }

}
