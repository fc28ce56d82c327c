/*
 * Bills and histories (api.md sections 8 and 9), answered by the server replacement from its data.
 *
 * A postpaid number's bill is numbers[mdn].bill: billStatus, lastBillAmount, billCycle, dueDate,
 * outstanding (lowered by payments), billMode PRINT|EMAIL, email (where e-bills go),
 * billGenerationDate and "bills" [{invoiceNo, billGenerationDate dd-MMM-yyyy, billCycle,
 * billedAmount}], oldest first. A bill whose billStatus is "Overdue" while something is still
 * outstanding bars the number: its bill calls answer FAILURE5 (pay now) until it is paid.
 * numbers[mdn].usage lists a postpaid number's daily data use [{date dd-MMM-yyyy, dayMb, nightMb,
 * dayNight Y|N}], oldest first; numbers[mdn].deductions what a prepaid number was charged
 * [{dateTime dd-MMM-yyyy HH:mm, destinationMDN, units, duration, amount, description}], to which
 * the recharges paid from its main balance are added.
 * Payments and recharges are the rows of data.root "payments" and "recharges"
 * {MDN, amount, date yyyy-MM-dd'T'HH:mm (as Data.now()), txnId, mode}, seeded in the data file
 * and appended by the payment part (PaymentApi) while the server runs; a payment counts against
 * the last bill generated before it. Duplicate bill and e-bill requests are service requests
 * (data.root "serviceRequests"). Texts and the request closure days are in data.root "billing".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

class BillsApi {

    /** The mode of a recharge paid from the main balance (PaymentApi), a deduction of the number. */
    static final String BALANCE = "Main balance";

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    static void register(final Server server) {
        final Data data = server.data;

        // The current bill of a postpaid number.
        server.add("viewBill", params -> {
            JSONObject number = data.number(params.get("MDN"));
            JSONObject bill = billOf(number);
            if (bill == null) {
                return Replies.status("FAILURE", "No bill was found for this number.");
            }
            if (barred(bill)) {
                return Replies.status("FAILURE5", barredMessage(data, params.get("MDN"), bill));
            }
            return new JSONObject().put("status", "SUCCESS").put("statusMessage", "Success")
                    .put("dcmessage", data.object("billing").getString("disclaimer"))
                    .put("billStatus", outstanding(bill) > 0 ? bill.getString("billStatus") : "Paid")
                    .put("lastBillAmount", bill.getString("lastBillAmount"))
                    .put("billCycle", bill.getString("billCycle"))
                    .put("dueDate", bill.getString("dueDate"))
                    .put("outStanding", amount(outstanding(bill)))
                    .put("billMode", bill.getString("billMode"))
                    .put("billGenerationDate", bill.getString("billGenerationDate")).toString();
        });

        // A copy of the bill generated in MONTH (e.g. Nov), sent to the number's e-bill address.
        server.add("duplicateBillRequest", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            JSONObject bill = billOf(number);
            if (bill == null) {
                return Replies.val3Failure("No bill was found for this number.");
            }
            String month = params.getOrDefault("MONTH", "");
            JSONObject found = null;
            JSONArray bills = bill.getJSONArray("bills");
            for (int i = 0; i < bills.length(); i++) {
                Date generated = parse("dd-MMM-yyyy", bills.getJSONObject(i).getString("billGenerationDate"));
                if (format("MMM", generated).equalsIgnoreCase(month)) {
                    found = bills.getJSONObject(i);
                }
            }
            if (found == null) {
                return Replies.val3Failure("No bill was generated in " + month + ".");
            }
            String to = bill.optString("email").isEmpty() ? number.optString("email") : bill.optString("email");
            String title = format("MMM yyyy", parse("dd-MMM-yyyy", found.getString("billGenerationDate")));
            JSONObject request = raiseRequest(data, mdn, "Duplicate Bill - " + title);
            System.out.println("server: mail to " + to + ": bill " + found.getString("invoiceNo") + " of " + mdn
                    + " (" + found.getString("billCycle") + "), service request " + request.getString("sr_NUMBER"));
            return Replies.val3("Your request has been registered.", new JSONArray().put(new JSONObject()
                    .put("MDN", mdn).put("SR_NUMBER", request.getString("sr_NUMBER"))
                    .put("Resolution_Time", request.getString("sr_CLOSURE"))));
        });

        // Bills of the number go by email to EMAIL from now on.
        server.add("registerEbill", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            JSONObject bill = billOf(number);
            if (bill == null) {
                return Replies.val3Failure("No bill was found for this number.");
            }
            String email = params.getOrDefault("EMAIL", "").trim();
            if (!EMAIL.matcher(email).matches()) {
                return Replies.val3Failure("Please enter a valid email address.");
            }
            if (bill.getString("billMode").equalsIgnoreCase("EMAIL")) {
                return Replies.val3Failure("Your bills already come by email to " + bill.optString("email") + ".");
            }
            bill.put("billMode", "EMAIL").put("email", email);
            JSONObject request = raiseRequest(data, mdn, "E-bill Registration");
            System.out.println("server: mail to " + email + ": bills of " + mdn + " will come by email, service request "
                    + request.getString("sr_NUMBER"));
            return Replies.val3("Your request has been registered.", new JSONArray().put(new JSONObject()
                    .put("MDN", mdn).put("SR_NUMBER", request.getString("sr_NUMBER"))
                    .put("Resolution_Time", request.getString("sr_CLOSURE"))));
        });

        // The bills, newest first, one group a month, each with what was paid against it.
        server.add("getBillingHistory", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            JSONObject bill = billOf(number);
            if (bill == null || bill.getJSONArray("bills").length() == 0) {
                return Replies.status("FAILURE", "No bills were found for this number.");
            }
            if (barred(bill)) {
                return Replies.status("FAILURE5", barredMessage(data, mdn, bill));
            }
            JSONArray bills = bill.getJSONArray("bills");
            List<JSONObject> payments = rows(data.array("payments"), mdn);
            JSONArray groups = new JSONArray();
            for (int i = bills.length() - 1; i >= 0; i--) {
                JSONObject b = bills.getJSONObject(i);
                Date from = parse("dd-MMM-yyyy", b.getString("billGenerationDate"));
                Date to = i + 1 < bills.length() ? parse("dd-MMM-yyyy", bills.getJSONObject(i + 1).getString("billGenerationDate")) : null;
                double paid = 0;
                String mode = "NA";
                for (JSONObject p : payments) {
                    Date when = parse("yyyy-MM-dd'T'HH:mm", p.getString("date"));
                    if (!when.before(from) && (to == null || when.before(to))) {
                        paid += Double.parseDouble(p.getString("amount"));
                        mode = p.getString("mode");
                    }
                }
                groups.put(new JSONObject().put("listDate", format("MMMM yyyy", from))
                        .put("paymentList", new JSONArray().put(billRow(b).put("transactionMode", mode).put("amountPaid", amount(paid))
                                .put("date_Time_1", b.getString("billGenerationDate")))));
            }
            return new JSONObject().put("status", "SUCCESS").put("statusMessage", "Success")
                    .put("dcmessage", data.object("billing").getString("disclaimer"))
                    .put("bu", number.getString("bu")).put("mdn", mdn)
                    .put("billMode", bill.getString("billMode"))
                    .put("paymentListFinal", groups).toString();
        });

        // The payments of a postpaid number, newest first, one group a month, each with the bill
        // it was paid against.
        server.add("getPaymentHistory", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            JSONObject bill = billOf(number);
            if (bill == null) {
                return Replies.status("FAILURE", "Payment history is kept for postpaid numbers only.");
            }
            if (barred(bill)) {
                return Replies.status("FAILURE5", barredMessage(data, mdn, bill));
            }
            List<JSONObject> payments = rows(data.array("payments"), mdn);
            if (payments.isEmpty()) {
                return Replies.status("FAILURE", "No payments were found for this number.");
            }
            JSONArray bills = bill.getJSONArray("bills");
            JSONArray groups = new JSONArray();
            for (int i = payments.size() - 1; i >= 0; i--) {
                JSONObject p = payments.get(i);
                Date when = parse("yyyy-MM-dd'T'HH:mm", p.getString("date"));
                JSONObject paidFor = null;
                for (int j = 0; j < bills.length(); j++) {
                    if (!when.before(parse("dd-MMM-yyyy", bills.getJSONObject(j).getString("billGenerationDate")))) {
                        paidFor = bills.getJSONObject(j);
                    }
                }
                JSONObject row = (paidFor == null ? new JSONObject().put("billGenerationDate", "NA").put("billedAmount", "NA")
                        .put("billCyle", "NA").put("invoiceNo", "NA") : billRow(paidFor))
                        .put("transactionMode", p.getString("mode")).put("amountPaid", amount(Double.parseDouble(p.getString("amount"))))
                        .put("date_Time_1", format("dd-MMM-yyyy HH:mm", when));
                group(groups, format("MMMM yyyy", when), "paymentList").getJSONArray("paymentList").put(row);
            }
            return new JSONObject().put("status", "SUCCESS").put("statusMessage", "Success")
                    .put("bu", number.getString("bu")).put("mdn", mdn)
                    .put("paymentListFinal", groups).toString();
        });

        // The recharges of a prepaid number, newest first, one group a month.
        server.add("getRechargeHistory", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null || !number.getString("bu").equalsIgnoreCase("PREPAID")) {
                return Replies.status("FAILURE", "Recharge history is kept for prepaid numbers only.");
            }
            List<JSONObject> recharges = rows(data.array("recharges"), mdn);
            if (recharges.isEmpty()) {
                return Replies.status("FAILURE", "No recharges were found for this number.");
            }
            JSONArray groups = new JSONArray();
            for (int i = recharges.size() - 1; i >= 0; i--) {
                Date when = parse("yyyy-MM-dd'T'HH:mm", recharges.get(i).getString("date"));
                group(groups, format("MMMM yyyy", when), "rechargeDetailsView").getJSONArray("rechargeDetailsView")
                        .put(new JSONObject().put("dateTime_1", format("dd-MMM-yyyy HH:mm", when))
                                .put("amount", recharges.get(i).getString("amount")));
            }
            return new JSONObject().put("status", "SUCCESS").put("statusMessage", "Success")
                    .put("bu", number.getString("bu")).put("mdn", mdn)
                    .put("rechargeDetailsValues", groups).toString();
        });

        // Daily data use of a postpaid number with running totals, oldest first; day and night
        // parts for the days on a day/night plan.
        server.add("getUsageDetails", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            JSONObject bill = billOf(number);
            if (bill == null) {
                return Replies.val3Failure("Usage history is kept for postpaid numbers only.");
            }
            if (barred(bill)) {
                return new JSONArray()
                        .put(new JSONObject().put("Value", "Failure5"))
                        .put(new JSONObject().put("Value", barredMessage(data, mdn, bill)))
                        .put(new JSONObject().put("Value", new JSONArray())).toString();
            }
            JSONArray days = number.optJSONArray("usage");
            if (days == null || days.length() == 0) {
                return Replies.val3Failure("No data use in this bill cycle yet.");
            }
            JSONArray rows = new JSONArray();
            double total = 0, dayTotal = 0, nightTotal = 0;
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                double dayMb = Double.parseDouble(day.getString("dayMb"));
                double nightMb = Double.parseDouble(day.getString("nightMb"));
                total += dayMb + nightMb;
                dayTotal += dayMb;
                nightTotal += nightMb;
                rows.put(new JSONObject().put("MDN", mdn).put("TRANS_DATE", day.getString("date"))
                        .put("USAGE_IN_MB", amount(dayMb + nightMb)).put("CUM_USG", amount(total))
                        .put("ISDAYNIGHT_PLAN", day.getString("dayNight"))
                        .put("DAY_USAGE", amount(dayMb)).put("NIGHT_USAGE", amount(nightMb))
                        .put("CUM_DAY_USG", amount(dayTotal)).put("CUM_NIGHT_USG", amount(nightTotal)));
            }
            return Replies.val3("Success", rows);
        });

        // What a prepaid number was charged, newest first, one group a day.
        server.add("getRecentDeductions", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null || !number.getString("bu").equalsIgnoreCase("PREPAID")) {
                return Replies.status("FAILURE", "Call history is kept for prepaid numbers only.");
            }
            // charges from the data file, and the recharges paid from the main balance (a Photon
            // number's list is its data use, in MB)
            List<Object[]> charges = new ArrayList<Object[]>();
            JSONArray deductions = number.optJSONArray("deductions");
            for (int i = 0; deductions != null && i < deductions.length(); i++) {
                JSONObject d = deductions.getJSONObject(i);
                charges.add(new Object[]{parse("dd-MMM-yyyy HH:mm", d.getString("dateTime")), new JSONObject()
                        .put("destinationMDN", d.getString("destinationMDN")).put("units", d.getString("units"))
                        .put("duration", d.getString("duration")).put("amount", d.getString("amount"))
                        .put("description", d.getString("description"))});
            }
            for (JSONObject r : rows(data.array("recharges"), mdn)) {
                if (r.getString("mode").equals(BALANCE) && !number.getString("serviceType").equals("DATA")) {
                    charges.add(new Object[]{parse("yyyy-MM-dd'T'HH:mm", r.getString("date")), new JSONObject()
                            .put("destinationMDN", "NA").put("units", "Recharge").put("duration", "0")
                            .put("amount", r.getString("amount"))
                            .put("description", "Recharge " + r.optString("description", r.getString("txnId")))});
                }
            }
            if (charges.isEmpty()) {
                return Replies.status("FAILURE", "No deductions were found for this number.");
            }
            charges.sort((a, b) -> ((Date) b[0]).compareTo((Date) a[0]));
            JSONArray groups = new JSONArray();
            for (Object[] charge : charges) {
                group(groups, format("dd MMM yyyy", (Date) charge[0]), "deductionList").getJSONArray("deductionList")
                        .put(((JSONObject) charge[1]).put("dateandTime", format("dd-MMM-yyyy HH:mm", (Date) charge[0])));
            }
            return new JSONObject().put("status", "SUCCESS").put("statusMessage", "Success")
                    .put("bu", number.getString("bu")).put("mdn", mdn)
                    .put("deductionDetail", groups).toString();
        });

        // A payment or recharge receipt, "mailed" on this console.
        server.add("emailReceipt", params -> {
            String to = params.getOrDefault("To", "").trim();
            if (data.number(params.get("MDN")) == null || !EMAIL.matcher(to).matches()) {
                return "Failure";
            }
            System.out.println("server: mail to " + to + ": " + params.getOrDefault("Subject", "") + "\n"
                    + params.getOrDefault("Description", ""));
            return "Success";
        });
    }

    /** The number's bill, or null for a number that has none (a payment alone leaves only an outstanding amount). */
    static JSONObject billOf(JSONObject number) {
        JSONObject bill = number == null ? null : number.optJSONObject("bill");
        return bill == null || !bill.has("bills") ? null : bill;
    }

    /** Unpaid past its due date: the number's services are barred. */
    static boolean barred(JSONObject bill) throws Exception {
        return bill.getString("billStatus").equalsIgnoreCase("Overdue") && outstanding(bill) > 0;
    }

    static String barredMessage(Data data, String mdn, JSONObject bill) throws Exception {
        return data.object("billing").getString("barredMessage").replace("{mdn}", mdn).replace("{amount}", amount(outstanding(bill)));
    }

    static double outstanding(JSONObject bill) {
        return bill.optDouble("outstanding", 0);
    }

    static String amount(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    /** The keys a bill shows in a history row. */
    static JSONObject billRow(JSONObject bill) throws Exception {
        return new JSONObject().put("billGenerationDate", format("dd MMM yyyy", parse("dd-MMM-yyyy", bill.getString("billGenerationDate"))))
                .put("billedAmount", bill.getString("billedAmount")).put("billCyle", bill.getString("billCycle"))
                .put("invoiceNo", bill.getString("invoiceNo"));
    }

    /** The rows of the number, in the array's order. */
    static List<JSONObject> rows(JSONArray array, String mdn) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (mdn.equals(array.getJSONObject(i).optString("MDN"))) {
                rows.add(array.getJSONObject(i));
            }
        }
        return rows;
    }

    /** The last group if it has this listDate, else a new one at the end, holding a list under key. */
    static JSONObject group(JSONArray groups, String listDate, String key) throws Exception {
        JSONObject last = groups.length() == 0 ? null : groups.getJSONObject(groups.length() - 1);
        if (last == null || !last.getString("listDate").equals(listDate)) {
            last = new JSONObject().put("listDate", listDate).put(key, new JSONArray());
            groups.put(last);
        }
        return last;
    }

    /** Records an open service request of the number, closing after the billing request days. */
    static JSONObject raiseRequest(Data data, String mdn, String name) throws Exception {
        if (data.array("serviceRequests") == null) {
            data.root.put("serviceRequests", new JSONArray());
        }
        JSONArray requests = data.array("serviceRequests");
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
        String date = format("dd MMM yyyy", calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, data.object("billing").optInt("requestDays", 3));
        JSONObject request = new JSONObject()
                .put("sr_NUMBER", "SR" + (1000001 + requests.length()))
                .put("sr_DATE", date)
                .put("sr_NAME", name)
                .put("sr_CLOSURE", format("dd MMM yyyy", calendar.getTime()))
                .put("status", "Open")
                .put("MDN", mdn);
        requests.put(request);
        return request;
    }

    static Date parse(String pattern, String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        return format.parse(text);
    }

    static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        return format.format(date);
    }
}
