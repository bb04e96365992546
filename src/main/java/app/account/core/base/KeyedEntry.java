package app.account.core.base;

/**
 * Entry built for errors, whose value parts are joined with KEY_SEPARATOR.
 */
public class KeyedEntry extends Entry
{

    /**
     * Separates the fields inside one error part, for example "net:timeout".
     */
    public static String KEY_SEPARATOR = ":";


    public KeyedEntry(String type, String key, String value, String info)
    {
        super(type, key, value, info);
    }

}
