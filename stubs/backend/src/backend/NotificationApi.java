/*
 * Notifications (api.md section 11), answered by the server replacement from its data. The
 * operator's messages to a number are kept under numbers[mdn].notifications ({date, header,
 * message}); the inbox asks by device (IMEI) only, so the server notes which registered primary
 * number each device uses (seen, called for every request) and answers with the messages of that
 * primary's numbers, newest first, as the plain text the empty inbox shows.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NotificationApi {

    /** device (IMEI) -> the registered primary number it last made a request for */
    private static final Map<String, String> devices = new HashMap<String, String>();

    static void register(final Server server) {
        final Data data = server.data;

        server.add("getNotificationMessage", params -> {
            String primary = devices.get(params.getOrDefault("IMEI", ""));
            JSONArray links = primary == null ? null : data.root.getJSONObject("links").optJSONArray(primary);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (int i = 0; links != null && i < links.length(); i++) {
                JSONObject number = data.number(links.getString(i));
                JSONArray notifications = number == null ? null : number.optJSONArray("notifications");
                for (int j = 0; notifications != null && j < notifications.length(); j++) {
                    found.add(new JSONObject(notifications.getJSONObject(j).toString()).put("mdn", links.getString(i)));
                }
            }
            if (found.isEmpty()) {
                return "You have no notifications.";
            }
            // dates are yyyy-MM-dd'T'HH:mm, so the text order is the time order
            found.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
            StringBuilder text = new StringBuilder("No new notifications on this phone. Your recent messages:");
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy");
            for (JSONObject n : found) {
                text.append("\n").append(out.format(in.parse(n.getString("date"))))
                        .append(" (").append(n.getString("mdn")).append(") ")
                        .append(n.getString("header")).append(": ").append(n.getString("message"));
            }
            return text.toString();
        });
    }

    /** Notes the primary number a device makes a request for (PrimaryMDN, else MDN, once registered). */
    static void seen(Data data, Map<String, String> params) throws Exception {
        String imei = params.get("IMEI");
        String mdn = params.containsKey("PrimaryMDN") ? params.get("PrimaryMDN") : params.get("MDN");
        JSONArray links = mdn == null ? null : data.root.getJSONObject("links").optJSONArray(mdn);
        if (imei != null && links != null && Data.contains(links, mdn)) {
            devices.put(imei, mdn);
        }
    }
}
