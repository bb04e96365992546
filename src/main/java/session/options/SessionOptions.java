package session.options;

/**
 * Session options
 */
public class SessionOptions
{
    public final boolean locked;
    public final boolean secure;
    public final String  label;

    /**
     * All fields are final, so options cannot change after they are built.
     */
    public SessionOptions( boolean locked, boolean secure, String label )
    {
        this.locked  = locked;
        this.secure  = secure;
        this.label   = label;
    }

    @Override
    public String toString()
    {
        return "";
    }
}
