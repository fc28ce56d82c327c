/*
 * Value-added and basic services, DND and service requests (api.md sections 6 and 7), answered by the server replacement from its data.
 * The data file gives the VAS catalogue ("vasCatalogue"), the caller tunes and their songs
 * ("callerTunes"), the basic services ("basicServiceCatalogue") and the texts shown with them;
 * per number it keeps numbers[mdn].activeVas (the VAS rows active there), basicServices
 * (shortCode -> ACTIVE) and dndSince (the day DND was switched on, "" when off). Every
 * activation or deactivation raises a service request in data.root.serviceRequests, which
 * getSRList lists; a prepaid activation takes its price from the main balance.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

class ServicesApi {

    static void register(final Server server) {
        final Data data = server.data;

        // ---- value-added services ----

        // the catalogue offers the number has not taken (A), then the ones active on it (D)
        server.add("getVASOffers", params -> {
            JSONArray rows = new JSONArray();
            JSONObject number = data.number(params.getOrDefault("MDN", ""));
            if (number == null) {
                return rows.toString();
            }
            JSONArray catalogue = data.array("vasCatalogue");
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject offer = catalogue.getJSONObject(i);
                if (offered(offer, number, params.get("CLASS"))) {
                    rows.put(vasRow(offer, "A"));
                }
            }
            JSONArray active = activeVas(number);
            for (int i = 0; i < active.length(); i++) {
                rows.put(vasRow(active.getJSONObject(i), "D"));
            }
            return rows.toString();
        });

        server.add("otherVASResponse", params -> {
            JSONArray rows = new JSONArray();
            JSONObject number = data.number(params.getOrDefault("MDN", ""));
            JSONArray catalogue = data.array("vasCatalogue");
            for (int i = 0; number != null && i < catalogue.length(); i++) {
                JSONObject offer = catalogue.getJSONObject(i);
                if (offer.getString("Category").equalsIgnoreCase(params.getOrDefault("CATEGORY", "").trim())
                        && offered(offer, number, params.get("CLASS"))) {
                    rows.put(vasRow(offer, "A"));
                }
            }
            return rows.toString();
        });

        server.add("getVASMessage", params -> data.root.getString("vasMessage"));

        // the charge line of a caller tune
        server.add("crbtmessage", params -> {
            JSONObject tunes = data.object("callerTunes");
            return "Rs " + tunes.getString("price") + "/" + tunes.getString("validity");
        });

        // the songs, grouped by their category in catalogue order
        server.add("cmtResponse", params -> {
            JSONObject tunes = data.object("callerTunes");
            JSONArray songs = tunes.getJSONArray("songs");
            JSONArray groups = new JSONArray();
            JSONObject byName = new JSONObject();
            for (int i = 0; i < songs.length(); i++) {
                JSONObject song = songs.getJSONObject(i);
                String category = song.getString("category");
                if (!byName.has(category)) {
                    JSONObject group = new JSONObject().put("category", category).put("songDetails", new JSONArray());
                    byName.put(category, group);
                    groups.put(group);
                }
                byName.getJSONObject(category).getJSONArray("songDetails").put(new JSONObject()
                        .put("songName", song.getString("songName"))
                        .put("toneId", song.getString("toneId"))
                        .put("price", tunes.getString("price"))
                        .put("validity", tunes.getString("validity"))
                        .put("songDetails", song.getString("album") + " - " + song.getString("artist")));
            }
            return groups.toString();
        });

        // songs (Type "Song") or albums (any other Type) holding every word searched for
        server.add("searchRBTSongs", params -> {
            JSONObject tunes = data.object("callerTunes");
            JSONArray songs = tunes.getJSONArray("songs");
            String field = params.getOrDefault("Type", "").equalsIgnoreCase("Song") ? "songName" : "album";
            String[] words = params.getOrDefault("Search", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < songs.length(); i++) {
                JSONObject song = songs.getJSONObject(i);
                String text = song.getString(field).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : words) {
                    all &= text.contains(word);
                }
                if (all) {
                    rows.put(vasRow(songOffer(tunes, song), "A")
                            .put("VasName", song.getString("songName"))
                            .put("Desc", song.getString("album") + " - " + song.getString("artist")));
                }
            }
            return rows.toString();
        });

        // SUCCESS, or code|message for the app to show
        server.add("activateVASOffers", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null) {
                return "FAILURE1|This number is not registered with us.";
            }
            String sid = params.getOrDefault("SID", "");
            JSONObject offer = find(data.array("vasCatalogue"), "ServiceID", sid);
            String name = offer == null ? "" : offer.getString("VasName");
            if (offer == null) {
                JSONObject tunes = data.object("callerTunes");
                JSONObject song = find(tunes.getJSONArray("songs"), "toneId", sid);
                if (song == null) {
                    return "FAILURE1|This service is not available.";
                }
                offer = songOffer(tunes, song);
                name = "Call Me Tunes - " + song.getString("songName");
            } else if (!offered(offer, number, params.get("CLASS"))) {
                return "FAILURE1|" + name + " is already active or not offered on this number.";
            }
            // one caller-tune service (VasName RBT) at a time
            if (offer.getString("VasName").equals("RBT") && find(activeVas(number), "VasName", "RBT") != null) {
                return "FAILURE1|Call Me Tunes is already active on this number.";
            }
            boolean prepaid = number.getString("bu").equalsIgnoreCase("PREPAID");
            double main = number.getJSONObject("balance").optDouble("main", 0);
            int price = Integer.parseInt(offer.getString("Price"));
            if (prepaid && main < price) {
                return "FAILURE1|Your main balance is too low for " + name + ".";
            }
            if (prepaid) {
                // the price is taken from the main balance, as the confirm dialog tells the user
                number.getJSONObject("balance").put("main", BillsApi.amount(main - price));
            }
            activeVas(number).put(new JSONObject(offer.toString()).put("name", name).put("since", day(Calendar.getInstance(IST))));
            raiseRequest(data, mdn, "VAS activation - " + name, 2);
            return "SUCCESS";
        });

        // any answer but FAILED is read as accepted
        server.add("deactivateVASOffers", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null) {
                return "FAILED";
            }
            JSONArray active = activeVas(number);
            for (int i = 0; i < active.length(); i++) {
                if (active.getJSONObject(i).getString("ServiceID").equals(params.getOrDefault("SID", ""))) {
                    String name = active.getJSONObject(i).optString("name", active.getJSONObject(i).getString("VasName"));
                    active.remove(i);
                    raiseRequest(data, mdn, "VAS deactivation - " + name, 2);
                    return "SUCCESS";
                }
            }
            return "FAILED";
        });

        // ---- basic services and DND ----

        server.add("getMyITServices", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject number = data.number(mdn);
            if (number == null) {
                return Replies.status("failure", "This number is not registered with us.");
            }
            JSONArray services = new JSONArray();
            JSONArray catalogue = data.array("basicServiceCatalogue");
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject service = catalogue.getJSONObject(i);
                if (forBu(service, number)) {
                    services.put(new JSONObject()
                            .put("shortCode", service.getString("shortCode"))
                            .put("serviceName", service.getString("serviceName"))
                            .put("serviceStatus", active(number, service.getString("shortCode")) ? "ACTIVE" : "INACTIVE"));
                }
            }
            if (services.length() == 0) {
                return Replies.status("failure", "No basic services are offered on this number.");
            }
            return new JSONObject().put("status", "success").put("statusMessage", "")
                    .put("bu", number.getString("bu")).put("mdn", mdn)
                    .put("serviceDetails", services).toString();
        });

        server.add("doActivateDeactivateService", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject request = switchService(data, mdn, params.getOrDefault("SERVICE", ""),
                    params.getOrDefault("ACTIVITY", "").equalsIgnoreCase("ACT"));
            if (request.has("failure")) {
                return Replies.val3Failure(request.getString("failure"));
            }
            return Replies.val3("Your request has been registered.", new JSONArray().put(new JSONObject()
                    .put("MDN", mdn).put("SR_Number", request.getString("sr_NUMBER")).put("Resolution_Time", request.getString("sr_CLOSURE"))));
        });

        // DND of a prepaid number: same as the service "DND", with other key casing
        server.add("getDNDActivation", params -> {
            String mdn = params.getOrDefault("MDN", "");
            JSONObject request = switchService(data, mdn, "DND", params.getOrDefault("ACTIVITY", "").equalsIgnoreCase("act"));
            if (request.has("failure")) {
                return Replies.val3Failure(request.getString("failure"));
            }
            return Replies.val3("Your request has been registered.", new JSONArray().put(new JSONObject()
                    .put("MDN", mdn).put("SR_NUMBER", request.getString("sr_NUMBER")).put("RESOLUTION_TIME", request.getString("sr_CLOSURE"))));
        });

        // Success|text|highlight while DND is on, Failure|... while it is off
        server.add("getDNDStatus", params -> {
            JSONObject number = data.number(params.getOrDefault("MDN", ""));
            if (number == null) {
                return "Failure1|This number is not registered with us.";
            }
            if (number.optString("dndSince").isEmpty()) {
                return "Failure|Do Not Disturb is not active on this number.";
            }
            return "Success|Do Not Disturb is active on this number since |" + number.getString("dndSince");
        });

        // ---- service requests ----

        server.add("getSRList", params -> {
            String mdn = params.getOrDefault("MDN", "");
            if (data.number(mdn) == null) {
                return Replies.status("Failure", "This number is not registered with us.");
            }
            JSONArray rows = new JSONArray();
            JSONArray requests = requests(data);
            for (int i = 0; i < requests.length(); i++) {
                JSONObject request = requests.getJSONObject(i);
                if (mdn.equals(request.optString("MDN"))) {
                    rows.put(new JSONObject()
                            .put("sr_NUMBER", request.optString("sr_NUMBER"))
                            .put("sr_DATE", request.optString("sr_DATE"))
                            .put("sr_NAME", request.optString("sr_NAME"))
                            .put("sr_CLOSURE", request.optString("sr_CLOSURE", "null"))
                            .put("status", request.optString("status")));
                }
            }
            return new JSONObject().put("status", "Success").put("statusMessage", "").put("sr_Result", rows).toString();
        });
    }

    static final TimeZone IST = TimeZone.getTimeZone("GMT+5:30");

    /**
     * Switches a basic service (or DND) of the number on or off and raises the request for it;
     * the request row, or {"failure": message} when the switch cannot be made.
     */
    static JSONObject switchService(Data data, String mdn, String shortCode, boolean on) throws Exception {
        JSONObject number = data.number(mdn);
        if (number == null) {
            return new JSONObject().put("failure", "This number is not registered with us.");
        }
        JSONObject service = find(data.array("basicServiceCatalogue"), "shortCode", shortCode);
        if (service == null || !forBu(service, number)) {
            return new JSONObject().put("failure", "This service is not offered on your number.");
        }
        String name = service.getString("serviceName");
        if (active(number, shortCode) == on) {
            return new JSONObject().put("failure", name + (on ? " is already active" : " is not active") + " on " + mdn + ".");
        }
        if (shortCode.equalsIgnoreCase("DND")) {
            number.put("dndSince", on ? day(Calendar.getInstance(IST)) : "");
        } else {
            if (!number.has("basicServices")) {
                number.put("basicServices", new JSONObject());
            }
            number.getJSONObject("basicServices").put(service.getString("shortCode"), on ? "ACTIVE" : "INACTIVE");
        }
        return raiseRequest(data, mdn, name + (on ? " activation" : " deactivation"), service.getInt("resolutionDays"));
    }

    /** A basic service with an empty "bu" is offered on every number, else on that BU only. */
    static boolean forBu(JSONObject service, JSONObject number) throws Exception {
        return service.getString("bu").isEmpty() || service.getString("bu").equalsIgnoreCase(number.getString("bu"));
    }

    /** Whether the basic service (DND included) is on for the number. */
    static boolean active(JSONObject number, String shortCode) throws Exception {
        if (shortCode.equalsIgnoreCase("DND")) {
            return !number.optString("dndSince").isEmpty();
        }
        JSONObject services = number.optJSONObject("basicServices");
        return services != null && "ACTIVE".equals(services.optString(shortCode.toUpperCase(Locale.ROOT)));
    }

    /**
     * Appends an open service request for the number to data.root.serviceRequests, numbered
     * "SR" + (1000001 + rows so far), closing the given days from today; returns its row.
     */
    static JSONObject raiseRequest(Data data, String mdn, String name, int days) throws Exception {
        JSONArray requests = requests(data);
        Calendar calendar = Calendar.getInstance(IST);
        String date = day(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        JSONObject request = new JSONObject()
                .put("sr_NUMBER", "SR" + (1000001 + requests.length()))
                .put("sr_DATE", date)
                .put("sr_NAME", name)
                .put("sr_CLOSURE", day(calendar))
                .put("status", "Open")
                .put("MDN", mdn);
        requests.put(request);
        System.out.println("server: service request " + request.getString("sr_NUMBER") + " \"" + name + "\" for " + mdn);
        return request;
    }

    static JSONArray requests(Data data) throws Exception {
        if (data.array("serviceRequests") == null) {
            data.root.put("serviceRequests", new JSONArray());
        }
        return data.array("serviceRequests");
    }

    /** The VAS rows active on the number (kept in numbers[mdn].activeVas). */
    static JSONArray activeVas(JSONObject number) throws Exception {
        if (!number.has("activeVas")) {
            number.put("activeVas", new JSONArray());
        }
        return number.getJSONArray("activeVas");
    }

    /** A catalogue offer is open to the number when it suits its product type and is not active on it. */
    static boolean offered(JSONObject offer, JSONObject number, String productType) throws Exception {
        String only = offer.optString("productType");
        return (only.isEmpty() || only.equalsIgnoreCase(productType))
                && find(activeVas(number), "ServiceID", offer.getString("ServiceID")) == null;
    }

    /** A song as the caller-tune service it makes active (ServiceID = its toneId, VasName RBT). */
    static JSONObject songOffer(JSONObject tunes, JSONObject song) throws Exception {
        return new JSONObject()
                .put("Category", "Call Me Tunes")
                .put("ServiceID", song.getString("toneId"))
                .put("Validity", tunes.getString("validity"))
                .put("Price", tunes.getString("price"))
                .put("Vender", tunes.getString("vendor"))
                .put("VasName", "RBT")
                .put("Desc", "Caller tune: " + song.getString("songName") + " (" + song.getString("album") + " - " + song.getString("artist") + ")");
    }

    /** The row shape of the VAS endpoints. */
    static JSONObject vasRow(JSONObject offer, String type) throws Exception {
        return new JSONObject()
                .put("Category", offer.getString("Category"))
                .put("ServiceID", offer.getString("ServiceID"))
                .put("Type", type)
                .put("Validity", offer.getString("Validity"))
                .put("Price", offer.getString("Price"))
                .put("Vender", offer.getString("Vender"))
                .put("VasName", offer.getString("VasName"))
                .put("Desc", offer.getString("Desc"));
    }

    static JSONObject find(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equalsIgnoreCase(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** e.g. 16 Dec 2026 */
    static String day(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
