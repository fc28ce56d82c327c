/*
 * Registration and numbers (api.md sections 1 and 2): OTPs, the numbers linked to a primary
 * number, and what the app learns of them. An OTP is "sent" by printing it on this console, as the
 * SMS the phone would get.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class AccountApi {

    private static final SecureRandom random = new SecureRandom();

    /** number -> the OTP last sent for it, until it is verified */
    private static final Map<String, String> pendingOtps = new HashMap<String, String>();

    static void register(final Server server) {
        final Data data = server.data;

        server.add("sendOTPForRegistration", params -> {
            String regType = params.getOrDefault("Reg_Type", "");
            String primary = params.getOrDefault("PrimaryMDN", "");
            String mdn = regType.equalsIgnoreCase("NEW") ? params.getOrDefault("OtherMDN", "") : primary;
            String wanted = serviceType(params.getOrDefault("Service_Type", ""));
            String alternate = params.getOrDefault("Alternate_Number", "");
            if (mdn.isEmpty() && !alternate.isEmpty()) {
                // a data card registered by the mobile number linked to it
                JSONArray found = new JSONArray();
                JSONObject numbers = data.root.getJSONObject("numbers");
                for (java.util.Iterator<String> it = numbers.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONObject n = numbers.getJSONObject(key);
                    if (n.getString("serviceType").equals(wanted) && alternate.equals(n.optString("alternateNumber"))) {
                        found.put(key);
                    }
                }
                if (found.length() > 1) {
                    return Replies.val3Failure("Multiple Records Found");
                }
                mdn = found.optString(0, "");
            }
            JSONObject number = data.number(mdn);
            if (number == null || !number.getString("serviceType").equals(wanted)) {
                return Replies.val3Failure("This number is not registered with us as a " + params.get("Service_Type") + " connection.");
            }
            if (!"active".equals(number.getString("status"))) {
                return Replies.val3Failure("This number is not active.");
            }
            if (regType.equalsIgnoreCase("NEW") && Data.contains(data.links(primary), mdn)) {
                return Replies.val3Failure("This number is already linked to your account.");
            }
            String otp = newOtp(mdn, number);
            JSONObject row = new JSONObject()
                    .put("MDN", mdn)
                    .put("EMAIL_ID", number.getString("email"))
                    .put("FIRST_NAME", number.getString("name"))
                    .put("OTP_TEXT", "Please enter the One Time Password (OTP) sent to you")
                    .put("SERVICE_TYPE", number.getString("serviceType"))
                    .put("ALTERNATE_NUMBER", number.optString("alternateNumber"))
                    .put("CIRCLE", number.getString("circle"))
                    .put("PRODUCT_TYPE", number.getString("productType"))
                    .put("BU", number.getString("bu"))
                    .put("OTP", otp)
                    // 1: a first login of a number that already has linked numbers here, which the
                    // app then fetches (getMyAppConfig); an added number is kept by the app itself
                    .put("FLAG", regType.equalsIgnoreCase("REG") && data.links(mdn).length() > 0 ? "1" : "0");
            return Replies.val3("OTP sent", new JSONArray().put(row));
        });

        server.add("resendOTP", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null || !pendingOtps.containsKey(mdn)) {
                return Replies.val3Failure("No OTP was requested for this number.");
            }
            String otp = newOtp(mdn, number);
            return Replies.val3("OTP resent", new JSONArray().put(new JSONObject().put("MDN", mdn).put("OTP", otp)));
        });

        // exactly "SUCCESS|..." or "FAILURE|...": the app reads a 7-character status
        server.add("submitOTP", params -> {
            String primary = params.getOrDefault("PrimaryMDN", "");
            String other = params.getOrDefault("OtherMDN", "");
            String mdn = other.isEmpty() ? primary : other;
            String otp = pendingOtps.get(mdn);
            if (otp == null || !otp.equals(params.get("OTP"))) {
                return "FAILURE|The OTP you entered is incorrect.";
            }
            pendingOtps.remove(mdn);
            JSONArray links = data.links(primary);
            if (!Data.contains(links, primary)) {
                links.put(primary);
            }
            if (!Data.contains(links, mdn)) {
                links.put(mdn);
            }
            return "SUCCESS|Your number " + mdn + " is verified.";
        });

        // the numbers linked to a primary number, the primary itself included
        server.add("getMyAppConfig", params -> {
            String primary = params.getOrDefault("MDN", "");
            JSONArray rows = new JSONArray();
            JSONArray links = data.links(primary);
            for (int i = 0; i < links.length(); i++) {
                JSONObject n = data.number(links.getString(i));
                rows.put(new JSONObject()
                        .put("accountNumber", n.getString("accountNumber"))
                        .put("otherMDN", links.getString(i))
                        .put("serviceType", n.getString("serviceType"))
                        .put("productType", n.getString("productType"))
                        .put("butype", n.getString("bu"))
                        .put("email", n.getString("email"))
                        .put("displayName", n.optString("displayName", n.getString("name"))));
            }
            return rows.toString();
        });

        // the numbers of the postpaid account the verified number belongs to; the app adds them
        // all, and so they are linked to the primary number here too
        server.add("getAccountDetails", params -> {
            JSONObject number = data.number(params.get("MDN"));
            if (number == null) {
                return Replies.val3Failure("This number is not registered with us.");
            }
            JSONArray links = data.links(params.getOrDefault("PrimaryMDN", ""));
            boolean verified = Data.contains(links, params.get("MDN"));
            JSONArray rows = new JSONArray();
            JSONObject numbers = data.root.getJSONObject("numbers");
            for (java.util.Iterator<String> it = numbers.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject n = numbers.getJSONObject(key);
                if (n.getString("accountNumber").equals(number.getString("accountNumber")) && n.getString("bu").equalsIgnoreCase("POSTPAID")) {
                    rows.put(new JSONObject()
                            .put("accountNumber", n.getString("accountNumber"))
                            .put("otherMDNS", key)
                            .put("mdn", params.get("MDN"))
                            .put("serviceType", n.getString("serviceType"))
                            .put("productType", n.getString("productType"))
                            .put("firstName", n.getString("name")));
                    if (verified && "active".equals(n.getString("status")) && !Data.contains(links, key)) {
                        links.put(key);
                    }
                }
            }
            return Replies.val3("Success", rows);
        });

        // "Success|..." while the primary number is active; once it is not: "Failure3|message|n1-n2"
        // offering its other active numbers as the new primary, or "Failure1|..." if it has none
        server.add("checkPrimaryDisconnection", params -> {
            String primary = params.getOrDefault("PrimaryMDN", "");
            JSONObject number = data.number(primary);
            if (number != null && !"active".equals(number.getString("status"))) {
                StringBuilder others = new StringBuilder();
                JSONArray links = data.links(primary);
                for (int i = 0; i < links.length(); i++) {
                    JSONObject n = data.number(links.getString(i));
                    if (!links.getString(i).equals(primary) && n != null && "active".equals(n.getString("status"))) {
                        others.append(others.length() == 0 ? "" : "-").append(links.getString(i));
                    }
                }
                if (others.length() > 0) {
                    return "Failure3|Your primary number " + primary + " is no longer active. Please choose one of your other numbers as your new primary number.|" + others;
                }
                return "Failure1|Your primary number <b>" + primary + "</b> is no longer active. Please register again with an active number.";
            }
            return "Success|Active";
        });

        // the operator's own systems, not the app: `curl .../disconnect?MDN=n` takes a number out of service
        server.add("disconnect", params -> {
            JSONObject number = data.number(params.get("MDN"));
            if (number == null) {
                return "This number is not registered with us.";
            }
            number.put("status", "disconnected");
            return params.get("MDN") + " is disconnected.";
        });
    }

    /** Mobile/Photon/Walky/BB/RWL as the app sends it, to the operator's service type */
    static String serviceType(String appType) {
        switch (appType.toUpperCase()) {
            case "PHOTON":
                return "DATA";
            case "MOBILE":
            case "WALKY":
            case "BB":
            case "RWL":
                return appType.toUpperCase();
            default:
                return appType;
        }
    }

    private static String newOtp(String mdn, JSONObject number) throws Exception {
        String otp = String.format("%04d", random.nextInt(10000));
        pendingOtps.put(mdn, otp);
        String to = number.getString("serviceType").equals("MOBILE") || number.optString("alternateNumber").isEmpty() ? mdn : number.getString("alternateNumber");
        System.out.println("server: SMS to " + to + " (for " + mdn + "): " + otp + " is your OTP to register your number in the self-care app.");
        return otp;
    }
}
