/*
 * The answer shapes the app reads (api.md section 0): VAL3 arrays and plain JSON objects.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class Replies {

    /** [{"Value":"Success"},{"Value":message},{"Value":[rows]}] */
    static String val3(String message, JSONArray rows) throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("Value", "Success"))
                .put(new JSONObject().put("Value", message))
                .put(new JSONObject().put("Value", rows)).toString();
    }

    /** [{"Value":"Failure"},{"Value":message},{"Value":[]}] */
    static String val3Failure(String message) throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("Value", "Failure"))
                .put(new JSONObject().put("Value", message))
                .put(new JSONObject().put("Value", new JSONArray())).toString();
    }

    static String status(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("statusMessage", message).toString();
    }
}
