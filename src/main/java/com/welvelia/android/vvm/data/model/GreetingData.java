/*
 * Holds one greeting's settings: key and id, label, type, priority, active flag, an optional
 * contact list and schedule, and its sound. fromJson reads the flat fields and builds a
 * PlanningData only from a non-empty params.planning object. It then attaches a GreetingSoundData
 * built from greetingKey and soundId. soundId and sound are kept in step: setSound resets soundId
 * to Long.MIN_VALUE unless the new sound is a GreetingSoundData whose timestamp equals it. The
 * copy constructor duplicates contacts and planning, and writeToParcel and the Parcel constructor
 * must use one field order.
 */
package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.contacts.GreetingUtils;
import app.contacts.PlanningUtils;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class GreetingData implements Parcelable {

    // class hook run before the creator below is built
    static {
        LoggerFactory.getLogger(GreetingData.class);
    }

    public String greetingKey = "";
    public long greetingId;


    /**
     * 4 is the type isDefault requires; fromJson passes 3 as the fallback to parseGreetingType
     * instead.
     */
    public int type = 4;

    public ArrayList<GreetingContactData> contacts = null;

    public PlanningData planning = null;

    public String label = "";

    /**
     * Long.MIN_VALUE means no sound id; setSound falls back to it.
     */
    public long soundId = Long.MIN_VALUE;
    public SoundData sound = null;

    public boolean active = false;
    public long priority = 0;

    public long lastSoundUpdate = 0;

    public GreetingData(String greetingKey, long greetingId) {

        this.greetingKey = greetingKey;
        this.greetingId = greetingId;
    }


    /**
     * Returns null only for a null object; absent keys give an empty label, priority 0, soundId 0
     * and lastSoundUpdate 0. Contacts are not read here and stay null.
     */
    public static GreetingData fromJson(String greetingKey, long greetingId, JSONObject json) {

        if (json != null) {
            GreetingData data = new GreetingData(greetingKey, greetingId);

            // Set label
            data.setLabel(json.optString("label", ""));

            // Set type
            data.setType(GreetingUtils.parseGreetingType(json.optString("typeGreeting", null), 3));

            // set priority
            data.priority = json.optLong("priority", 0);

            // Set the sound id
            data.soundId = json.optLong("soundId");

            // Set the sound update time
            data.lastSoundUpdate = json.optLong("dtLastSoundUpdateGreeting");

            // Set planning data
            PlanningData planning = null;
            // params is optional; without it, or without params.planning, planning stays null.
            JSONObject params = json.optJSONObject("params");
            JSONObject jsonPlanning = null;
            if (params != null) {
                jsonPlanning = params.optJSONObject("planning");
            }
            // An empty planning object is treated as no schedule, so hasNoRestrictions can still
            // hold.
            if (jsonPlanning != null && jsonPlanning.length() != 0) {
                planning = PlanningData.fromJson(jsonPlanning);
            }
            data.setPlanning(planning);

            // Set ACTIVE or INACTIVE
            data.setActive(json.optBoolean("isActive"));

            // Add the associated sound
            SoundData.GreetingSoundData sound = new SoundData.GreetingSoundData(greetingKey, data.getSoundId());
            // An absent MD5 gives a null alias, and an absent gbos gives false.
            sound.setAlias(json.optString("MD5", null));
            sound.setSelected(json.optBoolean("gbos", false));
            // soundId must be set before this call: setSound keeps it only when the new sound's
            // timestamp equals it, and otherwise resets it to Long.MIN_VALUE.
            data.setSound(sound);

            return data;
        }

        return null;
    }


    /**
     * Schedule for a greeting: a day mask, a date range and a daily time window, defaulting to the
     * whole day.
     */
    public static class PlanningData implements Parcelable {


        /**
         * isRestricted treats 0 and 127 alike, as no restriction by day.
         */
        public long dayMask = 0;
        public long startDate = 0;
        public long endDate = 4102441200000L;// 31/12/2099;

        public VVMPlanning.Time startTime = VVMPlanning.Time.startOfDay;
        public VVMPlanning.Time endTime = VVMPlanning.Time.endOfDay;

        public PlanningData() {

        }

        /**
         * Builds new Time objects from the source's, so the copy does not hold the same Time
         * references.
         */
        public PlanningData(PlanningData planningData) {

            this.dayMask = planningData.getDayMask();
            this.startDate = planningData.getStartDate();
            this.endDate = planningData.getEndDate();

            this.startTime = new VVMPlanning.Time(planningData.getStartTime());
            this.endTime = new VVMPlanning.Time(planningData.getEndTime());
        }


        /**
         * Reads in writeToParcel's order: day mask, start date, end date, start time, end time.
         */
        public PlanningData(Parcel in) {
            this.dayMask = in.readLong();
            this.startDate = in.readLong();
            this.endDate = in.readLong();

            this.startTime = in.readParcelable(VVMPlanning.Time.class.getClassLoader());
            this.endTime = in.readParcelable(VVMPlanning.Time.class.getClassLoader());
        }

        public long getDayMask() {
            return dayMask;
        }

        public void setDayMask(long dayMask) {
            this.dayMask = dayMask;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public VVMPlanning.Time getStartTime() {
            return startTime;
        }

        public void setStartTime(VVMPlanning.Time startTime) {
            this.startTime = startTime;
        }

        public VVMPlanning.Time getEndTime() {
            return endTime;
        }

        public void setEndTime(VVMPlanning.Time endTime) {
            this.endTime = endTime;
        }

        public boolean hasDefaultTimes() {
            // Compares by equals, so times equal to the defaults count even when they are other
            // Time objects.
            return startTime.equals(VVMPlanning.Time.startOfDay) && endTime.equals(VVMPlanning.Time.endOfDay);
        }

        /**
         * Example: default times with dayMask 127 give false; the same times with dayMask 5, or
         * any other start time, give true.
         */
        public boolean isRestricted() {
            return ! hasDefaultTimes() || (dayMask != 0 && dayMask != 127);
        }

        /**
         * Assigns the shared default Time objects, not copies.
         */
        public void resetTimes() {
            this.startTime = VVMPlanning.Time.startOfDay;
            this.endTime = VVMPlanning.Time.endOfDay;
        }

        /**
         * Returns null for a null object; absent keys read as 0, and endDate is passed through
         * PlanningUtils.startOfDay before it is stored.
         */
        public static PlanningData fromJson(JSONObject json) {

            if (json != null) {
                PlanningData data = new PlanningData();

                // Set the day mask
                data.setDayMask(json.optLong("dayMask"));

                // Set startDate
                data.setStartDate(json.optLong("startDate"));

                // Set endDate
                long endDate = json.optLong("endDate");
                data.setEndDate(PlanningUtils.startOfDay(endDate));

                long startTime = json.optLong("startTime");
                long endTime = json.optLong("endTime");

                // Both 0 means no window was given, so the full-day defaults apply. If only one is
                // non-zero, both are converted, so the other becomes millisToTime(0).
                if (startTime != 0 || endTime != 0) {
                    data.setStartTime(PlanningUtils.millisToTime(Long.valueOf(startTime)));
                    data.setEndTime(PlanningUtils.millisToTime(Long.valueOf(endTime)));
                }
                else {
                    // apply default full day values
                    data.resetTimes();
                }

                return data;
            }

            return null;
        }


        @Override
        public int describeContents () {
            return 0;
        }

        @Override
        public void writeToParcel (Parcel dest,int flags) {

            dest.writeLong(this.dayMask);
            dest.writeLong(this.startDate);
            dest.writeLong(this.endDate);

            dest.writeParcelable(this.startTime, flags);
            dest.writeParcelable(this.endTime, flags);
        }


        public static final Parcelable.Creator<PlanningData> CREATOR = new Parcelable.Creator<PlanningData>() {

            public PlanningData createFromParcel(Parcel in) {
                return new PlanningData(in);
            }

            public PlanningData[] newArray(int size) {
                return new PlanningData[size];
            }
        };

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change must be made on both
     * sides.
     */
    public GreetingData(Parcel in) {

        this.greetingId = in.readLong();
        this.label = in.readString();
        this.type = in.readInt();
        this.active = in.readInt() != 0;
        this.priority = in.readLong();
        this.lastSoundUpdate = in.readLong();
        this.greetingKey = in.readString();

        // A null list written by writeTypedList comes back null, so contacts keeps its
        // null-or-list state.
        this.contacts = in.createTypedArrayList(GreetingContactData.CREATOR);
        this.planning = in.readParcelable(PlanningData.class.getClassLoader());

        this.soundId = in.readLong();
        this.sound = in.readParcelable(SoundData.class.getClassLoader());

    }

    /**
     * Copies contacts and planning into new objects but shares the sound reference; soundId is
     * assigned directly, bypassing the reset in setSound.
     */
    public GreetingData(GreetingData src) {

        this.greetingId = src.getGreetingId();
        this.sound = src.getSound();
        this.type = src.getType();
        this.active = src.isActive();
        this.label = src.getLabel();
        this.lastSoundUpdate = src.getLastSoundUpdate();
        this.greetingKey = src.getGreetingKey();
        this.priority = src.getPriority();
        this.soundId = src.getSoundId();

        this.contacts = null;
        if (src.getContacts() != null) {
            this.contacts = new ArrayList<>();
            for (GreetingContactData contact : src.getContacts()) {
                this.contacts.add(new GreetingContactData(contact));
            }
        }

        this.planning = null;
        if (src.getPlanning() != null) {
            this.planning = new PlanningData(src.getPlanning());
        }


    }

    public long getGreetingId() {
        return greetingId;
    }


    public SoundData getSound() {
        return sound;
    }

    /**
     * Example: with soundId 1700, a GreetingSoundData whose timestamp is 1700 keeps it; a null
     * sound or any other timestamp resets it to Long.MIN_VALUE.
     */
    public void setSound(SoundData sound) {

        this.sound = sound;

        // dispose of sound id when no longer matching the provided sound
        if ( ! (sound instanceof SoundData.GreetingSoundData && ((SoundData.GreetingSoundData)sound).timestamp == soundId)) {
            this.soundId = Long.MIN_VALUE;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public long getLastSoundUpdate() {
        return lastSoundUpdate;
    }


    public String getGreetingKey() {
        return greetingKey;
    }

    /**
     * True when there are no contacts and no schedule; isDefault adds the check that type is 4.
     */
    public boolean hasNoRestrictions() {
        return (this.contacts == null || this.contacts.isEmpty())
                && this.planning == null;
    }


    public boolean isDefault() {

        return (this.contacts == null || this.contacts.isEmpty())
                && this.planning == null
                && 4 == this.type;
    }

    public PlanningData getPlanning() {
        return planning;
    }

    public ArrayList<GreetingContactData> getContacts() {
        return contacts;
    }

    public void setPlanning(PlanningData planning) {
        this.planning = planning;
    }


    public long getPriority() {
        return priority;
    }


    public long getSoundId() {
        return soundId;
    }


    public void setContacts(ArrayList<GreetingContactData> contacts) {
        this.contacts = contacts;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest,int flags) {

        dest.writeLong(this.greetingId);
        dest.writeString(this.label);
        dest.writeInt(this.type);
        // The boolean is written as 1 or 0; the reader treats any non-zero value as true.
        dest.writeInt(this.active ? 1 : 0);
        dest.writeLong(this.priority);
        dest.writeLong(this.lastSoundUpdate);
        dest.writeString(this.greetingKey);

        dest.writeTypedList(this.contacts);
        dest.writeParcelable(this.planning, flags);

        dest.writeLong(this.soundId);
        dest.writeParcelable(this.sound, flags);
    }


    public static final Parcelable.Creator<GreetingData> CREATOR = new Parcelable.Creator<GreetingData>() {

        public GreetingData createFromParcel(Parcel in) {
            return new GreetingData(in);
        }

        public GreetingData[] newArray(int size) {
            return new GreetingData[size];
        }
    };


    @Override
    public String toString() {
        return "";
    }
}
