/*
 * Wraps a push message's data behind typed getters, backed either by a received RemoteMessage or
 * by a Bundle. When a RemoteMessage is held, each getter reads its string data map, sometimes
 * falling back to a second key; otherwise it reads the same key from the bundle. Setters write
 * only to the bundle, so while a message is held they change what copyInto passes on but not what
 * the getters return. Text values such as type, visibility and badge are parsed into ints with
 * defaults, and equality and hashing rest on the push id alone.
 */
package app.push.message;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvelia.android.xmsplatform.push.XmsPushDataService.RemoteMessage;

import org.slf4j.LoggerFactory;

import java.util.Locale;
import java.util.Map;

public class PushMessage {
    static { LoggerFactory.getLogger(PushMessage.class); }

    /**
     * Never null; when built from a RemoteMessage it also holds that message parcelled under the
     * fcmRemoteMessage key.
     */
    public final Bundle bundle;
    public RemoteMessage message;

    public PushMessage(RemoteMessage message) {
        this.message = message;
        this.bundle = new Bundle();
        // Setting the class loader lets the bundle rebuild the parcelled RemoteMessage when it is
        // read back.
        this.bundle.setClassLoader(RemoteMessage.class.getClassLoader());
        this.bundle.putParcelable("fcmRemoteMessage", this.message);
    }

    public PushMessage(Bundle bundle) {
        // A null bundle gives a message with no data, so every getter returns its null or default
        // value.
        this.bundle = bundle != null ? bundle : new Bundle();
        this.bundle.setClassLoader(RemoteMessage.class.getClassLoader());
        if (this.bundle.containsKey("fcmRemoteMessage")) {
            this.message = this.bundle.getParcelable("fcmRemoteMessage");
        }
    }

    public String getSenderId() {
        if (this.message != null) {
            return this.message.getSenderId();
        }
        return null;
    }

    public String getMessageTag() {
        if (this.message != null) {
            return this.message.getMessageTag();
        }
        return null;
    }

    public int getPushVersion() {
        RemoteMessage remoteMessage = this.message;
        // The message carries the version as text and the bundle as an int; a missing value gives
        // 0.
        if (remoteMessage == null || !remoteMessage.getData().containsKey("sun_push_version")) {
            return this.bundle.getInt("sun_push_version", 0);
        }
        // Non-numeric text here throws NumberFormatException, unlike the badge and end-time
        // getters.
        return Integer.parseInt(this.message.getData().get("sun_push_version"));
    }

    public String getPushId() {
        if (this.message != null) {
            Map<String, String> phraseSpecs = this.message.getData();
            if (phraseSpecs.containsKey("push_id")) {
                return phraseSpecs.get("push_id");
            }
            // The view key is read only when push_id is absent and only from message data; the
            // bundle path uses push_id alone.
            return phraseSpecs.get("view");
        }
        return this.bundle.getString("push_id");
    }

    public void setPushId(String s1) {
        this.bundle.putString("push_id", s1);
    }

    public String getIconUrl() {
        if (this.message != null) {
            return (String) this.message.getData().get("icon_url");
        }
        return this.bundle.getString("icon_url");
    }

    public String getImageUrl() {
        if (this.message != null) {
            return (String) this.message.getData().get("image_url");
        }
        return this.bundle.getString("image_url");
    }

    public String getTitle() {
        if (this.message != null) {
            return (String) this.message.getData().get("title");
        }
        return this.bundle.getString("title");
    }

    public String getBodyText() {
        if (this.message != null) {
            Map<String, String> phraseSpecs = this.message.getData();
            if (phraseSpecs.containsKey("body_text")) {
                return phraseSpecs.get("body_text");
            }
            return phraseSpecs.get("alert");
        }
        return this.bundle.getString("body_text");
    }

    public void setBodyText(String s1) {
        this.bundle.putString("body_text", s1);
    }

    public String getBodyHtml() {
        if (this.message != null) {
            return (String) this.message.getData().get("body_html");
        }
        return this.bundle.getString("body_html");
    }

    public int getBadgeCount() {
        // Missing, empty or non-numeric badge text gives -1.
        int i = -1;
        if (this.message != null) {
            i = this.parseIntOr((String) this.message.getData().get("badge"), -1);
        } else {
            i = this.parseIntOr(this.bundle.getString("badge"), -1);
        }
        return i;
    }

    public void setBadgeCount(int n) {
        // Stored as text so getBadgeCount parses it the same way as message data; a negative count
        // removes the key, which then reads back as -1.
        if (n >= 0) {
            this.bundle.putString("badge", Integer.toString(n));
        } else {
            this.bundle.remove("badge");
        }
    }

