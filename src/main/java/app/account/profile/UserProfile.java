/*
 * An immutable holder for a parsed user: names, civility, logins and at most one fixed and one
 * mobile line. ProfileParser fills a Builder, which takes the three name fields up front and the
 * logins and lines through its setters. build then copies the builder's current references into a
 * new profile.
 */
package app.account.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Classe metier - contient les informations utilisateurs
 */
public class UserProfile implements Serializable {

    final public String lastName;
    final public String firstName;
    final public String civility;
    /**
     * The reference is stored as given, not copied, so any later change made through the list
     * passed in also shows here.
     */
    final public List<String> loginList;

    /**
     * Null when the record had no fixed line with a crmId. mobileLine is likewise null when no
     * line had an msisdn.
     */
    final public FixLine fixLine;
    final public MobileLine mobileLine;

    static {
        LoggerFactory.getLogger(UserProfile.class);
    }

    public UserProfile(String lastName, String firstName, String civility, List<String> loginList, FixLine fixLine,
            MobileLine mobileLine) {
        this.lastName = lastName;
        this.firstName = firstName;
        this.civility = civility;
        this.loginList = loginList;
        this.fixLine = fixLine;
        this.mobileLine = mobileLine;
    }

    public String getCivility() {
        return civility;
    }

    public String getFirstName() {
        return firstName;
    }

    public FixLine getFixLine() {
        return fixLine;
    }

    public String getLastName() {
        return lastName;
    }

    public List<String> getLoginList() {
        return loginList;
    }

    public MobileLine getMobileLine() {
        return mobileLine;
    }

    @Override
    public String toString() {
        return "UserProfile{" +
                "lastName='" + lastName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", civility='" + civility + '\'' +
                ", loginList=" + loginList +
                ", fixLine=" + fixLine +
                ", mobileLine=" + mobileLine +
                ", version='2.0'" +
                '}';
    }


	/*-------------------------*/
	/*             BUILDER                     */
	/*-------------------------*/

    //builders
    public static class Builder {
        final public String lastName;
        final public String firstName;
        final public String civility;
        /**
         * Starts as an empty list, so a profile built without calling withLoginList gets an empty
         * list rather than null.
         */
        public List<String> loginList;
        public FixLine fixLine;
        public MobileLine mobileLine;

        public Builder(String lastName, String firstName, String civility) {
            this.loginList = new ArrayList<String>();
            this.lastName = lastName;
            this.firstName = firstName;
            this.civility = civility;

        }

        public Builder withFixLine(FixLine fixLine) {
            this.fixLine = fixLine;
            return this;
        }

        public Builder withMobileLine(MobileLine mobileLine) {
            this.mobileLine = mobileLine;
            return this;
        }

        /**
         * Replaces the default empty list with the caller's list itself, and passing null leaves
         * loginList null.
         */
        public Builder withLoginList(List<String> loginList) {
            this.loginList = loginList;
            return this;
        }

        /**
         * Each call creates a new profile from the builder's current values, so calling it again
         * after more setter calls gives a different result.
         */
        public UserProfile build() {
            return new UserProfile(this.lastName, this.firstName, this.civility, this.loginList, this.fixLine, this.mobileLine);
        }
    }

    public enum LineType {
        FIX,
        MOBILE,
        NONE,
        BOTH,
    }
}
