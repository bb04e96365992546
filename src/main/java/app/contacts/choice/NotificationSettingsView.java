/*
 * Shows a screen for choosing how new voicemail is notified: VVM only, or 1-2-3 and VVM with an
 * icon or a text notification, and shows a bottom action bar while the choice differs from the
 * loaded settings. bind must be called first: it fills the check boxes from VoiceMailSettings,
 * keeps the loaded icon and text flags as a baseline, and only then attaches one shared
 * NotificationCheckListener. That listener keeps the box pairs exclusive and starts or finishes
 * the action mode through the injected controller. The caller then reads the result through
 * isVvmOnlyChecked, isIconChecked, isTextChecked and hasChanges, and release finishes the mode and
 * detaches every listener.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actionbar.ActionModeController;
import app.base.ViewProvider;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.line.model.VoiceMailSettings;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import android.support.v7.view.ActionMode;

public class NotificationSettingsView extends BaseScreen implements ViewProvider {

    /**
     * The factory and callback are used by startActionMode to place the action bar in
     * actionModeContainer.
     */
    public final ActionModeController actionModeFactory;
    public final ActionMode.Callback actionModeCallback;
    
    /**
     * Holds the last mode returned by startActionMode; finishActionMode and release finish it but
     * keep the reference.
     */
    public ActionMode actionMode = null;
    public final BottomActionBarContainer actionModeContainer;
       
    public final TextView loadingErrorView;
    public final ViewGroup messagesLayout;
    public final LinearLayout vvmOnlyLayout;
    public final CheckBox vvmOnlyCheckBox;
    public final LinearLayout activate123AndVvmLayout;
    public final CheckBox activate123AndVvmCheckBox;
    public final ViewGroup messages123Layout;
    public final CheckBox iconCheckBox;
    public final CheckBox textCheckBox;
  
    /**
     * These hold the notification state loaded by bind. hasSelection and hasChanges compare the
     * check boxes against them to tell whether the user changed anything.
     */
    public boolean iconEnabled = false;
    public boolean textEnabled = false;

    static {
        LoggerFactory.getLogger(NotificationSettingsView.class);
    }
    
    public NotificationSettingsView(Activity activity, LayoutInflater inflater, ViewGroup popin, BaseToolbarManager toolbarManager, ActionModeController actionModeFactory, ActionMode.Callback actionModeController) {
		super(activity, inflater, popin, R.layout.vvm_settings_notification, toolbarManager);
		
		this.actionModeFactory = actionModeFactory;
		this.actionModeCallback = actionModeController;
    	    	
    	actionModeContainer = (BottomActionBarContainer)view.findViewById(R.id.vvm_settings_notification_action_mode_layout);
    	
        loadingErrorView = (TextView)view.findViewById(R.id.vvm_settings_notification_loading_error);
        messagesLayout = (ViewGroup)view.findViewById(R.id.vvm_settings_notification_messages_layout);

    	vvmOnlyLayout = (LinearLayout)view.findViewById(R.id.vvm_settings_notification_activate_vvm_only_layout);
    	vvmOnlyCheckBox = (CheckBox)view.findViewById(R.id.vvm_settings_notification_activate_vvm_only_cb);
 		activate123AndVvmLayout = (LinearLayout)view.findViewById(R.id.vvm_settings_notification_activate_123_and_vvm_layout);
    	activate123AndVvmCheckBox = (CheckBox)view.findViewById(R.id.vvm_settings_notification_activate_123_and_vvm_cb);
    	messages123Layout = (ViewGroup)view.findViewById(R.id.vvm_settings_123_messages_notification_mode_layout);
        iconCheckBox = (CheckBox)view.findViewById(R.id.vvm_settings_notification_icon_cb);
        textCheckBox = (CheckBox)view.findViewById(R.id.vvm_settings_notification_texto_cb);
     
        // Tapping anywhere on the row flips its check box. Once bind has attached the check
        // listener, that flip gets the same handling as a tap on the box itself.
        if (vvmOnlyLayout != null) {
        	vvmOnlyLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	if (NotificationSettingsView.this.vvmOnlyCheckBox != null) {
                		NotificationSettingsView.this.vvmOnlyCheckBox.setChecked(!NotificationSettingsView.this.vvmOnlyCheckBox.isChecked());
                	}
                }
            });
        }
       
        if (activate123AndVvmLayout != null) {
        	activate123AndVvmLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	if (NotificationSettingsView.this.activate123AndVvmCheckBox != null) {
                		NotificationSettingsView.this.activate123AndVvmCheckBox.setChecked(!NotificationSettingsView.this.activate123AndVvmCheckBox.isChecked());
                	}
                }
            });
        }
    }
    
	public void bind(VoiceMailSettings data) {
    	// Hides any earlier loading error before the settings are filled in.
    	showMessages();
    	
    	iconEnabled = data.isSmsIconNotificationState();
    	textEnabled = data.isSmsNotificationState();
    	
    	iconCheckBox.setChecked(iconEnabled);
    	textCheckBox.setChecked(textEnabled);
    	
    	// VVM only means neither SMS notification is on. For example, icon true and text false
    	// leaves VVM only unchecked, checks 1-2-3 and shows the mode layout.
    	vvmOnlyCheckBox.setChecked(!iconEnabled && !textEnabled);
    	if (iconEnabled || textEnabled) {
    		activate123AndVvmCheckBox.setChecked(true);
    		messages123Layout.setVisibility(View.VISIBLE);
    	} else {
    		activate123AndVvmCheckBox.setChecked(false);
    		messages123Layout.setVisibility(View.INVISIBLE);
    	}
    	
    	// Add Checked Listener
    	NotificationCheckListener checkListener = new NotificationCheckListener();
    	// The listeners are attached only after the initial states are set, so restoring the
    	// loaded settings does not start the action mode.
    	iconCheckBox.setOnCheckedChangeListener(checkListener);
    	textCheckBox.setOnCheckedChangeListener(checkListener);
    	activate123AndVvmCheckBox.setOnCheckedChangeListener(checkListener);
    	vvmOnlyCheckBox.setOnCheckedChangeListener(checkListener);
	}
    
    /**
     * Listener for check boxes radio buttons.
     */
    public class NotificationCheckListener implements OnCheckedChangeListener {

        /**
         * Returns true when the boxes show a new choice. With VVM only checked, that happens only
         * if something was enabled at load. Otherwise a box must be checked now that was off at
         * load. For example, loaded icon=true and text=false, then the user checks text: text is
         * checked and textEnabled is false, so the result is true.
         */
        public final boolean hasSelection() {
        	if (vvmOnlyCheckBox.isChecked()) {
        		// if switching to not notify (no check box => no action mode
        		return iconEnabled || textEnabled;
        	}

        	// 1-2-3 + text + icone notification, action mode if state changes
            return (iconCheckBox.isChecked() && !iconEnabled || textCheckBox.isChecked() && !textEnabled) 
            		&& (iconCheckBox.isChecked() || textCheckBox.isChecked());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	// The boxes work as two radio pairs: VVM only against 1-2-3, and icon against text.
        	// Each setChecked here re-enters this method for the other box only when that box's
        	// state really changes, so the cascade stops after one bounce.
        	if (buttonView.getId() == vvmOnlyCheckBox.getId()) {
        		messages123Layout.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
        		activate123AndVvmCheckBox.setChecked(!isChecked);
        	}
        	else if (buttonView.getId() == activate123AndVvmCheckBox.getId()) {
        		messages123Layout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        		vvmOnlyCheckBox.setChecked(!isChecked);
        		// Turning 1-2-3 on with no mode chosen defaults to the icon mode. The icon branch
        		// then leaves text unchecked.
        		if (isChecked && !iconCheckBox.isChecked() && !textCheckBox.isChecked())
        		{
        			iconCheckBox.setChecked(true);
        		}
        	}
        	else if (buttonView.getId() == iconCheckBox.getId()) {
        		textCheckBox.setChecked(!isChecked);
        	}
        	else if (buttonView.getId() == textCheckBox.getId()) {
        		iconCheckBox.setChecked(!isChecked);
        	}
            // The action bar is re-evaluated after every change, so checking text and then going
            // back to the loaded icon mode makes hasSelection false and closes the bar.
            if (hasSelection()) {
                startActionMode();
            } 
            else {
                finishActionMode();
            }
        }
    }
	
    /**
     * Displays the loading error message.
     */
    public void showLoadingError() {
        // Hides both the message options and the 1-2-3 mode layout, so only the error text stays
        // visible.
        messagesLayout.setVisibility(View.GONE);
        messages123Layout.setVisibility(View.INVISIBLE);
        loadingErrorView.setVisibility(View.VISIBLE);
    }
	
    @Override
    public void release() {
        super.release();
        if (actionMode != null) {
            actionMode.finish();
        }
        // Detaching the listeners stops late check changes from starting an action mode on a
        // released screen.
        iconCheckBox.setOnCheckedChangeListener(null);
        textCheckBox.setOnCheckedChangeListener(null);
         
        activate123AndVvmCheckBox.setOnCheckedChangeListener(null);
        vvmOnlyCheckBox.setOnCheckedChangeListener(null);
        
        activate123AndVvmLayout.setOnClickListener(null);
        vvmOnlyLayout.setOnClickListener(null);      
    }
	
	public final void showMessages() {
        loadingErrorView.setVisibility(View.GONE);
        messagesLayout.setVisibility(View.VISIBLE);
    }
	
    /**
     * Start the menu to choose the notification setting value
     */
    public void startActionMode() {
    	actionMode = actionModeFactory.startActionMode(actionModeCallback, actionModeContainer);
    }
    
    /**
     * Ends the current mode of actions
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

	/**
	 * Compares what is on screen with the values loaded by bind. VVM only counts as a change only
	 * if a notification was on at load. In 1-2-3 mode, either box that differs from its loaded
	 * flag is a change.
	 */
	public boolean hasChanges() {
		if (vvmOnlyCheckBox.isChecked()) {
			if (iconEnabled || textEnabled) // if none enabled, no change (action mode adapts)
			{
				return true;
			}
		}
		else {
			if (iconCheckBox.isChecked() != iconEnabled) {
				return true;
			}
			if (textCheckBox.isChecked() != textEnabled) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isVvmOnlyChecked() {
		return vvmOnlyCheckBox.isChecked();
	}
	
	public boolean isIconChecked() {
		return iconCheckBox.isChecked();
	}
	
	public boolean isTextChecked() {
		return textCheckBox.isChecked();
	}
	
	public void showErrorDialog() {
		// Shows a dialog that cannot be cancelled; it closes only through its OK button.
		final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
		dialog.setTitle(R.string.error_title);
		dialog.setMessage(activity.getString(R.string.vvm_settings_detailed_icon_notification_error));
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.theme_btn_ok, new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
