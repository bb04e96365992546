package app.theme.screen;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvelia.android.theme.widget.SFRSwitch;

import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.ui.toolbar.BaseToolbarManager;

public class SecurityScreen extends BaseScreen {

    /**
     * Fired by the SecurityScreen.
     */
    public interface SecurityListener {

        /**
         * Fired when the advertising ID is enabled/disabled.
         * @param enabled true for enabled, otherwise false.
         */
        void onAdvertIdToggled(boolean enabled);

        /**
         * Fired when the privacy policy is clicked by the user.
         */
        void onPrivacyPolicyClick();
    }

    public final TextView descriptionPersonal;
    public final SFRSwitch advertIdSwitch;
    public final View privacyPolicyView;
    public SecurityListener securityListener = null;

    public SecurityScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
                          BaseToolbarManager viewFactory) {
        super(activity, inflater, parent, R.layout.theme_help_security, viewFactory);
        String brandName = activity.getString(StringIds.theme_brand_name);
        descriptionPersonal = (TextView) view.findViewById(
                ViewIds.theme_security_description_personal);
        CharSequence personalText = activity.getString(
                StringIds.theme_security_description_personal, brandName);
        // The personal description is shown only when the formatted text is longer than the brand
        // name alone.
        descriptionPersonal.setVisibility((personalText.length() > brandName.length()) ?
                View.VISIBLE : View.GONE);
        descriptionPersonal.setText(personalText);

        TextView descriptionSecurity = (TextView)
                view.findViewById(ViewIds.theme_security_description_security);
        CharSequence descSecurityText = activity.getString(
                StringIds.theme_security_description_security,
                activity.getString(StringIds.theme_brand_name));
        // The security description is hidden when its formatted text is empty.
        descriptionSecurity.setVisibility((descSecurityText.length() == 0) ? View.GONE : View.VISIBLE);
        descriptionSecurity.setText(descSecurityText);


        advertIdSwitch = (SFRSwitch)view.findViewById(ViewIds.theme_security_disable_google_advert_id);
        advertIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (securityListener != null) {
                    // The switch means "disabled", so the listener receives the opposite of its
                    // checked state.
                    securityListener.onAdvertIdToggled(!isChecked);
                }
            }
        });
        // Hidden until setAdvertIdVisible(true) is called.
        advertIdSwitch.setVisibility(View.GONE);
        privacyPolicyView = view.findViewById(ViewIds.theme_security_privacy_policy);
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (securityListener != null) {
                    securityListener.onPrivacyPolicyClick();
                }
            }
        });
    }

    /**
     * Sets the security listener.
     * @param listener the listener.
     */
    public void setSecurityListener(SecurityListener listener) {
        this.securityListener = listener;
    }

    @Override
    public void release() {
        super.release();
        privacyPolicyView.setOnClickListener(null);
    }

    /**
     * Sets if the google advertising ID is enabled; the switch shows the opposite (disabled) state.
     * @param enabled true if the google advertising ID is enabled.
     */
    public void setAdvertIdChecked(boolean enabled) {
        // Inverted so that a checked switch means the advertising ID is disabled.
        advertIdSwitch.setChecked(!enabled);
    }

    /**
     * Sets if the google advertising ID switch is visible.
     * @param enabled true for visible, otherwise false.
     */
    public void setAdvertIdVisible(boolean enabled) {
        advertIdSwitch.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the privacy policy entry in place of the personal data description, or the reverse.
     * @param visible true to show the privacy policy entry.
     */
    public void setPrivacyPolicyVisible(boolean visible) {
        privacyPolicyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The privacy policy entry and the personal description are never shown together after
        // this call.
        descriptionPersonal.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    static {
        LoggerFactory.getLogger(SecurityScreen.class);
    }
}
