/*
 * Login form view that inflates its layout and applies an optional background, logo and title from
 * XML attributes; callers then bind a selected provider, prefill logins and report failures. User
 * actions go to a LoginAccountCallback listener: connecting with validated credentials, picking a
 * remembered login, tapping help or discover, or choosing an alternative provider from a
 * RecyclerView. The handlers share selectedProvider, listener and inputEnabled, and most forward
 * nothing until bindProvider and setListener have run. setConnecting swaps the connect button for
 * a progress bar and locks the inputs while a request runs.
 */
package com.welvelia.android.theme.widget;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.alert.StringIds;
import app.alert.ViewIds;

import com.welvelia.android.vvm.R;

import c.e.a.k.dialogs.AccountProviderAdapter;
import c.e.a.k.dialogs.LoginAccountCallback;
import c.e.a.k.dialogs.Placeholder;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class LoginView extends RelativeLayout implements Placeholder {

    public final ProgressBar progressBar;
    public final View mainView;
    public final ImageView logoView;
    public final TextView titleView;
    public final LoginInstantAutoCompleteTextView loginInput;
    public final SFREditText passwordInput;
    public final CheckBox displayPasswordCheckBox;
    public final TextView helpView;
    public final TextView discoverView;
    public final TextView errorView;
    public final ProgressBar connectProgress;
    public final SFRButton connectButton;
    public final View separatorView;
    public final AccountProviderAdapter providersAdapter;
    public final RecyclerView providersList;

    /**
     * Set by bindProvider. Handlers that need it skip the listener while it is null, and
     * setAlternativeAccountProviders leaves it out of the list it shows.
     */
    public LoginAccountProvider selectedProvider;
    public LoginAccountCallback listener;
    /**
     * Whether the login field may be edited once connecting ends; setLogin sets it and
     * setConnecting(false) reads it.
     */
    public boolean inputEnabled = true;

    static {
        LoggerFactory.getLogger(LoginView.class);
    }


    public LoginView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Theme values are read into locals first, because the views they target exist only after
        // the layout is inflated below.
        Drawable background = null,
                logo = null;
        String title = null;

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.LoginView, 0, 0);
        // Recycling in finally releases the TypedArray even if reading an attribute throws.
        try {
            background = typedArray.getDrawable(R.styleable.LoginView_backgroundBase);
            logo = typedArray.getDrawable(R.styleable.LoginView_logoBase);
            title = typedArray.getString(R.styleable.LoginView_titleBase);
        } finally {
            typedArray.recycle();
        }
        inflate(getContext(), R.layout.theme_account_login_view, this);

        if (background != null) {
            ViewCompat.setBackground(LoginView.this, background);
        }
        progressBar = (ProgressBar) findViewById(ViewIds.theme_account_login_progress);
        mainView = findViewById(ViewIds.theme_account_login_view_main);
        logoView = (ImageView) findViewById(ViewIds.theme_account_login_view_logo);
        if (logo != null) {
            logoView.setImageDrawable(logo);
        }
        titleView = (TextView) findViewById(ViewIds.theme_account_login_view_title);
        if (title != null) {
            titleView.setText(title);
        }

        // The handler fields registered here are already set, because field initializers run after
        // super returns and before the rest of this constructor body.
        loginInput = (LoginInstantAutoCompleteTextView) findViewById(ViewIds.theme_account_login_add_login);
        loginInput.addTextChangedListener(textWatcher);
        loginInput.setOnItemClickListener(itemClickListener);
        passwordInput = (SFREditText) findViewById(ViewIds.theme_account_login_add_password);
        passwordInput.addTextChangedListener(textWatcher);
        displayPasswordCheckBox = (CheckBox) findViewById(ViewIds.theme_account_login_display_password);
        // The box is unchecked before its listener is attached, so this call cannot fire the
        // password toggle.
        displayPasswordCheckBox.setChecked(false);
        displayPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Checked shows the password as plain text by removing the transformation;
                // unchecked masks it again.
                passwordInput.setTransformationMethod(isChecked ? null : PasswordTransformationMethod.getInstance());
            }
        });
        helpView = (TextView) findViewById(ViewIds.theme_account_login_help);
        helpView.setOnClickListener(helpClickListener);
        discoverView = (TextView) findViewById(ViewIds.theme_account_login_discover);
        discoverView.setOnClickListener(discoverClickListener);
        errorView = (TextView) findViewById(ViewIds.theme_account_login_error_message);
        connectProgress = (ProgressBar) findViewById(ViewIds.theme_account_login_connect_progress);
        connectButton = (SFRButton) findViewById(ViewIds.theme_account_login_connect_button);
        connectButton.setOnClickListener(connectClickListener);
        // Starts idle: button shown, progress hidden and inputs enabled, with the login field
        // following inputEnabled, which is still true here.
        setConnecting(false);

        separatorView = findViewById(ViewIds.theme_account_login_alternative_provider_separator);
        // The adapter receives providerListener, which is already initialized, so taps on an
        // alternative reach onProviderClick.
        providersAdapter = new AccountProviderAdapter(providerListener);
        providersList = (RecyclerView) findViewById(ViewIds.theme_account_login_alternative_providers);
        providersList.setLayoutManager(new LinearLayoutManager(getContext()));
        final RecyclerView.ItemAnimator mAnimator = new DefaultItemAnimator();
        providersList.setItemAnimator(mAnimator);
        providersList.setAdapter(providersAdapter);
    }


    /**
     * Binding of the providers.
     */
    public void bindProviders(final LoginAccountProvider provider, final boolean forceBackground,
                              final List<LoginAccountProvider> allProviders) {
        // Order matters: bindProvider sets selectedProvider first, so the alternative list built
        // next leaves it out.
        bindProvider(provider, forceBackground);
        setAlternativeAccountProviders(allProviders);
    }

    public final void bindProvider(final LoginAccountProvider provider, final boolean withBackground) {
        selectedProvider = provider;
        progressBar.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        // The logo is hidden when the provider has no icon. The title is replaced only when one is
        // given, so otherwise the earlier title stays.
        if (provider.getIconRes() != null) {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(provider.getIconRes());
        } else {
            logoView.setVisibility(View.GONE);
        }
        if (provider.getTitleRes() != null) {
            titleView.setText(provider.getTitleRes());
        }
        if (provider.isShowHelp()) {
            helpView.setVisibility(View.VISIBLE);
        } else {
            helpView.setVisibility(View.GONE);
        }
        // The background changes only when requested and available; otherwise the current one,
        // possibly from the theme attribute, is kept.
        if (withBackground && provider.getBackgroundRes() != null) {
            setBackgroundResource(provider.getBackgroundRes());
        }
    }

    public void setListener(final LoginAccountCallback listener) {
        this.listener = listener;
    }

    /**
     * Leaves the connecting state before showing the message, so the inputs are usable again for a
     * retry.
     */
    public void onLoginFailed(final CharSequence message) {
        setConnecting(false);
        showErrorMessage(message);
    }

    public void setLogin(final CharSequence login, final boolean enable) {
        // Stored so that setConnecting(false) restores the login field to this value instead of
        // always enabling it.
        inputEnabled = enable;
        loginInput.setText(login);
        loginInput.setEnabled(enable);
    }

    /**
     * Hides the loading bar and feeds the strings to the login field's dropdown, each shown with
     * the theme_spinner_dropdown_item layout.
     */
    public void setAvailableLoginList(final List<String> loginList) {
        progressBar.setVisibility(GONE);
        final ArrayAdapter<String> mAdapter = new ArrayAdapter<>(
                getContext(), R.layout.theme_spinner_dropdown_item, loginList);
        loginInput.setAdapter(mAdapter);
    }


    public final void hideError() {
        errorView.setVisibility(GONE);
    }

    public final void showErrorMessage(final CharSequence message) {
        errorView.setVisibility(VISIBLE);
        errorView.setText(message);
    }

    // Listeners callback
    // ----------------------------------
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s,
                                      final int start,
                                      final int count,
                                      final int after) {
            // Hides the error before any edit of either field, including text set in code such as
            // setLogin.
            hideError();
        }

        @Override public void onTextChanged(final CharSequence s, final int start, final int before, final int count) { }
        @Override public void afterTextChanged(final Editable s) { }
    };

    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // The chosen dropdown entry is a login string, passed with selectedProvider to
            // onProviderRemovedWithLogin.
            final String provider = (String) parent.getItemAtPosition(position);
            // Connecting starts before the checks, so when listener or selectedProvider is null
            // the form stays locked until stopConnecting or onLoginFailed.
            setConnecting(true);
            if (listener != null && selectedProvider != null && provider != null) {
                listener.onProviderRemovedWithLogin(selectedProvider, provider);
            }
        }
    };
    public final OnClickListener helpClickListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Sends the selected provider and the untrimmed login text to
            // onProviderSelectedWithLogin.
            if (listener != null && selectedProvider != null) {
                listener.onProviderSelectedWithLogin(selectedProvider, loginInput.getText().toString());
            }
        }
    };
    public final OnClickListener discoverClickListener = new OnClickListener() {

        @Override public void onClick(final View v) {
            // Only the selected provider is passed to onProviderRemoved.
            if (listener != null && selectedProvider != null) {
                listener.onProviderRemoved(selectedProvider);
            }
        }
    };

    public final OnClickListener connectClickListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Both values are trimmed, so input made only of spaces counts as empty and the
            // listener receives the trimmed strings.
            final String loginValue = loginInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            boolean check = true;
            if (TextUtils.isEmpty(loginValue)) {
                check = false;
                showErrorMessage(LoginView.this.getContext().getString(StringIds.theme_account_error_login_missing));
            }
            // When both fields are empty, the password message replaces the login message, because
            // showErrorMessage overwrites the text.
            if (TextUtils.isEmpty(password)) {
                check = false;
                showErrorMessage(LoginView.this.getContext().getString(StringIds.theme_account_error_password_missing));
            }

            // Valid input with no listener or provider does nothing, and the form stays idle.
            if (check && listener != null && selectedProvider != null) {
                setConnecting(true);
                listener.onProviderSelectedWithCredentials(selectedProvider, loginValue, password);
            }
        }
    };

    public final AccountProviderAdapter.ProviderClickListener providerListener = new AccountProviderAdapter.ProviderClickListener() {
        @Override
        public void onProviderClick(final LoginAccountProvider provider) {
            // Forwards the tapped provider without changing selectedProvider; rebinding is left to
            // the listener.
            if (listener != null) {
                listener.onProviderSelected(provider);
            }
        }
    };

    public void stopConnecting() {
        setConnecting(false);
    }

    private void setAlternativeAccountProviders(final List<LoginAccountProvider> allProviders) {
        // Works on a copy, so the caller's list is left untouched; a null list is treated as
        // empty.
        final List<LoginAccountProvider> alternativeProviders = new ArrayList<LoginAccountProvider>();
        if (allProviders != null) {
            alternativeProviders.addAll(allProviders);
            // remove relies on equals, which LoginAccountProvider does not override, so only that
            // very instance is dropped, and only once. Example: [A, B] with A selected leaves [B].
            alternativeProviders.remove(selectedProvider);
        }

        // With no alternatives left, the separator and the list are hidden together.
        if (alternativeProviders.size() > 0) {
            separatorView.setVisibility(VISIBLE);
            providersList.setVisibility(VISIBLE);

            providersAdapter.setProviders(alternativeProviders);
            providersAdapter.notifyDataSetChanged();
        } else {
            separatorView.setVisibility(GONE);
            providersList.setVisibility(GONE);
        }
    }

    private void setConnecting(final boolean connecting) {
        if (connecting) {
            connectProgress.setVisibility(VISIBLE);
            connectButton.setVisibility(GONE);
            loginInput.setEnabled(false);
            passwordInput.setEnabled(false);
            displayPasswordCheckBox.setEnabled(false);
        } else {
            connectProgress.setVisibility(GONE);
            connectButton.setVisibility(VISIBLE);
            // The login field follows inputEnabled, while the password field and the checkbox are
            // always re-enabled.
            loginInput.setEnabled(inputEnabled);
            passwordInput.setEnabled(true);
            displayPasswordCheckBox.setEnabled(true);
        }
    }

}
