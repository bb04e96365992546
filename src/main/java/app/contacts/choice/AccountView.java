/*
 * Renders an account screen with two sections, a mobile line and a residential line, each showing
 * a line number, a status text and action buttons. The constructor looks up the widgets and wires
 * every button to forward its click to the current AccountListener. Callers push state through the
 * four setters; each stores its value and re-renders only its own section from the stored account
 * and linked flag, so the setters can be called in any order. Detection progress, the subscription
 * row and a retry snackbar are toggled separately by the caller.
 */
package app.contacts.choice;

import android.support.v7.content.res.AppCompatResources;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.line.model.UserAccount;
import app.theme.navigation.SnackbarWrapper;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.vvm.R;
import org.slf4j.LoggerFactory;

public class AccountView extends BaseScreen {
  public final TextView mobileLineNumber;
  public final TextView mobileLineStatus;
  public final View detectionMobileLine;
  public final ProgressBar detectionProgressBar;
  public final View subscriptionMobileLine;
  public final TextView connectMobileLine;
  /**
   * Starts true, so a mobile account set before any setMobileLinked call renders as linked.
   */
  public boolean mobileLinked = true;
  public final TextView residentialLineNumber;
  public final TextView residentialLineStatus;
  public final View connectResidentialLine;
  public final View confirmResidentialLine;
  public final View disconnectResidentialLine;

  /**
   * Null until setMobileLine; null, an empty line id or a null customer path all render the "not
   * set" state.
   */
  public UserAccount mobileLine = null;
  /**
   * Recomputed by each refresh of a populated mobile line and then used to show or hide the
   * connect button.
   */
  public boolean connectMobileVisible = true;

  public UserAccount residentialLine = null;

  /**
   * Starts true, so a residential account renders as linked until setResidentialLinked(false) is
   * called.
   */
  public boolean residentialLinked = true;

  /**
   * While null, every button click is ignored.
   */
  public AccountListener listener = null;

  static {
    LoggerFactory.getLogger(AccountView.class);
  }

