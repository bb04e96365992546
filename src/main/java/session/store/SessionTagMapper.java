/*
 * Encrypts a tag's type, key, value and info with StringCipher before the ReportElementDao base
 * turns it into ContentValues. It decrypts the same four fields after the base reads a tag from a
 * cursor. The id, sessionId and start pass through unchanged, and both directions build a new Tag
 * instead of altering the one given.
 */
package session.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvelia.android.sea.session.model.Tag;

import app.device.identity.StringCipher;
import app.report.storage.ReportElementDao;
import app.report.storage.SqlDatabase;

/**
 * Serializer responsible to save/read Tag in/from db
 */
public class SessionTagMapper extends ReportElementDao
{
    /**
     * Public constructor
     *
     * @param database
     */
    public SessionTagMapper( SqlDatabase database )
    {
        super( database );
    }

    @Override
    public ContentValues toValues(long id, Tag tag )
    {
        Tag encCk = new Tag(tag.id,
                            tag.sessionId,
                            tag.start,
                            StringCipher.encrypt(tag.type),
                            StringCipher.encrypt(tag.key),
                            StringCipher.encrypt(tag.value),
                            StringCipher.encrypt(tag.info) );

        return super.toValues(id, encCk);
    }

    @Override
    public Tag fromCursor( Cursor cursor )
    {
        // The base returns the stored, still-encrypted strings, so decrypt must invert encrypt for
        // the original text to come back.
        Tag c = super.fromCursor(cursor );

        return new Tag(c.id,
                            c.sessionId,
                            c.start,
                            StringCipher.decrypt(c.type),
                            StringCipher.decrypt(c.key),
                            StringCipher.decrypt(c.value),
                            StringCipher.decrypt(c.info) );
    }
}
