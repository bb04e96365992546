package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Huawei HMS Push's received message (the HMS SDK is not on the class path): the
 * sender, the message id and the data pairs that the push host (a test) hands over.
 */
public class RemoteMessage {

    private final String from;
    private final String messageId;
    private final Map<String, String> data;

    public RemoteMessage(String from, String messageId, Map<String, String> data) {
        this.from = from;
        this.messageId = messageId;
        this.data = data != null ? data : new HashMap<String, String>();
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }
}
