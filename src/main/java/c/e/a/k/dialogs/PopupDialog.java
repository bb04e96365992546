/*
 * Builds a titleless base dialog with a title view, a content panel and up to three buttons.
 * Subclasses and callers place their own views in the panel. Title and button setters look views
 * up by id each time. A button becomes visible only when given text, and hasVisibleButton reads
 * that visibility back. Search requests are swallowed.
 */
package c.e.a.k.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import app.theme.navigation.ThemeFonts;

import com.welvelia.android.theme.widget.SFRDialogTitle;

public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        this(context, R.style.Theme_SFR_Dialog);
    }

    public PopupDialog(Context context, int themeId) {
        super(context, themeId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_dialog_base);
        setCancelable(true);

        // Applies font index 1 to the title view with a third argument of 0; the meaning of those
        // values lies in ThemeFonts.
        ThemeFonts.applyFontIndex((TextView) findViewById(R.id.theme_popup_dialog_alertTitle), 1, 0);
    }

    /**
     * Both setTitle overrides write into the layout's own title view rather than the window title,
     * which was removed above.
     */
    @Override
    public void setTitle(int titleId) {
        SFRDialogTitle dialogTitle = findViewById(R.id.theme_popup_dialog_alertTitle);
        if (dialogTitle != null) {
            dialogTitle.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        SFRDialogTitle dialogTitle = findViewById(R.id.theme_popup_dialog_alertTitle);
        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
    }

    /**
     * Clears the panel first, so a null view just empties it.
     */
    public void setCustomView(View customView) {
        ViewGroup contentPanel = getContentPanel();
        contentPanel.removeAllViews();
        if (customView != null) {
            contentPanel.addView(customView);
        }
    }

    /**
     * The positive/negative setters and the primary/secondary setters target the same two buttons;
     * the int versions take a string resource id.
     */
    public void setPositiveButton(int textId, View.OnClickListener clickListener) {
        Button view = findViewById(R.id.theme_popup_dialog_button_primary);
        configureButton(view, textId, clickListener);
    }

    public void setPrimaryButton(CharSequence text, View.OnClickListener clickListener) {
        Button view = findViewById(R.id.theme_popup_dialog_button_primary);
        configureButton(view, text, clickListener);
    }

    public void setNegativeButton(int textId, View.OnClickListener clickListener) {
        Button view = findViewById(R.id.theme_popup_dialog_button_secondary);
        configureButton(view, textId, clickListener);
    }

    public void setSecondaryButton(CharSequence text, View.OnClickListener clickListener) {
        Button view = findViewById(R.id.theme_popup_dialog_button_secondary);
        configureButton(view, text, clickListener);
    }

    public void setNeutralButton(CharSequence text, View.OnClickListener clickListener) {
        Button view = findViewById(R.id.theme_popup_dialog_button_neutral);
        configureButton(view, text, clickListener);
    }

    public final ViewGroup getContentPanel() {
        return findViewById(R.id.theme_popup_dialog_contentPanel);
    }

    /**
     * Text id 0 hides the button and leaves its old listener in place; any other id sets text and
     * listener and shows it. Returns whether the button is now visible.
     */
    public static boolean configureButton(Button button, int textId, View.OnClickListener listener) {
        if (textId != 0) {
            button.setText(textId);
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
            return true;
        }
        button.setVisibility(View.GONE);
        return false;
    }

    /**
     * Same rule with null text as the hiding case.
     */
    public static boolean configureButton(Button button, CharSequence textId, View.OnClickListener listener) {
        if (textId != null) {
            button.setText(textId);
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
            return true;
        }
        button.setVisibility(View.GONE);
        return false;
    }

    /**
     * Checks primary, secondary and neutral in turn and returns on the first visible one.
     */
    public boolean hasVisibleButton() {
        View btnView = findViewById(R.id.theme_popup_dialog_button_primary);
        if (btnView != null && btnView.getVisibility() == View.VISIBLE) {
            return true;
        }
        btnView = findViewById(R.id.theme_popup_dialog_button_secondary);
        if (btnView != null && btnView.getVisibility() == View.VISIBLE) {
            return true;
        }
        btnView = findViewById(R.id.theme_popup_dialog_button_neutral);
        if (btnView != null && btnView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void clearButtonListeners() {
        findViewById(R.id.theme_popup_dialog_button_primary).setOnClickListener(null);
        findViewById(R.id.theme_popup_dialog_button_secondary).setOnClickListener(null);
        findViewById(R.id.theme_popup_dialog_button_neutral).setOnClickListener(null);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
