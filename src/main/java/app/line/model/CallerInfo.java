/*
 * Holds caller details taken from a contact: number, email, label and type, display name, lookup
 * key, starred flag, photo URI and contact id. The photo bitmap is not stored; each decodeBitmap
 * call loads it again through ContactsHelper from contactId.
 */
package app.line.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.contacts.ContactsHelper;

public class CallerInfo {

    public String phoneNumber;

    public String email;

    public String label;

    public int type;

    public String displayName;

    public String lookupKey;

    public boolean starred;

    public Uri photoUri;

    public long contactId;

    /**
     * Shared instance with every field at its default (null references, 0 and false). Its fields
     * are public and mutable, so a change made through any reference is seen by all code using
     * EMPTY.
     */
    public static final CallerInfo EMPTY = new CallerInfo();

    @Override
    public String toString() {
        return "";
    }

    /**
     * Only contactId is passed on; photoUri, lookupKey and the number play no part in which photo
     * is loaded.
     */
    public Bitmap decodeBitmap(Context context, int defaultResource, BitmapFactory.Options opts) {
        return ContactsHelper.loadContactPhoto(context, contactId, defaultResource, opts);
    }
}
