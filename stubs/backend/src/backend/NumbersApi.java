/*
 * Number screens (api.md sections 3, 4 and 9): balances, plans, e-bill requests, answered by the server replacement from its data.
 */
package backend;

class NumbersApi {

    static void register(final Server server) {
        final Data data = server.data;
    }
}
