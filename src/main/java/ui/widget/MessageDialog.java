/*
 * Extends ThemedProgressDialog and adds only setMessageRes, which passes a message string resource
 * id to the inherited setMessageResource.
 */
package ui.widget;

import android.content.Context;

import c.e.a.k.dialogs.ThemedProgressDialog;

/**
 * Message dialog: the themed popup dialog with a title, a message and buttons.
 */
public class MessageDialog extends ThemedProgressDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public void setMessageRes(int messageId) {
        setMessageResource(messageId);
    }
}
