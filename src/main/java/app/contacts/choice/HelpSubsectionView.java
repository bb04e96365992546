/*
 * Builds a help subsection screen. It inflates a main content layout into the first container and,
 * when subLayoutRes is non-zero, a second layout into the other container. The setters fill the
 * header, description and two titles, hiding each view whose value is absent. setLinkClickListener
 * attaches the stored listener to each link view in the inflated content that carries a String
 * tag.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.vvm.R;

public class HelpSubsectionView extends BaseScreen {

    public final TextView header;
    public final TextView description;
    public final TextView title1;
    public final TextView title2;

    public View.OnClickListener linkClickListener;

    static {
        LoggerFactory.getLogger(HelpSubsectionView.class);
    }

    public HelpSubsectionView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager, int mainLayoutRes, int subLayoutRes) {
        super(activity, inflater, parent, R.layout.vvm_help_subsection, toolbarManager);

        header = (TextView) view.findViewById(R.id.vvm_help_subsection_header);
        description = (TextView) view.findViewById(R.id.vvm_help_subsection_description);
        title1 = (TextView) view.findViewById(R.id.vvm_help_subsection_title1);
        title2 = (TextView) view.findViewById(R.id.vvm_help_subsection_title2);

        ViewGroup layout1 = (ViewGroup) view.findViewById(R.id.vvm_help_subsection_layout1);
        layout1.addView(inflater.inflate(mainLayoutRes, layout1, false));

        ViewGroup layout2 = (ViewGroup) view.findViewById(R.id.vvm_help_subsection_layout2);
        // A zero resource id means there is no second layout, so its container is hidden.
        if (subLayoutRes == 0) {
            layout2.setVisibility(View.GONE);
        } else {
            layout2.addView(inflater.inflate(subLayoutRes, layout2, false));
            layout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resource id 0 means no text and hides the view; any other id sets the text and shows the
     * view.
     */
    public static void bindTextOrHide(TextView textView, int textRes) {
        if (textRes != 0) {
            textView.setText(textRes);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void bindSpannedOrHide(TextView textView, Spanned text) {
        // A null text hides the view instead of showing an empty line.
        if (text != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setHeader(int textRes) {
        if (textRes != 0) {
            header.setText(textRes);
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
    }

    public void setContent(int descriptionTextRes, Spanned title1Text, Spanned title2Text) {
        bindTextOrHide(description, descriptionTextRes);
        bindSpannedOrHide(title1, title1Text);
        bindSpannedOrHide(title2, title2Text);
    }

    /**
     * Every view with the link id gets the listener once.
     */
    public void setLinkClickListener(View.OnClickListener listener) {
        linkClickListener = listener;
        View nextLinkView = view.findViewById(R.id.layout_help_link);
        while (nextLinkView != null) {
            // Clearing the id makes the next findViewById return the next remaining link, so the
            // loop ends when none is left. Because the ids stay cleared, a second call finds no
            // views and only updates the field.
            nextLinkView.setId(View.NO_ID);
            Object tag = nextLinkView.getTag();
            // Only links tagged with a String become clickable; views with other tags or no tag
            // keep no listener from here.
            if (tag instanceof String) {
                nextLinkView.setOnClickListener(linkClickListener);
            }
            nextLinkView = view.findViewById(R.id.layout_help_link);
        }
    }

    @Override
    public void release() {
        super.release();
        linkClickListener = null;
    }
}
