/*
 * Value-added and basic services, DND and service requests (api.md sections 6 and 7), answered by the server replacement from its data.
 */
package backend;

class ServicesApi {

    static void register(final Server server) {
        final Data data = server.data;
    }
}
