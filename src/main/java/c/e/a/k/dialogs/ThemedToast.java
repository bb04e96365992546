/*
 * Builds toasts that use a custom layout with one message view. The constructor and makeText each
 * inflate that layout, and makeText sets its text on its own copy before setting it as the view,
 * so the constructor's copy is replaced. The setText overrides write into whatever view is current
 * and throw if it lacks the message view.
 */
package c.e.a.k.dialogs;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.android.vvm.R;

public class ThemedToast extends Toast {

    static {
        LoggerFactory.getLogger(ThemedToast.class);
    }

    public ThemedToast(Context context) {
        super(context);
        setView((View) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.theme_toast, null));
    }

    /**
     * Resolves the resource to text first; an unknown id throws Resources.NotFoundException.
     */
    public static ThemedToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /**
     * Example: makeText(ctx, "Saved", Toast.LENGTH_SHORT) returns a toast whose message view reads
     * "Saved" with short duration; it still needs show() to appear.
     */
    public static ThemedToast makeText(Context context, CharSequence text, int duration) {
        ThemedToast result = new ThemedToast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = inflate.inflate(R.layout.theme_toast, null);
        TextView tv = container.findViewById(R.id.theme_toast_message);
        tv.setText(text);

        result.setView(container);
        result.setDuration(duration);
        return result;
    }

    /**
     * Throws a RuntimeException carrying the class's simple name when no view is set or the view
     * lacks the message text view.
     */
    @Override
    public void setText(int resId) {
        View container = this.getView();
        if(container == null) {
            throw new RuntimeException(ThemedToast.class.getSimpleName());
        } else {
            TextView tv = (TextView)container.findViewById(R.id.theme_toast_message);
            if(tv == null) {
                throw new RuntimeException(ThemedToast.class.getSimpleName());
            } else {
                tv.setText(resId);
            }
        }
    }

    @Override
    public void setText(CharSequence s) {
        View container = this.getView();
        if(container == null) {
            throw new RuntimeException(ThemedToast.class.getSimpleName());
        } else {
            TextView tv = (TextView)container.findViewById(R.id.theme_toast_message);
            if(tv == null) {
                throw new RuntimeException(ThemedToast.class.getSimpleName());
            } else {
                tv.setText(s);
            }
        }
    }
}
