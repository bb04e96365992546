/*
 * Builds the NPS survey view: eleven tappable score items from 0 to 10, two HTML texts tinted with
 * a highlight color, a comment field, and send and cancel buttons that forward to an NpsListener.
 * Tapping a score stores it in selectedScore, moves the selected state to that item, shows the
 * number in a shared toast and enables the send button. Send passes selectedScore and the comment
 * text to onSubmit. The comment field shows or hides the soft keyboard and scrolls itself into
 * view after a delay. release removes the listeners set in the constructor.
 */
package app.ui.nps;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.theme.navigation.WindowUtils;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import c.e.a.k.dialogs.ThemedToast;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

import java.util.Locale;

public class NpsView extends BaseScreen implements SeekBar.OnSeekBarChangeListener {

    private ScrollView scrollView;
    private EditText commentField;

    private Button sendButton;
    private Button cancelButton;

    /**
     * Each child's index equals its score tag, because populateNoteItems clears the layout and
     * then adds items in order from 0 to 10; the click listener relies on this to find the
     * previous selection.
     */
    private final ViewGroup noteLayout;
    private final LayoutInflater inflater;

    private NpsListener listener = null;
    private ThemedToast toast;
    /**
     * -1 until a score item is tapped, then a value from 0 to 10.
     */
    private int selectedScore = -1;

    private final View.OnClickListener scoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The tag is the Integer set in populateNoteItems, unboxed here.
            final int tag = (int) view.getTag();

            // Uses the old score as a child index. For example, tapping 7 and then 3 deselects
            // child 7 before selecting item 3.
            if (selectedScore != -1) {
                final View child = noteLayout.getChildAt(selectedScore);
                child.setSelected(false);
            }

            selectedScore = tag;
            view.setSelected(true);

