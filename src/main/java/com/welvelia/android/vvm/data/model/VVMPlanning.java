package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.slf4j.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Voicemail schedule: an inclusive date range, a daily time window and a mask of active weekdays,
 * passed between components as a Parcelable.
 */
public class VVMPlanning implements Parcelable {

    static {
        LoggerFactory.getLogger(VVMPlanning.class);
    }

    public static final Parcelable.Creator<VVMPlanning> CREATOR = new Parcelable.Creator<VVMPlanning>() {
        @Override
        public VVMPlanning createFromParcel(Parcel parcel) {
            return new VVMPlanning(parcel);
        }

        @Override
        public VVMPlanning[] newArray(int size) {
            return new VVMPlanning[size];
        }
    };

    private static final SimpleDateFormat mDateFormatIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    /**
     * Masque des jours actifs codé sur 7 bits :
     * bit n à 1 si le jour n (0-6) de la semaine est actif.
     */
    public int mDaysMask = 0;

    /**
     * Date de début d'activation
     */
    public long mStartDate = 0;

    /**
     * Date de fin d'activation
     */
    public long mEndDate = 4102441200000L;

    /**
     * Heure de début
     */
    public Time mStartTime = Time.startOfDay;

    /**
     * Heure de fin
     */
    public Time mEndTime = Time.endOfDay;

    public VVMPlanning() {

    }

    /**
     * Fields must be read in the same order writeToParcel writes them: start date, end date, start
     * time, end time, days mask.
     */
    public VVMPlanning(Parcel parcel) {
        // On lit dans le parcelable dons on remplit les attributs de ce bean
        mStartDate = parcel.readLong();
        mEndDate = parcel.readLong();
        mStartTime = parcel.readParcelable(Time.class.getClassLoader());
        mEndTime = parcel.readParcelable(Time.class.getClassLoader());
        mDaysMask = parcel.readInt();
    }

    /**
     * The Time objects are copied, so editing this planning's times leaves the source untouched. A
     * source with a null time throws here.
     */
    public VVMPlanning(VVMPlanning vvmPlanning) {
        mStartDate = vvmPlanning.mStartDate;
        mEndDate = vvmPlanning.mEndDate;
        mStartTime = new Time(vvmPlanning.mStartTime);
        mEndTime = new Time(vvmPlanning.mEndTime);
        mDaysMask = vvmPlanning.mDaysMask;
    }

