/*
 * Holds the parsed init answer as public fields: status, configuration entries, NPS polls,
 * suggested apps, error and clocks. Every list and part object is created here and never
 * reassigned, so readers can use them without null checks. getUpdateStatus looks only at the error
 * part.
 */
package app.init.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed answer of the init web service: the action status, the configuration entries, the NPS
 * polls, the server and client clocks (s), or the error of a failed call.
 */
public class UpdateAppResponse {
    public final StatusInfo status = new StatusInfo();
    public final List<KeyValue> entries = new ArrayList<>();
    public final List<NpsInfo> nps = new ArrayList<>();
    public final List<AppItem> apps = new ArrayList<>();
    public final ErrorInfo error = new ErrorInfo();
    public long serverTime;
    public long clientTime;

    public UpdateAppResponse() {
    }

    public UpdateStatus getUpdateStatus() {
        // Any error code means ERROR, even when the status part is filled; a null code means OK.
        return error.code != null ? UpdateStatus.ERROR : UpdateStatus.OK;
    }

    public enum UpdateStatus {
        OK,
        ERROR
    }

    public enum NpsType {
        NPS
    }

    /**
     * code: OK, MUST_UPGRADE or SHOULD_UPGRADE; url: the store link; detail: the optional-popup
     * limit.
     */
    public static class StatusInfo {
        public String code;
        public String message;
        public String url;
        public String detail;
    }

    public static class ErrorInfo {
        public String code;
        public String message;
    }

    public static class KeyValue {
        public final String key;
        public final String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * A suggested application (init V3 only; the V4 answer carries none).
     */
    public static class AppItem {
        public String packageName;
        public String extra;
        public String iconUrl;
        public String label;
        public String installer;
        public String versionName;
        public int versionCode;
        public long size;
        public String date;
        public int rank;
    }

    /**
     * As an inner, non-static class, each instance needs an enclosing UpdateAppResponse.
     */
    public class NpsInfo {
        public NpsType type;
        public int position;
    }
}