            toast.setText("" + tag);
            toast.show();
            // Send becomes usable only after a score has been chosen through this listener.
            sendButton.setEnabled(true);
        }
    };

    static {
        LoggerFactory.getLogger(NpsView.class);
    }

    public NpsView(
            final Activity activity,
            final LayoutInflater inflater,
            final ViewGroup parent,
            final BaseToolbarManager visibilityController) {

        super(activity, inflater, parent, R.layout.theme_nps_layout, visibilityController);
        // Must be assigned before populateNoteItems runs, because that method inflates each item
        // with this inflater.
        this.inflater = inflater;

        scrollView = (ScrollView) view.findViewById(ViewIds.theme_nps_scroll_view);

        commentField = (EditText) view.findViewById(ViewIds.theme_nps_additional_information);
        noteLayout = (ViewGroup) view.findViewById(ViewIds.theme_nps_note_layout);
        // Runs after noteLayout is found, since it clears that layout and fills it.
        populateNoteItems();

        final int highlightColor = android.support.v4.content.ContextCompat.getColor(activity, R.color.theme_color_nps_text_highlight);
        // The hex string is passed as a format argument into both string resources before they are
        // parsed as HTML.
        final String hexHighlightColor = WindowUtils.toHexColor(highlightColor);
        
        final TextView textView = (TextView) view.findViewById(ViewIds.theme_nps_text_advice);
        String html = activity.getString(StringIds.theme_nps_text, hexHighlightColor);
        textView.setText(Html.fromHtml(html));

        final TextView textComment = (TextView) view.findViewById(ViewIds.theme_nps_text_comment);
        html = activity.getString(StringIds.theme_nps_comment, hexHighlightColor);
        textComment.setText(Html.fromHtml(html));

        cancelButton = (Button) view.findViewById(ViewIds.theme_nps_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        sendButton = (Button) view.findViewById(ViewIds.theme_nps_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // selectedScore is still -1 here if the user never tapped a score.
                    listener.onSubmit(selectedScore, commentField.getText().toString());
                }
            }
        });

        commentField.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A tap shows the keyboard and scrolls. Gaining focus only scrolls, and losing
                // focus hides the keyboard.
                showKeyboard(view);
                scrollAboveKeyboard(view);
            }
        });

        commentField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                } else {
                    scrollAboveKeyboard(view);
                }
            }
        });

        commentField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For hardware key events, only the key-up hides the keyboard and key-down is
                // swallowed. A null event, as from an IME action, goes straight on to hide it.
                if (event != null && KeyEvent.ACTION_UP != event.getAction()) {
                    return true;
                }

                final InputMethodManager imm =
                        (InputMethodManager) v.getContext().getSystemService(Context
                                .INPUT_METHOD_SERVICE);

                if (imm != null) {
                    // Uses the screen root's window token rather than the text view's.
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Every editor action is reported as handled.
                return true;
            }
        });

        // One toast is reused for every score announcement, through setText and show.
        toast = ThemedToast.makeText(activity, "", Toast.LENGTH_SHORT);
    }

    public void setListener(final NpsListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        super.release();
        sendButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        commentField.setOnTouchListener(null);
        commentField.setOnClickListener(null);
        commentField.setOnEditorActionListener(null);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean isUserTrigger) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is read as tenths of a score and rounded with rint, which rounds halves to
        // even. For example, progress 47 becomes 4.7 and then 5, and the bar snaps to 50. Progress
        // 45 becomes 4.5 and then 4, and the bar snaps to 40.
        final int score = (int) Math.rint(seekBar.getProgress() / 10f);
        toast.setText("" + score);
        toast.show();
        seekBar.setProgress(score * 10);
    }

    private void populateNoteItems() {
        noteLayout.removeAllViews();

        // Eleven items give the scores 0 through 10.
        for (int i = 0; i < 11; i++) {
            final TextView item = (TextView) inflater
                    .inflate(R.layout.theme_nps_note_item, noteLayout, false);
            // Locale.US keeps the digits ASCII whatever the device locale.
            item.setText(String.format(Locale.US, "%d", i));
            item.setTag(i);
            item.setOnClickListener(scoreClickListener);
            noteLayout.addView(item);
        }
    }

    private void hideKeyboard() {
        final InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard(View view) {
        final InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    private void scrollAboveKeyboard(final View target, final int... result) {
        // The measurement runs 500 ms later on the scroll view's queue, so the target's position
        // is read after the keyboard request has had time to take effect.
        scrollView.postDelayed(new Runnable() {
            @Override public void run() {
                // A NullPointerException anywhere in the measurement is caught and ignored, so the
                // scroll is simply skipped.
                try {
                    if (target == null) {
                        return;
                    }

                    final int[] location = new int[2];
                    target.getLocationOnScreen(location);

                    int normalHeight;
                    int actionBarHeight;

                    Window window = activity.getWindow();
                    View contentView = window.findViewById(android.R.id.content);

                    // The content view's top offset is taken as the height of the bars above the
                    // content.
                    actionBarHeight = contentView.getTop();

                    WindowManager wm = (WindowManager) activity.getSystemService(Context
                            .WINDOW_SERVICE);
                    if (wm != null) {
                        Display d = wm.getDefaultDisplay();
                        final DisplayMetrics metrics = new DisplayMetrics();
                        d.getMetrics(metrics);
                        normalHeight = metrics.heightPixels;

                        // With no extra argument, as in every call here, result is an empty array
                        // and the else branch applies. For example, a 1920 px screen with a 100 px
                        // offset gives (1920 - 100) / 2 - 93 = 817, so a target at y = 1000
                        // scrolls by 183.
                        if (result != null && result.length > 0) {
                            final int rect = result[0];
                            normalHeight = actionBarHeight + rect + 35 + 10;

                        } else {
                            normalHeight = (normalHeight - actionBarHeight) / 2 - 93;
                        }

                        if (location[1] > normalHeight) {
                            int scroll =
                                    location[1] - normalHeight;
                            scrollView.scrollBy(0, scroll);
                        }
                    }
                } catch (NullPointerException ignore) {
                }
            }
        }, 500);
    }



    /**
     * Callbacks for the two buttons. The rate passed to onSubmit is selectedScore, so it can be
     * -1.
     */
    public interface NpsListener {
        void onCancel();

        void onSubmit(final int rate, final String text);
    }
}
