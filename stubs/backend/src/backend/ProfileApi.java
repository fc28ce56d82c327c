/*
 * Profile, display names and the numbers of an account (api.md sections 2 and 10), answered by the server replacement from its data.
 */
package backend;

class ProfileApi {

    static void register(final Server server) {
        final Data data = server.data;
    }
}
