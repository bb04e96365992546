/*
 * Holds one suggested application and saves it as one CSV line. toCsv writes eleven URL-encoded
 * fields in a fixed order, with the icon's local path in place of the Drawable. parse reads the
 * fields back in that same order and decodes the icon from that path. compareTo orders entries by
 * rank.
 */
package app.init.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.manager2.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * A suggested application of the init answer, with its icon; kept between runs as one CSV line
 * (URL-encoded fields). Ordered by rank.
 */
public class AppEntry implements Comparable<AppEntry> {
    public final String label;
    public final String packageName;
    public final String installer;
    public final String versionName;
    public Drawable icon;
    public final String iconLocalPath;
    public final int versionCode;
    public final long size;
    public final String date;
    public final String extra;
    public final int rank;
    public final String iconUrl;

    public AppEntry(String label, String packageName, String installer, String versionName, Drawable icon,
                    String iconLocalPath, int versionCode, long size, String date, String extra, int rank,
                    String iconUrl) {
        this.label = label;
        this.packageName = packageName;
        this.installer = installer;
        this.versionName = versionName;
        this.icon = icon;
        this.iconLocalPath = iconLocalPath;
        this.versionCode = versionCode;
        this.size = size;
        this.date = date;
        this.extra = extra;
        this.rank = rank;
        this.iconUrl = iconUrl;
    }

    /**
     * Null when the line does not hold the eleven fields; the icon is read back from its local
     * file.
     */
    public static AppEntry parse(Context context, String csv) throws UnsupportedEncodingException {
        // The -1 limit keeps trailing empty fields, so "a,,…,," still counts eleven. Commas inside
        // a value were encoded by toCsv, so the split only cuts between fields.
        String[] f = csv.split(",", -1);
        if (f.length != 11) {
            return null;
        }
        for (int i = 0; i < f.length; i++) {
            f[i] = URLDecoder.decode(f[i], "UTF-8");
        }
        Drawable icon = BitmapUtils.decodeDrawable(context.getResources(), f[4]);
        // The order must match toCsv; a non-numeric version code, size or rank makes parseInt or
        // parseLong throw NumberFormatException.
        return new AppEntry(f[0], f[1], f[2], f[3], icon, f[4], Integer.parseInt(f[5]), Long.parseLong(f[6]), f[7],
                f[8], Integer.parseInt(f[9]), f[10]);
    }

    public String toCsv() {
        StringBuilder sb = new StringBuilder();
        // Eleven values in the order parse reads them; the Drawable is left out and is rebuilt
        // from iconLocalPath.
        Object[] fields = {label, packageName, installer, versionName, iconLocalPath, versionCode, size, date, extra, rank, iconUrl};
        try {
            for (int i = 0; i < fields.length; i++) {
                sb.append(i == 0 ? "" : ",").append(URLEncoder.encode(String.valueOf(fields[i]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this exception is turned
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public String getIconPath() {
        return iconUrl;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int compareTo(AppEntry other) {
        // Ascending rank; Integer.compare does not subtract, so ranks far apart cannot overflow.
        return Integer.compare(rank, other.rank);
    }
}
