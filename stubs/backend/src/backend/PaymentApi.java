/*
 * Recharge and bill payment (api.md section 5), answered by the server replacement from its data.
 */
package backend;

class PaymentApi {

    static void register(final Server server) {
        final Data data = server.data;
    }
}
