/*
 * Defines the init web service contract: running the init request with settings, checking a
 * hotspot client, and giving the last response, the version and the push id.
 */
package app.init2;

import app.api.InitAppVersion;
import app.init.model.UpdateAppResponse;
import app.net.hotspot.HotspotClient;

import java.util.Map;

/**
 * The init web service: sends the init request and keeps its last response.
 */
public interface InitAppManager {
    UpdateAppResponse getInitResult(Map<String, Object> settings);

    boolean isOk(HotspotClient client, boolean loop);

    UpdateAppResponse getInitResponse();

    InitAppVersion getInitVersion();

    void setPushId(String pushId);
}
