/*
 * Replacement server for the app's backend (stub, not the real backend): the plain web pages
 * served at the page URLs the app opens (/eea/apps/...).
 */
package stubserver;

public final class Pages {
    private Pages() {
    }

    /** A plain page with this title and body. */
    public static String page(String path, String title, String bodyHtml) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1>" + bodyHtml + "</body></html>";
    }
}
