/*
 * Launches a barcode scanner as soon as the fragment's view is created, then turns the scanned QR
 * value into a request to the QR details endpoint and acts on the server's reply. onCreateView
 * must run first, because it fills the device, OS and preference fields and the database helper
 * that onActivityResult reads when building the URL. The request runs in GetQrCodeDetails, which
 * parses the reply into the shared qrCodeDetails field on a background thread and reads it back on
 * the UI thread. The shared progressDialog is shown before the request and dismissed after it. A
 * successful reply either hands data to an in-app notification action or opens the returned URL.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.NotificationAction;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Activity.QRActivity;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.NotificationList;
import com.branovo.tatadocomo.Pojo.QrCodePojo;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.util.Date;

import org.json.JSONObject;

public class QrFragment extends Fragment {
    Util util;
    /**
     * Captured once in onCreateView and reused for every scan's URL and token; encodedOsInfo is
     * the URI-encoded form of the same "Android|" plus version text held in appVersionInfo.
     */
    String appVersionInfo, encodedOsInfo, osVersion, imei;
    /**
     * Written by doInBackground and read by onPostExecute, so it holds only the most recently
     * parsed reply.
     */
    QrCodePojo qrCodeDetails;
    ProgressDialog progressDialog;
    private MyDBHelper dbHelper;
    SharedPreferences userTypePrefs;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code passed to startActivityForResult in onCreateView; a
        // cancelled scan or a result without data falls through and nothing is sent.
        if (requestCode == 100) {
            if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                Barcode barcode = data.getParcelableExtra("barcode");
                String selectedMdn = userTypePrefs.getString(getResources().getString(R.string.last_selected_number), "");
                // The stored type loses its plan prefix, so "Prepaid Photon" becomes "Photon" and
                // then "DATA" on the next line, while "Postpaid Voice" becomes "Voice".
                String lastSelectedType = userTypePrefs.getString(getResources().getString(R.string.last_selected_type), "").replace("Prepaid ", "").replace("Postpaid ", "");
                if (lastSelectedType.trim().equalsIgnoreCase("Photon"))
                    lastSelectedType = "DATA";
                // BU and product type come from the local database, keyed by the last selected
                // number read from preferences.
                String selectedBu = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(selectedMdn);
                String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(selectedMdn);
                // One timestamp is taken here so that the QR_Code parameter and the token are
                // built from the same value.
                String dateAndTime = AdminHelper.getDateAndTime(new Date());
                System.out.println("<><> Qr code Name : " + barcode.displayValue.toString().trim());
                // QR_Code is the trimmed scan text, a "|" and the timestamp, URI-encoded. The
                // token is built from different inputs: the raw scan text, appVersionInfo rather
                // than the encoded OS string, and only the last path segment of the endpoint
                // string rather than the full URL.
                String getQrInfoApi = getResources().getString(R.string.getQrCodeDetails)
                        + "?QR_Code=" + Uri.encode(barcode.displayValue.toString().trim() + "|" + dateAndTime, "utf-8")
                        + "&BU=" + selectedBu
                        + "&Service_Type=" + lastSelectedType.trim()
                        + "&Product_Type=" + productType
                        + "&IMEI=" + imei
                        + "&OS=" + encodedOsInfo
                        + "&OS_VERSION=" + osVersion
                        + "&token=" + RequestCreator.getQrCodeDetails(barcode.displayValue.toString().trim(), selectedBu, lastSelectedType.trim(), productType, imei, appVersionInfo, osVersion, Uri.parse(getResources().getString(R.string.getQrCodeDetails)).getLastPathSegment(), dateAndTime);
                Log.i("<><> QR Code ApiExecute", getQrInfoApi);
                // The activity is passed as the task's context, which is later handed to
                // NotificationAction.
                new GetQrCodeDetails(getActivity()).execute(getQrInfoApi);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr, container, false);
        util = new Util();
        encodedOsInfo = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
        osVersion = Build.VERSION.RELEASE;
        appVersionInfo = "Android|" + getResources().getString(R.string.app_version);
        // getDeviceId needs the phone-state permission granted to the app.
        imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        userTypePrefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
        dbHelper = new MyDBHelper(getActivity());
        /***
         ***  Launching QR Scanner Activity
         ***/
        Intent i = new Intent(getContext(), QRActivity.class);
        // Runs on every view creation, so recreating the view opens the scanner again; its result
        // comes back to onActivityResult with code 100.
        startActivityForResult(i, 100);

        return view;
    }

    /***
     ***  :::::::::::::::::::::::: Get QR Code Details ::::::::::::::::::::::::
     ***/
    private class GetQrCodeDetails extends AsyncTask<String, Void, String> {
        /**
         * Used only for NotificationAction; the dialog, the toasts and the service handler use
         * getActivity() instead.
         */
        Context context;

        public GetQrCodeDetails(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the fragment field so onPostExecute can dismiss it; because it is not
            // cancelable, the user waits until the request ends.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            WebServiceHandler wsh = new WebServiceHandler(getActivity());
            String result;
            try {
                // The returned string is null on success and "Failed" on any error. onPostExecute
                // reads qrCodeDetails only when this value is null.
                String jsonString = wsh.makeServiceCall(params[0].toString(), WebServiceHandler.POST);
                Log.i("jsonStr", jsonString);
                Log.i("Api", params[0].toString());
                // A non-JSON body, or any of the four keys missing, throws here or in the
                // getString calls below, and the catch turns that into "Failed".
                JSONObject jsonObj = new JSONObject(jsonString);
                qrCodeDetails = new QrCodePojo();
                qrCodeDetails.setStatusMessage(jsonObj.getString("statusMessage"));
                qrCodeDetails.setAction(jsonObj.getString("action"));
                qrCodeDetails.setStatus(jsonObj.getString("status"));
                qrCodeDetails.setActionUrl(jsonObj.getString("action_Url"));
                result = null;
            } catch (Exception e) {
                e.printStackTrace();
                result = "Failed";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Dismissed before anything else so the dialog closes on every path, including the
                // early return after a failed call.
                progressDialog.dismiss();
                if (s != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.apidown), Toast.LENGTH_LONG).show();
                    return;
                }
                // Status and action are compared case-insensitively; a status other than SUCCESS
                // or FAILURE shows nothing.
                if (qrCodeDetails.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // For action INT, action_Url is not opened as a link but converted by
                    // ChangeBanner into a NotificationList for NotificationAction.
                    if (qrCodeDetails.getAction().trim().equalsIgnoreCase("INT")) {
                        ChangeBanner changeBanner = new ChangeBanner(getActivity());
                        NotificationList notificationList = changeBanner.convertJsonToObject(qrCodeDetails.getActionUrl());
                        NotificationAction notificationAction = new NotificationAction(notificationList, context);
                        notificationAction.setAction();
                    } else {
                        // Any other action treats action_Url as a URI for an ACTION_VIEW intent;
                        // if no activity can handle it, the exception is caught below and the user
                        // sees nothing.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qrCodeDetails.getActionUrl()));
                        startActivity(intent);
                    }
                } else if (qrCodeDetails.getStatus().equalsIgnoreCase("FAILURE")) {
                    Toast.makeText(getActivity(), qrCodeDetails.getStatusMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
