/*
 * Models a tag as a key, a value, a JSON attributes object and a flag. create returns a Builder
 * whose attributes default to an empty JSONObject and whose flag defaults to false. withAttributes
 * and withFlagged override those defaults, and build copies the four values into a new TagEntry.
 * The Builder also offers a static serialize that joins entries into one string.
 */
package session.sync.model;

import org.slf4j.LoggerFactory;

import java.util.List;

import org.json.JSONObject;

public class TagEntry
{
    public String value;
    public String key;
    public JSONObject attributes;
    public boolean flagged;

    static
    {
        LoggerFactory.getLogger( TagEntry.class );
    }

    public TagEntry(String key,
                    String value,
                    JSONObject attributes,
                    boolean flagged)
    {
        this.key = key;
        this.value = value;
        this.attributes = attributes;
        this.flagged = flagged;
    }

    public static Builder create(String key, String value)
    {
        return new Builder(key, value);
    }



    public String getValue()
    {
        return value;
    }



    public JSONObject getAttributes()
    {
        return attributes;
    }

    public String getKey()
    {
        return key;
    }

    public boolean isFlagged()
    {
        return flagged;
    }





    public static class Builder
    {

        public final String key;
        public final String value;
        public boolean flagged;
        public JSONObject attributes;

        public Builder(String key, String value)
        {
            // The empty default keeps attributes non-null for built entries, which serialize needs
            // because it calls toString on them.
            attributes = new JSONObject();
            flagged = false;
            this.key = key;
            this.value = value;
        }

        /**
         * Serializes a set of tags to a string representation.
         * @param list a list of {@link TagEntry} entries.
         * @return a string representing the tag list with all important fields
         */
        public static String serialize(List<TagEntry> list)
        {
            StringBuilder sb = new StringBuilder();
            for (TagEntry t : list)
            {
                if (sb.length()>0) sb.append(";");
                sb.append(t.getKey());
                sb.append("#");
                sb.append(t.getValue());
                sb.append("#");
                // Entries are joined by ';' and fields by '#'; e.g. key a, value b and empty
                // attributes give a#b#{}, and a second entry appends ;c#d#{}. An entry whose
                // attributes are null throws NullPointerException here.
                sb.append(t.getAttributes().toString());
            }
            return sb.toString();
        }

        public Builder withAttributes(JSONObject attrs )
        {
            // A null argument keeps the current attributes, so the empty default survives.
            if ( null != attrs )
            {
                attributes = attrs;
            }
            return this;
        }

        public Builder withFlagged(boolean f)
        {
            flagged = f;
            return this;
        }

        public TagEntry build()
        {
            // The builder's attributes object is passed by reference, so entries built from one
            // builder share it.
            return new TagEntry(key, value, attributes, flagged);
        }
    }
}
