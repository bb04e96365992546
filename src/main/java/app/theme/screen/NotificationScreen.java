/*
 * Shows the alerting settings: a master switch and a basic alert checkbox that both start from the
 * stored alerting flag, plus one checkbox per channel record. The two top controls keep each other
 * in step through their change listeners. Toggling the master switch stores the flag through
 * AlertingSettings and enables or disables every channel checkbox. Each channel checkbox writes
 * its state into the ChangeRecord kept as its tag and then notifies the ChannelListener.
 */
package app.theme.screen;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import app.alerting.AlertingSettings;
import session.sync.model.ChangeRecord;
import com.welvelia.android.vvm.R;
import app.alert.ViewIds;
import app.ui.toolbar.BaseToolbarManager;

public class NotificationScreen extends BaseScreen {

    /**
     * Called when a channel is enabled or disabled.
     */
    public interface ChannelListener {
        /**
         * Called when a channel is enabled or disabled.
         */
        void onChannelChanged();
    }

    /**
     * Null until setChannelListener is called; until then channel toggles notify nobody.
     */
    public ChannelListener channelListener = null;
    public final Context context;
    public final LayoutInflater inflater;
    public final ViewGroup channelLayout;
    public final SwitchCompat masterSwitch;
    public final CheckBox alertCheckBox;
    /**
     * Holds the channel checkboxes created by setChannels, so the master switch can enable or
     * disable them and restoreChannelStates can reset them.
     */
    public final ArrayList<CheckBox> channelBoxes = new ArrayList<>();


    public NotificationScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
                              BaseToolbarManager viewFactory) {
        super(activity, inflater, parent, R.layout.theme_notification_screen, viewFactory);

        this.inflater = inflater;
        // This context comes from the parent view, not the activity, and is used for every
        // AlertingSettings read and write here.
        this.context = parent.getContext();

        this.masterSwitch = (SwitchCompat)view.findViewById(ViewIds.theme_notification_switch);
        this.masterSwitch.setChecked(AlertingSettings.isAlertingEnabled(this.context));
        // The listener is attached after the initial setChecked, so loading the stored state does
        // not write it back.
        this.masterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AlertingSettings.setAlertingEnabled(context, isChecked);
                alertCheckBox.setEnabled(isChecked);
                for (CheckBox checkBox : channelBoxes) {
                    checkBox.setEnabled(isChecked);
                }
                // Turning the switch on also checks the alert box. CompoundButton.setChecked
                // notifies only on a real change, so the alert box calling back into the switch
                // stops there instead of looping.
                if (isChecked) {
                    NotificationScreen.this.alertCheckBox.setChecked(
                            NotificationScreen.this.masterSwitch.isChecked());
                }
            }
        });

        this.alertCheckBox = (CheckBox)view.findViewById(ViewIds.theme_notification_basic_alert_checkbox);
        this.alertCheckBox.setChecked(AlertingSettings.isAlertingEnabled(this.context));
        this.alertCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The basic alert box drives the master switch, whose listener then stores the
                // flag and updates the channel boxes.
                NotificationScreen.this.masterSwitch.setChecked(isChecked);
            }
        });
        this.channelLayout = (ViewGroup) view.findViewById(ViewIds.theme_notification_channel_layout);
    }

    /**
     * Sets the listener to detect channel changes.
     * @param channelListener the listener.
     */
    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Sets the channel list.
     * @param channels a list of ChangeRecord.
     */
    public void setChannels(List<ChangeRecord> channels) {
        channelLayout.removeAllViews();
        // Old channel views are removed first, so a null or empty list leaves the layout empty.
        if (channels == null || channels.size() <= 0) {
            return;
        }
        for (ChangeRecord channel : channels) {
            // Records whose key starts with TECH_ get no checkbox; a record with a null key is
            // still shown.
            if (channel.key != null && channel.key.startsWith("TECH_")) {
                continue;
            }
            CheckBox checkBox = (CheckBox)inflater
                    .inflate(R.layout.theme_notification_channel, channelLayout, false);
            channelLayout.addView(checkBox);
            checkBox.setChecked(channel.enabled);
            checkBox.setTag(channel);
            checkBox.setText(channel.source);
            channelBoxes.add(checkBox);
            // Attached after setChecked, so filling in the initial state neither changes the
            // record nor notifies the listener.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChangeRecord channel = (ChangeRecord)buttonView.getTag();
                    if (channel != null) {
                        channel.enabled = isChecked;
                    }
                    if (channelListener != null) {
                        channelListener.onChannelChanged();
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Puts each checkbox back to its record's initiallyEnabled value. A box whose state actually
     * changes fires its listener, which copies the value into enabled and notifies the channel
     * listener.
     */
    public void restoreChannelStates() {
        if (this.channelBoxes == null) {
            return;
        }
        for (CheckBox check : this.channelBoxes) {
            ChangeRecord channel = (ChangeRecord)check.getTag();
            if (channel != null) {
                check.setChecked(channel.initiallyEnabled);
            }

        }
    }

    static {
        LoggerFactory.getLogger(NotificationScreen.class);
    }
}
