/*
 * Parses a version name into three ints, with 0 for gaps.
 */
package app.util;

/**
 * A "major.minor[.patch]" version name split into numbers; a missing or non-numeric part is 0.
 */
public class Version {
    public final int major;
    public final int minor;
    public final int patch;

    public Version(String name) {
        // Dots, hyphens and whitespace all split: "2.5-beta" gives 2, 5, 0, "3" gives 3, 0, 0, and
        // null gives 0, 0, 0.
        String[] parts = name != null ? name.split("[.\\-\\s]") : new String[0];
        this.major = part(parts, 0);
        this.minor = part(parts, 1);
        this.patch = part(parts, 2);
    }

    private static int part(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
