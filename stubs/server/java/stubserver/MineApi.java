/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "mine" area.
 */
package stubserver;

public final class MineApi {
    private MineApi() {
    }

    static void register(StubServer s) {
    }
}
