/*
 * Shows a line number with the VVM option's price and sends the subscription request for that
 * number. The host calls setNumber (which enables the validate button only for a non-null number),
 * setAccount and setResultListener. The validate button then runs subscribe, whose callback hides
 * the progress bar, shows a toast and reports through notifyResult. Cancel reports false at once,
 * so the listener gets the same false for a cancel and for a failed request.
 */
package app.contacts.choice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.base.ViewProvider;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.line.model.UserAccount;
import app.line.model.VoiceMailSettings;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

/**
 * Subscription of the mobile line {@code pn} to the visual voicemail: the number, the offer and
 * its price, and a button that asks the voicemail service for the VVM option.
 */
public class SubscribeView extends BaseScreen implements ViewProvider {

    /**
     * Told once the subscription ended (done) or was given up.
     */
    public interface ResultListener {
        void onResult(boolean done);
    }

    public final TextView numberView;
    public final TextView priceView;
    public final Button validateButton;
    public final ProgressBar progressBar;
    /**
     * Null until setNumber is called; subscribe returns without doing anything while it is null.
     */
    public String number = null;
    public ResultListener resultListener = null;

    public SubscribeView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager) {
        super(activity, inflater, parent, R.layout.vvm_subscribe, toolbarManager);
        numberView = (TextView) view.findViewById(R.id.vvm_subscribe_number);
        priceView = (TextView) view.findViewById(R.id.vvm_subscribe_price_text);
        progressBar = (ProgressBar) view.findViewById(R.id.vvm_subscribe_progress);
        validateButton = (Button) view.findViewById(R.id.vvm_subscribe_validate);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe();
            }
        });
        view.findViewById(R.id.vvm_subscribe_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyResult(false);
            }
        });
    }

    public void setNumber(String number) {
        this.number = number;
        numberView.setText(number);
        // A null number leaves the button disabled, so a tap cannot start a request with nothing
        // to subscribe.
        validateButton.setEnabled(number != null);
    }

    public void setAccount(UserAccount account) {
        // A null account and an account with no VVM price both take the else branch, which removes
        // the price row from the layout (GONE, not INVISIBLE).
        Integer price = account != null ? account.getProductPrice(VoiceMailSettings.Feature.VVM) : null;
        if (price != null) {
            priceView.setText(activity.getString(R.string.vvm_subscribe_price, price));
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public final void subscribe() {
        if (number == null) {
            return;
        }
        // The button is disabled before the request so a second tap cannot send another
        // subscription while the first is pending. Only the error path enables it again, so after
        // a success it stays off.
        validateButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        ((VVMApplication) activity.getApplication()).getVoicemailSync().subscribeOption(number,
                VoiceMailSettings.Feature.VVM, 1, 0, new ActionCallback() {
                    @Override
                    public void onSuccess(Object result, Object... extra) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, R.string.vvm_subscribe_done, Toast.LENGTH_LONG).show();
                        notifyResult(true);
                    }

                    @Override
                    public void onError2(ApiException error, Object... extra) {
                        progressBar.setVisibility(View.GONE);
                        validateButton.setEnabled(true);
                        Toast.makeText(activity, R.string.vvm_subscribe_failed, Toast.LENGTH_LONG).show();
                        notifyResult(false);
                    }
                });
    }

    /**
     * The listener is optional: with none set, or after release, results are dropped.
     */
    public final void notifyResult(boolean done) {
        if (resultListener != null) {
            resultListener.onResult(done);
        }
    }

    @Override
    public void release() {
        // The listener is cleared before the base release, so a request response that arrives
        // afterwards reports to no one.
        resultListener = null;
        super.release();
    }
}
