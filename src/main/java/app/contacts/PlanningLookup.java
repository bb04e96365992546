package app.contacts;

import org.slf4j.LoggerFactory;

import app.line.model.ContactRecord;
import app.line.model.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers génériques : recherche de comptes/contacts par critères (état, type,
 * identifiant, clé d'affichage).
 */
public class PlanningLookup {

    static {
        // Registers the class with g.a.c_2 when it is first loaded; the same call opens every
        // class here.
        LoggerFactory.getLogger(PlanningLookup.class);
    }

    // --- Comptes -----------------------------------------------------------

    /** Premier compte F actif, ou {@code null}. */
    public static UserAccount findActiveF(ArrayList<UserAccount> accounts) {
        // A null list gives null, the same as a list with no match; the list itself must hold no
        // null entries.
        if (accounts != null) {
            for (UserAccount u : accounts) {
                // Both the path and the civility must match, so an active M account or an inactive
                // F account is skipped.
                if (UserAccount.CustomerPath.ACTIVE == u.getCustomerPath()
                        && UserAccount.Civility.F == u.getType()) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Premier compte M actif, ou {@code null}. */
    public static UserAccount findActiveM(ArrayList<UserAccount> accounts) {
        if (accounts != null) {
            for (UserAccount u : accounts) {
                if (UserAccount.CustomerPath.ACTIVE == u.getCustomerPath()
                        && UserAccount.Civility.M == u.getType()) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Premier compte de civilité F (actif ou non), ou {@code null}. */
    public static UserAccount findFirstF(ArrayList<UserAccount> accounts) {
        // Ignores the customer path, so this may return an inactive account even when an active F
        // comes later in the list.
        if (accounts != null) {
            for (UserAccount u : accounts) {
                if (UserAccount.Civility.F == u.getType()) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Premier compte de civilité M (actif ou non), ou {@code null}. */
    public static UserAccount findFirstM(ArrayList<UserAccount> accounts) {
        if (accounts != null) {
            for (UserAccount u : accounts) {
                if (UserAccount.Civility.M == u.getType()) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Premier compte dont l'identifiant ({@link UserAccount#getLineId()}) vaut {@code targetLine}, ou null. */
    public static UserAccount findByIdentifier(List<UserAccount> accounts, String targetLine) {
        // A null target returns null before the loop, so no null identifier is ever matched.
        if (targetLine == null) {
            return null;
        }
        if (accounts != null) {
            for (UserAccount u : accounts) {
                // The call is on the target, so accounts with a null line id are simply passed
                // over.
                if (targetLine.equals(u.getLineId())) {
                    return u;
                }
            }
        }
        return null;
    }

    // --- Contacts ----------------------------------------------------------

    /** Premier contact dont la clé d'affichage ({@link ContactRecord#getDisplayName()}) vaut {@code targetContactKey}, ou null. */
    public static ContactRecord findByKey(List<ContactRecord> contacts, String targetContactKey) {
        // A null key never matches, even a contact whose display name is null.
        if (targetContactKey == null) {
            return null;
        }
        if (contacts != null) {
            for (ContactRecord c : contacts) {
                if (targetContactKey.equals(c.getDisplayName())) {
                    return c;
                }
            }
        }
        return null;
    }
}