    /**
     * Bit i is set when days[i] is true, so {true, false, true} gives 1 + 4 = 5. An empty array
     * gives 0, and entries past index 6 set bits that getDays ignores. The compound += casts the
     * double from Math.pow back to int.
     */
    public static int toDaysMask(boolean[] days) {
        int localDaysMask = 0;
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                localDaysMask += Math.pow(2, i);
            }
        }
        return localDaysMask;
    }

    public void setDaysMask(long daysMask) {
        // Only the low 32 bits of the long are kept.
        mDaysMask = (int) daysMask;
    }

    public void setEndTime(Time endTime) {
        mEndTime = endTime;
    }

    /**
     * Définie les jours actifs suivants un changement de planning.
     *
     * @param days Liste des bits définissant les jours actifs pour le créneau horaire
     */
    public void setDays(boolean[] days) {
        // Si le jours est actif alors on met à 1 le bit correspondant (0 - > L ... 6 -> D)
        mDaysMask = (days == null ? 0 : toDaysMask(days));
    }

    /**
     * @param endDate fin de la période de planning (inclusive)
     */
    public void setEndDate(long endDate) {
        // When the local minute of endDate is not 59, the value becomes the same clock time one
        // day later minus 1 ms. For example, 10:00 on day D becomes 09:59:59.999 on day D+1.
        // Values already at minute 59 are stored unchanged.
        android.text.format.Time date = new android.text.format.Time();
        date.set(endDate);
        if (date.minute != 59) {
            date.monthDay = date.monthDay + 1;
            date.normalize(true);
            endDate = date.toMillis(false) - 1;
        }
        mEndDate = endDate;
    }

    /**
     * @param startTime heure de début de la journée (inclusive)
     */
    public void setStartTime(Time startTime) {
        mStartTime = startTime;
    }

    /**
     * @param startDate début de la période de planning (inclusive)
     */
    public void setStartDate(long startDate) {
        mStartDate = startDate;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Si c'est un VVMPlanning
        if (o instanceof VVMPlanning) {
            VVMPlanning planning = (VVMPlanning) o;
            // On ne compare pas les tous les jours de la semaine
            if ((mDaysMask == 0) || (mDaysMask == 127)) {
                if ((planning.mDaysMask != 0) && (planning.mDaysMask != 127)) {
                    return false;
                }
            } else {
                if (planning.mDaysMask != mDaysMask) {
                    return false;
                }
            }

            long oneHour= 1000*60*60*24;

            // Bornes à +/- 30 ans autour de la date courante
            long currentTime = System.currentTimeMillis();
            // Bounds are 30 × 365 days before and after the current time.
            long minStartDate = currentTime - (oneHour * 365 * 30);
            long maxStartDate = currentTime + (oneHour * 365 * 30);

            // Comparaison des dates de début
            if ((mStartDate != planning.mStartDate) || ((mStartDate < minStartDate) && (planning.mStartDate > minStartDate)) || ((mStartDate >= minStartDate) && (planning.mStartDate < minStartDate)))
                return false;

            // Comparaison des dates de fin
            if ((mEndDate != planning.mEndDate) || ((mEndDate > maxStartDate) && (planning.mEndDate <= maxStartDate)) || ((mEndDate <= maxStartDate) && (planning.mEndDate > maxStartDate)))
                return false;

            // Times are compared on hour and minute only.
            return mStartTime.hour == planning.mStartTime.hour
                    && mStartTime.minute == planning.mStartTime.minute
                    && mEndTime.hour == planning.mEndTime.hour
                    && mEndTime.minute == planning.mEndTime.minute;
        }
        return result;
    }

    /**
     * Retourne la liste des jours actifs suivant le bitmask
     *
     * @return tableau de booléen pour les jours actifs
     */
    public boolean[] getDays() {
        // Always returns 7 entries, where entry i is bit i of the mask. Higher bits are ignored.
        return new boolean[]{
                (mDaysMask & 1) == 1,
                (mDaysMask >> 1 & 1) == 1,
                (mDaysMask >> 2 & 1) == 1,
                (mDaysMask >> 3 & 1) == 1,
                (mDaysMask >> 4 & 1) == 1,
                (mDaysMask >> 5 & 1) == 1,
                (mDaysMask >> 6 & 1) == 1};
    }

    public int getDaysMask() {
        return mDaysMask;
    }

    /**
     * @return fin de la période de planning (inclusive)
     */
    public long getEndDate() {
        return mEndDate;
    }

    @Override
    public int hashCode() {
        // On ne tient pas compte des jours actifs si c'est tous les jours de la semaine
        int daysMask = mDaysMask;
        if (daysMask == 127) {
            daysMask = 0;
        }

        int result = 31 + daysMask;
        result = 31 * result + (int) (mStartDate ^ (mStartDate >>> 32));
        result = 31 * result + (int) (mEndDate ^ (mEndDate >>> 32));
        result = 31 * result + mStartTime.hashCode();
        result = 31 * result + mEndTime.hashCode();
        return result;
    }

    /**
     * @return heure de fin de la journée (inclusive)
     */
    public Time getEndTime() {
        return mEndTime;
    }

    /**
     * @return début de la période de planning (inclusive)
     */
    public long getStartDate() {
        return mStartDate;
    }

    /**
     * @return heure de début de la journée (inclusive)
     */
    public Time getStartTime() {
        return mStartTime;
    }

    public boolean isAllDay() {
        // Compares by hour and minute against 00:00 and 23:59.
        return (mStartTime.equals(Time.startOfDay) && mEndTime.equals(Time.endOfDay));
    }

    /**
     * Indique si le répondeur est actif tous les jours
     *
     * @return <code>true</code> si le répondeur est actif tous les jours de la semaine.
     */
    public boolean isEveryDay() {
        // A mask of 0 also counts as every day, as in equals.
        return mDaysMask == 0 || mDaysMask == 127;
    }

    public boolean isInPast() {

        Calendar startDate = Calendar.getInstance();
        int year = startDate.get(Calendar.YEAR);
        int month = startDate.get(Calendar.MONTH);
        int day = startDate.get(Calendar.DAY_OF_MONTH);
        android.text.format.Time startOfToday = new android.text.format.Time();
        // Builds today at 00:01:00 local time. Time.set takes its arguments as second, minute,
        // hour, day, month, year.
        startOfToday.set(0, 1, 0, day, month, year);

        long startOfTodayTime = startOfToday.toMillis(false);

        // An end date before that instant returns true.
        if (this.getEndDate() < startOfTodayTime) {
            return true;

            // Le répondeur est actif aujourd'hui à chaque période
        } else if ((this.getStartDate() + 5 * 60 * 1000 > startOfTodayTime) &&
                (this.getEndDate() - 5 * 60 * 1000 < startOfTodayTime + 24 * 60 * 60 * 1000)) {

            // Et c'est déjà l'heure de fin de la période
            Calendar today = Calendar.getInstance();
            int hourToday = today.get(Calendar.HOUR_OF_DAY);
            int minuteToday = today.get(Calendar.MINUTE);

            Time hourOfEndActivePeriod = this.getEndTime();
            // Inside today's period, returns true only once the current hour and minute are
            // strictly past the end time.
            if (hourOfEndActivePeriod.hour < hourToday ||
                    (hourOfEndActivePeriod.hour == hourToday &&
                            hourOfEndActivePeriod.minute < minuteToday)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Reset start and end time (Time.startOfDay, Time.endOfDay)
     */
    public void resetTimes() {
        // These are the shared static instances. Writing their public fields would change
        // Time.startOfDay and Time.endOfDay everywhere.
        mStartTime = Time.startOfDay;
        mEndTime = Time.endOfDay;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * The order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // On écrit les propriétés dans le parcelable
        dest.writeLong(mStartDate);
        dest.writeLong(mEndDate);
        dest.writeParcelable(mStartTime, flags);
        dest.writeParcelable(mEndTime, flags);
        dest.writeInt(mDaysMask);
    }

    /**
     * Classe reprenant une période d'une journée
     */
    public static class Time implements Parcelable {

        /**
         * Shared mutable instances. Copy them with new Time(Time) before editing.
         */
        public static final Time startOfDay = new Time(0, 0);

        public static final Time endOfDay = new Time(23, 59);

        public static final Creator<Time> CREATOR = new Creator<Time>() {
            public Time createFromParcel(Parcel parcel) {
                return new Time(parcel);
            }

            public Time[] newArray(int size) {
                return new Time[size];
            }
        };

        public int hour;

        public int minute;

        public Time() {

        }

        public Time(int hour, int minute) {

            this.hour = hour;
            this.minute = minute;
        }

        public Time(Parcel parcel) {

            hour = parcel.readInt();
            minute = parcel.readInt();
        }

        public Time(Time time) {

            hour = time.hour;
            minute = time.minute;
        }

        public String getHourText() {

            return toTwoDigi(hour);
        }

        public String getMinuteText() {

            return toTwoDigi(minute);
        }

        public boolean isAfter(Time other) {

            // Compares hour first, then minute. Equal times are neither after nor before each
            // other.
            return hour > other.hour || (hour == other.hour && minute > other.minute);
        }

        public boolean isBefore(Time other) {

            return hour < other.hour || (hour == other.hour && minute < other.minute);
        }

        public int describeContents() {

            return 0;
        }

        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof Time) {
                Time time = (Time) o;
                result = minute == time.minute && hour == time.hour;
            }
            return result;
        }

        public int hashCode() {

            int result = hour;
            result = 31 * result + minute;
            return result;
        }

        public String toString() {
            return "";
        }

        public void writeToParcel(Parcel dest, int flags) {
            // On écrit les propriétés dans le parcelable
            dest.writeInt(hour);
            dest.writeInt(minute);
        }

        public final String toTwoDigi(int value) {

            // Pads 0 to 9 with a leading zero, so 5 becomes "05". Negative values are not padded.
            return value < 10 ? "0".concat(String.valueOf(value)) : String.valueOf(value);
        }
    }
}
