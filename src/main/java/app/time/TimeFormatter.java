package app.time;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.MessageData;

import org.slf4j.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class to format dates and times for presentation
 */
public class TimeFormatter {

    /**
     * Created lazily by getInstance without locking, so two threads starting together may each
     * build one.
     */
    public static TimeFormatter instance;
    public final Resources resources;

    public String todayFormat, yesterdayFormat, sameYearFormat, otherYearFormat;
    public String durationFormat, shortDurationFormat;
    public final SimpleDateFormat accessibilityFormat;

    /** Prefix label for messages received today */
    public String todayLabel;
    /** Label placed before the time of day */
    public String hourSuffix;
    /** Prefix label for messages received yesterday */
    public String yesterdayLabel;
    /** Prefix label for messages received two days ago */
    public String dayBeforeYesterdayLabel;
    /** Prefix label for messages received on other days */
    public String otherDayLabel;

    static {
        LoggerFactory.getLogger( TimeFormatter.class );
    }

    /**
     * Get or create singleton instance
     *
     * @param context Application context
     * @return Singleton instance
     */
    public static TimeFormatter getInstance( Context context ) {

        // The first caller's context is used once; later calls return the same resources whatever
        // context they pass.
        if ( instance == null ) {
            instance = new TimeFormatter( context );
        }

        return instance;

    }

    /**
     * Constructor
     *
     * Initializes format strings from string resources.
     *
     * @param context Application context
     */
    public TimeFormatter( Context context ) {

        resources = context.getResources();

        todayFormat = resources.getString(R.string.msg_datetime_format_today);
        yesterdayFormat = resources.getString(R.string.msg_datetime_format_yesterday);
        sameYearFormat = resources.getString(R.string.msg_datetime_format_anyday_same_year);
        otherYearFormat = resources.getString(R.string.msg_datetime_format_anyday_other_year);

        durationFormat = resources.getString(R.string.callDurationFormat);
        shortDurationFormat = resources.getString(R.string.callDurationShortFormat);
        // The pattern comes from resources and is fixed to the locale at construction; later
        // locale changes are not picked up.
        accessibilityFormat = new SimpleDateFormat( resources.getString(R.string.vvm_message_time_accessibility),
                Locale.getDefault() );

        todayLabel = resources.getString( R.string.tv_time_utils_today );
        hourSuffix = resources.getString( R.string.tv_time_utils_hour_suffix );
        yesterdayLabel = resources.getString( R.string.tv_time_utils_yesterday );
        dayBeforeYesterdayLabel = resources.getString( R.string.tv_time_utils_day_before_yesterday );
        otherDayLabel = resources.getString( R.string.tv_time_utils_other_day );

    }

    /**
     * Format duration in seconds to human-readable text
     *
     * Converts seconds to hours, minutes, and seconds with "h", "min", and "sec" suffixes.
     * Examples: "1 h 30 min 45 sec", "2 min 15 sec", "45 sec".
     *
     * @param duration Duration in seconds
     * @return Formatted duration string
     */
    public static String formatDuration( int duration ) {

        // Values are whole seconds; a negative duration gives negative parts, since Java division
        // and remainder keep the sign of the dividend.
        int hours = duration / 3600;
        int minutes = ( duration % 3600 ) / 60;
        int seconds = ( duration % 60 );

        // Minutes are zero-padded only after hours, and seconds only after hours or minutes. 3725
        // gives "1 h 02 min 05 sec", 5400 gives "1 h 30 " with no unit after the minutes, and 45
        // gives "45 sec".
        return (hours > 0 ? ( hours + " h" ) : "") +
                ( hours > 0 ? " " : "" ) +
                ( (minutes < 10 && minutes > 0 && hours > 0) ? "0" : "" ) +
                ( minutes > 0 ?
                        (hours > 0 && seconds == 0 ? String.valueOf(minutes) : (minutes + " min"))
                        : "" ) +
                ( minutes > 0 ? " " : "" ) +
                ( (seconds == 0 && (hours > 0 || minutes > 0) ?
                        "" :
                        ( (seconds < 10 && (hours > 0 || minutes > 0) ? "0" : "") + seconds + " sec" ) ) );

    }

    /**
     * Format duration in seconds to timer format (M:SS)
     *
     * Displays using MM:SS format with no hours.
     * Examples: "2:05", "0:45", "0:00".
     *
     * @param duration Duration in seconds
     * @return Formatted duration in M:SS format
     */
    public static String formatTimer( int duration ) {

        // Zero and negative durations both show "0:00".
        if ( duration <= 0 ) {
            return "0:00";
        }

        // Whole hours are dropped, so 3725 seconds shows as "2:05", the same as 125.
        duration = duration % 3600;

        int minutes = duration / 60;

        return String.valueOf(minutes) + ":" + padTwoDigits( duration % 60 );

    }

