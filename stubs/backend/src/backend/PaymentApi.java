/*
 * Recharge and bill payment (api.md sections 4, 5 and 8), answered by the server replacement from
 * its data: the recharge types and plans per service type (rechargeTypes, rechargePlans), the
 * payment options and their banks (paymentOptions, banks), a number's main balance
 * (numbers[mdn].balance.main) and a postpaid number's outstanding amount
 * (numbers[mdn].bill.outstanding, a string such as "1234.50"; viewBill reads the same key).
 *
 * What happens is kept in data.root, for the histories to list:
 *   "recharges": one row per recharge that went through, by balance or through the gateway:
 *       {"MDN": "9800000001", "amount": "98", "date": "2026-12-16T09:30" (Data.now()),
 *        "txnId": "BL1000001" or "PG1000001", "mode": "Main balance" or the payment option's
 *        buttonName (e.g. "Net Banking"), "description": the plan's description, "plan": its id}
 *   "payments": one row per postpaid bill payment that went through the gateway:
 *       {"MDN": "9800000002", "amount": "500.00", "date": "2026-12-16T09:30", "txnId": "PG1000002",
 *        "mode": the payment option's buttonName}
 *   "gatewayTransactions": every payment handed to the gateway (billDeskConnect/PP), PENDING until
 *       getRechargeService/billPayment confirm it, then PAID.
 *
 * A plan's rechargeMessage (the app echoes it as Recharge) is "<plan id>-<number>", so the number
 * a recharge is for is known from it alone.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;

class PaymentApi {

    /** field 0 of the gateway message for a prepaid recharge; the app opens its recharge result screen for it */
    static final String PREPAID_MERCHANT = "DOCOMOAPPS";
    /** field 0 for a postpaid bill payment (any other value opens the payment result screen) */
    static final String POSTPAID_MERCHANT = "BILLPAYPP";

    static void register(final Server server) {
        final Data data = server.data;

        // the recharge types shown in the dropdown of the recharge screen
        server.add("getRechargeNames5", params -> {
            JSONArray types = data.object("rechargeTypes").optJSONArray(params.getOrDefault("Service_Type", "").toUpperCase());
            return types == null ? "[]" : types.toString();
        });

        server.add("rechargeCatalogue", params -> catalogue(data, params));
        server.add("bestOffers", params -> catalogue(data, params));

        server.add("paybybalance_url", params -> {
            String recharge = params.getOrDefault("Recharge", "");
            String mdn = mdnOf(recharge);
            JSONObject number = data.number(mdn);
            JSONObject plan = planOf(data, recharge);
            if (plan == null || number == null || !"PREPAID".equalsIgnoreCase(number.getString("bu"))
                    || !Data.contains(plan.getJSONArray("serviceTypes"), number.getString("serviceType"))) {
                return Replies.status("Failure1", "This plan is no longer available for your number. Please choose another plan.");
            }
            if (!plan.getBoolean("payByPhone")) {
                return Replies.status("Failure1", "This plan cannot be paid from your balance.");
            }
            if (activeUntil(data, mdn, plan) != null) {
                return Replies.status("Failure1", "This pack is already active on your number until "
                        + activeUntil(data, mdn, plan) + ". You can buy it from your balance again when it ends.");
            }
            JSONObject balance = number.getJSONObject("balance");
            BigDecimal main = new BigDecimal(balance.getString("main"));
            BigDecimal amount = new BigDecimal(plan.getString("amount"));
            if (main.compareTo(amount) < 0) {
                return Replies.status("Failure", "Your main balance of \u20b9 " + balance.getString("main")
                        + " is not enough for this recharge of \u20b9 " + plan.getString("amount") + ".");
            }
            balance.put("main", money(main.subtract(amount)));
            String txnId = "BL" + (1000001 + array(data, "recharges").length());
            addRecharge(data, mdn, plan, txnId, "Main balance");
            return Replies.status("Success", "Your recharge of \u20b9 " + plan.getString("amount") + " is done. Transaction " + txnId + ".");
        });

        server.add("getPaymentOptions", params -> data.array("paymentOptions").toString());

        // <getBankDetails>/<bankAPI>: the banks of the payment option
        server.add("getBankDetails/", params -> {
            JSONArray banks = data.object("banks").optJSONArray(params.getOrDefault("Payment_Option", ""));
            return banks == null ? "[]" : banks.toString();
        });

        // a prepaid recharge handed to the gateway
        server.add("billDeskConnect", params -> {
            String recharge = params.getOrDefault("Recharge", "");
            String mdn = mdnOf(recharge);
            JSONObject number = data.number(mdn);
            JSONObject plan = planOf(data, recharge);
            if (plan == null || number == null || !"PREPAID".equalsIgnoreCase(number.getString("bu"))) {
                return Replies.status("Failure", "This plan is no longer available for your number.");
            }
            JSONObject txn = newTransaction(data, "recharge", mdn, plan.getString("amount"), params)
                    .put("Recharge", recharge);
            return gatewayRequest(PREPAID_MERCHANT, txn, "Recharge");
        });

        // a postpaid bill payment handed to the gateway
        server.add("billDeskConnectPP", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null || !"POSTPAID".equalsIgnoreCase(number.getString("bu"))) {
                return Replies.status("Failure", "This is not a valid postpaid number.");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(params.getOrDefault("Amount", "").trim());
            } catch (NumberFormatException e) {
                return Replies.status("Failure", "Please enter a valid amount.");
            }
            if (amount.signum() <= 0) {
                return Replies.status("Failure", "Please enter a valid amount.");
            }
            JSONObject txn = newTransaction(data, "payment", mdn, money(amount), params);
            return gatewayRequest(POSTPAID_MERCHANT, txn, "BillPayment");
        });

        // the gateway said paid: the recharge is credited
        server.add("getRechargeService", params -> {
            String txnId = params.getOrDefault("PG_TransId", "");
            JSONObject txn = transaction(data, txnId, "recharge");
            if (txn == null || !txn.getString("Recharge").equals(params.getOrDefault("Recharge", ""))) {
                return "FAILURE|No such recharge was started|" + txnId;
            }
            if ("PENDING".equals(txn.getString("status"))) {
                txn.put("status", "PAID");
                JSONObject plan = planOf(data, txn.getString("Recharge"));
                JSONObject balance = data.number(txn.getString("MDN")).getJSONObject("balance");
                balance.put("main", money(new BigDecimal(balance.getString("main")).add(new BigDecimal(plan.getString("talktime")))));
                addRecharge(data, txn.getString("MDN"), plan, txnId, txn.getString("mode"));
            }
            return "SUCCESS|Recharge successful|" + txnId;
        });

        // the gateway said paid: the payment reduces the outstanding amount
        server.add("billPayment", params -> {
            String txnId = params.getOrDefault("PG_TransId", "");
            JSONObject txn = transaction(data, txnId, "payment");
            if (txn == null || !txn.getString("MDN").equals(params.getOrDefault("MDN", ""))) {
                return "FAILURE|No such payment was started|" + txnId;
            }
            if ("PENDING".equals(txn.getString("status"))) {
                txn.put("status", "PAID");
                JSONObject bill = bill(data.number(txn.getString("MDN")));
                bill.put("outstanding", money(new BigDecimal(bill.getString("outstanding")).subtract(new BigDecimal(txn.getString("amount")))));
                array(data, "payments").put(new JSONObject()
                        .put("MDN", txn.getString("MDN"))
                        .put("amount", txn.getString("amount"))
                        .put("date", Data.now())
                        .put("txnId", txnId)
                        .put("mode", txn.getString("mode")));
            }
            return "SUCCESS|Payment successful|" + txnId;
        });

        server.add("getOutstandingAmount", params -> {
            JSONObject number = data.number(params.getOrDefault("MDN", ""));
            if (number == null || !"POSTPAID".equalsIgnoreCase(number.getString("bu"))) {
                return "ERR0|This is not a valid postpaid number";
            }
            return "SUCCESS|" + bill(number).getString("outstanding");
        });
    }

    /** rechargeCatalogue and bestOffers: the number's plans of one category ("Your Best Picks": its best sellers) */
    static String catalogue(Data data, java.util.Map<String, String> params) throws Exception {
        String mdn = params.getOrDefault("MDN", "");
        JSONObject number = data.number(mdn);
        if (number == null) {
            return Replies.status("Failure", "This number is not registered with us.");
        }
        if (!"PREPAID".equalsIgnoreCase(number.getString("bu"))) {
            return Replies.status("Failure", "Recharge plans are for prepaid numbers only.");
        }
        String category = params.getOrDefault("Category", "");
        boolean bestPicks = category.equalsIgnoreCase("Your Best Picks");
        JSONArray rows = new JSONArray();
        JSONArray plans = data.array("rechargePlans");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            if (!Data.contains(plan.getJSONArray("serviceTypes"), number.getString("serviceType"))) {
                continue;
            }
            if (bestPicks ? plan.getBoolean("bestSellerFlag") : plan.getString("mainCategory").equalsIgnoreCase(category)) {
                rows.put(new JSONObject()
                        .put("rechargeMessage", plan.getString("id") + "-" + mdn)
                        .put("amount", plan.getString("amount"))
                        .put("description", plan.getString("description"))
                        .put("validity", plan.getString("validity"))
                        .put("category", bestPicks ? "Your Best Picks" : plan.getString("category"))
                        .put("payByPhone", plan.getBoolean("payByPhone"))
                        .put("bestSellerFlag", plan.getBoolean("bestSellerFlag")));
            }
        }
        if (rows.length() == 0) {
            return Replies.status("Failure", "There are no plans in this category for your number right now.");
        }
        return new JSONObject().put("status", "Success").put("statusMessage", "Success")
                .put("categoryList", rows).toString();
    }

    /** the plan of a rechargeMessage ("<plan id>-<number>"), or null */
    static JSONObject planOf(Data data, String recharge) throws Exception {
        int dash = recharge.indexOf('-');
        String id = dash < 0 ? recharge : recharge.substring(0, dash);
        JSONArray plans = data.array("rechargePlans");
        for (int i = 0; i < plans.length(); i++) {
            if (plans.getJSONObject(i).getString("id").equals(id)) {
                return plans.getJSONObject(i);
            }
        }
        return null;
    }

    static String mdnOf(String recharge) {
        return recharge.substring(recharge.indexOf('-') + 1);
    }

    static void addRecharge(Data data, String mdn, JSONObject plan, String txnId, String mode) throws Exception {
        array(data, "recharges").put(new JSONObject()
                .put("MDN", mdn)
                .put("amount", plan.getString("amount"))
                .put("date", Data.now())
                .put("txnId", txnId)
                .put("mode", mode)
                .put("description", plan.getString("description"))
                .put("plan", plan.getString("id")));
    }

    /** when a pack with a validity of "N Days" recharged on the number last ends, if it is still on; else null */
    static String activeUntil(Data data, String mdn, JSONObject plan) throws Exception {
        String validity = plan.getString("validity");
        if (!validity.matches("\\d+ Days")) {
            return null;
        }
        String now = Data.now();
        String until = null;
        JSONArray rows = array(data, "recharges");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (mdn.equals(row.optString("MDN")) && plan.getString("id").equals(row.optString("plan"))) {
                String end = LocalDateTime.parse(row.getString("date"))
                        .plusDays(Integer.parseInt(validity.split(" ")[0])).toString();
                if (end.compareTo(now) > 0 && (until == null || end.compareTo(until) > 0)) {
                    until = end;
                }
            }
        }
        return until == null ? null : until.replace('T', ' ');
    }

    /** a PENDING gateway transaction, numbered PG1000001 on */
    static JSONObject newTransaction(Data data, String kind, String mdn, String amount, java.util.Map<String, String> params) throws Exception {
        JSONArray all = array(data, "gatewayTransactions");
        JSONObject txn = new JSONObject()
                .put("txnId", "PG" + (1000001 + all.length()))
                .put("kind", kind)
                .put("MDN", mdn)
                .put("PrimaryMDN", params.getOrDefault("PrimaryMDN", ""))
                .put("amount", amount)
                .put("mode", optionName(data, params.getOrDefault("Payment_Option", "")))
                .put("BankId", params.getOrDefault("BankId", ""))
                .put("date", Data.now())
                .put("status", "PENDING");
        all.put(txn);
        return txn;
    }

    static JSONObject transaction(Data data, String txnId, String kind) throws Exception {
        JSONArray all = array(data, "gatewayTransactions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject txn = all.getJSONObject(i);
            if (txn.getString("txnId").equals(txnId) && txn.getString("kind").equals(kind)) {
                return txn;
            }
        }
        return null;
    }

    /** {msg, token, category}: msg is the gateway request, field 0 the merchant, field 1 the transaction id */
    static String gatewayRequest(String merchant, JSONObject txn, String category) throws Exception {
        String msg = merchant + "|" + txn.getString("txnId") + "|NA|" + txn.getString("amount")
                + "|NA|NA|NA|INR|NA|R|NA|NA|NA|F|" + txn.getString("MDN") + "|NA";
        return new JSONObject()
                .put("msg", msg)
                .put("token", Integer.toHexString(msg.hashCode()))
                .put("category", category).toString();
    }

    static String optionName(Data data, String value) throws Exception {
        JSONArray options = data.array("paymentOptions");
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getString("buttonValue").equals(value)) {
                return options.getJSONObject(i).getString("buttonName");
            }
        }
        return value;
    }

    static JSONObject bill(JSONObject number) throws Exception {
        if (!number.has("bill")) {
            number.put("bill", new JSONObject());
        }
        JSONObject bill = number.getJSONObject("bill");
        if (!bill.has("outstanding")) {
            bill.put("outstanding", "0.00");
        }
        return bill;
    }

    static JSONArray array(Data data, String name) throws Exception {
        if (!data.root.has(name)) {
            data.root.put(name, new JSONArray());
        }
        return data.root.getJSONArray(name);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
