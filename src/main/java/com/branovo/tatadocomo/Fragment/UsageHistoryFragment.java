/*
 * Shows a postpaid number's daily data usage history and lets the user switch between stored
 * postpaid numbers. onCreateView inflates and binds the layout and calls init, which builds the
 * number dropdown adapter from the local database. If any number is available, init restores the
 * last selected one from preferences and starts a GetUsageDetails task. That task fills the shared
 * usageList on a background thread and then hands a status string to showResult on the main
 * thread. showResult either renders one row per usage entry, shows a message panel, shows a toast,
 * or opens a pay-now dialog. Picking a number from the dropdown saves it to preferences, tells the
 * host activity, and fetches that number's usage again.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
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
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsageHistoryFragment extends Fragment {
    /**
     * Usage rows shared between GetUsageDetails, which fills it, and showUsageHistory/ListAdapter,
     * which read it; each value is a map keyed by lower-case names such as "trans_date" and
     * "usage_mb".
     */
    ArrayList<HashMap<String, String>> usageList;
    /**
     * Created and shown in GetUsageDetails.onPreExecute and dismissed in showResult, so it only
     * exists while a request is running.
     */
    ProgressDialog progressDialog;
    Util util;
    /**
     * startTime is taken once in onCreateView, so timeInterval measures from screen creation to
     * each result, including results of later requests made from the dropdown.
     */
    long startTime, timeInterval;
    DataLayer dataLayer;

    HomeScreenActivity homeActivity;
    SharedPreferences userPrefs;
    SharedPreferences.Editor prefsEditor;
    Typeface regularTypeface;
    Typeface boldTypeface;
    TextView connectionText, connectionTypeText, screenNameText;
    ImageView dropdownImage;
    LinearLayout dropdownLayout;
    LinearLayout mainLinear;
    PopupWindow popupWindow;
    View popupView;
    MyTestAdapter dropdownAdapter;
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;

    /**
     * Message text from element 1 of a failure response, kept here so showResult can display it
     * after the background step returns.
     */
    String errorMessage;
    String deviceId;
    String osInfo, osVersion, appInfo;
    ImageView backImage;
    FontClass fontHelper = new FontClass();
    View rootView;
    /**
     * Parallel arrays, one slot per selectable number: the decoded number, its display label and
     * its icon resource. They are filled by the MyTestAdapter constructor.
     */
    String[] mdns, mdnLabels;
    Integer[] mdnIcons;
    Bundle arguments;

    @BindView(R.id.lin_default)
    LinearLayout linDefault;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.linMainUsageHistory)
    LinearLayout linMainUsageHistory;
    @BindView(R.id.linUsageHistory)
    LinearLayout linUsageHistory;

    @BindView(R.id.usagehistoryscrollView)
    ScrollView usagehistoryscrollView;

    public UsageHistoryFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_data_usage_history, container, false);
            util = new Util();
            // Start point for the screen load timing that showResult pushes to the Tag Manager
            // data layer.
            startTime = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            homeActivity = (HomeScreenActivity) getActivity();
            init(rootView);
            onClick();
            ChangeBanner changeBanner = new ChangeBanner();
            changeBanner.callBanner(getActivity(), connectionText.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_usage_history));
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return rootView;
    }

    /**
     * Looks up views and fonts, builds the dropdown adapter, and computes the device and OS values
     * sent with every usage request. It then restores the last selection and fetches its usage if
     * the device is online.
     */
    private void init(View view) {
        try {
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // The "userType" preferences hold the last selected number, type label and icon
            // resource; the dropdown click handler writes them back through prefsEditor.
            userPrefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            prefsEditor = userPrefs.edit();
            arguments = getArguments();
            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());
            connectionText = (TextView) view.findViewById(R.id.txt_connection);
            connectionTypeText = (TextView) view.findViewById(R.id.txt_connection1);
            screenNameText = (TextView) view.findViewById(R.id.txt_screen_name);
            dropdownImage = (ImageView) view.findViewById(R.id.img_dropdown);
            mainLinear = (LinearLayout) view.findViewById(R.id.mainlinear);
            dropdownLayout = (LinearLayout) view.findViewById(R.id.linear_dropdown);
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            fontHelper.setFont(mainLinear, regularTypeface);
            connectionText.setTypeface(boldTypeface);
            screenNameText.setTypeface(boldTypeface);

            // Creating the adapter for dropdown window
            dropdownAdapter = new MyTestAdapter(getActivity());
            // OS goes into the query string Uri-encoded, while appInfo keeps the same
            // "Android|<version>" text unencoded because it is passed to RequestCreator for the
            // token.
            osInfo = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersion = Build.VERSION.RELEASE;
            appInfo = "Android|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            // Only fetches when at least one selectable number exists; otherwise the header stays
            // empty and no progress dialog appears.
            if (mdns.length > 0) {
                connectionText.setText(userPrefs.getString(getResources().getString(R.string.last_selected_number), ""));
                String lastSelectedType = userPrefs.getString(getResources().getString(R.string.last_selected_type), "");
                // Stored type labels may contain "Postpaid" or "POSTPAID"; both are shown as
                // "Postpay" in the header.
                lastSelectedType = lastSelectedType.replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay");
                connectionTypeText.setText(lastSelectedType);
                // Falls back to resource id 0 when no icon has been saved yet.
                dropdownImage.setImageResource(userPrefs.getInt(getResources().getString(R.string.last_selected_image), 0));
                if (connectionDetector.isConnectingToInternet()) {
                    String mdn = connectionText.getText().toString().trim();
                    String date = AdminHelper.getDateAndTime(new Date());
                    // MDN is sent as URL-encoded "number|timestamp". BU is always Postpaid. The
                    // token is built by RequestCreator from the same number, timestamp, device id,
                    // app and OS values, and from the last path segment of the endpoint URL. For
                    // an endpoint ending in "/getUsageDetails", that segment is "getUsageDetails".
                    String url = getResources().getString(R.string.getUsageDetails) + "?MDN=" + URLEncoder.encode(mdn + "|" + date, "UTF-8") + "&BU=Postpaid&IMEI=" + deviceId + "&OS=" + osInfo + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getUsageDetails(mdn, "Postpaid", deviceId, appInfo, osVersion, Uri.parse(getResources().getString(R.string.getUsageDetails)).getLastPathSegment(), date);
                    System.out.println("In url" + url);
                    new GetUsageDetails(getActivity()).execute(new String[]{url});
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Attaches the dropdown toggle and the back button handlers; must run after init because it
     * uses dropdownLayout and rootView.
     */
    private void onClick() {
        dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap closes a showing popupWindow, otherwise it opens a new one.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        // Clearing the reference makes the next tap take the else branch and build
                        // a new window instead of reusing a dismissed one.
                        popupWindow = null;
                    } else {
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popupView = layoutInflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        // Outside-touchable plus focusable lets a touch outside or the back key
                        // dismiss the popup; the transparent background drawable is set together
                        // with these so that this dismissal takes effect.
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        ListView dropdownList = (ListView) popupView.findViewById(R.id.listview);
                        // Above API 23 the popup is placed at an absolute y instead of anchored as
                        // a drop-down. The y is the dropdown's bottom edge within the scroll
                        // content, plus AdminHelper.getHeight(), minus the current scroll offset.
                        // For example, top 200, height 60, getHeight() 100 and scrollY 50 give
                        // 310, so the popup follows the dropdown as the page scrolls.
                        if (Build.VERSION.SDK_INT > 23) {
                            int height = (Integer.valueOf(dropdownLayout.getTop()) + Integer.valueOf(dropdownLayout.getHeight()) + AdminHelper.getHeight()) - usagehistoryscrollView.getScrollY();
                            System.out.println("<><> Height " + height + "   " + usagehistoryscrollView.getScrollY());
                            popupWindow.showAtLocation(dropdownLayout, Gravity.NO_GRAVITY, 0, height);
                        } else {
                            // Initiate popupwindow
                            popupWindow.showAsDropDown(dropdownLayout, 0, 0);
                        }
                        // The same adapter instance is reused for every popup, so the number list
                        // is the one loaded once in init.
                        dropdownList.setAdapter(dropdownAdapter);
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Delegates to the host activity's back handling, which pops this fragment if
                    // it was added to the back stack.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

    }

    /**
     * Rebuilds the usage panel from scratch: it clears the previous rows and adds one inflated row
     * per map. Rows are added from the last list entry to the first, so they appear in reverse of
     * the server's order. An empty list hides the history panel and shows the default panel
     * instead.
     */
    void showUsageHistory(ArrayList<HashMap<String, String>> usageList) {
        try {

            linUsageHistory.setVisibility(View.VISIBLE);
            linUsageHistory.removeAllViews();
            String[] mdn = new String[usageList.size()];
            String[] usageMb = new String[usageList.size()];
            String[] cumUsg = new String[usageList.size()];
            String[] transDate = new String[usageList.size()];
            String[] dayNightPlan = new String[usageList.size()];
            String[] cumDayUsage = new String[usageList.size()];
            String[] cumNightUsage = new String[usageList.size()];

            if (usageList.size() > 0) {
                linDefault.setVisibility(View.GONE);
                linMainUsageHistory.setVisibility(View.VISIBLE);
                // Copies fields into arrays by index; only dayNightPlan is read afterwards, to
                // pick the row layout, while the other values are read again from the maps.
                for (int i = usageList.size() - 1; i >= 0; i--) {
                    mdn[i] = usageList.get(i).get("mdn");
                    usageMb[i] = usageList.get(i).get("usage_mb");
                    cumUsg[i] = usageList.get(i).get("cum_usg");
                    transDate[i] = usageList.get(i).get("trans_date");
                    dayNightPlan[i] = usageList.get(i).get("day_night_plan");
                    cumDayUsage[i] = usageList.get(i).get("cum_day_usage");
                    cumNightUsage[i] = usageList.get(i).get("cum_night_usage");
                }
                for (int i = usageList.size() - 1; i >= 0; i--) {
                    // "Y" (any case, surrounding spaces ignored) selects the day/night layout with
                    // separate day and night daily and cumulative figures; any other value uses
                    // the single daily/total layout.
                    if (dayNightPlan[i].trim().equalsIgnoreCase("Y")) {
                        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_usage_day_night_history, null, true);
                        TextView txtDate = (TextView) childView.findViewById(R.id.txtDate);
                        TextView txtDayDailyUsage = (TextView) childView.findViewById(R.id.txt_day_daily_usage);
                        TextView txtDayTotalUsage = (TextView) childView.findViewById(R.id.txt_day_total_usage);
                        TextView txtNightDailyUsage = (TextView) childView.findViewById(R.id.txt_night_daily_usage);
                        TextView txtNightTotalUsage = (TextView) childView.findViewById(R.id.txt_night_total_usage);
                        txtDate.setText(usageList.get(i).get("trans_date"));
                        // Values are shown exactly as received with " MB" appended; no unit
                        // conversion is done here.
                        txtDayDailyUsage.setText(usageList.get(i).get("day_usage") + " MB");
                        txtDayTotalUsage.setText(usageList.get(i).get("cum_day_usage") + " MB");
                        txtNightDailyUsage.setText(usageList.get(i).get("night_usage") + " MB");
                        txtNightTotalUsage.setText(usageList.get(i).get("cum_night_usage") + " MB");
                        linUsageHistory.addView(childView);

                    } else {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_usage_history, null, true);
                        TextView txtDate = (TextView) view.findViewById(R.id.txt_date);
                        TextView txtDailyUsage = (TextView) view.findViewById(R.id.txt_daily_usage);
                        TextView txtTotalUsage = (TextView) view.findViewById(R.id.txt_total_usage);
                        txtDate.setText(usageList.get(i).get("trans_date"));
                        txtDailyUsage.setText(usageList.get(i).get("usage_mb") + " MB");
                        txtTotalUsage.setText(usageList.get(i).get("cum_usg") + " MB");
                        linUsageHistory.addView(view);
                    }
                }
            } else {
                linMainUsageHistory.setVisibility(View.GONE);
                linDefault.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Adapter over usageList with one listitem_usage_history row per entry. It inflates a new view
     * on every getView call and shows the raw values without the " MB" suffix used by
     * showUsageHistory.
     */
    private class ListAdapter extends BaseAdapter {
        Activity activity;

        public ListAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return usageList.size();
        }

        @Override
        public Object getItem(int i) {
            return usageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater mInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = mInflater.inflate(R.layout.listitem_usage_history, viewGroup, false);
            TextView txtDate = (TextView) vi.findViewById(R.id.txt_date);
            TextView txtDailyUsage = (TextView) vi.findViewById(R.id.txt_daily_usage);
            TextView txtTotalUsage = (TextView) vi.findViewById(R.id.txt_total_usage);
            txtDate.setText(usageList.get(i).get("trans_date"));
            txtDailyUsage.setText(usageList.get(i).get("usage_mb"));
            txtTotalUsage.setText(usageList.get(i).get("cum_usg"));
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return vi;
        }
    }

    /**
     * Runs one usage request for a prepared URL. It shows a blocking progress dialog, fetches and
     * parses the response off the main thread into usageList, then routes a status string to
     * showResult.
     */
    private class GetUsageDetails extends AsyncTask {
        Context context;

        public GetUsageDetails(Context context) {
            this.context = context;
            // Each task starts a fresh list, so a request for a newly selected number does not
            // append to the previous number's rows.
            usageList = new ArrayList<HashMap<String, String>>();
        }

        /**
         * Returns null when there is no response and "Success" when entries were parsed. It
         * returns "Failure5" for that status and "Failure" when parsing throws. For a "Failure"
         * status it returns the server's message text itself, which showResult then shows in the
         * default panel. In both failure statuses, errorMessage is set from element 1.
         */
        protected String fetchUsage(String... params) {
            String returnResult;
            WebServiceHandler sh = new WebServiceHandler(getActivity());
            System.out.println("<><> Usage History Request " + params[0]);
            String response = sh.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
            System.out.println("<><> Usage History Response " + response);

            // received response from API
            String recdStr = response == null ? null : "{ \"value\":" + response + "}";
            Log.i("json", recdStr);
            if (recdStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(recdStr);
                    // Getting JSON Array node
                    JSONArray jsonArray = jsonObj.getJSONArray("value");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("Value").equalsIgnoreCase("Failure5")) {
                        returnResult = "Failure5";
                        // setting message
                        JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                        errorMessage = jsonObject1.getString("Value");

                    } else if (jsonObject.getString("Value").equalsIgnoreCase("Failure")) {
                        // setting message
                        JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                        errorMessage = jsonObject1.getString("Value");
                        returnResult = errorMessage;

                    } else {
                        returnResult = "Success";
                        JSONArray jsonArray1 = jsonArray.getJSONObject(2).getJSONArray("Value");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Every record must contain all nine keys read below; a missing key
                            // throws, and the catch turns the whole response into "Failure" even
                            // if earlier records were already added.
                            JSONObject jsonObject1 = (JSONObject) jsonArray1.get(i);
                            String mdn = jsonObject1.get("MDN").toString();
                            String usageMb = jsonObject1.get("USAGE_IN_MB").toString();
                            String cumUsg = jsonObject1.get("CUM_USG").toString();
                            String transDate = jsonObject1.get("TRANS_DATE").toString();
                            map.put("mdn", mdn);
                            map.put("usage_mb", usageMb);
                            map.put("cum_usg", cumUsg);
                            map.put("trans_date", transDate);
                            map.put("day_night_plan", jsonObject1.get("ISDAYNIGHT_PLAN").toString());
                            map.put("cum_day_usage", jsonObject1.get("CUM_DAY_USG").toString());
                            map.put("cum_night_usage", jsonObject1.get("CUM_NIGHT_USG").toString());
                            map.put("day_usage", jsonObject1.get("DAY_USAGE").toString());
                            map.put("night_usage", jsonObject1.get("NIGHT_USAGE").toString());
                            usageList.add(map);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    returnResult = "Failure";
                }
            } else {
                returnResult = null;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return returnResult;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // AsyncTask is used raw here, so the Object[] holding the single URL string is cast to
            // String[] before being passed to fetchUsage.
            return fetchUsage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        /**
         * Runs on the main thread. It always dismisses the progress dialog and pushes the elapsed
         * time since screen creation as a "tvc_user_timing" event before handling the result.
         */
        protected void showResult(String result) {
            progressDialog.dismiss();
            timeInterval = util.tvc_calcInterval(startTime);
            System.out.println("Usage History <><> startTiming" + startTime + "<><> timeInterval" + timeInterval);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Usage History", "timingLabel", "NA", "timingValue", timeInterval));
            // A missing response and a parse failure both end in the same "API down" toast.
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure5")) {
                // Create custom dialog object
                final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                // Full-width layout parameters are copied from the window's defaults and applied
                // after show.
                dialog.getWindow().setAttributes(lp);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.dialog_promise_to_pay, null, true);
                dialog.setContentView(dialogView);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                Button btnProceed = (Button) dialog.findViewById(R.id.btnProceed);
                Button btnPromise = (Button) dialog.findViewById(R.id.btnPromise);
                ImageView btnPromiseClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                btnProceed.setText("Pay Now");
                btnProceed.setBackgroundResource(R.drawable.bg_button_orange);
                TextView content = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // The server message is rendered as HTML, so markup in it is formatted rather than
                // shown literally.
                content.setText(Html.fromHtml(errorMessage));
                btnPromise.setVisibility(View.GONE);
                btnPromiseClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                // Opens the postpaid payment screen for the selected number
                btnProceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("othermdns", connectionText.getText().toString().trim());
                        bundle1.putString("othermdns_type", connectionTypeText.getText().toString().trim());
                        bundle1.putString("from", "photon");
                        Fragment fragment = new Make_Payment_PostpaidFragment();
                        fragment.setArguments(bundle1);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });


            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    showUsageHistory(usageList);
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            } else {
                txtDefault.setText(errorMessage);
                linMainUsageHistory.setVisibility(View.GONE);
                linDefault.setVisibility(View.VISIBLE);
                txtDefault.setTypeface(boldTypeface);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog per task; it is non-cancelable, so the user waits until showResult
            // dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /**
     * Dropdown adapter over the stored postpaid numbers. Its constructor reads the database once
     * and fills the fragment's mdns, mdnLabels and mdnIcons arrays, and each row's click switches
     * the screen to that number.
     */
    public class MyTestAdapter extends BaseAdapter {
        private Context context;
        MyDBHelper dbHelper;

        public MyTestAdapter(Context context) {
            this.context = context;
            dbHelper = new MyDBHelper(context);
            // Get the stored postpaid numbers
            Cursor cursor = dbHelper.fun_selectAll_tbl_temp_other_mdns_bytype("POSTPAID");
            int rows = cursor.getCount();
            // Counts rows whose type is WALKY or the RWL string; these get no slot, so the arrays
            // are trimmed by this count afterwards.
            int walkyCount = 0;

            if (rows > 0) {
                mdns = new String[rows];
                mdnIcons = new Integer[rows];
                mdnLabels = new String[rows];

                int index = 0;
                if (cursor.moveToFirst()) {
                    do {
                        System.out.println("<><>cursor: " + cursor.getString(2));

                        // column 4 gives type
                        if (cursor.getString(4).equalsIgnoreCase("WALKY")) {
                            walkyCount = walkyCount + 1;
                        } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.RWL))) {
                            walkyCount = walkyCount + 1;
                        } else {
                            // column 2 gives mdn
                            mdns[index] = dbHelper.getDecode(cursor.getString(2));
                            if (cursor.getString(4).equalsIgnoreCase("Data")) {
                                // The label is column 8 followed by a type word: "Photon" for
                                // Data, the BB_set string for the BB type, otherwise the raw type
                                // text, converted to sentence case.
                                mdnLabels[index] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " Photon");
                            } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                                mdnLabels[index] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + getActivity().getResources().getString(R.string.BB_set));
                            } else {
                                mdnLabels[index] = ConvertText.convertTextToCapSentences(cursor.getString(8) + " " + cursor.getString(4));
                            }
                            // Icons are assigned only for Mobile, Data and the BB type.
                            if (cursor.getString(4).equalsIgnoreCase("Mobile")) {
                                mdnIcons[index] = R.drawable.phone_icon;
                            } else if (cursor.getString(4).equalsIgnoreCase("Data")) {
                                mdnIcons[index] = R.drawable.photon_icon;
                            } else if (cursor.getString(4).equalsIgnoreCase(getActivity().getResources().getString(R.string.BB))) {
                                mdnIcons[index] = R.drawable.broadband_icon;
                            }
                            index++;
                        }
                    }
                    while (cursor.moveToNext());
                }
            }

            // close the cursor
            cursor.close();

            try {
                String[] tempMdn, tempMdnLabels;
                Integer[] tempMdnIcons;
                tempMdn = mdns;
                tempMdnIcons = mdnIcons;
                tempMdnLabels = mdnLabels;
                // Trims the arrays to the kept rows. For example, 5 rows with 2 WALKY give index
                // 3, so tempCount is 3 and slots 0 to 2 are copied. With no rows the old arrays
                // are null and tempCount is 0, so the arrays become empty and the loop does not
                // run. Exceptions here are silently ignored.
                int tempCount = rows - walkyCount;
                mdns = new String[tempCount];
                mdnIcons = new Integer[tempCount];
                mdnLabels = new String[tempCount];
                for (int i = 0; i < tempCount; i++) {
                    mdns[i] = tempMdn[i];
                    mdnIcons[i] = tempMdnIcons[i];
                    mdnLabels[i] = tempMdnLabels[i];
                }
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.close();
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            return mdns.length;
        }

        @Override
        public Object getItem(int position) {
            return mdns[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                // A null number leaves convertView as passed in, which may be null for a row that
                // was never recycled.
                if (mdns[position] != null) {
                    ViewHolder viewHolder;
                    if (convertView == null) {
                        viewHolder = new ViewHolder();
                        LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = mInflater.inflate(R.layout.dropdown, parent, false);
                        viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_dropdown);
                        viewHolder.name = (TextView) convertView.findViewById(R.id.text);
                        viewHolder.detail = (TextView) convertView.findViewById(R.id.text1);
                        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_list);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }

                    viewHolder.name.setText(mdns[position]);
                    String lastSelectedType = mdnLabels[position];
                    lastSelectedType = lastSelectedType.replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay");
                    viewHolder.detail.setText(ConvertText.convertTextToCapSentences(lastSelectedType));
                    viewHolder.icon.setImageResource(mdnIcons[position]);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        // Switches the screen to the tapped number: it updates the header, closes
                        // the popup, saves the choice to preferences, informs the host activity,
                        // and refetches usage and the banner for that number.
                        @Override
                        public void onClick(View v) {
                            try {
                                connectionText.setText(mdns[position]);
                                String mdn = connectionText.getText().toString().trim();
                                String lastSelectedType = mdnLabels[position];
                                lastSelectedType = lastSelectedType.replace("Postpaid", "Postpay").replace("POSTPAID", "Postpay");
                                connectionTypeText.setText(ConvertText.convertTextToCapSentences(lastSelectedType));
                                dropdownImage.setImageResource(mdnIcons[position]);
                                String connectionType = connectionTypeText.getText().toString().trim();
                                // Dismiss the popup
                                popupWindow.dismiss();
                                popupWindow = null;
                                prefsEditor.putString(getResources().getString(R.string.last_selected_number), mdns[position]);
                                // The saved type is the sentence-cased label without the Postpay
                                // replacement; init applies that replacement when reading it back.
                                prefsEditor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(mdnLabels[position]));
                                prefsEditor.putInt(getResources().getString(R.string.last_selected_image), mdnIcons[position]);
                                prefsEditor.commit();

                                // The host activity is told "PREPAID" only when the label is
                                // exactly "Prepaid" ignoring case; every other label, including
                                // the combined labels built in the constructor, is reported as
                                // "POSTPAID".
                                if (mdnLabels[position].toString().equalsIgnoreCase("Prepaid")) {
                                    homeActivity.getDataFromFragment("PREPAID", connectionText.getText().toString().trim(), connectionTypeText.getText().toString().trim());
                                } else {
                                    homeActivity.getDataFromFragment("POSTPAID", connectionText.getText().toString().trim(), connectionTypeText.getText().toString().trim());
                                }

                                if (connectionDetector.isConnectingToInternet()) {
                                    String date = AdminHelper.getDateAndTime(new Date());
                                    // Same request format as in init, with a new timestamp and the
                                    // tapped number.
                                    String url = getResources().getString(R.string.getUsageDetails) + "?MDN=" + URLEncoder.encode(mdn + "|" + date, "UTF-8") + "&BU=Postpaid&IMEI=" + deviceId + "&OS=" + osInfo + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getUsageDetails(mdn, "Postpaid", deviceId, appInfo, osVersion, Uri.parse(getResources().getString(R.string.getUsageDetails)).getLastPathSegment(), date);
                                    System.out.println("In url" + url);
                                    new GetUsageDetails(getActivity()).execute(new String[]{url});
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                                }
                                ChangeBanner changeBanner = new ChangeBanner();
                                changeBanner.callBanner(getActivity(), connectionText.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_usage_history));
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return convertView;
        }

        /**
         * Caches a dropdown row's child views in the row's tag so recycled rows skip repeated
         * findViewById calls.
         */
        public class ViewHolder {
            ImageView icon;
            TextView name;
            TextView detail;
            CheckBox checkBox;
        }
    }
}
