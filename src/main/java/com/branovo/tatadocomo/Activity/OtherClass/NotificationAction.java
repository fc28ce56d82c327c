/*
 * Turns a tapped notification into navigation inside the hosting activity. setAction first marks
 * the notification's alert through MyConnectionHelper and looks up the business type and service
 * type stored for the notification's number. It saves that number, a display label and an icon in
 * the "userType" preferences, then picks a screen from the notification's action string and swaps
 * it into R.id.content_frame, usually passing the number and label in a Bundle. "RECHARGE1" also
 * splits the params into the "recharge_session" preferences, while "DIAL" and "SMS" also start a
 * dialer or messaging activity. A nested AsyncTask wraps a GET request made through
 * WebServiceHandler.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.branovo.tatadocomo.Fragment.AddOnPackFragment;
import com.branovo.tatadocomo.Fragment.BasicServiceFragment;
import com.branovo.tatadocomo.Fragment.BillingHistoryFragment;
import com.branovo.tatadocomo.Fragment.CallHistoryFragment;
import com.branovo.tatadocomo.Fragment.CallUsFragment;
import com.branovo.tatadocomo.Fragment.HomeFragment;
import com.branovo.tatadocomo.Fragment.LocateUsFragment;
import com.branovo.tatadocomo.Fragment.Make_Payment_PostpaidFragment;
import com.branovo.tatadocomo.Fragment.Make_Payment_PrepaidFragment;
import com.branovo.tatadocomo.Fragment.MyBestOffersFragment;
import com.branovo.tatadocomo.Fragment.MyPlanFragment;
import com.branovo.tatadocomo.Fragment.NotificationFragment;
import com.branovo.tatadocomo.Fragment.PaymentHistoryFragment;
import com.branovo.tatadocomo.Fragment.RechargeHistoryFragment;
import com.branovo.tatadocomo.Fragment.Recharge_Now_Fragment;
import com.branovo.tatadocomo.Fragment.ServiceRequestFragment;
import com.branovo.tatadocomo.Fragment.UsageHistoryFragment;
import com.branovo.tatadocomo.Fragment.ValueAddedServiceFragment;
import com.branovo.tatadocomo.Fragment.ViewBillFragment;
import com.branovo.tatadocomo.Fragment.ViewPackDetailsFragment;
import com.branovo.tatadocomo.Pojo.NotificationList;
import com.branovo.tatadocomo.R;

public class NotificationAction {

    /**
     * Source of everything setAction reads: alert id, number (mdn), action keyword, params and
     * url.
     */
    private NotificationList notificationList;
    /**
     * Holds the same object as activity and context. This view of it is used only to reach the
     * support fragment manager.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Used for invalidateOptionsMenu, and passed into the NotificationFragment and HomeFragment
     * constructors.
     */
    private Activity activity;
    /**
     * Used here only to update the alert's state in the first step of setAction.
     */
    private MyConnectionHelper db;
    /**
     * Answers the per-number lookups (business type, product type, service type) and supplies the
     * primary MDN for the best-offer screens.
     */
    private MyDBHelper dbHelper;
    private Context context;

    /**
     * The "userType" preferences, which receive the last selected number, label and icon on every
     * setAction call.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * The "recharge_session" preferences, written only by the "RECHARGE1" branch.
     */
    private SharedPreferences rechargePref;
    private SharedPreferences.Editor rechargeEditor;


    /**
     * The context must be a FragmentActivity, because the next lines cast it both to Activity and
     * to FragmentActivity; any other context fails here with a ClassCastException. The two editors
     * are created once and reused by every setAction call.
     */
    public NotificationAction(NotificationList notificationList, Context context) {
        this.notificationList = notificationList;
        this.context = context;
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
        db = new MyConnectionHelper(context);
        dbHelper = new MyDBHelper(context);

        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        sharedPreferences = context.getSharedPreferences("userType", 0);
        editor = sharedPreferences.edit();


        rechargePref = context.getSharedPreferences("recharge_session", 0);
        rechargeEditor = rechargePref.edit();

    }

    /**
     * Runs the whole reaction to one notification. It marks the alert, records the selected number
     * in preferences, then runs at most one navigation branch. Branches are tried in order and the
     * first case-insensitive match of the trimmed action wins. An action that matches no branch
     * still marks the alert and updates preferences, but opens nothing. getAction() must be
     * non-null, since each comparison trims it.
     */
    public void setAction() {

        // The alert is updated before anything else. invalidateOptionsMenu then makes the activity
        // rebuild its options menu from the new state.
        db.updateAlert(notificationList.getAlert_id());
        activity.invalidateOptionsMenu();

        String mdnNumber = notificationList.getMdn();
        // All three lookups are keyed by the notification's number. service_type must come back
        // non-null, because it is trimmed on the next lines.
        String selected_bu_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdnNumber);
        dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdnNumber);
        String service_type = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdnNumber);
        // A "Data" service is relabelled "Photon" before both the icon choice and the label. For
        // example, a business type "prepaid" with service "Data" yields "prepaid Photon" before
        // capitalisation.
        if (service_type.trim().equalsIgnoreCase("Data")) {
            service_type = "Photon";
        }

        // Picks the icon by trimmed, case-insensitive comparison against "Mobile", "Photon" and
        // the BB and RWL string resources. Any other value, including an empty string, falls
        // through to walky_icon. For example, "mobile" gives phone_icon and "Data" (already turned
        // into "Photon") gives photon_icon.
        int imageid = R.drawable.phone_icon;
        if (service_type.trim().equalsIgnoreCase("Mobile")) {
            imageid = R.drawable.phone_icon;
        } else if (service_type.trim().equalsIgnoreCase("Photon")) {
            imageid = R.drawable.photon_icon;
        } else if (service_type.trim().equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
            imageid = R.drawable.broadband_icon;
        } else if (service_type.trim().equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
            imageid = R.drawable.retailwireline_icon;
        } else {
            imageid = R.drawable.walky_icon;
        }
        // The label is built from the same "business type + space + service type" string that most
        // branches below also put into "othermdns_type". commit writes the three keys before any
        // screen is opened.
        editor.putString(context.getResources().getString(R.string.last_selected_number), mdnNumber);
        editor.putString(context.getResources().getString(R.string.last_selected_type), ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
        editor.putInt(context.getResources().getString(R.string.last_selected_image), imageid);
        editor.commit();
        if (notificationList.getAction().trim().equalsIgnoreCase("BFP")) {
            // Passes the primary MDN from the database as "mdn" and the notification's number as
            // "mdns".
            Bundle bundle = new Bundle();
            bundle.putString("mdn", dbHelper.fun_select_MDN());
            bundle.putString("mdns", mdnNumber);
            Fragment fragment = new MyBestOffersFragment();
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            // Adding the transaction to the back stack lets Back restore the screen that was
            // replaced.
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("SR")) {
            // Opens the service request screen for the notification's number, with Back support.
            Fragment fragment = new ServiceRequestFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mdns", mdnNumber);
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("VAS")) {
            // Opens the value-added services screen with no arguments.
            ValueAddedServiceFragment fragment = new ValueAddedServiceFragment();
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("BILL")) {
            // Opens the postpaid payment screen with the number and its label.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new Make_Payment_PostpaidFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("RECHARGE")) {
            // Opens the recharge screen without "defaultrechargeTypeName", unlike the category
            // branches below.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new Recharge_Now_Fragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("Top Ups")) {
            // Each of the category branches ("Top Ups" through "Unlimited Data Packs") opens the
            // same recharge screen and sets "defaultrechargeTypeName" to the fixed category text.
            // Because matching ignores case and spaces at the ends, an action of " top ups " still
            // passes "Top Ups".
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("defaultrechargeTypeName", "Top Ups");
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new Recharge_Now_Fragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("Data Packs")) {
            // Same recharge screen, preset to "Data Packs".
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("defaultrechargeTypeName", "Data Packs");
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new Recharge_Now_Fragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("Combo Packs")) {
            // Same recharge screen, preset to "Combo Packs".
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("defaultrechargeTypeName", "Combo Packs");
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new Recharge_Now_Fragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("Best Offers")) {
            // Same recharge screen, preset to "Best Offers". This is a different branch from the
            // "BESTOFFERS" keyword further down.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("defaultrechargeTypeName", "Best Offers");
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new Recharge_Now_Fragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("Tariff Packs")) {
            // Same recharge screen, preset to "Tariff Packs".
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("defaultrechargeTypeName", "Tariff Packs");
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new Recharge_Now_Fragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("Basic Data Packs")) {
            // Same recharge screen, preset to "Basic Data Packs". It matches only the full text,
            // so it never collides with "Data Packs".
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("defaultrechargeTypeName", "Basic Data Packs");
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new Recharge_Now_Fragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("Unlimited Data Packs")) {
            // Same recharge screen, preset to "Unlimited Data Packs".
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("defaultrechargeTypeName", "Unlimited Data Packs");
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new Recharge_Now_Fragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("LOCATE")) {
            // "locate" is passed as the string "false", not a boolean. This transaction skips the
            // back stack, so Back does not return to the replaced screen.
            Bundle bundle = new Bundle();
            bundle.putString("locate", "false");
            Fragment fragment = new LocateUsFragment();
            fragment.setArguments(bundle);
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("CALL")) {
            // Opens the call-us screen without a back-stack entry and without arguments.
            CallUsFragment fragment = new CallUsFragment();
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("USAGE")) {
            // Opens usage history for the notification's number and label.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new UsageHistoryFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("PAYMENT")) {
            // Opens payment history for the notification's number and label.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new PaymentHistoryFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("BILLING")) {
            // "BILLING" opens billing history, while "BILL" above opens postpaid payment. Only the
            // exact keyword selects each.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new BillingHistoryFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("VIEWBILL")) {
            // Opens the bill view for the notification's number and label.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new ViewBillFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("ADDON")) {
            // Opens the add-on pack screen for the notification's number and label.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new AddOnPackFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("PLANDETAILS")) {
            Bundle bundle = new Bundle();
            // The number goes in under both "mdns" and "othermdns", so the plan screen receives it
            // under either key.
            bundle.putString("mdns", mdnNumber);
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new MyPlanFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("RECHARGEHISTORY")) {
            // Opens recharge history for the notification's number and label.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new RechargeHistoryFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("CALLHISTORY")) {
            // Opens call history for the notification's number and label.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new CallHistoryFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("INBOX")) {
            // Shows the notification list without a back-stack entry.
            NotificationFragment fragment = new NotificationFragment(activity);
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("URL")) {
            // "URL" opens the same notification list as "INBOX". The notification's url field is
            // not used in this branch.
            NotificationFragment fragment = new NotificationFragment(activity);
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("RECHARGE1")) {

            // params are '^'-separated: message, validity, amount, desc, sub_category, paybyphone
            String cpg_params_str = notificationList.getParams().trim();
            // The params must hold at least six '^'-separated fields, or the reads below throw
            // ArrayIndexOutOfBoundsException. The limit -1 keeps trailing empty fields, so
            // "m^v^100^d^s^" still gives six entries, the last being "".
            String[] cpg_params_arr = cpg_params_str.split("\\^", -1);

            // "mobile" takes the raw mdn from the notification, not the trimmed params. Each field
            // is stored under its own key, and commit writes them before the payment screen opens.
            rechargeEditor.putString("mobile", notificationList.getMdn());
            rechargeEditor.putString("message", cpg_params_arr[0]);
            rechargeEditor.putString("validity", cpg_params_arr[1]);
            rechargeEditor.putString("amount", cpg_params_arr[2]);
            rechargeEditor.putString("desc", cpg_params_arr[3]);
            rechargeEditor.putString("sub_category", cpg_params_arr[4]);
            rechargeEditor.putString("paybyphone", "" + cpg_params_arr[5]);
            rechargeEditor.commit();

            Bundle bundle = new Bundle();
            // Only the amount (field 2) travels in the fragment arguments. The other fields are
            // available only through the "recharge_session" preferences written above.
            bundle.putString("amount", cpg_params_arr[2]);

            Fragment fragment = new Make_Payment_PrepaidFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft;
            ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("BASICSERVICES")) {
            // Opens the basic services screen with no arguments, with Back support.
            BasicServiceFragment fragment = new BasicServiceFragment();
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("VIEWPACK")) {
            // Opens pack details for the notification's number and label.
            Bundle bundle = new Bundle();
            bundle.putString("othermdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            Fragment fragment = new ViewPackDetailsFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("BESTOFFERS")) {
            // Like "BFP", it passes the primary MDN and the notification's number. It also adds
            // the label and three photon fields fixed to "NA".
            Bundle bundle = new Bundle();
            bundle.putString("mdn", dbHelper.fun_select_MDN());
            bundle.putString("mdns", mdnNumber);
            bundle.putString("othermdns_type", ConvertText.convertTextToCapSentences(selected_bu_type + " " + service_type));
            bundle.putString("photonbillduedate", "NA");
            bundle.putString("photonamountpaid", "NA");
            bundle.putString("photonactiveplan", "NA");
            Fragment fragment = new MyBestOffersFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("LAND")) {
            // Replaces the content with the home screen and adds no back-stack entry.
            HomeFragment fragment = new HomeFragment(activity);
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if (notificationList.getAction().trim().equalsIgnoreCase("DIAL")) {
            // The home screen is shown first, then the dialer opens. ACTION_DIAL only fills in the
            // number; the user still has to place the call. The params are used as the number
            // without trimming.
            HomeFragment fragment = new HomeFragment(activity);
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            Intent sintent = new Intent(Intent.ACTION_DIAL);
            sintent.setData(Uri.parse("tel:" + notificationList.getParams()));
            context.startActivity(sintent);

        } else if (notificationList.getAction().trim().equalsIgnoreCase("SMS")) {
            HomeFragment fragment = new HomeFragment(activity);
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            // The params become the recipient in the sms: URI, and the notification's url is sent
            // as the "sms_body" extra that prefills the message.
            Intent sintent = new Intent(Intent.ACTION_VIEW);
            sintent.setData(Uri.parse("sms:" + notificationList.getParams()));
            sintent.putExtra("sms_body", notificationList.getUrl());
            context.startActivity(sintent);
        }
    }

    /**
     * A raw AsyncTask. doInBackground hands its arguments to fetchServiceResponse off the UI
     * thread, and onPostExecute passes the returned string to handleResult on the UI thread.
     */
    private class NotitficationClicked extends AsyncTask {

        /**
         * Keeps the context given at construction. fetchServiceResponse builds its
         * WebServiceHandler from the outer activity instead.
         */
        Context context;

        public NotitficationClicked(Context context) {
            this.context = context;
        }

        /**
         * Only the first argument is used, as the URL of a GET request. If makeServiceCall throws,
         * the exception is dropped and "Failed" is returned.
         */
        protected String fetchServiceResponse(String... url) {
            WebServiceHandler webServiceHandler = new WebServiceHandler(activity);
            String text = "Failed";
            try {
                text = webServiceHandler.makeServiceCall(url[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
            }
            return text;
        }

        protected void handleResult(String result) {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchServiceResponse((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
