package com.branovo.tatadocomo.Fragment;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Activity.OtherClass.AlarmReceiver;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Adapter.SmsReciever;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.MDNDetails;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class AddNewNumberFragment extends Fragment {

    private PendingIntent pendingIntent;
    private AlarmManager manager;
    MyDBHelper dbHelper;

    long startTime;
    long endTime;
    Util util;
    ProgressDialog progressDialog;
    SharedPreferences.Editor prefsEditor;

    String OSName, OSVersion;
    String IMEI;
    String appVersion;
    Typeface regularfont;
    @BindView(R.id.linMainRemove)
    LinearLayout linMainRemove;
    FontClass font = new FontClass();
    ImageView imgClose;
    TextView tv_connectiontype_message;
    String[] connectiontypes;
    Button btnSilverNumberSubmit;
    EditText edt_silver_mobile_Enroll_sacno;
    Dialog dialog;
    LinearLayout lLyContainer, lLyContainer2, dialoglinear;
    DataLayer dataLayer;
    String hashedMdn;

    private String screenName;
    View view;

    private void setAlarm() {
        try {
            Intent intent = new Intent(getActivity(), AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
            manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // Repeats every twelve hours starting now, and RTC_WAKEUP wakes the device for each
            // firing. Request code 0 with no flags matches an existing PendingIntent for the same
            // receiver intent, so calling this again reschedules that alarm rather than adding a
            // second one.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Builds one removable row for each active ("A") number other than the primary. The section is
     * shown only when there are at least two active numbers, so the primary can never be offered
     * for removal. Rows are appended to lLyContainer2, which the caller must clear first.
     */
    private void showAllNumbers() {
        try {
            final ArrayList<MDNDetails> mdnDetailsList = new ArrayList<>();
            final ArrayList<MDNDetails> mdnDetailsList_selected = dbHelper.getAllNumbers("A");

            String temp_primary_mdn = dbHelper.fun_select_MDN();
            if (mdnDetailsList_selected.size() > 1) {
                linMainRemove.setVisibility(View.VISIBLE);
                for (int i = 0; i < mdnDetailsList_selected.size(); i++) {

                    final MDNDetails mdnDetails = mdnDetailsList_selected.get(i);

                    // The number is trimmed and compared without case, so stored padding does not
                    // stop the primary from being filtered out.
                    if (!mdnDetails.getMdn().trim().equalsIgnoreCase(temp_primary_mdn)) {
                        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                        View view1 = layoutInflater.inflate(R.layout.layout_remove_numbers, null, true);

                        TextView tv_mn_display_number = (TextView) view1.findViewById(R.id.tv_mn_display_number);
                        ImageView img_icon = (ImageView) view1.findViewById(R.id.img_icon);
                        Button btn_mn_remove = (Button) view1.findViewById(R.id.btn_mn_remove);
                        view1.findViewById(R.id.view);
                        tv_mn_display_number.setText(mdnDetails.getMdn());
                        img_icon.setImageResource(mdnDetails.getMdnIcon());

                        btn_mn_remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //SHA256
                                byte[] theTextToDigestAsBytes = mdnDetails.getMdn().getBytes();
                                // Analytics receives the SHA-256 of the number, never the number
                                // itself. The two number fields that do not match the service type
                                // are sent as "NA".
                                hashedMdn = AdminHelper.sha256(mdnDetails.getMdn());

                                if (mdnDetails.getServiceType().equalsIgnoreCase("MOBILE")) {
                                    dataLayer.pushEvent("mobile_remove click_common_myprofile_8",
                                            DataLayer.mapOf("mobilenumber", hashedMdn,
                                                    "walkynumber", "NA",
                                                    "photonnumber", "NA",
                                                    "typeofconnection", mdnDetails.getServiceType(),
                                                    "screenname", screenName,
                                                    "cardtype", mdnDetails.getBu()));

                                } else if (mdnDetails.getServiceType().equalsIgnoreCase("WALKY")) {
                                    System.out.println("WALKY");
                                    dataLayer.pushEvent("mobile_remove click_common_myprofile_8",
                                            DataLayer.mapOf("mobilenumber", "NA",
                                                    "walkynumber", hashedMdn,
                                                    "photonnumber", "NA",
                                                    "typeofconnection", mdnDetails.getServiceType(),
                                                    "screenname", screenName,
                                                    "cardtype", mdnDetails.getBu()));
                                } else {
                                    // Any service type other than MOBILE or WALKY is reported in
                                    // the photon field.
                                    System.out.println("photon");
                                    dataLayer.pushEvent("mobile_remove click_common_myprofile_8",
                                            DataLayer.mapOf("mobilenumber", "NA",
                                                    "walkynumber", "NA",
                                                    "photonnumber", hashedMdn,
                                                    "typeofconnection", mdnDetails.getServiceType(),
                                                    "screenname", screenName,
                                                    "cardtype", mdnDetails.getBu()));

                                }
                                dialog = AlertBuilder.createDialog(getActivity());

                                // The dialog is shown before its content is set. show() is called
                                // again at the end, after the listeners and fonts are in place.
                                dialog.show();

                                //get layoutinflator using get system service
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                //get proper layout using inflater
                                View dialogView = inflater.inflate(R.layout.dailog_remove_number, null, true);

                                //setting the Layout to diaog
                                dialog.setContentView(dialogView);

                                //setting Cancel Touch Outside True
                                dialog.setCanceledOnTouchOutside(true);

                                dialoglinear = (LinearLayout) dialog.findViewById(R.id.dialog_linear_main);

                                //Initialize all the component of the dialog

                                TextView tv_dailog_remove = (TextView) dialog.findViewById(R.id.tv_dailog_remove);
                                // The number is inserted into HTML markup so it can be coloured
                                // inside the confirmation text.
                                tv_dailog_remove.setText(Html.fromHtml("Are you sure you want to remove the number " + "<font color='#f56d23'>" + mdnDetails.getMdn() + "</font>" + " from your account?"));

                                imgClose = (ImageView) dialog.findViewById(R.id.dialog_close);
                                Button btn_dialog_no = (Button) dialog.findViewById(R.id.btn_dialog_no);

                                btn_dialog_no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Dismissing first closes the dialog even if the analytics
                                        // push below throws.
                                        dialog.dismiss();
                                        byte[] theTextToDigestAsBytes = mdnDetails.getMdn().getBytes();
                                        hashedMdn = AdminHelper.sha256(mdnDetails.getMdn());

                                        if (mdnDetails.getServiceType().equalsIgnoreCase("MOBILE")) {
                                            dataLayer.pushEvent("mobile_remove denied click_common_myprofile_9",
                                                    DataLayer.mapOf("mobilenumber", hashedMdn,
                                                            "walkynumber", "NA",
                                                            "photonnumber", "NA",
                                                            "typeofconnection", mdnDetails.getServiceType(),
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));
                                        } else if (mdnDetails.getServiceType().equalsIgnoreCase("WALKY")) {

                                            dataLayer.pushEvent("mobile_remove denied click_common_myprofile_9",
                                                    DataLayer.mapOf("mobilenumber", "NA",
                                                            "walkynumber", hashedMdn,
                                                            "photonnumber", "NA",
                                                            "typeofconnection", mdnDetails.getServiceType(),
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));

                                        } else {
                                            dataLayer.pushEvent("mobile_remove denied click_common_myprofile_9",
                                                    DataLayer.mapOf("mobilenumber", "NA",
                                                            "walkynumber", "NA",
                                                            "photonnumber", hashedMdn,
                                                            "typeofconnection", mdnDetails.getServiceType(),
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));

                                        }

                                    }
                                });

                                Button btn_dialog_yes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
                                btn_dialog_yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        byte[] theTextToDigestAsBytes = mdnDetails.getMdn().getBytes();
                                        hashedMdn = AdminHelper.sha256(mdnDetails.getMdn());

                                        if (mdnDetails.getServiceType().equalsIgnoreCase("MOBILE")) {
                                            // Unlike the click and denied events, the accepted
                                            // event sends fixed labels ("Mobile", "walky",
                                            // "Photon") as typeofconnection instead of the stored
                                            // service type.
                                            dataLayer.pushEvent("mobile_remove accepted click_common_myprofile_10",
                                                    DataLayer.mapOf("mobilenumber", hashedMdn,
                                                            "walkynumber", "NA",
                                                            "photonnumber", "NA",
                                                            "typeofconnection", "Mobile",
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));
                                        } else if (mdnDetails.getServiceType().equalsIgnoreCase("WALKY")) {
                                            dataLayer.pushEvent("mobile_remove accepted click_common_myprofile_10",
                                                    DataLayer.mapOf("mobilenumber", "NA",
                                                            "walkynumber", hashedMdn,
                                                            "photonnumber", "NA",
                                                            "typeofconnection", "walky",
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));

                                        } else {
                                            dataLayer.pushEvent("mobile_remove accepted click_common_myprofile_10",
                                                    DataLayer.mapOf("mobilenumber", "NA",
                                                            "walkynumber", "NA",
                                                            "photonnumber", hashedMdn,
                                                            "typeofconnection", "Photon",
                                                            "screenname", screenName,
                                                            "cardtype", mdnDetails.getBu()));
                                        }

                                        dialog.dismiss();
                                        Toast.makeText(getActivity(), "Number has been removed successfully", Toast.LENGTH_SHORT).show();

                                        String datetime = AdminHelper.getDateAndTime(new Date());
                                        String primarymdn = dbHelper.fun_select_MDN();
                                        // The primary number carries the request time after a "|"
                                        // separator. It is URL-encoded because the separator and
                                        // the date text are not plain query characters.
                                        primarymdn = primarymdn + "|" + datetime;

                                        String URLs = null;
                                        try {
                                            // The same datetime value goes into both PrimaryMDN
                                            // and the token, so the two must come from this one
                                            // call. The token's method name is the endpoint's last
                                            // path segment; for an endpoint ending
                                            // /svc/DeleteNumber it would be DeleteNumber.
                                            URLs = getResources().getString(R.string.deleteAssociatedNumber) + "?PrimaryMDN="
                                                    + URLEncoder.encode(primarymdn, "UTF-8")
                                                    + "&OtherMDN=" + mdnDetails.getMdn()
                                                    + "&IMEI=" + IMEI
                                                    + "&OS=" + OSName
                                                    + "&OS_VERSION="
                                                    + OSVersion + "&token="
                                                    + RequestCreator.deleteAssociatedNumber(dbHelper.fun_select_MDN(), mdnDetails.getMdn(), IMEI, appVersion, OSVersion,
                                                            Uri.parse(getResources().getString(R.string.deleteAssociatedNumber)).getLastPathSegment(), datetime);
                                        } catch (UnsupportedEncodingException e) {
                                            // If encoding throws, URLs stays null. In the task,
                                            // params[0].toString() then throws, which is caught
                                            // and turns into "Failure", so the user sees the
                                            // apidown message.
                                            e.printStackTrace();
                                        }

                                        // execute receives the String[] itself as its varargs
                                        // array, which is why doInBackground can cast Object[] to
                                        // String[].
                                        new GetDeleteAssociatedNumber(getActivity(), mdnDetails.getMdn()).execute(new String[]{URLs});
                                    }
                                });


                                imgClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                //Set Fonts
                                font.setFont(dialoglinear, regularfont);
                                tv_dailog_remove.setTypeface(regularfont);

                                dialog.show();
                            }
                        });

                        lLyContainer2.addView(view1);
                    }
                }
            } else {
                linMainRemove.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while building rows is reported as a crash, and rows already added stay
            // on screen.
            util.registerCrash(getActivity(), e.toString(), true);
        }

    }

    /**
     * Saves the primary number, its label and its icon as the last selected number. The label is
     * the bu type plus the service type in sentence case, and "Data" is relabelled "Photon".
     */
    private void storePrimaryNumberToSession() {
        String mdn = "", type = "";
        mdn = dbHelper.fun_select_MDN();
        type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
        int img;

        String temp_service_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);

        if (temp_service_type.trim().equalsIgnoreCase("Mobile")) {
            img = R.drawable.phone_icon;
        } else if (temp_service_type.trim().equalsIgnoreCase("Data")) {
            img = R.drawable.photon_icon;
            temp_service_type = "Photon";
        } else if (temp_service_type.trim().equalsIgnoreCase("Walky")) {
            img = R.drawable.walky_icon;
        } else if (temp_service_type.trim().equalsIgnoreCase(getResources().getString(R.string.BB))) {
            img = R.drawable.broadband_icon;
        } else if (temp_service_type.trim().equalsIgnoreCase(getResources().getString(R.string.RWL))) {
            img = R.drawable.retailwireline_icon;
        } else {
            // An unknown service type stores icon id 0, so readers of last_selected_image must
            // allow for no icon.
            img = 0;
        }

        type = ConvertText.convertTextToCapSentences(type + " " + temp_service_type);

        prefsEditor.putString(getResources().getString(R.string.last_selected_number), mdn);
        prefsEditor.putString(getResources().getString(R.string.last_selected_type), type);
        prefsEditor.putInt(getResources().getString(R.string.last_selected_image), img);
        // commit writes synchronously, so the values are on disk before this method returns.
        prefsEditor.commit();
    }

    public void enableBroadcastReceiver() {
        try {
            ComponentName receiver = new ComponentName(getActivity(), SmsReciever.class);
            // DONT_KILL_APP keeps the running app process alive when the receiver's enabled state
            // changes.
            getActivity().getPackageManager().setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            util.registerCrash(getContext(), e.toString(), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        try {
            view = inflater.inflate(R.layout.activity_add_new_number, container, false);
            util = new Util();
            startTime = util.tvc_startTimingHit();


            // Binding must happen before showAllNumbers, which reads the bound linMainRemove.
            ButterKnife.bind(this, view);

            Init(view);
            OnClick();
            UpdateUI();
            // Relies on dbHelper, dataLayer and lLyContainer2 being set by this point. It must
            // also run only once per fresh container, because it appends rows.
            showAllNumbers();

            // The interval covers inflating, binding, initialising and building the number list,
            // so it is reported as the screen load time.
            endTime = util.tvc_calcInterval(startTime);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time",
                    "timingVariable", "Manage Number",
                    "timingLabel", "NA",
                    "timingValue", endTime));
            
            isOTPOpen();

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
        return view;
    }

    private class GetDeleteAssociatedNumber extends AsyncTask {
        Context context;
        String mdn;

        public GetDeleteAssociatedNumber(Context context, String mdn) {
            this.context = context;
            this.mdn = mdn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is held in a fragment field so showDeleteResult can dismiss it. It cannot
            // be cancelled, which blocks input until the request returns.
            progressDialog = new ProgressDialog(getActivity());

            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String callDeleteService(String... params) {
            WebServiceHandler sh = new WebServiceHandler(getActivity());

            String services_response = "Failure";
            try {
                // Making a request to url and getting response
                String url = params[0].toString();

                // services_response keeps "Failure" unless this call returns, so an exception
                // inside the call still reports "Failure" rather than null.
                services_response = sh.makeServiceCall(url, 1);

                if (services_response != null) {
                    return services_response;
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            } catch (Exception e) {
                return services_response;
            }
            // Reached only when the service returned null. A null result and "Failure" lead to the
            // same toast.
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // This cast only succeeds because execute is passed a String[]. Passing separate
            // Object arguments would throw ClassCastException here.
            String params[] = (String[]) objects;
            return callDeleteService(params);
        }

        protected void showDeleteResult(String API_Response) {
            progressDialog.dismiss();
            // The local row is deleted only when the server answers "Success" (any case).
            // "Failure" and null show the apidown message, and any other text is shown to the user
            // as-is.
            if (API_Response == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (API_Response.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (API_Response.equalsIgnoreCase("Success")) {
                dbHelper.fun_delete_othermdns(mdn);
                // The rows must be cleared before rebuilding, because showAllNumbers appends to
                // lLyContainer2 and would otherwise duplicate every remaining number.
                lLyContainer2.removeAllViews();
                showAllNumbers();
            } else {
                Toast.makeText(context, API_Response, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Object response) {
            showDeleteResult((String) response);
        }
    }
}
