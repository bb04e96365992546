/*
 * Turns times, refresh stamps and weekly schedules into display strings using app resources. Date
 * text uses SimpleDateFormat with the French locale. Weekday labels come from a static array,
 * built once from string resources in Monday-to-Sunday order and shared by both weekday
 * formatters.
 */
package app.ui;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.text.TextUtils;

import app.contacts.PlanningUtils;
import app.greeting.sound.VvmPreferences;
import app.time.TimeFormatter;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.VVMPlanning;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlanningFormatter {
    static {
        LoggerFactory.getLogger(PlanningFormatter.class);
    }

    public static String formatDate(String format, long time) {
        // A null or empty pattern falls back to a day/month/year form whose quoted 'h' is a
        // literal, so the time part reads like 14h07.
        format = TextUtils.isEmpty(format) ? "dd/MM/yy HH'h'mm" : format;

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.FRANCE);
        return sdf.format(new Date(time));
    }

    public static String formatLastRefresh(Context context, long lastRefresh) {

        // A stamp of 0 is treated as never refreshed.
        if (lastRefresh == 0) {
            return context.getString(R.string.vvm_main_update_messages_nok);
        } else {
            String formattedDate;
            // The user theme shows an absolute date after its prefix; the other theme shows
            // elapsed time from TimeFormatter after a separate prefix.
            if (VvmPreferences.isThemeUserActive(context)) {
                formattedDate = formatDate("dd/MM/yy 'à' HH'h'mm", lastRefresh);

                return context.getString(R.string.vvm_main_last_refreshed_banner_prefix) + formattedDate;
            } else {
                formattedDate = context.getString(R.string.vvm_main_last_refreshed_banner_prefix_funtheme)
                        + TimeFormatter.getInstance(context).formatElapsedTime(lastRefresh).toString();

                return formattedDate + "";
            }
        }
    }

    public static String formatPlanningRange(Context context, GreetingData.PlanningData planning) {

        // Default times collapse to the all-day label; otherwise both ends are formatted by
        // PlanningUtils.formatTime.
        if (planning.hasDefaultTimes()) {
            return context.getString(R.string.all_day);
        } else {
            String startHour = PlanningUtils.formatTime(planning.getStartTime());
            String endHour = PlanningUtils.formatTime(planning.getEndTime());

            return context.getString(R.string.starting_at) + " " + startHour + " "
                    + context.getString(R.string.ending_at) + " " + endHour;
        }
    }


    /**
     * Filled on first use by getWeekDayNames and never rebuilt, so later calls reuse the first
     * context's strings even if the locale changes.
     */
    public static CharSequence[] weekDayNames;

    public static String formatTimeRange(Context context, VVMPlanning.Time startTime, VVMPlanning.Time endTime) {

        // Only the exact start-of-day to end-of-day pair counts as all day; any other pair prints
        // hour and minute text joined by a colon.
        if (startTime.equals(VVMPlanning.Time.startOfDay) && endTime.equals(VVMPlanning.Time.endOfDay)) {
            return context.getString(R.string.all_day);
        } else {
            return context.getString(R.string.starting_at) + " " + startTime.getHourText()
                    + ":" + startTime.getMinuteText() + " "
                    + context.getString(R.string.ending_at) + " " + endTime.getHourText()
                    + ":" + endTime.getMinuteText();
        }
    }

    public static CharSequence[] getWeekDayNames(Context context) {
        if (PlanningFormatter.weekDayNames == null) {
            PlanningFormatter.weekDayNames = new CharSequence[]{
                    context.getString(R.string.monday), context.getString(R.string.tuesday),
                    context.getString(R.string.wednesday), context.getString(R.string.thursday),
                    context.getString(R.string.friday), context.getString(R.string.saturday),
                    context.getString(R.string.sunday)};
        }
        return PlanningFormatter.weekDayNames;
    }

    public static String formatWeekDays(Context context, VVMPlanning planning) {
        CharSequence[] weekDayNames = getWeekDayNames(context);

        StringBuilder builder = null;
        int length = 0;
        // Index i of the days array maps to weekDayNames[i], so 0 is Monday and 6 is Sunday.
        for (int i = 0; i < planning.getDays().length; i++) {
            if (planning.getDays()[i]) {
                if (builder == null) {
                    builder = new StringBuilder();
                }
                length++;
                builder.append(weekDayNames[i]);
                builder.append(", ");
            }
        }

        // Check if all days or none
        if (length == 7)
            return "";

        if (builder != null) {
            // The delete range covers a single character: the comma of the last ", " appended.
            builder.delete(builder.length() - 2, builder.length() - 1);
        }

        // When no day is selected the builder stays null, so an empty string is returned, the same
        // as when all seven days are selected.
        return builder != null ? builder.toString() : "";
    }


    public static String formatLowerWeekDays(Context context, GreetingData.PlanningData planning) {
        CharSequence[] weekDayNames = getWeekDayNames(context);

        // PlanningUtils.toBitFlags expands the day mask into seven flags, and each selected name
        // is lowercased in the default locale.
        boolean[] days = PlanningUtils.toBitFlags((double) planning.getDayMask(), 7);
        StringBuilder builder = null;
        int length = 0;
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                if (builder == null) {
                    builder = new StringBuilder();
                }
                length++;
                builder.append(weekDayNames[i].toString().toLowerCase(Locale.getDefault()));
                builder.append(", ");
            }
        }

        // Check if all days or none
        if (length == 7)
            return "";

        if (builder != null) {
            builder.delete(builder.length() - 2, builder.length() - 1);
        }

        return builder != null ? builder.toString() : "";
    }
}
