package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewNumberFragment extends Fragment {
    String mdn;
    String flag;
    String failureMessage;
    String registrationType;
    String mdn2;
    MyDBHelper dbHelper;
    SharedPreferences.Editor otpprefeditor;
    SharedPreferences.Editor sessionprefeditor;
    String[] connectiontypes;
    int accountType;
    String otpMessage;
    Button gotologin;
    TextView text1, text2, text3;
    String email;
    String firstName;
    int registeredFlag = 0;

    @SuppressLint("DefaultLocale")
    private class RegistrationClass extends AsyncTask<String, String, String> {
        String maskedNumber = "";
        String errorMessage = "";
        Context context;

        @Override
        protected String doInBackground(String... data) {
            return doInBackground2(data);
        }

        @SuppressLint("DefaultLocale")
        protected String doInBackground2(String... data) {


            WebServiceHandler sh = new WebServiceHandler(getActivity());
            String success = "Failed";
            String jsonStr = null;
            try {


                jsonStr = sh.makeServiceCall(data[0].toString(), 1);

                Log.d("Response: ", "> " + jsonStr);
                jsonStr = "{ \"value\":" + jsonStr + "}";
            } catch (Exception e) {


                return success;
            }

            if (jsonStr != null) {
                try {
                    if (jsonStr.equalsIgnoreCase("Multiple Records Found")) {
                        success = "callagain";

                    } else {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray data1 = jsonObj.getJSONArray("value");

                        JSONObject object1 = data1.getJSONObject(0);
                        String msg = object1.getString("Value");

                        if (msg.equalsIgnoreCase("Failure")) {
                            JSONObject object12 = data1.getJSONObject(1);

                            failureMessage = object12.getString("Value");

                            if (failureMessage.equalsIgnoreCase("Multiple Records Found")) {

                                success = failureMessage;

                            } else
                                success = "Failure";

                        } else {

                            JSONObject object12 = data1.getJSONObject(2);

                            JSONArray array = object12.getJSONArray("Value");

                            // Only the first record is used
                                JSONObject object = (JSONObject) array
                                        .get(0);
                                flag = object.getString("FLAG");
                                mdn = object.get("MDN").toString();

                                email=object.get("EMAIL_ID").toString();
                                firstName=object.get("FIRST_NAME").toString();

                                otpMessage = object.get("OTP_TEXT")
                                        .toString();

                                if (object.get("SERVICE_TYPE").toString()
                                        .equalsIgnoreCase("MOBILE")) {


                                    maskedNumber = "XXXXXX"
                                            + object.get("MDN")
                                            .toString()
                                            .substring(
                                                    object.get(
                                                            "MDN")
                                                            .toString()
                                                            .length() - 4);

                                    errorMessage = "Please enter the One Time Password (OTP) sent on your mobile number "
                                            + maskedNumber + " and registered email id ";




                                } else if (object.get("SERVICE_TYPE")
                                        .toString()
                                        .equalsIgnoreCase("DATA")) {

                                    if(object.get("ALTERNATE_NUMBER").toString().length()!=0) {

                                        maskedNumber = "XXXXXX"
                                                + object.get("ALTERNATE_NUMBER")
                                                .toString()
                                                .substring(
                                                        object.get(
                                                                "ALTERNATE_NUMBER")
                                                                .toString()
                                                                .length() - 4);
                                    }

                                    else
                                        maskedNumber="";

                                    errorMessage = "Please enter the One Time Password (OTP) sent on your mobile number "
                                            + maskedNumber + " and registered email id ";



                                } else if (object.get("SERVICE_TYPE")
                                        .toString()
                                        .equalsIgnoreCase("WALKY")) {
                                    if(object.get("ALTERNATE_NUMBER").toString().trim().length()!=0 && email.trim().length()!=0) {

                                        maskedNumber = "XXXXXX"
                                                + object.get("ALTERNATE_NUMBER")
                                                .toString()
                                                .substring(
                                                        object.get(
                                                                "ALTERNATE_NUMBER")
                                                                .toString()
                                                                .length() - 4);

                                        errorMessage = "Please enter One Time Password(OTP) sent on your registered alternate number and registered email ID";


                                    }


                                    else if(object.get("ALTERNATE_NUMBER").toString().trim().equalsIgnoreCase("") && email.trim().length()!=0){
                                        // No alternate number to mask
                                        maskedNumber = "";

                                        errorMessage="Please enter One Time Password(OTP) sent on your  registered email ID";



                                    }




                                    else if(object.get("ALTERNATE_NUMBER").toString().trim().length()!=0 && email.trim().equalsIgnoreCase("")) {

                                        maskedNumber = "XXXXXX"
                                                + object.get("ALTERNATE_NUMBER")
                                                .toString()
                                                .substring(
                                                        object.get(
                                                                "ALTERNATE_NUMBER")
                                                                .toString()
                                                                .length() - 4);

                                        errorMessage = "Please enter One Time Password(OTP) sent on your registered alternate number.";

                                    }

                                    else {

                                        errorMessage="There is no contact number or email ID registered for this Walky number. Please contact customer care to register your contact details.";
                                        return "failedreg" ;


                                    }
                                }

                                if (registrationType.equalsIgnoreCase("REG")) {
                                    dbHelper.fun_insertAll_tbl_user_master(
                                            object.get("MDN")
                                                    .toString(),
                                            object.get("CIRCLE")
                                                    .toString(),
                                            object.get("SERVICE_TYPE")
                                                    .toString(),
                                            object.get(
                                                    "PRODUCT_TYPE")
                                                    .toString(),
                                            object.get("BU")
                                                    .toString(),
                                           accountType,
                                            object.get("FIRST_NAME").toString(),
                                            object.get("EMAIL_ID").toString()

                                    );

                                    setAlarm();

                                }

                                else if (registrationType.equalsIgnoreCase("NEW")) {

                                        boolean cnt = dbHelper.fun_select_checkmdnexists(object.get("MDN").toString(),"A");


                                        if (cnt == true)
                                            registeredFlag = 1;
                                        else
                                            dbHelper.fun_insertAll_tbl_temp_other_mdns(
                                                    object.get("MDN").toString(),
                                                    object.get("MDN").toString(),
                                                    object.get("MDN").toString(),
                                                    object.get("SERVICE_TYPE").toString(),
                                                    "P",
                                                    "N",
                                                    object.get("PRODUCT_TYPE").toString(),
                                                    object.get("BU").toString(),
                                                    email,
                                                    firstName);


                                }

                                dbHelper.fun_deleteAll_tbl_ota();
                                dbHelper.fun_insertAll_tbl_ota(
                                        object.get("MDN").toString(),
                                        object.get("OTP")
                                                .toString());

                                mdn2 = object.get("MDN").toString();
                                otpprefeditor.putString(
                                        "OTP",
                                        object.get("OTP")
                                                .toString());
                                otpprefeditor.putString("BU", object
                                        .get("BU").toString());
                                otpprefeditor.putString("EMAILID", object
                                        .get("EMAIL_ID").toString());

                                otpprefeditor.commit();

                                sessionprefeditor.putBoolean(
                                        "OTP_PRESENT", true);
                                sessionprefeditor.putString(
                                        "OTP_TYPE", "NEW");
                                sessionprefeditor.putString(
                                        "NAME",
                                        object.get("FIRST_NAME")
                                                .toString());
                                sessionprefeditor.putString(
                                        "OTP",
                                        object.get("OTP")
                                                .toString());
                                sessionprefeditor.putString("BU",
                                        object.get("BU")
                                                .toString());
                                sessionprefeditor
                                        .putString(
                                                "SERVICE_TYPE",
                                                object.get(
                                                        "SERVICE_TYPE")
                                                        .toString());
                                sessionprefeditor
                                        .putString(
                                                "EMAILID",
                                                object.get(
                                                        "EMAIL_ID")
                                                        .toString());
                                sessionprefeditor.putString(
                                        "REGTYPE",
                                        registrationType);

                                sessionprefeditor.putString("MDN",
                                        object.get("MDN")
                                                .toString());
                                sessionprefeditor.putString(
                                        "FLAG", flag);
                                sessionprefeditor.commit();
                                success = "Success";
                        }

                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                    success = null;

                }

            } else {
                success = null;

                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }
            return success;

        }
    }


}
