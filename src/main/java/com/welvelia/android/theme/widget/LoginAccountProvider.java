/*
 * Parcelable value describing one login account provider: nullable resource ids for icon, label,
 * description, background, title, subtitle and action text, plus a provider id, a sort order and a
 * help flag. The constructors either fill the fields directly or copy another instance, and
 * withTitleRes changes the title in place. writeToParcel and the Parcel constructor form a matched
 * pair that CREATOR uses to rebuild instances. The parcel holds eight presence flags followed by
 * nine ints, so both sides must keep exactly the same order.
 */
package com.welvelia.android.theme.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginAccountProvider implements Parcelable {
    /**
     * Resource ids are Integer so that null can mean absent, and the parcel format keeps that
     * distinction.
     */
    public final Integer iconRes;
    public final Integer labelRes;
    public final Integer descriptionRes;
    public final int providerId;
    public final int sortOrder;
    public final Integer backgroundRes;

    /**
     * Title, subtitle, action and the help flag are not final and can change after construction,
     * as withTitleRes does.
     */
    public Integer titleRes;
    public Integer subtitleRes;
    public Integer actionRes;
    public boolean showHelp = true;

    public LoginAccountProvider(final Integer iconRes,
                                final Integer nameRes,
                                final Integer descriptionRes,
                                final int providerId,
                                final Integer titleRes,
                                final Integer subtitleRes,
                                final Integer actionRes,
                                final int sortOrder,
                                final Integer backgroundRes) {
        // This overload always sets showHelp to true.
        this(iconRes, nameRes, descriptionRes, providerId, titleRes, subtitleRes, actionRes, sortOrder, backgroundRes, true);
    }

    public LoginAccountProvider(final Integer iconRes,
                                final Integer nameRes,
                                final Integer descriptionRes,
                                final int providerId,
                                final Integer titleRes,
                                final Integer subtitleRes,
                                final Integer actionRes,
                                final int sortOrder,
                                final Integer backgroundRes,
                                final boolean showHelp
    ) {
        this.iconRes = iconRes;
        // The nameRes argument is stored as labelRes and read back through getLabelRes.
        this.labelRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.providerId = providerId;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.actionRes = actionRes;
        this.sortOrder = sortOrder;
        this.backgroundRes = backgroundRes;
        this.showHelp = showHelp;
    }

    /**
     * Copies every field value, showHelp included, into a new and separate object.
     */
    public LoginAccountProvider(final LoginAccountProvider provider) {
        this(provider.iconRes, provider.labelRes, provider.descriptionRes,
                provider.providerId, provider.titleRes, provider.subtitleRes,
                provider.actionRes, provider.sortOrder, provider.backgroundRes,
                provider.showHelp);
    }

    /**
     * Changes this instance and returns it for chaining rather than making a copy; copy first with
     * the copy constructor if the original must stay as it was.
     */
    public LoginAccountProvider withTitleRes(final Integer titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public int getProviderId() {
        return providerId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public Integer getBackgroundRes() {
        return backgroundRes;
    }

    public Integer getSubtitleRes() {
        return subtitleRes;
    }

    public Integer getLabelRes() {
        return labelRes;
    }

    public Integer getActionRes() {
        return actionRes;
    }

    public Integer getDescriptionRes() {
        return descriptionRes;
    }

    public Integer getTitleRes() {
        return titleRes;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    @Override
    public String toString() {
        return "";
    }


    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Eight flags: one for each nullable field in the order icon, label, description,
        // background, title, subtitle, action, then showHelp itself.
        dest.writeBooleanArray(new boolean[]{
                iconRes != null, labelRes != null, descriptionRes != null,
                backgroundRes != null, titleRes != null, subtitleRes != null,
                actionRes != null, showHelp
        });
        // A null id is written as 0 and restored as null from its flag, so a real id of 0 is still
        // read back as 0. Example: a null iconRes writes flag false and 0, and reading gives null
        // again.
        dest.writeInt(iconRes != null ? iconRes : 0);
        dest.writeInt(labelRes != null ? labelRes : 0);
        dest.writeInt(descriptionRes != null ? descriptionRes : 0);
        // providerId and sortOrder are primitives written without flags, between description and
        // background; the reader must follow this exact order.
        dest.writeInt(providerId);
        dest.writeInt(sortOrder);
        dest.writeInt(backgroundRes != null ? backgroundRes : 0);
        dest.writeInt(titleRes != null ? titleRes : 0);
        dest.writeInt(subtitleRes != null ? subtitleRes : 0);
        dest.writeInt(actionRes != null ? actionRes : 0);
    }

    public LoginAccountProvider(final Parcel src) {
        // The length must match the eight flags written by writeToParcel.
        final boolean[] flags = new boolean[8];
        src.readBooleanArray(flags);
        // Every int is read even when its flag is false, so the reads stay aligned with the
        // writer; tIntValue is reused for each slot.
        int tIntValue = src.readInt();
        this.iconRes = flags[0] ? tIntValue : null;
        tIntValue = src.readInt();
        this.labelRes = flags[1] ? tIntValue : null;
        tIntValue = src.readInt();
        this.descriptionRes = flags[2] ? tIntValue : null;
        this.providerId = src.readInt();
        this.sortOrder = src.readInt();
        tIntValue = src.readInt();
        this.backgroundRes = flags[3] ? tIntValue : null;
        tIntValue = src.readInt();
        this.titleRes = flags[4] ? tIntValue : null;
        tIntValue = src.readInt();
        this.subtitleRes = flags[5] ? tIntValue : null;
        tIntValue = src.readInt();
        this.actionRes = flags[6] ? tIntValue : null;
        // showHelp comes only from the last flag and has no int slot.
        this.showHelp = flags[7];
    }

    /**
     * Parcel calls createFromParcel to rebuild an instance and newArray to create typed arrays.
     */
    public static final Parcelable.Creator<LoginAccountProvider> CREATOR
            = new Parcelable.Creator<LoginAccountProvider>() {
        @Override
        public LoginAccountProvider createFromParcel(final Parcel in) {
            return new LoginAccountProvider(in);
        }

        @Override
        public LoginAccountProvider[] newArray(final int size) {
            return new LoginAccountProvider[size];
        }
    };

}
