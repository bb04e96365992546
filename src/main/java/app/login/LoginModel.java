/*
 * Holds one login attempt's credentials and options. LoginModel stores a trimmed login and
 * password plus optional settings. LoginModelBuilder collects those settings with non-null
 * defaults and copies them onto a new model in build(). Only the login and password pass through
 * normalize, and every other value is stored as given.
 */
package app.login;

import android.os.Bundle;

import java.util.Arrays;

public class LoginModel {

    /**
     * Fields are public and mutable, so values can change without the setters.
     */
    public String login;
    public String pwd;
    public Bundle options;
    public String[] requiredFeatures;
    public String emailNotificationAddress;
    public String msisdnNotificationNumber;
    public boolean confirmCredentials;
    /**
     * Explicitly false here, but the other fields start null unless set, unlike the builder's
     * defaults.
     */
    public boolean newAccount = false;

    public LoginModel(String login, String pwd) {
        this.login = normalize(login);
        this.pwd = normalize(pwd);
    }

    /**
     * Null becomes "" and surrounding whitespace is removed, so " bob " is stored as "bob". Being
     * final, it cannot be overridden by a subclass while the constructor calls it.
     */
    public final String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    public String getLogin() {
        return this.login;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setOptions(Bundle options) {
        this.options = options;
    }

    public void setNewAccount(boolean newAccount) {
        this.newAccount = newAccount;
    }

    public void setConfirmCredentials(boolean confirmCredentials) {
        this.confirmCredentials = confirmCredentials;
    }

    public boolean isConfirmCredentials() {
        return this.confirmCredentials;
    }

    public void setRequiredFeatures(String[] requiredFeatures) {
        this.requiredFeatures = requiredFeatures;
    }

    public void setEmailNotitificationAddress(String emailNotificationAddress) {
        this.emailNotificationAddress = emailNotificationAddress;
    }

    public void setMsisdnNotificationNumber(String msisdnNotificationNumber) {
        this.msisdnNotificationNumber = msisdnNotificationNumber;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null requiredFeatures array instead of throwing.
        return "LoginModel{login='" + login + "', pwd='" + pwd + "'," +
                " options=" + options +
                ", requiredFeatures=" + Arrays.toString(requiredFeatures) +
                ", emailNotitificationAddress='" + emailNotificationAddress + "'," +
                " msisdnNotificationNumber='" + msisdnNotificationNumber + "'," +
                " confirmCredentials=" + confirmCredentials +
                ", newAccount=" + newAccount +
                '}';
    }

    /**
     * Login and password are fixed at construction, and the other fields are public and set
     * directly before build().
     */
    public static class LoginModelBuilder {

        public final String login;
        public final String pwd;
        public boolean newAccount = false;
        public boolean confirmCredentials = false;
        public String[] requiredFeatures = new String[0];
        /**
         * Every model built from one builder gets this same Bundle and the same array object,
         * because the setters store references.
         */
        public Bundle options = new Bundle();
        public String emailNotitificationAddress = "";
        public String msisdnNotificationNumber = "";

        public LoginModelBuilder(String login, String pwd) {
            this.login = login;
            this.pwd = pwd;
        }

        public LoginModel build() {
            // The raw login and password go in here, so trimming happens in the model's
            // constructor, not in the builder.
            LoginModel loginModel = new LoginModel(this.login, this.pwd);

            loginModel.setNewAccount(this.newAccount);
            loginModel.setConfirmCredentials(this.confirmCredentials);
            loginModel.setRequiredFeatures(this.requiredFeatures);
            loginModel.setOptions(this.options);
            loginModel.setEmailNotitificationAddress(this.emailNotitificationAddress);
            loginModel.setMsisdnNotificationNumber(this.msisdnNotificationNumber);

            return loginModel;
        }
    }
}
