/*
 * Holds one log entry as four public strings and defines an abstract builder with chained setters.
 * The builder has no setter for info, so info stays empty unless a subclass fills it. MAX_LENGTH
 * and SEPARATOR are shared mutable statics read by the builders and ErrorUtils.
 */
package app.account.core.base;

public class Entry
{

    /**
     * ErrorUtils.stackTraceToString stops adding frames once its output reaches this length, so a
     * trace can run one frame line past it.
     */
    public static int MAX_LENGTH = 1000;

    public static String SEPARATOR = ",";

    public String type = "";

    public String key = "";

    public String value = "";

    public String info = "";

    public Entry(String type, String key, String value, String info)
    {
        this.type = type;

        this.key = key;

        this.value = value;

        this.info = info;
    }

    public String getInfo()
    {
        return info;
    }

    public String getKey()
    {
        return key;
    }

    public String getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        // Info is left out, so entries that differ only in info print the same.
        return "type=" + type + ";key=" + key + ";value=" + value;
    }

    /**
     * Internal abstract definitions of the Builder used to build Entry instances.
     *
     * @param <T> The type of Builder used. This is required to allow use of the method chaining.
     */
    public static abstract class Builder<T extends Builder>
    {
        public String type = "";

        public String key = "";

        public String value = "";

        public String info = "";

        /**
         * The unchecked cast to T is correct only when a subclass passes itself as T, as
         * EntryBuilder does.
         */
        public T setKey(String key)
        {
            this.key = key;
            return (T) this;
        }

        public T setType(String type)
        {
            this.type = type;
            return (T) this;
        }

        public T setValue(String value)
        {
            this.value = value;
            return (T) this;
        }

        public abstract Entry build();

    }
}
