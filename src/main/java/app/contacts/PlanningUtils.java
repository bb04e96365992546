package app.contacts;

import org.slf4j.LoggerFactory;

import android.text.format.Time;

import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.VVMPlanning;

import java.util.Calendar;
import java.util.Locale;

/**
 * Fonctions utilitaires <b>sans état</b> sur les plannings : horaires,
 * bornes de temps, chevauchements, masques de jours.
 */
public class PlanningUtils {

    private static final int START_DAY = 0;

    static {
        LoggerFactory.getLogger(PlanningUtils.class);
    }

    /**
     * @return le début du jour (00:00:00) contenant {@code millis}, ou 0 si {@code millis} vaut 0.
     */
    public static long startOfDay(long millis) {
        // 0 is treated as "no date" and returned as is, not as the start of the epoch day.
        if (millis == 0L) {
            return 0L;
        }
        Time time = new Time();
        time.set(millis);
        Time dayStart = new Time();
        // Rebuilds the same calendar day at 00:00:00; toMillis(true) ignores DST, so the result is
        // local midnight.
        dayStart.set(0, 0, 0, time.monthDay, time.month, time.year);
        return dayStart.toMillis(true);
    }

    /**
     * @return l'heure et la minute de {@code millis}, en heure locale.
     */
    public static VVMPlanning.Time millisToTime(Long millis) {
        Calendar calendar = Calendar.getInstance();
        // The Long is auto-unboxed, so a null argument throws rather than returning a time.
        calendar.setTimeInMillis(millis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        VVMPlanning.Time time = new VVMPlanning.Time();
        time.hour = hour;
        time.minute = minute;
        return time;
    }

    /**
     * @return true si la plage contient l'un des jours cochés dans le masque hebdo
     * (ou si aucun jour n'est coché).
     */
    public static Boolean matchesDaySchedule(long startDate, long endDate, boolean[] isDayRepeat)
    {
        boolean hasSetDay = false;
        // With no day ticked the mask puts no limit, so any range matches.
        for (int day = START_DAY; day < isDayRepeat.length; day++) {
            if (isDayRepeat[day]) {
                hasSetDay = true;
                break;
            }
        }
        if (!hasSetDay) {
            return true;
        }
        Time startTime, startTimeEnd, endTime, endTimeEnd;
        startTime = new Time();
        startTime.set(startDate);
        int startYearDay = startTime.yearDay;
        endTime = new Time();
        endTime.set(endDate);
        int endYearDay = endTime.yearDay;
        int endWeekDay = endTime.weekDay;
        int weekDay;

        if (startTime.year == endTime.year) {
            // Seven or more days in the same year cover every weekday, so one ticked day is
            // enough.
            if (endYearDay - startYearDay >= 6) {
                return true;
            }
            else {
                weekDay = startTime.weekDay;
            }
        }
        else if (endTime.year - startTime.year == 1 ) {
            startTimeEnd =  new Time();
            startTimeEnd.set(31, 11,startTime.year);
            if (matchesDaySchedule(startDate, startTimeEnd.toMillis(false), isDayRepeat)) {
                return true;
            }
            endTimeEnd =  new Time();
            endTimeEnd.set(1, 0,endTime.year);
            if (matchesDaySchedule(endTimeEnd.toMillis(false), endDate, isDayRepeat)){
                return true;
            }
            return false;
        }
        else {
            // A range of two or more years surely covers every weekday.
            return true;
        }

        // Mask index d is compared as weekday d+1 modulo 7; for example index 6 maps to weekday 0.
        for (int day = START_DAY; day < isDayRepeat.length; day++) {
            int nextDay = day + 1;
            nextDay = nextDay == 7 ? 0 : nextDay;
            if (isDayRepeat[day]) {
                if (weekDay < endWeekDay) {
                    if (nextDay >= weekDay && nextDay <= endWeekDay) {
                        return true;
                    }
                } else if (weekDay > endWeekDay) {
                    if (nextDay >= weekDay || nextDay <= endWeekDay) {
                        return true;
                    }
                } else {
                    if (nextDay == weekDay) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return true si les deux masques de jours ont au moins un jour en commun
     * (un masque à 0 vaut tous les jours, 127).
     */
    public static boolean sharesDays(long days, long otherDays) {
        // A 0 mask becomes 127, all seven low bits, so it shares days with any non-zero mask.
        return ((days == 0L ? 127L : days) & (otherDays == 0L ? 127L : otherDays)) != 0L;
    }

    /**
     * @return true ssi le planning est expiré (date de fin passée, ou heure de fin
     * dépassée pour un planning du jour).
     */
    public static boolean isExpired(GreetingData.PlanningData planning) {

        // A null planning is treated as never expired.
        if (planning == null) {
            return false;
        }

        long now;
        Time timeNow = new Time();

        timeNow.setToNow();
        // Drops the time of day, so "now" is today at midnight and an end date earlier today is
        // not yet past.
        timeNow.set(timeNow.monthDay, timeNow.month, timeNow.year);
        timeNow.normalize(false);

        now = timeNow.toMillis(false);

        // Date de fin dépassée
        if (planning.getEndDate() < now) {
            return true;
        }

        // Si le début et la fin du planning tombent aujourd'hui (à 5 minutes près)
        // on regarde si l'heure de fin a été dépassée
        if (planning.getStartDate()+5 * 60 * 1000 > now &&
                planning.getEndDate()-5 * 60 * 1000 < now) {

            // Compares the hour and minute of the end time with the current local wall-clock time.
            Calendar cal = Calendar.getInstance();
            int mHour = cal.get(Calendar.HOUR_OF_DAY);
            int mMinute = cal.get(Calendar.MINUTE);

            VVMPlanning.Time hourEnd = planning.getEndTime();

            if (hourEnd.hour < mHour) {
                return true;
            }
            if (hourEnd.hour == mHour && hourEnd.minute < mMinute) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return l'heure sous forme 24h, ex: 14:00
     */
    public static String formatTime(VVMPlanning.Time time) {
        int hour = time.hour;
        int minute = time.minute;

        // Both fields are zero-padded to two digits; for example 9 and 5 give "09:05".
        return String.format(Locale.getDefault(), "%1$02d%2$1s%3$02d",hour,":",minute);
    }

    /**
     * Vrai si l'heure de fin précède l'heure de début.
     */
    public static boolean isBefore(VVMPlanning.Time hourBegin, VVMPlanning.Time hourEnd) {
        // Equal times give false; only a strictly earlier end counts.
        return ((hourEnd.hour < hourBegin.hour) ||
                (hourEnd.hour == hourBegin.hour &&
                        hourEnd.minute < hourBegin.minute));
    }

    /**
     * @return true ssi les deux plages horaires s'intersectent.
     */
    public static boolean overlapsTimeOfDay (GreetingData.PlanningData lhs, GreetingData.PlanningData rhs) {

        Long lhsBegin = timeToMillis(lhs.getStartTime());
        Long lhsEnd = timeToMillis(lhs.getEndTime());

        Long rhsBegin = timeToMillis(rhs.getStartTime());
        Long rhsEnd = timeToMillis(rhs.getEndTime());

        // Inclusive bounds: ranges that only touch at one minute still overlap.
        return lhsBegin <= rhsEnd && lhsEnd >= rhsBegin;
    }

    /** Convertit une heure planning en millisecondes, pour comparer des heures entre elles. */
    public static Long timeToMillis(VVMPlanning.Time time) {
        // Starts from the epoch in the local zone, so only hour and minute differ between calls
        // and the results can be compared.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0L);
        // Calendar.HOUR is the 12-hour field; values of 12 and above carry into the next half-day
        // through leniency.
        calendar.set(Calendar.HOUR, time.hour);
        calendar.set(Calendar.MINUTE, time.minute);
        return calendar.getTimeInMillis();
    }

    /**
     * @return true ssi les plages de dates s'intersectent (bornes comprises).
     */
    public static boolean overlapsInterval (GreetingData.PlanningData lhs, GreetingData.PlanningData rhs) {
        long lhsBegin, lhsEnd;
        long rhsBegin, rhsEnd;

        lhsBegin = lhs.getStartDate();
        lhsEnd = lhs.getEndDate();

        rhsBegin = rhs.getStartDate();
        rhsEnd = rhs.getEndDate();

        // Closed intervals: a shared end point counts as an overlap.
        return lhsBegin <= rhsEnd && lhsEnd >= rhsBegin;
    }

    /**
     * @return true ssi les plages sont égales, ou si la plage de gauche déborde
     * d'un seul côté de celle de droite.
     */
    public static boolean containsInterval (GreetingData.PlanningData lhs, GreetingData.PlanningData rhs) {

        long lhsBegin, lhsEnd;
        long rhsBegin, rhsEnd;

        lhsBegin = lhs.getStartDate();
        lhsEnd = lhs.getEndDate();

        rhsBegin = rhs.getStartDate();
        rhsEnd = rhs.getEndDate();

        // Equality check
        if (lhsBegin == rhsBegin && lhsEnd == rhsEnd) {
            return true;
        }

        // Left side starts before right side and ends inside it
        if (lhsBegin < rhsBegin && lhsEnd >= rhsBegin && lhsEnd < rhsEnd) {
            return true;
        }

        // Left side starts inside right side and ends after it
        if (lhsEnd > rhsEnd && lhsBegin <= rhsEnd &&  lhsBegin > rhsBegin) {
            return true;
        }

        return false;
    }

    /**
     * Vrai si toutes les cases de la semaine sont identiques (tout ou rien).
     */
    public static boolean isUniform(boolean[] arr) {
        // The first cell picks the value that every other cell must equal; an empty array throws.
        if (arr[0]) {
            for (boolean b : arr) {
                if (!b) {
                    return false;
                }
            }
        }
        else {
            for (boolean b : arr) {
                if (b) {
                    return false;
                }
            }
        }

        return true;
    }

    public static double log2 (double x) {
        return Math.log(x) / Math.log(2);
    }

    /**
     * Convertit un masque de bits (double) en tableau de booléens, la case i
     * valant true si le bit i est positionné.
     * Si largestSize est négatif, la taille suit le bit de poids fort ; sinon les
     * bits au-delà de largestSize sont ignorés.
     *
     * @return un tableau de boolean
     */
    public static boolean[] toBitFlags(double flags, int largestSize)
    {

        // With no bits set, an all-false array of largestSize cells is returned; a negative size
        // here throws.
        if (flags == 0) {
            boolean[] nullFlags = new boolean[largestSize];
            for (int i = 0; i < nullFlags.length; i++) {
                nullFlags[i] = false;
            }
            return nullFlags;
        }

        // Index of the highest set bit; for example 13 gives floor(log2 13) = 3.
        int bestWeight = (int) Math.floor(log2(flags));

        if (largestSize < 0) {
            // A negative size means "fit to the value": 13 gives 4 cells, {1,0,1,1}.
            largestSize = bestWeight + 1;
        }
        boolean contents[] = new boolean[largestSize];
        while (bestWeight > 0) {
            // Bits past the given size are removed from flags but not stored.
            if (bestWeight < contents.length) {
                contents[bestWeight] = true;
            }
            flags -= Math.pow(2, bestWeight);
            if (flags == 0) {
                bestWeight = 0; // end
            } else {
                bestWeight = (int) Math.floor(log2(flags));
            }
        }
        // Bit 0 is handled after the loop: flags at 1 then means the lowest bit was set.
        if (flags == 1) {
            contents[bestWeight] = true;
        }
        return contents;
    }

}
