/*
 * Shows the service requests raised for a mobile number. onCreateView binds the views, fills the
 * header from the saved selection, and starts GetMyRequestClass with a signed URL built from the
 * "mdns" argument. That task fetches JSON off the UI thread and turns the sr_Result array into
 * ServiceRequest objects. It returns a status string that showResult maps to a toast, a pay
 * dialog, inflated rows in linSRList, or the default message. The header dropdown lists numbers
 * from MyDBHelper through SpinnerAdapter; picking one saves it in the "userType" preferences,
 * tells HomeScreenActivity and fetches again. The fields set in init are shared by every listener
 * and by the task.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.DataModel;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.ServiceRequest;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestFragment extends Fragment {

    private ImageView image_back;
    TextView screenNameText;
    View rootView;
    TextView mdnText;
    TextView typeText;
    Typeface boldTypeface;
    Typeface regularTypeface;
    private ImageView img_dropdown;
    LinearLayout dropdownLayout;
    FontClass fontHelper = new FontClass();
    PopupWindow popupWindow;
    View popupView;
    MyDBHelper dbHelper;

    /**
     * Numbers of bu type "A", loaded in DataAdpater. The dropdown popup and SpinnerAdapter show
     * this list, and its size decides the popup height.
     */
    List<DataModel> dataList;
    SpinnerAdapter spinnerAdapter;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * OS is the URL-encoded form sent in the query string. osName keeps the same text unencoded
     * for the token built by RequestCreator.
     */
    private String OS;
    private String osVersionName;
    private String imei;
    private String osName;

    @BindView(R.id.listView_my_requests)
    ListView listViewMyRequests;

    @BindView(R.id.lin_default)
    LinearLayout linDefault;

    @BindView(R.id.txt_default)
    TextView txtDefault;
    /**
     * Copy of the layout's default text, taken in init. The empty-list branch restores it after
     * the other-status branch has replaced the text with a server message.
     */
    private CharSequence defaultText;

    @BindView(R.id.linSRList)
    LinearLayout linSRList;

    @BindView(R.id.img_default)
    ImageView imgDefault;

    HomeScreenActivity homeActivity;
    /**
     * Number from the "mdns" argument. Only the first fetch uses it; fetches after a dropdown pick
     * use the picked number.
     */
    private String mdns;
    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;
    DataLayer dataLayer;
    private String screenName;
    @BindView(R.id.txt_service_req)
    TextView txtServiceReq;

    Util util;
    /**
     * startTime is set once in onCreateView, and showResult measures timeInterval from it for the
     * screen-load timing event.
     */
    long startTime, timeInterval;

    public ServiceRequestFragment() {
    }

    /**
     * Loads dataList for the dropdown and fills the header from the last selection saved in
     * preferences. It needs init to have set sharedPreferences, mdnText, typeText and img_dropdown
     * first. Any exception is reported through util.registerCrash.
     */
    private void DataAdpater() {
        try {
            dataList = new ArrayList<>();
            dataList = dbHelper.getAllBuTypeNumber("A");
            mdnText.setText(sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""));
            System.out.println("<><> 231 " + sharedPreferences.getString(getResources().getString(R.string.last_selected_type), ""));
            // Only types that contain Prepaid/PREPAID or POSTPAID/Postpaid are shown, renamed to
            // Prepay or Postpay; a saved "PREPAID", for example, becomes "Prepay" before the case
            // conversion. Any other type leaves typeText with its layout text.
            if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Prepaid") >= 0 ||
                    sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("PREPAID") >= 0) {
                typeText.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));

            } else if (sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("POSTPAID") >= 0 ||
                    sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").indexOf("Postpaid") >= 0) {
                typeText.setText(ConvertText.convertTextToCapSentences(sharedPreferences.getString(getResources().getString(R.string.last_selected_type), "").replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
            }

            // With no image saved, the default 0 is passed as the resource id.
            img_dropdown.setImageResource(sharedPreferences.getInt(getResources().getString(R.string.last_selected_image), 0));

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }


    /**
     * Pushes the openScreen event to Tag Manager, opens the "userType" preferences, and finds the
     * header views. It also reads the device values that every request URL uses. It reads
     * txtDefault and mainlinear, so ButterKnife.bind must have run before it.
     */
    private void init(View view) {
        try {
        /*  Screen Name Code  */
            screenName = getClass().getSimpleName();

        /*  GTM INIT CODE  */
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // The pushed name is the class's simple name, the same value stored in screenName for
            // the later dropdown GTM event.
            dataLayer.pushEvent("openScreen",
                    DataLayer.mapOf(
                            "screenName", getClass().getSimpleName()));

            sharedPreferences = this.getActivity().getSharedPreferences("userType", 0);
            editor = sharedPreferences.edit();

            image_back = (ImageView) view.findViewById(R.id.image_back);
            screenNameText = (TextView) view.findViewById(R.id.txt_screen_name);
            mdnText = (TextView) view.findViewById(R.id.txt_connection);
            typeText = (TextView) view.findViewById(R.id.txt_connection1);
            dropdownLayout = (LinearLayout) view.findViewById(R.id.linear_dropdown);
            img_dropdown = (ImageView) view.findViewById(R.id.img_dropdown);
            dbHelper = new MyDBHelper(getActivity());
            defaultText = txtDefault.getText();

            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            /* Applying Custom Fonts */
            fontHelper.setFont(mainlinear, regularTypeface);
            // These two bold faces are set after setFont on mainlinear, so they are the last faces
            // applied to the title and the number.
            screenNameText.setTypeface(boldTypeface);
            mdnText.setTypeface(boldTypeface);


            OS = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = "Android|" + getResources().getString(R.string.app_version);
            // The device id goes into both the IMEI parameter and the token of every request URL.
            imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            txtServiceReq.setVisibility(View.GONE);
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }


    /**
     * Attaches the dropdown and back-button listeners. It uses dropdownLayout, image_back and
     * dataList, so it runs after init and DataAdpater.
     */
    private void onClick() {
        dropdownLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // A showing popupWindow means the dropdown is open, so a click here closes
                    // it. Otherwise the click builds and shows a new one.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        // A new popup and adapter are built on each open, over the current
                        // dataList.
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                        popupView = inflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                        // The background drawable is set so that the outside-touch and focus
                        // settings below can close the popup on a tap outside it or the back key.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);

                        Button btnDismiss = (Button) popupView.findViewById(R.id.dismiss);
                        ListView listview = (ListView) popupView.findViewById(R.id.listview);
                        // More than three numbers caps the list at the _250sdp height so it
                        // scrolls inside the popup; three or fewer keep the layout's own height.
                        if (dataList.size() > 3) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._250sdp));
                            listview.setLayoutParams(params);
                        }

                        spinnerAdapter = new SpinnerAdapter(getActivity(), dataList);
                        listview.setAdapter(spinnerAdapter);

                        // The dismiss button closes the popup and opens Profile_ManageFragment in
                        // content_frame. The transaction is on the back stack, so back returns to
                        // this screen.
                        btnDismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    popupWindow.dismiss();
                                    popupWindow = null;
                                    Fragment fragment = new Profile_ManageFragment();


                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.content_frame, fragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                } catch (Exception e) {
                                    util.registerCrash(getActivity(), e.toString(), true);
                                }
                            }
                        });

                        // Anchored directly below the dropdown row, with no offset.
                        popupWindow.showAsDropDown(dropdownLayout, 0, 0);
                    }

                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Setup runs in a fixed order. util comes first because every catch block reports through it,
     * then ButterKnife.bind so init can read bound views, then init, DataAdpater and onClick. The
     * first fetch then starts for the "mdns" argument. Any exception, including a missing
     * argument, is reported, and the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.fragment_servicerequest,
                    container, false);



        /*  Time For Activity  */
            util = new Util();
            startTime = util.tvc_startTimingHit();

            ButterKnife.bind(this, rootView);

            homeActivity = (HomeScreenActivity) getActivity();

            init(rootView);
            DataAdpater();
            onClick();


            mdns = getArguments().getString("mdns");

            // The number's bu type comes from the local table and is sent as BU.
            String bu_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
            String date_time = AdminHelper.getDateAndTime(new Date());
            // MDN is the number and the current date-time joined by "|" and then URL-encoded. The
            // token comes from RequestCreator using the same values plus the last path segment of
            // the getSRList endpoint; for an endpoint ending in /getSRList that segment is
            // "getSRList".
            String request_url = getResources().getString(R.string.getSRList) + "?MDN=" + URLEncoder.encode(mdns + "|" + date_time, "UTF-8") + "&BU=" + bu_type + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getSRList(mdns, bu_type, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getSRList)).getLastPathSegment(), date_time);
            System.out.println("<><> 141 " + request_url);


            // The task runs off the UI thread, and showResult handles its result.
            new GetMyRequestClass(getActivity()).execute(new String[]{request_url});
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }

        return rootView;


    }


    /**
     * Sets a ListView's height to the sum of its rows' measured heights plus one divider between
     * each pair of rows. It returns without change when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, so the adapter may reuse it; each
            // row is measured before the next getView call.
            view = listAdapter.getView(i, view, listView);


            if (i == 0) {
                // desiredWidth is a measure spec, not a pixel size. It is set as the width only on
                // the row returned for index 0.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Rows are measured with unspecified height, so each one reports its full wrap-content
            // height.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows measuring 40, 50 and 40 px with a 2 px divider give 130 + 2 × 2 =
        // 134 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Fetches the request list in the background and updates the screen on the UI thread. Each
     * instance creates its own requests list, so a fetch after a dropdown pick starts from an
     * empty list.
     */
    private class GetMyRequestClass extends AsyncTask {

        private ProgressDialog pDialog;
        Context context;
        ArrayList<ServiceRequest> requests;
        private String respMessage;


        public GetMyRequestClass(Context context) {
            this.context = context;
            this.requests = new ArrayList<ServiceRequest>();
        }


        /**
         * Makes the GET call and parses the reply into requests. Returns "Failed" if the call
         * throws and null if it returns null. A status of "Success" gives "Success" once sr_Result
         * is parsed, and "FAILURE5" gives "FAILURE5". A status of "Failure" returns the server's
         * statusMessage itself. Any other status, or JSON that will not parse, gives "Failure".
         */
        protected String fetchServiceRequests(String... strings) {
            System.out.println("<><> Request Service Request " + strings[0]);
            WebServiceHandler sh = new WebServiceHandler(getActivity());


            // Making a request to url and getting response
            String jsonStr = "";
            String status = "";
            try {
                jsonStr = sh.makeServiceCall(strings[0].toString(), WebServiceHandler.GET);
                System.out.println("<><> Response Service Request " + jsonStr);

            } catch (Exception e) {
                return "Failed"; // Notify Fail Response
            }

            if (jsonStr != null) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Because the message itself becomes the result, showResult falls to its last
                    // branch and shows it as the default text, unless the message matches one of
                    // the status words checked there.
                    if (jsonObj.getString("status").equalsIgnoreCase("Failure")) {

                        this.respMessage = jsonObj.getString("statusMessage");
                        status = this.respMessage;

                    } else if (jsonObj.getString("status").equalsIgnoreCase("FAILURE5")) {

                        // respMessage is kept as the HTML text of the pay dialog.
                        this.respMessage = jsonObj.getString("statusMessage");
                        status = "FAILURE5";

                    } else if (jsonObj.getString("status").equalsIgnoreCase("Success")) {

                        JSONArray objectsArray = jsonObj.getJSONArray("sr_Result");

                        for (int i = 0; i < objectsArray.length(); i++) {
                            ServiceRequest myRequests = new ServiceRequest();

                            JSONObject jsonObject = (JSONObject) objectsArray.get(i);
                            // get().toString() turns a JSON null into the text "null", and the row
                            // builders test the closure date for that text.
                            String sr_number = jsonObject.get("sr_NUMBER").toString();
                            String raisal_date = jsonObject.get("sr_DATE").toString();
                            String sr_name = jsonObject.get("sr_NAME").toString();
                            String closure_date = jsonObject.get("sr_CLOSURE").toString();
                            String get_status = jsonObject.get("status").toString();

                            myRequests.setSR_NUMBER(sr_number);
                            myRequests.setRAISAL_DATE(raisal_date);
                            myRequests.setSR_NAME(sr_name);
                            myRequests.setCLOSED_DATE(closure_date);
                            myRequests.setSTATUS(get_status);

                            requests.add(myRequests);
                        }
                        // Reached only if every element parsed. A missing key throws JSONException
                        // and the result becomes "Failure", so any rows already added are not
                        // shown.
                        status = "Success";

                    } else {

                        status = "Failure";
                    }
                } catch (JSONException e) {
                    status = "Failure";
                    e.printStackTrace();
                }
            } else {
                // A null result means the call returned no body; showResult then shows the apidown
                // toast.
                status = null;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return status;
        }


        /**
         * Runs on the UI thread with the string from fetchServiceRequests. For every result it
         * first closes the progress dialog and pushes the load-time event, then chooses what to
         * show.
         */
        protected void showResult(String result) {

            // Dismiss the progress dialog
            pDialog.dismiss();

        /*  Time For Activity  */
            timeInterval = util.tvc_calcInterval(startTime);
            // The pushed interval runs from startTime, which onCreateView set.
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Service Request", "timingLabel", "NA", "timingValue", timeInterval));
            System.out.println("Service Request <><> startTiming" + startTime + "<><> timeInterval" + timeInterval);

            // null, "Failure" and "Failed" all show the apidown message. Only "Failed", from a
            // call that threw, shows it for the long duration.
            if (result == null) {

                Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("Failure")) {

                Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("Failed")) {

                Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();

            } else if (result.equalsIgnoreCase("Failure5")) {



                // FAILURE5 opens a dialog that cannot be cancelled, showing the server message as
                // HTML and one Pay Now button; the promise button is hidden.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The window attributes are applied after show. setContentView then replaces the
                // empty placeholder view, so the buttons are looked up only after it.
                dialog.show();
                dialog.getWindow().setAttributes(lp);

                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dialog.setContentView(li.inflate(R.layout.dialog_promise_to_pay, null, true));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                Button proceed = (Button) dialog.findViewById(R.id.btnProceed);
                Button promise = (Button) dialog.findViewById(R.id.btnPromise);
                ImageView btnClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                proceed.setText("Pay Now");
                proceed.setBackgroundResource(R.drawable.bg_button_orange);
                TextView title = (TextView) dialog.findViewById(R.id.textview_content_popup);
                title.setText(Html.fromHtml(respMessage));
                promise.setVisibility(View.GONE);


                btnClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.cancel();

                    }
                });

                proceed.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.cancel();
                        Bundle bundle = new Bundle();
                        // The payment screen gets the number and type from the header, with Prepay
                        // or Postpay renamed back; a header "Postpay", for example, is passed as
                        // "Postpaid". Any type without "Prepay" goes through the Postpay
                        // replacement.
                        bundle.putString("othermdns", mdnText.getText().toString().trim());
                        String type = typeText.getText().toString();

                        if (type.indexOf("Prepay") >= 0) {
                            bundle.putString("othermdns_type", type.replace("Prepay", "Prepaid"));
                        } else {
                            bundle.putString("othermdns_type", type.replace("Postpay", "Postpaid"));
                        }
                        bundle.putString("from", "photon");

                        Fragment fragment = new Make_Payment_PostpaidFragment();
                        fragment.setArguments(bundle);

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });


            } else if (result.equalsIgnoreCase("Success")) {

                try {

                    if (requests.size() > 0) {

                        linDefault.setVisibility(View.GONE);
                        listViewMyRequests.setVisibility(View.VISIBLE);
                        linSRList.setVisibility(View.VISIBLE);
                        // Old rows are removed first because a fetch after a dropdown pick refills
                        // the same linSRList.
                        linSRList.removeAllViews();


                        // For prepaid types, rows are added from the last request to the first, so
                        // [A, B, C] shows C, B, A; other types keep the server order. Prepay is
                        // renamed to Prepaid before the check, so either spelling in the header
                        // matches.
                        if (typeText.getText().toString().replace("Prepay", "Prepaid").toString().trim().contains("Prepaid")) {
                            for (int i = requests.size() - 1; i >= 0; i--) {
                                ServiceRequest request = requests.get(i);
                                View myView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_service_request, null, true);

                                TextView txt_sr_no_val = (TextView) myView.findViewById(R.id.txt_sr_no_val);
                                TextView txt_closureBy_val = (TextView) myView.findViewById(R.id.txt_closureBy_val);
                                TextView txt_sr_name_val = (TextView) myView.findViewById(R.id.txt_sr_name_val);
                                TextView txt_status_val = (TextView) myView.findViewById(R.id.txt_status_val);

                                LinearLayout ll_service_req = (LinearLayout) myView.findViewById(R.id.ll_service_req);

                                txt_sr_name_val.setText(request.getSR_NAME());
                                txt_sr_no_val.setText(request.getSR_NUMBER());
                                // A closure date that was JSON null shows as "...".
                                if (request.getCLOSED_DATE().equalsIgnoreCase("null")) {
                                    txt_closureBy_val.setText("...");
                                } else {
                                    txt_closureBy_val.setText(request.getCLOSED_DATE());

                                }
                                txt_status_val.setText(request.getSTATUS());
                                linSRList.addView(myView);
                            }

                        } else {
                            for (int i = 0; i < requests.size(); i++) {
                                ServiceRequest request = requests.get(i);
                                View myView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_service_request, null, true);

                                TextView txt_sr_no_val = (TextView) myView.findViewById(R.id.txt_sr_no_val);
                                TextView txt_closureBy_val = (TextView) myView.findViewById(R.id.txt_closureBy_val);
                                TextView txt_sr_name_val = (TextView) myView.findViewById(R.id.txt_sr_name_val);
                                TextView txt_status_val = (TextView) myView.findViewById(R.id.txt_status_val);

                                LinearLayout ll_service_req = (LinearLayout) myView.findViewById(R.id.ll_service_req);

                                txt_sr_name_val.setText(request.getSR_NAME());
                                txt_sr_no_val.setText(request.getSR_NUMBER());
                                if (request.getCLOSED_DATE().equalsIgnoreCase("null")) {
                                    txt_closureBy_val.setText("...");
                                } else {
                                    txt_closureBy_val.setText(request.getCLOSED_DATE());

                                }
                                txt_status_val.setText(request.getSTATUS());
                                linSRList.addView(myView);
                            }

                        }
                    } else {

                        // An empty list restores the default text kept in init, turns the
                        // background white, and hides both request views.
                        txtDefault.setText(defaultText);
                        mainlinear.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        linDefault.setVisibility(View.VISIBLE);
                        listViewMyRequests.setVisibility(View.GONE);
                        txtDefault.setTypeface(boldTypeface);
                        linSRList.removeAllViews();
                        linSRList.setVisibility(View.GONE);
                    }


                    // To show banners and banners click listener
                    ChangeBanner cb = new ChangeBanner();
                    cb.callBanner(getActivity(), mdnText.getText().toString().trim(), (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_service_request));


                } catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            } else {

                // Any other result is the server message from a "Failure" status, shown in place
                // of the default text.
                txtDefault.setText(respMessage);
                mainlinear.setBackgroundColor(Color.parseColor("#FFFFFF"));
                linDefault.setVisibility(View.VISIBLE);
                listViewMyRequests.setVisibility(View.GONE);
                txtDefault.setTypeface(boldTypeface);
                linSRList.setVisibility(View.GONE);
                txtServiceReq.setVisibility(View.GONE);
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // execute is given a String[], so the varargs array is itself a String[] and this cast
            // holds.
            return fetchServiceRequests((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // result is the status string from fetchServiceRequests, or null.
            showResult((String) result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }


    }

    /**
     * My Request  List Adapter
     */
    public class MyRequestsAdapter extends BaseAdapter {

        /**
         * Held by reference, so getCount and getView read the list's current size.
         */
        ArrayList<ServiceRequest> requests;
        int position;

        //Layf inflate the layout into some empty container
        private LayoutInflater Layf;
        private Context context;


        public MyRequestsAdapter(Context context, int position, ArrayList<ServiceRequest> requests) {
            this.context = context;
            this.Layf = LayoutInflater.from(this.context);
            this.position = position;
            this.requests = requests;
        }


        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public Object getItem(int i) {
            return requests.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }


        /**
         * Holds the five bound views of one row. It is built once for each inflated row and stored
         * as that row's tag.
         */
        class ViewHolder {

            @BindView(R.id.txt_sr_no_val)
            TextView txtSrNoVal;
            @BindView(R.id.txt_closureBy_val)
            TextView txtClosureByVal;
            @BindView(R.id.txt_status_val)
            TextView txtStatusVal;
            @BindView(R.id.txt_sr_name_val)
            TextView txtSrNameVal;

            @BindView(R.id.ll_service_req)
            LinearLayout llServiceReq;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }


        @Override
        public View getView(int position, View rowView, ViewGroup parent) {

            ViewHolder holder = null;

            try {

                // A recycled row already carries its holder in its tag, so only new rows are
                // inflated and bound.
                if (rowView != null) {

                    holder = (ViewHolder) rowView.getTag();

                } else {

                    // inflates rowView from layout_service_request
                    rowView = Layf.inflate(R.layout.layout_service_request, null);
                    holder = new ViewHolder(rowView);
                    rowView.setTag(holder);
                }

                // Items are shown in reverse order
                ServiceRequest request = requests.get(requests.size()  - (position + 1));

                holder.txtSrNameVal.setText(request.getSR_NAME());
                holder.txtSrNoVal.setText(request.getSR_NUMBER());
                if (request.getCLOSED_DATE().equalsIgnoreCase("null")) {
                    holder.txtClosureByVal.setText("...");
                } else {
                    // Unlike the rows built in showResult, a real closure date here is shown with
                    // "a " in front.
                    holder.txtClosureByVal.setText("a " + request.getCLOSED_DATE());
                }
                holder.txtStatusVal.setText(request.getSTATUS());


            } catch (Exception e) {
                // Errors are reported, and the row is still returned even if it was not filled.
                util.registerCrash(getActivity(), e.toString(), true);
            }
            return rowView;
        }
    }


    /**
     * Fills the dropdown popup with the numbers in dataList. A tap on a row makes that number the
     * current one for the whole screen.
     */
    private class SpinnerAdapter extends BaseAdapter {

        List<DataModel> dataList;
        Activity activity;

        public SpinnerAdapter(Activity activity, List<DataModel> dataList) {
            this.activity = activity;
            this.dataList = dataList;
        }


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the passed-in view is not reused.
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View spnview = inflater.inflate(R.layout.dropdown, viewGroup, false);

            TextView txtMdn = (TextView) spnview.findViewById(R.id.text);
            TextView txtType = (TextView) spnview.findViewById(R.id.text1);
            ImageView imgView = (ImageView) spnview.findViewById(R.id.img_dropdown);

            imgView.setImageResource(dataList.get(position).getIcon());
            txtMdn.setText(dataList.get(position).getMdn());
            // Same type mapping as DataAdpater: Prepaid/PREPAID shows as Prepay, POSTPAID/Postpaid
            // as Postpay, and any other type leaves the text unset.
            if (dataList.get(position).getMdn_type().indexOf("Prepaid") >= 0 ||
                    dataList.get(position).getMdn_type().indexOf("PREPAID") >= 0) {
                txtType.setText(ConvertText.convertTextToCapSentences(dataList.get(position).getMdn_type().replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));
            } else if (dataList.get(position).getMdn_type().indexOf("POSTPAID") >= 0 ||
                    dataList.get(position).getMdn_type().indexOf("Postpaid") >= 0) {
                txtType.setText(ConvertText.convertTextToCapSentences(dataList.get(position).getMdn_type().replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
            }


            spnview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // On a tap, the header text is set first, then HomeScreenActivity is told,
                        // the popup closes and the selection is saved. A new fetch and a GTM event
                        // follow.
                        String type = dataList.get(position).getMdn_type();
                        mdnText.setText(dataList.get(position).getMdn());
                        if (type.indexOf("Prepaid") >= 0 || type.indexOf("PREPAID") >= 0) {
                            typeText.setText(ConvertText.convertTextToCapSentences(type.replace("PREPAID", "Prepay").replace("Prepaid", "Prepay")));

                        } else if (type.indexOf("Postpaid") >= 0 || type.indexOf("POSTPAID") >= 0) {
                            typeText.setText(ConvertText.convertTextToCapSentences(type.replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));

                        }

                        // The kind sent to HomeScreenActivity is chosen case-insensitively: a type
                        // containing "prepaid" sends "PREPAID", and any other type sends
                        // "POSTPAID".
                        if (dataList.get(position).getMdn_type().toLowerCase().indexOf("prepaid") != -1) {
                            homeActivity.getDataFromFragment("PREPAID", mdnText.getText().toString().trim(), typeText.getText().toString().trim());
                        } else {
                            homeActivity.getDataFromFragment("POSTPAID", mdnText.getText().toString().trim(), typeText.getText().toString().trim());
                        }
                        img_dropdown.setImageResource(dataList.get(position).getIcon());
                        // popupWindow is nulled after dismiss, so the next dropdown click builds a
                        // new popup.
                        popupWindow.dismiss();
                        popupWindow = null;


                        editor.putString(getResources().getString(R.string.last_selected_number), dataList.get(position).getMdn());
                        // Any Prepay or Postpay in the type is turned back into Prepaid or
                        // Postpaid before saving, the spelling that DataAdpater looks for when it
                        // reads the type.
                        type = type.replace("Prepay", "Prepaid").replace("Postpay", "Postpaid");
                        editor.putString(getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(type));
                        editor.putInt(getResources().getString(R.string.last_selected_image), dataList.get(position).getIcon());

                        // commit writes synchronously, so the GTM event below reads the number
                        // just saved.
                        editor.commit();


                        // Same URL and token scheme as in onCreateView, built for the picked
                        // number.
                        String bu_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(dataList.get(position).getMdn());
                        String date_time = AdminHelper.getDateAndTime(new Date());
                        String request_url = getResources().getString(R.string.getSRList) + "?MDN=" + URLEncoder.encode(dataList.get(position).getMdn() + "|" + date_time, "UTF-8") + "&BU=" + bu_type + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName + "&token=" + RequestCreator.getSRList(dataList.get(position).getMdn(), bu_type, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.getSRList)).getLastPathSegment(), date_time);
                        System.out.println("<><> SRList " + request_url);
                        Log.i("getsrlist_url1", request_url);
                        new GetMyRequestClass(getActivity()).execute(new String[]{request_url});
                        final DataLayer gtm_dataLayer = dataLayer;
                        new GTMEvents(gtm_dataLayer, sharedPreferences.getString(getResources().getString(R.string.last_selected_number), ""), screenName, getActivity()).dropDownChangeClick();

                    } catch (Exception e) {
                        util.registerCrash(getActivity(), e.toString(), true);
                    }
                }
            });

            return spnview;
        }


    }


}