    /**
     * Pad single digit number with leading zero
     *
     * @param value Integer value (0-99)
     * @return Two-digit string representation
     */
    public static String padTwoDigits( int value ) {

        StringBuilder sb = new StringBuilder(  );

        // Only values below 10 get a zero, so a negative value such as -5 becomes "0-5".
        return sb.append( value < 10 ? "0" : "" ).append( value ).toString();

    }

    /**
     * Format timestamp to date string
     *
     * Uses dd MMM format for same year, dd/MM/yyyy for other years.
     *
     * @param time Timestamp in milliseconds
     * @return Formatted date string
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate( long time ) {

        // The default time zone and locale are used here, while the isX checks below use a
        // French-locale calendar.
        Calendar calendar = Calendar.getInstance(  );
        calendar.setTimeInMillis( time );
        SimpleDateFormat formatter;

        if ( isSameYear( time ) ) {
            // The pattern is built on every call, so no SimpleDateFormat instance is shared
            // between threads.
            formatter = new SimpleDateFormat(  "dd MMM" );
        }
        else {
            formatter = new SimpleDateFormat(  "dd/MM/yyyy" );
        }

        return formatter.format( calendar.getTime() );

    }

    /**
     * Format timestamp to 24-hour time string
     *
     * @param time Timestamp in milliseconds
     * @return Formatted time string
     */
    public static String formatTime( long time ) {

        Calendar calendar = Calendar.getInstance(  );
        calendar.setTimeInMillis( time );
        // A fresh formatter per call, as in formatDate, because SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat(  "HH:mm" );

        return formatter.format( calendar.getTime() );

    }

    /**
     * Check if date is two days before today
     *
     * @param date Timestamp in milliseconds
     * @return true if date is two days ago
     */
    public static boolean isDayBeforeYesterday( long date ) {

        Date refDate = new Date(date);
        Calendar dayBeforeYesterday = Calendar.getInstance(Locale.FRANCE );
        // The date is rolled back by calendar day, not by 48 hours, so the check spans the whole
        // day two days ago and holds across the turn of the year.
        dayBeforeYesterday.add( Calendar.DAY_OF_MONTH, -2 );

        Calendar refCalendar = Calendar.getInstance(Locale.FRANCE );
        refCalendar.setTime( refDate );

        // Both YEAR and DAY_OF_YEAR must match, because day-of-year alone repeats every year.
        return refCalendar.get( Calendar.YEAR ) == dayBeforeYesterday.get( Calendar.YEAR ) &&
                refCalendar.get( Calendar.DAY_OF_YEAR ) == dayBeforeYesterday.get( Calendar.DAY_OF_YEAR );

    }

    /**
     * Check if date is in same year as today
     *
     * @param date Timestamp in milliseconds
     * @return true if date is in current year
     */
    public static boolean isSameYear( long date ) {

        Date refDate = new Date(date);
        Calendar currentCalendar = Calendar.getInstance(Locale.FRANCE );

        Calendar refCalendar = Calendar.getInstance(Locale.FRANCE );
        refCalendar.setTime( refDate );

        return refCalendar.get( Calendar.YEAR ) == currentCalendar.get( Calendar.YEAR );

    }

    /**
     * Check if date is today
     *
     * @param date Timestamp in milliseconds
     * @return true if date is today
     */
    public static boolean isToday( long date ) {

        Date refDate = new Date(date);
        Calendar currentCal = Calendar.getInstance(Locale.FRANCE );

        Calendar refCal = Calendar.getInstance(Locale.FRANCE );
        refCal.setTime( refDate );

        return refCal.get( Calendar.YEAR ) == currentCal.get( Calendar.YEAR ) &&
                refCal.get( Calendar.DAY_OF_YEAR ) == currentCal.get( Calendar.DAY_OF_YEAR );

    }

    /**
     * Check if date is yesterday
     *
     * @param date Timestamp in milliseconds
     * @return true if date is yesterday
     */
    public static boolean isYesterday( long date ) {

        Date refDate = new Date(date);
        Calendar previousDateCal = Calendar.getInstance(Locale.FRANCE );
        // A calendar day step keeps a January 1st check pointing at December 31st of the year
        // before.
        previousDateCal.add( Calendar.DAY_OF_MONTH, -1 );

        Calendar refCal = Calendar.getInstance(Locale.FRANCE );
        refCal.setTime( refDate );

        return refCal.get( Calendar.YEAR ) == previousDateCal.get( Calendar.YEAR ) &&
                refCal.get( Calendar.DAY_OF_YEAR ) == previousDateCal.get( Calendar.DAY_OF_YEAR );

    }

