package app.net.http.routing;

import org.slf4j.LoggerFactory;

import android.text.format.Time;
import android.util.TimeFormatException;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.welvelia.android.vvm.data.model.VVMPlanning;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlanningRule {

    static {
        LoggerFactory.getLogger(PlanningRule.class);
    }

    /**
     * Day names
     */
    public static final String[] DAY_NAMES = {"MO","TU","WE","TH","FR","SA","SU"};

    public static final Pattern TIME_PATTERN = Pattern.compile("(\\d+):(\\d+):(\\d+)");

    /**
     * SimpleDateFormat is not thread safe; formatDate is synchronized around this shared instance.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    @Expose
    @SerializedName("days")
    public String days;

    @Expose
    @SerializedName("startDate")
    public String startDate;

    @Expose
    @SerializedName("startTime")
    public String startTime;

    @Expose
    @SerializedName("endDate")
    public String endDate;

    @Expose
    @SerializedName("endTime")
    public String endTime;

    /**
     * Day integer
     * @return day bitfield
     */
    public int getDays() {
        return parseDays(days);
    }

    /**
     * Set days from int
     * @param days day bitfield
     */
    public void setDays(int days) {
        this.days = formatDays(days);
    }

    public void setEndDate(long date) {
        this.endDate = formatDate(date);
    }

    public void setEndTime(VVMPlanning.Time time) {
        this.endTime = formatTime(time);
    }

    /**
     * Retrieve endDate field as milliseconds since epoch
     * @return milliseconds since epoch, 0 if not parsable
     */
    public long getEndDateMillis() {
        return parseDateTime(this.endDate);
    }

    /**
     * Set start date
     * @param date milliseconds since epoch
     */
    public void setStartDate(long date) {
        this.startDate = formatDate(date);
    }

    public void setStartTime(VVMPlanning.Time time) {
        this.startTime = formatTime(time);
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Retrieve startDate field as milliseconds since epoch
     * @return milliseconds since epoch, 0 if not parsable
     */
    public long getStartDateMillis() {
        return parseDateTime(this.startDate);
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Formatted output
     * @return formatted planning
     */
    public String toString() {
        return "[planning days=" + this.days + " startDate=" + this.startDate +
                " startTime=" + this.startTime + " endDate=" + this.endDate + " endTime=" + this.endTime + "]";
    }

    /**
     * Format day bitfield
     * @param days day bitfield, 0 for all days
     * @return comma separated day names
     */
    public static String formatDays(int days) {
        StringBuilder formattedDays = new StringBuilder(20);
        // Despite its name, this becomes true after the first day is appended and triggers the
        // comma before each later day.
        boolean first = false;

        for (int i = 0; i < DAY_NAMES.length; i++) {
            // Zero selects all days; 0b101 gives "MO,WE" and bits above 6 are ignored.
            if (days == 0 || ((1<<i) & days) != 0) {
                if (first) {
                    formattedDays.append(",");
                } else {
                    first = true;
                }
                formattedDays.append(DAY_NAMES[i]);
            }
        }
        return formattedDays.toString();
    }

    /**
     * Format a date
     * @param millis milliseconds since epoch
     * @return formatted date with time zone
     */
    public static synchronized String formatDate(long millis) {
        Date date = new Date(millis);
        // Appends the offset as "+HH:mm", for example "2020-01-31T08:00:00+01:00".
        return DATE_FORMAT.format(date) + formatTimezone(date);
    }

    /**
     * Format time
     * @param time time value
     * @return formatted time with time zone, null if time is null
     */
    public static String formatTime(VVMPlanning.Time time) {
        if (time == null) {
            return null;
        }

        // The offset is taken for the current moment, not for the time of day being formatted.
        Date date = new Date();
        return time.getHourText() + ":" + time.getMinuteText() + ":" + "00.000" + formatTimezone(date);
    }

    /**
     * Parse day bitfield from string
     * @param formattedDays day string
     * @return bitfield
     */
    public static int parseDays(String formattedDays) {
        int dayFlags = 0;
        if (formattedDays != null) {
            // Unknown names add no bit and matching ignores case, so "mo,xx" gives 1 and null
            // gives 0.
            String[] dayValues = formattedDays.split("\\,");
            int i;
            for (String dayValue : dayValues) {
                for (i = 0; i < DAY_NAMES.length; i++){
                    if (dayValue.equalsIgnoreCase(DAY_NAMES[i])){
                        dayFlags |= (1<<i);
                    }
                }
            }
        }
        return dayFlags;
    }

    public static VVMPlanning.Time parseTime(String formattedDate, VVMPlanning.Time time) {
        // formattedDate must not be null; without a match, the given time is returned unchanged.
        Matcher matcher = TIME_PATTERN.matcher(formattedDate);
        if (matcher.find()){
            // Seconds are matched but not stored.
            time = new VVMPlanning.Time();
            time.hour = Integer.parseInt(matcher.group(1));
            time.minute = Integer.parseInt(matcher.group(2));
        }
        return time;
    }

    /**
     * Time zone formatted as "+HH:mm"
     * @param date date value
     * @return formatted timezone
     */
    public static String formatTimezone(Date date) {
        // "Z" gives "+0100", which becomes "+01:00".
        SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.getDefault());
        String zone = sdf.format(date);
        // Format : "HH:mm" (ISO8601)
        return zone.substring(0,3) + ":" + zone.substring(3,5);
    }

    /**
     * Parse date string and return milliseconds since epoch
     * @param formattedDate formatted date
     * @return milliseconds since epoch, 0 if not parsable
     */
    public static long parseDateTime(String formattedDate) {
        // Formatted value must hold at least date, time and time zone
        if (formattedDate == null || formattedDate.length() < 25) {
            return 0;
        }

        // Position 19 follows the seconds; any character there other than 'Z' or '.' starts the
        // offset.
        final char milliSecSep = formattedDate.charAt(19);
        if ('Z' != milliSecSep && '.' != milliSecSep) {
            // Append milliseconds value
            formattedDate = formattedDate.substring(0,19) + ".000" + formattedDate.substring(19);
        }

        Time time = new Time();
        try {
            time.parse3339(formattedDate);
            // false means daylight saving time is not ignored.
            return time.toMillis(false);
        } catch (TimeFormatException e) {
            // Time format failure : return 0 timestamp
            return 0;
        }
    }

}
