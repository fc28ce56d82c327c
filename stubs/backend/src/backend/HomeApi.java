/*
 * The dashboard (api.md section 3): a number's balances and counts, banners per screen and the
 * footer offer, all from the data file and what happened since.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeApi {

    static void register(final Server server) {
        final Data data = server.data;

        server.add("dashboard", params -> {
            String primary = params.getOrDefault("MDN", "");
            String mdn = params.getOrDefault("MDNS", "");
            JSONObject number = data.number(mdn);
            if (number == null) {
                return Replies.status("FAILURE", "This number is not registered with us.");
            }
            if (!Data.contains(data.links(primary), mdn)) {
                return Replies.status("FAILURE2", "The number <b>" + mdn + "</b> is no longer linked to your account. Remove it from the app?");
            }
            if (!"active".equals(number.getString("status"))) {
                return Replies.status("FAILURE2", "The number <b>" + mdn + "</b> is no longer active. It will be removed from your account.");
            }
            JSONObject balance = number.getJSONObject("balance");
            JSONObject popup = number.optJSONObject("popup");
            JSONObject row = new JSONObject()
                    .put("MDN", mdn)
                    .put("BU", number.getString("bu"))
                    .put("ServiceType", number.getString("serviceType"))
                    .put("ProductType", number.getString("productType"))
                    .put("Main Balance", balance.getString("main"))
                    .put("Main Validity", balance.getString("mainValidity"))
                    .put("Data Balance", balance.getString("data"))
                    .put("Data Validity", balance.getString("dataValidity"))
                    .put("Currently Active", balance.getString("currentlyActive"))
                    .put("My Pack", data.object("plans").getJSONObject(number.getString("planId")).getString("planName"))
                    .put("Available for Activation", balance.getString("availableForActivation"))
                    .put("Usage Date", balance.getString("usageDate"))
                    .put("Service Request", String.valueOf(countFor(data.array("serviceRequests"), mdn)))
                    .put("VAS", String.valueOf(countFor(number.optJSONArray("activeVas"), null)))
                    .put("POP_STATUS", popup == null ? "FALSE" : "TRUE")
                    .put("POP_TITLE", popup == null ? "" : popup.getString("title"))
                    .put("POP_TEXT", popup == null ? "" : popup.getString("text"))
                    .put("POP_IMAGE", popup == null ? "" : popup.getString("image"))
                    .put("POP_BUTTON", popup == null ? "" : popup.getString("button"))
                    .put("POP_ACTION", popup == null ? "" : popup.getString("action"))
                    .put("POP_ACTION_URL", popup == null ? "" : popup.getString("actionUrl"));
            return new JSONObject().put("status", "SUCCESS").put("statusMessage", "Success")
                    .put("mdnDataList", new JSONArray().put(row)).toString();
        });

        // the banner of a screen, for the number's BU and type where one is set ("" matches any)
        server.add("getBanner7", params -> {
            JSONArray banners = data.array("banners");
            for (int i = 0; i < banners.length(); i++) {
                JSONObject b = banners.getJSONObject(i);
                if (b.getString("screen").equals(params.get("SCREEN"))
                        && (b.getString("bu").isEmpty() || b.getString("bu").equalsIgnoreCase(params.get("BU")))
                        && (b.getString("serviceType").isEmpty() || b.getString("serviceType").equalsIgnoreCase(params.get("ServiceType")))) {
                    return new JSONObject()
                            .put("bannerName", b.getString("name"))
                            .put("bannerImageURL", b.getString("html"))
                            .put("bannerAction", b.getString("action"))
                            .put("bannerActionURL", b.getString("actionUrl")).toString();
                }
            }
            return "{}";
        });

        server.add("footerBestOfferDetails", params -> data.object("footerOffer").toString());
    }

    /** rows of the array for the number (all rows when mdn is null) */
    static int countFor(JSONArray rows, String mdn) throws Exception {
        int count = 0;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (mdn == null || mdn.equals(rows.getJSONObject(i).optString("MDN"))) {
                count++;
            }
        }
        return count;
    }
}
