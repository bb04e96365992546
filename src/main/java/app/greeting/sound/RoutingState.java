/*
 * Evaluates one RoutingData entry against a list of other entries and records the outcome as
 * public flags and labels: whether its date window is valid, whether its planning clashes with
 * another entry, whether its redirect is taken over by another priority-0 entry, and whether its
 * contacts share a number with another entry. applyRouting dispatches on priority 0, 1 or 2 to the
 * forwarding, contact-matching and planning checks, while checkPlanningOverlap and applyForwarding
 * run on their own. Labels are copied from other entries' customer codes. Some paths switch off
 * redirect on the entry being evaluated, so a later call on the same entry sees it disabled. The
 * static helpers do calendar arithmetic on millisecond timestamps and seven-element day arrays
 * indexed from Monday.
 */
package app.greeting.sound;

import org.slf4j.LoggerFactory;

import android.text.format.Time;

import app.contacts.GreetingContacts;

import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.model.VVMContact;
import com.welvelia.android.vvm.data.model.VVMContacts;
import com.welvelia.android.vvm.data.model.VVMPlanning;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;

import java.util.Calendar;
import java.util.List;

public class RoutingState {

    /**
     * Set by matchContacts when the two entries' contact lists share a phone number.
     */
    public boolean contactLinked;
    public VVMContact matchedContact;
    public String matchedLabel;

    /**
     * routeSet is set when both contact lists have the same completeness and more pages;
     * groupMatched is set when both are incomplete and the other entry redirects.
     */
    public boolean routeSet;
    public String routeLabel;
    public boolean groupMatched;
    public String groupLabel;

    /**
     * Written only by checkPlanningOverlap. conflictLabel starts null and is assigned only for a
     * conflicting entry that has a customer code.
     */
    public boolean noConflict;
    public String conflictLabel;

    public boolean overlapped;
    public boolean validWindow;
    public boolean outsideSchedule;
    public boolean planningActive;

    public boolean forwarded;
    public String forwardLabel;

    /**
     * In the shown code, these two are only ever set to true.
     */
    public boolean notifyEnabled;
    public boolean autoRoute;

    static {
        LoggerFactory.getLogger(RoutingState.class);
    }

    public RoutingState() {
        contactLinked = false;
        matchedContact = null;
        matchedLabel = "";

        routeSet = false;
        routeLabel = "";

        groupMatched = true;
        groupLabel = "";

        overlapped = false;
        validWindow = false;
        outsideSchedule = false;

        noConflict = true;

        planningActive = false;

        forwarded = false;
        forwardLabel = "";

        notifyEnabled = true;
        autoRoute = true;
    }

    /**
     * Unlike the constructor, reset sets groupMatched to false and outsideSchedule to true, and it
     * leaves noConflict and conflictLabel unchanged.
     */
    public void reset() {
        contactLinked = false;
        matchedContact = null;
        matchedLabel = "";

        routeSet = false;
        routeLabel = "";

        groupMatched = false;
        groupLabel = "";

        overlapped = false;
        validWindow = false;
        outsideSchedule = true;

        planningActive = false;

        forwarded = false;
        forwardLabel = "";

        notifyEnabled = true;
        autoRoute = true;
    }

    /**
     * Applies only to a priority-0 entry with redirect on. On a match, the alternate's code is
     * recorded and redirect is switched off on other, so a repeat call finds nothing. forwarded is
     * never cleared here.
     */
    public void applyForwarding(RoutingData other, List<RoutingData> routings) {
        RoutingData forward = null;
        if (other.isRedirectEnabled() && (other.getPriority() == 0)){
            forward = findAlternateRoute(other, routings);
        }
        if (forward != null) {
            forwarded = true;
            forwardLabel = forward.getCustomerCode();
            forward.getMailboxNumber();
            other.setRedirectEnabled(false);
        }
    }

