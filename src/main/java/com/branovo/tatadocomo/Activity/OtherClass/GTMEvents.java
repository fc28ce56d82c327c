/*
 * Sends Google Tag Manager analytics events through a DataLayer, each tagged with the current
 * screen and a profile of the selected connection. The constructor runs once per instance. It
 * passes the number through AdminHelper.sha256, looks up its service type, card type and name with
 * MyDBHelper, and stores the processed number in the one number field that matches the service
 * type. No method assigns the fields afterwards, so each click method only reads them and calls
 * dataLayer.pushEvent with a map built by DataLayer.mapOf. To report a different number or screen,
 * create a new instance.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.tagmanager.DataLayer;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.R;

/**
 * DataLayer.mapOf builds its map from alternating key and value arguments, so every call here must
 * keep the strict key, value, key, value order. One missing or extra argument shifts every later
 * pair, for example turning a value into a key.
 */
public class GTMEvents {
    private DataLayer dataLayer;
    /**
     * The five number fields, typeofconnection and cardtype start as "NA". After construction, at
     * most one of the five number fields holds the processed number and the others stay "NA". mdn
     * and name have no default and are set only in the constructor.
     */
    private String mdn, screenname, mobilenumber = "NA", walkynumber = "NA", photonnumber = "NA", bb = "NA", rwl = "NA", typeofconnection = "NA", cardtype = "NA", name;
    private MyDBHelper dbHelper;

    /**
     * mdn must be non-null, because mdn.toString() runs before any lookup. The service type
     * returned by the helper must also be non-null, or the first equalsIgnoreCase call throws a
     * NullPointerException. screenname is stored as given and sent in every event.
     */
    public GTMEvents(DataLayer dataLayer, String mdn, String screenname, Context context) {
        this.dataLayer = dataLayer;
        this.mdn = mdn;
        this.screenname = screenname;
        // This overwrites the field assigned two lines above. The service-type, card-type and name
        // lookups still receive the raw parameter, so the database is queried with the unprocessed
        // number while the events carry the processed one.
        this.mdn = AdminHelper.sha256(mdn.toString().trim());
        dbHelper = new MyDBHelper(context);
        // The chain below compares this value against string resources, ignoring case, so the
        // matching text comes from the app's resources. "DATA" is the only literal, and it selects
        // photonnumber just as the photon resource does. Example: a type equal to R.string.walky
        // in any case sets walkynumber and leaves mobilenumber, photonnumber, bb and rwl at "NA".
        // A type matching none of the five branches leaves all five at "NA", although
        // typeofconnection itself still holds the looked-up value.
        typeofconnection = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
        // The card type is looked up with the same raw number and is sent unchanged in almost
        // every event.
        cardtype = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
        // the hashed number goes into the field matching the connection type
        if (typeofconnection.equalsIgnoreCase(context.getResources().getString(R.string.mobile)))
            mobilenumber = this.mdn;
        else if (typeofconnection.equalsIgnoreCase(context.getResources().getString(R.string.photon)) || typeofconnection.equalsIgnoreCase("DATA"))
            photonnumber = this.mdn;
        else if (typeofconnection.equalsIgnoreCase(context.getResources().getString(R.string.walky)))
            walkynumber = this.mdn;
        else if (typeofconnection.equalsIgnoreCase(context.getResources().getString(R.string.BB)))
            bb = this.mdn;
        else if (typeofconnection.equalsIgnoreCase(context.getResources().getString(R.string.RWL)))
            rwl = this.mdn;

        // The name lookup passes the literal "A" along with the raw number. Only
        // registerEbillClick sends the result.
        name = dbHelper.fun_select_other_mdns_name("A", mdn);
    }

