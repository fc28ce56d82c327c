/*
 * Offers and packs (api.md sections 4 and 9), answered by the server replacement from its data.
 */
package backend;

class OffersApi {

    static void register(final Server server) {
        final Data data = server.data;
    }
}
