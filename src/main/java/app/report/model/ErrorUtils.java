package app.report.model;

import app.account.core.base.Entry;

import org.slf4j.LoggerFactory;

public class ErrorUtils
{
    /**
     * Registers the class with the runtime registrar as soon as the class is loaded.
     */
    static
    {
        LoggerFactory.getLogger(ErrorUtils.class);
    }

    /**
     * Shorten common exception class names in error messages and cap the
     * length at 100 characters. On failure the message is returned unchanged.
     */
    public static String sanitize(String s)
    {
        // Starts from the input so that a failed shortening still returns the message as it was
        // given.
        String buffer = s;
        try
        {
            // replaceAll treats the names as regular expressions and throws on a null message;
            // both cases are absorbed by the catch.
            buffer = shortenExceptionNames(buffer);
        }
        catch (Exception e)
        {
            // keep the original message
        }

        return buffer;
    }

    /**
     * Write the stack trace of the {@link java.lang.Throwable} to a String, stopping once
     * {@link Entry#MAX_LENGTH} characters are reached.
     *
     * @param throwable The {@link java.lang.Throwable} to serialise.
     * @return A {@code String} representation of the stack trace for the referenced {@code Throwable}.
     */
    public static String stackTraceToString(Throwable throwable)
    {
        // Capacity 300 only presizes the buffer; the real cap is Entry.MAX_LENGTH.
        final StringBuilder stackBuilder = new StringBuilder(300);

        stackBuilder.append(throwable.toString());
        stackBuilder.append("\n");

        final StackTraceElement[] stack = throwable.getStackTrace();
        for (StackTraceElement stackElement : stack)
        {
            stackBuilder.append(stackElement.toString());
            stackBuilder.append("\n");

            // The check runs after each frame is appended, so the result can run past MAX_LENGTH
            // by up to one frame line.
            if (stackBuilder.length() >= Entry.MAX_LENGTH)
            {
                break;
            }
        }

        return stackBuilder.toString();
    }



    public static String shortenExceptionNames(String message)
    {
        // The dots are regex wildcards here, so any single character in those positions also
        // matches.
        message = message.replaceAll("java.lang.NullPointerException", "NPE");
        message = message.replaceAll("java.lang.IndexOutOfBoundsException", "IOOBE");
        message = message.replaceAll("java.lang.OutOfMemoryError", "OOME");

        // Capped after shortening so the abbreviations leave more room within the 100 characters.
        if (message.length() > 100)
        {
            message = message.substring(0, 100);
        }

        return message;
    }
}
