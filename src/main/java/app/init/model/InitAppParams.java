/*
 * Puts the key/value entries of the init answer into a map; when a key appears twice, the later
 * entry replaces the earlier one.
 */
package app.init.model;

import java.util.HashMap;
import java.util.List;

/**
 * Configuration entries of the init answer, handed to the module listeners.
 */
public class InitAppParams {
    public final HashMap<String, String> params = new HashMap<>();

    public InitAppParams(List<UpdateAppResponse.KeyValue> entries) {
        for (UpdateAppResponse.KeyValue kv : entries) {
            params.put(kv.key, kv.value);
        }
    }

    public HashMap<String, String> getParams() {
        // The live map is returned, so changes made by callers show in this object.
        return params;
    }
}
