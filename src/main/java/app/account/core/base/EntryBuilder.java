package app.account.core.base;

import android.text.TextUtils;

import app.report.model.ErrorUtils;

/**
 * Basic Builder implementation for {@link Entry} items.
 *
 * It extends the Entry builder base to add the description and stack trace of a
 * {@link Throwable} to the value and information of the Entry.
 */
public abstract class EntryBuilder extends Entry.Builder<EntryBuilder>
{
    /**
     * Source object to create an entry
     */
    public Throwable throwable;

    /**
     * Returns the base Builder type, so a chain continued after this call loses the subclass type.
     */
    public Entry.Builder<EntryBuilder> setThrowable(Throwable throwable)
    {
        this.throwable = throwable;
        return this;
    }

    @Override
    public Entry build()
    {
        // buildValue overwrites the value field, so calling build twice adds the throwable text a
        // second time.
        String startValue = buildValue();
        String newInfo = buildInfo();

        return new Entry(type, key, startValue, newInfo);
    }


    public String buildInfo()
    {
        String buffer = info;

        if (throwable != null)
        {
            String st = ErrorUtils.stackTraceToString(throwable);
            final StringBuilder builder = new StringBuilder(st);

            // Existing info comes first, for example "ctx" + "," + trace gives "ctx,java.lang.X:
            // msg...".
            if (!info.isEmpty())
            {
                builder.insert(0, Entry.SEPARATOR);
                builder.insert(0, info);
            }

            buffer = builder.toString();
        }

        return buffer;
    }


    public String buildValue()
    {
        String buffer = value;

        if (throwable != null)
        {
            String name = throwable.getClass().getSimpleName();
            String msg = throwable.getMessage();

            // A null message is joined as the text "null", as in "IOException,null".
            String s = TextUtils.join(Entry.SEPARATOR, new String[]{name, msg});
            buffer = s;

            if (!value.isEmpty())
            {
                // Caller value goes before the throwable part, for example "v,IOException,boom".
                buffer = value + Entry.SEPARATOR + buffer;
            }

            value = buffer;
        }

        final String finalS = buffer;

        // Cut to 100 characters whether or not a throwable was set.
        buffer = ErrorUtils.sanitize(finalS);

        return buffer;
    }
}