    /**
     * For the single-argument click methods, the argument is the only value that varies between
     * calls on one instance. Everything else comes from the stored profile, and accountnumber is
     * always the literal "NA".
     */
    public void bannerClick(String bannername) {
        dataLayer.pushEvent("banner_click_my_pack_11",
                DataLayer.mapOf("screenname", screenname, "bannername",
                        bannername, "walkynumber", walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * requestCategory is pushed exactly as received, with no check for null or empty.
     */
    public void requestCategoryClick(String requestCategory) {
        dataLayer.pushEvent("requestcategory_click_my_pack_29",
                DataLayer.mapOf("screenname", screenname, "requestcategory",
                        requestCategory, "walkynumber", walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void requestTypeClick(String requestType) {
        dataLayer.pushEvent("requesttype_click_my_pack_28",
                DataLayer.mapOf("screenname", screenname, "requesttype",
                        requestType, "walkynumber", walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * Parameterless events like this one send only the stored profile, so two calls on the same
     * instance push identical maps under the same event name.
     */
    public void printReceiptClick() {
        dataLayer.pushEvent("print_receipt_my_pack_12",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * billingcycle is always the literal "NA"; no cycle value is accepted from the caller.
     */
    public void billingCycleClick() {
        dataLayer.pushEvent("billing_cycle _my_pack_13",
                DataLayer.mapOf("screenname", screenname, "billingcycle", "NA", "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void payByBank() {
        dataLayer.pushEvent("pay_by bank click_my_pack_27",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }


    public void callUsIconClick() {
        dataLayer.pushEvent("call_us click_my_pack_16",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void locateUsIconClick() {
        dataLayer.pushEvent("locate_us click_my_pack_15",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * This event and the call-us and locate-us events share the same map layout. They differ only
     * in the event name string.
     */
    public void notificationIconClick() {
        dataLayer.pushEvent("notification_click_my_pack_17",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * emailid must be non-null, or getBytes throws before anything is pushed.
     */
    public void emailBillClick(String emailid) {
        emailid = Base64.encodeToString(emailid.getBytes(), Base64.DEFAULT);

        dataLayer.pushEvent("email_bill_my_pack_19",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber, "emailid", emailid));
    }

    /**
     * The cancel event carries no email address, only the stored profile.
     */
    public void emailBillCloseClick() {
        dataLayer.pushEvent("email_cancel_my_pack_20",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * Unlike emailBillClick, this pushes the address exactly as given, without Base64 encoding.
     */
    public void writeToUsSubmitClick(String emailId) {
        dataLayer.pushEvent("writetoussubmit_click_my_pack_30",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber, "emailid", emailId));
    }

    /**
     * This map has no accountnumber key and lists its pairs in a different order. Since mapOf
     * pairs keys with values by position, only the keys present matter, not their order.
     */
    public void sideHamClick(String sideHamText) {
        dataLayer.pushEvent("sidehamclick_my_pack_14",
                DataLayer.mapOf("screenname", screenname, "sidehamoption",
                        sideHamText, "cardtype", cardtype, "typeofconnection", typeofconnection, "photonnumber",
                        photonnumber, "walkynumber", walkynumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "mobilenumber", mobilenumber));
    }

    public void payNowClick() {
        dataLayer.pushEvent("pay_now click_my_pack_8",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void payByBalanceClick() {
        dataLayer.pushEvent("pay_by balance click_my_pack_9",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * Both values are passed through as strings. rechargeAmount is not parsed or checked, so any
     * text the caller supplies, including null, reaches the map.
     */
    public void rechargePlanTypeClick(String rechargeType, String rechargeAmount) {
        dataLayer.pushEvent("plan_select_my_pack_7",
                DataLayer.mapOf("screenname", screenname, "rechargetype", rechargeType,
                        "rechargeamount", rechargeAmount, "walkynumber", walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void goToHomeClick() {
        dataLayer.pushEvent("go_to home_my_pack_10",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * No selected value is sent. The map reflects the number this instance was built with, not one
     * newly picked in the dropdown, unless the caller creates a fresh instance first.
     */
    public void dropDownChangeClick() {
        dataLayer.pushEvent("number_select_my_pack_5",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void rechargeTypeClick(String rechargeType) {
        dataLayer.pushEvent("recharge_type select_my_pack_6",
                DataLayer.mapOf("screenname", screenname, "rechargetype", rechargeType, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * Same layout as rechargeTypeClick, but the caller's value goes under rechargesubtype instead
     * of rechargetype.
     */
    public void rechargeSubTypeClick(String rechargeSubType) {
        dataLayer.pushEvent("recharge_subtype select_my_pack_21",
                DataLayer.mapOf("screenname", screenname, "rechargesubtype", rechargeSubType,
                        "walkynumber", walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void myActiveBasicServiceClick() {
        dataLayer.pushEvent("myactive_basic_searvice_my_pack_22",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * The activate, deactivate and their proceed variants differ only in event name. Each puts
     * serviceName under servicename next to the stored profile.
     */
    public void myActiveBasicServiceActivateClick(String serviceName) {
        dataLayer.pushEvent("myactive_basic_searvice_activate_my_pack_24",
                DataLayer.mapOf("screenname", screenname, "servicename",
                        serviceName, "walkynumber", walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void myActiveBasicServiceActivateProceedClick(String serviceName) {
        dataLayer.pushEvent("myactive_basic_searvice_activate_proceed_my_pack_26",
                DataLayer.mapOf("screenname", screenname, "servicename",
                        serviceName, "walkynumber", walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void myActiveBasicServiceDeactivateClick(String serviceName) {
        dataLayer.pushEvent("myactive_basic_searvice_deactivate_my_pack_23",
                DataLayer.mapOf("screenname", screenname, "servicename",
                        serviceName, "walkynumber", walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void myActiveBasicServiceDeactivateProceedClick(String serviceName) {
        dataLayer.pushEvent("myactive_basic_searvice_deactivate_proceed_my_pack_25",
                DataLayer.mapOf("screenname", screenname, "servicename",
                        serviceName, "walkynumber", walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * This event and the service-request, plan-details and all-packs events send only the stored
     * profile under their own event names.
     */
    public void myActiveVasServiceClick() {
        dataLayer.pushEvent("my_active vas services_my_pack_4",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void myServiceRequestClick() {
        dataLayer.pushEvent("my_services request_my_pack_3",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl, "typeofconnection", typeofconnection,
                        "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void viewPlanDetails() {
        dataLayer.pushEvent("When_auserclicksonViewPlanDetails_my_pack_1",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    public void viewAllPacks() {
        dataLayer.pushEvent("When_a user clicks on All Packs_my_pack_2",
                DataLayer.mapOf("screenname", screenname, "walkynumber",
                        walkynumber, "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                        "typeofconnection", typeofconnection, "cardtype", cardtype, "accountnumber", "NA", "mobilenumber", mobilenumber));
    }

    /**
     * The newevents events send the same rwl and bb fields under the keys landlinenumber and
     * broadbandnumber. The my_pack events send them as tvc_landlinenumber and tvc_broadbandnumber.
     */
    public void payBillForFriendsAndFamilyClick() {
        dataLayer.pushEvent("rechargeorbillpayanynumber_click_newevents_screen_6",
                DataLayer.mapOf("screenname", screenname, "typeofconnection",
                        typeofconnection, "cardtype", cardtype, "landlinenumber", rwl, "broadbandnumber", bb,
                        "accountnumber", "NA", "photonnumber", photonnumber, "walkynumber", walkynumber, "mobilenumber", mobilenumber));
    }

    /**
     * typeofconnection here is the caller's chosen type, not the stored one. The photon, walky and
     * mobile keys are fixed at "NA", while landline and broadband still carry rwl and bb from this
     * instance's profile. cardtype is not included.
     */
    public void payBillForFriendsAndFamilyConnectionTypeClick(String connectionType) {
        dataLayer.pushEvent("anynumberconnectiontype_click_newevents_screen_7",
                DataLayer.mapOf("screenname", screenname, "typeofconnection",
                        connectionType, "landlinenumber", rwl, "broadbandnumber", bb,
                        "accountnumber", "NA", "photonnumber", "NA", "walkynumber", "NA", "mobilenumber", "NA"));
    }

    public void scanQrCodeButtonClick() {
        dataLayer.pushEvent("scanqr_click_newevents_screen_9",
                DataLayer.mapOf("screenname", screenname, "typeofconnection",
                        typeofconnection, "cardtype", cardtype, "landlinenumber", rwl, "broadbandnumber", bb,
                        "accountnumber", "NA", "photonnumber", photonnumber, "walkynumber", walkynumber, "mobilenumber", mobilenumber));
        // Also prints the pushed values to standard output, in the map's order but without the
        // constant accountnumber.
        System.out.println("<><> Datalayer scanqr_click_newevents_screen_9 "+screenname+" "+ typeofconnection+" "+ cardtype+" "+ rwl+" "+ bb+" "+ photonnumber+" "+ walkynumber+" "+ mobilenumber);
    }

    public void bestOffersRechargeNowClick() {
        dataLayer.pushEvent("rechargenowbutton_click_newevents_screen_5",
                DataLayer.mapOf("screenname", screenname, "typeofconnection",
                        typeofconnection, "cardtype", cardtype, "landlinenumber", rwl, "broadbandnumber", bb,
                        "accountnumber", "NA", "photonnumber", photonnumber, "walkynumber", walkynumber, "mobilenumber", mobilenumber));
        // Prints the same eight values as the scan-QR event, with a different label.
        System.out.println("<><> Here Datalayer "+screenname+" "+ typeofconnection+" "+ cardtype+" "+ rwl+" "+ bb+" "+ photonnumber+" "+ walkynumber+" "+ mobilenumber);
    }

    public void promotionalCheckNowClick() {
        dataLayer.pushEvent("promotionalchecknow_click_newevents_screen_10",
                DataLayer.mapOf("screenname", screenname, "typeofconnection",
                        typeofconnection, "cardtype", cardtype, "landlinenumber", rwl, "broadbandnumber", bb,
                        "accountnumber", "NA", "photonnumber", photonnumber, "walkynumber", walkynumber, "mobilenumber", mobilenumber));
        System.out.println("<><> Datalayer promotionalchecknow_click_newevents_screen_10 "+screenname+" "+ typeofconnection+" "+ cardtype+" "+ rwl+" "+ bb+" "+ photonnumber+" "+ walkynumber+" "+ mobilenumber);
    }

    /**
     * The photonnumber parameter shadows the field of the same name, so every use of photonnumber
     * in this method, including the map, refers to the argument. connectionType replaces the
     * stored type, while screenname and cardtype still come from the instance.
     */
    public void payBillForFriendsAndFamilyPayNowClick(String connectionType, String photonnumber, String walkyNumber, String mobileNumber, String broadbandNumber, String landlineNumber) {
        // Each number goes through AdminHelper.sha256 only when TextUtils.isEmpty is false, which
        // covers both null and "". Example: mobileNumber "12345" with photonnumber "" pushes the
        // sha256 result for mobile and the empty string for photon. A null argument reaches the
        // map as null.
        if (!TextUtils.isEmpty(photonnumber))
            photonnumber = AdminHelper.sha256(photonnumber);
        if (!TextUtils.isEmpty(walkyNumber))
            walkyNumber = AdminHelper.sha256(walkyNumber);
        if (!TextUtils.isEmpty(mobileNumber))
            mobileNumber = AdminHelper.sha256(mobileNumber);
        if (!TextUtils.isEmpty(landlineNumber))
            landlineNumber = AdminHelper.sha256(landlineNumber);
        if (!TextUtils.isEmpty(broadbandNumber))
            broadbandNumber = AdminHelper.sha256(broadbandNumber);

        dataLayer.pushEvent("anynumberpaynow_click_newevents_screen_8",
                DataLayer.mapOf("screenname", screenname, "typeofconnection",
                        connectionType, "cardtype", cardtype, "landlinenumber", landlineNumber, "broadbandnumber", broadbandNumber,
                        "accountnumber", "NA", "photonnumber", photonnumber, "walkynumber", walkyNumber, "mobilenumber", mobileNumber));
        // The printed numbers are the processed arguments, not the instance's stored number
        // fields.
        System.out.println("<><> Here Datalayer123 "+screenname+" "+ typeofconnection+" "+ cardtype+" "+ landlineNumber+" "+ broadbandNumber+" "+ photonnumber+" "+ walkyNumber+" "+ mobileNumber);
    }

    /**
     * validity and circle are always "NA". paymentOption and rechargeAmount are passed through
     * unchanged next to the stored profile.
     */
    public void paymentAmountOptionClick(String paymentOption, String rechargeAmount) {
        dataLayer.pushEvent("paymentoption_select_newevents_screen_1",
                DataLayer.mapOf("screenname", screenname, "paymentoption",
                        paymentOption, "typeofconnection", typeofconnection, "cardtype", cardtype, "landlinenumber", rwl,
                        "broadbandnumber", bb, "rechargeamount", rechargeAmount, "validity", "NA", "circle", "NA",
                        "accountnumber", "NA", "photonnumber", photonnumber, "walkynumber", walkynumber,
                        "mobilenumber", mobilenumber));
    }

    /**
     * The only event that includes name, taken from the constructor's lookup. address,
     * postpaidactiveplan, validity and accountnumber are fixed at "NA", and emailId is pushed
     * without encoding.
     */
    public void registerEbillClick(String emailId) {
        dataLayer.pushEvent("register_ebill click_postpaidgsm_requestbill_3", DataLayer.mapOf(
                "validity", "NA", "name", name, "walkynumber", walkynumber,
                "photonnumber", photonnumber, "tvc_broadbandnumber", bb, "tvc_landlinenumber", rwl,
                "typeofconnection", typeofconnection, "screenname", screenname, "cardtype", cardtype,
                "accountnumber", "NA", "emailid", emailId, "mobilenumber", mobilenumber, "address", "NA",
                "postpaidactiveplan", "NA"));
    }
}
