/*
 * Turns each app request's parameters into one key=value string joined with &, appends a suffix to
 * the first field after a pipe, and signs that string with HMAC.HmacSHA256, keyed by
 * AdminHelper.getDate of the current moment. All but two methods use the caller's pwd as that
 * suffix; getCallHistoryToken and sendOTPForRegistration use AdminHelper.getDateAndTime instead.
 * Every method is static and keeps no state, so calls differ only in field names, their order and
 * the values given. The receiving side must rebuild the same string, in the same order and letter
 * case, under the same date key, to get a matching token.
 */
package com.branovo.tatadocomo.Utility;

import com.branovo.tatadocomo.Helper.AdminHelper;

import java.util.Date;

/**
 * Builds HMAC-SHA256 tokens over the request parameters, keyed with the current date.
 */
public class RequestCreator {

    /**
     * Worked trace of the shared pattern: with MDN 98, BU B, PackageId P1, imie I, os A,
     * os_version 9, api x and pwd p, the signed message is
     * MDN=98|p&BU=B&PackageId=P1&IMEI=I&OS=A&OS_VERSION=9&API=x. Reassigning MDN changes only the
     * local variable, so the caller's string is untouched.
     */
    public static String activateSchemes(String MDN, String BU, String PackageId, String imie, String os, String os_version, String api, String pwd) {
        // Values are inserted as given with no URL encoding, and a null argument becomes the text
        // null through string concatenation rather than throwing.
        MDN +="|"+pwd;
        // The key comes from a fresh Date taken at signing, so the token depends on when this line
        // runs, as AdminHelper.getDate reports it, and not on any time passed in.
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&PackageId=" + PackageId + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * The fourth key is spelled CATEGORY in upper case although the parameter is category; the
     * server must use each key exactly as spelled here.
     */
    public static String activateVASOffers(String MDN, String SID, String CLASS, String category, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&SID=" + SID + "&CLASS=" + CLASS + "&CATEGORY=" + category + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version  + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * The first key is PrimaryMDN rather than MDN, the payment key is Payment_Option with an
     * underscore, and Recharge sits second.
     */
    public static String billDeskConnect(String primaryMDN, String Recharge, String paymentOption, String bankId, String itemCode, String imie, String os, String os_version, String api, String pwd) {
        primaryMDN +="|"+pwd;
        return HMAC.HmacSHA256("PrimaryMDN=" + primaryMDN + "&Recharge="+Recharge+"&Payment_Option=" + paymentOption + "&BankId=" + bankId + "&ItemCode=" + itemCode + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Same layout as billDeskConnect but with MDN and Amount in place of Recharge, so the two give
     * different messages even when their shared values are equal.
     */
    public static String billDeskConnectPP(String primaryMDN, String mdn, String amount, String paymentOption, String bankId, String itemCode, String imie, String os, String os_version, String api, String pwd) {
        primaryMDN +="|"+pwd;
        return HMAC.HmacSHA256("PrimaryMDN=" + primaryMDN + "&MDN="+mdn+"&Amount="+amount+"&Payment_Option=" + paymentOption + "&BankId=" + bankId + "&ItemCode=" + itemCode + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }
    /**
     * Builds a message with the same keys in the same order as activateSchemes, so for equal
     * arguments both return the same token; only the api value can tell them apart.
     */
    public static String changeBillPlan(String MDN, String BU, String PackageId, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&PackageId=" + PackageId + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Here VersionName carries the pwd suffix, because the suffix always goes on whichever field
     * is signed first.
     */
    public static String checkAppVersion(String VersionName, String imie, String os, String os_version, String api, String pwd) {
        VersionName +="|"+pwd;
        return HMAC.HmacSHA256("VersionName=" + VersionName + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * With imiee I, os A, os_version 9, api x and pwd p, the signed message is
     * IMEI=I|p&OS=A&OS_VERSION=9&API=x.
     */
    public static String checkDownTime(String imiee, String os, String os_version, String api, String pwd) {
        imiee +="|"+pwd;
        return HMAC.HmacSHA256("IMEI=" + imiee + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Only PrimaryMDN plus the device fields are signed; no BU or MDN field appears.
     */
    public static String checkPrimaryDisconnection(String primaryMDN, String imie, String os, String os_version, String api, String pwd) {
        primaryMDN +="|"+pwd;
        return HMAC.HmacSHA256("PrimaryMDN=" + primaryMDN + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * CLASS sits between MDN and IMEI; getVASOffers builds the same six-field message.
     */
    public static String cmtResponse(String MDN, String CLASS, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&CLASS=" + CLASS + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * MDNS is passed through as a single string, so whatever list it holds must already be joined
     * exactly as the server expects; updateAccountDetails signs the same shape.
     */
    public static String dashboard(String MDN, String MDNS, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&MDNS=" + MDNS + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Uses VENDOR where activateVASOffers uses CLASS and CATEGORY.
     */
    public static String deactivateVASOffers(String MDN, String SID, String VENDOR, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&SID=" + SID + "&VENDOR=" + VENDOR + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Only PrimaryMDN carries the pwd suffix; OtherMDN is signed bare.
     */
    public static String deleteAssociatedNumber(String primaryMDN, String otherMDN, String imie, String os, String os_version, String api, String pwd) {
        primaryMDN +="|"+pwd;
        return HMAC.HmacSHA256("PrimaryMDN=" + primaryMDN + "&OtherMDN=" + otherMDN + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Same message shape as getMyAppConfig and resendOTP, so equal arguments give equal tokens
     * apart from api.
     */
    public static String displayContactUs(String MDN, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" +MDN  + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * ACTIVITY precedes SERVICE in the signed text, matching the parameter order.
     */
    public static String doActivateDeactivateService(String MDN, String BU, String ACTIVITY, String SERVICE, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&ACTIVITY=" + ACTIVITY + "&SERVICE=" + SERVICE + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" +api,AdminHelper.getDate(new Date()));
    }

    /**
     * MONTH is written before BU in the message even though BU comes first in the parameter list;
     * swapping them here would change every token this method makes.
     */
    public static String duplicateBillRequest(String MDN, String BU, String MONTH, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256( "MDN=" + MDN + "&MONTH=" + MONTH + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * From, To, Subject and Description are free text placed unencoded, so any & or = inside them
     * is signed as is and the server must see the same raw text.
     */
    public static String emailReceipt(String MDN, String From, String To, String Subject, String Description, String imie, String os,  String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&From=" + From + "&To=" + To + "&Subject=" + Subject + "&Description=" + Description + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Device-only message: the first field is IMEI, so it takes the pwd suffix.
     */
    public static String faq(String imie, String os, String os_version, String api, String pwd) {
        imie +="|"+pwd;
        return HMAC.HmacSHA256("IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Signs both PrimaryMDN, which carries the pwd suffix, and a separate MDN, then BU.
     */
    public static String getAccountDetails(String primaryMDN, String mdn, String BU, String imie, String os, String os_version, String api, String pwd) {
        primaryMDN +="|"+pwd;
        return HMAC.HmacSHA256("PrimaryMDN=" + primaryMDN + "&MDN=" + mdn + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Pincode is first and so takes the pwd suffix.
     */
    public static String getActiveStore(String pincode, String imie, String os, String os_version, String api, String pwd) {
        pincode +="|"+pwd;
        return HMAC.HmacSHA256("Pincode=" + pincode + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * ServiceType comes before ProductType here, the reverse of getBalanceDetails.
     */
    public static String getAddonPack(String PrimaryMDN, String MDN, String ServiceType, String ProductType, String imie, String os, String os_version, String api, String pwd) {
        PrimaryMDN +="|"+pwd;
        return HMAC.HmacSHA256("PrimaryMDN=" + PrimaryMDN + "&MDN=" + MDN + "&ServiceType=" + ServiceType + "&ProductType=" + ProductType + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version  + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Circle takes the suffix; City is signed plain.
     */
    public static String getAllStores1(String Circle, String City, String imie, String os, String os_version, String api, String pwd) {
        Circle +="|"+pwd;
        return HMAC.HmacSHA256("Circle=" + Circle + "&City=" + City + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * LATITUDE and LONGITUDE are strings, so their exact text is signed: 12.50 and 12.5 give
     * different tokens.
     */
    public static String getAllStores1FromLatLng(String PrimaryMDN, String LATITUDE, String LONGITUDE, String City, String imie, String os, String os_version, String api, String pwd) {
        PrimaryMDN +="|"+pwd;
        return HMAC.HmacSHA256("PrimaryMDN=" + PrimaryMDN + "&LATITUDE=" + LATITUDE + "&LONGITUDE=" + LONGITUDE + "&City=" + City + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * ProductType precedes ServiceType in this message.
     */
    public static String getBalanceDetails(String MDN, String BU, String ProductType, String ServiceType, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&ProductType=" + ProductType + "&ServiceType=" + ServiceType + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * The parameter paymentOptions is signed under the key Payment_Option, singular.
     */
    public static String getBankDetails(String paymentOptions, String imie, String os, String os_version, String api, String pwd) {
        paymentOptions +="|"+pwd;
        return HMAC.HmacSHA256("Payment_Option=" + paymentOptions + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +"&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * BU is first here and takes the suffix; SCREEN sits between ServiceType and ProductType.
     */
    public static String getBanner7(String BU, String ServiceType, String SCREEN, String ProductType, String imie, String os, String os_version, String api, String pwd) {
        BU +="|"+pwd;
        return HMAC.HmacSHA256("BU=" + BU + "&ServiceType=" + ServiceType + "&SCREEN=" + SCREEN + "&ProductType=" + ProductType + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Signs MDN, BU and the device fields only; getBillingHistory, getDNDStatus,
     * getOutstandingAmount, getOutstandingAmountNew7, getPaymentHistory, getProfile,
     * getRecentDeductions, getRechargeHistory, getSRList, getUsageDetails, p2p,
     * promiseToPayConfirmation and viewBill build the same string, so api is what separates their
     * tokens.
     */
    public static String getBestFitPlan(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * EMAIL is signed between BU and IMEI.
     */
    public static String getBillRequest(String MDN, String BU, String EMAIL, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&EMAIL=" + EMAIL + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getBillingHistory(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Unlike most methods, the first field is suffixed with AdminHelper.getDateAndTime of the
     * current moment instead of a caller value, and IMEI, OS and OS_VERSION are not signed. The
     * suffix and the key each use their own new Date.
     */
    public static String getCallHistoryToken(String MDN, String BU, String api) {
        // A verifier has to reproduce this exact date-time text, so the token can only be checked
        // against the moment it was made, to whatever precision that helper formats.
        MDN +="|"+AdminHelper.getDateAndTime(new Date());
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Device-only message, the same string as checkDownTime, faq, getFooterBestOfferDetails,
     * getGoogleCaptcha and helpmenu build.
     */
    public static String getCircleandCity(String imiee, String os, String os_version, String api, String pwd) {
        imiee +="|"+pwd;
        return HMAC.HmacSHA256("IMEI=" + imiee + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * ACTIVITY is signed after BU and before the device fields.
     */
    public static String getDNDActivation(String MDN, String BU, String ACTIVITY, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&ACTIVITY=" + ACTIVITY + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getDNDStatus(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU +  "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getFooterBestOfferDetails(String imiee, String os, String os_version, String api, String pwd) {
        imiee +="|"+pwd;
        return HMAC.HmacSHA256("IMEI=" + imiee + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getGoogleCaptcha(String imiee, String os, String os_version, String api, String pwd) {
        imiee +="|"+pwd;
        return HMAC.HmacSHA256("IMEI=" + imiee + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * The key is Service_Type with an underscore, unlike the ServiceType key used by
     * getPlanDetails and rechargeCatalogue.
     */
    public static String getLOVDetails(String MDN, String BU, String Service_Type, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&Service_Type=" + Service_Type + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getMyAppConfig(String MDN, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * ProductType follows BU; no ServiceType is signed.
     */
    public static String getMyITServices(String MDN, String BU, String ProductType, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&ProductType=" + ProductType + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getOutstandingAmount(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getOutstandingAmountNew7(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getPaymentHistory(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * The parameter PackageID is signed under the key PackageId, with a lower-case d.
     */
    public static String getPlanDetails(String MDN, String BU, String PackageID, String ServiceType, String ProductType, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&PackageId=" + PackageID + "&ServiceType=" + ServiceType + "&ProductType=" + ProductType + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+ "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * ServiceType is the only request field and so takes the pwd suffix.
     */
    public static String getPlanLink(String ServiceType, String imie, String os, String os_version, String api, String pwd) {
        ServiceType +="|"+pwd;
        return HMAC.HmacSHA256("ServiceType=" + ServiceType + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getProfile(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * QR_Code is first and carries the suffix; the keys here use underscores, Service_Type and
     * Product_Type.
     */
    public static String getQrCodeDetails(String QR_Code, String BU, String Service_Type, String Product_Type, String imie, String os, String os_version, String api, String pwd) {
        QR_Code +="|"+pwd;
        return HMAC.HmacSHA256("QR_Code=" + QR_Code + "&BU=" + BU + "&Service_Type=" + Service_Type + "&Product_Type=" + Product_Type + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getRecentDeductions(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getRechargeHistory(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Signs MDN and Service_Type besides the device fields, with no BU.
     */
    public static String getRechargeNames5(String MDN, String Service_Type, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&Service_Type=" + Service_Type + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getSRList(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU +  "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getUsageDetails(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String getVASOffers(String MDN, String CLASS, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&CLASS=" + CLASS + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String helpmenu(String imiee, String os, String os_version, String api, String pwd) {
        imiee +="|"+pwd;
        return HMAC.HmacSHA256("IMEI=" + imiee + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * TYPE then ACTION follow MDN in the signed text.
     */
    public static String notificationClicked(String MDN, String TYPE, String ACTION, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&TYPE=" + TYPE + "&ACTION=" + ACTION + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Same keys as activateVASOffers without SID: MDN, CLASS, CATEGORY, then the device fields.
     */
    public static String otherVASResponse(String MDN, String CLASS, String CATEGORY, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&CLASS=" + CLASS + "&CATEGORY=" + CATEGORY + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version  + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String p2p(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Recharge is placed after OS_VERSION, just before API, whereas billDeskConnect signs it
     * second.
     */
    public static String paybybalance_url(String imie, String os, String os_version, String Recharge, String api, String pwd) {
        imie +="|"+pwd;
        return HMAC.HmacSHA256("IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&Recharge=" + Recharge + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String promiseToPayConfirmation(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Keys here are lower case (mdn, from, to, subject, filename, ext, imei, os, os_version)
     * except API, and a fixed sender value is signed under from. The filename field takes the
     * value of the key parameter.
     */
    public static String raiseARequest(String mdn, String to,String subject ,String filemangerstring ,String AbsolutePath,String key,String ext, String imie, String os, String os_version, String api, String pwd) {
        mdn +="|"+pwd;
        return HMAC.HmacSHA256("mdn=" + mdn + "&from="+"support.request@mail.example"+"&to=" + to + "&subject=" + subject + "&filename=" + key + "&ext=" + ext + "&imei=" + imie + "&os=" + os + "&os_version=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * ServiceType and Category follow BU in that order.
     */
    public static String rechargeCatalogue(String MDN, String BU, String ServiceType, String Category, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&ServiceType=" + ServiceType + "&Category=" + Category + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * MONTH comes before EMAIL, both after BU.
     */
    public static String registerEbill(String MDN, String BU, String MONTH, String EMAIL, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&MONTH=" + MONTH + "&EMAIL=" + EMAIL + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String resendOTP(String MDN, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * The Search text is signed raw, so the server must see it unencoded and identical.
     */
    public static String searchRBTSongs(String MDN, String Search, String Type, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&Search=" + Search + "&Type=" + Type + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * PrimaryMDN is suffixed with AdminHelper.getDateAndTime of now rather than with pwd, the
     * value passed as pwd is signed under the API key, and no OS_VERSION field appears.
     */
    public static String sendOTPForRegistration(String PrimaryMDN, String OtherMDN, String Service_Type, String IMEI, String OS,String Alternate_Number,String Reg_Type, String pwd) {
        PrimaryMDN +="|"+ AdminHelper.getDateAndTime(new Date());
        return HMAC.HmacSHA256("PrimaryMDN=" + PrimaryMDN + "&OtherMDN=" + OtherMDN + "&Service_Type=" + Service_Type + "&IMEI=" + IMEI + "&OS=" + OS + "&Alternate_Number=" + Alternate_Number  + "&Reg_Type=" + Reg_Type +  "&API=" + pwd,AdminHelper.getDate(new Date()));
    }

    /**
     * Same keys as sendOTPForRegistration, but PrimaryMDN takes the pwd suffix and API has its own
     * parameter, so the token depends on time only through the date key.
     */
    public static String sendOTPForRegistration1(String PrimaryMDN, String OtherMDN, String Service_Type, String IMEI, String OS, String Alternate_Number, String Reg_Type, String API, String pwd) {
        PrimaryMDN +="|"+pwd;
        return HMAC.HmacSHA256("PrimaryMDN=" + PrimaryMDN + "&OtherMDN=" + OtherMDN + "&Service_Type=" + Service_Type + "&IMEI=" + IMEI + "&OS=" + OS + "&Alternate_Number=" + Alternate_Number  + "&Reg_Type=" + Reg_Type  + "&API=" + API,AdminHelper.getDate(new Date()));
    }

    /**
     * OTP is signed between OtherMDN and IMEI, so a different OTP gives a different token.
     */
    public static String submitOTP(String primaryMDN, String otherMDN, String OTP, String imie, String os, String os_version, String api, String pwd) {
        primaryMDN +="|"+pwd;
        return HMAC.HmacSHA256("PrimaryMDN=" + primaryMDN + "&OtherMDN=" + otherMDN + "&OTP=" + OTP + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version+  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String updateAccountDetails(String mdn, String mdns, String imie, String os, String os_version, String api, String pwd) {
        mdn +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + mdn + "&MDNS=" + mdns + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Signs only MDN, IMEI, GCM and API; OS and OS_VERSION are left out, and GCM comes after IMEI.
     */
    public static String updateGCMDetails(String MDN, String imie, String GCM, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&IMEI=" + imie + "&GCM=" + GCM +"&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Name is signed between MDN and IMEI, unencoded.
     */
    public static String updateName(String MDN, String Name, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&Name=" + Name + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * The parameter email is signed under Email with a capital E, followed by Contact1 then
     * Contact2.
     */
    public static String updateProfile(String MDN, String BU, String email, String Contact1, String Contact2, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&Email=" + email + "&Contact1=" + Contact1 + "&Contact2=" + Contact2 + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version + "&API=" + api,AdminHelper.getDate(new Date()));
    }

    /**
     * Old_MDN takes the pwd suffix; New_MDN is signed plain.
     */
    public static String update_primary_number(String Old_MDN, String New_MDN, String imie, String os, String os_version, String api, String pwd) {
        Old_MDN +="|"+pwd;
        return HMAC.HmacSHA256("Old_MDN=" + Old_MDN + "&New_MDN=" + New_MDN + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }

    public static String viewBill(String MDN, String BU, String imie, String os, String os_version, String api, String pwd) {
        MDN +="|"+pwd;
        return HMAC.HmacSHA256("MDN=" + MDN + "&BU=" + BU + "&IMEI=" + imie + "&OS=" + os + "&OS_VERSION=" + os_version +  "&API=" + api,AdminHelper.getDate(new Date()));
    }
}
