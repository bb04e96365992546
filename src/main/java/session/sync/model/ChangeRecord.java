package session.sync.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag data
 */
public class ChangeRecord
{
    public final String key;
    public boolean enabled;
    public final boolean  initiallyEnabled;
    public final String   value;
    public final String   source;
    public final boolean  secure;
    public ChangeRecord( String fullName, boolean enabled, String value, String source, boolean secure)
    {
        this.key = fullName;
        // initiallyEnabled keeps the constructor value while enabled may be changed later.
        this.initiallyEnabled = this.enabled = enabled;
        this.value        = value;
        this.source           = source;
        this.secure           = secure;
    }

    /**
     * Serializes a set of tags to a string representation.
     * @param list a list of {@link ChangeRecord} entries.
     * @return a string representing the tag list with all important fields
     */
    public static String serialize(List<ChangeRecord> list)
    {
        StringBuilder sb = new StringBuilder();
        for (ChangeRecord tag : list)
        {
            // Records are joined by ";" and fields by "#", so a key, value or source containing
            // either character breaks parsing.
            if (sb.length()>0) sb.append(";");
            sb.append(tag.key);
            sb.append("#");
            sb.append(tag.enabled);
            sb.append("#");
            // A null value or source is written as the text "null" and is read back as that text,
            // not as null.
            sb.append(tag.value);
            sb.append("#");
            sb.append(tag.source);
            sb.append("#");
            sb.append(tag.secure);
        }
        return sb.toString();
    }

    /**
     * Deserialize a string representation of a set of tags to a list of tag items
     * @param serialized a string representation of the tag list
     * @return a list of {@link ChangeRecord} items.
     */
    public static ArrayList<ChangeRecord> deserialize(String serialized)
    {
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null.
        if (serialized!=null && serialized.length()>0)
        {
            ArrayList<ChangeRecord> list = new ArrayList<>();
            String[] stringList = serialized.split(";");
            for (String s : stringList) {
                if (s!=null && s.length()>0) {
                    String[] changeItem = s.split("#");
                    // Pieces without exactly five fields are skipped silently, for example
                    // "a#true#v#s" with only four.
                    if (changeItem!=null && changeItem.length==5) {
                        // The flags are parsed with Boolean.parseBoolean, so any text other than
                        // "true", ignoring case, becomes false.
                        list.add(new ChangeRecord(changeItem[0],
                                Boolean.parseBoolean(changeItem[1]),
                                changeItem[2], changeItem[3],
                                Boolean.parseBoolean(changeItem[4])));
                    }
                }
            }
            return list;
        }
        return null;
    }


    @Override
    public String toString()
	{
		return "";
	}
}
