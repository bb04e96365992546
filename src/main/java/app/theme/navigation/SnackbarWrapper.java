package app.theme.navigation;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.slf4j.LoggerFactory;

/**
 * Wrapper class for an {@link Snackbar}
 */
public class SnackbarWrapper {
    static {
        LoggerFactory.getLogger(SnackbarWrapper.class);
    }
    public final Snackbar snackbar;

    /**
     * Constructor for a {@link SnackbarWrapper}
     *
     * @param snackbar the snackbar whose call are forwarded
     */
    public SnackbarWrapper(Snackbar snackbar){
        this.snackbar = snackbar;
    }

    /**
     * @param view the view to attach the snackbar to
     * @param resId message resource
     * @param duration snackbar duration
     * @return the {@link SnackbarWrapper}
     */
    public static SnackbarWrapper make(View view, int resId, int duration){
        final CharSequence text = view.getResources().getText(resId);
        return make(view, text, duration);
    }

    /**
     * @param view the view to attach the snackbar to
     * @param text message
     * @param duration snackbar duration
     * @return the {@link SnackbarWrapper}
     */
    public static SnackbarWrapper make(View view, CharSequence text, int duration){
        // The theme font is applied when the snackbar is created, so every wrapper starts with
        // styled text and action.
        Snackbar snackbar = Snackbar.make(view, text, duration);

        // The message view may be missing. In that case styling and setMaxLines have no effect.
        TextView textView = (TextView)snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        if(textView != null) {
            ThemeFonts.ThemeTextStyle styler = new ThemeFonts.ThemeTextStyle();

            // apply the theme font to the text view
            styler.applyToView(view.getContext(), textView);
        }

        Button button = (Button) snackbar.getView().findViewById(android.support.design.R.id.snackbar_action);
        if( button != null) {
            ThemeFonts.ThemeTextStyle styler = new ThemeFonts.ThemeTextStyle();

            // apply the theme font to the action button
            styler.applyToView(view.getContext(), button);
        }

        return new SnackbarWrapper(snackbar);
    }

    /**
     * Returns this so calls can be chained. It changes only the message view, not the action
     * button.
     */
    public SnackbarWrapper setMaxLines(int maxLines) {
        TextView textView = (TextView)snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        if(textView != null) {
            textView.setMaxLines(maxLines);
        }
        return this;
    }

    public SnackbarWrapper setAction(int resId, View.OnClickListener listener) {
        snackbar.setAction(resId, listener);
        return this;
    }

    public SnackbarWrapper addCallback(Snackbar.Callback callback) {
        snackbar.addCallback(callback);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
