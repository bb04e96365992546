/*
 * Carries the metadata of one mailbox message: caller, recipient, folder, call state, length,
 * status, timestamps and flags. Instances come either from fromJson, which reads a JSON object and
 * returns null when a required key is missing, or from the two-argument constructor followed by
 * field writes. writeToParcel and the Parcel constructor move every field through a Parcel in one
 * fixed order, with enums as ordinals and -1 for null, so the two must always change together.
 * Equality and hashing depend on messageId alone.
 */
package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.line.model.UserAccount;

import org.slf4j.LoggerFactory;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageData implements Parcelable {

    /**
     * Fixed at construction together with messageId, but not used by equals or hashCode.
     */
    public final String mailboxId;

    public final String messageId;

    public String messageUrl;

    public enum MessageStatus {
        ONGOING,
        COMPLETE
    }

    /**
     * Starts as ONGOING in both constructors; fromJson switches it to COMPLETE only when the msgs
     * key is nonzero.
     */
    public MessageStatus status;

    public long timestamp;

    public enum Folder {
        INBOX,
        TRASH,
        UNDEFINED
    }

    public Folder folder = Folder.UNDEFINED;

    public enum CallState {
        NEW_MSG,
        ARC_MSG,
        AUN_MSG,
        DEL_MSG,
        UNDEFINED
    }

    /**
     * Stays UNDEFINED unless fromJson or setCallState assigns it; a null value survives a Parcel
     * round trip as null through the -1 marker.
     */
    public CallState callState = CallState.UNDEFINED;

    public long callDate = 0;

    public String caller = null;

    public String callerName = null;

    public UserAccount.Civility callerType = UserAccount.Civility.UNDEFINED;

    public long deleteDate;

    public String recipient = null;

    public enum RecipientType {
        M,
        F,
        UNDEFINED
    }

    public RecipientType recipientType = RecipientType.UNDEFINED;

    public UserAccount.Civility calleeType = UserAccount.Civility.UNDEFINED;

    public boolean important;

    public long messageGroupId;

    /**
     * Zero means the message has no length, which is exactly what hasLength tests.
     */
    public int length = 0;

    public String soundId;

    public String transcript = null;

    static {
        LoggerFactory.getLogger(MessageData.class);
    }

    /**
     * Required by Parcelable; delegates to the Parcel constructor, which must read fields in the
     * same order writeToParcel writes them.
     */
    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        public MessageData createFromParcel(Parcel src) {
            return new MessageData(src);
        }

        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    // --- Constructeurs

    public MessageData(final String tpMailboxId, final String tpMessageId) {
        super();

        mailboxId = tpMailboxId;
        messageId = tpMessageId;

        // Every field not set here keeps its declared default, so fromJson starts from a blank
        // message and only overwrites what the JSON provides.
        transcript = null;
        status = MessageData.MessageStatus.ONGOING;
        timestamp = 0;
        messageGroupId = 0;
        messageUrl = null;
        soundId = null;
        deleteDate = 0;
        important = false;
    }

    /**
     * Rebuilds a message from a Parcel filled by writeToParcel; reads must follow the exact write
     * order, starting with messageId and then mailboxId.
     */
    public MessageData(final Parcel tpParcel) {
        super();

        messageId = tpParcel.readString();
        mailboxId = tpParcel.readString();
        transcript = null;
        status = MessageData.MessageStatus.ONGOING;
        timestamp = 0;
        messageGroupId = 0;
        messageUrl = null;
        deleteDate = 0;
        important = false;

        callDate = tpParcel.readLong();
        caller = tpParcel.readString();
        callerName = tpParcel.readString();
        // Enums travel as ordinals, with -1 marking null; for example Folder.TRASH is written as 1
        // and read back as Folder.values()[1], so reordering or inserting enum constants changes
        // what earlier written ordinals decode to.
        int i = tpParcel.readInt();
        callerType = (i != -1) ? UserAccount.Civility.values()[i] : null;
        i = tpParcel.readInt();
        callState = (i != -1) ? CallState.values()[i] : null;
        i = tpParcel.readInt();
        folder = (i != -1) ? Folder.values()[i] : null;
        recipient = tpParcel.readString();
        i = tpParcel.readInt();
        recipientType = (i != -1) ? RecipientType.values()[i] : null;
        i = tpParcel.readInt();
        calleeType = (i != -1) ? UserAccount.Civility.values()[i] : null;
        length = tpParcel.readInt();
        transcript = tpParcel.readString();
        i = tpParcel.readInt();
        status = (i != -1) ? MessageStatus.values()[i] : null;
        timestamp = tpParcel.readLong();
        messageGroupId = tpParcel.readLong();
        messageUrl = tpParcel.readString();
        soundId = tpParcel.readString();
        deleteDate = tpParcel.readLong();
        // The flag is written as 1 or 0, and any nonzero int reads back as true.
        important =  tpParcel.readInt() != 0;

    }

    /**
     * Required keys are read with get calls, which throw JSONException when a key is missing or
     * has the wrong type; that exception is caught and null is returned, so callers must check the
     * result. Keys read with opt calls fall back to defaults instead.
     */
    public static MessageData fromJson(
            final String tpMailboxId,
            final String tpMessageId,
            final JSONObject tpMessageInfos
    ) {
        MessageData lrRet;
        try {
            lrRet = new MessageData(tpMailboxId, tpMessageId);

            lrRet.callDate = tpMessageInfos.getLong("callDate");
            lrRet.caller = tpMessageInfos.getString("caller");
            if (lrRet.caller != null) {
                // Lowercased with the device locale so that isAnonymous and isWelcome match
                // whatever case the server sends.
                lrRet.caller = lrRet.caller.toLowerCase(Locale.getDefault());
            }
            lrRet.callerName =  tpMessageInfos.optString("cname");
            // Enum strings are uppercased with Locale.US before valueOf, so a value such as
            // "inbox" maps to INBOX regardless of the device locale.
            lrRet.callerType = UserAccount.Civility.valueOf(tpMessageInfos.getString(
                    "callerType").toUpperCase(Locale.US));
            lrRet.callState = CallState.valueOf(tpMessageInfos.getString(
                    "callState").toUpperCase(Locale.US));
            lrRet.folder = Folder.valueOf(tpMessageInfos.getString(
                    "folder").toUpperCase(Locale.US));
            lrRet.recipient = tpMessageInfos.getString("recipient");
            lrRet.recipientType = RecipientType.valueOf(tpMessageInfos.getString(
                    "recipientType").toUpperCase(Locale.US));
            lrRet.calleeType = UserAccount.Civility.valueOf(tpMessageInfos.getString(
                    "calleeType").toUpperCase(Locale.US));
            lrRet.length = tpMessageInfos.getInt("length");

            lrRet.status = MessageStatus.ONGOING;
            // Example: msgs of 1 gives COMPLETE, while an absent or zero msgs leaves ONGOING.
            if (tpMessageInfos.optInt("msgs", 0) != 0) {
                lrRet.status = MessageStatus.COMPLETE;
            }

            lrRet.timestamp = tpMessageInfos.optLong("msgts", 0);
            // An absent urlMsg leaves messageUrl null, whereas the single-argument optString used
            // for cname yields an empty string.
            lrRet.messageUrl = tpMessageInfos.optString("urlMsg", null);
            lrRet.messageGroupId = tpMessageInfos.optLong("msggi", 0);
            lrRet.deleteDate =  tpMessageInfos.getLong("deleteDate");
            lrRet.important = tpMessageInfos.getBoolean("important");
        } catch (JSONException je) {
            lrRet = null;
        }
        return lrRet;
    }

    /**
     * Meme objet metier : meme identifiant de message.
     */
    @Override
    public boolean equals(Object anObj) {
        if (this == anObj) {
            return true;
        }

        if (anObj instanceof MessageData) {
            MessageData m = (MessageData) anObj;
            // Messages with the same messageId are equal even when their mailboxes differ;
            // messageId must be non-null here and in hashCode.
            return messageId.equals(m.messageId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses messageId only, matching equals, so instances behave consistently as keys in
        // hash-based collections.
        return messageId.hashCode();
    }

    @Override
    public String toString() {
        return "";
    }

    public String getMailboxId() {
        return mailboxId;
    }

    public String getMessageId() {
        return messageId;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public Folder getFolder() {
        return folder;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public long getMessageGroupId() {
        return messageGroupId;
    }

    public long getCallDate() {
        return callDate;
    }

    public long getDeleteDate() {
        return deleteDate;
    }

    public String getCaller() {
        return caller;
    }

    public String getCallerName() {
        return callerName;
    }

    public UserAccount.Civility getCallerType() {
        return callerType;
    }

    public boolean isAnonymous() {
        // Compares the caller as stored; fromJson has already lowercased it, so only the exact
        // lowercase literal matches.
        return "anonymous".equals(caller);
    }

    public boolean isWelcome() {
        return "bienvenue".equals(caller);
    }

    public UserAccount.Civility getCalleeType() {
        return calleeType;
    }

    public int getLength() {
        return length;
    }

    public boolean hasLength() {
        return length != 0;
    }

    public String getSoundId() {
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    public RecipientType getRecipientType() {
        return recipientType;
    }

    public void setImportant(boolean isImportant) {
        important = isImportant;
    }

    public boolean isImportant() {
        return important;
    }

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    // --- Implementation Parcelable + Creator

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel format that the Parcel constructor reads back,
        // so any added or moved field must change both places.
        dest.writeString(messageId);
        dest.writeString(mailboxId);
        dest.writeLong(callDate);
        dest.writeString(caller);
        dest.writeString(callerName);
        // A null enum is written as -1 so the reader can restore it as null instead of indexing
        // values().
        dest.writeInt(callerType != null ? callerType.ordinal() : -1);
        dest.writeInt(callState != null ? callState.ordinal() : -1);
        dest.writeInt(folder != null ? folder.ordinal() : -1);
        dest.writeString(recipient);
        dest.writeInt(recipientType != null ? recipientType.ordinal() : -1);
        dest.writeInt(calleeType != null ? calleeType.ordinal() : -1);
        dest.writeInt(length);
        dest.writeString(transcript);
        dest.writeInt(status != null ? status.ordinal() : -1);
        dest.writeLong(timestamp);
        dest.writeLong(messageGroupId);
        dest.writeString(messageUrl);
        dest.writeString(soundId);
        dest.writeLong(deleteDate);
        // Written as an int because the reader restores it with readInt() != 0.
        dest.writeInt(isImportant() ? 1 : 0);
    }
}
