/*
 * Renders a settings screen with one switch whose checked state is the inverse of the loaded
 * recording state. bindRecordingState loads that state, sets the switch and only then attaches the
 * change listener. When the user moves the switch away from the loaded state, an action mode is
 * started in the bottom bar through the injected controller and callbacks; moving it back finishes
 * that mode. Each change also sends an app event with the new checked value, and tapping anywhere
 * on the row toggles the switch.
 */
package app.contacts.choice;

import android.support.v7.view.ActionMode;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.actionbar.ActionModeController;
import app.base.ViewProvider;
import app.bridge.AppEvents;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.theme.widget.SFRSwitch;
import com.welvelia.android.vvm.R;
import org.slf4j.LoggerFactory;

public class MediaRecordingView extends BaseScreen implements ViewProvider {

  /**
   * Holds the last action mode returned by createPresenter; it is not cleared when finished.
   */
  public ActionMode presenter = null;
  public final ActionModeController presenterFactory;
  public final ActionMode.Callback presenterCallbacks;
  /**
   * Baseline the switch is compared against; set to the inverse of recordingActivated.
   */
  public boolean nonRecordingMode = false;
  public final CompoundButton.OnCheckedChangeListener checkedListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
          // Example: recordingActivated true gives nonRecordingMode false; checking the switch
          // makes true != false and starts the action mode, unchecking it again matches the
          // baseline and finishes it.
          if (nonRecordingMode != isChecked) {
            // Switch differs from the loaded state
            createPresenter();
          } else {
            // Switch back to the loaded state: stop presenter
            stopPresenter();
          }
          // Sent on every change, including a toggle back to the loaded state.
          AppEvents.sendInfo(activity.getApplication(),
              "check_option_nonrecording_state",
              String.valueOf(isChecked));
        }
      };

  public final ViewGroup recordingLayout;
  public final TextView loadingErrorView;
  public final BottomActionBarContainer actionModeLayout;
  public final SFRSwitch activationSwitch;
  public final TextView checkboxDescription;
  public final TextView headerView;

  static {
    LoggerFactory.getLogger(MediaRecordingView.class);
  }

  public MediaRecordingView(Activity context,
      LayoutInflater inflater,
      ViewGroup parent,
      BaseToolbarManager toolbarManager,
      final ActionModeController presenterFactory,
      final ActionMode.Callback presenterCallbacks) {
    super(context, inflater, parent, R.layout.vvm_settings_media_recording, toolbarManager);

    this.presenterFactory = presenterFactory;
    this.presenterCallbacks = presenterCallbacks;

    recordingLayout = (ViewGroup) view.findViewById(R.id.vvm_settings_media_recording_layout);
    loadingErrorView = (TextView) view.findViewById(R.id.vvm_settings_media_recording_loading_error);
    actionModeLayout = (BottomActionBarContainer) view.findViewById(R.id.vvm_settings_media_recording_action_mode_layout);
    activationSwitch = (SFRSwitch) view.findViewById(R.id.vvm_settings_media_recording_activation_cb);
    checkboxDescription = (TextView) view.findViewById(R.id.vvm_settings_media_recording_checkbox_description);
    headerView = (TextView) view.findViewById(R.id.vvm_settings_media_recording_header);

    if (recordingLayout != null) {
      // Flipping the switch here goes through checkedListener once bindRecordingState has attached
      // it.
      recordingLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (activationSwitch != null) {
            activationSwitch.setChecked(!activationSwitch.isChecked());
          }
        }
      });
    }
  }

  @Override
  public void release() {
    super.release();
    if (presenter != null) {
      presenter.finish();
    }

    // Detached so later switch changes no longer start action modes or send events.
    activationSwitch.setOnCheckedChangeListener(null);
  }

  public void bindRecordingState(final boolean recordingActivated) {
    recordingLayout.setVisibility(View.VISIBLE);
    nonRecordingMode = !recordingActivated;

    headerView.setText(R.string.mode_repondeur_def_mobile);
    checkboxDescription.setText(R.string.settings_mobile_voice_mail_mode_link);

    // Set before the listener is attached so loading the state neither starts an action mode nor
    // sends an event.
    activationSwitch.setChecked(nonRecordingMode);
    activationSwitch.setOnCheckedChangeListener(checkedListener);
  }

  public void showLoadingError() {
    recordingLayout.setVisibility(View.GONE);
    loadingErrorView.setVisibility(View.VISIBLE);
  }

  public SFRSwitch getSwitch() {
    return activationSwitch;
  }

  public boolean hasPendingChange() {
    // True while the switch differs from the loaded state, which is also when an action mode was
    // started.
    return activationSwitch.isChecked() != nonRecordingMode;
  }

  public void stopPresenter() {
    if (presenter != null) {
      presenter.finish();
    }
  }

  public void createPresenter() {
    // Overwrites the reference without finishing any previous action mode.
    presenter = presenterFactory.startActionMode(presenterCallbacks, actionModeLayout);
  }
}