    public int parseIntOr(String string, int def) {
        // Null and empty strings both take the default without a parse attempt.
        if (!TextUtils.isEmpty(string)) {
            try {
                return Integer.parseInt(string);
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    public String getSound() {
        if (this.message != null) {
            return (String) this.message.getData().get("sound");
        }
        return this.bundle.getString("sound");
    }

    public void setSound(String s1) {
        this.bundle.putString("sound", s1);
    }

    public String getDefaultActionUrl() {
        if (this.message != null) {
            Map<String, String> phraseSpecs = this.message.getData();
            if (phraseSpecs.containsKey("default_action_url")) {
                return phraseSpecs.get("default_action_url");
            }
            return phraseSpecs.get("url");
        }
        return this.bundle.getString("default_action_url");
    }

    public String withPath(String s1) {
        String uri = this.getDefaultActionUrl();
        String string = s1;
        if (uri != null) {
            Uri parse = Uri.parse(uri);
            string = new Uri.Builder().
                    scheme(parse.getScheme()).
                    authority(parse.getAuthority()).
                    path(s1).build().toString();
        }
        return string;
    }

    public void setDefaultActionUrl(String string) {
        this.bundle.putString("default_action_url", string);
    }

    public String getOpenPlayerPath() {
        return extractPath(this.getDefaultActionUrl(), "/_openplayer/");
    }

    public String getWebviewUrl() {
        if (this.message != null) {
            return (String) this.message.getData().get("webview_url");
        }
        return this.bundle.getString("webview_url");
    }

    public static String extractPath(String url, String prefix) {
        String path;
        if (url != null) {
            path = Uri.parse(url).getPath();
            // Gives null when the URL has no path or the path does not start with the prefix; a
            // path equal to the prefix yields the empty string.
            if (!prefix.equals(path) && (path == null || !path.startsWith(prefix))) {
                return null;
            }
        } else {
            return null;
        }
        // The remainder after the prefix is percent-decoded, e.g. /_openplayer/a%20b gives "a b".
        return Uri.decode(path.substring(prefix.length()));
    }

    public int getVisibilityLevel() {
        if (this.message != null) {
            // Missing or unknown text falls back to 1, public.
            return this.parseVisibility((String) this.message.getData().get("visibility_level"), 1);
        }
        return this.parseVisibility(this.bundle.getString("visibility_level"), 1);
    }

    // Maps to the Android notification visibility values (public 1, private 0, secret -1)
    public int parseVisibility(String s, int i) {
        if (s != null) {
            switch (s.toLowerCase(Locale.US)) {
                case "public":
                    return 1;
                case "private":
                    return 0;
                case "secret":
                    return -1;
                default:
                    break;
            }
        }
        return i;
    }

    public void setForegroundType(int i) {
        String string = typeName(i);
        if (string != null) {
            this.bundle.putString("type_foreground", string);
        }
    }

    public int getForegroundType() {
        if (this.message != null) {
            // Without a type_foreground value, the foreground type follows the main type.
            return this.parseType((String) this.message.getData().get("type_foreground"),
                    this.getTypeCode());
        }
        return this.parseType(this.bundle.getString("type_foreground"), this.getTypeCode());
    }

    public int getTypeCode() {
        // A missing or unknown type means popup, 2.
        int defType = 2;
        return this.parseType(
                this.message != null ? (String) this.message.getData().get("type") : this.bundle.getString(
                        "type"), defType);
    }

    public
    int parseType(String s, int i) {
        if (s != null) {
            switch (s.toLowerCase(Locale.US)) {
                // silent and technical both map to 0, and typeName turns 0 back into technical, so
                // a silent type written back through setType is stored as technical.
                case "silent":
                    return 0;
                case "system":
                    return 1;
                case "popup":
                    return 2;
                case "webview":
                    return 3;
                case "technical":
                    return 0;
                default:
                    break;
            }
        }
        return i;
    }

    public void setType(int i) {
        String string = typeName(i);
        if (string != null) {
            this.bundle.putString("type", string);
        }
    }

    public static String typeName(int i) {
        String string = null;
        // Codes other than 0 to 3 give null, and setType and setForegroundType then leave the
        // bundle unchanged.
        switch (i) {
            case 0:
                string = "technical";
                break;
            case 1:
                string = "system";
                break;
            case 2:
                string = "popup";
                break;
            case 3:
                string = "webview";
                break;
        }
        return string;
    }

    /**
     * The three buttons use dotted keys btn1 to btn3, read the same way as the other strings.
     */
    public String getBtn1Label() {
        if (this.message != null) {
            return (String) this.message.getData().get("btn1.label");
        }
        return this.bundle.getString("btn1.label");
    }

    public String getBtn2Label() {
        if (this.message != null) {
            return (String) this.message.getData().get("btn2.label");
        }
        return this.bundle.getString("btn2.label");
    }

    public String getBtn3Label() {
        if (this.message != null) {
            return (String) this.message.getData().get("btn3.label");
        }
        return this.bundle.getString("btn3.label");
    }

    public String getBtn1Icon() {
        if (this.message != null) {
            return (String) this.message.getData().get("btn1.icon");
        }
        return this.bundle.getString("btn1.icon");
    }

    public String getBtn2Icon() {
        if (this.message != null) {
            return (String) this.message.getData().get("btn2.icon");
        }
        return this.bundle.getString("btn2.icon");
    }

    public String getBtn3Icon() {
        if (this.message != null) {
            return (String) this.message.getData().get("btn3.icon");
        }
        return this.bundle.getString("btn3.icon");
    }

    public String getBtn1ActionUrl() {
        if (this.message != null) {
            return (String) this.message.getData().get("btn1.action_url");
        }
        return this.bundle.getString("btn1.action_url");
    }

    public String getBtn2ActionUrl() {
        if (this.message != null) {
            return (String) this.message.getData().get("btn2.action_url");
        }
        return this.bundle.getString("btn2.action_url");
    }

    public String getBtn3ActionUrl() {
        if (this.message != null) {
            return (String) this.message.getData().get("btn3.action_url");
        }
        return this.bundle.getString("btn3.action_url");
    }

    public String getCampaignId() {
        if (this.message != null) {
            return (String) this.message.getData().get("campaign_id");
        }
        return this.bundle.getString("campaign_id");
    }

    public String getCampaignIdOrEmpty() {
        String campaignId = this.getCampaignId();
        if (campaignId != null) {
            return campaignId;
        }
        return "";
    }

    public void setCampaignId(String s) {
        this.bundle.putString("campaign_id", s);
    }

    public long getEndTime() {
        long endTime = 0L;
        try {
            // A missing value passes null to parseLong, which throws NumberFormatException, so
            // both missing and malformed end times give 0.
            String endTimesec = this.message != null ? (String) this.message.getData().get("endtime") : this.bundle.getString("endtime");
            endTime = Long.parseLong(endTimesec);
        } catch (NumberFormatException ignored) {
        }
        return endTime;
    }

    public Bundle copyInto(Bundle bundle) {
        Bundle bundle2 = bundle;
        if (bundle == null) {
            bundle2 = new Bundle();
        }
        // Copies every entry, including the parcelled RemoteMessage under fcmRemoteMessage when
        // present; a null argument gets a fresh bundle.
        bundle2.putAll(this.bundle);
        return bundle2;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public int hashCode() {
        // Consistent with equals: both depend only on the push id, with 0 for a missing one.
        String pushId = this.getPushId();
        if (pushId != null) {
            return pushId.hashCode();
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        final boolean b = o instanceof PushMessage;
        boolean b3 = false;
        if (b) {
            final String pushId = ((PushMessage) o).getPushId();
            final String pushId2 = this.getPushId();
            boolean b2 = b3;
            // A message without a push id equals nothing, not even another message without an id.
            if (pushId2 != null) {
                b2 = b3;
                if (pushId2.equals(pushId)) {
                    b2 = true;
                }
            }
            return b2;
        }
        return b3;
    }

    public boolean hasUrl() {
        // Only message data is checked, so a bundle-backed message returns false even when
        // default_action_url is set.
        return this.message != null && this.message.getData().containsKey("url");
    }

    public static int combinedHash(PushMessage pushMessage, String s, String s2) {
        final int n = 31;
        int hashCode;
        if (s != null) {
            hashCode = s.hashCode();
        } else {
            hashCode = 0;
        }
        int hashCode2;
        if (s2 != null) {
            hashCode2 = s2.hashCode();
        } else {
            hashCode2 = 0;
        }
        // With all three hash parts 0: (0 + 31) * 31 = 961, then 961 * 31 = 29791; large hashes
        // wrap silently on int overflow.
        final int n2 = (hashCode + n) * n + hashCode2;
        int hashCode3;
        if (pushMessage.getPushId() != null) {
            hashCode3 = pushMessage.getPushId().hashCode();
        } else {
            hashCode3 = 0;
        }
        return n2 * n + hashCode3;
    }
}