    /**
     * Format elapsed time with relative date prefix
     *
     * Adds a today prefix (with hours, minutes or seconds elapsed), a yesterday or
     * day-before-yesterday prefix, or the date, before the time of day.
     *
     * @param val Timestamp in milliseconds
     * @return Formatted relative date string
     */
    public CharSequence formatElapsedTime( long val ) {

        // A zero timestamp means no date, so nothing is shown instead of a 1970 date.
        if ( val == 0 ) {
            return "";
        }

        // hourSuffix comes before the time of day; when there is no prefix before it, trim removes
        // its spacing.
        String time = hourSuffix + formatTime( val );

        if( isToday( val ) ) {

            // diff is negative for a future timestamp that is still today, so every unit comes out
            // below one and only the time is shown.
            long diff = System.currentTimeMillis() - val;
            // Whole hours, rounded down: 5 400 000 ms is 1 hour, not 1.5.
            int diffInHour = (int) (diff / 3_600_000);

            if ( diffInHour < 1 ) {

                int diffInMinutes = (int) (diff / 60_000);

                if ( diffInMinutes < 1 ) {

                    int diffInSeconds = (int) (diff / 1_000);

                    if ( diffInSeconds < 1 ) {

                        return time.trim();

                    }
                    else {

                        return todayLabel +
                                resources.getQuantityString(R.plurals.tv_time_utils_seconds,
                                        diffInSeconds, diffInSeconds) +
                                time;

                    }

                }
                else {

                    return todayLabel +
                            resources.getQuantityString(R.plurals.tv_time_utils_minutes, diffInMinutes, diffInMinutes) +
                            time;

                }


            }
            else {

                return todayLabel +
                        resources.getQuantityString(R.plurals.tv_time_utils_hours, diffInHour, diffInHour) +
                        time;

            }

        }
        // This is only reached when the timestamp is not today, so the order of the checks decides
        // which label wins.
        if ( isYesterday( val ) ) {
            return yesterdayLabel + time;
        }
        if ( isDayBeforeYesterday( val ) ) {
            return dayBeforeYesterdayLabel + time;
        }

        return otherDayLabel + formatDate( val ) + time;

    }

    /**
     * Format message timestamp with relative date
     *
     * @param message Message data with creation date
     * @return Value for today, date for this year, or full date for other years
     */
    public CharSequence formatTimestamp( MessageData message ) {

        long val = message.getCallDate();

        if ( val == 0 ) {
            return "";
        }

        long now = System.currentTimeMillis();
        return formatDayRelative( val, now );

    }

    /**
     * Format day relative to current date
     *
     * Returns "Today", "Yesterday", year-relative format, or absolute year format.
     *
     * @param dayMillisec Timestamp to format
     * @param nowMillisec Current time reference
     * @return Formatted relative date string
     */
    public final CharSequence formatDayRelative( long dayMillisec, long nowMillisec ) {

        // Both Time objects use the default time zone, so "today" follows the device clock zone.
        Time reference = new Time();
        reference.set( nowMillisec );
        int referenceDay = reference.yearDay;
        int referenceYear = reference.year;

        Time day = new Time();
        day.set( dayMillisec );

        String messageFormat;
        // A different year always takes the full format, even for yesterday across New Year.
        if (day.year != referenceYear) {
            messageFormat = otherYearFormat;
        }
        else if ( day.yearDay == referenceDay ) {
            messageFormat = todayFormat;
        }
        else {

            // Adding one day and normalizing moves the message date forward; if it then equals
            // today, the message was yesterday. This also covers December 31st to January 1st.
            day.monthDay += 1;
            day.normalize( true );

            // The year is compared again because the shift may cross into the next year.
            if ( (day.yearDay == referenceDay) && day.year == referenceYear ) {
                messageFormat = yesterdayFormat;
            }
            else {
                messageFormat = sameYearFormat;
            }

            // Resets the day changed above so the date that gets formatted is the message's own
            // date.
            day.set( dayMillisec );

        }

        return day.format( messageFormat );

    }

    /**
     * Format call duration from message data
     *
     * @param message Message data with duration in seconds
     * @return Duration formatted with the long format from one minute on, else with the short format
     */
    public CharSequence formatCallDuration( MessageData message ) {

        long duration = message.getLength();

        // 125 seconds gives mins 2 and secs 5 for the long format; under a minute only the seconds
        // are passed.
        if ( duration >= 60 ) {
            long mins = duration / 60;
            long secs = duration - (mins * 60);
            return String.format( durationFormat, mins, secs );
        }

        return String.format( shortDurationFormat, duration );

    }


