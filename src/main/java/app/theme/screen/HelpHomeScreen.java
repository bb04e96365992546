package app.theme.screen;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.ui.toolbar.BaseToolbarManager;

/**
 * The HelpHomeScreen managing the help menu, with multiple items and version information.
 */
public class HelpHomeScreen extends BaseScreen {

    public final ViewGroup itemContainer;
    public View.OnClickListener externalClickListener;
    /**
     * One shared listener for every item, so setItemClickListener can swap or clear the target
     * without touching each item view.
     */
    public View.OnClickListener forwardingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (externalClickListener != null) {
                externalClickListener.onClick(v);
            }
        }
    };

    public HelpHomeScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
                          BaseToolbarManager viewFactory) {
        this(activity, inflater, parent, viewFactory, R.layout.theme_help_home_base);
    }

    public HelpHomeScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
                          BaseToolbarManager viewFactory, @LayoutRes int layoutId) {
        super(activity, inflater, parent, layoutId, viewFactory);
        itemContainer = (ViewGroup) view.findViewById(ViewIds.theme_help_home_base);
    }

    public static void setViewTextRes(View view, @StringRes int stringId) {
        ((TextView)view).setText(stringId);
    }

    /**
     * Adds a menu item to the list holding corresponding label and data.
     * @param txtId the string ID to associate with the item. The string is used as item label.
     * @param data the object data.
     * @return the View matching the item added.
     */
    public View addItem (@StringRes int txtId, Object data) {
        ViewGroup parent = itemContainer;
        TextView view = (TextView) LayoutInflater.from(this.view.getContext())
                .inflate(R.layout.theme_help_item, parent, false);
        setViewTextRes(view, txtId);
        // The data object travels as the view tag, so the click listener can read it back from the
        // clicked view.
        view.setTag(data);
        view.setOnClickListener(this.forwardingClickListener);
        parent.addView(view);
        return view;
    }

    /**
     * Sets the click listener for help menu items in this screen.
     * @param listener the listener.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.externalClickListener = listener;
    }

    @Override
    public void release() {
        super.release();
        // Runs after super.release(); the item container is still held by this screen, so it can
        // be emptied.
        clearItems();
        this.externalClickListener = null;
    }

    /**
     * Removes the item views and click listeners from the screen.
     */
    public void clearItems() {
        int count = itemContainer.getChildCount();
        // Listeners are cleared before the views are removed, while getChildAt can still reach
        // them.
        for (int i = 0; i < count; i++) {
            itemContainer.getChildAt(i).setOnClickListener(null);
        }
        itemContainer.removeAllViews();
    }

    /**
     * Reveals the version information label inflating the layout if necessary.
     */
    public void showVersionInfo() {
        // The stub is gone once inflated, so a null result means the version label is already
        // there and calls can repeat.
        ViewStub stub = (ViewStub) view.findViewById(ViewIds.theme_help_home_version_stub);
        if (stub != null) {
            stub.inflate();
        }
        Context context = view.getContext();
        Resources res = context.getResources();
        String versionMessage;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // The message is formatted with the app label, version name and brand name.
            versionMessage = res.getString(StringIds.theme_help_version_message,
                    res.getString(packageInfo.applicationInfo.labelRes),
                    packageInfo.versionName,
                    res.getString(StringIds.theme_brand_name));
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the message is used unformatted, with no arguments.
            versionMessage = res.getString(StringIds.theme_help_version_message);
        }
        ((TextView)view.findViewById(ViewIds.theme_help_version_version_message))
                .setText(versionMessage);
    }

    static {
        LoggerFactory.getLogger(HelpHomeScreen.class);
    }
}
