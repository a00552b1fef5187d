/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "gov" area.
 */
package stubserver;

public final class GovApi {
    private GovApi() {
    }

    static void register(StubServer s) {
    }
}
