/*
 * Orders caller infos by display name using String.compareTo, which is case-sensitive. Null names
 * sort first, and two null names compare equal. A null first argument throws ClassCastException.
 */
package app.ui;

import app.line.model.CallerInfo;

import java.util.Comparator;

public class NameComparator implements Comparator<CallerInfo> {

    @Override
    public int compare(CallerInfo callerInfo, CallerInfo callerInfo2) {
        if (callerInfo == null) {
            throw new ClassCastException();
        }

        if (callerInfo.displayName == null && callerInfo2.displayName == null) {
            return 0;
        }

        if (callerInfo.displayName == null) {
            return -1;
        }

        if (callerInfo2.displayName == null) {
            return 1;
        }

        return callerInfo.displayName.compareTo(callerInfo2.displayName);
    }
}
