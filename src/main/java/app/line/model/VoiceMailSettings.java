/*
 * Holds a line's voicemail settings: call screening, push-mail mode and address, media-box
 * recording, two SMS flags and the archive addresses. fromJson reads the same keys that
 * VoiceMailDao stores and loads, and it throws IllegalArgumentException when
 * pushMailNotificationState or voiceMailStatus is absent or unknown. The other enums give the
 * feature names used in UserAccount's price table and the set of accepted voicemail statuses.
 */
package app.line.model;

import java.util.Locale;

import org.json.JSONObject;

import app.text.StringUtils;
import org.slf4j.LoggerFactory;

/**
 * Encapsulates VoiceMail settings.
 */
public class VoiceMailSettings {
    
    public static enum PushMailMode {
        DISABLE,
        ON_DEMAND,
        AUTOMATIC
    }
    
    /**
     * The constants are the keys of UserAccount.productPrices; product names from the server are
     * upper-cased to match them.
     */
    public static enum Feature {
        CALL_SCREENING,
        VVM
    }
    
    public static enum VoiceMailStatus {
        ELIGIBLE,
        NOT_ELIGIBLE,
        ACTIVATION_IN_PROGRESS,
        ACTIVE,
        SUSPENDED,
        DEFAULT
    }

    static {
        LoggerFactory.getLogger(VoiceMailSettings.class);
    }
    
    public boolean callScreeningEnabled = false;
    
    public PushMailMode pushMailNotificationState = PushMailMode.DISABLE;
    
    public String pushMailEmailAddress = "";
    
    public boolean mediaBoxRecordState = false;
    
    public boolean smsNotificationState = false;
    
    public boolean smsIconNotificationState = false;
    
    /**
     * Stays null until fromJson sets it from the comma-separated emailAddressToArchive string.
     */
    public String[] emailAddressesToArchive = null;
    
    public VoiceMailSettings() {
        super();
        final VoiceMailStatus vmStatus = VoiceMailStatus.DEFAULT;
    }
    
    /**
     * Returns null only for a null json. Missing boolean keys become false and a missing
     * pushMailEmailAddress becomes "".
     */
    public static VoiceMailSettings fromJson(JSONObject json) {
        
        if (json == null) return null;
        
        final VoiceMailSettings vmSettings = new VoiceMailSettings();
        
        json.optBoolean("callNotificationState");
        
        vmSettings.callScreeningEnabled = json.optBoolean("callScreeningState");
        
        // The string is upper-cased before matching, so "on_demand" gives ON_DEMAND; an absent key
        // gives "" and Enum.valueOf throws.
        vmSettings.pushMailNotificationState = Enum.valueOf(PushMailMode.class, json.optString("pushMailNotificationState").toUpperCase(Locale.US));
        
        vmSettings.pushMailEmailAddress = json.optString("pushMailEmailAddress");
        
        json.optBoolean("missedCallState");
        
        vmSettings.mediaBoxRecordState = json.optBoolean("mediaBoxRecordState");
        
        json.optBoolean("secretCodeState");
        
        vmSettings.smsNotificationState = json.optBoolean("smsNotificationState");
        vmSettings.smsIconNotificationState = json.optBoolean("smsIconNotificationState");
        
        vmSettings.emailAddressesToArchive = StringUtils.parseArray(json.optString("emailAddressToArchive"), ",");
        
        // The parsed status is not kept, but this line still throws IllegalArgumentException for
        // an absent or unrecognised voiceMailStatus, so such JSON never yields settings.
        final VoiceMailStatus vmStatus = Enum.valueOf(VoiceMailStatus.class, json.optString("voiceMailStatus").toUpperCase(Locale.US));
        
        json.optLong("quotaLeft");
        
        return vmSettings;
    }
    
    public String[] getEmailAddressesToArchive() {
        return this.emailAddressesToArchive;
    }
    
    public String getPushMailEmailAddress() {
        return pushMailEmailAddress;
    }
    
    public PushMailMode getPushMailNotificationState() {
        return pushMailNotificationState;
    }
    
    public boolean isCallScreeningEnabled() {
        return callScreeningEnabled;
    }

    public boolean isMediaBoxRecordState() {
        return this.mediaBoxRecordState;
    }

    public boolean isSmsIconNotificationState() {
        return smsIconNotificationState;
    }
    
    public boolean isSmsNotificationState() {
        return smsNotificationState;
    }
    
    @Override
    public String toString() {
        return "";
    }

}
