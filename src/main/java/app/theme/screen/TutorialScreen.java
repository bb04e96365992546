/*
 * Runs a paged tutorial: a ViewPager whose selected page is mirrored in a dot stepper and decides
 * whether the close button or the start button is shown. A listener hears of page changes, close
 * and start clicks, and an empty tutorial. The constructor wires the views and the page listener,
 * setPagerAdapter supplies the pages and the stepper count, and release detaches the listeners.
 * Each callback copies the listener field into a local and checks it for null, so events that
 * arrive before setListener or after release are dropped.
 */
package app.theme.screen;

import android.support.v4.view.PagerAdapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.imageloader.ImageLoaderProvider;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.theme.widget.SFRDotStepperView;
import org.slf4j.LoggerFactory;
import imageloader.target.RequestBuilder;

public class TutorialScreen extends BaseScreen implements View.OnClickListener {
    /**
     * May be null; every use checks it first, so clicks and page changes without a listener do
     * nothing.
     */
    public TutorialListener listener = null;

    /**
     * Kept as a field so that release can remove this same instance from the pager.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener;

    public final ImageView backgroundView;
    public final ViewPager viewPager;
    public final SFRDotStepperView stepper;
    public final ImageView closeButton;
    public final Button startButton;
    public final TextView errorText;

    static {
        LoggerFactory.getLogger(TutorialScreen.class);
    }

    public TutorialScreen(final Activity activity, final LayoutInflater inflater, final ViewGroup parent, final BaseToolbarManager toolbarManager) {
        super(activity, inflater, parent, R.layout.theme_tutorial_screen, toolbarManager);

        backgroundView = (ImageView) view.findViewById(ViewIds.theme_tutorial_background);
        viewPager = (ViewPager) view.findViewById(ViewIds.theme_tutorial_viewpager);
        stepper = (SFRDotStepperView) view.findViewById(ViewIds.theme_tutorial_stepper);
        closeButton = (ImageView) view.findViewById(ViewIds.theme_tutorial_close);
        startButton = (Button) view.findViewById(ViewIds.theme_tutorial_start);
        errorText = (TextView) view.findViewById(ViewIds.theme_tutorial_error_text);

        // Both buttons go to onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                stepper.setPage(position);
                // Compares against the adapter's last index; with 4 pages, position 3 is 4 - 1, so
                // close is hidden and start is shown, while positions 0 to 2 show close instead.
                if (viewPager.getAdapter().getCount() - 1 == position) {
                    // last page
                    closeButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);

                } else {
                    closeButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);

                }
                final TutorialListener tutorialListener = listener;

                if (tutorialListener != null) {
                    tutorialListener.onTabSelected(position);
                }
            }
        };

        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * A resource id of 0 hides the background view; any other id is loaded through the image
     * loader, center-cropped, into the same view.
     */
    public void loadBackground(int backgroundResourceIds) {
        if (backgroundResourceIds == 0) {
            backgroundView.setVisibility(View.GONE);
        } else {
            RequestBuilder request = ImageLoaderProvider.getInstance(activity).                    load(backgroundResourceIds);
            request.centerCrop();
            request.intoView(backgroundView);
        }

    }

    public void setPagerAdapter(final PagerAdapter pagerAdapter) {
        viewPager.setAdapter(pagerAdapter);
        // A null adapter gives the stepper a count of 0.
        stepper.setMaxCount(pagerAdapter != null ? pagerAdapter.getCount() : 0);
        final TutorialListener tutorialListener = listener;

        // returnToStart fires only when a listener is set and a non-null adapter has 0 pages; for
        // example, 3 pages with a listener shows the close button, and 0 pages with no listener
        // also shows it.
        if (tutorialListener == null || pagerAdapter == null || pagerAdapter.getCount() != 0) {
            closeButton.setVisibility(View.VISIBLE);

        } else {
            tutorialListener.returnToStart();

        }
    }

    public void setListener(final TutorialListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        super.release();
        // The pager listener and adapter are detached only while the activity is not finishing.
        if (!activity.isFinishing()) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(null);
        }
        listener = null;
        startButton.setOnClickListener(null);
        closeButton.setOnClickListener(null);
    }

    /**
     * The start button is shown or hidden together with the error text, and showing it also
     * relabels it with the close text; hiding does not restore the old label.
     */
    public void showError(final boolean show) {
        errorText.setVisibility(show ? View.VISIBLE : View.GONE);
        startButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            showCloseLabel();
        }
    }

    public void showCloseLabel() {
        startButton.setText(StringIds.theme_btn_close);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        final TutorialListener tutorialListener = listener;

        if (tutorialListener != null) {
            // Close maps to onStop and start to returnToStart; clicks with any other id are
            // ignored.
            if (id == ViewIds.theme_tutorial_close) {
                tutorialListener.onStop();
            } else if (id == ViewIds.theme_tutorial_start) {
                tutorialListener.returnToStart();
            }
        }
    }

    public interface TutorialListener {
        void returnToStart();
        void onStop();
        void onTabSelected(final int pos);
    }
}
