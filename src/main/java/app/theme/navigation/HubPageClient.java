/*
 * Extends the theme navigator with hub-menu syncing and a tips overlay. After each screen
 * transition it selects the hub item matching the new page's path prefix and, for inner-zone
 * pages, tells the hub navigation which page is current. While an overlay kept by
 * attachTipsOverlay is showing, Back and Menu releases are swallowed; the reference is dropped
 * when the overlay reports dismissal. Pause and resume are fanned out once to each distinct screen
 * in routes.
 */
package app.theme.navigation;

import android.os.Bundle;
import android.view.KeyEvent;

import app.base.ScreenLifecycle;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.widget.VVMTipsOverlay;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class HubPageClient
        extends ThemeNavigator
        implements VVMTipsOverlay.DismissListener
{

    static
    {
        LoggerFactory.getLogger(HubPageClient.class);
    }

    /**
     * The returned client already has its themed layout shown.
     */
    public static HubPageClient create(android.support.v7.app.AppCompatActivity activity, Bundle params, int theme, boolean sectionsMenu)
    {
        HubPageClient client = new HubPageClient(activity);
        client.showThemeLayout(params, theme, sectionsMenu);

        return client;
    }

    public VVMTipsOverlay tipsOverlay2 = null;

    public HubPageClient(android.support.v7.app.AppCompatActivity parentActivity)
    {
        super(parentActivity);
    }

    @Override
    public ThemeNavigator showThemeLayout(Bundle params, int theme, boolean sectionsMenu)
    {
        // Done before the superclass shows the layout, so anything the layout triggers already
        // sees the flag cleared.
        VVMTipsOverlay.setShownSinceAppLaunch(activity, false);
        super.showThemeLayout(params, theme, sectionsMenu);

        return this;
    }

    public void attachTipsOverlay(VVMTipsOverlay.TipsBuilder builder)
    {
        // The listener is set before build so the built overlay reports dismissal to onDismiss; an
        // overlay that cannot show is discarded and any earlier reference is kept.
        builder.setDismissListener(this);
        VVMTipsOverlay overlay = builder.build();
        if (overlay.canShow())
        {
            this.tipsOverlay2 = overlay;
        }
    }

    @Override
    public void onDismiss()
    {
        tipsOverlay2 = null;
    }

    @Override
    public void updateBezelForTransition(ScreenLifecycle oldScreen, String oldPageId, ScreenLifecycle newScreen, String newPageId, Bundle params)
    {
        super.updateBezelForTransition(oldScreen, oldPageId, newScreen, newPageId, params);

        if (activity != null && activity instanceof SFRVVMMain)
        {
            // Only an explicit DISPLAY_TRASH_FOLDER of true picks deleted messages; null params or
            // a missing key pick the message item.
            if (newPageId.startsWith("/message"))
            {
                if (params != null && params.getBoolean("DISPLAY_TRASH_FOLDER", false))
                    ((SFRVVMMain)activity).selectHubItem(R.id.hub_item_id_deleted_messages);
                else
                    ((SFRVVMMain)activity).selectHubItem(R.id.hub_item_id_message);
            }
            else if (newPageId.startsWith("/greeting"))
            {
                // IS_FROM_MOBILE_HUB_ITEM defaults to true, so only an explicit false selects the
                // residential item; null params or a missing key select the mobile one. Routing
                // and settings follow the same rule.
                if (params != null && !params.getBoolean("IS_FROM_MOBILE_HUB_ITEM", true))
                    ((SFRVVMMain)activity).selectHubItem(R.id.hub_item_id_residential_line_greetings);
                else
                    ((SFRVVMMain)activity).selectHubItem(R.id.hub_item_id_mobile_line_greetings);
            }
            else if (newPageId.startsWith("/routing"))
            {
                if (params != null && !params.getBoolean("IS_FROM_MOBILE_HUB_ITEM", true))
                    ((SFRVVMMain)activity).selectHubItem(R.id.hub_item_id_residential_line_routing);
                else
                    ((SFRVVMMain)activity).selectHubItem(R.id.hub_item_id_mobile_line_routing);
            }
            else if (newPageId.startsWith("/settings"))
            {
                if (params != null && !params.getBoolean("IS_FROM_MOBILE_HUB_ITEM", true))
                    ((SFRVVMMain)activity).selectHubItem(R.id.hub_item_id_residential_line_settings);
                else
                    ((SFRVVMMain)activity).selectHubItem(R.id.hub_item_id_mobile_line_settings);
            }

            // openScreen is evaluated first, so the new screen is opened on every transition
            // reaching this check whatever its zone; the hub navigation is updated only for
            // inner-zone pages other than the hub list. newPageId must be non-null for the prefix
            // checks above.
            if (ScreenLifecycle.ScreenZone.INNER.equals(newScreen.openScreen(newPageId, params)) && ((SFRVVMMain)activity).getHubNavigation() != null && !newPageId.equals("/bezel/hubList"))
            {
                ((SFRVVMMain)activity).getHubNavigation().updateCurrentPage(true, newPageId);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Consuming Back and Menu while the overlay is visible keeps them from navigating behind
        // it; other keys, or no visible overlay, go to the navigator.
        if ((this.tipsOverlay2 != null) && (this.tipsOverlay2.isShown()))
        {
            if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU))
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause()
    {
        // One screen may be registered under several routes; the list makes each receive onPause
        // once. Iterating a copy of the values keeps a callback that changes routes from breaking
        // the loop.
        List<ScreenLifecycle> paused = new ArrayList<ScreenLifecycle>();
        for (ScreenLifecycle screen : new ArrayList<ScreenLifecycle>(routes.values()))
        {
            if (!paused.contains(screen))
            {
                paused.add(screen);
                screen.onPause();
            }
        }
    }

    @Override
    public void onResume()
    {
        // Same de-duplication as onPause, calling onResume once per distinct screen.
        List<ScreenLifecycle> paused = new ArrayList<ScreenLifecycle>();
        for (ScreenLifecycle screen : new ArrayList<ScreenLifecycle>(routes.values()))
        {
            if (!paused.contains(screen))
            {
                paused.add(screen);
                screen.onResume();
            }
        }
    }

}
