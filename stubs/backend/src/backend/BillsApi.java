/*
 * Bills and histories (api.md sections 8 and 9), answered by the server replacement from its data.
 */
package backend;

class BillsApi {

    static void register(final Server server) {
        final Data data = server.data;
    }
}
