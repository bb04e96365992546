/*
 * Builds a screen with a header line and a vertical list of applications whose contents come from
 * an adapter supplied by the caller. The header fills a brand name and a store name into one
 * message. The store string is picked from the push-alert settings (HMS or GMS) once, at
 * construction, so a later change to that setting only shows when the screen is rebuilt.
 */
package app.theme.screen;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.theme.navigation.WindowUtils;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;
import app.push.AlertSettings;

public class ApplicationScreen extends BaseScreen {

    public final RecyclerView applicationList;

    static {
        LoggerFactory.getLogger(ApplicationScreen.class);
    }

    public ApplicationScreen(Activity activity, LayoutInflater inflater, ViewGroup container,
                             BaseToolbarManager toolbarManager) {
        super(activity, inflater, container, R.layout.theme_application_screen, toolbarManager);

        TextView header = (TextView) view.findViewById(ViewIds.theme_application_header);
        String store;
        // The setting is read once here; the header text is not refreshed afterwards.
        if (AlertSettings.getInstance().shouldUseHms()) {
            store = activity.getString(StringIds.theme_hms_store);
        } else {
            store = activity.getString(StringIds.theme_gms_store);
        }
        header.setText(
                activity.getString(
                        StringIds.theme_help_apps_message,
                        activity.getString(StringIds.theme_brand_name),
                        store)
        );

        applicationList = (RecyclerView) view.findViewById(ViewIds.theme_application_layout);
        WindowUtils.applyBottomPadding(applicationList);
        applicationList.setLayoutManager(new LinearLayoutManager(this.activity));
    }

    /**
     * Until this is called the list has no adapter and shows nothing.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        applicationList.setAdapter(adapter);
    }

    @Override
    public void release() {
        super.release();
        // Detaching the adapter drops the list's reference to it once the screen is released.
        applicationList.setAdapter(null);
    }
}
