/*
 * Builds the help home screen: a container of clickable text items and an optional version line.
 * Every item created by addItem shares one delegating listener, which forwards to whatever
 * listener is set at click time. release clears all items and that listener. showVersion fills a
 * stub-backed message from the package's label and version name.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.vvm.R;

/**
 * Help main view.
 *
 * <br>Items are added with addItem(int labelRes, Object tag).
 * setItemClickListener(View.OnClickListener) to set item's click listener.
 *
 */
public class HelpHomeView extends BaseScreen {

    public final ViewGroup itemContainer;
    public View.OnClickListener clickListener;

    static {
        LoggerFactory.getLogger(HelpHomeView.class);
    }

    public HelpHomeView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager) {
        this(activity, inflater, parent, toolbarManager, R.layout.vvm_theme_help_home_base);
    }

    public HelpHomeView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager, int baseLayoutRes) {
        super(activity, inflater, parent, baseLayoutRes, toolbarManager);
        itemContainer = (ViewGroup) view.findViewById(R.id.vvm_theme_help_home_base);
    }

    /**
     * Inflates one item into itemContainer without attaching it, then adds it explicitly. The tag
     * lets the shared click listener tell the items apart.
     */
    public View addItem(int labelRes, Object tag) {
        TextView itemView = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.theme_help_item, itemContainer, false);
        itemView.setText(labelRes);
        itemView.setTag(tag);
        // itemClickListener is a field initializer, so it is already non-null here even though it
        // is declared after the constructor.
        itemView.setOnClickListener(itemClickListener);
        itemContainer.addView(itemView);
        return itemView;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        // Items added earlier pick up this listener too, because they all call it through
        // itemClickListener.
        clickListener = listener;
    }

    @Override
    public void release() {
        super.release();
        clearItems();
        clickListener = null;
    }

    /**
     * Remove all items from view
     */
    public void clearItems() {
        // Listeners are detached from each child before the children are removed from the
        // container.
        final int count = itemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            itemContainer.getChildAt(i).setOnClickListener(null);
        }
        itemContainer.removeAllViews();
    }

    /**
     * Show application version
     */
    public void showVersion() {
        ViewStub versionStub = (ViewStub) view.findViewById(R.id.theme_help_home_version_stub);
        // The stub exists only until its first inflation; later calls find null and reuse the
        // already inflated message view.
        if (versionStub != null) {
            versionStub.inflate();
        }

        Context context = view.getContext();
        String versionString;
        Resources resources = context.getResources();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionString = resources.getString(R.string.vvm_help_version_message,
                    resources.getString(packageInfo.applicationInfo.labelRes),
                    packageInfo.versionName,
                    resources.getString(R.string.theme_brand_name));
        } catch (PackageManager.NameNotFoundException nnfe) {
            // If the package lookup fails, a generic version message without name or version is
            // shown instead.
            versionString = resources.getString(R.string.theme_help_version_message);
        }
        ((TextView) view.findViewById(R.id.theme_help_version_version_message)).setText(versionString);
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, clicks on items do nothing.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };
}
