/*
 * Builds KeyedEntry instances from the builder fields and an optional throwable. The error path is
 * taken only when key is "error"; any other key copies value and info unchanged. On that path,
 * buildErrorValue turns the throwable into a KEY_SEPARATOR-joined summary, then appends any
 * existing value and sanitizes. buildErrorInfo puts info before a stack trace from
 * buildStackTrace.
 */
package app.account.core.base;

import android.text.TextUtils;

import app.http.error.HttpStatusException;
import app.report.model.ErrorUtils;

import java.io.IOException;

/**
 * Implementation of the {@link EntryBuilder} that formats entries with the
 * "error" key according to the kind of throwable used as source.
 */
public class ErrorEntryBuilder extends EntryBuilder
{
    @Override
    public Entry build()
    {
        Entry entry;

        // This is an exact, case-sensitive match. The default empty key takes the default path.
        if (key.equals("error"))
        {
            entry = buildError();
        }
        else
        {
            // The default path ignores any throwable and does not sanitize the value.
            entry = buildDefault();
        }

        return entry;
    }


    public Entry buildError()
    {
        String startValue = buildErrorValue();
        String newInfo = buildErrorInfo();

        return new KeyedEntry(type, key, startValue, newInfo);
    }


    public Entry buildDefault()
    {
        String finalValue = getValue();

        return new KeyedEntry(type, key, finalValue, info);
    }


    public String buildErrorInfo()
    {
        String buffer = info;

        // With no throwable, info is returned as is.
        if (throwable != null)
        {
            String st = buildStackTrace(throwable);

            final StringBuilder builder = new StringBuilder(st);

            // The separator goes in first and info in front of it. For example, info "ctx" gives
            // "ctx,<trace>".
            if (!info.isEmpty())
            {
                builder.insert(0, Entry.SEPARATOR);
                builder.insert(0, info);
            }

            buffer = builder.toString();
        }

        return buffer;
    }


    public String buildErrorValue()
    {
        String buffer = value;

        if (throwable != null)
        {
            String name = throwable.getClass().getSimpleName();
            String msg = throwable.getMessage();
            String s = name;
            if (throwable instanceof HttpStatusException)
            {
                HttpStatusException httpStatusException = (HttpStatusException) throwable;
                int status = httpStatusException.getStatusCode();
                String errorType = "http";
                // For status 404 and message "Not Found" this gives "http:404:Not Found". An
                // existing value "retry" makes it "http:404:Not Found,retry". The existing value
                // goes after the summary here, while EntryBuilder.buildValue puts it first.
                s = TextUtils.join(KeyedEntry.KEY_SEPARATOR, new String[]{errorType, String.valueOf(status), msg});
                if (!value.isEmpty())
                {
                    s = s + Entry.SEPARATOR + value;
                }
            }
            else
            {
                // The HttpStatusException test runs first, so it wins for any throwable that
                // matches both.
                if (throwable instanceof IOException)
                {
                    String msg2 = ((IOException)throwable).getMessage();
                    String errorType = "net";
                    s = TextUtils.join(KeyedEntry.KEY_SEPARATOR, new String[]{errorType, msg2});
                    if (!value.isEmpty())
                    {
                        s = s + Entry.SEPARATOR + value;
                    }
                }
                else
                {
                    // For example, IllegalStateException with message "bad" gives
                    // "IllegalStateException:bad".
                    s = TextUtils.join(KeyedEntry.KEY_SEPARATOR, new String[]{name, msg});
                    if (!value.isEmpty())
                    {
                        s = s + Entry.SEPARATOR + value;
                    }
                }
            }

            // The summary is written back to the value field, so a later build on this builder
            // treats it as the existing value.
            value = s;
            buffer = value;
        }

        final String finalS = buffer;

        // Sanitizing shortens common exception class names, then cuts the result to 100
        // characters.
        buffer = ErrorUtils.sanitize(finalS);

        return buffer;
    }


    protected String buildStackTrace(Throwable throwable)
    {
        String buffer;

        // HTTP errors get a plain trace. Other throwables with a cause get a prefix naming the
        // cause.
        if (throwable instanceof HttpStatusException)
        {
            String st = ErrorUtils.stackTraceToString((HttpStatusException) throwable);
            buffer = st;
        }
        else
        {
            Throwable cause = throwable.getCause();
            if (cause != null)
            {
                String name = throwable.getClass().getName();
                String cause_name = cause.getClass().getName();
                String cause_msg = cause.getMessage();
                // For example: "a.Outer caused by b.Inner:msg a.Outer: ..." followed by the capped
                // trace.
                String s = "" + name
                        + " caused by "
                        + cause_name + KeyedEntry.KEY_SEPARATOR + cause_msg
                        + " " + ErrorUtils.stackTraceToString(throwable);
                buffer = s;
            }
            else
            {
                String st = ErrorUtils.stackTraceToString(throwable);
                buffer = st;
            }
        }

        return buffer;
    }


    public String getValue()
    {
        return value;
    }

}
