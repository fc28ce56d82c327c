/*
 * Start-up calls of the server replacement (api.md section 1): down time and app version.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class StartupApi {

    static void register(final Server server) {
        final Data data = server.data;

        // "SUCCESS|text" while a down-time window of the data file is open, else "FAILURE|..."
        server.add("checkDownTime", params -> {
            JSONArray windows = data.array("downtime");
            String now = Data.now();
            for (int i = 0; windows != null && i < windows.length(); i++) {
                JSONObject window = windows.getJSONObject(i);
                if (now.compareTo(window.getString("from")) >= 0 && now.compareTo(window.getString("to")) < 0) {
                    return "SUCCESS|" + window.getString("message");
                }
            }
            return "FAILURE|Service is available";
        });

        // SUCCESS: below the minimum version (must upgrade); SUCCESS1: below the current one
        server.add("checkAppVersion", params -> {
            JSONObject app = data.object("app");
            String version = params.get("VersionName");
            JSONObject answer = new JSONObject();
            if (version == null || version.isEmpty()) {
                answer.put("status", "FAILURE");
                answer.put("statusMessage", "No version given");
            } else if (compareVersions(version, app.getString("minimumVersion")) < 0) {
                answer.put("status", "SUCCESS");
                answer.put("statusMessage", app.getString("forcedUpgradeMessage"));
            } else if (compareVersions(version, app.getString("version")) < 0) {
                answer.put("status", "SUCCESS1");
                answer.put("statusMessage", app.getString("upgradeMessage"));
            } else {
                answer.put("status", "FAILURE");
                answer.put("statusMessage", "The app is up to date");
            }
            return answer.toString();
        });
    }

    /** Dotted numeric versions: 2.10 is after 2.9; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