    /**
     * noConflict is reset to true, then the first clash found stops the scan. Date ranges count
     * only when they partly overlap, meaning one starts strictly inside the other and ends
     * strictly after it; nested ranges or shared endpoints are not flagged. Example: [10,20]
     * against an existing [5,15] matches the first clause, because 5<10, 10<15 and 15<20.
     */
    public void checkPlanningOverlap(RoutingData other, List<RoutingData> routings) {
        String mn = other.getMailboxNumber();
        VVMPlanning planning = other.getPlanning();
        noConflict = true;
        if ((mn != null) && (planning != null)) {
            long start = planning.getStartDate();
            long end = planning.getEndDate();
            for (RoutingData existing : routings) {
                VVMPlanning existingPlanning = existing.getPlanning();
                if (!mn.equals(existing.getMailboxNumber()) && existingPlanning != null) {
                    long start2 = existingPlanning.getStartDate();
                    long end2 = existingPlanning.getEndDate();
                    if ((start2 < start && start < end2 && end2 < end)
                            || (start < start2 && start2 < end && end < end2)) {
                        // The intersection runs from the later start to the earlier end; in the
                        // example above, that is 10 to 15.
                        long start3 = start2 < start ? start : start2;
                        long end3 = end < end2 ? end : end2;
                        if (isWindowFree(planning.getDays(), existingPlanning.getDays(), start3, end3)) {
                            continue;
                        }
                        // The entries do not clash when one day-time range ends strictly before
                        // the other begins; equal times count as a clash.
                        if (planning.getEndTime().isBefore(existingPlanning.getStartTime())
                                || planning.getStartTime().isAfter(existingPlanning.getEndTime())) {
                            continue;
                        }
                        noConflict = false;
                        if (existing.getCustomerCode() != null) {
                            conflictLabel = existing.getCustomerCode();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Any priority other than 0, 1 or 2 leaves every field unchanged.
     */
    public void applyRouting(RoutingData other, List<RoutingData> routings) {
        switch (other.getPriority()) {
            case 0: {
                // Priority 0 marks the window valid and clears the contact-route fields, then
                // forwards exactly as applyForwarding does.
                validWindow = true; overlapped = true;
                outsideSchedule = false; planningActive = false;
                contactLinked = false; routeSet = false; routeLabel = "";
                if (other.isRedirectEnabled()) {
                    RoutingData forward = findAlternateRoute(other, routings);
                    if (forward != null) {
                        forwarded = true; forwardLabel = forward.getCustomerCode();
                        forward.getMailboxNumber();
                        other.setRedirectEnabled(false);
                    }
                }
                break;
            }
            case 1: {
                // Matching runs before the window flags are set; matchContacts does not read those
                // flags.
                matchOtherRoutes(other, routings);
                validWindow = true; overlapped = true;
                outsideSchedule = false; planningActive = false;
                break;
            }
            case 2: {
                applyPlanning(other);
                contactLinked = false; routeSet = false; routeLabel = "";
                break;
            }
        }
    }

    /**
     * validWindow and overlapped are only ever set to true here, so values from earlier calls
     * persist until reset runs.
     */
    public void applyPlanning(RoutingData other) {
        if (other.getPriority() != 2) {
            return;
        }
        VVMPlanning planning = other.getPlanning();
        if (planning == null) {
            return;
        }
        long start = planning.getStartDate();
        long end = planning.getEndDate();
        if (start <= end) {
            validWindow = true;
        }
        // planningActive becomes true when isPlanningEnded returns true, and redirect on the entry
        // is switched off as well.
        if (isPlanningEnded(planning)) {
            planningActive = true;
            other.setRedirectEnabled(false);
        } else {
            planningActive = false;
        }
        VVMPlanning.Time ts = planning.getStartTime();
        VVMPlanning.Time te = planning.getEndTime();
        // This is true only when the end time of day is strictly later than the start time:
        // 09:00–17:30 qualifies, but 22:00–06:00 and equal times do not.
        if ((te.hour > ts.hour) || (te.hour == ts.hour && te.minute > ts.minute)) {
            overlapped = true;
        }
        outsideSchedule = !isInActiveDays(start, end, planning.getDays());
        if (validWindow && overlapped) {
            boolean outside = outsideSchedule;
        }
    }

    /**
     * Returns false before setting anything when either contact list is null, or when other's
     * mailbox is null or equal to existing's. Every path that sets fields returns true.
     */
    public Boolean matchContacts(RoutingData other, RoutingData existing) {
        VVMContacts<Contact> targetContacts = other.getContacts();
        VVMContacts<Contact> existingContacts = existing.getContacts();
        if ((targetContacts == null) || (existingContacts == null)) {
            return false;
        }
        String mn = other.getMailboxNumber();
        if (mn != null && !mn.equals(existing.getMailboxNumber())) {
            if (targetContacts.isComplete() == existingContacts.isComplete()
                    && targetContacts.hasMorePages() && existingContacts.hasMorePages()) {
                routeSet = true;
                routeLabel = existing.getCustomerCode();
            } else if (!targetContacts.isComplete()
                    && !existingContacts.isComplete() && existing.isRedirectEnabled()) {
                groupMatched = true;
                groupLabel = existing.getCustomerCode();
            } else {
                // Reached when the lists differ in completeness, or when they share completeness
                // but lack more pages or a redirect on existing.
                if (targetContacts.isComplete() != existingContacts.isComplete()) {
                    return false;
                }
                Contact match = findMatchingContact(targetContacts, existingContacts);
                if (match == null) {
                    return false;
                }
                contactLinked = true;
                matchedLabel = existing.getCustomerCode();
                matchedContact = match;
            }
            return true;
        }
        return false;
    }

    /**
     * Only priority-1 candidates with redirect on and a different mailbox are tried. Because
     * matchContacts sets fields only when it returns true, the fields describe the first candidate
     * that matched.
     */
    public void matchOtherRoutes(RoutingData other, List<RoutingData> candidates) {
        String mn = other.getMailboxNumber();
        if (other.getPriority() == 1) {
            VVMContacts<Contact> targetContacts = other.getContacts();
            if ((targetContacts != null) && (mn != null)) {
                for (RoutingData candidate : candidates) {
                    if ((candidate.getPriority() != 1)
                            || mn.equals(candidate.getMailboxNumber())
                            || !candidate.isRedirectEnabled()) {
                        continue;
                    }
                    if (matchContacts(other, candidate)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true when no weekday inside [start, end] is selected in both arrays. An all-true or
     * all-false array counts as every day, and when both arrays are like that the result is false.
     * A span of 604800000 ms (seven days) covers the whole week. Example: tg is Monday only, tc is
     * Tuesday only, and the window is Monday–Wednesday; no index is set in both, so the result is
     * true.
     */
    public static boolean isWindowFree(boolean[] tg, boolean[] tc, long start, long end) {
        boolean targetNone = isUniformDays(tg);
        boolean conflictNone = isUniformDays(tc);
        if (!conflictNone || !targetNone) {
            boolean[] window = null;
            if (end - start >= 604800000L) {
                window =
                        new boolean[]{true, true, true, true, true, true, true};
            } else {
                Time t = new Time();
                t.set(start);
                // Time.weekDay counts Sunday as 0, so (weekDay + 6) % 7 maps Monday to 0 and
                // Sunday to 6, matching the array index.
                int s = (t.weekDay + 6) % 7;
                t.set(end);
                int e = (t.weekDay + 6) % 7;
                // This gives the inclusive count of days from s to e. For Monday to Wednesday
                // (s=0, e=2): (2+7-0)%7+1 = 3. When s equals e the count is 1. When e is the day
                // before s, the count is 7 and every day is marked.
                int n = ((e + 7) - s) % 7 + 1;
                window = new boolean[7];
                for (int i = 0; i < n; i++) {
                    window[(s + i) % 7] = true;
                }
            }
            for (int i = 0; i < tg.length; i++) {
                if ((targetNone || tg[i]) && (conflictNone || tc[i]) && window[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True when every element equals the first. The array must be non-empty because days[0] is
     * read first.
     */
    public static boolean isUniformDays(boolean[] days) {
        if (days[0]) {
            for (boolean day : days) {
                if (!day) {
                    return false;
                }
            }
        } else {
            for (boolean day : days) {
                if (day) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * now is today at 00:01 local time, since Time.set takes second, minute, hour, day, month and
     * year, in that order. A plan is also treated as ended when it ends today, its end time of day
     * has passed, and its start date is not earlier than 00:01 today minus 300000 ms (five
     * minutes). Example: end time 17:30 and a clock of 18:05 gives true.
     */
    public static boolean isPlanningEnded(VVMPlanning planning) {
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        Time t = new Time();
        t.set(0, 1, 0, d, m, y);
        long now = t.toMillis(false);
        if (planning.getEndDate() < now) {
            return true;
        }
        if (planning.getStartDate() + 300000 > now
                && planning.getEndDate() - 300000 < now + 86400000) {
            cal = Calendar.getInstance();
            int hr = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            VVMPlanning.Time end = planning.getEndTime();
            if ((end.hour < hr) || (end.hour == hr && end.minute < min)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no day is selected. Index i stands for Time weekday i+1, and index 6 stands for
     * Sunday (0). Example: start Friday (5) and end Monday (1) wrap around, so a selected Sunday
     * gives 0 <= 1 and the result is true. Spans of six or more year days are true, ranges in
     * consecutive years are split, and any other year gap, including a negative one, is true.
     */
    public static Boolean isInActiveDays(long start, long end, boolean[] days) {
        boolean hasActive = false;
        for (boolean day : days) {
            if (day) {
                hasActive = true;
                break;
            }
        }
        if (!hasActive) {
            return true;
        }
        Time t = new Time();
        t.set(start);
        int startDay = t.yearDay;
        Time tEnd = new Time();
        tEnd.set(end);
        int endDay = tEnd.yearDay;
        int startYear = t.year;
        int endYear = tEnd.year;
        switch (endYear - startYear) {
            case 0:
                if (endDay - startDay >= 6) {
                    return true;
                }
                int startWd = t.weekDay;
                int endWd = tEnd.weekDay;
                for (int i = 0; i < days.length; i++) {
                    int day = (i + 1 == 7) ? 0 : i + 1;
                    if (days[i]) {
                        if (startWd < endWd) {
                            if (day >= startWd && day <= endWd) {
                                return true;
                            }
                        } else if (startWd > endWd) {
                            if (day >= startWd || day <= endWd) {
                                return true;
                            }
                        } else if (day == startWd) {
                            return true;
                        }
                    }
                }
                return false;
            case 1:
                // split the range at the turn of the year
                tEnd = new Time();
                // Only yearDay and weekDay of this value are read, so the time of day left at
                // midnight does not matter.
                tEnd.set(31, 11, startYear);
                if (isInActiveDays(start, tEnd.toMillis(false), days)) {
                    return true;
                }
                t = new Time();
                t.set(1, 0, endYear);
                return isInActiveDays(t.toMillis(false), end, days);
            default:
                return true;
        }
    }

    /**
     * Returns the first priority-0 candidate with redirect on and a non-null mailbox different
     * from entry's, which skips entry itself if it is in the list. A null mailbox on entry lets
     * any such candidate match.
     */
    public static RoutingData findAlternateRoute(RoutingData entry, List<RoutingData> candidates) {
        for (RoutingData candidate : candidates) {
            if ((candidate.getPriority() == 0)
                    && candidate.isRedirectEnabled()
                    && (candidate.getMailboxNumber() != null)
                    && !candidate.getMailboxNumber().equals(entry.getMailboxNumber())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Scans local contacts in the outer loop and returns the first remote contact whose number
     * GreetingContacts.numbersMatch pairs with any local number. Returns null if either list is
     * empty.
     */
    public static Contact findMatchingContact(VVMContacts<Contact> self, VVMContacts<Contact> remote) {
        if ((self.getItems().size() == 0) || (remote.getItems().size() == 0)) {
            return null;
        }
        for (Contact localContact : self.getItems()) {
            for (String localNumber : localContact.getNumbers()) {
                for (Contact remoteContact : remote.getItems()) {
                    for (String remoteNumber : remoteContact.getNumbers()) {
                        if (GreetingContacts.numbersMatch(localNumber, remoteNumber)) {
                            return remoteContact;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "";
    }
}
