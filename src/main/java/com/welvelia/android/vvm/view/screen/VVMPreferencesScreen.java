/*
 * Builds the voicemail preferences screen from the vvm_preferences layout and wires three rows: a
 * routing notification switch, a proximity sensor switch, and a theme row with a horizontal picker
 * of theme drawables. Tapping a row flips its switch. Each switch change rewrites that row's
 * description and is forwarded to the PreferencesListener set through setListener. The theme
 * picker and the theme dialog talk directly to the hosting activity, which must be an SFRVVMMain,
 * and updateThemeState re-reads that activity's theme to decide whether the picker is shown. The
 * update methods let the owner push stored values in, and release detaches the row and switch
 * listeners.
 */
package com.welvelia.android.vvm.view.screen;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearSnapHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ViewProvider;
import contacts.selection.CenterSnapScrollListener;
import app.greeting.sound.VvmPreferences;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.theme.widget.SFRSwitch;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import org.slf4j.LoggerFactory;

public class VVMPreferencesScreen extends BaseScreen implements ViewProvider {

    static {
        LoggerFactory.getLogger(VVMPreferencesScreen.class);
    }

    public final LinearLayout routingNotificationLayout;
    public final SFRSwitch routingNotificationSwitch;
    public final TextView routingNotificationDescription;

    public final LinearLayout proximitySensorLayout;
    public final SFRSwitch proximitySensorSwitch;
    public final TextView proximitySensorDescription;

    public final LinearLayout themeLayout;
    public final TextView themeDescription;
    public final RecyclerView themeRecycler;
    public final TextView themeSelect;

    /**
     * Null until setListener is called; the switch callbacks check for null, so switch changes
     * before then only update the descriptions.
     */
    public PreferencesListener listener = null;

