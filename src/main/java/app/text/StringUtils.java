/*
 * Static helpers that join strings with a separator and split delimited strings into lists or
 * arrays.
 */
package app.text;

import android.text.TextUtils;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility methods for dealing with strings
 */
public class StringUtils {
    static {
        LoggerFactory.getLogger(StringUtils.class);
    }

    /**
     * Separator placement uses the position of each item, so every item but the last is followed
     * by a separator.
     */
    public static String join(List<String> items, String sep) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String s : items) {
            sb.append(s);
            if (++i < items.size()) {
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    /**
     * Each element is trimmed before joining. The method returns null instead of an empty string,
     * which happens for a null or empty array, or when the trimmed parts and separators are all
     * empty. For example, {" a ", "b"} with "," gives "a,b".
     */
    public static String join(String[] items, String sep) {
        final StringBuilder builder = new StringBuilder();

        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                builder.append(items[i].trim());
                if (i < items.length - 1) {
                    builder.append(sep);
                }
            }
        }

        return !TextUtils.isEmpty(builder.toString()) ? builder.toString() : null;
    }

    public static List<String> split2(String src, String sep) {
        List<String> result = new ArrayList<String>();
        try {
            if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(sep)) {
                // The separator is a regular expression, so a malformed pattern throws and is
                // caught below, which yields an empty list.
                String[] items = src.trim().split(sep);
                // Arrays.asList gives a fixed-size list backed by the array, while the empty-input
                // path returns a growable ArrayList.
                result = Arrays.asList(items);
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    public static String[] parseArray(String src, String sep) {

        // Square brackets and double quotes are stripped before the text is trimmed and split by
        // the regex sep. For example, ["a","b"] with "," gives {"a", "b"}; null or empty input
        // returns null.
        return !TextUtils.isEmpty(src) ? src.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "")
                .replaceAll("\"", "").trim().split(sep) : null;
    }

}
