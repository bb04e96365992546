/*
 * Each provider implementation converts its own push SDK's message type into RemoteMessage,
 * returns null for the other SDK's type, and holds one MessageListener set through
 * setMessageListener. RemoteMessage is Parcelable, with the sender id, the message id and a string
 * map, so a received push can travel in a Bundle or Intent. The parcel holds the two strings
 * followed by the data as a Bundle of strings.
 */
package com.welvelia.android.xmsplatform.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The push provider (Firebase or Huawei) seen through one interface: it turns the provider's
 * message into a RemoteMessage, and holds the handler that messages are routed to.
 */
public interface XmsPushDataService {

    /**
     * Handles a received message; true when it was taken.
     */
    interface MessageListener {
        boolean onMessage(RemoteMessage message);
    }

    void setMessageListener(MessageListener listener);

    MessageListener getMessageListener();

    /**
     * Null when the message does not come from this provider.
     */
    RemoteMessage fromFirebase(com.google.firebase.messaging.RemoteMessage message);

    /**
     * Null when the message does not come from this provider.
     */
    RemoteMessage fromHms(com.huawei.hms.push.RemoteMessage message);

    /**
     * A received push: its sender, its message id and its data pairs.
     */
    class RemoteMessage implements Parcelable {
        public final String senderId;
        /**
         * Filled with the provider's message id.
         */
        public final String messageTag;
        public final Map<String, String> data;

        public RemoteMessage(String senderId, String messageTag, Map<String, String> data) {
            this.senderId = senderId;
            this.messageTag = messageTag;
            // data is never null: a null map becomes an empty HashMap, so getData and
            // writeToParcel can iterate without checks. A non-null map is kept, not copied.
            this.data = data != null ? data : new HashMap<String, String>();
        }

        public String getSenderId() {
            return senderId;
        }

        public String getMessageTag() {
            return messageTag;
        }

        public Map<String, String> getData() {
            return data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order matters: sender, tag and then the bundle, the same order createFromParcel
            // reads them in.
            dest.writeString(senderId);
            dest.writeString(messageTag);
            // The map goes through a Bundle of strings; for example, {"a":"1"} is written as a
            // bundle with key a and read back into a new HashMap.
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            dest.writeBundle(bundle);
        }

        public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
            @Override
            public RemoteMessage createFromParcel(Parcel in) {
                String senderId = in.readString();
                String messageTag = in.readString();
                // Read with this class's loader; the bundle holds only strings.
                Bundle bundle = in.readBundle(RemoteMessage.class.getClassLoader());
                Map<String, String> data = new HashMap<>();
                // A null bundle gives an empty map. The read map is always a HashMap, whatever map
                // type was written.
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        data.put(key, bundle.getString(key));
                    }
                }
                return new RemoteMessage(senderId, messageTag, data);
            }

            @Override
            public RemoteMessage[] newArray(int size) {
                return new RemoteMessage[size];
            }
        };
    }
}
