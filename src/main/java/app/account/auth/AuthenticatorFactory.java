package app.account.auth;

import app.account.core.base.Entry;
import app.account.core.base.EntryBuilder;

/**
 * Entry whose four base fields are all null, built only through create().
 */
public class AuthenticatorFactory extends Entry {
    protected AuthenticatorFactory() {
        super(null, null, null, null);
    }

    /**
     * Create an empty entry builder
     *
     * @return stub builder
     */
    public static EntryBuilder create() {
        // A new builder is returned on every call; nothing is shared.
        return new AuthenticatorFactory.Stub();
    }

    /**
     * Stub entry builder
     */
    public static class Stub extends EntryBuilder {
    }
}