  public AccountView(
      Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager manager) {
    super(activity, inflater, parent, R.layout.vvm_account_main, manager);

    TextView mobileTitle = (TextView) view.findViewById(R.id.vvm_account_line_mobile_title);
    // The mobile icon goes in the right-hand slot of the title; the residential title below gets
    // its own icon the same way.
    mobileTitle.setCompoundDrawables(
        null, null, AppCompatResources.getDrawable(activity, R.drawable.vvm_line_mobile), null);
    TextView fixeTitle = (TextView) view.findViewById(R.id.vvm_account_line_fixe_title);
    fixeTitle.setCompoundDrawables(
        null, null, AppCompatResources.getDrawable(activity, R.drawable.vvm_line_fixe), null);

    mobileLineNumber = (TextView) view.findViewById(R.id.mobile_line_number);
    mobileLineStatus = (TextView) view.findViewById(R.id.mobile_line_status);
    detectionMobileLine = view.findViewById(R.id.detection_mobile_line);
    detectionProgressBar = (ProgressBar) view.findViewById(R.id.detection_mobile_line_progress_bar);

    // Each handler reads the listener field at click time, so a listener set after construction is
    // used without rewiring.
    detectionMobileLine.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onDetectMobile();
        }
      }
    });
    subscriptionMobileLine = view.findViewById(R.id.subscription_mobile_line);

    subscriptionMobileLine.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onSubscribeMobile();
        }
      }
    });

    connectMobileLine = (TextView) view.findViewById(R.id.connect_mobile_line);
    connectMobileLine.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onConnectMobile();
        }
      }
    });
    residentialLineNumber = (TextView) view.findViewById(R.id.residential_line_number);
    residentialLineStatus = (TextView) view.findViewById(R.id.residential_line_status);
    connectResidentialLine = view.findViewById(R.id.connect_residential_line);
    connectResidentialLine.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onConnectResidential();
        }
      }
    });
    confirmResidentialLine = view.findViewById(R.id.account_confirm_residential_line);
    confirmResidentialLine.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onConfirmResidential();
        }
      }
    });
    disconnectResidentialLine = view.findViewById(R.id.disconnect_residential_line);
    disconnectResidentialLine.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onDisconnectResidential();
        }
      }
    });
  }

  public void setListener(AccountListener listener) {
    this.listener = listener;
  }

  @Override
  public void release() {
    super.release();

    // Detaching the handlers drops the views' references to these anonymous listeners, which hold
    // a reference to this screen.
    detectionMobileLine.setOnClickListener(null);
    subscriptionMobileLine.setOnClickListener(null);
    connectMobileLine.setOnClickListener(null);
    connectResidentialLine.setOnClickListener(null);
    disconnectResidentialLine.setOnClickListener(null);
  }

  public void setMobileLine(UserAccount mobileLine) {
    this.mobileLine = mobileLine;
    refreshMobileLine();
  }

  public void setMobileLinked(boolean linked) {
    this.mobileLinked = linked;
    refreshMobileLine();
  }

  public void setResidentialLine(UserAccount residentialLine) {
    this.residentialLine = residentialLine;
    refreshResidentialLine();
  }

  public void setResidentialLinked(boolean linked) {
    this.residentialLinked = linked;
    refreshResidentialLine();
  }

  /**
   * The flag is not read; the mobile section is always re-rendered.
   */
  public void refreshMobile(boolean mayRefresh) {
    refreshMobileLine();
  }

  /**
   * A mobile line counts as set only if the account, its line id and its customer path are all
   * present; otherwise the section shows the "not set" text, hides status and subscription, and
   * offers the connect button.
   */
  public final void refreshMobileLine() {
    if (mobileLine == null || TextUtils.isEmpty(mobileLine.getLineId()) ||
        mobileLine.getCustomerPath() == null) {
      mobileLineNumber.setText(activity.getString(R.string.account_status_mobile_not_set));
      mobileLineStatus.setVisibility(View.GONE);
      setSubscriptionVisible(false);
      connectMobileLine.setVisibility(View.VISIBLE);
    } else {
      mobileLineNumber.setText(mobileLine.getLineId());
      final UserAccount.CustomerPath path = mobileLine.getCustomerPath();
      String statusTxt;
      mobileLineStatus.setVisibility(View.VISIBLE);
      // When linked, the status comes from the customer path and the connect button is relabelled
      // as disconnect. When not linked, the label is set to connect, and the status text embeds the names of
      // the detect and connect actions.
      if (mobileLinked) {
        // Status choice: ACTIVE and MOBILE_ELIGIBLE get their own strings, an ERROR path with
        // MIGRATION status shows the account's own message, and every other case, including other
        // errors, gets the generic string.
        switch (path) {
          case ACTIVE:
            statusTxt = activity.getString(R.string.account_status_mobile_active);
            break;
          case MOBILE_ELIGIBLE:
            statusTxt = activity.getString(R.string.account_status_mobile_eligible);
            break;
          case ERROR:
            // The message is taken from the account as is, not from resources.
            if (mobileLine.getStatus() == UserAccount.ServiceStatus.MIGRATION) {
              statusTxt = mobileLine.getStatusMessage();
              break;
            }
            // other errors fall through to the generic status
          default:
            statusTxt = activity.getString(R.string.account_status_mobile_other);
        }
        connectMobileLine.setText(activity.getString(R.string.account_disconnect_mobile_line));
        connectMobileVisible = false;
      } else {
        connectMobileVisible = true;
        connectMobileLine.setText(activity.getString(R.string.account_connect_mobile_line));
        // The status string is formatted with the two action labels so the text can name the
        // detect and connect buttons.
        statusTxt = activity
            .getString(R.string.account_status_mobile_no_token, activity.getString(R.string.account_detect_mobile_line),
                activity.getString(R.string.account_connect_mobile_line));
      }
      mobileLineStatus.setText(statusTxt);
      // The subscription row depends only on the path, so an eligible line shows it whether or not
      // it is linked.
      setSubscriptionVisible(path == UserAccount.CustomerPath.MOBILE_ELIGIBLE);
      connectMobileLine.setVisibility(connectMobileVisible ? View.VISIBLE : View.GONE);
    }

  }

  /**
   * An unset residential line shows a logged-out status and only the connect button. A set line
   * hides connect and shows disconnect; confirm appears only when not linked. Example: line id
   * present and residentialLinked false gives status text naming the confirm and disconnect
   * actions, with both of those buttons visible.
   */
  public void refreshResidentialLine() {
    if (residentialLine == null || TextUtils.isEmpty(residentialLine.getLineId()) ||
        residentialLine.getCustomerPath() == null) {
      residentialLineNumber.setText(activity.getString(R.string.account_status_residential_not_set));
      residentialLineStatus.setVisibility(View.VISIBLE);
      residentialLineStatus.setText(activity.getString(R.string.account_status_residential_logout));
      connectResidentialLine.setVisibility(View.VISIBLE);
      confirmResidentialLine.setVisibility(View.GONE);
      disconnectResidentialLine.setVisibility(View.GONE);
    } else {
      residentialLineNumber.setText(residentialLine.getLineId());
      residentialLineStatus.setVisibility(View.VISIBLE);
      if (residentialLinked) {
        residentialLineStatus.setText(activity.getString(R.string.account_status_residential_active));
      } else {
        residentialLineStatus
            .setText(activity.getString(R.string.account_status_residential_no_token,
                activity.getString(R.string.account_confirm_residential_line),
                activity.getString(R.string.account_disconnect_residential_line)));
      }
      connectResidentialLine.setVisibility(View.GONE);
      confirmResidentialLine.setVisibility(residentialLinked ? View.GONE : View.VISIBLE);
      disconnectResidentialLine.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Disabling the detection row while the bar shows stops repeated detection clicks;
   * hideDetectionProgress re-enables it.
   */
  public void showDetectionProgress() {
    detectionProgressBar.setVisibility(View.VISIBLE);
    detectionMobileLine.setEnabled(false);
  }

  public void hideDetectionProgress() {
    detectionProgressBar.setVisibility(View.GONE);
    detectionMobileLine.setEnabled(true);
  }

  public void showRetryError() {
    // Anchored on the screen's root view with a generic retry message.
    SnackbarWrapper.make(view, activity.getString(R.string.generic_error_retry), 0).show();
  }

  public void setSubscriptionVisible(boolean value) {
    subscriptionMobileLine.setVisibility(value ? View.VISIBLE : View.GONE);
  }

  /**
   * One callback per action button, called from the click handlers on the main thread.
   */
  public static interface AccountListener {
    public void onDetectMobile();

    public void onSubscribeMobile();

    public void onConnectMobile();

    public void onConnectResidential();

    public void onConfirmResidential();

    public void onDisconnectResidential();
  }

}
