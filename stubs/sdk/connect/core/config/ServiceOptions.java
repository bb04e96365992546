package sdk.connect.core.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Stand-in for the AGConnect service options (the AGConnect SDK is not on the class path): values
 * of the app's agconnect-services.json asset, looked up by a "/"-separated path such as
 * "agcgw/url"; null when the asset or the value is missing.
 */
public class ServiceOptions {

    public final JSONObject config;

    public ServiceOptions(JSONObject config) {
        this.config = config;
    }

    public static ServiceOptions from(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new ServiceOptions(new JSONObject(scanner.hasNext() ? scanner.next() : "{}"));
        } catch (Exception e) {
            return new ServiceOptions(new JSONObject());
        }
    }

    public String getString(String path) {
        JSONObject node = config;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
            if (node == null) {
                return null;
            }
        }
        return node.optString(keys[keys.length - 1], null);
    }
}
