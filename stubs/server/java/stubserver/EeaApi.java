/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "eea" area.
 */
package stubserver;

public final class EeaApi {
    private EeaApi() {
    }

    static void register(StubServer s) {
    }
}
