/*
 * The server replacement's state: the seed data file, read once, then kept and changed in memory
 * while the server runs. Times are the operator's (IST).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class Data {

    public final JSONObject root = new JSONObject();
    private final File file;

    Data(File file) throws IOException {
        this.file = file;
        reload();
    }

    /** Back to the data file's state: what happened since is forgotten. */
    synchronized void reload() throws IOException {
        try {
            JSONObject fresh = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<String> keys = new ArrayList<String>();
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String key : keys) {
                root.remove(key);
            }
            for (Iterator<String> it = fresh.keys(); it.hasNext(); ) {
                String key = it.next();
                root.put(key, fresh.get(key));
            }
        } catch (org.json.JSONException e) {
            throw new IOException("bad data file " + file + ": " + e.getMessage());
        }
    }

    public JSONObject object(String name) {
        return root.optJSONObject(name);
    }

    public JSONArray array(String name) {
        return root.optJSONArray(name);
    }

    /** A subscriber number of the operator, or null. */
    public JSONObject number(String mdn) throws JSONException {
        return mdn == null ? null : root.getJSONObject("numbers").optJSONObject(mdn);
    }

    /** The numbers linked to a primary number (the primary first), empty if none. */
    public JSONArray links(String primary) throws JSONException {
        JSONObject links = root.getJSONObject("links");
        if (!links.has(primary)) {
            links.put(primary, new JSONArray());
        }
        return links.getJSONArray(primary);
    }

    static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Now in the operator's time zone, e.g. 2026-12-16T09:30. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        return format.format(new Date());
    }
}
