/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "search" area.
 */
package stubserver;

public final class SearchApi {
    private SearchApi() {
    }

    static void register(StubServer s) {
    }
}
