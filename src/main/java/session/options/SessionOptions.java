/*
 * Immutable holder of two flags and a label, each set once in the constructor; toString returns an
 * empty string, not the field values.
 */
package session.options;

/**
 * Session options
 */
public class SessionOptions
{
    public final boolean locked;
    public final boolean accepted;
    public final String  label;

    public SessionOptions( boolean locked, boolean accepted, String label )
    {
        this.locked  = locked;
        this.accepted  = accepted;
        this.label   = label;
    }

    @Override
    public String toString()
    {
        return "";
    }
}
