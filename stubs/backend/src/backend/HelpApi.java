/*
 * Help, contact, stores and QR codes (api.md section 11), answered by the server replacement from its data.
 */
package backend;

class HelpApi {

    static void register(final Server server) {
        final Data data = server.data;
    }
}
