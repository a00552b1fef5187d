/*
 * Replacement server for the app's backend (stub, not the real backend): image files. Every
 * image path the seed data names (and any uploaded one) is answered with a plain placeholder:
 * an uploaded image as it was sent, others as a small solid square whose colour follows the path.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class Images {
    /** Uploaded images, by their path under /eea/s. */
    public static final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();

    private Images() {
    }

    static byte[] placeholder(String path) throws IOException {
        String key = path.startsWith("/eea/s/") ? path.substring(6) : path;
        byte[] up = uploaded.get(key);
        if (up != null) return up;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
