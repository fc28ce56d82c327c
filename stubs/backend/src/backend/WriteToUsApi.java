/*
 * Write to us (the help screen's mail form): the request types and categories it offers, the
 * human check (a plain stand-in for the captcha service), and the request it sends, kept as a
 * service request. The lists come from data.root "writeToUs"; requests go to "serviceRequests".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

class WriteToUsApi {

    /** Devices (IMEI) that passed the human check and have not sent a request since. */
    private static final Set<String> verifiedDevices = new HashSet<String>();

    static void register(final Server server) {
        final Data data = server.data;

        // The request types that have a category for this BU and service type, and those
        // categories, each naming its request type as the caller.
        server.add("getLOVDetails", params -> {
            if (data.number(params.get("MDN")) == null) {
                return Replies.status("Failure", "This number is not registered with us.");
            }
            JSONObject lists = data.object("writeToUs");
            String bu = params.getOrDefault("BU", "");
            String serviceType = params.getOrDefault("Service_Type", "");
            JSONArray categories = lists.getJSONArray("categories");
            JSONArray otherLOV = new JSONArray();
            Set<String> callers = new HashSet<String>();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                if (applies(category.optString("bu"), bu) && applies(category.optString("serviceType"), serviceType)) {
                    otherLOV.put(new JSONObject().put("lovName", category.getString("name")).put("lovCaller", category.getString("requestType")));
                    callers.add(category.getString("requestType"));
                }
            }
            JSONArray requestTypes = lists.getJSONArray("requestTypes");
            JSONArray defaultLOV = new JSONArray();
            for (int i = 0; i < requestTypes.length(); i++) {
                JSONObject requestType = requestTypes.getJSONObject(i);
                if (callers.contains(requestType.getString("value"))) {
                    defaultLOV.put(new JSONObject().put("lovName", requestType.getString("name")).put("lovValue", requestType.getString("value")));
                }
            }
            return new JSONObject().put("status", "Success").put("statusMessage", "")
                    .put("defaultLOV", defaultLOV).put("otherLOV", otherLOV).toString();
        });

        // Stand-in check: a device that names itself (any non-empty IMEI) passes, and may then
        // send one request.
        server.add("getGoogleCaptcha", params -> {
            String imei = params.getOrDefault("IMEI", "");
            if (imei.isEmpty()) {
                return Replies.status("Failure", "Your device could not be verified. Please try again.");
            }
            verifiedDevices.add(imei);
            return Replies.status("Success", "Verified");
        });

        // Records the request as an open service request of the number, closing after the
        // category's resolution days, and "mails" the acknowledgement on this console.
        server.add("raiseARequest", params -> {
            String mdn = params.getOrDefault("mdn", "");
            if (data.number(mdn) == null) {
                return Replies.val3Failure("This number is not registered with us.");
            }
            JSONObject lists = data.object("writeToUs");
            JSONObject requestType = find(lists.getJSONArray("requestTypes"), "value", params.getOrDefault("requestType", ""));
            JSONObject category = requestType == null ? null : findCategory(lists.getJSONArray("categories"), requestType.getString("value"), params.getOrDefault("category", ""));
            if (category == null) {
                return Replies.val3Failure("Please select a request type and category.");
            }
            String subject = params.getOrDefault("subject", "").trim();
            if (subject.isEmpty() || params.getOrDefault("description", "").trim().isEmpty()) {
                return Replies.val3Failure("Please enter a subject and a description.");
            }
            if (!verifiedDevices.remove(params.getOrDefault("imei", ""))) {
                return Replies.val3Failure("Please confirm that you are not a robot.");
            }

            if (data.array("serviceRequests") == null) {
                data.root.put("serviceRequests", new JSONArray());
            }
            JSONArray requests = data.array("serviceRequests");
            String srNumber = "SR" + (1000001 + requests.length());
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
            String date = day(calendar);
            calendar.add(Calendar.DAY_OF_MONTH, category.optInt("resolutionDays", 3));
            String closure = day(calendar);
            requests.put(new JSONObject()
                    .put("sr_NUMBER", srNumber)
                    .put("sr_DATE", date)
                    .put("sr_NAME", requestType.getString("name") + " - " + category.getString("name"))
                    .put("sr_CLOSURE", closure)
                    .put("status", "Open")
                    .put("MDN", mdn));

            String file = params.getOrDefault("file", "");
            String attached = file.isEmpty() ? "" : ", attachment " + params.getOrDefault("filename", "")
                    + "." + params.getOrDefault("ext", "") + " (" + java.util.Base64.getDecoder().decode(file).length + " bytes)";
            System.out.println("server: mail from " + params.getOrDefault("from", "") + " to " + params.getOrDefault("to", "")
                    + ": service request " + srNumber + " \"" + subject + "\" registered, closure " + closure + attached);

            return Replies.val3("Your request has been registered.", new JSONArray().put(new JSONObject()
                    .put("MDN", mdn).put("SR_NUMBER", srNumber).put("RESOLUTION_TIME", closure)));
        });
    }

    /** An empty restriction applies to every BU or service type; else it is one of them, case aside. */
    static boolean applies(String restriction, String value) {
        return restriction.isEmpty() || restriction.equalsIgnoreCase(value);
    }

    static JSONObject find(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equalsIgnoreCase(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject findCategory(JSONArray categories, String requestType, String name) throws Exception {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (category.getString("requestType").equals(requestType) && category.getString("name").equals(name)) {
                return category;
            }
        }
        return null;
    }

    /** e.g. 16 Dec 2026, in the operator's time zone */
    static String day(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