    /**
     * Every view field is looked up in the inflated layout here, so the layout must contain each
     * id. The casts to SFRVVMMain in the callbacks and in updateThemeState throw
     * ClassCastException if activity is any other Activity.
     */
    public VVMPreferencesScreen(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, BaseToolbarManager baseToolbarManager) {
        super(activity, layoutInflater, viewGroup, R.layout.vvm_preferences, baseToolbarManager);

        routingNotificationLayout = (LinearLayout) view.findViewById(R.id.vvm_preferences_routing_notification);
        routingNotificationSwitch = (SFRSwitch) view.findViewById(R.id.vvm_preferences_routing_notification_switch);
        routingNotificationDescription = (TextView) view.findViewById(R.id.vvm_preferences_routing_notification_description);
        proximitySensorLayout = (LinearLayout) view.findViewById(R.id.vvm_preferences_proximity_sensor);
        proximitySensorSwitch = (SFRSwitch) view.findViewById(R.id.vvm_preferences_proximity_sensor_switch);
        proximitySensorDescription = (TextView) view.findViewById(R.id.vvm_preferences_proximity_sensor_description);
        themeLayout = (LinearLayout) view.findViewById(R.id.vvm_preferences_theme);
        themeDescription = (TextView) view.findViewById(R.id.vvm_preferences_theme_description);
        themeSelect = (TextView) view.findViewById(R.id.vvm_display_theme_select);

        ThemeAdapter adapter = new ThemeAdapter(activity, VvmPreferences.themeDrawables);

        themeRecycler = (RecyclerView) view.findViewById(R.id.theme_selection_recycler);
        (new LinearSnapHelper()).attachToRecyclerView(themeRecycler);
        // The padding is computed from the whole display width, so the centring assumes the
        // recycler is as wide as the screen.
        CustomLayoutManager manager = new CustomLayoutManager(activity, Resources.getSystem().getDisplayMetrics().widthPixels, 100);
        themeRecycler.setLayoutManager(manager);
        themeRecycler.setItemAnimator(new DefaultItemAnimator());
        themeRecycler.setAdapter(adapter);
        // Whenever the item nearest the centre changes while scrolling, its adapter position
        // becomes the theme colour index and the activity re-applies the colours at once, so the
        // preview follows the scroll.
        themeRecycler.addOnScrollListener(new CenterSnapScrollListener(new CenterSnapScrollListener.CenterItemListener() {
            @Override
            public void onCenterItemChanged(View child, int adapterPosition) {
                ((SFRVVMMain) VVMPreferencesScreen.this.activity).setThemeColor(false, adapterPosition);
                ((SFRVVMMain) VVMPreferencesScreen.this.activity).applyThemeColor();
            }
        }));

        // A tap anywhere on the row toggles the switch; the switch's checked listener, registered
        // further down, then updates the text and notifies the listener.
        routingNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (routingNotificationSwitch != null) {
                    routingNotificationSwitch.setChecked(!routingNotificationSwitch.isChecked());
                }
            }
        });
        proximitySensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (proximitySensorSwitch != null) {
                    proximitySensorSwitch.setChecked(!proximitySensorSwitch.isChecked());
                }
            }
        });
        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before the dialog opens, so the OK handler compares the choice with the
                // theme that was active when the dialog appeared.
                boolean isBusiness = ((SFRVVMMain) VVMPreferencesScreen.this.activity).isBusinessTheme();

                final Dialog dialog = ((SFRVVMMain) VVMPreferencesScreen.this.activity).createThemeSelectionDialog();
                Button defaultThemeButton = (Button) dialog.findViewById(R.id.theme_selection_default_theme);
                Button validButton = (Button) dialog.findViewById(R.id.theme_selection_ok);

                if (validButton != null) {
                    validButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            // switchTheme runs when the default-theme button's selected state
                            // matches the captured business flag, for example business theme on
                            // and default selected, or business off and default not selected; in
                            // every other case only the row is refreshed through updateThemeState.
                            if ((defaultThemeButton.isSelected() && isBusiness) || (!defaultThemeButton.isSelected() && !isBusiness)) {
                                ((SFRVVMMain) VVMPreferencesScreen.this.activity).switchTheme();
                            } else {
                                updateThemeState();
                            }
                        }
                    });
                }

                dialog.show();
            }
        });

        // Runs on each change of the checked state, including changes made by the row click and by
        // updateRoutingNotification, so the listener also hears values the owner pushed in.
        routingNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                routingNotificationDescription.setText(isChecked ? R.string.vvm_preferences_routing_notification_description_enable : R.string.vvm_preferences_routing_notification_description_disable);
                if (listener != null) {
                    listener.onRoutingNotificationChanged(isChecked);
                }
            }
        });
        proximitySensorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                proximitySensorDescription.setText(isChecked ? R.string.vvm_preferences_proximity_sensor_description_enable : R.string.vvm_preferences_proximity_sensor_description_disable);
                if (listener != null) {
                    listener.onProximitySensorChanged(isChecked);
                }
            }
        });

        // Called last because it needs themeRecycler, themeSelect and themeDescription already
        // assigned; it sets the theme row to match the activity's current theme.
        updateThemeState();
    }

    /**
     * Replaces any earlier listener; passing null stops the switch callbacks from reporting.
     */
    public void setListener(PreferencesListener preferencesListener) {
        listener = preferencesListener;
    }

    @Override
    public void release() {
        super.release();
        routingNotificationLayout.setOnClickListener(null);
        proximitySensorLayout.setOnClickListener(null);
        routingNotificationSwitch.setOnCheckedChangeListener(null);
        proximitySensorSwitch.setOnCheckedChangeListener(null);
        themeLayout.setOnClickListener(null);
    }


    /**
     * With true the text is set and the switch is checked; if the switch was off, this also
     * reaches its checked listener and so the PreferencesListener.
     */
    public void updateProximitySensor(boolean z2) {
        if (z2) {
            this.proximitySensorDescription.setText(R.string.vvm_preferences_proximity_sensor_description_enable);
            this.proximitySensorSwitch.setChecked(true);
            return;
        }
        this.proximitySensorDescription.setText(R.string.vvm_preferences_proximity_sensor_description_disable);
    }

    /**
     * Picks one of three states from the activity. A business theme hides the picker and the
     * select label. A colour index of zero or more shows them and smooth-scrolls to that index;
     * for example, index 2 brings the third drawable into view. A negative index hides them and
     * shows the dark-theme text.
     */
    public void updateThemeState() {
        if (((SFRVVMMain)activity).isBusinessTheme()) {
            themeRecycler.setVisibility(View.GONE);
            themeSelect.setVisibility(View.GONE);
            this.themeDescription.setText(R.string.vvm_preferences_theme_description_business_theme);
        } else if (((SFRVVMMain)activity).getThemeColorIndex() >= 0) {
            themeRecycler.setVisibility(View.VISIBLE);
            themeSelect.setVisibility(View.VISIBLE);
            this.themeDescription.setText(R.string.vvm_preferences_theme_description_colored_theme);
            if (((SFRVVMMain)activity).getThemeColorIndex() >= 0) {
                themeRecycler.smoothScrollToPosition(((SFRVVMMain)activity).getThemeColorIndex());
            }
        } else {
            themeRecycler.setVisibility(View.GONE);
            themeSelect.setVisibility(View.GONE);
            this.themeDescription.setText(R.string.vvm_preferences_theme_description_dark_theme);
        }
    }

    /**
     * Supplies one pager_item image per drawable id, in array order, so an adapter position is an
     * index into that array; this is the value the center listener passes on as the theme colour
     * index.
     */
    public static class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

        public int[] themeColors;
        public LayoutInflater inflater;

        public ThemeAdapter(Context context, int[] themeDrawables) {
            super();
            inflater = LayoutInflater.from(context);
            themeColors = themeDrawables;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.pager_item, parent, false);
            ThemeViewHolder holder = new ThemeViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            // position is always below getItemCount, so the index stays inside themeColors.
            holder.imageView.setImageResource(themeColors[position]);
        }

        @Override
        public int getItemCount() {
            // An empty array gives an empty picker.
            return themeColors.length;
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                // pager_item must contain an ImageView with id imageView, or imageView is null and
                // binding fails.
                this.imageView = itemView.findViewById(R.id.imageView);
            }
        }
    }

    /**
     * With true the switch is checked and the enabled text set; if the switch was off, the checked
     * listener also fires and notifies the PreferencesListener.
     */
    public void updateRoutingNotification(boolean z2) {
        if (z2) {
            this.routingNotificationSwitch.setChecked(true);
            this.routingNotificationDescription.setText(R.string.vvm_preferences_routing_notification_description_enable);
            return;
        }
        this.routingNotificationDescription.setText(R.string.vvm_preferences_routing_notification_description_disable);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
     */
    public void setRoutingNotificationVisible(boolean z2) {
        this.routingNotificationLayout.setVisibility(z2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from the switch checked listeners with the switch's new state.
     */
    public interface PreferencesListener {

        void onProximitySensorChanged(boolean z2);

        void onRoutingNotificationChanged(boolean z2);
    }

    /**
     * Horizontal, non-reversed linear layout whose left and right padding come from the given
     * widths, so the first and last items can be scrolled to the middle of the screen.
     */
    public static class CustomLayoutManager extends LinearLayoutManager {

        public int screenWidth;
        public int itemWidth;

        public CustomLayoutManager(Context context, int screenWidth, int itemWidth) {
            super(context, LinearLayout.HORIZONTAL, false);

            this.screenWidth = screenWidth;
            this.itemWidth = itemWidth;
        }

        @Override
        public int getPaddingLeft() {
            // Calculate the padding to set to center items
            float padding = (screenWidth / 2f) - (itemWidth / 2f);
            // With a 1080-pixel screen and an item width of 100, the padding is 540 - 50 = 490, so
            // an item placed right after it has its centre at 540.
            return Math.round(padding);
        }

        @Override
        public int getPaddingRight() {
            // Using the same value on both sides keeps the centring symmetric for the last item.
            return getPaddingLeft();
        }
    }
}