    /**
     * Format archive message age
     *
     * @param age Message age in milliseconds
     * @return Formatted age string in months or years
     */
    public String formatArchiveAge( Long age ) {
        // A year counts as 12 months of 30 days, 360 days in all. The long literal keeps the
        // product from overflowing int. A null age throws on unboxing.
        if ( age >= 12 * 30 * 24 * 3600 * 1000L ) {
            return resources.getQuantityString( R.plurals.vvm_message_archive_date_in_years,
                    (int) (age / (12 * 30 * 24 * 3600 * 1000L)),
                    (int) (age / (12 * 30 * 24 * 3600 * 1000L)));
        }
        else {
            // Under 360 days it counts 30-day months rounded down, so an age under 30 days asks
            // for a plural of 0.
            return resources.getQuantityString( R.plurals.vvm_message_archive_date_in_months,
                    (int) (age / (30 * 24 * 3600 * 1000L)),
                    (int) (age / (30 * 24 * 3600 * 1000L)) );
        }
    }

    public String formatAccessibilityTime( Calendar date ) { return accessibilityFormat.format( date.getTime() ); }

    /**
     * Format elapsed time with relative date prefix
     *
     * Same output as {@link #formatElapsedTime(long)}; returns "" if val is 0.
     *
     * @param val Timestamp in milliseconds
     * @return Formatted relative date string
     */
    public CharSequence formatElapsedTimeAlt( long val ) {

        // Same output as formatElapsedTime, so a change to one has to be made in the other too.
        if ( val == 0 ) {
            return "";
        }

        String time = hourSuffix + formatTime( val );

        if( isToday( val ) ) {

            long diff = System.currentTimeMillis() - val;
            int diffInHour = (int) (diff / 3_600_000);

            if ( diffInHour < 1 ) {

                int diffInMinutes = (int) (diff / 60_000);

                if ( diffInMinutes < 1 ) {

                    int diffInSeconds = (int) (diff / 1_000);

                    if ( diffInSeconds < 1 ) {

                        return time.trim();

                    }
                    else {

                        return todayLabel +
                                resources.getQuantityString(R.plurals.tv_time_utils_seconds,
                                        diffInSeconds, diffInSeconds) +
                                time;

                    }

                }
                else {

                    return todayLabel +
                            resources.getQuantityString(R.plurals.tv_time_utils_minutes,
                                    diffInMinutes, diffInMinutes) +
                            time;

                }

            }
            else {

                return todayLabel +
                        resources.getQuantityString(R.plurals.tv_time_utils_hours,
                                diffInHour, diffInHour) +
                        time;

            }

        }
        if ( isYesterday( val ) ) {
            return yesterdayLabel + time;
        }
        if ( isDayBeforeYesterday( val ) ) {
            return dayBeforeYesterdayLabel + time;
        }

        return otherDayLabel + formatDate( val ) + time;
    }

    /**
     * Format expiration time in hours
     *
     * @param diff Remaining time in milliseconds
     * @return Formatted hour count, or empty string under one hour
     */
    public String formatExpirationHours( Long diff ) {
        // Under one hour gives an empty string instead of "0 hours"; a null diff throws on
        // unboxing.
        if ( diff < 3600 * 1000L ) {
            return "";
        }
        else {
            return resources.getQuantityString( R.plurals.msg_expiration_date_hour,
                    (int) (diff / (3600 * 1000L)),
                    (int) (diff / (3600 * 1000L)));
        }
    }

    /**
     * Format message expiration time
     *
     * @param age Message age in milliseconds
     * @return Formatted relative expiration string
     */
    public String formatExpiration( Long age ) {
        // Tried from largest unit to smallest, so each value uses the largest whole unit: 90 000
        // 000 ms gives 1 day.
        if ( age >= 24 * 3600 * 1000L ) {
            return resources.getQuantityString( R.plurals.vvm_message_expiration_date_in_days,
                    (int) (age / (24 * 3600 * 1000L)),
                    (int) (age / (24 * 3600 * 1000L)));
        }
        else if ( age >= 3600 * 1000L ) {
            return resources.getQuantityString( R.plurals.vvm_message_expiration_date_in_hours,
                    (int) (age / (3600 * 1000L)),
                    (int) (age / (3600 * 1000L) )
                    );
        }
        else if ( age >= 60 * 1000L ) {
            return resources.getQuantityString( R.plurals.vvm_message_expiration_date_in_minutes,
                    (int) (age / (60 * 1000L)),
                    (int) (age / (60 * 1000L) ));
        }
        else {
            // Under one minute still shows "1 minute", so the shown value never reaches zero.
            return resources.getQuantityString( R.plurals.vvm_message_expiration_date_in_minutes,
                    1, 1);
        }
    }
}
