/*
 * Offers and packs (api.md sections 4 and 9), answered by the server replacement from its data.
 * Best offers of a number are the plans "bestFitPlans" gives for the plan it is on
 * (numbers[mdn].planId -> packageIds of the catalogue "plans", shared with getPlanDetails, of the
 * same BU and service type); none there means no best-fit plan.
 * A plan change takes effect at once: planId is set to the new plan on the day of the request
 * (the effective date the offers give), and a service request, closed that day, records it.
 * Add-on packs come from "addonPacks" (segments of packs, each for one service type or all);
 * activating one adds it to numbers[mdn].activePacks ({packID, packName, balance, units,
 * validity}), which getAddonPack and getBalanceDetails show from then on, and raises an open
 * service request.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

class OffersApi {

    static final TimeZone IST = TimeZone.getTimeZone("GMT+5:30");

    static void register(final Server server) {
        final Data data = server.data;

        // the plans offered for the number's plan, effective today
        server.add("getBestFitPlan", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            JSONObject reply = new JSONObject().put("mdn", mdn);
            if (number == null) {
                return reply.put("status", "FAILURE").put("statusMessage", "This number is not registered with us.").toString();
            }
            JSONObject bill = number.optJSONObject("bill");
            if (bill != null && bill.optString("billStatus").equalsIgnoreCase("Overdue") && bill.optDouble("outstanding", 0) > 0) {
                return reply.put("status", "FAILURE5").put("statusMessage", data.object("billing").getString("barredMessage")
                        .replace("{mdn}", mdn).replace("{amount}", String.format(Locale.ENGLISH, "%.2f", bill.optDouble("outstanding", 0)))).toString();
            }
            JSONArray plans = new JSONArray();
            JSONObject catalogue = data.object("plans");
            JSONArray offered = data.object("bestFitPlans").optJSONArray(number.optString("planId"));
            for (int i = 0; offered != null && i < offered.length(); i++) {
                plans.put(new JSONObject().put("planName", catalogue.getJSONObject(offered.getString(i)).getString("planName"))
                        .put("packageId", offered.getString(i)));
            }
            if (plans.length() == 0) {
                return reply.put("status", "FAILURE").put("statusMessage", "There is no better plan for your number right now. Please check again later.").toString();
            }
            return reply.put("status", "SUCCESS").put("statusMessage", "Success")
                    .put("validity", day("dd/MM/yyyy", Calendar.getInstance(IST))).put("plans", plans).toString();
        });

        server.add("changeBillPlan", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null) {
                return Replies.val3Failure("This number is not registered with us.");
            }
            String packageId = params.getOrDefault("PackageId", "");
            JSONObject plan = data.object("plans").optJSONObject(packageId);
            if (plan == null || !suits(plan, number)) {
                return Replies.val3Failure("This plan is not available on your number.");
            }
            if (packageId.equals(number.optString("planId"))) {
                return Replies.val3Failure("Your number is already on " + plan.getString("planName") + ".");
            }
            number.put("planId", packageId);
            JSONObject request = raiseRequest(data, mdn, "Bill plan change - " + plan.getString("planName"), 0, "Closed");
            return Replies.val3("Your bill plan change request has been received.", new JSONArray().put(new JSONObject()
                    .put("MDN", mdn).put("SR_Name", request.getString("sr_NUMBER")).put("Resolution_Time", request.getString("sr_CLOSURE"))));
        });

        // the number's active packs and the packs of its type it may still take, by segment
        server.add("getAddonPack", params -> {
            JSONObject packs = data.object("addonPacks");
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            String failure = null;
            if (number == null) {
                failure = "This number is not registered with us.";
            } else if (!Data.contains(data.links(params.getOrDefault("PrimaryMDN", "")), mdn)) {
                failure = "This number is not linked to your account.";
            } else if (!number.getString("bu").equalsIgnoreCase("POSTPAID")) {
                failure = "Add-on packs are available on postpaid numbers only.";
            }
            if (failure != null) {
                return new JSONObject().put("status", "FAILURE").put("statusMessage", failure)
                        .put("existingEmptyMessage", packs.getString("emptyMessage")).toString();
            }
            JSONArray active = activePacks(number);
            JSONArray packList = new JSONArray();
            for (int i = 0; i < active.length(); i++) {
                packList.put(new JSONObject().put("packName", active.getJSONObject(i).getString("packName")));
            }
            JSONArray segments = new JSONArray();
            JSONArray catalogue = packs.getJSONArray("segments");
            for (int i = 0; i < catalogue.length(); i++) {
                JSONArray details = new JSONArray();
                JSONArray segmentPacks = catalogue.getJSONObject(i).getJSONArray("packs");
                for (int j = 0; j < segmentPacks.length(); j++) {
                    JSONObject pack = segmentPacks.getJSONObject(j);
                    if (forType(pack, number) && find(active, pack.getString("packID")) == null) {
                        details.put(new JSONObject().put("packName", pack.getString("packName")).put("packID", pack.getString("packID")));
                    }
                }
                if (details.length() > 0) {
                    segments.put(new JSONObject().put("segmentName", catalogue.getJSONObject(i).getString("segmentName")).put("packageDetails", details));
                }
            }
            return new JSONObject().put("status", "SUCCESS").put("statusMessage", "Success")
                    .put("tcmessage", packs.getString("tcMessage")).put("tcmessageURL", packs.getString("tcMessageUrl"))
                    .put("count", String.valueOf(packList.length())).put("existingEmptyMessage", packs.getString("emptyMessage"))
                    .put("addonPackSegmentList", segments).put("packList", packList).put("sbflag", "false").put("sbmessage", "").toString();
        });

        server.add("activateSchemes", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null) {
                return Replies.val3Failure("This number is not registered with us.");
            }
            if (!number.getString("bu").equalsIgnoreCase("POSTPAID")) {
                return Replies.val3Failure("Add-on packs are available on postpaid numbers only.");
            }
            JSONObject pack = pack(data, params.getOrDefault("PackageId", ""));
            if (pack == null || !forType(pack, number)) {
                return Replies.val3Failure("This pack is not available on your number.");
            }
            if (find(activePacks(number), pack.getString("packID")) != null) {
                return Replies.val3Failure(pack.getString("packName") + " is already active on your number.");
            }
            Calendar validity = Calendar.getInstance(IST);
            validity.add(Calendar.DAY_OF_MONTH, pack.getInt("validityDays"));
            activePacks(number).put(new JSONObject().put("packID", pack.getString("packID")).put("packName", pack.getString("packName"))
                    .put("balance", pack.getString("balance")).put("units", pack.getString("units")).put("validity", day("dd MMM yyyy", validity)));
            JSONObject request = raiseRequest(data, mdn, "Add-on pack activation - " + pack.getString("packName"), 1, "Open");
            return Replies.val3("Your add-on pack request has been received.", new JSONArray().put(new JSONObject()
                    .put("MDN", mdn).put("SR_NUMBER", request.getString("sr_NUMBER")).put("Resolution_Time", request.getString("sr_CLOSURE"))));
        });
    }

    /** A plan of the catalogue is for numbers of its BU and service type. */
    static boolean suits(JSONObject plan, JSONObject number) throws Exception {
        return plan.getString("bu").equalsIgnoreCase(number.getString("bu"))
                && plan.getString("serviceType").equalsIgnoreCase(number.getString("serviceType"));
    }

    /** A pack is for one service type, or for every type when that is empty. */
    static boolean forType(JSONObject pack, JSONObject number) throws Exception {
        return pack.getString("serviceType").isEmpty() || pack.getString("serviceType").equalsIgnoreCase(number.getString("serviceType"));
    }

    /** The pack of the catalogue with this id, or null. */
    static JSONObject pack(Data data, String packId) throws Exception {
        JSONArray segments = data.object("addonPacks").getJSONArray("segments");
        for (int i = 0; i < segments.length(); i++) {
            JSONObject pack = find(segments.getJSONObject(i).getJSONArray("packs"), packId);
            if (pack != null) {
                return pack;
            }
        }
        return null;
    }

    static JSONObject find(JSONArray packs, String packId) throws Exception {
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getString("packID").equals(packId)) {
                return packs.getJSONObject(i);
            }
        }
        return null;
    }

    /** The packs active on the number (kept in numbers[mdn].activePacks). */
    static JSONArray activePacks(JSONObject number) throws Exception {
        if (!number.has("activePacks")) {
            number.put("activePacks", new JSONArray());
        }
        return number.getJSONArray("activePacks");
    }

    /**
     * Appends a service request of the number to data.root.serviceRequests, numbered "SR" +
     * (1000001 + rows so far), closing the given days from today; returns its row.
     */
    static JSONObject raiseRequest(Data data, String mdn, String name, int days, String status) throws Exception {
        if (data.array("serviceRequests") == null) {
            data.root.put("serviceRequests", new JSONArray());
        }
        JSONArray requests = data.array("serviceRequests");
        Calendar calendar = Calendar.getInstance(IST);
        String date = day("dd MMM yyyy", calendar);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        JSONObject request = new JSONObject()
                .put("sr_NUMBER", "SR" + (1000001 + requests.length()))
                .put("sr_DATE", date)
                .put("sr_NAME", name)
                .put("sr_CLOSURE", day("dd MMM yyyy", calendar))
                .put("status", status)
                .put("MDN", mdn);
        requests.put(request);
        System.out.println("server: service request " + request.getString("sr_NUMBER") + " \"" + name + "\" for " + mdn);
        return request;
    }

    /** e.g. 16 Dec 2026 or 16/12/2026, in the operator's time zone */
    static String day(String pattern, Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
