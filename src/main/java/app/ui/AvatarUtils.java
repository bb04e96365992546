/*
 * Derives avatar visuals for message items: a background color picked deterministically from the
 * caller number, a one-character initial, and a photo with rounded corners sized in
 * density-independent pixels.
 */
package app.ui;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.line.model.CallerInfo;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.MessageData;

import java.util.List;

public class AvatarUtils {
    static {
        LoggerFactory.getLogger(AvatarUtils.class);
    }

    /**
     * Color pick for item, chosen from the hash of the caller number
     *
     * @param isMessageStandar std version(default)
     */
    public static
    int getAvatarColor(final Context context, final String formatCallerNumber, final boolean isMessageStandar, List<android.support.v7.graphics.Palette.Swatch> palette) {
        // The index is the absolute hash of the caller number modulo the list size, so a given
        // number always maps to the same color for a given list; a hash of 17 gives index 2 of the
        // five standard colors. When that entry is undefined, TypedArray.getColor returns the
        // default avatar color.
        int avatarColor;
        if (isMessageStandar) {
            // Get color at hash-based index
            int rand = Math.abs(formatCallerNumber.hashCode()) % 5;
            TypedArray ta = context.getResources().obtainTypedArray(R.array.message_item_avatar_background_colors);
            avatarColor = ta.getColor(rand, android.support.v4.content.ContextCompat.getColor(context, R.color.default_message_item_avatar_background_color));
        } else {
            // When isMessageStandar is false, palette must be non-null; an empty palette falls
            // back to the eight fun colors.
            if (palette.size() > 0) {
                int rand = Math.abs(formatCallerNumber.hashCode()) % palette.size();
                avatarColor = palette.get(rand).getRgb();
            } else {
                // 0 to 7

                int rand = Math.abs(formatCallerNumber.hashCode()) % 8;
                TypedArray ta = context.getResources().obtainTypedArray(R.array.message_item_avatar_background_fun_colors);
                avatarColor = ta.getColor(rand, android.support.v4.content.ContextCompat.getColor(context, R.color.default_message_item_avatar_background_color));
            }
        }
        return avatarColor;
    }

    public static int dpToPx(int dp) {
        // The system display density is used, so any per-context configuration is ignored, and the
        // result is truncated: 2dp at density 2.75 gives 5px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static char getAvatarInitial(final MessageData message, final CallerInfo callerInfo) {

        // The first character of the contact display name wins, then the last character of the
        // caller number. A null message, a null caller, or an empty caller with no name gives '?'.
        if (message != null && message.getCaller() != null) {
            if (callerInfo != null && !TextUtils.isEmpty(callerInfo.displayName)) {
                return callerInfo.displayName.charAt(0);
            } else if (message.getCaller() != null && !message.getCaller().isEmpty()) {
                return message.getCaller().charAt(message.getCaller().length() - 1);
            }
        }
        return '?';
    }


    /**
     * Returns null when there is no photo; otherwise the drawable's corners are rounded by 2dp
     * converted to pixels.
     */
    public static
    android.support.v4.graphics.drawable.RoundedBitmapDrawable createRoundedAvatar(Context context, Bitmap photo) {

        android.support.v4.graphics.drawable.RoundedBitmapDrawable avatarPhoto = null;
        float radius = dpToPx(2); //2dp to px

        if (photo != null) {
            avatarPhoto = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), photo);
            avatarPhoto.setCornerRadius(radius);
        }
        return avatarPhoto;
    }

}
