/*
 * Holds a user profile made of names, civility, logins and a list of attribute maps, one per line,
 * each tagged with a TYPE entry. The nested builder fills a single profile through the static
 * setters. AccountTypes reads the lines back, either to detect an OTT line or to choose the
 * PRIMARY or SECONDARY account manager instance. That choice comes from the first FIXE or MOBILE
 * line and its profilPSW value.
 */
package app.account.api;

import com.welvelia.android.accounts.v3.api.AccountManagerInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * <p>Le profile utilisateur reçu comme réponse à une requête WS</p>
 */
public class AccountProfile implements Serializable {

    public String lastName;
    public String firstName;
    public String civility;
    public List<String> logins;
    /**
     * The list is final but mutable. Both getLines methods return this same list, so whatever a
     * caller adds or removes changes the profile itself.
     */
    public final List<AccountAttributes> lines = new ArrayList<>();

    static {
        LoggerFactory.getLogger(AccountProfile.class);
    }

    public AccountProfile() {
        new HashMap<>();
    }

    @Override
    public String toString() {
        return "";
    }

	/**
	 * <p>Retourne la liste des lines</p>
	 * <p>Utiliser <code>AccountTypes.resolveAccountManager</code> pour instancier correctement l'AccountManager</p>
	 */
	public List<AccountAttributes> getLines() {
		return this.lines;
	}

	public static class AccountProfileBuilder {

		/**
		 * Created once per builder. build returns this same object rather than a copy, so setter
		 * calls made after build still change the profile already handed out.
		 */
		final public AccountProfile profile;

		public AccountProfileBuilder() {
			this.profile = new AccountProfile();
		}

		public AccountProfileBuilder withLastName(String val) {
			AccountProfile.setLastName(this.profile, val);
			return this;
		}

		public AccountProfileBuilder withLogins(List<String> val) {
			AccountProfile.setLogins(this.profile, val);
			return this;
		}

		public AccountProfileBuilder withCivility(String val) {
			AccountProfile.setCivility(this.profile, val);
			return this;
		}

		public AccountProfileBuilder withFirstName(String val) {
			AccountProfile.setFirstName(this.profile, val);
			return this;
		}

		public AccountProfileBuilder addLine(String type, AccountAttributes val) {
			// Writes into the caller's own map, replacing any TYPE it already had. That same map
			// object, not a copy, is then stored in the profile.
			val.put("TYPE", type);
			AccountProfile.getLines(this.profile).add(val);
			return this;
		}

		public AccountProfile build() {
			return profile;
		}
	}

	public static AccountProfileBuilder builder() {
		return new AccountProfileBuilder();
	}

	public static class AccountTypes {

		/**
		 * Matched with equals, so the comparison is exact and case-sensitive: "internet_adsl_red"
		 * is not recognised.
		 */
		public static final String[] internetRedTypes = new String[] {
				"INTERNET_ADSL_RED",
				"INTERNET_THD_RED"
		};

		public static final String[] mobileRedTypes = new String[] {
				"MOBILE_ABONNE_RED",
				"MOBILE_FORFAIT_BLOQUE_RED"
		};

		/**
		 * A null type name returns false instead of throwing; otherwise the result is true only on
		 * an exact match with one of the two entries.
		 */
		public static boolean isInternetRedType(String typeName) {
			if(typeName == null) {
				return false;
			}

			for (String internetRedType : internetRedTypes) {
				if (internetRedType.equals(typeName)) {
					return true;
				}
			}

			return false;
		}



		public static boolean isMobileRedType(String typeName) {
			if(typeName == null) {
				return false;
			}

			for (String mobileRedType : mobileRedTypes) {
				if (mobileRedType.equals(typeName)) {
					return true;
				}
			}

			return false;
		}


		/**
		 * Comparison ignores case, so a TYPE of "ott" or "Ott" counts. A null profile, or a
		 * profile with no lines, gives false.
		 */
		public static boolean hasOttLine(AccountProfile accProfile) {

			if(accProfile == null) {
				return false;
			}

			List<AccountAttributes> attrs = accProfile.getLines();
			for (AccountAttributes attributes : attrs) {
				String type = attributes.get("TYPE");
				if(type != null &&  "OTT".equalsIgnoreCase(type))
					return true;
			}
			return false;
		}

		public static AccountManagerInstance resolveAccountManager(AccountProfile profile) throws AccountManagerFactory.AccountManagerException {

			// Lines are read in order, and the first one whose TYPE is exactly FIXE or MOBILE
			// decides the result. Lines whose TYPE is missing or different are skipped.
			for (AccountAttributes line : profile.getLines()) {
				String typeLine = line.get("TYPE");
				if(typeLine != null) {
					switch (typeLine) {
					case "FIXE":
						// For example, profilPSW "INTERNET_THD_RED" gives SECONDARY, while any other value
						// or none gives PRIMARY.
						if(isInternetRedType(line.get("profilPSW")))
							return AccountManagerInstance.SECONDARY;
						return AccountManagerInstance.PRIMARY;
					case "MOBILE":

						// For example, profilPSW "MOBILE_FORFAIT_BLOQUE_RED" gives SECONDARY,
						// while "MOBILE_ABONNE" or a missing value gives PRIMARY.
						if(isMobileRedType(line.get("profilPSW"))){
							return AccountManagerInstance.SECONDARY;
						}
						return AccountManagerInstance.PRIMARY;
					}
				}
			}
			// Reached when no line has a FIXE or MOBILE type, which includes an empty line list.
			throw new AccountManagerFactory.AccountManagerException();
		}

	}



	/**
	 * Each static setter stores the value on the given profile and returns the value it just
	 * stored.
	 */
	public static String setLastName(AccountProfile profile, String lastName) {
		profile.lastName = lastName;
		return profile.lastName;
	}

	public static List setLogins(AccountProfile profile, List logins) {
		profile.logins = logins;
		return profile.logins;
	}

	public static List getLines(AccountProfile profile) {
		return profile.lines;
	}

	public static String setFirstName(AccountProfile profile, String val) {
		profile.firstName = val;
		return profile.firstName;
	}

	public static String setCivility(AccountProfile profile, String val) {
		profile.civility = val;
		return profile.civility;
	}
}
