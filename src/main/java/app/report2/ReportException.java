/*
 * Formats a report entry's error value from its throwable. ApiException gives "ws", code and
 * message joined with KEY_SEPARATOR; ParseException or JSONException gives "ws" and a message;
 * anything else, or no throwable, defers to the parent. Any prior value is appended after
 * Entry.SEPARATOR and the result is stored back into value before sanitizing, so a second call
 * nests again. The ParseException tested is android.net's, so a java.text.ParseException falls
 * through to the parent.
 */
package app.report2;

import android.net.ParseException;
import android.text.TextUtils;

import app.report.model.ErrorUtils;
import app.account.core.base.Entry;
import app.account.core.base.ErrorEntryBuilder;
import app.account.core.base.KeyedEntry;
import app.report.payload.ApiException;

import org.json.JSONException;

/**
 * Errors entry that have the logic to buildErrorValue
 *
 */
public class ReportException extends ErrorEntryBuilder {

    /**
     * {@inheritDoc}
     */
    @Override
    public String buildErrorValue() {

        String value;

        if (throwable != null) {

            if (throwable instanceof ApiException) {

                // Joins "ws", the status code and the message, then appends any existing value

                final String nature = "ws";
                final String code = String.valueOf(((ApiException) throwable).getCode());
                final String message = throwable.getMessage();

                // e.g. code 404 with message "Not found" joins the parts ws, 404, Not found.
                value = TextUtils.join(KeyedEntry.KEY_SEPARATOR, new String[]{nature, code, message});

                // Assumes value is non-null; an existing value keeps its place after the new
                // prefix.
                if (!this.value.isEmpty()) {
                    value += Entry.SEPARATOR + this.value;
                }

                this.value = value;

                return ErrorUtils.sanitize(this.value);

            } else if (throwable instanceof ParseException || throwable instanceof JSONException) {

                Throwable thr = throwable;

                // Prefers the wrapped cause's message when one exists, otherwise the exception's
                // own.
                if (throwable.getCause() != null) {
                    thr = throwable.getCause();
                }

                final String message = thr.getMessage();

                value = TextUtils.join(KeyedEntry.KEY_SEPARATOR, new String[]{"ws", message});

                if (!this.value.isEmpty()) {
                    value += Entry.SEPARATOR + this.value;
                }

                this.value = value;

                return ErrorUtils.sanitize(this.value);
            }
        }

        return super.buildErrorValue();
    }

}
