/*
 * Profile, display names and the numbers of an account (api.md sections 1, 2 and 10), answered by
 * the server replacement from its data: an update is kept in memory and is what the next read
 * returns.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

class ProfileApi {

    static void register(final Server server) {
        final Data data = server.data;

        // the subscriber details of one number; FAILURE1 asks to remove a number no longer active
        server.add("getProfile", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null) {
                return Replies.status("FAILURE", "This number is not registered with us.");
            }
            if (!"active".equals(number.getString("status"))) {
                return Replies.status("FAILURE1", "The number <b>" + mdn + "</b> is no longer active. Do you want to remove it from your account?");
            }
            // the numbers of the same account, this one first
            JSONArray numbers = new JSONArray().put(new JSONObject().put("serviceType", number.getString("serviceType")).put("number", mdn));
            JSONObject all = data.root.getJSONObject("numbers");
            for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject n = all.getJSONObject(key);
                if (!key.equals(mdn) && n.getString("accountNumber").equals(number.getString("accountNumber"))) {
                    numbers.put(new JSONObject().put("serviceType", n.getString("serviceType")).put("number", key));
                }
            }
            return new JSONObject()
                    .put("status", "SUCCESS")
                    .put("statusMessage", "Success")
                    .put("name", number.getString("name"))
                    .put("address", number.optString("address"))
                    .put("emailId", number.getString("email").isEmpty() ? "NULL" : number.getString("email"))
                    .put("alternateNumber", orNull(number.optString("alternateNumber")))
                    .put("alternateNumber2", orNull(number.optString("alternateNumber2")))
                    .put("accountNumber", number.getString("accountNumber"))
                    .put("profileNumbersList", numbers)
                    .put("bu", number.getString("bu"))
                    .put("serviceType", number.getString("serviceType"))
                    .put("productType", number.getString("productType")).toString();
        });

        // plain text: "Success", or a message the app shows
        server.add("updateProfile", params -> {
            JSONObject number = data.number(params.get("MDN"));
            if (number == null) {
                return "This number is not registered with us.";
            }
            number.put("email", params.getOrDefault("Email", ""));
            number.put("alternateNumber", params.getOrDefault("Contact1", ""));
            number.put("alternateNumber2", params.getOrDefault("Contact2", ""));
            return "Success";
        });

        // plain text: "SUCCESS"; the name is the number's display name in getMyAppConfig
        server.add("updateName", params -> {
            JSONObject number = data.number(params.get("MDN"));
            String name = params.getOrDefault("Name", "").trim();
            if (number == null || name.isEmpty()) {
                return "FAILED";
            }
            number.put("displayName", name);
            return "SUCCESS";
        });

        // the chosen number becomes the primary one and takes over the old primary's other numbers
        server.add("update_primary_number", params -> {
            String oldMdn = params.getOrDefault("Old_MDN", "");
            String newMdn = params.getOrDefault("New_MDN", "");
            JSONArray oldLinks = data.links(oldMdn);
            JSONObject number = data.number(newMdn);
            if (number == null || !Data.contains(oldLinks, newMdn) || newMdn.equals(oldMdn)) {
                return Replies.status("FAILURE", "The number " + newMdn + " is not one of your numbers.");
            }
            if (!"active".equals(number.getString("status"))) {
                return Replies.status("FAILURE", "The number " + newMdn + " is not active.");
            }
            JSONArray newLinks = data.links(newMdn);
            if (!Data.contains(newLinks, newMdn)) {
                newLinks.put(newMdn);
            }
            for (int i = 0; i < oldLinks.length(); i++) {
                String other = oldLinks.getString(i);
                if (!other.equals(oldMdn) && !Data.contains(newLinks, other)) {
                    newLinks.put(other);
                }
            }
            data.root.getJSONObject("links").remove(oldMdn);
            return Replies.status("SUCCESS", "Your primary number is now " + newMdn + ".");
        });

        // plain text: "Success" once the number is not linked to the primary number (any more)
        server.add("deleteAssociatedNumber", params -> {
            String primary = params.getOrDefault("PrimaryMDN", "");
            String other = params.getOrDefault("OtherMDN", "");
            if (other.equals(primary)) {
                return "Your primary number cannot be removed.";
            }
            JSONArray links = data.links(primary);
            for (int i = links.length() - 1; i >= 0; i--) {
                if (links.getString(i).equals(other)) {
                    links.remove(i);
                }
            }
            return "Success";
        });
    }

    /** the app reads "null" as no number */
    private static String orNull(String value) {
        return value.isEmpty() ? "null" : value;
    }
}
