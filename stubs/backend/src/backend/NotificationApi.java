/*
 * Notifications (api.md section 11), answered by the server replacement from its data.
 */
package backend;

class NotificationApi {

    static void register(final Server server) {
        final Data data = server.data;
    }
}
