package app.theme.navigation;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import font.TextStyler;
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
        Snackbar snackbar = Snackbar.a(view, text, duration);

        // The message view may be missing. In that case styling and setMaxLines have no effect.
        TextView textView = (TextView)snackbar.h().findViewById(a.b.d.f_2.snackbar_text);
        if(textView != null) {
            TextStyler styler = new TextStyler();

            // apply the theme font to the text view
            styler.apply(view.getContext(), textView);
        }

        Button button = (Button) snackbar.h().findViewById(a.b.d.f_2.snackbar_action);
        if( button != null) {
            TextStyler styler = new TextStyler();

            // apply the theme font to the action button
            styler.apply(view.getContext(), button);
        }

        return new SnackbarWrapper(snackbar);
    }

    /**
     * Returns this so calls can be chained. It changes only the message view, not the action
     * button.
     */
    public SnackbarWrapper setMaxLines(int maxLines) {
        TextView textView = (TextView)snackbar.h().findViewById(a.b.d.f_2.snackbar_text);
        if(textView != null) {
            textView.setMaxLines(maxLines);
        }
        return this;
    }

    public SnackbarWrapper setAction(int resId, View.OnClickListener listener) {
        snackbar.a(resId, listener);
        return this;
    }

    public SnackbarWrapper addCallback(Snackbar.b_2 callback) {
        snackbar.a(callback);
        return this;
    }

    public void show() {
        snackbar.m();
    }
}
