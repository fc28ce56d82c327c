/*
 * Number screens (api.md sections 3, 4 and 9): balances, plans, e-bill requests, answered by the server replacement from its data.
 * A number's plan is numbers[mdn].planId, an id of the plan catalogue "plans" (packageId -> {planName, bu, serviceType,
 * validity, planViewList}); its balances are numbers[mdn].balance and the packs active on it numbers[mdn].activePacks.
 * An e-bill request costs a prepaid number 25 of its main balance and raises a service request.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

class NumbersApi {

    static final double EBILL_FEE = 25;

    static void register(final Server server) {
        final Data data = server.data;

        // main balance, data balance and the active packs of a number, one row each
        server.add("getBalanceDetails", params -> {
            JSONObject number = data.number(params.getOrDefault("MDN", ""));
            JSONArray rows = new JSONArray();
            if (number == null) {
                return rows.toString();
            }
            JSONObject balance = number.getJSONObject("balance");
            if (!balance.getString("main").equals("NA")) {
                rows.put(row("Main balance", balance.getString("main"), balance.getString("mainValidity"), "PAISA"));
            }
            String[] dataBalance = balance.getString("data").trim().split("\\s+");
            if (dataBalance.length == 2) {
                rows.put(row("Data balance", dataBalance[0], balance.getString("dataValidity"), dataBalance[1]));
            }
            JSONArray packs = number.optJSONArray("activePacks");
            for (int i = 0; packs != null && i < packs.length(); i++) {
                JSONObject pack = packs.getJSONObject(i);
                rows.put(row(pack.getString("packName"), pack.getString("balance"), pack.getString("validity"), pack.getString("units")));
            }
            return rows.toString();
        });

        // the number's own plan (PackageId empty, with its active packs), or a plan of the catalogue
        server.add("getPlanDetails", params -> {
            String mdn = params.getOrDefault("MDN", "");
            String packageId = params.getOrDefault("PackageId", "");
            JSONObject number = data.number(mdn);
            JSONObject reply = new JSONObject().put("mdn", mdn).put("billPlanName", "");
            if (number == null) {
                return reply.put("status", "FAILURE").put("statusMessage", "This number is not registered with us.").toString();
            }
            boolean own = packageId.isEmpty();
            JSONObject plan = data.object("plans").optJSONObject(own ? number.optString("planId") : packageId);
            if (plan == null) {
                return reply.put("status", "FAILURE").put("statusMessage", own ? "The plan details of this number are not available."
                        : "This plan is not available.").toString();
            }
            JSONArray list = new JSONArray(plan.getJSONArray("planViewList").toString());
            if (own) {
                JSONArray addons = new JSONArray();
                JSONArray packs = number.optJSONArray("activePacks");
                for (int i = 0; packs != null && i < packs.length(); i++) {
                    JSONObject pack = packs.getJSONObject(i);
                    addons.put(new JSONObject().put(pack.getString("packName"), pack.getString("balance") + " " + pack.getString("units")));
                }
                list.put(new JSONObject().put("header", "Add on Packs").put("planViewMap", addons));
            }
            return reply.put("status", "SUCCESS").put("statusMessage", "Success").put("billPlanName", plan.getString("planName"))
                    .put("validity", plan.getString("validity")).put("planViewList", list).toString();
        });

        // an e-bill to the given address: 25 off a prepaid number's main balance, and a service request
        server.add("getBillRequest", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null) {
                return Replies.val3Failure("This number is not registered with us.");
            }
            JSONObject balance = number.getJSONObject("balance");
            if (number.getString("bu").equalsIgnoreCase("PREPAID")) {
                double main = balance.optDouble("main", 0);
                if (main < EBILL_FEE) {
                    return Replies.val3Failure("Your main balance is too low for an e-bill request. Please recharge and try again.");
                }
                balance.put("main", BillsApi.amount(main - EBILL_FEE));
            }
            JSONObject request = raiseRequest(data, mdn, "E-bill request to " + params.get("EMAIL"), 3);
            return Replies.val3("Your e-bill request has been received.", new JSONArray().put(new JSONObject()
                    .put("MDN", mdn).put("SR_NUMBER", request.getString("sr_NUMBER")).put("RESOLUTION_TIME", request.getString("sr_CLOSURE"))));
        });
    }

    static JSONObject row(String header, String balance, String validity, String units) throws Exception {
        return new JSONObject().put("Header", header).put("Balance", balance).put("Validity", validity).put("Units", units);
    }

    /** Appends an open service request of the number ("SR" + (1000001 + rows so far)), closing in the given days. */
    static JSONObject raiseRequest(Data data, String mdn, String name, int days) throws Exception {
        if (data.array("serviceRequests") == null) {
            data.root.put("serviceRequests", new JSONArray());
        }
        JSONArray requests = data.array("serviceRequests");
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        Calendar calendar = Calendar.getInstance(format.getTimeZone());
        String date = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, days);
        JSONObject request = new JSONObject()
                .put("sr_NUMBER", "SR" + (1000001 + requests.length()))
                .put("sr_DATE", date)
                .put("sr_NAME", name)
                .put("sr_CLOSURE", format.format(calendar.getTime()))
                .put("status", "Open")
                .put("MDN", mdn);
        requests.put(request);
        return request;
    }
}
