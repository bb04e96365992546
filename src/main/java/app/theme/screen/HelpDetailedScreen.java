package app.theme.screen;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import app.alert.ViewIds;
import app.ui.toolbar.BaseToolbarManager;

public class HelpDetailedScreen extends BaseScreen {

    public final LayoutInflater inflater;
    public final TextView header;
    public final LinearLayout block;

    public HelpDetailedScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
                              BaseToolbarManager viewFactory) {
        super(activity, inflater, parent, R.layout.theme_help_detailed, viewFactory);
        this.inflater = inflater;
        header = (TextView) view.findViewById(ViewIds.theme_help_detailed_header);
        block = (LinearLayout) view.findViewById(ViewIds.theme_help_detailed_block);
    }

    /**
     * A resource ID of 0 hides the view and leaves its previous text in place.
     */
    public static void setTextOrHide(TextView view, @StringRes int stringId) {
        view.setVisibility((stringId != 0) ? View.VISIBLE : View.GONE);
        if (stringId != 0) {
            view.setText(stringId);
        }
    }

    /**
     * A null text hides the view; an empty but non-null text keeps it visible.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        view.setVisibility((text != null) ? View.VISIBLE : View.GONE);
        if (text != null) {
            view.setText(text);
        }
    }

    /**
     * Sets the header text resource if its ID is not 0, otherwise hides the header.
     * @param stringId the string ID.
     */
    public void setHeaderTextRes(@StringRes int stringId) {
        // The header keeps its old text when hidden, so showing it again later needs a new ID.
        header.setVisibility((stringId != 0) ? View.VISIBLE : View.GONE);
        if (stringId != 0) {
            header.setText(stringId);
        }
    }

    /**
     * Sets the block text resources. The resources are mapped to the block items in a progressive
     * way, an item being hidden if its ID is 0. If the array is longer than the current item
     * count, items are added; items beyond the array length are hidden. The resources
     * order must be start_head, start_description, end_head, end_description.
     * @param stringIds the resource IDs.
     */
    public void setBlockTextResources(@StringRes int... stringIds ) {
        // IDs fill the existing children two at a time (head, description), sections are appended
        // when there are more IDs than children, and spare children are hidden.
        if (stringIds != null) {
            int viewCount = block.getChildCount();
            int resCount = stringIds.length;
            // Pairs are written only while i stays below the last index both sizes share; with 4
            // children and 3 IDs, lastMin is 2 and only the pair at 0 and 1 is written.
            int lastMin = Math.min(viewCount, resCount) - 1;
            int i;
            for (i = 0; i < lastMin; i+=2) {
                setTextOrHide((TextView) block.getChildAt(i), stringIds[i]);
                setTextOrHide((TextView) block.getChildAt(i+1), stringIds[i+1]);
            }
            // Appending starts at index viewCount, so an odd child count shifts IDs against the
            // new pairs; with an odd ID count the last ID is never applied.
            if (viewCount < resCount) {
                for (i = viewCount; i < resCount-1; i+=2) {
                    addBlockSection();
                    int childCount = block.getChildCount();
                    setTextOrHide((TextView) block.getChildAt(childCount-2), stringIds[i]);
                    setTextOrHide((TextView) block.getChildAt(childCount-1), stringIds[i+1]);
                }
            } else {
                // Hides every child from index resCount on, including one already written by the
                // pair loop.
                for (i = resCount; i < viewCount; i++) {
                    block.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the block texts. The texts are mapped to the block items in a progressive
     * way, an item being hidden if its text is null. If the array is longer than the current item
     * count, items are added; items beyond the array length are hidden. The texts
     * order must be start_head, start_description, end_head, end_description.
     * @param texts the text CharSequences.
     */
    public void setBlockTexts(CharSequence... texts) {
        // Same pairing rules as setBlockTextResources, with null hiding an item instead of 0.
        if (texts != null) {
            int viewCount = block.getChildCount();
            int resCount = texts.length;
            int lastMin = Math.min(viewCount, resCount) - 1;
            int i;
            for (i = 0; i < lastMin; i += 2) {
                setTextOrHide((TextView) block.getChildAt(i), texts[i]);
                setTextOrHide((TextView) block.getChildAt(i + 1), texts[i + 1]);
            }
            if (viewCount < resCount) {
                for (i = viewCount; i < resCount - 1; i += 2) {
                    addBlockSection();
                    int childCount = block.getChildCount();
                    setTextOrHide((TextView) block.getChildAt(childCount - 2), texts[i]);
                    setTextOrHide((TextView) block.getChildAt(childCount - 1), texts[i + 1]);
                }
            } else {
                for (i = resCount; i < viewCount; i++) {
                    block.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds one head and one description, in that order, so the block children stay in head,
     * description pairs.
     */
    public final void addBlockSection() {
        TextView head = (TextView) inflater.inflate(R.layout.theme_help_head, block, false);
        TextView description = (TextView) inflater.inflate(
                R.layout.theme_help_description, block, false);

        block.addView(head);
        block.addView(description);
    }

    static {
        LoggerFactory.getLogger(HelpDetailedScreen.class);
    }
}
