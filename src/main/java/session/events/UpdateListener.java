/*
 * Declares a callback that receives a hotspot client with a key and value.
 */
package session.events;

import app.api.ApiListener;
import app.net.hotspot.HotspotClient;

/**
 * UpdateListener
 */
public interface UpdateListener extends ApiListener
{
    void onUpdate(HotspotClient hotspot, String key, String value);
}
