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
        // The four text fields are encrypted before the base class maps the copy to columns; id,
        // session id and date stay readable so they can still be queried.
        Tag encCk = new Tag(tag.id,
                            tag.sessionId,
                            tag.date,
                            StringCipher.encrypt(tag.category),
                            StringCipher.encrypt(tag.action),
                            StringCipher.encrypt(tag.label),
                            StringCipher.encrypt(tag.value) );

        return super.toValues(id, encCk);
    }

    @Override
    public Tag fromCursor( Cursor cursor )
    {
        Tag c = super.fromCursor(cursor );

        // Reverses toValues: only the four fields encrypted on write are decrypted here, so both
        // lists must change together.
        return new Tag(c.id,
                            c.sessionId,
                            c.date,
                            StringCipher.decrypt(c.category),
                            StringCipher.decrypt(c.action),
                            StringCipher.decrypt(c.label),
                            StringCipher.decrypt(c.value) );
    }
}
