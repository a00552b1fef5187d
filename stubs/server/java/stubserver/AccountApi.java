/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "user" area.
 */
package stubserver;

public final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s) {
    }
}
