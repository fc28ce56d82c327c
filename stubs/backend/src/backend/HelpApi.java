/*
 * Help, contact, stores and QR codes (api.md section 11), answered by the server replacement from its data:
 * "helpMenu" (the help screen's entries), "faq" (topics and their pages), "stores" (the operator's stores,
 * with their place) and "qrCodes" (the codes the operator printed, and what each one does). The help, FAQ,
 * call-us, chat and locate-us banner pages themselves are files in stubs/backend/pages.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HelpApi {

    /** A place farther than this from every store is not known to the reverse geocoder. */
    static final double KNOWN_PLACE_KM = 25;

    static void register(final Server server) {
        final Data data = server.data;

        // The help screen's entries: {menuName, menuImage, menuAction, menuActionURL}.
        server.add("helpmenu", params -> data.array("helpMenu").toString());

        // The FAQ topics: {faqmenuName, faqmenuURL}.
        server.add("faq", params -> {
            JSONArray topics = data.array("faq");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < topics.length(); i++) {
                JSONObject topic = topics.getJSONObject(i);
                rows.put(new JSONObject().put("faqmenuName", topic.getString("name")).put("faqmenuURL", topic.getString("url")));
            }
            return rows.toString();
        });

        // How the subscriber may write to us: a number of ours in service may mail us (a postpaid one
        // with the priority desk's logo); anyone else gets the help page.
        server.add("displayContactUs", params -> {
            JSONObject number = data.number(params.get("MDN"));
            boolean inService = number != null && number.optString("status").equalsIgnoreCase("active");
            boolean priority = inService && number.optString("bu").equalsIgnoreCase("POSTPAID");
            return new JSONObject().put("showEmail", inService).put("showPriorityLogo", priority).toString();
        });

        // Every store, from which the app builds its circle and city lists.
        server.add("getCircleandCity", params -> {
            JSONArray rows = new JSONArray();
            for (JSONObject store : stores(data)) {
                rows.put(store);
            }
            return rows.toString();
        });

        // The stores of one circle and city.
        server.add("getAllStores1", params -> {
            JSONArray rows = new JSONArray();
            for (JSONObject store : stores(data)) {
                if (store.getString("circle").equalsIgnoreCase(params.getOrDefault("Circle", "").trim())
                        && store.getString("city").equalsIgnoreCase(params.getOrDefault("City", "").trim())) {
                    rows.put(store);
                }
            }
            return rows.toString();
        });

        // The stores at one PIN code.
        server.add("getActiveStore", params -> {
            JSONArray rows = new JSONArray();
            for (JSONObject store : stores(data)) {
                if (store.getString("pincode").equals(params.getOrDefault("Pincode", "").trim())) {
                    rows.put(store);
                }
            }
            return rows.toString();
        });

        // The stores of the subscriber's city, nearest first; an empty answer when we have no store
        // in that city (the app then says it cannot find the city).
        server.add("getAllStores1FromLatLng", params -> {
            final double lat = Double.parseDouble(params.get("LATITUDE"));
            final double lng = Double.parseDouble(params.get("LONGITUDE"));
            List<JSONObject> inCity = new ArrayList<JSONObject>();
            for (JSONObject store : stores(data)) {
                if (store.getString("city").equalsIgnoreCase(params.getOrDefault("City", "").trim())) {
                    inCity.add(store);
                }
            }
            if (inCity.isEmpty()) {
                return "";
            }
            inCity.sort(Comparator.comparingDouble(store -> distanceKm(lat, lng, store)));
            return new JSONArray(inCity).toString();
        });

        // The reverse geocoder the app asks for the city it is in (geocode?latlng=LAT,LNG): it knows
        // the places around our stores. The city is the fourth address component from the end:
        // [area, city, circle, country, PIN code].
        server.add("geocode", params -> {
            String[] latLng = params.getOrDefault("latlng", "").split(",");
            double lat = Double.parseDouble(latLng[0].trim());
            double lng = Double.parseDouble(latLng[1].trim());
            JSONObject nearest = null;
            for (JSONObject store : stores(data)) {
                if (distanceKm(lat, lng, store) <= KNOWN_PLACE_KM
                        && (nearest == null || distanceKm(lat, lng, store) < distanceKm(lat, lng, nearest))) {
                    nearest = store;
                }
            }
            JSONArray results = new JSONArray();
            if (nearest != null) {
                String area = nearest.getString("address2").split(",")[0].trim();
                results.put(new JSONObject().put("address_components", new JSONArray()
                        .put(component(area, "sublocality"))
                        .put(component(nearest.getString("city"), "locality"))
                        .put(component(nearest.getString("circle"), "administrative_area_level_1"))
                        .put(component("India", "country"))
                        .put(component(nearest.getString("pincode"), "postal_code"))));
            }
            return new JSONObject().put("results", results).put("status", nearest == null ? "ZERO_RESULTS" : "OK").toString();
        });

        // What a scanned QR code does: a code we know answers its action (INT: an in-app action,
        // else a URL to open); any other code is refused.
        server.add("getQrCodeDetails", params -> {
            JSONObject code = data.object("qrCodes").optJSONObject(params.getOrDefault("QR_Code", "").trim());
            if (code == null) {
                return new JSONObject().put("status", "FAILURE").put("statusMessage", "This QR code is not valid.")
                        .put("action", "").put("action_Url", "").toString();
            }
            return new JSONObject().put("status", "SUCCESS").put("statusMessage", code.getString("statusMessage"))
                    .put("action", code.getString("action")).put("action_Url", code.getString("action_Url")).toString();
        });
    }

    static List<JSONObject> stores(Data data) throws Exception {
        JSONArray stores = data.array("stores");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < stores.length(); i++) {
            out.add(stores.getJSONObject(i));
        }
        return out;
    }

    static JSONObject component(String name, String type) throws Exception {
        return new JSONObject().put("long_name", name).put("short_name", name).put("types", new JSONArray().put(type));
    }

    /** Great-circle distance from a point to a store, in km. */
    static double distanceKm(double lat, double lng, JSONObject store) {
        try {
            double sLat = Math.toRadians(Double.parseDouble(store.getString("latitude")));
            double sLng = Math.toRadians(Double.parseDouble(store.getString("longitude")));
            double pLat = Math.toRadians(lat);
            double dLat = sLat - pLat;
            double dLng = sLng - Math.toRadians(lng);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(pLat) * Math.cos(sLat) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }
}
