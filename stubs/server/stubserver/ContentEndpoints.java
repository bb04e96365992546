/*
 * Stand-in for the theme's content server: the cross-reference list of the maker's other apps, the tutorial
 * pages and the splash images (and the images that a test's push names, /alert/NAME.png), under the plain paths that the app's client names
 * ({package}/crossref/{country}/cross.json, {package}/tutorial/{major}.{minor}/{country}/..., {package}/splash/...).
 * What it serves is what a test puts here (no tutorial or splash configuration while it holds no page); images are
 * small PNGs made on the fly.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContentEndpoints {

    /** The other apps ({app_name, description, package_name, order}), for every package and country; each gets its icon here. */
    public static final List<JSONObject> crossRefs = new ArrayList<>();
    /** The tutorial's page images, in order (for phones and tablets alike). */
    public static final List<String> tutorialPages = new ArrayList<>();
    /** The splash images of the current splash version, none for no splash configuration. */
    public static final List<String> splashImages = new ArrayList<>();
    public static volatile int splashVersion = 1;

    private ContentEndpoints() {
    }

    public static synchronized void reset() {
        crossRefs.clear();
        tutorialPages.clear();
        splashImages.clear();
        splashVersion = 1;
    }

    static void install(StubServer server) {
        server.on("GET", "/([^/]+)/crossref/([a-z]*)/cross\\.json$", r -> {
            JSONArray list = new JSONArray();
            synchronized (ContentEndpoints.class) {
                for (JSONObject app : crossRefs) {
                    list.put(new JSONObject(app.toString()).put("app_icon_url", "http://" + r.host
                            + r.path.replace("cross.json", "icon_" + app.getString("package_name") + ".png")));
                }
            }
            return StubServer.Response.json(200, list);
        });
        server.on("GET", "/([^/]+)/crossref/([a-z]*)/icon_(.+)\\.png$", r -> png());
        server.on("GET", "/([^/]+)/tutorial/(\\d+)\\.(\\d+)/([a-z]*)/tutorial\\.json$", r -> {
            JSONArray pages = new JSONArray();
            synchronized (ContentEndpoints.class) {
                if (tutorialPages.isEmpty()) return null;
                for (int i = 0; i < tutorialPages.size(); i++) {
                    pages.put(new JSONObject().put("image", tutorialPages.get(i)).put("type", "image").put("order", i + 1));
                }
            }
            return StubServer.Response.json(200, new JSONObject().put("mobile", pages).put("tablet", pages));
        });
        server.on("GET", "/([^/]+)/tutorial/(\\d+)\\.(\\d+)/([a-z]*)/([a-z]+)/tutorial_(mobile|tablet)_(.+)$",
                r -> tutorialPages.contains(r.group(7)) ? png() : null);
        // the images that a push names (icon, big picture)
        server.on("GET", "^/alert/([^/]+)\\.png$", r -> png());
        server.on("GET", "/([^/]+)/splash/splash\\.json$", r -> {
            if (splashImages.isEmpty()) return null;
            return StubServer.Response.json(200, new JSONObject().put("splash_version", splashVersion)
                    .put("country", new JSONArray().put("default")).put("density", new JSONArray().put("mdpi").put("xhdpi"))
                    .put("orientation", new JSONArray().put("portrait").put("landscape"))
                    .put("image", new JSONArray(splashImages)));
        });
        server.on("GET", "/([^/]+)/splash/(\\d+)/([a-z]+)/([a-z]+)/splash_([a-z]+)_(.+)$",
                r -> Integer.parseInt(r.group(2)) == splashVersion && splashImages.contains(r.group(6)) ? png() : null);
    }

    static StubServer.Response png() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return new StubServer.Response(200, "image/png", out.toByteArray());
    }
}
